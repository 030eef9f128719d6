/*
 * Activity that only inflates the activity_template_pic layout and does no other setup or data
 * handling.
 */
package meltavik.best.libfacestickercamera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class TemplateStickerPicActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_pic);
    }
}
