/*
 * Declares the torch lifecycle calls and a listener reporting whether switching on or off
 * succeeded.
 */
package torch;

public interface TorchDevice {

    boolean turnOn();

    void pause();

    boolean close();

    void onResume();

    void release();

    interface TorchStateListener {

        void onTurnedOn();

        void onTurnOnError(int errorCode);

        void onTurnedOff();

        void onTurnOffError(int errorCode);
    }
}
