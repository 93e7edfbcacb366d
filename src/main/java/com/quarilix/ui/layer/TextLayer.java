/*
 * Turns a string into a bitmap with StaticLayout and optionally blurs it. It draws the result
 * scaled into bounds around a stored center, rotated about that center and optionally tilted about
 * the X axis with a Camera. When blurRadius is 0, requestRender renders at once on the caller's
 * thread; otherwise it starts a worker thread. The rendering and renderPending flags, plus a
 * Handler message back to the thread that built the layer, keep worker renders one at a time and
 * fold requests made meanwhile into a single rerun. bounds is derived from the rendered bitmap's
 * size times the scale, so setTransform and applyFrom need a render to have run first.
 */
package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.view.View;

import com.imaging.filters.blur.BlurFilter;
import com.quarilix.ui.gesture.GestureHandler.TransformState;

public final class TextLayer extends Layer {
    private Paint bitmapPaint;
    private Paint borderPaint;
    private float centerX;
    private float centerY;
    int canvasHeight;
    int canvasWidth;
    int maxWidth;
    private int[] pixels;
    private Bitmap renderedBitmap;
    private float rotation;
    private float scaleX;
    private Rect srcRect;
    private boolean showBorder;
    private Bitmap textureBitmap;
    private View view;
    private Layout.Alignment alignment;
    public Rect bounds;
    private int tiltAngle;
    public String text;
    private int textColor;
    private int textSize;
    public Typeface typeface;
    private int letterSpacing = 0;
    private float lineSpacing = 1.0f;
    private int alpha = 255;
    private int blurRadius = 0;
    /**
     * True from the moment a worker render is requested until its handler message is handled; it
     * keeps a second worker from starting.
     */
    boolean rendering;
    /**
     * Set by every request and cleared when a worker render starts, so a request made during a
     * render is replayed by RenderCallback.
     */
    boolean renderPending;
    /**
     * Created in the constructor with the constructing thread's Looper, so RenderCallback runs on
     * that thread; creating a Handler on a thread without a Looper fails.
     */
    Handler renderHandler;

    final class RenderTask implements Runnable {
        @Override
        public final void run() {
            TextLayer.this.rendering = true;
            // Cleared before rendering, so any request arriving while render runs sets it again
            // and is picked up afterwards.
            TextLayer.this.renderPending = false;
            TextLayer.this.render();
            // Posts back to the handler's thread, which clears rendering and redraws the view.
            TextLayer.this.renderHandler.sendEmptyMessage(0);
        }
    }

