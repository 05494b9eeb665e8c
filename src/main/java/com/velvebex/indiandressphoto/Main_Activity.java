/*
 * Launcher flow that gets a photo into the erase screen. onCreate asks for the write-storage
 * permission if it is not yet granted and otherwise opens the picker at once; the permission
 * callback opens the picker whatever the user answered. onActivityResult decodes the picked image,
 * puts the Bitmap in SourceBitmapHolder.bitmap before it starts Erase_Activity with the URI string
 * as the "image_Uri" extra, then finishes this activity. Setting the holder first matters because
 * Erase_Activity reads it as soon as it starts.
 */
package com.velvebex.indiandressphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: asks for the storage permission that the erase screen writes with, lets the user
 * pick a photo, and opens Erase_Activity on it.
 */
public class Main_Activity extends AppCompatActivity {

    /**
     * Distinct codes let onActivityResult tell the picker's answer apart from other results.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_PICK = 2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            pickImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not checked, so a denied request still leads to the picker.
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives RESULT_CANCELED or no data, so nothing is decoded and the method
        // goes straight to finish.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot read as an image, such as a text
                // file, so no erase screen opens and the holder keeps its old value.
                if (bitmap != null) {
                    SourceBitmapHolder.bitmap = bitmap;
                    startActivity(new Intent(this, Erase_Activity.class).putExtra("image_Uri", uri.toString()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including cancel and decode failure, so the launcher never stays
        // behind the erase screen.
        finish();
    }
}
