package photo.common.lib.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class IntentUtils {

    /**
     * The picture a gallery put in its result's clip data or extras instead of its data; null if
     * there is none.
     */
    public static Uri getUriFromIntent(Intent intent) {
        // Only the first clip item is used when several pictures were picked.
        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            return intent.getClipData().getItemAt(0).getUri();
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // If several extras hold a Uri, which one wins depends on the bundle's key iteration
            // order.
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof Uri) {
                    return (Uri) extras.get(key);
                }
            }
        }
        return null;
    }
}
