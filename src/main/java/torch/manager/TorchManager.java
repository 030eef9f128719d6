/*
 * Runs flashing modes on one background HandlerThread by switching the chosen torch backend on and
 * off with timed posts. initialize picks Camera2Torch on API 23 and later and CameraTorch
 * otherwise, and creates the handler only once. The start methods queue messages, which the
 * handler turns into chains of runnables, each posting the next step. A volatile cancelled flag,
 * checked after each turn-off, together with clearing the handler queue, stops a chain. The single
 * instance lives in TorchManagerHolder and is reached through initialize.
 */
package torch.manager;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import torch.Camera2Torch;
import torch.CameraTorch;
import torch.TorchController;

public class TorchManager {

    /**
     * Null until initialize; turnOnTorch and turnOffTorch catch the exception that a null
     * controller causes.
     */
    private TorchController torchController;

    /**
     * Starts true, so no chain runs before a start call. It is volatile because start and cancel
     * calls come from the caller's thread while the handler thread reads it.
     */
    private volatile boolean cancelled = true;

    /**
     * Off time in blink mode: each cycle is 100 ms on plus this gap, 1100 ms by default, and a new
     * value applies from the next gap.
     */
    private long delayMillis = 1000;

    /** The current gap and its change per pulse in the pattern mode. */
    private long patternGap;
    private long patternStep;

    private CameraManager cameraManager;
    private String cameraId;
    private Handler handler;


    /**
     * Each task is a single instance posted again on every cycle, while its nested runnables are
     * created fresh on each run.
     */
    private MediumFlashTask mediumTask = new MediumFlashTask();

    private FastFlashTask fastTask = new FastFlashTask();

    private SlowFlashTask slowTask = new SlowFlashTask();

    /**
     * Only the holder's static initializer gets past this check, because instance is still null at
     * that point; any later construction throws.
     */
    public TorchManager() {
        if (TorchManagerHolder.instance != null) {
            throw new IllegalStateException();
        }
    }


