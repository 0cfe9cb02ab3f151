/* Stand-in for tourguide.tourguide.Overlay (TourGuide, not served by the registry): the dimmed layer with a hole over the guided view. */
package tourguide.tourguide;

import android.view.animation.Animation;

public class Overlay {

    public enum Style {Circle, Rectangle}

    Animation enterAnimation;
    Animation exitAnimation;
    boolean disableClick;
    Style style = Style.Circle;

    public Overlay setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public Overlay setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    /** With true, touches on the dimmed layer (outside the hole) do not reach the views below. */
    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }
}
