/*
 * Shows a bitmap through a transform matrix and lets the user remove parts of it in one of three
 * modes, chosen by static flags read from Erase_Activity. In auto-erase mode, lifting a finger
 * samples the pixel under a cursor held above the touch point and clears every pixel near that
 * colour; each result is saved as a numbered PNG in a Temp folder, which undo and redo step
 * through by index. In erase mode, touches build Paths that are stroked with a blurred CLEAR paint
 * and kept in parallel paths/paints lists with redo stacks. In draw mode, touches pan, pinch-zoom
 * or double-tap-zoom the image instead. Every mode shares imageMatrix, which onDraw reads; two
 * Handler runnables animate translation and scale toward targets, and checkImageConstraints pulls
 * the image back inside the view.
 */
package com.velvebex.indiandressphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own touch listener, but onTouch returns false, so every event still
 * reaches onTouchEvent.
 */
@SuppressLint("WrongConstant")
public class ImageEraseView extends  View implements View.OnTouchListener {
	 /**
	  * True while positionTask or scaleTask is animating the matrix; pan and zoom touches are
	  * ignored while it is set.
	  */
	 boolean animating;
	 /**
	  * Image that auto-erase samples and rewrites; it is replaced by each replaceColorRange result
	  * and by decoded undo/redo PNGs, and onDraw paints it through imageMatrix.
	  */
	 private Bitmap currentBitmap;
	 private int bitmapHeight;
	 private int bitmapWidth;
	 /**
	  * Cursor position in image coordinates: the touch point mapped through the inverse matrix,
	  * moved up by the offset.
	  */
	 private float cursorX;
	 private float cursorY;
	 /**
	  * Offscreen canvas that receives cursor marks and fills; onDraw builds the screen from
	  * currentBitmap, paths and cursor shapes instead.
	  */
	 private Canvas drawCanvas;
	 private Path currentPath;
	 private Paint bitmapPaint;
	 /**
	  * Blurred CLEAR stroke used for erase strokes; its width follows brushSize divided by zoom,
	  * and each finished stroke stores its own copy.
	  */
	 public Paint maskPaint;
	 private Paint bluePaint;
	 private Paint redPaint;
	 private Paint linePaint;
	 private GestureDetector gestureDetector;
	 /**
	  * Colour bounds are the sampled channel ± threshold, offsetRadius is offsetDistance divided
	  * by zoom, maxSaveIndex is the highest redo index, and savedBrushSize is the unscaled brush
	  * size that zoom scaling starts from.
	  */
	 private int viewWidth ,
	 viewHeight ,
	 greenMin ,
	 greenMax ,
	 offsetRadius ,
	 threshold ,
	 maxSaveIndex ,
	 savedBrushSize ; 
	 private int blueMin ,
	 blueMax; 
	 private int  redMin ,
	 redMax; 
	 /**
	  * fitMode 0 scales the image to fit the view; any other value places it unscaled and centred.
	  */
	 private int brushSize = 30 ,
	 offsetDistance = 100 , fitMode;
	/**
	 * Layout, fitting and bounds checks run only once sourceBitmap is set by setImageBitmap;
	 * signedBitmap holds the last export.
	 */
	private Bitmap sourceBitmap = null,signedBitmap;
	private float[] matrixValues = new float[9];
	/**
	 * Maps bitmap pixels to view pixels; value 0 is the X scale, 4 the Y scale, and 2 and 5 the X
	 * and Y translation.
	 */
	Matrix imageMatrix = new Matrix();
	/**
	 * Snapshot that each drag or pinch move is applied to afresh.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF lastTouch = new PointF();
	private boolean gestureActive = false;
	/**
	 * 0 when idle, otherwise MODE_DRAG or MODE_ZOOM.
	 */
	private int touchMode = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/**
	 * Finger distance when the pinch began; the current distance divided by it gives the pinch
	 * scale.
	 */
	private float startSpacing = 1.0F;
	private  PointF pinchCenter = new PointF();
	private Handler handler = new Handler();
	/**
	 * Both setImageBitmap and onSizeChanged replace minScale with the fit scale.
	 */
	float minScale = 0.4F;
	float maxScale = 8.0F;
	private float baseScale = 1.0F;
	/**
	 * Parallel lists: paths.get(i) is stroked with paints.get(i). Undo and redo move the last
	 * entry of both lists together, so the lists keep equal length.
	 */
	public ArrayList paths = new ArrayList();
	public ArrayList paints = new ArrayList();
	private ArrayList redoPaths = new ArrayList();
	private ArrayList redoPaints = new ArrayList();
	private float pinchSpacing; 
	/**
	 * Pivot for scaleTask, set from the double-tap point.
	 */
	float scaleCenterX; 
	float scaleCenterY; 
	/**
	 * Translation cached from the matrix after each change.
	 */
	float imageX; 
	float imageY;
	private float anchorX = 100.0F;
	private float anchorY = 50.0F;
	/**
	 * Radius of the red dot at the touch point, 10 divided by zoom, so it keeps the same size on
	 * screen.
	 */
	private float eraseRadius;
	/**
	 * Scale at the last touch. Cursor sizes are divided by it, so a 30 px brush at zoom 2 becomes
	 * a 15 px stroke in image pixels and still spans 30 px on screen.
	 */
	private float zoom;
	/**
	 * Last touch point in image coordinates.
	 */
	private float centerX = 100.0F;
	private float centerY = 250.0F;
	/**
	 * Index of the PNG that holds the current auto-erase state; index 1 is the unedited image.
	 */
	private int saveIndex;
	private List spareList;
	float currentScale;
	float targetX;
	float targetY;
	float targetScale;
	float scaleStep;
	/**
	 * Each run moves the image 30% of the remaining distance toward targetX/targetY and reposts
	 * itself every 25 ms. It snaps exactly once both gaps are under 5 px. A 100 px gap shrinks 70,
	 * 49, 34.3, 24.0, 16.8, 11.8, 8.2, 5.8, 4.0, so the tenth run snaps.
	 */
	private Runnable positionTask = new Runnable() {
		public void run() {
			if (Math.abs(ImageEraseView.this.targetX - ImageEraseView.this.imageX) < 5.0F && Math.abs(ImageEraseView.this.targetY - ImageEraseView.this.imageY) < 5.0F) {
				ImageEraseView.this.animating = false;
				ImageEraseView.this.handler.removeCallbacks(ImageEraseView.this.positionTask);
				// Rereads the matrix, because a drag may have moved it since the previous run.
				float[] values = new float[9];
				ImageEraseView.this.imageMatrix.getValues(values);
				ImageEraseView.this.currentScale = values[0];
				ImageEraseView.this.imageX = values[2];
				ImageEraseView.this.imageY = values[5];
				// Closes the last few pixels exactly, so the image ends on the target.
				ImageEraseView.this.imageMatrix.postTranslate(ImageEraseView.this.targetX - ImageEraseView.this.imageX, ImageEraseView.this.targetY - ImageEraseView.this.imageY);
			} else {
				ImageEraseView.this.animating = true;
				float[] values = new float[9];
				ImageEraseView.this.imageMatrix.getValues(values);
				ImageEraseView.this.currentScale = values[0];
				ImageEraseView.this.imageX = values[2];
				ImageEraseView.this.imageY = values[5];
				// Moves 30% of the gap, which gives an ease-out motion.
				ImageEraseView.this.imageMatrix.postTranslate((ImageEraseView.this.targetX - ImageEraseView.this.imageX) * 0.3F, (ImageEraseView.this.targetY - ImageEraseView.this.imageY) * 0.3F);
				ImageEraseView.this.handler.postDelayed(this, 25L);
			}

			ImageEraseView.this.invalidate();
			System.out.println("Entered mUpdateImagePositionTask");
		}
	};
	/**
	 * Scales toward targetScale about scaleCenterX/Y in shrinking steps every 15 ms. It finishes
	 * with one exact factor once the remaining ratio is within 5%, then runs the bounds check.
	 */
	private Runnable scaleTask = new Runnable() {
		public void run() {
			// Remaining factor; for example, from scale 2 to 8 it is 4, and the ratio is 3.
			float fGoalDelta = ImageEraseView.this.targetScale / ImageEraseView.this.currentScale;
			float fGoalRatio = fGoalDelta - 1.0F;
			// Within 5% of the target: applies the exact remainder and stops, so rounding never
			// leaves the scale slightly off.
			if (!(Math.abs(fGoalRatio) > 0.05D)) {
				ImageEraseView.this.animating = false;
				ImageEraseView.this.scaleStep = 1.0F;
				ImageEraseView.this.imageMatrix.postScale(ImageEraseView.this.targetScale / ImageEraseView.this.currentScale, ImageEraseView.this.targetScale / ImageEraseView.this.currentScale, ImageEraseView.this.scaleCenterX, ImageEraseView.this.scaleCenterY);
				ImageEraseView.this.currentScale = ImageEraseView.this.targetScale;
				ImageEraseView.this.handler.removeCallbacks(ImageEraseView.this.scaleTask);
				ImageEraseView.this.invalidate();
				ImageEraseView.this.checkImageConstraints();
				System.out.println("Entered mUpdateImageScale");
			} else {
				ImageEraseView.this.animating = true;
				if (ImageEraseView.this.targetScale > ImageEraseView.this.currentScale) {
					// Zoom-in step is 1 + 0.2 × ratio. From 1 to 8 the ratio is 7, so the step is
					// 2.4 and the scale becomes 2.4; the next ratio is 2.33, which gives step 1.47
					// and scale 3.52.
					ImageEraseView.this.scaleStep = 1.0F + 0.2F * fGoalRatio;
					ImageEraseView.this.currentScale *= ImageEraseView.this.scaleStep;
					// A step that would pass the target is undone, and step 1 sends control to the
					// exact finishing branch below.
					if (ImageEraseView.this.currentScale > ImageEraseView.this.targetScale) {
						ImageEraseView.this.currentScale /= ImageEraseView.this.scaleStep;
						ImageEraseView.this.scaleStep = 1.0F;
					}
				} else {
					// Zoom-out step is halfway between 1 and the remaining factor. From 8 to 0.4
					// the factor is 0.05, so the step is 0.525 and the scale becomes 4.2.
					ImageEraseView.this.scaleStep = 1.0F - 0.5F * (1.0F - fGoalDelta);
					ImageEraseView.this.currentScale *= ImageEraseView.this.scaleStep;
					if (ImageEraseView.this.currentScale < ImageEraseView.this.targetScale) {
						ImageEraseView.this.currentScale /= ImageEraseView.this.scaleStep;
						ImageEraseView.this.scaleStep = 1.0F;
					}
				}

				// The matrix is scaled only when a real step was taken; step 1 means the target
				// was reached or would have been passed.
				if (ImageEraseView.this.scaleStep != 1.0F) {
					ImageEraseView.this.imageMatrix.postScale(ImageEraseView.this.scaleStep, ImageEraseView.this.scaleStep, ImageEraseView.this.scaleCenterX, ImageEraseView.this.scaleCenterY);
					ImageEraseView.this.handler.postDelayed(this, 15L);
					ImageEraseView.this.invalidate();
					System.out.println("Entered mUpdateImageScale");
				} else {
					ImageEraseView.this.animating = false;
					ImageEraseView.this.scaleStep = 1.0F;
					// Applies whatever factor is left, because currentScale was rolled back to
					// before the last step.
					ImageEraseView.this.imageMatrix.postScale(ImageEraseView.this.targetScale / ImageEraseView.this.currentScale, ImageEraseView.this.targetScale / ImageEraseView.this.currentScale, ImageEraseView.this.scaleCenterX, ImageEraseView.this.scaleCenterY);
					ImageEraseView.this.currentScale = ImageEraseView.this.targetScale;
					ImageEraseView.this.handler.removeCallbacks(ImageEraseView.this.scaleTask);
					ImageEraseView.this.invalidate();
					ImageEraseView.this.checkImageConstraints();
					System.out.println("Entered mUpdateImageScale");
				}
			}

		}
	};


