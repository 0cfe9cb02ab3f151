/* Stand-in for tourguide.tourguide.Sequence (TourGuide, not served by the registry): guides played one after another. */
package tourguide.tourguide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sequence {

    /** Overlay: a tap on the dimmed layer goes on to the next guide. */
    public enum ContinueMethod {Overlay}

    final List<TourGuide> guides = new ArrayList<>();
    ContinueMethod continueMethod = ContinueMethod.Overlay;
    Pointer defaultPointer;
    private int current = -1;

    TourGuide current() {
        return current >= 0 && current < guides.size() ? guides.get(current) : null;
    }

    /** Hides the guide on show and shows the next one, if any. */
    void next() {
        TourGuide shown = current();
        if (shown != null) shown.cleanUp();
        current++;
        TourGuide guide = current();
        if (guide == null) return;
        if (guide.pointer == null) guide.pointer = defaultPointer;
        guide.sequence = this;
        guide.playOn(guide.target);
    }

    public static class SequenceBuilder {
        private final Sequence sequence = new Sequence();

        public SequenceBuilder add(TourGuide... guides) {
            sequence.guides.addAll(Arrays.asList(guides));
            return this;
        }

        public SequenceBuilder setDefaultPointer(Pointer pointer) {
            sequence.defaultPointer = pointer;
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            sequence.continueMethod = continueMethod;
            return this;
        }

        public Sequence build() {
            return sequence;
        }
    }
}
