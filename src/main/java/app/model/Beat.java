/*
 * Wraps one integer beat level and carries it through an Android Parcel as a single int. toString
 * prints only the number, and the comma-separated beat encoding in Preset relies on that.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Beat implements Parcelable {
    /**
     * The initial 2 never survives construction, because both constructors assign level.
     */
    private int level = 2;

    public Beat(int level) {
        this.level = level;
    }

    private Beat(Parcel in) {
        this.level = in.readInt();
    }

    public int getLevel() {
        return this.level;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return String.valueOf(this.level);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
    }

    public static final Creator<Beat> CREATOR = new Creator<Beat>() {
        public Beat createFromParcel(Parcel in) {
            return new Beat(in);
        }

        public Beat[] newArray(int size) {
            return new Beat[size];
        }
    };
}
