/*
 * Tracks an in-app purchase through the NPay manager and a stored marker. The constructor
 * registers itself as the payment listener, creates a random id on first run, and sets
 * GameMIDlet.iap when the stored status equals the code derived from that id. purchaseCompleted
 * stores that code after a successful purchase of the expected product, so later launches see iap
 * set. Each constructor step runs in its own try block, so a failure in one step does not stop the
 * others.
 */
package unnamed;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;
import com.taltavik.platform.PlatformUtils;

import java.util.Random;

public class PurchaseManager extends PurchaseFactory implements NPayListener {

    private String successProductId = "success-1";
    private String[] otherProductIds = new String[0];
    private static NPayManager payManager;
    private boolean listenerReady = false;

    public PurchaseManager() {
        try {
            String mnc = System.getProperty("com.nokia.mid.mnc");
            if (mnc.toLowerCase().indexOf("404") != -1 || mnc.toLowerCase().indexOf("405") != -1) {
                successProductId = "success-1";
            }
        } catch (Exception e) {
        }

        try {
            // listenerReady becomes true only if the manager was created, and both callbacks wait
            // on it.
            payManager = new NPayManager(GameMIDlet.instance);
            payManager.setNPayListener(this);
            listenerReady = true;
        } catch (Exception e) {
        }

        try {
            Random rnd;
            // On first launch only, stores a random id taken through Math.abs and a status of 0.
            if (Storage.get("iap_uid") == null) {
                rnd = new Random(System.currentTimeMillis());
                rnd.nextInt();
                rnd.nextInt();
                rnd.nextInt();
                Storage.set("iap_uid", Math.abs(rnd.nextInt()) + "");
                Storage.set("iap_status", "0");
            }

            int uid = Integer.parseInt(Storage.get("iap_uid"));
            long code = computeUidCode(uid);
            // A missing status throws here and is swallowed, leaving iap unset.
            boolean valid = Storage.get("iap_status").equals(code + "");

            if (valid) {
                GameMIDlet.iap = true;
            }
        } catch (Exception e) {
        }
    }

    private void waitForListener() {
        while (!listenerReady) {
            PlatformUtils.sleep(500);
        }
    }

    public void purchaseCompleted(PurchaseData data) {
        waitForListener();
        try {
            // Only statuses 0 and 2 count; any other status is ignored.
            if (data.getStatus() != 0 && data.getStatus() != 2) {
                return;
            }
            if (!data.getProductId().equals(successProductId)) {
                for (int i = 0; i < otherProductIds.length; i++) {
                    data.getProductId().equals(otherProductIds[i]);
                }
                return;
            }
            GameMIDlet.iap = true;
            int uid = Integer.parseInt(Storage.get("iap_uid"));
            long code = computeUidCode(uid);
            Storage.set("iap_status", code + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void productDataReceived(ProductData[] products) {
        waitForListener();
        if (products == null) {
            System.out.println("Product data is null");
        }
    }

    private static long computeUidCode(long uid) {
        // Integer steps, with each division truncating: uid 30 gives 10, 510, 65, 130, 43 and
        // finally -733.
        long div = uid / 3;
        long add = div + 500;
        long sub = add - 445;
        long mul = sub << 1;
        long div2 = mul / 3;
        return div2 - 776;
    }
}
