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
        parcel.setDataPosition(0);
        Preset back = Preset.CREATOR.createFromParcel(parcel);
        assertEquals(preset, back);
        assertEquals("Waltz", back.getName());
        assertEquals(96, back.getTempo());
        assertEquals("[3, 1, 1]", back.getBeats().toString());
    }

    @Test
    public void beatsConverterRoundTripsLevels() {
        Preset.BeatsConverter converter = new Preset.BeatsConverter();
        ArrayList<Beat> beats = converter.decodeBeats("3,2,1,3");
        assertEquals(4, beats.size());
        assertEquals("3,2,1,3", converter.encodeBeats(beats));
    }
}