    /**
     * Returns the same instance every time; a repeat call looks up the camera id again, builds a
     * new controller and releases the old one, but keeps the handler.
     */
    public static TorchManager initialize(Context context) {

        TorchManager instance = TorchManagerHolder.instance;

        instance.ensureHandler();

        TorchController controller;
        // setTorchMode needs API 23, so API 21 and 22 still load the manager and id but use the
        // legacy backend.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance.setCameraManager(CameraHelper.getCameraManager(context));
            instance.loadCameraId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                controller = new Camera2Torch(instance.cameraManager, instance.cameraId, instance.handler);
            } else {
                controller = new CameraTorch();
            }
        } else {
            controller = new CameraTorch();
        }
        // The replaced backend lets go of its camera and callbacks.
        if (instance.torchController != null) {
            instance.torchController.release();
        }
        instance.torchController = controller;

        return instance;
    }

    private void loadCameraId() {
        cameraId = CameraHelper.findFlashCameraId(cameraManager);
    }


    /**
     * synchronized so that two concurrent initialize calls cannot both start a thread.
     */
    private synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("FLFlashLightManager",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper()) {
                public void handleMessage(Message msg) {
                    // Message codes: 0 is slow, 1 is medium, 2 is fast, 3 is a single blink loop
                    // step and 4 a pattern step. Codes 0 to 2 post the matching task.
                    switch (msg.what) {
                        case 0:
                            TorchManager.this.handler.post(slowTask);
                            break;
                        case 1:
                            TorchManager.this.handler.post(mediumTask);
                            break;
                        case 2:
                            TorchManager.this.handler.post(fastTask);
                            break;
                        case 3:
                            blinkLoop();
                            break;
                        case 4:
                            patternLoop();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Lights for 100 ms, turns off, then schedules the next step after delayMillis; the chain ends
     * when the turn-off step sees cancelled set.
     */
    private void blinkLoop() {
        turnOnTorch();
        handler.postDelayed(new Runnable() {
            public void run() {
                turnOffTorch();

                if (cancelled) return;

                handler.sendEmptyMessageDelayed(3, delayMillis);
            }
        }, 100);
    }


    /**
     * The pattern mode: 100 ms pulses whose gaps shrink from 1000 ms to 100 ms and grow back, so
     * the light speeds up and slows down in turn until cancelled.
     */
    public void startPattern() {
        if (handler != null) {
            cancelled = false;
            // Reset on every start, so a restarted pattern begins again at the slow end.
            patternGap = 1000;
            patternStep = -100;
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Trace from startPattern: gap 1000 with step -100 gives gaps of 900, 800 and so on down to
     * 100. There the next sum, 0, is below 100, so the step flips to +100 and the gaps climb to
     * 1000. Then 1100 exceeds 1000, so they fall again, which keeps every gap between 100 and 1000
     * ms.
     */
    private void patternLoop() {
        turnOnTorch();
        handler.postDelayed(new Runnable() {
            public void run() {
                turnOffTorch();

                if (cancelled) return;

                if (patternGap + patternStep < 100 || patternGap + patternStep > 1000) {
                    patternStep = -patternStep;
                }
                patternGap += patternStep;
                handler.sendEmptyMessageDelayed(4, patternGap);
            }
        }, 100);
    }

    /**
     * Returns this for chaining; no bounds are checked, and only the blink mode reads the value.
     */
    public TorchManager setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public void turnOffTorch() {
        try {
            torchController.close();
        } catch (Exception ex) {

        }
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * For CameraTorch, pause also frees the camera, so resume is needed before that backend can
     * light again.
     */
    public void pauseTorch() {
        try {
            if (torchController != null) {
                torchController.pause();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Messages of a mode that is already running stay queued, so two chains then interleave on the
     * same torch.
     */
    public void startBlinking() {
        if (handler != null) {
            cancelled = false;
            handler.sendEmptyMessage(3);
        }
    }

    public void resume() {
        Log.i("demolight", "onResume mFlashLightController.onResume()");
        torchController.onResume();
    }


    public void turnOnTorch() {
        try {
            torchController.turnOn();
        } catch (Exception e) {
        }
    }

    /**
     * A single catch wraps every step, so a throw skips the rest; initialize can later set the
     * manager and a controller again.
     */
    public void destroy() {
        try {
            cancelBlinking();
            torchController.close();
            torchController.release();
            cameraManager = null;
        } catch (Exception ex) {

        }
    }


    /**
     * The flag is set before the queue is cleared, so a step running on the handler thread at that
     * moment stops at its next check instead of posting again. Pending steps are dropped,
     * including a pending turn-off, so the torch keeps whatever state it had.
     */
    public void cancelBlinking() {
        try {
            if (handler != null) {
                cancelled = true;
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Turns off, then starts medium after 200 ms. The tasks hand on medium, slow, fast, medium
     * again; medium and fast each take 640 ms, slow 2200 ms, and with their trailing 500, 500 and
     * 3500 ms pauses, one cycle is about 7980 ms, not counting the time the torch calls take.
     */
    public void startBlinkPattern() {
        if (handler != null) {
            cancelled = false;
            turnOffTorch();
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Three 400 ms flashes with 500 ms gaps, then message 2 after 500 ms starts the fast task.
     */
    class SlowFlashTask implements Runnable {
        public void run() {
            turnOnTorch();
            handler.postDelayed(new Runnable() {
                public void run() {
                    turnOffTorch();
                    if (cancelled) return;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            turnOnTorch();
                            handler.postDelayed(new Runnable() {

                                public void run() {
                                    turnOffTorch();
                                    if (cancelled) return;
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            turnOnTorch();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    turnOffTorch();
                                                    if (cancelled) return;
                                                    handler.sendEmptyMessageDelayed(2, 500);
                                                }
                                            }, 400);
                                        }
                                    }, 500);
                                }
                            }, 400);
                        }
                    }, 500);
                }
            }, 400);
        }
    }

    /**
     * Three 80 ms flashes with 200 ms gaps, then a 3500 ms rest before message 1 restarts medium.
     */
    class FastFlashTask implements Runnable {

        public void run() {
            turnOnTorch();
            handler.postDelayed(new Runnable() {

                public void run() {
                    turnOffTorch();
                    if (cancelled) return;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            turnOnTorch();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    turnOffTorch();
                                    if (cancelled) return;
                                    handler.postDelayed(new Runnable() {

                                        public void run() {
                                            turnOnTorch();
                                            handler.postDelayed(new Runnable() {

                                                public void run() {
                                                    turnOffTorch();
                                                    if (cancelled) return;
                                                    handler.sendEmptyMessageDelayed(1, 3500);
                                                }
                                            }, 80);
                                        }
                                    }, 200);
                                }
                            }, 80);
                        }
                    }, 200);
                }
            }, 80);
        }


    }

    /**
     * Three 80 ms flashes with 200 ms gaps, then message 0 after 500 ms hands on to slow.
     */
    class MediumFlashTask implements Runnable {

        public void run() {
            turnOnTorch();
            handler.postDelayed(new Runnable() {

                public void run() {
                    turnOffTorch();
                    if (cancelled) return;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            turnOnTorch();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    turnOffTorch();
                                    if (cancelled) return;
                                    handler.postDelayed(new Runnable() {

                                        public void run() {
                                            turnOnTorch();
                                            handler.postDelayed(new Runnable() {

                                                public void run() {
                                                    turnOffTorch();
                                                    if (cancelled) return;
                                                    handler.sendEmptyMessageDelayed(0, 500);
                                                }
                                            }, 80);
                                        }
                                    }, 200);
                                }
                            }, 80);
                        }
                    }, 200);
                }
            }, 80);
        }


    }
}
