/*
 * Builds PurchaseManager by name once RequestListener loads; any failure, including a failed cast,
 * is rethrown as ClassNotFoundException.
 */
package unnamed;

public abstract class PurchaseFactory {

    public static PurchaseFactory create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.content.RequestListener");
            return (PurchaseFactory) Class.forName("unnamed.PurchaseManager").newInstance();
        } catch (Exception exception) {
            throw new ClassNotFoundException("No IAP");
        }
    }
}
