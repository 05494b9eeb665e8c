package com.velvebex.indiandressphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a run under Robolectric, not one of the tests: starts the launcher, grants
 * the storage permission as a user tapping Allow would, answers the system picker with the photo
 * given as -Dphoto, and writes what the activity in front then shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {

    /** Runs the start with the picker answered by photo, or cancelled when it is null; returns the activity in front. */
    static ActivityController<? extends Activity> start(Uri photo) {
        ActivityController<Main_Activity> launcher = Robolectric.buildActivity(Main_Activity.class).setup();
        Activity main = launcher.get();
        ShadowActivity shadow = shadowOf(main);
        // Null when the permission was already granted; then the first started activity is the
        // picker.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null) {
            shadow.getNextStartedActivity(); // the permission dialog, answered with Allow
            // No dialog runs, so the grant is set and the result delivered by hand.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent picker = shadow.getNextStartedActivity(); // the system picker, answered below
        shadow.receiveResult(picker, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().setData(photo));
        // Null after a cancel or an undecodable file; the launcher, already finishing, is returned
        // instead.
        Intent next = shadow.getNextStartedActivity();
        if (next == null) {
            return launcher;
        }
        // Robolectric only records the started intent, so the erase screen is built from it to
        // keep its image_Uri extra.
        ActivityController<Erase_Activity> front = Robolectric.buildActivity(Erase_Activity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return front;
    }

    /** Draws the window of the activity into a bitmap, as the screen shows it. */
    static Bitmap screen(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // The window must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void run() throws Exception {
        // Needs -Dphoto; without it new File(null) throws a NullPointerException.
        Activity front = start(Uri.fromFile(new File(System.getProperty("photo")))).get();
        System.out.println("In front: " + front.getClass().getSimpleName());
        // The path is relative to the working directory, whose target folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen(front).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
