/*
 * Callback contract for a dialog's confirm, cancel and text-input outcomes.
 */
package app.rate;

public interface DialogListener {

    void onConfirm();
    void onCancel();
    void onInput(String text);
}
