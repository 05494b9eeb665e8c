/*
 * Runs the background-erase screen: it shows the bitmap from SourceBitmapHolder.bitmap in an
 * ImageEraseView and lets the user switch between draw, erase and auto-erase tools, adjust brush
 * size, offset distance and threshold, undo and redo, and save. The tool buttons set the public
 * static mode flags, move a teal highlight between tool tiles through activeToolLayout, and show
 * or hide the brush and threshold panels. The seek bars pass their values straight to the erase
 * view. Saving puts the erased bitmap into the static resultBitmap and opens Edit_Activity.
 * SourceBitmapHolder.bitmap must be set before this activity starts, because onCreate reads its
 * size without a null check.
 */
package com.velvebex.indiandressphoto;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

@SuppressLint("WrongConstant")
public class Erase_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * eraseButton is bound to R.id.zoom, and autoEraseButton is wired only inside onCreate.
     */
    private ImageButton drawButton, eraseButton, autoEraseButton, undoButton, redoButton, backButton;
    private String imageUri;
    /**
     * The mode flags are static, so a new instance of this activity starts with whatever values
     * the last instance left in them, not with these initializers.
     */
    public static boolean autoEraseMode;
    public static boolean selectionEnabled = true;
    public static boolean eraseMode = true, drawMode = true;
    /**
     * Created in onCreate, and every click and seek-bar handler dereferences it, so they depend on
     * onCreate having finished.
     */
    private ImageEraseView eraseView;
    Uri savedImageUri;
    private int imageWidth, imageHeight;
    private SeekBar brushSizeSeekBar, distanceSeekBar;
    private SeekBar thresholdSeekBar;
    RelativeLayout thresholdLayout;
    private InterstitialAd interstitialAd;
    private Bitmap sourceBitmap;
    private Uri savedUri = null;
    /**
     * Last values reported by the seek bars; offsetDistance holds the progress plus 50, not the
     * raw progress.
     */
    int brushSize, offsetDistance, thresholdSize;
    RelativeLayout seekbarLayout;
    LinearLayout activeToolLayout;
    /**
     * Static so the saved bitmap stays reachable after saveImage hands control to Edit_Activity.
     */
    public static Bitmap resultBitmap;
    /**
     * Tool code: 4 after undo, 3 after choosing erase, 2 after hiding the brush slider, 1 after a
     * save. Only onInterstitialClosed reads it.
     */
    int currentTool;
    /**
     * Besides showing progress, a showing dialog is what blocks a second saveImage run.
     */
    ProgressDialog progressDialog;

    @SuppressLint({"NewApi", "LocalSuppress"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen is set before and after setContentView, and twice more further down.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activityeraser);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        brushSizeSeekBar = findViewById(R.id.seek);
        distanceSeekBar = findViewById(R.id.seek_distance);
        thresholdSeekBar = findViewById(R.id.seek_thresold);
        thresholdLayout = findViewById(R.id.Threshold_layout);
        // Both option panels start hidden; the tool buttons and the two panel methods below toggle
        // them.
        thresholdLayout.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        drawButton = findViewById(R.id.draw);
        eraseButton = findViewById(R.id.zoom);
        undoButton = findViewById(R.id.undo);
        backButton = findViewById(R.id.back);
        redoButton = findViewById(R.id.redo);
        autoEraseButton = findViewById(R.id.auto_erase);
        seekbarLayout = findViewById(R.id.seekbar_layout);
        seekbarLayout.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        drawButton = findViewById(R.id.draw);
        eraseButton = findViewById(R.id.zoom);
        undoButton = findViewById(R.id.undo);

        backButton = findViewById(R.id.back);
        redoButton = findViewById(R.id.redo);

        // If undo fails with any of the listed exceptions or errors, only the stack trace is
        // printed and the activity keeps running; the other handlers in this class use the same
        // pattern.
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    eraseView.undo();
                    currentTool = 4;

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });

        // Redo does not change currentTool, unlike undo.
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    eraseView.redo();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });


        // Back goes through onBackPressed, so the toolbar button and the system back key close the
        // screen the same way.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });


        // Only these two buttons use this activity's onClick; undo, redo, back and auto-erase use
        // their own anonymous listeners.
        drawButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        // On a fresh instance activeToolLayout has not been set yet, so this branch is skipped and
        // only the highlight below runs.
        if (activeToolLayout != null) {
            try {
                // A color with alpha 00 is fully transparent, so the previous tile loses its
                // highlight.
                activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The l_zoom tile, the one the draw button also selects, is highlighted first; the switch
        // further down may move the highlight.
        activeToolLayout = findViewById(R.id.l_zoom);
        activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));

        // This extra is only logged. The image itself comes from SourceBitmapHolder.
        imageUri = getIntent().getStringExtra("image_Uri");
        System.out.println("$$$$$$$$$$$$$$$$$ erase path " + imageUri);

        // If the holder is still null, the getWidth call below throws inside onCreate, where
        // nothing catches it.
        sourceBitmap = SourceBitmapHolder.bitmap;


        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();


        final RelativeLayout paintLayout = findViewById(R.id.paintlayout);




        // Initialize autoErase button
        autoEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeToolLayout != null) {
                    try {
                        activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                activeToolLayout = findViewById(R.id.l_auto_erase);
                activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
                drawMode = false;
                eraseMode = false;
                autoEraseMode = true;
                eraseView.refreshBrushCursor();
                eraseView.drawCursor();
                eraseView.drawCrosshair();
                seekbarLayout.setVisibility(View.INVISIBLE);
                thresholdLayout.setVisibility(View.VISIBLE);
            }
        });

        // paint layout
        DisplayMetrics displayMetrics = getResources ().getDisplayMetrics ();
        // The paint area gets the full screen width and the screen height minus 120 dp for the
        // bottom panel; at density 3.0 on a 1920 px tall screen that is 1920 − 360 = 1560 px.
        final int targetWidth = displayMetrics.widthPixels;

        final float density = getResources ().getDisplayMetrics ().density;
        final int bottomPanelHeight = (int) (120 * density);
        final int targetHeight = displayMetrics.heightPixels - bottomPanelHeight;
        System.out.print ( "I_width" + sourceBitmap.getWidth () + "I_height" + sourceBitmap.getHeight () );

        // Prints the result of scaleBitmap for the target area; sourceBitmap itself is not
        // replaced.
        System.out.println ( "^^^^^^^^^^^^^^^^^" + scaleBitmap ( sourceBitmap, targetWidth, targetHeight ) );

        // Sizes the paint layout once, just before its first draw.
        paintLayout.getViewTreeObserver ().addOnPreDrawListener (
                new ViewTreeObserver.OnPreDrawListener () {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the layout pass from requestLayout
                        // does not run it again.
                        paintLayout.getViewTreeObserver ().removeOnPreDrawListener ( this );
                        paintLayout.getLayoutParams ().width = targetWidth;
                        paintLayout.getLayoutParams ().height = targetHeight;
                        paintLayout.requestLayout ();
                        // Returning true lets the current frame draw without waiting for the new
                        // layout.
                        return true;
                    }
                } );


        // Initialize image erase view

        eraseView = new ImageEraseView(Erase_Activity.this, sourceBitmap);
        // Index 0 puts the erase view under the layout's other children, and saveImage's fallback
        // reads child 0 because of it.
        paintLayout.addView(eraseView, 0);
        eraseView.setBackgroundColor(Color.TRANSPARENT);


        // Range 0 to 100, starting at 30. The listener is attached after setProgress, so the
        // starting value is not sent to the view and brushSize stays 0 until the user moves the
        // bar.
        brushSizeSeekBar.setMax(100);
        brushSizeSeekBar.setProgress(30);
        brushSizeSeekBar.setVisibility(View.VISIBLE);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brushSize = progress;
                eraseView.setBrushSize(brushSize);
                System.out.println(".....333......." + progress);

            }
        });


        // Range 0 to 200, starting at 100, sent to the view as 50 to 250.
        distanceSeekBar.setMax(200);
        distanceSeekBar.setProgress(100);
        distanceSeekBar.setVisibility(View.VISIBLE);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 100 gives an offset of 150; progress 0 still gives 50.
                offsetDistance = progress + 50;
                eraseView.setOffsetDistanceSize(offsetDistance);
                System.out.println(".....333......." + progress);

            }
        });


        // Range 0 to 50, starting at 20. As with the other bars, the view gets no value until the
        // user drags.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setVisibility(View.VISIBLE);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                thresholdSize = progress;
                eraseView.setThresholdSize(thresholdSize);
                System.out.println(".....333......." + progress);

            }
        });


        // Matches the highlighted tile to the mode the view reports: 1 selects l_zoom, 2 selects
        // l_erase and 3 selects l_auto_erase. Any other value keeps the l_zoom highlight set
        // earlier.
        switch (eraseView.getEraseMode()) {
            case 1:
                if (activeToolLayout != null) {
                    try {
                        activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                activeToolLayout = findViewById(R.id.l_zoom);
                activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
                break;
            case 2:
                if (activeToolLayout != null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                activeToolLayout = findViewById(R.id.l_erase);
                activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
                break;
            case 3:
                if (activeToolLayout != null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                activeToolLayout = findViewById(R.id.l_auto_erase);
                activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
                break;

        }
        // Only a request to the runtime; it may run a collection later or not at all.
        System.gc();


        // Initialize interstitial ad
        interstitialAd = new InterstitialAd(this);
        // Closing the ad calls onInterstitialClosed, and the first ad is requested while the
        // screen is created.
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialClosed();
            }
        });
        loadInterstitialAd();

    }

    // Scales the bitmap so that its longer side fits the given size, keeping the aspect ratio
    public static Bitmap scaleBitmap(
            Bitmap bm,
            int maxWidth,
            int maxHeight) {
        // Only the longer side is matched to its limit; the other side follows from the aspect
        // ratio and is not clamped to its own limit.
        int width = bm.getWidth();
        int height = bm.getHeight();
        int scaleHeight = 0;
        int scaleWidth = 0;
        // Example: a 1000×2000 bitmap with limits 1080×1560 is taller than wide, so height becomes
        // 1560 and width becomes 1560/2000×1000 = 780.
        if ((float) height > (float) bm.getWidth()) {
            scaleHeight = maxHeight;
            scaleWidth = (int) (((float) scaleHeight / (float) bm.getHeight()) * bm.getWidth());
        } else {
            scaleWidth = maxWidth;
            scaleHeight = (int) (((float) scaleWidth / (float) bm.getWidth()) * bm.getHeight());
        }
        // With filter true the bitmap is smoothed while it is resized.
        return Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true);
    }

    /**
     * Takes a View so it can serve as a click handler. It always moves the highlight to l_brush
     * and hides the threshold panel, then flips the brush panel: a visible panel is hidden and the
     * method returns, otherwise the panel is shown.
     */
    public void SLider_Show(View v){

        if (activeToolLayout != null) {
            try {
                activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        activeToolLayout = findViewById(R.id.l_brush);
        activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
        thresholdLayout.setVisibility(View.INVISIBLE);

        if (seekbarLayout.getVisibility() == View.VISIBLE) {
            try {
                seekbarLayout.setVisibility(View.INVISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
        seekbarLayout.setVisibility(View.VISIBLE);
        // The threshold panel is hidden a second time here; it was already hidden above.
        thresholdLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Toggles the threshold panel and always hides the brush panel, so at most one of the two is
     * visible afterward. The tile highlight and the mode flags stay as they were.
     */
    public void ThresholdVisible(View i){

        seekbarLayout.setVisibility(View.INVISIBLE);
        if (thresholdLayout.getVisibility() == View.INVISIBLE) {
            try {
                System.out.println("@@@@@@@@@@");
                thresholdLayout.setVisibility(View.VISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
        System.out.println("@@@@@@@@@@  ********");
        thresholdLayout.setVisibility(View.INVISIBLE);

    }


    @Override
    protected void onDestroy() {
        // The cache is cleared before super.onDestroy, and finalization and a collection are
        // requested to release the large bitmaps this screen held.
        clearCache ( this );

        Runtime.getRuntime ().runFinalization ();
        Runtime.getRuntime ().gc ();

        super.onDestroy();


    }

    /**
     * Errors while deleting are swallowed, and the result of deleteDirectory is ignored. The cache
     * directory itself is deleted as well as its contents.
     */
    public static void clearCache(Context context) {
        try {
            deleteDirectory( context.getCacheDir() );
        } catch (Exception localException) {
        }
    }

    /**
     * Deletes depth first, so each directory is empty by the time delete is called on it. The
     * first child that cannot be deleted stops the walk and returns false, leaving its remaining
     * siblings in place.
     */
    public static boolean deleteDirectory(File directory) {
        if ((directory != null) && (directory.isDirectory())) {
            for (String child : directory.list()) {
                boolean success = deleteDirectory(new File(directory, child));
                if (!success) {
                    return false;
                }
            }
            return directory.delete();
        }

        // A plain file is deleted directly; a null path, or one that is neither a file nor a
        // directory, returns false.
        if ((directory != null) && (directory.isFile())) {
            return directory.delete();
        } else {
            return false;
        }

    }


    private void loadInterstitialAd() {
        // A new request is made only when no ad is loaded or loading, so calling this again does
        // not start a second request for the same ad.
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    // This function is used to handle interstitial ad closing actions
    @SuppressWarnings("deprecation")
    private void onInterstitialClosed() {
        try {

            // Branches on the last tool code recorded by the undo, erase, slider and save
            // handlers.
            if (currentTool == 1) {
            } else if (currentTool == 2) {
            } else if (currentTool == 3) {
            } else if (currentTool == 4) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    @Override
    public void onClick(View view) {
        try {
            // The draw button highlights the l_zoom tile, and the erase button, whose id is zoom,
            // highlights l_erase and turns on erasing.
            if (drawButton.equals(view)) {
                // The draw branch only changes the static flags and hides the brush panel. Unlike
                // the erase branch, it does not call setbooleanflag_erase or hide the threshold
                // panel.
                drawMode=true;
                eraseMode=false;
                autoEraseMode=false;
                if (activeToolLayout != null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }

                activeToolLayout = findViewById(R.id.l_zoom);
                activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
                seekbarLayout.setVisibility(View.INVISIBLE);

            } else if (eraseButton.equals(view)) {

                currentTool = 3;
                if (activeToolLayout != null) {
                    activeToolLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
                activeToolLayout = findViewById(R.id.l_erase);
                activeToolLayout.setBackgroundColor(Color.parseColor("#229584"));
                drawMode=false;
                eraseMode= true;
                autoEraseMode=false;
                // The new erase flag is also sent to the view directly before it redraws its brush
                // cursor.
                eraseView.setbooleanflag_erase(eraseMode);
                thresholdLayout.setVisibility(View.INVISIBLE);
                eraseView.refreshBrushCursor();
                eraseView.drawCursor();


            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {

        // The activity is closed without saving; the result of erasing is handed on only through
        // saveImage.
        super.onBackPressed ();
        this.finish ();

    }

    public void saveImage(View view) {
        // A second tap while the first save is still processing is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // A zoom or pan gesture still in progress is reset before capture, so the result does not
        // depend on the current view transform.
        if (eraseView.isGestureActive()) {
            try {
                eraseView.resetZoom();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
        // The capture runs on the main thread after 1000 ms, so the dialog is on screen while the
        // work runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // If getErasedBitmap returns null, the drawing cache of the first child of the paint
                // layout, which is the erase view added at index 0, is used instead.
                resultBitmap = eraseView.getErasedBitmap ();
                if (resultBitmap == null) {
                    // Fall back to the drawing cache of the erase view
                    try {
                        RelativeLayout layout = findViewById(R.id.paintlayout);
                        View v = layout.getChildAt(0);
                        // The drawing cache has to be enabled before getDrawingCache returns a
                        // bitmap.
                        v.setDrawingCacheEnabled(true);
                        resultBitmap = v.getDrawingCache();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // savedImageUri is only printed here; nothing in this class assigns it.
                System.out.println ( "$$$$$$$$$$$$$$$$$ erase savedImageUri " + savedImageUri );
                // Dismissing before startActivity closes the dialog while this activity is still
                // in front. After this, a new save can start.
                progressDialog.dismiss();
                currentTool = 1;
                // This activity is not finished, so going back from Edit_Activity returns here. If
                // both capture paths failed, resultBitmap is still null at this point.
                startActivity(new Intent(Erase_Activity.this, Edit_Activity.class));
            }
        }, 1000);

    }


    /**
     * Toggles only the brush seek bar, not its panel. Hiding it records tool code 2.
     */
    public void showSlider(View v) {

        if (brushSizeSeekBar.getVisibility() == View.VISIBLE) {
            try {
                currentTool = 2;
                brushSizeSeekBar.setVisibility(View.INVISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
        brushSizeSeekBar.setVisibility(View.VISIBLE);
        brushSizeSeekBar.setMax(100);
        // If the bar is not already at 30, setProgress calls the listener that is currently
        // attached, so brushSize becomes 30 and the view gets that size before the listener is
        // replaced.
        brushSizeSeekBar.setProgress(30);
        brushSizeSeekBar.setVisibility(View.VISIBLE);
        // The replacement listener does the same work as the one set in onCreate, and only one
        // listener is active at a time.
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brushSize = progress;
                eraseView.setBrushSize(brushSize);
                System.out.println(".....333......." + progress);

            }
        });

    }


}
