/*
 * Holds one metronome preset: an optional id, a name, beats per bar, note value, tempo, swing and
 * an ordered list of Beat levels. It crosses process boundaries as a Parcel, with fields written
 * and read in one fixed order. BeatsConverter turns the beat list into a comma-separated text form
 * and back, using Beat's plain numeric toString. Equality looks only at id, beatsPerBar, noteValue
 * and swing.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class Preset implements Parcelable {
    private Long id;
    private int beatsPerBar;

    /**
     * Builds the default preset: every numeric field is 1, the name is empty, id stays null and
     * the bar holds four beats with levels 3, 2, 1, 3.
     */
    public Preset() {
        this.beats = new ArrayList();
        this.name = "";
        this.beatsPerBar = 1;
        this.noteValue = 1;
        this.tempo = 1;
        this.swing = 1;
        this.beats.add(new Beat(3));
        this.beats.add(new Beat(2));
        this.beats.add(new Beat(1));
        this.beats.add(new Beat(3));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value. beats is created first so readList has a list to fill.
     */
    private Preset(Parcel in) {
        this.beats = new ArrayList();
        this.id = Long.valueOf(in.readLong());
        this.name = in.readString();
        this.beatsPerBar = in.readInt();
        this.noteValue = in.readInt();
        this.tempo = in.readInt();
        this.swing = in.readInt();
        in.readList(this.beats, Beat.class.getClassLoader());
    }

    /**
     * Stores beatLength as noteValue and speed as tempo. The beat list always gets the same 3, 2,
     * 1, 3 pattern, whatever beatsPerBar is.
     */
    public Preset(String name, int beatsPerBar, int beatLength, int speed, int swing) {
        this.beats = new ArrayList();
        this.name = name;
        this.beatsPerBar = beatsPerBar;
        this.noteValue = beatLength;
        this.tempo = speed;
        this.swing = swing;
        this.beats.add(new Beat(3));
        this.beats.add(new Beat(2));
        this.beats.add(new Beat(1));
        this.beats.add(new Beat(3));
    }

    public ArrayList<Beat> getBeats() {
        return this.beats;
    }

    public int getNoteValue() {
        return this.noteValue;
    }

    public int getBeatsPerBar() {
        return this.beatsPerBar;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Two presets are equal when their ids match (two null ids count as equal) and beatsPerBar,
     * noteValue and swing match; name, tempo and beats are ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Preset.class != obj.getClass()) {
            return false;
        }
        Preset preset = (Preset) obj;
        boolean sameId = this.id == null ? preset.id == null : this.id.equals(preset.id);
        if (sameId && this.beatsPerBar == preset.beatsPerBar && this.noteValue == preset.noteValue && this.swing == preset.swing) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 in place of a missing id, so callers always get a non-null Long.
     */
    public Long getIdOrDefault() {
        Long l = this.id;
        return l == null ? Long.valueOf(-1) : l;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Preset(");
        stringBuilder.append(this.id);
        stringBuilder.append(", ");
        stringBuilder.append(this.name);
        stringBuilder.append(", ");
        stringBuilder.append(this.beatsPerBar);
        stringBuilder.append(", ");
        stringBuilder.append(this.noteValue);
        stringBuilder.append(", ");
        stringBuilder.append(this.beats.toString());
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * id must be set before parcelling, because a null id throws NullPointerException when
     * longValue is called.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id.longValue());
        dest.writeString(this.name);
        dest.writeInt(this.beatsPerBar);
        dest.writeInt(this.noteValue);
        dest.writeInt(this.tempo);
        dest.writeInt(this.swing);
        dest.writeList(this.beats);
    }

    public static final Creator<Preset> CREATOR = new Creator<Preset>() {
        public Preset createFromParcel(Parcel in) {
            return new Preset(in);
        }

        public Preset[] newArray(int size) {
            return new Preset[size];
        }
    };
    private ArrayList<Beat> beats;
    private int noteValue;
    private String name = "";
    private int swing;
    private int tempo;
    public void setBeats(ArrayList<Beat> beats) {
        this.beats = beats;
    }

    public void setNoteValue(int noteValue) {
        this.noteValue = noteValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBeatsPerBar(int beatsPerBar) {
        this.beatsPerBar = beatsPerBar;
    }

    public int getTempo() {
        return this.tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public int getSwing() {
        return this.swing;
    }

    public void setSwing(int swing) {
        this.swing = swing;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdValue(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Converts a beat list to and from a single comma-separated string of levels.
     */
    public static class BeatsConverter {
        /**
         * TextUtils.join uses each Beat's toString, so levels 3, 2, 1, 3 become "3,2,1,3" and an
         * empty list gives an empty string.
         */
        public String encodeBeats(ArrayList<Beat> beats) {
            return TextUtils.join(",", beats);
        }

        /**
         * Parses each comma-separated piece as an int level, so "3,2,1,3" yields four beats. An
         * empty string splits into one empty piece, and parseInt then throws
         * NumberFormatException, as it does for any non-numeric piece.
         */
        public ArrayList<Beat> decodeBeats(String beatsStr) {
            ArrayList<Beat> beats = new ArrayList();
            for (String it : beatsStr.split(",")) {
                beats.add(new Beat(Integer.parseInt(it)));
            }
            return beats;
        }
    }
}
