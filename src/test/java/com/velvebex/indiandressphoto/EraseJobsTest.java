/*
 * Robolectric tests of the erase screen, driven end to end. AppStarter.start feeds a generated 300
 * x 300 PNG through the launcher, and the tests click toolbar buttons, send synthetic MotionEvents
 * to the ImageEraseView and advance the main looper. They then check the alpha of pixels in
 * getErasedBitmap, the view's image matrix, panel visibility, highlight colours and files under
 * external storage. Modes on Erase_Activity and SourceBitmapHolder are static, so resetModes sets
 * them back before each test; otherwise one test's tool choice or result would carry into the
 * next.
 */
package com.velvebex.indiandressphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EraseJobsTest {

    /**
     * NEAR_RED differs from RED by 15 in each channel and FAR_RED by 40 in each, so a threshold
     * between those steps clears one but not the other. HIGHLIGHT is the background colour that
     * marks the selected tool.
     */
    static final int RED = Color.rgb(200, 40, 40), NEAR_RED = Color.rgb(215, 55, 25),
            FAR_RED = Color.rgb(240, 80, 80), BLUE = Color.rgb(40, 40, 200), HIGHLIGHT = 0xFF229584;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    ActivityController<? extends Activity> controller;
    Erase_Activity activity;
    ImageEraseView view;

    @Before
    public void resetModes() {
        Erase_Activity.drawMode = true;
        Erase_Activity.eraseMode = true;
        Erase_Activity.autoEraseMode = false;
        Erase_Activity.resultBitmap = null;
        SourceBitmapHolder.bitmap = null;
    }

    /** A 300 x 300 photo: a top band of red, near red and far red, a blue band, a black band. */
    Uri photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Rows 0 to 99 are red, split into columns at 100 and 200; rows 100 to 199 are
                // blue and rows 200 to 299 black. Example: (150, 50) is NEAR_RED and (50, 250)
                // black.
                bitmap.setPixel(x, y, y < 100 ? (x < 100 ? RED : x < 200 ? NEAR_RED : FAR_RED) : y < 200 ? BLUE : Color.BLACK);
            }
        }
        // PNG is lossless, so decoding gives back these exact colours for the screen checks.
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    void open() throws Exception {
        controller = AppStarter.start(photo());
        // The cast throws ClassCastException if the pick did not bring Erase_Activity to the
        // front.
        activity = (Erase_Activity) controller.get();
        view = (ImageEraseView) ((RelativeLayout) activity.findViewById(R.id.paintlayout)).getChildAt(0);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs the tasks that the click posted for the current moment, without moving the
        // clock on.
        idle(0);
    }

    void idle(long millis) {
        // Moves the looper's clock forward and runs every delayed task that falls due within
        // millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void progress(int id, int value) {
        ((SeekBar) activity.findViewById(id)).setProgress(value);
    }

    boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    boolean highlighted(int id) {
        // The cast throws if the button's background is not a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor() == HIGHLIGHT;
    }

    static MotionEvent event(int action, float... xy) {
        // xy holds x, y pairs, one per pointer, so an odd trailing value is dropped. Example:
        // event(ACTION_MOVE, 100, 100, 300, 100) gives pointers 0 and 1 at (100, 100) and (300,
        // 100).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; precision is 1 and meta state, device, edge
        // flags, source and flags are 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    void touch(int action, float... xy) {
        view.dispatchTouchEvent(event(action, xy));
        // Each event moves the clock 50 ms on, so events are spaced in time and delayed work
        // triggered by the view can run.
        idle(50);
    }

    /** A finger drawn across the photo from x1 to x2 at the height y. */
    void drag(float x1, float x2, float y) {
        touch(MotionEvent.ACTION_DOWN, x1, y);
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(MotionEvent.ACTION_MOVE, x2, y);
        // Example: drag(50, 250, 250) moves through x 50, 150 and 250 at y 250 before lifting.
        touch(MotionEvent.ACTION_UP, x2, y);
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    int alpha(int x, int y) {
        return Color.alpha(view.getErasedBitmap().getPixel(x, y));
    }

    /** Cut through, give or take the few levels that the soft edge of the brush leaves. */
    boolean cut(int x, int y) {
        // The bounds 8 and 248 leave room for the partial alpha that the soft brush edge leaves
        // near a stroke.
        return alpha(x, y) < 8;
    }

    boolean kept(int x, int y) {
        return alpha(x, y) > 248;
    }

    float scale() {
        float[] values = new float[9];
        view.imageMatrix.getValues(values);
        // Index 0 of the 3 x 3 matrix is the x scale, which the tests take as the zoom level.
        return values[0];
    }

    @Test
    public void pickedPhotoOpensTheEraseScreenOnIt() throws Exception {
        open();
        // Same instance, not a copy: the view draws the very Bitmap that the launcher decoded.
        assertSame(SourceBitmapHolder.bitmap, ReflectionHelpers.getField(view, "currentBitmap"));
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "photo.png")).toString(),
                activity.getIntent().getStringExtra("image_Uri"));
        Bitmap screen = AppStarter.screen(activity);
        // Screen coordinates here match photo coordinates, so (50, 150) falls in the blue band and
        // (250, 50) in the far red column.
        assertEquals(BLUE, screen.getPixel(50, 150));
        assertEquals(FAR_RED, screen.getPixel(250, 50));
        View paint = activity.findViewById(R.id.paintlayout);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, paint.getWidth());
        // The paint area takes the full width and all of the height but 120 dp.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - (int) (120 * density), paint.getHeight());
        assertTrue(highlighted(R.id.l_zoom));
    }

    @Test
    public void cancelledOrUndecodablePickOpensNoEraseScreen() throws Exception {
        Activity launcher = AppStarter.start(null).get();
        assertTrue(launcher instanceof Main_Activity);
        assertTrue(launcher.isFinishing());
        File text = folder.newFile("notes.txt");
        // A text file decodes to null, so the launcher stays in front and the holder stays null.
        launcher = AppStarter.start(Uri.fromFile(text)).get();
        assertTrue(launcher instanceof Main_Activity);
        assertNull(SourceBitmapHolder.bitmap);
    }

    @Test
    public void manualStrokeCutsASoftHoleAboveTheFinger() throws Exception {
        open();
        click(R.id.zoom);
        assertTrue(highlighted(R.id.l_erase));
        // Example: the finger runs along y 250 but the cut lands at y 150, 100 pixels higher,
        // while the finger's own row stays kept.
        drag(50, 250, 250);
        assertEquals(1, view.paths.size());
        assertTrue(cut(150, 150));
        assertTrue(kept(150, 250));
        // 16 pixels from the stroke's centre falls on its soft rim, where alpha lies strictly
        // between 0 and 255.
        int edge = alpha(150, 150 + 16);
        assertTrue("soft edge " + edge, edge > 0 && edge < 255);
    }

    @Test
    public void undoAndRedoTakeTheLastStrokeAwayAndBack() throws Exception {
        open();
        click(R.id.zoom);
        drag(50, 250, 150);
        drag(50, 250, 250);
        // The strokes cut rows 50 and 150; undo removes only the later one.
        click(R.id.undo);
        assertTrue(cut(150, 50));
        assertTrue(kept(150, 150));
        click(R.id.redo);
        assertTrue(cut(150, 150));
        // With nothing left to redo, the second redo leaves the path count at 2.
        click(R.id.redo);
        assertEquals(2, view.paths.size());
    }

    @Test
    public void strokeWidthFollowsTheBrushBarAndEachStrokeKeepsItsPaint() throws Exception {
        open();
        click(R.id.zoom);
        click(R.id.brush);
        assertTrue(visible(R.id.seekbar_layout));
        drag(50, 250, 150);
        // At the default width 30 the stroke reaches 15 pixels from its centre at 50, so row 80 is
        // kept.
        assertTrue(kept(150, 50 + 30));
        progress(R.id.seek, 80);
        drag(50, 250, 250);
        // Width 80 reaches 40 pixels from centre 150, so row 175 is cut.
        assertTrue(cut(150, 150 + 25));
        assertEquals(30f, ((Paint) view.paints.get(0)).getStrokeWidth(), 0);
        // Each stroke keeps its own Paint, so moving the bar does not widen the stroke already
        // drawn.
        assertEquals(80f, ((Paint) view.paints.get(1)).getStrokeWidth(), 0);
    }

    @Test
    public void cursorSitsTheOffsetBarPlusFiftyAboveTheTouch() throws Exception {
        open();
        click(R.id.zoom);
        progress(R.id.seek_distance, 150);
        drag(50, 250, 290);
        // With offset 150 the cut sits 200 above the finger: from y 290 to y 90.
        assertTrue(cut(150, 90));
        assertTrue(kept(150, 190));
    }

    @Test
    public void brushAndThresholdPanelsToggle() throws Exception {
        open();
        click(R.id.brush);
        assertTrue(visible(R.id.seekbar_layout));
        assertTrue(highlighted(R.id.l_brush));
        click(R.id.brush);
        assertFalse(visible(R.id.seekbar_layout));
        // showSlider and ThresholdVisible are called directly with a null View; the test shows
        // they do not use their argument.
        activity.showSlider(null);
        assertFalse(visible(R.id.seek));
        activity.showSlider(null);
        assertTrue(visible(R.id.seek));
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seek)).getProgress());
        click(R.id.brush);
        // Opening the threshold panel hides the brush panel.
        activity.ThresholdVisible(null);
        assertTrue(visible(R.id.Threshold_layout));
        assertFalse(visible(R.id.seekbar_layout));
        activity.ThresholdVisible(null);
        assertFalse(visible(R.id.Threshold_layout));
    }

    @Test
    public void autoEraseClearsTheColoursWithinTheThresholdOfTheSample() throws Exception {
        open();
        click(R.id.auto_erase);
        assertTrue(highlighted(R.id.l_auto_erase));
        assertTrue(visible(R.id.Threshold_layout));
        assertFalse(visible(R.id.seekbar_layout));
        // The tap at y 150 samples the red at y 50, one cursor offset above the finger. RED and
        // NEAR_RED fall within the default threshold; FAR_RED and blue do not.
        tap(50, 150);
        assertTrue(cut(50, 50));
        assertTrue(cut(150, 50));
        assertTrue(kept(250, 50));
        assertTrue(kept(50, 150));
    }

    @Test
    public void pureBlackSampleChangesNothing() throws Exception {
        open();
        click(R.id.auto_erase);
        // The sample lands on black at y 250; nothing is cleared and no second step file is
        // written.
        tap(50, 350);
        assertTrue(kept(50, 250));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Temp/cut_out_temp_2.png").exists());
    }

    @Test
    public void widerThresholdClearsMoreColours() throws Exception {
        open();
        click(R.id.auto_erase);
        // At 40 the threshold reaches FAR_RED, 40 per channel away, but still not blue.
        progress(R.id.seek_thresold, 40);
        tap(50, 150);
        assertTrue(cut(250, 50));
        assertTrue(kept(50, 150));
    }

    @Test
    public void autoEraseUndoAndRedoWalkTheSavedStepsNeverBeforeTheOriginal() throws Exception {
        open();
        click(R.id.auto_erase);
        // The first tap clears red; the second, at y 250, samples blue at y 150.
        tap(50, 150);
        tap(50, 250);
        File temp = new File(Environment.getExternalStorageDirectory(), "Temp");
        for (int i = 1; i <= 3; i++) {
            // Files 1 to 3 are the original and the two steps.
            assertTrue(new File(temp, "cut_out_temp_" + i + ".png").exists());
        }
        click(R.id.undo);
        assertTrue(cut(50, 50));
        assertTrue(kept(50, 150));
        click(R.id.undo);
        // Extra undos stop at the original rather than going past it.
        click(R.id.undo);
        assertTrue(kept(50, 50));
        click(R.id.redo);
        click(R.id.redo);
        click(R.id.redo);
        assertTrue(cut(50, 150));
        click(R.id.undo);
        // With the Temp folder removed, undo and then redo still land on the first step's picture.
        assertTrue(Erase_Activity.deleteDirectory(temp));
        click(R.id.undo);
        click(R.id.redo);
        assertTrue(cut(50, 50));
        assertTrue(kept(50, 150));
    }

    @Test
    public void autoEraseStepThatCannotBeWrittenIsLeftOutOfTheHistory() throws Exception {
        // A directory at the third step's file name keeps that file from being written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Temp/cut_out_temp_3.png").mkdirs());
        open();
        click(R.id.auto_erase);
        tap(50, 150);
        tap(50, 250);
        assertTrue(cut(50, 150));
        click(R.id.undo);
        // One undo reaches the original: the unsaved second step is not part of the history.
        assertTrue(kept(50, 50));
        click(R.id.redo);
        assertTrue(cut(50, 50));
        assertTrue(kept(50, 150));
    }

    @Test
    public void dragPansPinchZoomsWithinItsBoundsAndDoubleTapAnimates() throws Exception {
        open();
        click(R.id.draw);
        assertTrue(highlighted(R.id.l_zoom));
        // In draw mode a one-finger drag pans; a 50 pixel move shifts the x translation, matrix
        // index 2, by 50.
        drag(100, 150, 100);
        float[] values = new float[9];
        view.imageMatrix.getValues(values);
        assertEquals(50f, values[2], 0.01);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 goes in the action's index bits, starting at bit 8.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 100, 120, 100);
        // The finger gap grows from 20 to 200, a tenfold pinch that the view clamps at maxScale.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        assertEquals(view.maxScale, scale(), 0.001);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 100, 100, 300, 100);
        idle(2000);
        touch(MotionEvent.ACTION_MOVE, 110, 100);
        assertEquals(view.maxScale, scale(), 0.001);
        touch(MotionEvent.ACTION_UP, 110, 100);
        idle(2000);
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 100, 300, 100);
        // The gap shrinks from 300 to 11, clamped at minScale.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 111, 100);
        assertEquals(view.minScale, scale(), 0.001);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 100, 100, 111, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        // Each double tap animates, first to 8 and then back to minScale; the 3000 ms idle lets
        // the animation finish.
        for (float target : new float[]{8f, view.minScale}) {
            tap(100, 100);
            tap(100, 100);
            idle(3000);
            assertEquals(target, scale(), 0.001);
            assertFalse(view.animating);
        }
    }

    @Test
    public void saveRendersTheErasedPhotoAndOpensTheEditScreen() throws Exception {
        open();
        click(R.id.zoom);
        drag(50, 250, 250);
        click(R.id.save);
        // The result is not ready right after the click; it appears only after the looper runs for
        // a second.
        assertNull(Erase_Activity.resultBitmap);
        idle(1000);
        Bitmap result = Erase_Activity.resultBitmap;
        assertEquals(300, result.getWidth());
        // (150, 150) lies under the stroke, while (150, 110) is 40 pixels from its centre, outside
        // the 15 pixel reach, and keeps its blue.
        assertTrue(Color.alpha(result.getPixel(150, 150)) < 8);
        assertEquals(BLUE, result.getPixel(150, 110));
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "sign.png").getPath());
        assertTrue(Color.alpha(saved.getPixel(150, 150)) < 8);
        assertEquals(BLUE, saved.getPixel(150, 110));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit_Activity.class.getName(), next.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(Edit_Activity.class, next).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        // The edit screen shows the same Bitmap instance that the save step stored.
        assertSame(result, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void backClosesTheEraseScreen() throws Exception {
        open();
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialIsSetUpWithTheAdUnitAndLoadedOnce() throws Exception {
        open();
        Object ad = ReflectionHelpers.getField(activity, "interstitialAd");
        // Reads the ad object's fields by reflection: its unit id comes from the string resource,
        // and loadAd runs exactly once while the screen opens.
        assertEquals(activity.getString(R.string.ad_id_interstitial), ReflectionHelpers.getField(ad, "adUnitId"));
        assertEquals(1, (int) ReflectionHelpers.getField(ad, "loadRequests"));
    }

    @Test
    public void leavingTheEraseScreenEmptiesTheCache() throws Exception {
        open();
        File cached = new File(activity.getCacheDir(), "a/b.png");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        controller.pause().stop().destroy();
        // Destroying the activity removes nested files in the cache directory; deleteDirectory
        // returns false for a path that does not exist.
        assertFalse(cached.exists());
        assertFalse(Erase_Activity.deleteDirectory(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void scaleBitmapFitsTheLongerSideKeepingTheAspectRatio() {
        // 100 x 200 into 50 x 80: the height limits it, so it becomes 40 x 80. 200 x 100 is
        // width-limited and becomes 50 x 25.
        Bitmap tall = Erase_Activity.scaleBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 50, 80);
        assertEquals(40, tall.getWidth());
        assertEquals(80, tall.getHeight());
        Bitmap wide = Erase_Activity.scaleBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 80);
        assertEquals(50, wide.getWidth());
        assertEquals(25, wide.getHeight());
    }

    @Test
    public void setImageBitmapFitsTheViewAndKeepsThePanInBounds() throws Exception {
        open();
        click(R.id.draw);
        view.setImageBitmap(Bitmap.createBitmap(view.getWidth() * 2, view.getWidth(), Bitmap.Config.ARGB_8888));
        float[] values = new float[9];
        view.imageMatrix.getValues(values);
        // An image twice the view's width fits at scale 0.5 and is centred vertically, so the y
        // translation is half the leftover height.
        assertEquals(0.5f, values[0], 0.001);
        assertEquals((view.getHeight() - view.getWidth() / 2) / 2, values[5], 0.5);
        drag(100, 200, 100);
        idle(2000);
        view.imageMatrix.getValues(values);
        // After the 100 pixel pan and the idle, the x translation is back at 0, within bounds.
        assertEquals(0f, values[2], 1);
        assertEquals((view.getHeight() - view.getWidth() / 2) / 2, values[5], 1);
        Bitmap image = Bitmap.createBitmap(view.getWidth() * 2, view.getWidth(), Bitmap.Config.ARGB_8888);
        image.eraseColor(BLUE);
        view.setImageBitmap(image);
        view.layout(0, 0, view.getWidth(), view.getHeight() - 10);
        view.getErasedBitmap();
        // Rendering after a relayout 10 pixels shorter leaves the source image's pixels as they
        // were.
        assertEquals(BLUE, image.getPixel(0, 0));
    }
}
