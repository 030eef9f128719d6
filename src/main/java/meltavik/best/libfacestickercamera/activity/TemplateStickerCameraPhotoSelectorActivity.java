/*
 * Photo selector screen that turns a gallery or camera result into a decoded Bitmap and opens an
 * editor activity with it. onActivityResult pulls a Uri from the result (request 1 for the
 * gallery, 2 for the camera) and sends it to the matching callback; the success callbacks all lead
 * to startEditor. startEditor puts the bitmap in the static BitmapHolder.bitmap field, sends the
 * height/width ratio as an extra, and always finishes this activity. The editor and home targets
 * come from getEditorClass and getHomeActivityClass.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import facesticker.camera.core.util.BitmapUtils;

import photo.common.lib.media.IntentUtils;
import photo.lib.core.image.ImageLoader;

import sticker.camera.app.storage.BitmapHolder;

import java.io.File;

import org.cyvirix.lib.sysphotoselector.SinglePhotoSelectorActivity;

public class TemplateStickerCameraPhotoSelectorActivity extends SinglePhotoSelectorActivity {

    /**
     * Gallery failures give the user no feedback here, unlike camera failures, which show a long
     * toast.
     */
    @Override
    public void onGalleryError(String path) {

    }

    @Override
    public void onGalleryResult(Uri mainUri) {
        startEditor(mainUri);
    }

    @Override
    public void onPhotoPicked(Uri mainUri) {
        startEditor(mainUri);
    }

    @Override
    public void onCameraResult(Uri mainUri) {
        startEditor(mainUri);
    }

    @Override
    public void onCameraError(String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * start the editor activity
     */
    private void startEditor(Uri mainUri) {
        // Clears the shared image loader before decoding the full-size picture.
        ImageLoader.getInstance().clear();
        Bitmap bitmap = BitmapUtils.loadBitmap(this, mainUri);

        // A null or recycled bitmap skips the editor launch, but finish() below still runs, so the
        // selector closes either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap reaches the editor through this static field, not as an Intent extra.
            BitmapHolder.bitmap = bitmap;
            Intent intent = new Intent(this, getEditorClass());
            // 1.0f forces float division: a 1080x1920 photo gives 1920/1080 ≈ 1.78, whereas
            // integer division would give 1.
            float pic_ratio = 1.0f * bitmap.getHeight() / bitmap.getWidth();
            intent.putExtra("pic_ratio", pic_ratio);
            intent.putExtra("isFromAblum", true);
            startActivity(intent);
        }
        this.finish();
    }

    /**
     * Returns null in this class; startEditor uses it as the Intent target.
     */
    public Class getEditorClass(){
        return null;
    }

    public Class getHomeActivityClass(){
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // request 1: gallery pick, request 2: camera capture
            if (requestCode == 1) {
                // Tries the Intent's data Uri first and falls back to IntentUtils only when extras
                // are present.
                Uri mMainUri = data.getData();
                if (mMainUri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mMainUri = IntentUtils.getUriFromIntent(data);
                    }
                }
                if (mMainUri == null) {
                    onGalleryError(getResources().getString(R.string.take_pic_fail));
                    return;
                }
                onGalleryResult(mMainUri);
            } else if (requestCode == 2) {
                // The camera Uri is built from a fixed file path under external storage, not read
                // from the result Intent.
                Uri mMainUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg"));
                if (mMainUri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        onCameraError(getResources().getString(R.string.pic_not_exist));
                        return;
                    }
                    mMainUri = IntentUtils.getUriFromIntent(data);
                }
                onCameraResult(mMainUri);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSelectorOption(true);

        Intent intent = getIntent();
        intent.getStringExtra("ShareActivity");
        intent.getStringExtra("whichActivity");

        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the Intent from getHomeActivityClass, flags it with "shared", then
                // finishes so the selector is not left on the back stack.
                Intent intent = new Intent(TemplateStickerCameraPhotoSelectorActivity.this, getHomeActivityClass());
                intent.putExtra("shared", true);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
