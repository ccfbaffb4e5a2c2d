// Stand-in for the internal device helpers of the User Messaging Platform consent SDK (obfuscated,
// called here as c3.z0_2): b() tells whether the device is an emulator (this stand-in says no), a()
// gives the hashed device id that test device ids are compared with.
package c3;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class z0_2 {
    private z0_2() {
    }

    public static boolean b() {
        return false;
    }

    public static String a(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format(Locale.US, "%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
