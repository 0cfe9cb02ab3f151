/*
 * Stand-in for tourguide.tourguide.TourGuide (TourGuide, not served by the registry): dims the
 * activity except a hole over the guided view, marks that view with the pointer's dot and shows the
 * tool tip beside it; touches in the hole reach the view. Only the members the app calls.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {

    /**
     * Only Click exists in this stub; the library's enum also has horizontal and vertical swipe
     * techniques.
     */
    public enum Technique {Click}

    private final Activity activity;
    Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay = new Overlay();
    View target;
    Sequence sequence;
    private GuideView guideView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored in this stub, whereas the library stores it and uses it to choose
     * how the pointer is animated.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Keeps the view to guide for a Sequence, which shows it later. */
    public TourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    public TourGuide playOn(View target) {
        this.target = target;
        // after layout, so that the target has its place on screen
        target.post(() -> {
            if (guideView != null || activity.isFinishing()) return;
            guideView = new GuideView(activity);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (overlay.enterAnimation != null) guideView.startAnimation(overlay.enterAnimation);
        });
        return this;
    }

    public TourGuide playInSequence(Sequence sequence) {
        this.sequence = sequence;
        sequence.next();
        return this;
    }

    /** Removes the guide on show (for a sequence, its current guide). */
    public void cleanUp() {
        TourGuide current = sequence == null ? null : sequence.current();
        if (current != null && current != this) {
            current.cleanUp();
            return;
        }
        final GuideView view = guideView;
        guideView = null;
        if (view == null) return;
        ViewGroup decor = (ViewGroup) view.getParent();
        if (overlay.exitAnimation != null) {
            view.startAnimation(overlay.exitAnimation);
            view.postDelayed(() -> decor.removeView(view), overlay.exitAnimation.getDuration());
        } else {
            decor.removeView(view);
        }
    }

    private class GuideView extends FrameLayout {
        private final RectF hole = new RectF();
        private final Path holePath = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context) {
            super(context);
            setWillNotDraw(false);
            int[] at = new int[2];
            target.getLocationInWindow(at);
            float pad = 8 * getResources().getDisplayMetrics().density;
            hole.set(at[0] - pad, at[1] - pad, at[0] + target.getWidth() + pad, at[1] + target.getHeight() + pad);
            if (overlay.style == Overlay.Style.Circle) {
                float radius = Math.max(hole.width(), hole.height()) / 2;
                holePath.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
                hole.set(hole.centerX() - radius, hole.centerY() - radius, hole.centerX() + radius, hole.centerY() + radius);
            } else {
                holePath.addRect(hole, Path.Direction.CW);
            }
            if (toolTip != null) {
                SpannableStringBuilder text = new SpannableStringBuilder();
                if (toolTip.title != null) {
                    text.append(toolTip.title, new StyleSpan(Typeface.BOLD), 0);
                    if (toolTip.description != null) text.append('\n');
                }
                if (toolTip.description != null) text.append(toolTip.description);
                TextView tip = new TextView(context);
                tip.setText(text);
                tip.setTextColor(Color.BLACK);
                tip.setBackgroundColor(Color.WHITE);
                tip.setPadding((int) pad * 2, (int) pad, (int) pad * 2, (int) pad);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                if ((toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                    lp.gravity |= Gravity.BOTTOM;
                    lp.bottomMargin = (int) (context.getResources().getDisplayMetrics().heightPixels - hole.top + pad);
                } else {
                    lp.topMargin = (int) (hole.bottom + pad);
                }
                addView(tip, lp);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.clipOutPath(holePath);
            canvas.drawColor(0x99000000);
            canvas.restore();
            if (pointer != null) {
                paint.setColor(pointer.color);
                canvas.drawCircle(hole.centerX(), hole.centerY(), 10 * getResources().getDisplayMetrics().density, paint);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (hole.contains(event.getX(), event.getY()) || !overlay.disableClick) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_UP && sequence != null) sequence.next();
            return true;
        }
    }
}
