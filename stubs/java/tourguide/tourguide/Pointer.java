/* Stand-in for tourguide.tourguide.Pointer (TourGuide, not served by the registry): the dot drawn on the guided view. */
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {
    int color = Color.WHITE;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }
}
