/*
 * Gives each torch backend a shared listener field for reporting outcomes.
 */
package torch;

public abstract class TorchController implements TorchDevice{

    protected TorchStateListener callback;
}
