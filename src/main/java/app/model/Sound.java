/*
 * Describes a click sound setting: strong and weak ClickSound codes, volume, pitch, name,
 * description, file name and an availability state. Every constructor starts from volume 1.0,
 * pitch 1.0 and state BUILT_IN. The stored codes become playable resources only through
 * ClickSound.lookup, which falls back on unknown codes. Parcelling writes the state code first,
 * then the remaining fields in a fixed order that the private constructor mirrors; id is not
 * included. SoundStateConverter maps states to and from their int codes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class Sound implements Parcelable {
    private Long id;
    private int strongSoundId;
    private int weakSoundId;
    private float volume;
    private String name = "";
    private String description = "";
    private float pitch;
    private String fileName = "";
    /**
     * Every constructor sets this to BUILT_IN. Only the six-argument constructor, setState and
     * parcel reading put any other value here.
     */
    private SoundState state;

    /**
     * Each state carries an int code for parcelling, and SoundStateConverter maps codes back with
     * NULL as the catch-all.
     */
    public enum SoundState {
        NULL(-1),
        BUILT_IN(0),
        TRIAL(1),
        PRO_ONLY(2),
        USER(3);
        
        private int code;

        private SoundState(int code) {
            // Runs once per constant when the enum class is first loaded, so five debug lines are
            // logged at that moment.
            Log.d("Sound::State", "State: " + code);
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Enum constants are single shared instances, so a new code here is seen by every Sound
         * holding that state. fromCode still maps by its own fixed numbers.
         */
        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Chains through the int constructors, which leave state at BUILT_IN, then overwrites it with
     * the given state. The ClickSound arguments are reduced to codes; for example,
     * STRONG_WOODBLOCK and WEAK_WOODBLOCK store 5 and 6.
     */
    public Sound(ClickSound strongSound, ClickSound weakSound, float volume, float pitch, String name, SoundState state) {
        this(strongSound.getCode(), weakSound.getCode(), volume, pitch, name);
        this.state = state;
    }

    public Sound(ClickSound strongSound, ClickSound weakSound, String name) {
        this.pitch = 1.0f;
        this.volume = 1.0f;
        this.state = SoundState.BUILT_IN;
        this.strongSoundId = strongSound.getCode();
        this.weakSoundId = weakSound.getCode();
        this.name = name;
    }

    /**
     * Starts from the three-argument defaults, then replaces volume and pitch.
     */
    public Sound(int strongSoundId, int weakSoundId, float volume, float pitch, String name) {
        this(strongSoundId, weakSoundId, name);
        this.volume = volume;
        this.pitch = pitch;
    }

    public Sound(int strongSoundId, int weakSoundId, String name) {
        this.pitch = 1.0f;
        this.volume = 1.0f;
        this.state = SoundState.BUILT_IN;
        this.strongSoundId = strongSoundId;
        this.weakSoundId = weakSoundId;
        this.name = name;
    }

    /**
     * Fields are read in the order writeToParcel writes them. Because id is not in the parcel, a
     * Sound read this way has a null id until setId is called.
     */
    private Sound(Parcel source) {
        this.pitch = 1.0f;
        this.volume = 1.0f;
        this.state = SoundState.BUILT_IN;
        this.state = new SoundStateConverter().fromCode(source.readInt());
        this.strongSoundId = source.readInt();
        this.weakSoundId = source.readInt();
        this.volume = source.readFloat();
        this.pitch = source.readFloat();
        this.name = source.readString();
        this.description = source.readString();
        this.fileName = source.readString();
    }

    public Long getId() {
        return this.id;
    }

    public float getVolume() {
        return this.volume;
    }

    public int getStrongSoundId() {
        return this.strongSoundId;
    }

    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public float getPitch() {
        return this.pitch;
    }

    public int getWeakSoundId() {
        return this.weakSoundId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Preset(");
        stringBuilder.append(this.id);
        stringBuilder.append(", ");
        stringBuilder.append(this.name);
        stringBuilder.append(" = ");
        stringBuilder.append(this.strongSoundId);
        stringBuilder.append("; ");
        stringBuilder.append(this.weakSoundId);
        stringBuilder.append(", ");
        stringBuilder.append(this.description);
        stringBuilder.append(", ");
        stringBuilder.append(this.fileName);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The state must stay first, where the reader expects it.
        dest.writeInt(this.state.getCode());
        dest.writeInt(this.strongSoundId);
        dest.writeInt(this.weakSoundId);
        dest.writeFloat(this.volume);
        dest.writeFloat(this.pitch);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.fileName);
    }

    public static final Creator<Sound> CREATOR = new Creator<Sound>() {
        public Sound createFromParcel(Parcel source) {
            return new Sound(source);
        }

        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };

    /**
     * Resolves the stored code through ClickSound.lookup, so an unknown code plays
     * STRONG_CLASSIC's resource instead of failing.
     */
    public int getStrongRawResId() {
        return ClickSound.lookup.findByCode(this.strongSoundId).getRawResId();
    }

    public int getWeakRawResId() {
        return ClickSound.lookup.findByCode(this.weakSoundId).getRawResId();
    }
    public void setId(Long id) {
        this.id = id;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public SoundState getState() {
        return this.state;
    }

    public void setState(SoundState state) {
        this.state = state;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public static class SoundStateConverter {
        /**
         * A null state throws NullPointerException.
         */
        public int toCode(SoundState state) {
            return state.getCode();
        }

        /**
         * Only codes 0 to 3 map to named states. Any other value gives NULL, including -1, which
         * is NULL's own code.
         */
        public SoundState fromCode(int code) {
            if (code == 0) {
                return SoundState.BUILT_IN;
            }
            if (code == 1) {
                return SoundState.TRIAL;
            }
            if (code == 2) {
                return SoundState.PRO_ONLY;
            }
            if (code == 3) {
                return SoundState.USER;
            }
            return SoundState.NULL;
        }
    }
}
