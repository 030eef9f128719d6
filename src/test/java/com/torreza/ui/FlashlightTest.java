/*
 * Drives the flashlight fragment inside a Robolectric activity. The activity's camera service
 * holds a front camera "1" and a back camera "0", both with a flash, and the back torch state is
 * read straight from the shadow camera manager. Clicks and mode picks go through the fragment's
 * real views. The main looper and the torch manager's handler looper are advanced by hand, so
 * timed patterns such as blinking and SOS are counted in 10 ms steps of the test clock. Other
 * tests cover the light tab host, the circular image view, the skin picker, the legacy Camera
 * torch backend and the flash camera lookup.
 */
package com.torreza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.permission.dialog.LightFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.time.Duration;

import torch.CameraTorch;
import torch.manager.CameraHelper;
import torch.manager.TorchManager;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test gets fresh fields from setUp. The fragment field is replaced whenever a test removes
 * and re-adds the light screen, so the helpers always act on the current fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    /**
     * Kept so tests can pause and resume the activity, and so tearDown can destroy it.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Its shadow holds both test cameras and the per-camera torch map that torch() reads.
     */
    private CameraManager cameras;
    /**
     * Reassigned by show() and showTab(); click() and flashesWithin() act only on this instance.
     */
    private FlashLightFragment fragment;

    @Before
    public void setUp() {
        // the process-wide torch manager outlives a test, its handler thread does not
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "torch.manager.TorchManagerHolder"), "instance"),
                "handler", null);
        // setup() runs create, start and resume, so the activity is already resumed when the
        // fragment is added.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // A front camera with a flash. The flash camera lookup must skip it, which the last test
        // shows by removing camera "0" and getting null.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", front);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Id "0" is the back camera, the only id torch() reads.
        shadowOf(cameras).addCamera("0", back);
        // The fragment is shown last, after both cameras are registered.
        fragment = show();
    }

    @After
    public void tearDown() {
        // the fragment's teardown clears the light's static state and stops the torch thread
        controller.pause().stop().destroy();
    }

    /**
     * commitNow attaches the fragment synchronously. The idle then runs what was posted to the
     * main looper during start-up, so the views are settled before the caller clicks.
     */
    private FlashLightFragment show() {
        FlashLightFragment shown = new FlashLightFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    private boolean torch() {
        // cameraTorches is the shadow manager's private map from camera id to the last torch mode
        // set. A missing entry, where the torch was never set, reads as off through
        // Boolean.TRUE.equals instead of unboxing null.
        return Boolean.TRUE.equals(ReflectionHelpers.<java.util.Map<String, Boolean>>getField(shadowOf(cameras), "cameraTorches").get("0"));
    }

    /**
     * Idles the main looper after the click, so work the click posted has run before the caller
     * asserts.
     */
    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the torch thread run for a while of the test clock, in steps of 10 ms; returns how many
     * times the torch lit up.
     */
    private int flashesWithin(long millis) {
        // The torch manager's handler runs on a looper of its own. Each step moves the main clock
        // 10 ms and then idles that looper, so the delayed on and off steps posted there run when
        // they are due.
        Object torchManager = ReflectionHelpers.getField(fragment, "torchManager");
        Handler torchThread = ReflectionHelpers.getField(torchManager, "handler");
        int flashes = 0;
        // Starting from the current state means a torch that is already lit when the call begins
        // is not counted.
        boolean was = torch();
        // Only rising edges count. A flash that stays lit over several steps counts once, and one
        // that starts and ends inside a single 10 ms step is not seen.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            shadowOf(torchThread.getLooper()).idle();
            boolean now = torch();
            if (now && !was) {
                flashes++;
            }
            was = now;
        }
        return flashes;
    }

    /**
     * Polls in real time, up to 100 rounds of 20 ms (about 2 s), idling the main looper each round
     * so results posted to it are delivered. If the condition never holds, the final assert fails.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Searches only the strip's children that are currently laid out, so a label off screen is not
     * found until scrolling brings it in.
     */
    private void pickMode(String label) {
        RecyclerView modes = fragment.getView().findViewById(R.id.control_scroll);
        for (int i = 0; i < modes.getChildCount(); i++) {
            View item = modes.getChildAt(i);
            // contentEquals compares the label with the item's text whatever CharSequence type it
            // is.
            if (label.contentEquals(((TextView) item).getText())) {
                item.performClick();
                // the strip scrolls the mode to its centre and settles there
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                return;
            }
        }
        throw new AssertionError("no mode " + label);
    }

    @Test
    public void switchTurnsTheBackTorchOnAndOffWithADebounce() throws Exception {
        click(R.id.control_switcher);
        assertTrue(torch());
        click(R.id.control_switcher);
        assertTrue("a second press within 200 ms is ignored", torch());
        // Thread.sleep moves the real clock 250 ms past the earlier press, beyond the 200 ms
        // window, so the third press is accepted and turns the torch off.
        Thread.sleep(250);
        click(R.id.control_switcher);
        assertFalse(torch());
    }

    @Test
    public void blinkingModeFlashesAtItsRate() throws Exception {
        // steadyLight is the fragment's static flag for a constant light, and it must be false
        // while mode "2" blinks.
        pickMode("2");
        click(R.id.control_switcher);
        // One cycle is 100 + 500 = 600 ms, so 1300 ms holds two full cycles and part of a third.
        // The bounds 1 to 3 allow for where the first sample falls in the cycle.
        int flashes = flashesWithin(1300);
        // 100 ms on and 1000 / 2 ms off: about two flashes in 1.3 s
        assertTrue("flashes: " + flashes, flashes >= 1 && flashes <= 3);
        assertFalse(FlashLightFragment.steadyLight);
    }

    @Test
    public void sosButtonSignalsShortLongShortAndStops() throws Exception {
        click(R.id.light_sos);
        // SOS: three short flashes, then the long ones begin
        assertEquals(3, flashesWithin(1000));
        // The windows follow one another, because flashesWithin keeps the clock moving: this 1.5 s
        // window starts where the 1 s window ended.
        assertEquals(2, flashesWithin(1500));
        // A second press stops the pattern at once. The torch is off with no further idling, and
        // no flash follows over the next 600 ms.
        click(R.id.light_sos);
        assertFalse(torch());
        assertEquals(0, flashesWithin(600));
    }

    @Test
    public void chosenModeAndOnStateAreRestored() throws Exception {
        // the strip starts centred on ON; 4 comes into view once 2 is centred
        pickMode("2");
        pickMode("4");
        click(R.id.control_switcher);
        // The activity is paused before the fragment is removed, as when the screen is left, and
        // the torch must be off once the fragment is gone.
        controller.pause();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(torch());

        controller.resume();
        fragment = show();
        // the saved on-state switches the light on again, blinking in the saved mode
        int flashes = flashesWithin(1200);
        // With 100 ms on and 1000 / 4 = 250 ms off, a 350 ms cycle fits about three times into 1.2
        // s, while mode 2 would give about two. The count therefore shows that the saved mode 4
        // was used.
        assertTrue("flashes " + flashes, flashes >= 3);
        assertFalse(FlashLightFragment.steadyLight);
    }

    @Test
    public void restoredStripCentresTheSavedModeAndALateSteadyReapplyIsDropped() {
        pickMode("2");
        controller.pause();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        controller.resume();
        fragment = show();
        RecyclerView modes = fragment.getView().findViewById(R.id.control_scroll);
        // findChildViewUnder at the strip's midpoint gives the item drawn over the centre, which
        // after the restore must be the saved mode "2".
        View centre = modes.findChildViewUnder(modes.getWidth() / 2f, modes.getHeight() / 2f);
        assertEquals("2", ((TextView) centre).getText().toString());

        // steady light on: a resume reapplies it after 200 ms, which must not outlive the fragment
        pickMode("ON");
        click(R.id.control_switcher);
        // pause().resume() schedules the steady reapply 200 ms later, and the fragment is removed
        // before that time.
        controller.pause().resume();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Idling 300 ms lets the reapply come due after the removal; the test passes when nothing
        // is thrown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Native graphics mode makes draw() paint real pixels, which getPixel then reads.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void circleImageTakesItsSourceAttributeAndDrawsDrawablesOfAnyKind() {
        FLCircleImageView avatar = new FLCircleImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/background").build());
        // The drawable comes from the source attribute alone, with no setImageDrawable call yet.
        assertNotNull(avatar.getDrawable());
        // A GradientDrawable has no bitmap of its own, so drawing it shows the view also handles
        // drawables that are not bitmaps.
        android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
        shape.setColor(android.graphics.Color.GREEN);
        avatar.setImageDrawable(shape);
        // Measure and layout give the view its 40 × 40 size; a view of zero size would draw
        // nothing.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 40, 40);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        avatar.draw(new android.graphics.Canvas(drawn));
        // The centre pixel (20, 20) lies inside any circle fitted to the 40-pixel square, so it
        // must carry the shape's green.
        assertEquals(android.graphics.Color.GREEN, drawn.getPixel(20, 20));
    }

    @Test
    public void skinPickerListsTheConfiguredSkinsAndRestylesThePanel() throws Exception {
        click(R.id.control_skin);
        // The picker is a platform fragment, found through getFragmentManager() with its class
        // name as the tag.
        FLRedefinePopSelectWindow picker = (FLRedefinePopSelectWindow)
                activity.getFragmentManager().findFragmentByTag(FLRedefinePopSelectWindow.class.getName());
        assertNotNull(picker);
        RecyclerView skins = picker.getView().findViewById(R.id.recycler_skin);
        // Five skins are configured.
        assertEquals(5, skins.getAdapter().getItemCount());
        // The list is measured and laid out by hand so the adapter binds children; getChildAt(3)
        // needs at least four of them.
        skins.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        skins.layout(0, 0, 1000, 100);
        ((ViewGroup) skins).getChildAt(3).performClick();
        // The saved skin is awaited in real time until the "config" preferences hold a "skin" key,
        // and only then is the panel background checked.
        waitFor(() -> activity.getSharedPreferences("config", 0).contains("skin"));
        assertNotNull(fragment.getView().findViewById(R.id.control_panel).getBackground());
    }

    /**
     * Replaces the lone flashlight fragment with a LightFragment host. fragment is then pointed at
     * the flashlight fragment the host added, found by its class-name tag, so click() keeps
     * working; it is null if the host added none.
     */
    private LightFragment showTab() {
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        LightFragment tab = new LightFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (FlashLightFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FlashLightFragment.class.getName());
        return tab;
    }

    @Test
    public void lightTabAsksForTheCameraAndToastsADenial() {
        LightFragment tab = showTab();
        assertNotNull(fragment);
        // Request code 11 with a denied camera result is answered with the toast checked below.
        tab.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lightTabSwitchesTheTorchOffOnPauseAndBackOnResume() {
        // The permissions are granted before the tab is shown.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
        LightFragment tab = showTab();
        // Marks the tab as the one the user sees.
        tab.setUserVisibleHint(true);
        click(R.id.control_switcher);
        assertTrue(torch());

        controller.pause();
        assertFalse(torch());
        controller.resume();
        // The torch comes back after a delay, which the 300 ms idle covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(torch());
        // Exactly one FlashLightFragment after resume: the tab keeps the tagged fragment rather
        // than adding another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof FlashLightFragment).count());
    }

    @Test
    public void legacyCameraTorchSetsTheFlashModeOfAnOpenCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera 0 with the shadow so CameraTorch has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        CameraTorch legacy = new CameraTorch();
        assertFalse("no camera before onResume", legacy.turnOn());
        legacy.onResume();
        // The shadow camera has no flash modes at first, so the test lists OFF and TORCH as
        // supported and resets the mode to OFF before turning the torch on.
        Camera camera = ReflectionHelpers.getField(legacy, "camera");
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);

        assertTrue(legacy.turnOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Turning on also starts the preview.
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(legacy.close());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // a pause lets go of the camera and the next resume opens it again
        legacy.pause();
        assertTrue(shadowOf(camera).isReleased());
        legacy.onResume();
        // onResume opens a new Camera object, so the field is read again before release.
        camera = ReflectionHelpers.getField(legacy, "camera");
        legacy.release();
        assertTrue(shadowOf(camera).isReleased());

        // on old systems the manager runs this backend; a second initialize frees its camera
        int sdk = android.os.Build.VERSION.SDK_INT;
        // SDK_INT 21 sends TorchManager.initialize to this backend. The finally block restores the
        // real level so later tests see it unchanged.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 21);
        try {
            TorchManager manager = TorchManager.initialize(activity);
            manager.resume();
            Camera held = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "torchController"), "camera");
            TorchManager.initialize(activity);
            assertTrue(shadowOf(held).isReleased());
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void flashCameraIsTheBackOneWithAFlashAndTheManagerIsOne() {
        assertEquals("0", CameraHelper.findFlashCameraId(cameras));
        // Once the back camera is removed, only the front one remains, and although it has a flash
        // the lookup returns null, so the back-facing side is required.
        shadowOf(cameras).removeCamera("0");
        assertNull(CameraHelper.findFlashCameraId(cameras));
        // A null manager gives null rather than an exception.
        assertNull(CameraHelper.findFlashCameraId(null));
        assertSame(TorchManager.initialize(activity), TorchManager.initialize(activity));
        try {
            // Once initialize has created the single manager, direct construction throws
            // IllegalStateException.
            new TorchManager();
            fail("a second torch manager");
        } catch (IllegalStateException expected) {
        }
    }
}
