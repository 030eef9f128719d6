/*
 * Type for rating dialogs that adds nothing beyond the DialogHost contract.
 */
package app.rate;

public interface RateDialogView extends DialogHost {

}