    class RenderCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message msg) {
            TextLayer.this.rendering = false;
            // A pending request is rerun only while blurRadius is still non-zero.
            if (TextLayer.this.renderPending && TextLayer.this.blurRadius != 0) {
                TextLayer.this.requestRender();
            }
            if (TextLayer.this.blurRadius != 0) {
                TextLayer.this.view.invalidate();
            }
            return true;
        }
    }

    private SpannableString buildText(String text) {
        // With no letter spacing the text is used as it is.
        if (this.letterSpacing == 0) {
            return new SpannableString(text);
        }
        if (text == null) {
            return null;
        }
        // Upper-cases the text and puts a scaled non-breaking space between the characters
        StringBuilder spaced = new StringBuilder();
        // For "abc" this gives five characters with separators at indices 1 and 3, which the span
        // loop below reaches by stepping j += 2.
        for (int i = 0; i < text.length(); i++) {
            spaced.append(("" + text.charAt(i)).toUpperCase());
            if (i + 1 < text.length()) {
                spaced.append((char) 160);
            }
        }
        SpannableString finalText = new SpannableString(spaced.toString());
        // A single character has no separator, so no span is set.
        if (spaced.toString().length() > 1) {
            for (int j = 1; j < spaced.toString().length(); j += 2) {
                // Integer division: letterSpacing 1 gives scale 1, 2 gives 1, and 3 gives 2.
                finalText.setSpan(new ScaleXSpan((this.letterSpacing + 1) / 2), j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return finalText;
    }

    private boolean setTransform(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
        // Half extents come from the rendered bitmap. A 200 by 100 bitmap at scale 1.5 centered on
        // (300, 400) gives w 150, h 75 and bounds (150, 325, 450, 475), with coordinates truncated
        // to int.
        float w = this.renderedBitmap.getWidth() * scaleX / 2.0f;
        float h = this.renderedBitmap.getHeight() * scaleY / 2.0f;
        this.centerX = centerX;
        this.centerY = centerY;
        // Only scaleX is stored, so scaleY shapes this bounds only, and the next render rebuilds a
        // uniform scale from scaleX.
        this.scaleX = scaleX;
        this.rotation = rotation;
        this.bounds.set((int) (centerX - w), (int) (centerY - h), (int) (w + centerX), (int) (h + centerY));
        return true;
    }

    public final void requestRender() {
        this.renderPending = true;
        // With blur, the work goes to a worker thread and this returns at once; a request made
        // while a worker runs only marks renderPending.
        if (this.blurRadius > 0) {
            if (!this.rendering) {
                // Set here as well, so a second request before the worker starts waits for it.
                this.rendering = true;
                new Thread(new RenderTask()).start();
                return;
            }
            return;
        }
        render();
    }

    final void render() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(this.typeface);
        // The size is offset by 80 px, so the default textSize of 40 renders at 120 px.
        textPaint.setTextSize(this.textSize + 80);
        textPaint.setAntiAlias(true);
        // A texture, when set, fills the glyphs with a repeating shader instead of the plain
        // color; the alpha applies to either.
        if (this.textureBitmap != null) {
            textPaint.setShader(new BitmapShader(this.textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            textPaint.setColor(this.textColor);
        }
        textPaint.setAlpha(this.alpha);
        // Placeholder shown while text is null or empty.
        String renderText = "TAP TO EDIT TEXT";
        if (!(this.text == null || this.text.isEmpty())) {
            renderText = this.text;
        }
        // maxWidth sets the layout width and so the bitmap width, so it must be positive before
        // rendering. A lineSpacing above 1 maps to a multiplier of 1 + lineSpacing / 8, so 2 gives
        // 1.25; any other value gives 1.
        Layout layout = new StaticLayout(buildText(renderText), textPaint, this.maxWidth, this.alignment, this.lineSpacing > 1.0f ? 1.0f + this.lineSpacing / 8.0f : 1.0f, 1.0f, false);
        Bitmap textBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.setDensity(40);
        layout.draw(canvas);
        Bitmap newBitmap = textBitmap;
        if (this.blurRadius > 0) {
            int width = textBitmap.getWidth();
            int height = textBitmap.getHeight();
            // The blur radius scales with the shorter side: a 500 by 200 bitmap gives 200 / 25 =
            // 8, which blurRadius 3 turns into 24.
            int radius = (width < height ? width : height) / 25;
            int[] newPixels = new int[(textBitmap.getWidth() * textBitmap.getHeight())];
            textBitmap.getPixels(newPixels, 0, textBitmap.getWidth(), 0, 0, textBitmap.getWidth(), textBitmap.getHeight());
            // pixels holds the unblurred pixels until filter returns the blurred array, which
            // replaces it and backs the new bitmap.
            this.pixels = newPixels;
            BlurFilter blur = new BlurFilter();
            blur.centerX = 0.5f;
            blur.centerY = 0.5f;
            blur.setRadius(radius * this.blurRadius);
            blur.strength = 1.5f;
            this.pixels = blur.filter(this.pixels, width, height);
            newBitmap = Bitmap.createBitmap(this.pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        }
        this.renderedBitmap = newBitmap;
        this.srcRect.set(0, 0, this.renderedBitmap.getWidth(), this.renderedBitmap.getHeight());
        float cx = 0.5f * this.canvasWidth;
        float cy = 0.5f * this.canvasHeight;
        // A center of exactly 0 counts as unset and falls back to the canvas center.
        if (this.centerX != 0.0f) {
            cx = this.centerX;
        }
        if (this.centerY != 0.0f) {
            cy = this.centerY;
        }
        // Recomputes bounds for the new bitmap size with the current center, scale and rotation.
        setTransform(cx, cy, this.scaleX, this.scaleX, this.rotation);
        // Both paints are rebuilt on every render.
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        // Grey, drawn as 10px dashes and 10px gaps with a phase of 5.
        this.borderPaint.setColor(Color.GRAY);
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 5.0f));
    }

    @Override
    public final float getOffsetX() {
        return this.centerX;
    }

    @Override
    public final float getOffsetY() {
        return this.centerY;
    }

    @Override
    public final float getScale() {
        return this.scaleX;
    }

    @Override
    public final float getAngle() {
        return this.rotation;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.renderedBitmap != null) {
            // Rotation is kept in radians and converted to degrees for Canvas; translating around
            // the rotate call pivots it on the bounds center.
            float cx = (this.bounds.right + this.bounds.left) / 2.0f;
            float cy = (this.bounds.top + this.bounds.bottom) / 2.0f;
            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate((180.0f * this.rotation) / (float) Math.PI);
            canvas.translate(-cx, -cy);
            if (this.tiltAngle > 0) {
                Camera camera = new Camera();
                camera.save();
                // The inherited matrix is reused here as scratch space for the Camera transform.
                if (this.matrix == null) {
                    this.matrix = new Matrix();
                }
                camera.rotateX(this.tiltAngle);
                camera.getMatrix(this.matrix);
                // The pre and post translations move the tilt pivot to the bounds center, computed
                // with integer halves.
                this.matrix.preTranslate(-(this.bounds.left + this.bounds.width() / 2), -(this.bounds.top + this.bounds.height() / 2));
                this.matrix.postTranslate(this.bounds.left + this.bounds.width() / 2, this.bounds.top + this.bounds.height() / 2);
                canvas.concat(this.matrix);
                camera.restore();
            }
            canvas.drawBitmap(this.renderedBitmap, this.srcRect, this.bounds, this.bitmapPaint);
            // The border and delete button are drawn inside the same transform, so they rotate and
            // tilt with the text.
            if (this.showBorder) {
                Rect rect = new Rect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
                canvas.drawRect(rect, this.borderPaint);
                drawDeleteButton(canvas, rect);
            }
            // Captured before restore, so the stored matrix includes the rotation and tilt applied
            // above.
            this.matrix = canvas.getMatrix();
            canvas.restore();
        }
    }

    @Override
    public final void setSelected(boolean selected) {
        this.showBorder = selected;
    }

    @Override
    public final boolean contains(float x, float y) {
        // Touch coordinates are truncated to int and mapped by mapToLayer before being tested
        // against the untransformed bounds.
        Point pt = mapToLayer(new Point((int) x, (int) y));
        return this.bounds.contains(pt.x, pt.y);
    }

    @Override
    public final boolean applyFrom(TransformState transformState, int flag, boolean keepPos) {
        // keepPos keeps the current center. Bit value 2 of flag selects separate X and Y scales:
        // flag 3 uses them, while flag 1 uses the uniform getScale.
        return setTransform(keepPos ? this.centerX : transformState.centerX, keepPos ? this.centerY : transformState.centerY, (flag & 2) != 0 ? transformState.getScaleX() : transformState.getScale(), (flag & 2) != 0 ? transformState.getScaleY() : transformState.getScale(), transformState.getAngle());
    }

    public TextLayer(Bitmap deleteIcon, View view) {
        super(deleteIcon);
        this.bounds = new Rect();
        this.textSize = 40;
        this.srcRect = new Rect();
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        this.tiltAngle = 0;
        this.showBorder = false;
        this.centerX = 0.0f;
        this.centerY = 0.0f;
        this.scaleX = 1.0f;
        this.rotation = 0.0f;
        this.typeface = null;
        this.textColor = Color.BLACK;
        this.text = "";
        this.rendering = false;
        // No bitmap exists until the first render, so draw does nothing before then.
        this.renderPending = true;
        this.renderHandler = new Handler(new RenderCallback());
        this.view = view;
    }
}
