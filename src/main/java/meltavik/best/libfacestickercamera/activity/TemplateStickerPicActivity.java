package meltavik.best.libfacestickercamera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import facesticker.camera.core.LayoutRes;

/**
 * Activity that only shows the template picture layout.
 */
public class TemplateStickerPicActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_template_pic);
    }
}
