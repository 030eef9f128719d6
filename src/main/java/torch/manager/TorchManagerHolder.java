/*
 * Creates the single TorchManager when this class is first loaded.
 */
package torch.manager;

class TorchManagerHolder {

    public final static TorchManager instance = new TorchManager();

}
