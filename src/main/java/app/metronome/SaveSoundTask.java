/*
 * Copies one or two user-chosen audio files into app-private storage under random unused .wav
 * names, then inserts a USER Sound that points at the copies. onPreExecute and onPostExecute
 * report start and Result to the optional callback on the main thread. doInBackground copies the
 * strong file first and stores its path in the sound's description. It then either copies the weak
 * file and stores that path in fileName, or reuses the strong path with pitch 0.7. A failed step
 * returns a Result flagged failed with a short message and no sound; a full run carries the id
 * returned by the insert.
 */
package app.metronome;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import app.data.SoundRepository;
import app.model.ClickSound;
import app.model.Sound;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SaveSoundTask extends AsyncTask<Void, Void, SaveSoundTask.Result> {
    /**
     * One stateless helper shared by every task instance.
     */
    public static final FileHelper fileHelper = new FileHelper(null);
    private final Application application;
    private final Callback callback;
    /**
     * When false, no weak file is copied and the weak click reuses the strong copy.
     */
    private final boolean copyWeak;
    private final SoundRepository soundRepository;
    private final String strongFileName;
    private final String title;
    private final String weakFileName;

    public static final class FileHelper {
        private FileHelper() {
        }

        public FileHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Draws random longs until the name is not yet taken in the app's files directory. The
         * long may be negative, as in "-42.wav". The file itself is only created later, by
         * copyStream.
         */
        private final File generateFile(Application application) {
            while (true) {
                String str = new Random().nextLong() + ".wav";
                File fileStreamPath = application.getApplicationContext().getFileStreamPath(str);
                Intrinsics.checkNotNullExpressionValue(fileStreamPath, "application.applicationC\u2026t.getFileStreamPath(name)");
                if (!fileStreamPath.exists()) {
                    Log.d("SaveSoundAsyncTask", "generateFileName: " + fileStreamPath);
                    return fileStreamPath;
                }
            }
        }

        private final boolean delete(File file) {
            return file.delete();
        }

        private final boolean copyStream(File source, File target) throws IOException {
            Log.d("SaveSoundAsyncTask", "copyFile: " + source + " to " + target);
            // try-with-resources closes both streams even when a read or write throws. Opening the
            // output stream creates or truncates the target.
            try (FileInputStream fileInputStream = new FileInputStream(source);
                 FileOutputStream fileOutputStream = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // FileInputStream.read returns -1 at end of file, which ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
            // Reaching this point means the copy finished; any failure comes out as an IOException
            // instead of false.
            return true;
        }
    }

    public interface Callback {
        void onFinished(Result result);

        void onStarted();
    }

    /**
     * A fresh Result has soundId -1 until the insert sets it, failed false, an empty errorMessage
     * and no sound. filePath stays "".
     */
    public static final class Result {
        private long soundId = -1L;
        private boolean failed;
        private final String filePath = "";
        private String errorMessage = "";
        private Sound sound;

        public final long getSoundId() {
            return this.soundId;
        }

        public final String getErrorMessage() {
            return this.errorMessage;
        }

        public final String getFilePath() {
            return this.filePath;
        }

        public final Sound getSound() {
            return this.sound;
        }

        public final boolean isFailed() {
            return this.failed;
        }

        public final void setSoundId(long soundId) {
            this.soundId = soundId;
        }

        /**
         * Dropping the sound together with setting failed lets callers treat a null sound as the
         * failure case.
         */
        public final void setError(String str) {
            this.failed = true;
            this.errorMessage = str;
            this.sound = null;
        }

        public final void setSound(Sound sound) {
            this.sound = sound;
        }
    }

    public SaveSoundTask(Callback callback, String title, boolean copyWeak, String strongFileName, String weakFileName, Application application) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(strongFileName, "strongFileName");
        Intrinsics.checkNotNullParameter(weakFileName, "weakFileName");
        Intrinsics.checkNotNullParameter(application, "application");
        this.callback = callback;
        this.title = title;
        this.copyWeak = copyWeak;
        this.strongFileName = strongFileName;
        this.weakFileName = weakFileName;
        this.application = application;
        // Each task builds its own repository from the application for the insert at the end.
        this.soundRepository = new SoundRepository(application);
    }

    @Override // android.os.AsyncTask
    protected Result doInBackground(Void... voids) {
        String description;
        Intrinsics.checkNotNullParameter(voids, "voids");
        Result result = new Result();
        // The classic clicks and the title only seed the object. USER state is what makes
        // SoundPlayer load the clicks from the description and fileName paths instead of raw
        // resources.
        result.setSound(new Sound(ClickSound.STRONG_CLASSIC, ClickSound.WEAK_CLASSIC, this.title));
        Sound sound = result.getSound();
        if (sound != null) {
            sound.setState(Sound.SoundState.USER);
        }
        // The external storage path is only logged; the copies go to app-private storage through
        // getFileStreamPath.
        Log.d("SaveSoundAsyncTask", "doInBackground: " + Environment.getExternalStorageDirectory());
        FileHelper helper = fileHelper;
        try {
            File strongFile = helper.generateFile(this.application);
            if (helper.copyStream(new File(this.strongFileName), strongFile)) {
                Sound strongSound = result.getSound();
                if (strongSound != null) {
                    // The strong copy's absolute path is kept in description, and SoundPlayer
                    // loads the tick sound from that field.
                    strongSound.setDescription(strongFile.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            result.setError("Copy strong file");
            return result;
        }
        // Without a weak copy, fileName gets the same strong path and pitch 0.7. SoundPlayer loads
        // the accent from fileName and plays it at rate pitch, so the accent is the same file
        // played slower.
        if (!this.copyWeak) {
            Sound weakSound = result.getSound();
            if (weakSound != null) {
                Sound source = result.getSound();
                if (source == null) {
                    description = null;
                } else {
                    description = source.getDescription();
                }
                weakSound.setFileName(description);
            }
            Sound pitchSound = result.getSound();
            if (pitchSound != null) {
                pitchSound.setPitch(0.7f);
            }
        } else {
            try {
                File weakFile = helper.generateFile(this.application);
                // The weak copy gets its own fresh name, so both copies can coexist in the files
                // directory.
                if (helper.copyStream(new File(this.weakFileName), weakFile)) {
                    Sound weakSound = result.getSound();
                    if (weakSound != null) {
                        weakSound.setFileName(weakFile.getAbsolutePath());
                    }
                } else {
                    Sound strongSound = result.getSound();
                    if (helper.delete(new File(strongSound != null ? strongSound.getDescription() : null))) {
                        result.setError("");
                        return result;
                    }
                }
            } catch (IOException e) {
                // The strong copy made above is removed, so no file is left that no sound names.
                helper.delete(new File(result.getSound().getDescription()));
                result.setError("Copy weak file");
                return result;
            } catch (SecurityException e) {
                result.setError("Delete weak file");
                return result;
            }
        }
        // The insert runs on the background thread, and its return value is kept as the sound id.
        result.setSoundId(this.soundRepository.getSoundDao().insert(result.getSound()));
        return result;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread, so the callback may touch views. With no
        // callback, the result is simply dropped.
        Callback callback = this.callback;
        if (callback != null) {
            callback.onFinished(result);
        }
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        Callback callback = this.callback;
        // onStarted fires on the main thread before doInBackground begins.
        if (callback != null) {
            callback.onStarted();
        }
    }
}
