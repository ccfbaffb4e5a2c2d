/*
 * Checks that model objects keep their fields through Android Parcel round trips, and that beat
 * lists and click-sound codes convert the way the rest of the app expects. Each parcel test writes
 * an object, rewinds the parcel and reads it back through the class's CREATOR, so write and read
 * order must match field for field. The last test covers code lookup, where an unknown code falls
 * back to the classic strong sound.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void presetSurvivesParcelWithItsBeats() {
        Preset preset = new Preset("Waltz", 3, 4, 96, 0);
        preset.setId(7L);
        preset.setBeats(new ArrayList<>(Arrays.asList(new Beat(3), new Beat(1), new Beat(1))));
        Parcel parcel = Parcel.obtain();
        preset.writeToParcel(parcel, 0);
        // Rewinding is required: after writing, the read position sits at the end, so
        // createFromParcel would read nothing valid.
        parcel.setDataPosition(0);
        Preset back = Preset.CREATOR.createFromParcel(parcel);
        assertEquals(preset, back);
        assertEquals("Waltz", back.getName());
        assertEquals(96, back.getTempo());
        // Beats print as their levels, so the list's text shows that the order 3, 1, 1 from the
        // setter survived.
        assertEquals("[3, 1, 1]", back.getBeats().toString());
    }

    @Test
    public void beatsConverterRoundTripsLevels() {
        Preset.BeatsConverter converter = new Preset.BeatsConverter();
        // The encoded form is comma-separated levels: four numbers in give four beats, and
        // encoding them again gives the identical string.
        ArrayList<Beat> beats = converter.decodeBeats("3,2,1,3");
        assertEquals(4, beats.size());
        assertEquals("3,2,1,3", converter.encodeBeats(beats));
    }

    @Test
    public void soundSurvivesParcelWithItsState() {
        Sound sound = new Sound(ClickSound.STRONG_COLLIDER, ClickSound.WEAK_COLLIDER, 1.0f, 0.69f, "Collide",
                Sound.SoundState.TRIAL);
        sound.setDescription("/files/strong.wav");
        sound.setFileName("/files/weak.wav");
        Parcel parcel = Parcel.obtain();
        sound.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Sound back = Sound.CREATOR.createFromParcel(parcel);
        assertEquals(Sound.SoundState.TRIAL, back.getState());
        assertEquals("Collide", back.getName());
        assertEquals(ClickSound.STRONG_COLLIDER.getCode(), back.getStrongSoundId());
        assertEquals(ClickSound.WEAK_COLLIDER.getCode(), back.getWeakSoundId());
        // A zero tolerance demands the exact float, so pitch must come back with no conversion
        // loss.
        assertEquals(0.69f, back.getPitch(), 0f);
        assertEquals("/files/strong.wav", back.getDescription());
        assertEquals("/files/weak.wav", back.getFileName());
    }

    @Test
    public void clickSoundFoundByCodeAndUnknownCodeFallsBackToClassic() {
        assertEquals(ClickSound.WEAK_WOODBLOCK, ClickSound.lookup.findByCode(6));
        // Code 99 matches no entry, so the lookup returns STRONG_CLASSIC rather than null.
        assertEquals(ClickSound.STRONG_CLASSIC, ClickSound.lookup.findByCode(99));
        // The strong code 99 and weak code 6 resolve separately: the strong side to the classic
        // fallback, the weak side to the woodblock resource.
        Sound unknown = new Sound(99, 6, "Odd");
        assertEquals(ClickSound.STRONG_CLASSIC.getRawResId(), unknown.getStrongRawResId());
        assertEquals(org.calbetec.metronome.R.raw.weak_woodblock, unknown.getWeakRawResId());
    }
}
