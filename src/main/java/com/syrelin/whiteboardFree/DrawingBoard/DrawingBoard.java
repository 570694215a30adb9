package com.syrelin.whiteboardFree.DrawingBoard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrelin.whiteboardFree.DebugLog;
import com.syrelin.whiteboardFree.PinchZoomHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Strokes are kept as serializable Plotter objects so the drawing can be saved and rebuilt; the
 * background bitmap is saved separately as PNG bytes.
 */
public class DrawingBoard extends AppCompatImageView {

    // used for tagging in log
    private final static String TAG = DrawingBoard.class.getCanonicalName();

	private ByteArrayOutputStream compressedStream;

	private OnDrawingBoardUpdateListener listener;
	Path currentPath = new Path();
	Paint currentPaint = null;
	ArrayList<Plotter> plotters = new ArrayList<Plotter>();
	// used as a flag
	// to indicate if
	// stream has been
	// fully written
	private boolean fullyCompressed = false;
	float lastX = 0, lastY = 0, midX = 0, midY = 0;
	PinchZoomHelper touchTracker = new PinchZoomHelper(this);
	boolean multiTouch = false;

	public DrawingBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	// Returns a copy of the paint drawn in the background color
	private Paint resolveTransparentPaint(Paint p) {
		Paint tempPaint = new Paint();
		tempPaint.set(p);
		DebugLog.printError(TAG,
				"Currnet paint color: "
						+ tempPaint.getColor());
		// Only the copy gets the background color, so the stored paint keeps its Integer.MIN_VALUE
		// marker and follows later background changes.
		tempPaint.setColor(getBackgroundColor());
		DebugLog.printError(TAG, ("Currnet paint color after updating: "
				+ tempPaint.getColor() + " backgroundColor:" + getBackgroundColor()));

		return tempPaint;
	}

	public int getBackgroundColor() {
		// The background must be a ColorDrawable, or this cast throws.
		return ((ColorDrawable) getBackground()).getColor();
	}

	public int getPaintColor() {
		return currentPaint.getColor();
	}

	public SaveDrawingBoard getSaveInstace() {
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		DebugLog.print(TAG, " IsFullyCompressed :" + fullyCompressed 
				+ ": compressBitmapStream:" + compressedStream);
		// The compressed bytes are only passed once the background thread has finished; otherwise
		// the bitmap is passed and writeObject compresses it itself.
		SaveDrawingBoard s = new SaveDrawingBoard(plotters, currentPaint,
				fullyCompressed ? compressedStream.toByteArray() : null, (drawable != null) ? drawable.getBitmap()
						: null, this.getBackgroundColor());
		return s;
	}

	public float getStrokeWidth() {
		return currentPaint.getStrokeWidth();
	}

	/*
	 * Reset every thing -Bitmap set to null --Paint info reset-current Path
	 * reset --Plotter list reset
	 */
	public void reset() {
		DebugLog.print(TAG, "Resetting all");
		this.initPaint();
		this.currentPath.reset();
		this.plotters.clear();
		// This also drops the compressed PNG stream.
		this.setImageBitmap(null);
		this.invalidate();

	}

	public void restoreInstance(SaveDrawingBoard saved) {
		DebugLog.print(TAG, "Going to restore instance :" + saved);
		if (saved != null) {
			this.initPaint();
			this.currentPaint = saved.currentPaint;
			// The saved list is used directly, not copied, so new strokes are added to the saved
			// object's list too.
			this.plotters = saved.plotList;
			this.setImageBitmap(saved.getBitmap());
			this.setBackgroundColor(saved.backGroundColor);

			this.invalidate();

			DebugLog.print(TAG, "Restored instance :" + currentPaint.getStyle());
			DebugLog.print(TAG, "Restored instance :" + plotters.size());

		}
	}

	@Override
	public boolean isDirty() {
		// Only finished strokes count; a background bitmap alone is not dirty, and undoing every
		// stroke makes the board clean again.
		return plotters.size() > 0;

	}

	void initPaint() {
		Paint p;
		DebugLog.print(TAG, "Setting paint details");

		this.currentPaint = p = new Paint();
		p.setStrokeWidth(6);

		p.setAntiAlias(true);

		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStyle(android.graphics.Paint.Style.STROKE);
		DebugLog.print(TAG, "currentpaint style: " + currentPaint.getStyle());
	}

