/*
 * Lists the built-in click sounds as strong/weak pairs and ties each one to a numeric code and an
 * Android raw audio resource. Sound stores only these codes. Callers turn a code back into a
 * constant through the shared lookup object, then ask that constant for its resource id. Codes run
 * from 1 to 26, odd for the strong and even for the weak member of each pair.
 */
package app.model;

import kotlin.NoWhenBranchMatchedException;

import org.calbetec.metronome.R;

public enum ClickSound {
    STRONG_CLASSIC(1),
    WEAK_CLASSIC(2),
    STRONG_PULSE(3),
    WEAK_PULSE(4),
    STRONG_WOODBLOCK(5),
    WEAK_WOODBLOCK(6),
    STRONG_COLLIDER(7),
    WEAK_COLLIDER(8),
    STRONG_GENTLE(9),
    WEAK_GENTLE(10),
    STRONG_TRIANGLE(11),
    WEAK_TRIANGLE(12),
    STRONG_SINUS(13),
    WEAK_SINUS(14),
    STRONG_MECHANICAL(15),
    WEAK_MECHANICAL(16),
    STRONG_PULSE_2(17),
    WEAK_PULSE_2(18),
    STRONG_HI_HAT(19),
    WEAK_HI_HAT(20),
    STRONG_SQUARE(21),
    WEAK_SQUARE(22),
    STRONG_SAW(23),
    WEAK_SAW(24),
    STRONG_DRUM(25),
    WEAK_DRUM(26);
    /**
     * This is the only instance, since the lookup's constructor is private, so callers reach
     * findByCode through this field.
     */
    public static final ClickSoundLookup lookup = new ClickSoundLookup();

    /**
     * Each code must stay unique, because findByCode returns the first constant whose code
     * matches.
     */
    private final int code;


    public static final class ClickSoundLookup {
        private ClickSoundLookup() {
        }

        // Unknown codes fall back to STRONG_CLASSIC.
        public final ClickSound findByCode(int code) {
            // Scans in declaration order. For code 8 it passes STRONG_CLASSIC through
            // STRONG_COLLIDER and stops at WEAK_COLLIDER. For code 0 or 27 it runs off the end,
            // sets clickSound to null, and the fallback below applies.
            ClickSound clickSound;
            ClickSound[] values = ClickSound.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    clickSound = values[i];
                    if (ClickSound.codeOf(clickSound) == code) {
                        break;
                    }
                    i++;
                } else {
                    clickSound = null;
                    break;
                }
            }
            return clickSound == null ? STRONG_CLASSIC : clickSound;
        }
    }

    private ClickSound(int code) {
        this.code = code;
    }


    public final int getCode() {
        return this.code;
    }

    /**
     * Static form of getCode, used by the lookup loop; a null argument throws
     * NullPointerException.
     */
    public static final int codeOf(ClickSound clickSound) {
        return clickSound.code;
    }

    /**
     * Sound calls this through getStrongRawResId and getWeakRawResId after resolving its stored
     * codes.
     */
    public final int getRawResId() {
        switch (this) {
            case STRONG_CLASSIC:
                return R.raw.strong_classic;
            case WEAK_CLASSIC:
                return R.raw.weak_classic;
            case STRONG_PULSE:
                return R.raw.strong_pulse;
            case WEAK_PULSE:
                return R.raw.weak_pulse;
            case STRONG_WOODBLOCK:
                return R.raw.strong_woodblock;
            case WEAK_WOODBLOCK:
                return R.raw.weak_woodblock;
            case STRONG_COLLIDER:
                return R.raw.strong_collider;
            case WEAK_COLLIDER:
                return R.raw.weak_collider;
            case STRONG_GENTLE:
                return R.raw.strong_gentle;
            case WEAK_GENTLE:
                return R.raw.weak_gentle;
            case STRONG_TRIANGLE:
                return R.raw.strong_triangle;
            case WEAK_TRIANGLE:
                return R.raw.weak_triangle;
            case STRONG_SINUS:
                return R.raw.strong_sinus;
            case WEAK_SINUS:
                return R.raw.weak_sinus;
            case STRONG_MECHANICAL:
                return R.raw.strong_mechanical_monotone;
            case WEAK_MECHANICAL:
                return R.raw.strong_mechanical_monotone;
            case STRONG_PULSE_2:
                return R.raw.strong_pulse2;
            case WEAK_PULSE_2:
                return R.raw.weak_pulse2;
            case STRONG_HI_HAT:
                return R.raw.strong_hihat;
            case WEAK_HI_HAT:
                return R.raw.weak_hihat;
            case STRONG_SQUARE:
                return R.raw.strong_square;
            case WEAK_SQUARE:
                return R.raw.weak_square;
            case STRONG_SAW:
                return R.raw.strong_saw;
            case WEAK_SAW:
                return R.raw.weak_saw;
            case STRONG_DRUM:
                return R.raw.strong_drum;
            case WEAK_DRUM:
                return R.raw.weak_drum;
            // Every constant has a case above, so this branch is reached only if a constant is
            // added without one; it throws Kotlin's exception for an unmatched when branch.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
