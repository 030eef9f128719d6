/*
 * Opens external apps through implicit intents: an app-store listing for a package via a market
 * URI, and an email draft via a mailto URI. Both methods add FLAG_ACTIVITY_NEW_TASK, check that
 * some activity resolves the intent, and then start it. When nothing resolves or the start throws
 * ActivityNotFoundException, they show a short toast instead.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class AppLinks {

    public static void openStoreListing(Context context, String packageName, String storePackage) {
        // A null context or an empty package name returns silently, with no toast.
        if(context == null) return;

        if(TextUtils.isEmpty(packageName)) return;

        Uri uri = Uri.parse("market://details?id="+ packageName);

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // An empty storePackage leaves the intent open to any app that handles market URIs.
        if(!TextUtils.isEmpty(storePackage))
            marketIntent.setPackage(storePackage);
        // Starting an activity from a non-Activity context, such as the application context passed
        // by RateHelper, requires a new task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(marketIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(marketIntent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
    }

    public static void sendEmail(Context context, String[] address, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StringBuilder url = new StringBuilder();
        // Only the first address is used, so the array must hold at least one element. Subject and
        // body are URI-encoded, and a null or empty content adds no body parameter.
        url.append("mailto:" + address[0]);
        url.append("?subject=" + Uri.encode(subject));
        if (content != null && !content.isEmpty()) {
            url.append("&body=" + Uri.encode(content));
        }
        intent.setData(Uri.parse(url.toString()));
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        Toast.makeText(context, "Sorry，there is no email application.", Toast.LENGTH_SHORT).show();
    }
}
