/*
 * Writes a short 16-bit mono PCM WAV holding an 880 Hz sine at 8000 Hz. It then registers the
 * length with Robolectric's metadata shadow, which answers only from metadata added for a data
 * source, so MediaMetadataRetriever reports that duration for the file's Uri.
 */
package org.calbetec.metronome.activities;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Makes small WAV files (one sine tone) and tells Robolectric's media reader their length. */
final class SoundFiles {
    private SoundFiles() {
    }

    static File wav(File folder, String name, int millis, Context context) throws IOException {
        int rate = 8000;
        // For 250 ms this gives 2000 samples and 4000 data bytes, so a 4044-byte buffer with the
        // 44-byte header.
        int samples = rate * millis / 1000;
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // fmt chunk: 16 bytes long, format 1 (PCM), 1 channel, byte rate of two bytes per sample,
        // block align 2, 16 bits.
        data.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        data.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            data.putShort((short) (Math.sin(2 * Math.PI * 880 * i / rate) * 12000));
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        return file;
    }
}