	/**
	 * Needs a non-null bitmap, since its size is read at once. The offscreen canvas is
	 * screen-sized ARGB_4444, and the cursor starts offsetDistance above the bitmap centre.
	 * bitmapPaint is still null at this point, which drawBitmap accepts.
	 */
	public ImageEraseView(Context context, Bitmap bitmap) {
		super(context);
		this.zoom = 1.0F;
		this.spareList = new ArrayList();
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		setBackgroundColor(Color.TRANSPARENT);
		this.currentBitmap = bitmap;
		this.saveIndex = 1;
		this.maxSaveIndex = 0;
		this.eraseRadius = 10.0F;
		this.threshold = 20;
		this.savedBrushSize = this.brushSize;
		this.bitmapWidth = this.currentBitmap.getWidth();
		this.bitmapHeight = this.currentBitmap.getHeight();
		this.centerX = (float)(this.bitmapWidth / 2);
		this.centerY = (float)(this.bitmapHeight / 2);
		this.cursorX = this.centerX;
		this.cursorY = this.centerY - (float)this.offsetDistance;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		Bitmap offscreenBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Config.ARGB_4444);
		this.drawCanvas = new Canvas(offscreenBitmap);
		this.drawCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		this.drawCanvas.drawBitmap(this.currentBitmap, this.imageMatrix, this.bitmapPaint);
		this.currentPath = new Path();
		// setupPaints, reached through initDrawing below, replaces this paint with a new one set
		// up the same way.
		this.maskPaint = new Paint();
		this.maskPaint.setColor(Color.TRANSPARENT);
		this.maskPaint.setAntiAlias(true);
		this.maskPaint.setStrokeWidth((float)this.brushSize);
		this.maskPaint.setAlpha(0);
		this.maskPaint.setStyle(Style.STROKE);
		this.maskPaint.setStrokeJoin(Join.ROUND);
		this.maskPaint.setStrokeCap(Cap.ROUND);
		this.maskPaint.setMaskFilter(new BlurMaskFilter(10.0F, Blur.NORMAL));
		this.maskPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% :-- " + this.currentBitmap);
		// Must follow the creation of drawCanvas, because setupPaints clears that canvas.
		this.initDrawing();
		this.gestureDetector = new GestureDetector(context, new ImageEraseView.GestureListener());
		this.setDrawingCacheEnabled(true);
	}

	/**
	 * Distance between pointers 0 and 1, so the event needs at least two pointers; touches at
	 * (100,100) and (400,500) give 500.
	 */
	private float getPointerSpacing(MotionEvent mEvent) {
		float fSpacingX = mEvent.getX(0) - mEvent.getX(1);
		float fSpacingY = mEvent.getY(0) - mEvent.getY(1);
		System.out.println("spacing x :---- " + fSpacingX + "  spacing y :---- " + fSpacingY);
		return (float)Math.sqrt((double)(fSpacingX * fSpacingX + fSpacingY * fSpacingY));
	}

	/**
	 * Midpoint of the first two pointers; it is the fixed pivot for pinch scaling.
	 */
	private void computeMidpoint(PointF point, MotionEvent mEvent) {
		float midX = (mEvent.getX(0) + mEvent.getX(1)) / 2.0F;
		float midY = (mEvent.getY(0) + mEvent.getY(1)) / 2.0F;
		point.set(midX, midY);
	}

	/**
	 * Does nothing until sourceBitmap is set. It first raises the scale to minScale about the view
	 * centre, then works out, for each axis, where the translation must go, and posts positionTask
	 * after 100 ms if either axis is out of bounds.
	 */
	private void checkImageConstraints() {
		if (this.sourceBitmap != null) {
			boolean bFitInX = false;
			boolean bFitInY = false;
			float[] fMatrixValues = new float[9];
			this.imageMatrix.getValues(fMatrixValues);
			this.currentScale = fMatrixValues[0];
			if (this.currentScale < this.minScale) {
				int iCenterX = this.viewWidth / 2;
				int iCenterY = this.viewHeight / 2;
				float fDeltaScale = this.minScale / this.currentScale;
				this.imageMatrix.postScale(fDeltaScale, fDeltaScale, iCenterX, iCenterY);
				this.invalidate();
			}

			this.imageMatrix.getValues(fMatrixValues);
			this.currentScale = fMatrixValues[0];
			this.imageX = fMatrixValues[2];
			this.imageY = fMatrixValues[5];
			// iMaxXOffset is the view width minus the scaled image width. A
			// non-negative value means the image fits and is centred; a negative value is the
			// leftmost allowed translation. For a 1080 px view and a 2000 px image at scale 1, the
			// value is -920, so X is kept in [-920, 0].
			int iMaxXOffset = this.viewWidth - (int)((float)this.sourceBitmap.getWidth() * this.currentScale);
			int iMaxYOffset = this.viewHeight - (int)((float)this.sourceBitmap.getHeight() * this.currentScale);
			// X cases: if the image fits, it is centred (an 800 px image in a 1080 px view targets
			// 140). If the left edge has moved right of 0, the target is 0. If the right edge is
			// inside the view, the target is iMaxXOffset. Otherwise X is left alone.
			if (iMaxXOffset >= 0) {
				this.targetX = iMaxXOffset / 2;
				bFitInX = true;
			} else if (this.imageX > 0.0F) {
				this.targetX = 0.0F;
				bFitInX = true;
			} else if (this.imageX < iMaxXOffset) {
				this.targetX = iMaxXOffset;
				bFitInX = true;
			}

			if (iMaxYOffset >= 0) {
				this.targetY = iMaxYOffset / 2;
				bFitInY = true;
			} else if (this.imageY > 0.0F) {
				this.targetY = 0.0F;
				bFitInY = true;
			} else if (this.imageY < iMaxYOffset) {
				this.targetY = iMaxYOffset;
				bFitInY = true;
			}

			// An axis that needs no change keeps its current value, so positionTask moves only the
			// other axis.
			if (bFitInX || bFitInY) {
				if (!bFitInY) {
					this.targetY = this.imageY;
				}

				if (!bFitInX) {
					this.targetX = this.imageX;
				}

				this.animating = true;
				// Removing first keeps at most one positionTask pending.
				this.handler.removeCallbacks(this.positionTask);
				this.handler.postDelayed(this.positionTask, 100L);
			}

			System.out.println("Entered checkImageConstraints");
		}

	}

	/**
	 * Must run before any cursor drawing, since it creates the paints those methods use.
	 */
	private void initDrawing() {
		this.bitmapPaint = new Paint();
		this.setupPaints();
	}

	/**
	 * Flags are checked in order, so drawMode wins over eraseMode, which wins over autoEraseMode;
	 * 0 means none is set.
	 */
	public int getEraseMode() {
		if(Erase_Activity.drawMode)
			return 1 ;
		if(Erase_Activity.eraseMode)
			return 2 ;
		if(Erase_Activity.autoEraseMode)
			return 3 ;
		return 0 ;
	}

	// Replaces every pixel whose red, green and blue all fall inside their inclusive ranges with
	// colorToReplace. Alpha is not checked. Bounds outside 0–255 are harmless, since they just
	// widen the match. Each call advances saveIndex and writes the result to the temp folder as
	// the next undo step, or steps back when that cannot be written.
	public Bitmap replaceColorRange(Bitmap src, int minRed, int maxRed, int minGreen, int maxGreen, int minBlue, int maxBlue, int colorToReplace) {
		if(src == null) {
			return null;
		} else {
			int width = src.getWidth();
			int height = src.getHeight();
			int[] pixels = new int[width * height];
			src.getPixels(pixels, 0, width, 0, 0, width, height);
			boolean saved = true;
			// The first call also stores the untouched pixels as index 1, the state that undo
			// returns to.
			if(this.saveIndex == 1) {
				saved = this.saveTempBitmap(Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888));
			}

			for(int y = 0; y < height; ++y) {
				for(int x = 0; x < width; ++x) {
					int index = y * width + x;
					// With a sampled colour of (200,120,80) and threshold 20, pixels with red
					// 180–220, green 100–140 and blue 60–100 are cleared.
					if(Color.red(pixels[index]) >= minRed && Color.red(pixels[index]) <= maxRed && Color.green(pixels[index]) >= minGreen && Color.green(pixels[index]) <= maxGreen && Color.blue(pixels[index]) >= minBlue && Color.blue(pixels[index]) <= maxBlue) {
						pixels[index] = colorToReplace;
					}
				}
			}

			// The result takes the next index, and maxSaveIndex is reset to it, so any redo steps
			// beyond it are dropped.
			++this.saveIndex;
			this.maxSaveIndex = this.saveIndex;
			Bitmap result = Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
			// A step whose PNG, or the original's, could not be written is left out of the history,
			// so undo and redo never decode a missing file.
			if(!(saved && this.saveTempBitmap(result))) {
				this.maxSaveIndex = --this.saveIndex;
			}
			return result;
		}
	}

	// Writes the bitmap as a lossless PNG named by the current saveIndex into a Temp folder on
	// external storage, overwriting any file with that index. Returns false when it could not be
	// written.
	public boolean saveTempBitmap(Bitmap bitmap) {
		if(bitmap != null && !bitmap.isRecycled()) {
			File folder = new File(Environment.getExternalStorageDirectory() + "/Temp");
			if(!folder.exists()) {
				folder.mkdirs();
			}

			// The stream is closed either way; any Throwable while opening or writing counts as
			// failure and returns false.
			try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("%s_%d.png", "cut_out_temp", this.saveIndex)))) {
				return bitmap.compress(CompressFormat.PNG, 100, out);
			} catch (Throwable ignored) {
			}

		}
		return false;
	}

	/**
	 * Animates back to baseScale through scaleTask about the last pivot set in scaleCenterX/Y.
	 */
	public void resetZoom() {
		this.scaleStep = 1.0F;
		this.targetScale = this.baseScale;
		this.handler.removeCallbacks(this.scaleTask);
		this.handler.post(this.scaleTask);
	}

	/**
	 * Clears the offscreen canvas and recomputes the cursor height using the offset divided by
	 * zoom; an offset of 100 at zoom 2 puts the cursor 50 image pixels above the touch.
	 */
	public void drawCursor() {
		this.drawCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		this.offsetRadius = (int)((float)this.offsetDistance / this.zoom);
		this.cursorY = this.centerY - (float)this.offsetRadius;
		this.drawCanvas.drawCircle(this.cursorX, this.cursorY, (float)this.offsetDistance, this.bluePaint);
	}

	/**
	 * Auto-erase redo steps forward through the saved PNGs and needs a non-empty Temp folder plus
	 * a later index to move to. In the other modes it moves the last undone stroke back onto
	 * paths/paints.
	 */
	public void redo() {
		if (Erase_Activity.autoEraseMode) {
			File f =  new File(Environment.getExternalStorageDirectory() + "/Temp");
			File[] files = f.listFiles();
			if(files ==null){
				Toast.makeText(getContext(), "content nuu", Toast.LENGTH_SHORT).show();
				return;
			} else if(files.length == 0){
				Toast.makeText(getContext(), "content length "+files.length, Toast.LENGTH_SHORT).show();
				return;
			}
			// saveIndex below maxSaveIndex means a later saved step exists.
			if (saveIndex < maxSaveIndex) {
				currentBitmap = getRedoImage();
				this.drawCanvas.drawBitmap(this.currentBitmap, 0.0F, 0.0F, this.maskPaint);
			}
		} else if (this.redoPaths.size() > 0) {
			this.paths.add(this.redoPaths.remove(this.redoPaths.size() - 1));
			this.paints.add(this.redoPaints.remove(this.redoPaints.size() - 1));
			this.invalidate();
		}
		
	}

	/**
	 * Auto-erase undo steps back one saved PNG but never below index 1, the original. In the other
	 * modes it moves the last stroke and its paint onto the redo lists.
	 */
	public void undo() {
		System.out.println(new StringBuilder().append("paths.size").append(this.paths.size()));
		if (Erase_Activity.autoEraseMode) {
			File f =  new File(Environment.getExternalStorageDirectory() + "/Temp");
			File[] files = f.listFiles();
			if(files ==null){
				Toast.makeText(getContext(), "content nuu", Toast.LENGTH_SHORT).show();
				return;
			} else if(files.length == 0){
				Toast.makeText(getContext(), "content length "+files.length, Toast.LENGTH_SHORT).show();
				return;
			}
			if(saveIndex > 1) {
				this.currentBitmap = this.getUndoImage();
				this.drawCanvas.drawBitmap(this.currentBitmap, 0.0F, 0.0F, this.maskPaint);
			}
		} 
		
		else if (paths.size() > 0) {
			redoPaths.add(paths.remove(paths.size() - 1));
			redoPaints.add(paints.remove(paints.size() - 1));
			this.invalidate();
		}
		
	}
	 /**
	  * Rescales the red dot and the brush from savedBrushSize on every call, so repeated calls do
	  * not compound; 30 at zoom 1.5 gives a brush of 20.
	  */
	 public void refreshBrushCursor() {
	      this.drawCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
	      this.eraseRadius = 10.0F / this.zoom;
	      this.drawCanvas.drawCircle(this.centerX, this.centerY, this.eraseRadius, this.redPaint);
	      this.brushSize = this.savedBrushSize;
	      this.brushSize = (int)((float)this.brushSize / this.zoom);
	      this.maskPaint.setStrokeWidth((float)this.brushSize);
	      this.drawCanvas.drawCircle(this.cursorX, this.cursorY, (float)this.brushSize, this.bluePaint);
	   }
	/**
	 * Becomes true once a pan or zoom touch is handled while no animation is running.
	 */
	public boolean isGestureActive() {
		return this.gestureActive;
	}

	/**
	 * Sets the cursor paints transparent so the marks are not captured. It then moves the image to
	 * the origin, renders the whole view into a bitmap the size of the scaled image (2000×1600 at
	 * scale 0.5 gives 1000×800), puts the translation back and writes sign.png to the external
	 * storage root.
	 */
	public Bitmap getErasedBitmap() {
		this.redPaint.setColor(Color.TRANSPARENT);
		this.bluePaint.setColor(Color.TRANSPARENT);
		this.linePaint.setColor(Color.TRANSPARENT);
		float[] v = new float[9];
		this.imageMatrix.getValues(v);
		float globalX = v[2];
		float globalY = v[5];
		float w = v[0] * (float)this.currentBitmap.getWidth();
		float h = v[4] * (float)this.currentBitmap.getHeight();
		// Removing the translation places the image's top-left corner at the bitmap origin when
		// draw() runs.
		this.imageMatrix.postTranslate(-globalX, -globalY);
		System.out.println(new StringBuilder().append("Global x :").append(globalX).append("Global y :").append(globalY).append("@@@@@@Width:").append(w).append("@@@@@@Height:").append(h).append("x---").append(this.anchorX).append("y--").append(this.anchorY));
		this.invalidate();
		this.signedBitmap = Bitmap.createBitmap((int)w, (int)h, Config.ARGB_8888);
		Canvas bmCanvas = new Canvas(this.signedBitmap);
		this.draw(bmCanvas);
		// Restores the on-screen position, so the export leaves the view where it was.
		this.imageMatrix.postTranslate(globalX, globalY);

		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/sign.png"))) {
			this.signedBitmap.compress(CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return this.signedBitmap;
	}

	/**
	 * Advances saveIndex, then decodes that PNG; BitmapFactory returns null when the file cannot
	 * be decoded. The Temp folder must exist.
	 */
	public Bitmap getRedoImage() {
		File file = new File(Environment.getExternalStorageDirectory() + "/Temp");
		if(file.exists() && this.saveIndex > 0) {
			++this.saveIndex;
			return BitmapFactory.decodeFile((new File(file, String.format("%s_%d.png", "cut_out_temp", this.saveIndex))).getAbsolutePath());
		} else {
			Toast.makeText(this.getContext(), "Its Original Image No need Undo", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * Steps saveIndex back and decodes that PNG; callers keep the index at 1 or above.
	 */
	public Bitmap getUndoImage() {
		File file = new File(Environment.getExternalStorageDirectory() + "/Temp");
		if(file.exists() && this.saveIndex > 0) {
			--this.saveIndex;
			return BitmapFactory.decodeFile((new File(file, String.format("%s_%d.png", "cut_out_temp", this.saveIndex))).getAbsolutePath());
		} else {
			Toast.makeText(this.getContext(), "Its Original Image No need Undo", Toast.LENGTH_SHORT).show();
			return null;
		}
	}
	 /**
	  * Red fill marks the touch point, blue fill marks the brush circle, and the 3 px red line
	  * draws the crosshair; maskPaint is rebuilt as the blurred CLEAR eraser stroke.
	  */
	 public void setupPaints() {
		 this.redPaint = new Paint();
		 this.redPaint.setAntiAlias(true);
		 this.redPaint.setColor(Color.RED);
		 this.redPaint.setStyle(Style.FILL_AND_STROKE);
		 this.bluePaint = new Paint();
		 this.bluePaint.setColor(Color.BLUE);
		 this.bluePaint.setAntiAlias(true);
		 this.bluePaint.setStyle(Style.FILL_AND_STROKE);
		 this.bluePaint.setStrokeJoin(Join.ROUND);
		 this.bluePaint.setStrokeCap(Cap.ROUND);
		 this.linePaint = new Paint();
		 this.linePaint.setAntiAlias(true);
		 this.linePaint.setColor(Color.RED);
		 this.linePaint.setStrokeWidth(3.0F);
		 this.currentPath = new Path();
		 this.maskPaint = new Paint();
		 this.maskPaint.setColor(Color.TRANSPARENT);
		 this.drawCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		 this.maskPaint.setAntiAlias(true);
		 // Software layer type. CLEAR xfermode and BlurMaskFilter strokes render correctly only
		 // without hardware acceleration.
		 if(VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			 this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 }

		 this.maskPaint.setStrokeWidth((float)this.brushSize);
		 this.maskPaint.setStyle(Style.STROKE);
		 this.maskPaint.setStrokeJoin(Join.ROUND);
		 this.maskPaint.setStrokeCap(Cap.ROUND);
		 this.maskPaint.setMaskFilter(new BlurMaskFilter(10.0F, Blur.NORMAL));
		 this.maskPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
	 }

	/**
	 * Draws four 3 px red arms around the cursor, each half the brush size long, leaving a 4 px
	 * gap at the centre; brush 30 gives arms from 15 px to 2 px out.
	 */
	public void drawCrosshair() {
		this.bluePaint.setColor(Color.TRANSPARENT);
		this.linePaint.setColor(Color.RED);
		this.redPaint.setColor(Color.RED);
		this.linePaint = new Paint();
		this.linePaint.setColor(Color.RED);
		this.linePaint.setStrokeWidth(3.0F);
		this.drawCanvas.drawLine(this.cursorX - (float)(this.brushSize / 2), this.cursorY, this.cursorX - 2.0F, this.cursorY, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX + 2.0F, this.cursorY, this.cursorX + (float)(this.brushSize / 2), this.cursorY, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX, this.cursorY - (float)(this.brushSize / 2), this.cursorX, this.cursorY - 2.0F, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX, this.cursorY + 2.0F, this.cursorX, this.cursorY + (float)(this.brushSize / 2), this.linePaint);
    }

	/**
	 * Draws currentBitmap through the matrix, then concatenates the matrix so that strokes and
	 * cursor shapes, all kept in image coordinates, land on the image. Stored strokes are drawn in
	 * order, followed by the stroke in progress.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 // The save/restore pair limits the concatenated matrix to this frame.
		 canvas.save(); 
		 if (currentBitmap != null && canvas !=null){
		 if(this.drawCanvas == null) {
			 this.drawCanvas = new Canvas(this.currentBitmap);
		 }
		this.drawCanvas.drawColor(-5592406);
		 canvas.drawBitmap(this.currentBitmap, this.imageMatrix, this.bitmapPaint);
         canvas.concat(this.imageMatrix);
         for(int i = 0; i < this.paints.size(); ++i) {
			 canvas.drawPath((Path)this.paths.get(i), (Paint)this.paints.get(i));
		 }

		 canvas.drawPath(this.currentPath, this.maskPaint);
		 // Auto-erase clears the other two flags, so its crosshair and behaviour take over.
		 if(Erase_Activity.autoEraseMode) {
			 Erase_Activity.eraseMode = false;
			 Erase_Activity.drawMode = false;
			 this.bluePaint.setColor(Color.TRANSPARENT);
			 canvas.drawLine(this.cursorX - (float)(this.brushSize / 2), this.cursorY, this.cursorX - 2.0F, this.cursorY, this.linePaint);
			 canvas.drawLine(this.cursorX + 2.0F, this.cursorY, this.cursorX + (float)(this.brushSize / 2), this.cursorY, this.linePaint);
			 canvas.drawLine(this.cursorX, this.cursorY - (float)(this.brushSize / 2), this.cursorX, this.cursorY - 2.0F, this.linePaint);
			 canvas.drawLine(this.cursorX, this.cursorY + 2.0F, this.cursorX, this.cursorY + (float)(this.brushSize / 2), this.linePaint);
		 }

		 canvas.drawCircle(this.centerX, this.centerY, this.eraseRadius, this.redPaint);
		 // Brush circle radius uses integer halving, so a brush of 31 draws radius 15.
		 canvas.drawCircle(this.cursorX, this.cursorY, (float)(this.brushSize / 2), this.bluePaint);
		 this.drawCanvas.drawColor(Color.RED);
		 invalidate();
	 }
	 canvas.restore();
  	 invalidate();
	}

	/**
	 * Stores the view size and, once an image is set, fits it again. In fit mode a wide image is
	 * scaled to the view width and centred vertically; otherwise it is scaled to the height and
	 * centred horizontally. A 2160×1440 image in a 1080×1920 view gets scale 0.5 and offsetY 600.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		if(this.sourceBitmap != null) {
			// A blank offscreen bitmap, as in the constructor: the cursor marks and the fills of onDraw
			// must not land on the image itself.
			this.drawCanvas = new Canvas(Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), Config.ARGB_4444));
			int bitmapHeight = this.sourceBitmap.getHeight();
			int bitmapWidth = this.sourceBitmap.getWidth();
			int offsetX;
			int offsetY = 0;
			if(this.fitMode == 0) {
				float fScale;
				if(bitmapWidth > this.viewWidth) {
					fScale = (float)this.viewWidth / (float)bitmapWidth;
					offsetY = (this.viewHeight - (int)((float)bitmapHeight * fScale)) / 2;
					this.imageMatrix.setScale(fScale, fScale);
					this.imageMatrix.postTranslate(0.0F, (float)offsetY);
					offsetX = 0;
				} else {
					fScale = (float)this.viewHeight / (float)bitmapHeight;
					offsetX = (this.viewWidth - (int)((float)bitmapWidth * fScale)) / 2;
					this.imageMatrix.setScale(fScale, fScale);
					this.imageMatrix.postTranslate((float)offsetX, 0.0F);
				}

				this.imageX = (float)offsetX;
				this.imageY = (float)offsetY;
				this.currentScale = fScale;
				this.minScale = fScale;
			} else {
				if(bitmapWidth > this.viewWidth) {
					offsetY = (this.viewHeight - bitmapHeight) / 2;
					this.imageMatrix.postTranslate(0.0F, (float)offsetY);
					offsetX = 0;
				} else {
					offsetX = (this.viewWidth - bitmapWidth) / 2;
					this.imageMatrix.postTranslate((float)offsetX, 0.0F);
				}

				this.imageX = (float)offsetX;
				this.imageY = (float)offsetY;
				this.currentScale = 1.0F;
				this.minScale = 1.0F;
			}

			this.invalidate();
			System.out.println("Entered onSizeChanged");
		}

	}

	/**
	 * Returning false lets the event go on to onTouchEvent.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		 return false;
	}

	/**
	 * Each event first maps the touch into image coordinates using the Y scale for both axes. With
	 * scale 2, translation (100,50) and a touch at (300,250), the centre is (100,100) and, with
	 * offset 100, the cursor is (100,0). When drawMode is false, auto-erase or erase handling
	 * follows; when it is true, pan and zoom gestures run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		   this.imageMatrix.getValues(this.matrixValues);
		  this.centerX = motionEvent.getX() * (1.0F / this.matrixValues[4]) - this.matrixValues[2] / this.matrixValues[4];
			this.centerY = motionEvent.getY() * (1.0F / this.matrixValues[4]) - this.matrixValues[5] / this.matrixValues[4];
			// Falls back to 1 before any layout has set a scale, so cursor sizes are never divided
			// by zero.
			if(this.currentScale == 0.0F) {
				this.zoom = 1.0F;
			} else {
				this.zoom =   this.currentScale;
				
			}

			this.cursorX = this.centerX;
			this.cursorY = this.centerY - (float)this.offsetDistance;
			 System.out.println(new StringBuilder().append("touchX").append(this.cursorX).append("touchY").append(this.cursorY));
			 this.refreshBrushCursor();
			 this.drawCursor();
		if(!Erase_Activity.drawMode) {
			if(Erase_Activity.autoEraseMode) {
				this.bluePaint.setColor(Color.TRANSPARENT);
				this.redPaint.setColor(Color.RED);
				this.drawCanvas.drawLine(this.cursorX - (float)(this.brushSize / 2), this.cursorY, this.cursorX - 2.0F, this.cursorY, this.linePaint);
				this.drawCanvas.drawLine(this.cursorX + 2.0F, this.cursorY, this.cursorX + (float)(this.brushSize / 2), this.cursorY, this.linePaint);
				this.drawCanvas.drawLine(this.cursorX, this.cursorY - (float)(this.brushSize / 2), this.cursorX, this.cursorY - 2.0F, this.linePaint);
				this.drawCanvas.drawLine(this.cursorX, this.cursorY + 2.0F, this.cursorX, this.cursorY + (float)(this.brushSize / 2), this.linePaint);
				this.linePaint.setColor(Color.RED);
				// The action is unmasked, so only first-pointer down, move and up match below.
				int action = motionEvent.getAction();
				if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					this.redPaint.setColor(Color.RED);
					this.linePaint = new Paint();
					this.linePaint.setColor(Color.RED);
					this.linePaint.setStrokeWidth(3.0F);
					this.drawCanvas.drawLine(this.cursorX - (float)(this.brushSize / 2), this.cursorY, this.cursorX - 2.0F, this.cursorY, this.linePaint);
					this.drawCanvas.drawLine(this.cursorX + 2.0F, this.cursorY, this.cursorX + (float)(this.brushSize / 2), this.cursorY, this.linePaint);
					this.drawCanvas.drawLine(this.cursorX, this.cursorY - (float)(this.brushSize / 2), this.cursorX, this.cursorY - 2.0F, this.linePaint);
					this.drawCanvas.drawLine(this.cursorX, this.cursorY + 2.0F, this.cursorX, this.cursorY + (float)(this.brushSize / 2), this.linePaint);
					this.invalidate();
				} else if(action == MotionEvent.ACTION_UP) {
					 if (this.cursorY > currentBitmap.getHeight())
                         System.out.println("     ");
                     try {
                         int pix = currentBitmap.getPixel((int)cursorX, (int)cursorY);
                         int red = Color.red(pix);
                         int green = Color.green(pix);
                         int blue = Color.blue(pix);
                         System.out.println(new StringBuilder().append("### r g b ").append(red)
                                         .append(" ").append(green).append(" ")
                                         .append(blue).toString());
                         redMin = red - threshold;
                         redMax = threshold + red;
                         greenMin = green - threshold;
                         greenMax = threshold + green;
                         blueMin = blue - threshold;
                         blueMax = threshold + blue;
                         // A pure black sample makes no change.
                         if (red != 0 || green != 0 || blue != 0)
                                 currentBitmap = replaceColorRange(currentBitmap, redMin,
                                                 redMax, greenMin, greenMax, blueMin, blueMax,
                                                 Color.TRANSPARENT);
                         drawCanvas.drawBitmap(currentBitmap, 0, 0, maskPaint);
                         invalidate();
                 } catch (Exception e) {
                 }
				}
			} else if(Erase_Activity.eraseMode) {
				this.redPaint.setColor(Color.RED);
				this.bluePaint.setColor(Color.BLUE);
				this.linePaint.setColor(Color.TRANSPARENT);
				this.drawCanvas.drawCircle(this.centerX, this.centerY, this.eraseRadius, this.redPaint);
				this.drawCanvas.drawCircle(this.cursorX, this.cursorY, (float)(this.brushSize / 2), this.bluePaint);
				this.invalidate();
				// Down starts a subpath at the cursor, move extends it, and up stores the stroke;
				// other actions return false.
				switch( motionEvent.getAction() ) {
				   case MotionEvent.ACTION_DOWN:
				      this.currentPath.moveTo(this.cursorX, this.cursorY);
				      break;
				   case MotionEvent.ACTION_MOVE:
				      /* extend the path to the cursor position */
				      this.currentPath.lineTo(this.cursorX, this.cursorY);
				      break;
				   case MotionEvent.ACTION_UP:
					   Paint temppaint = new Paint();
					   // A copy, so later brush-size changes do not alter finished strokes.
					   temppaint.set(this.maskPaint);
				      this.paints.add(temppaint);
				      this.paths.add(this.currentPath);
				      // A fresh Path keeps the stored one from being extended by the next stroke.
				      this.currentPath = new Path();
				      this.currentPath.reset();
				      break;
				   case MotionEvent.ACTION_POINTER_DOWN:
				      /* a second pointer is ignored */
				      System.out.println("bleh");
				      break;
				   default:
				      return false;
				}
			}

			this.invalidate();
			return true;
		} else if(this.gestureDetector.onTouchEvent(motionEvent)) {
			return true;
		} else {
			// While an animation runs, touches are swallowed but still report as handled.
			if(!this.animating) {
				this.gestureActive = true;
				float[] values = new float[9];
				switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
                      if(!animating){
                              savedMatrix.set(imageMatrix);
                              lastTouch.set(motionEvent.getX(), motionEvent.getY());
                              touchMode = MODE_DRAG;
                      } 
                      break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					this.touchMode = 0;
					// A finger that stays after a pinch drags on from here, not from the touch-down
					// matrix. It is index 0 of the next move, which is index 1 here when index 0 lifts.
					this.savedMatrix.set(this.imageMatrix);
					int iStay = motionEvent.getActionIndex() == 0 && motionEvent.getPointerCount() > 1 ? 1 : 0;
					this.lastTouch.set(motionEvent.getX(iStay), motionEvent.getY(iStay));
					this.imageMatrix.getValues(values);
					this.imageX = values[2];
					this.imageY = values[5];
					this.currentScale = values[0];
					if(!this.animating) {
						this.checkImageConstraints();
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Any move that is not an active, non-animating pinch is treated as a drag.
					// The drag is always applied from the matrix saved at touch-down, or when a finger
					// lifts, so deltas do not accumulate.
					if(this.touchMode == MODE_DRAG && !this.animating || this.touchMode != MODE_ZOOM || this.animating) {
						this.imageMatrix.set(this.savedMatrix);
						this.imageMatrix.postTranslate(motionEvent.getX() - this.lastTouch.x, motionEvent.getY() - this.lastTouch.y);
						this.imageMatrix.getValues(values);
						this.imageX = values[2];
						this.imageY = values[5];
						this.currentScale = values[0];
						System.out.println(new StringBuilder().append(" curX :---- ").append(this.imageX).append(" curY :---- ").append(this.imageY));
						System.out.println("Entered DRAG");
						return true;
					} else {
						// Pinch scale is the current finger distance over the start distance,
						// applied to the saved matrix about the pinch centre and clamped to
						// minScale..maxScale. A start of 200 px, now 300 px, with a saved scale of
						// 2 gives scale 3.
						this.pinchSpacing = this.getPointerSpacing(motionEvent);
						// Fingers closer than 10 px would give an unstable ratio, so the move is
						// treated as a drag.
						if(this.pinchSpacing > 10.0F) {
							this.imageMatrix.set(this.savedMatrix);
							float fTmpScale = this.pinchSpacing / this.startSpacing;
							this.imageMatrix.getValues(values);
							this.currentScale = values[0];
                           System.out.println(" @@@@@@@@@ "+ currentScale);
							// At a limit, the factor takes the scale exactly to the bound rather
							// than past it.
							if(this.currentScale * fTmpScale <= this.minScale) {
                              System.out.println(new StringBuilder().append("##### min").append(this.currentScale * fTmpScale).append("min").append(this.minScale));
                              this.imageMatrix.postScale(this.minScale / this.currentScale, this.minScale / this.currentScale, this.pinchCenter.x, this.pinchCenter.y);
							} else if(this.currentScale * fTmpScale >= this.maxScale) {
                              System.out.println(new StringBuilder().append("##### max").append(this.currentScale * fTmpScale).append("max").append(this.maxScale));
                              this.imageMatrix.postScale(this.maxScale / this.currentScale, this.maxScale / this.currentScale, this.pinchCenter.x, this.pinchCenter.y);
							} else {
                              System.out.println(new StringBuilder().append("##### scale").append(fTmpScale));
                              this.imageMatrix.postScale(fTmpScale, fTmpScale, this.pinchCenter.x, this.pinchCenter.y);
                              System.out.println();
							}

							this.imageMatrix.getValues(values);
							this.imageX = values[2];
							this.imageY = values[5];
							this.currentScale = values[0];
							return true;
						} else {
							this.imageMatrix.set(this.savedMatrix);
							this.imageMatrix.postTranslate(motionEvent.getX() - this.lastTouch.x, motionEvent.getY() - this.lastTouch.y);
							this.imageMatrix.getValues(values);
							this.imageX = values[2];
							this.imageY = values[5];
							this.currentScale = values[0];
							System.out.println(new StringBuilder().append(" curX :---- ").append(this.imageX).append(" curY :---- ").append(this.imageY));
							System.out.println("Entered DRAG");
							return true;
						}
					}
				// A pinch starts only when the fingers are more than 10 px apart; the matrix is
				// saved so that each move scales from this state.
				case MotionEvent.ACTION_POINTER_DOWN:
                      startSpacing = getPointerSpacing(motionEvent);
                      if(startSpacing > 10.0F){
                              savedMatrix.set(imageMatrix);
                              computeMidpoint(this.pinchCenter, motionEvent);
                              touchMode = MODE_ZOOM;
                              return true;
                      }
                      break;
				}
			}

			return true;
		}
	}

	/**
	 * Stores the size as both current and saved value; refreshBrushCursor then divides it by zoom,
	 * and the mask stroke takes that scaled width. The crosshair drawn here has fixed 10 px arms.
	 */
	public void setBrushSize(int size) {
		this.brushSize = size;
		this.savedBrushSize = size;
		this.refreshBrushCursor();
		this.maskPaint.setStrokeWidth((float)this.brushSize);
		this.drawCanvas.drawLine(this.cursorX - 10.0F, this.cursorY, this.cursorX - 2.0F, this.cursorY, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX + 2.0F, this.cursorY, this.cursorX + 10.0F, this.cursorY, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX, this.cursorY - 10.0F, this.cursorX, this.cursorY - 2.0F, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX, this.cursorY + 2.0F, this.cursorX, this.cursorY + 10.0F, this.linePaint);
		this.drawCanvas.drawCircle(this.cursorX, this.cursorY, (float)(this.brushSize / 2), this.bluePaint);
	}

	/**
	 * Resets the matrix and fits the image to the view size at the time of the call; onSizeChanged
	 * repeats the fit once the view has been measured. A null bitmap only triggers a redraw.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			this.sourceBitmap = bitmap;
			this.viewWidth = this.getWidth();
			this.viewHeight = this.getHeight();
			int bitmapHeight = this.sourceBitmap.getHeight();
			int bitmapWidth = this.sourceBitmap.getWidth();
			this.imageMatrix.reset();
			int offsetX;
			int offsetY = 0;
			if(this.fitMode == 0) {
				float fScale;
				if(bitmapWidth > this.viewWidth) {
					fScale = (float)this.viewWidth / (float)bitmapWidth;
					offsetY = (this.viewHeight - (int)((float)bitmapHeight * fScale)) / 2;
					this.imageMatrix.setScale(fScale, fScale);
					this.imageMatrix.postTranslate(0.0F, (float)offsetY);
					offsetX = 0;
				} else {
					fScale = (float)this.viewHeight / (float)bitmapHeight;
					offsetX = (this.viewWidth - (int)((float)bitmapWidth * fScale)) / 2;
					this.imageMatrix.setScale(fScale, fScale);
					this.imageMatrix.postTranslate((float)offsetX, 0.0F);
				}

				this.imageX = (float)offsetX;
				this.imageY = (float)offsetY;
				this.currentScale = fScale;
				this.minScale = fScale;
			} else {
				if(bitmapWidth > this.viewWidth) {
					if(bitmapHeight > this.viewHeight) {
						offsetY = 0;
					} else {
						offsetY = (this.viewHeight - bitmapHeight) / 2;
					}

					this.imageMatrix.postTranslate(0.0F, (float)offsetY);
					offsetX = 0;
				} else {
					offsetX = (this.viewWidth - bitmapWidth) / 2;
					if(bitmapHeight > this.viewHeight) {
						offsetY = 0;
					} else {
						offsetY = (this.viewHeight - bitmapHeight) / 2;
					}

					this.imageMatrix.postTranslate((float)offsetX, 0.0F);
				}

				this.imageX = (float)offsetX;
				this.imageY = (float)offsetY;
				this.currentScale = 1.0F;
				this.minScale = 1.0F;
			}
		}

		this.invalidate();
	}

	// Moves the cursor so it sits `distance` pixels above the last touch point.
	public void setOffsetDistanceSize(int distance) {
		this.offsetDistance = distance;
		this.cursorX = this.centerX;
		this.cursorY = this.centerY - (float)this.offsetDistance;
		this.drawCursor();
		this.drawCanvas.drawLine(this.cursorX - (float)(this.brushSize / 2), this.cursorY, this.cursorX - 2.0F, this.cursorY, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX + 2.0F, this.cursorY, this.cursorX + (float)(this.brushSize / 2), this.cursorY, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX, this.cursorY - (float)(this.brushSize / 2), this.cursorX, this.cursorY - 2.0F, this.linePaint);
		this.drawCanvas.drawLine(this.cursorX, this.cursorY + 2.0F, this.cursorX, this.cursorY + (float)(this.brushSize / 2), this.linePaint);
		this.drawCanvas.drawCircle(this.cursorX, this.cursorY, distance, this.bluePaint);
	}

	/**
	 * Restores the red and blue cursor colours after an export or crosshair drawing made them
	 * transparent; false changes nothing.
	 */
	public void setbooleanflag_erase(boolean erase) {
		if(erase == true) {
			this.redPaint.setColor(Color.RED);
			this.bluePaint.setColor(Color.BLUE);
		}

	}

	/**
	 * Tolerance used from the next auto-erase sample; 20 clears channels within ±20 of the sampled
	 * colour.
	 */
	public void setThresholdSize(int threshold) {
		this.threshold = threshold;
	}
/**
 * Only a double tap changes anything; other gestures return their default results.
 */
class GestureListener extends SimpleOnGestureListener {
		   GestureListener() {
		   }

		   @Override
		  public boolean onDown(MotionEvent e) {
		      return  false;
		   }

		   @Override
		   public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		      return  super.onFling( e1,  e2,  vX,  vY);
		   }

		   
           /**
            * Ignored while animating. Zooms about the tap point to maxScale, or back to minScale
            * when the scale is already within 0.1 of maxScale; from 0.5 it targets 8.
            */
           @Override
           public boolean onDoubleTap( MotionEvent e) {
                   if(!animating){
                           scaleStep = 1.0F;
                           animating = true;
                           scaleCenterX = e.getX();
                           scaleCenterY = e.getY();
                           if(Math.abs(currentScale - maxScale) > 0.1){
                                   targetScale = maxScale;
                           } else {
                                   targetScale = minScale;
                           }
                           handler.removeCallbacks(scaleTask);
                           handler.post(scaleTask);
                           System.out.println("Entered MyGestureDetector");
                   }
                   return true;
           }
		}

	
	
}
