package com.velvebex.indiandressphoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the erased photo that Erase_Activity hands on in its static resultBitmap.
 */
public class Edit_Activity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout resource: the screen is only this ImageView, the content view's first child.
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(Erase_Activity.resultBitmap);
        setContentView(imageView);
    }
}