	public void undoLastStroke() {
		// Does nothing when there are no strokes.
		if (plotters.size() > 0)
			plotters.remove(plotters.size() - 1);
		invalidate();

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * Draws every finished stroke and then the stroke in progress
	 * 
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (Plotter p : plotters) {
			if (p.path.pathList.isDot()) {
				DebugLog.print(TAG, "Drawing point");
				float x = p.path.pathList.get(0)[0];
				float y = p.path.pathList.get(0)[1];
				Paint paint = p.paint;
				// A paint whose color is exactly Integer.MIN_VALUE is drawn in the current
				// background color.
				if (p.paint.getColor() == Integer.MIN_VALUE) {
					paint = resolveTransparentPaint(p.paint);
				}
				canvas.drawPoint(x, y, paint);
			} else {
				Path path = p.path;
				Paint paint = p.paint;
				if (p.paint.getColor() == Integer.MIN_VALUE) {
					paint = resolveTransparentPaint(p.paint);
				}
				canvas.drawPath(path, paint);
			}
		}
		Paint paint = currentPaint;
		if (currentPaint.getColor() == Integer.MIN_VALUE) {
			paint = resolveTransparentPaint(currentPaint);
		}
		canvas.drawPath(currentPath, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(listener != null) {
			listener.onUpdate();
		}

		// The pinch helper sees every event first, so isPinching() is up to date at
		// ACTION_POINTER_DOWN.
		touchTracker.onTouch(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // on first touch
			DebugLog.print(TAG, "currentPaint style 11" + currentPaint.getStyle());
			lastX = event.getX();
			lastY = event.getY();
			currentPath.reset();
			DebugLog.print(TAG, "");

			currentPath.moveTo(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			if (!multiTouch) {// if we are not in a pinch zoom gesture
				float dx = Math.abs(lastX - event.getX());
				float dy = Math.abs(lastY - event.getY());
				// Moves of 4 pixels or less on both axes are skipped. The last point is the
				// control point and the midpoint is the end point, which smooths the curve. For
				// example, last (10,10) and new (20,14) give quadTo(10,10,15,12).
				if (dx > 4 || dy > 4) { // 4 above
					midX = (lastX + event.getX()) / 2;
					midY = (lastY + event.getY()) / 2;
					currentPath.quadTo(lastX, lastY, midX, midY);
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!multiTouch) { // if we are not in a pinch zoom gesture
				// ACTION_DOWN always records the moveTo point, so a plain tap is stored as a
				// one-point stroke and drawn as a dot.
				if (currentPath.pathList.size() > 0) {
					DebugLog.print(TAG, "currentPaint style " + currentPaint.getStyle());
					plotters.add(new Plotter(currentPaint, currentPath));
				}
			} else { // end of pinch zoom
				multiTouch = false;
			}
			currentPath.reset(); // end ActionMove.ACTION_UP
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger that is not pinching is ignored, and the first finger keeps drawing.
			if (touchTracker.isPinching()) {
				multiTouch = true;
				currentPath.reset(); // cancel current drawing
			}
		}
		invalidate();
		return true;
	}

	/*
	 * Compresses a non-null bitmap to PNG in a background thread;
	 * fullyCompressed tells when the stream is complete
	 **/
	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		DebugLog.print(TAG, "Set image bitmap to null");
		if (bitmap != null) {
			// fullyCompressed stays false until compress() returns, so getSaveInstace never hands
			// out a partial stream.
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			compressedStream = stream;
			fullyCompressed = false;
			Thread t = new Thread(new Runnable() {
				public void run() {
					DebugLog.print(TAG, "Compressing start in new thread");
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					DebugLog.print(TAG, "Compression done");
					// Only the newest bitmap's stream is marked complete
					if (compressedStream == stream)
						fullyCompressed = true;
				}
			});
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();

		} else {
			DebugLog.print(TAG, "Set image bitmap to isFullyCompressed:" + fullyCompressed 
					+ ": compressBitmapStream:" + compressedStream);
			// Clearing the bitmap also clears its stream, so a stale PNG is never saved.
			fullyCompressed = false;
			compressedStream = null;
		}
	}

	/*
	 * @param listener notified on every touch event
	 */
	public void setOnDrawingBoardUpdateListner(OnDrawingBoardUpdateListener listener) {
		this.listener = listener;
	}

	/*
	 * @param paintColor
	 */
	public void setPaintColor(int paintColor) {
		currentPaint.setColor(paintColor);
	}

	public void setPaintStroke(float p) {
		currentPaint.setStrokeWidth(p);
	}

	/**
	 * A class which is only useful to hold the object to save the instance
	 */
	public static class SaveDrawingBoard implements Serializable {

		private static final long serialVersionUID = 1L;
		ArrayList<Plotter> plotList;
		Paint currentPaint;
		transient Bitmap bitmap;
		int backGroundColor;
		byte[] byteArray;

		SaveDrawingBoard(ArrayList<Plotter> p, Paint c, byte[] byteArrayData, Bitmap b, int backGroundColor) {
			DebugLog.print(TAG, "in constructor of save instnace");
			this.plotList = p;
			this.currentPaint = c;
			byteArray = byteArrayData;
			bitmap = b;
			this.backGroundColor = backGroundColor;
		}

		private void readObject(java.io.ObjectInputStream in)
				throws java.io.IOException, ClassNotFoundException {
			// /default deserialization
			in.defaultReadObject();
			// Now convert byte array to bitmap ,if we have a byte array
			try {
				// read the byte array
				int len = in.readInt();
				// The loop keeps reading until len bytes have arrived and stops early at the end
				// of the stream. If no bitmap was written, readInt throws, the catch below handles
				// it, and bitmap stays null.
				byteArray = new byte[len];
				int read = 0;
				do {
					int cnt = in.read(byteArray, read, len - read);
					if (cnt == -1)
						break;
					read += cnt;
				} while (read < len);

				DebugLog.print(TAG, "bytearray deserialized:" + byteArray.length);
				bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			} catch (Exception e) {
				DebugLog.print(TAG, "Expected Exception if ther is no bitmap. Dont worry!!");
			}

		}

		private void writeObject(ObjectOutputStream oos) throws IOException {
			// default serialization
			oos.defaultWriteObject();

			// The bitmap is transient, so it only survives as these PNG bytes written after the
			// default fields.
			if (byteArray == null && bitmap != null) {
				DebugLog.print(TAG, "Since byte array is null doing Compression of bitmap");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byteArray = bos.toByteArray();
				DebugLog.print(TAG, "Bitmap Compression in writeOBject done");
			}
			if (byteArray != null) {
				DebugLog.print(TAG, "Bitmap is not null.. Serializing it");
				// write bitmap as byte array
				oos.writeInt(byteArray.length);
				oos.write(byteArray);
				DebugLog.print(TAG, "Wrote array");
			}
		}



		public Bitmap getBitmap() {
			return bitmap;
		}

	}

	/**
	 * Extending paint class and implementing serializable; only color and
	 * stroke width are stored
	 */
	static class Paint extends android.graphics.Paint implements Serializable {

		private static final long serialVersionUID = 1L;

		private void readObject(java.io.ObjectInputStream in)
				throws java.io.IOException, ClassNotFoundException {
			DebugLog.print(TAG, "Inside readObject of Paint");
			in.defaultReadObject();
			setColor(in.readInt());
			setStrokeWidth(in.readFloat());
			setAntiAlias(true);
			setStyle(android.graphics.Paint.Style.STROKE);
			setStrokeCap(android.graphics.Paint.Cap.ROUND);
		}

		private void writeObject(java.io.ObjectOutputStream out)
				throws java.io.IOException {
			DebugLog.print(TAG, "In writeobject of Paint");
			out.defaultWriteObject();
			// Read order in readObject must match: color int first, then width float.
			out.writeInt(getColor());
			out.writeFloat(getStrokeWidth());
		}
	}

	/**
	 * Extending path class and implementing serializable
	 * 
	 * Used in DrawingBoard class
	 * 
	 */
	static class Path extends android.graphics.Path implements Serializable {

		private static final long serialVersionUID = 1L;
		PathList pathList = new PathList();

		private void readObject(java.io.ObjectInputStream in)
				throws java.io.IOException, ClassNotFoundException {
			DebugLog.print(TAG, "In readObject of path");
			// /default deserialization
			in.defaultReadObject();
			pathList = (PathList) in.readObject();
			DebugLog.print(TAG, "Path size:" + pathList.size());
			replayPathList();

		}

		private void writeObject(java.io.ObjectOutputStream out)
				throws java.io.IOException {
			DebugLog.print(TAG, "In writeObject of path");
			// / default serialization
			out.defaultWriteObject();
			out.writeObject(pathList);
		}

		/**
		 * pathList must be non-empty. super is called so replaying does not record the points a
		 * second time. After the first point, points pair up as control and end points:
		 * [m,c1,e1,c2,e2] gives moveTo(m), quadTo(c1,e1), quadTo(c2,e2).
		 */
		public void replayPathList() {

			super.moveTo(pathList.get(0)[0], pathList.get(0)[1]);

			for (int i = 1; i < pathList.size() - 1;) {
				super.quadTo(pathList.get(i)[0], pathList.get(i++)[1],
						pathList.get(i)[0], pathList.get(i++)[1]);
			}

		}

		public void copyFrom(DrawingBoard.Path path) {
			super.set(path);
			this.pathList = (PathList) path.pathList.clone();
		}

		@Override
		public void lineTo(float x, float y) {
			pathList.add(new float[] { x, y });

			super.lineTo(x, y);
		}

		@Override
		public void moveTo(float x, float y) {
			pathList.add(new float[] { x, y });

			super.moveTo(x, y);
		}

		@Override
		public void quadTo(float x1, float y1, float x2, float y2) {
			/*
			 * Data structure used to save all the Float Points in order to make
			 * the path replay when it is deserialized
			 */
			pathList.add(new float[] { x1, y1 });

			pathList.add(new float[] { x2, y2 });

			super.quadTo(x1, y1, x2, y2);

	}

		@Override
		public void reset() {
			// A new PathList is used instead of clear(), so the min/max bounds start fresh as
			// well.
			pathList = new PathList();
			super.reset();
		}

	};

	/*
	 * -A custom class for holding Stroke and owner of that stroke
	 * 
	 * -This calss is used only from DrawingBoard
	 */
	static class Plotter implements Serializable {

		private static final long serialVersionUID = 1L;
		Paint paint;
		Path path;

		/**
		 * The paint and path are copied so that later resets or color changes to the current path
		 * and paint leave finished strokes unchanged.
		 */
		Plotter(Paint p, Path ph) {
			paint = new Paint();
			path = new Path();
			paint.set(p);
			DebugLog.print(TAG, "plotter paint style: " + paint.getStyle());

			path.copyFrom(ph);

		}

	}

	/*
	 * Data sturcutre used to save all the 'Float' Points in order to make the
	 * path replay when it is deserialized
	 */
	static class PathList extends ArrayList<float[]> {
		final int POINT_THRESHOLD = 3;

		int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, xRange = 0;
		int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE, yRange = 0;

		PathList() {

		}

		@Override
		public boolean add(float[] object) {
			// Bounds are truncated to int. The start values are extremes, so the first point sets
			// both min and max.
			if (object[0] < minX)
				minX = (int) object[0];
			if (object[0] > maxX)
				maxX = (int) object[0];
			if (object[1] < minY)
				minY = (int) object[1];
			if (object[1] > maxY)
				maxY = (int) object[1];

			xRange = maxX - minX;
			yRange = maxY - minY;
			return super.add(object);

		}

		/*
		 * If both maxX-minx<threshold and maxY-minY<thredhold then we consider
		 * that stroke is done by just touching and hence it is called as Dot.
		 */
		boolean isDot() {
			// For example, x values 100.2 to 102.9 give 102-100=2, which is under 3; if y behaves
			// the same, the stroke is a dot. An empty list also counts as a dot.
			if (xRange < POINT_THRESHOLD && yRange < POINT_THRESHOLD) {
				return true;
			} else
				return false;
		}
	}

}
