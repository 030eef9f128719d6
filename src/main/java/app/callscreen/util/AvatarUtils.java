/*
 * Keeps the user's chosen default avatar in preferences and shows it with Glide. saveAvatarIndex
 * maps a position to a drawable id and stores that id under useHead; getSavedAvatarIndex reads it
 * back, and loadAvatar hands it to Glide as a resource id.
 */
package app.callscreen.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class AvatarUtils {
    public static int[] avatarResIds = new int[]{
            R.drawable.ccf_default_avatar1,
            R.drawable.ccf_default_avatar2,
            R.drawable.ccf_default_avatar3,
            R.drawable.ccf_default_avatar4,
            R.drawable.ccf_default_avatar5,
            R.drawable.ccf_default_avatar6
    };

    public static String[] avatarNames = new String[]{"Janae", "Jackson", "Estelle", "William", "Isabella", "Vincent"};


    public static int getSavedAvatarIndex() {
        int useHead = PrefUtils.getInt("useHead");
        return useHead;
    }

    /**
     * The modulo wraps positions past the end, e.g. 7 % 6 = 1 gives the second avatar; a negative
     * index would throw.
     */
    public static int getAvatarResId(int index) {
        return avatarResIds[index % avatarResIds.length];
    }


    // Loads the saved avatar drawable into the view.
    public static void loadAvatar(Context context, ImageView imageView) {
        // The stored int is loaded as a resource id, with the first avatar shown if that fails.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(Integer.valueOf(getSavedAvatarIndex()));
        drawableRequestBuilder.apply(new RequestOptions().error(R.drawable.ccf_default_avatar1));
        drawableRequestBuilder.into(imageView);

    }


    public static void saveAvatarIndex(int index) {
        // Negative positions are ignored, which keeps the modulo non-negative.
        if (index >= 0) {
            PrefUtils.putInt("useHead", getAvatarResId(index));
        }

    }
}
