/*
 * Answers questions about installed packages and the current caller by forwarding to the Context
 * and its PackageManager, and holds no state beyond that Context. Lookup methods pass a package
 * name straight through and let PackageManager.NameNotFoundException reach the caller when the
 * package is not installed. The two identity checks pick a path by platform version.
 * isInstantCaller separates a call from this app's own uid from a call by another uid.
 * isPackageOfUid uses AppOpsManager on KitKat and later, and searches the uid's package list
 * before that.
 */
package app.packageinfo;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PackageQuery {

    protected final Context context;



    public PackageQuery(Context context) {
        this.context = context;
    }



    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. During an IPC call it checks
     * the caller; otherwise it checks this app.
     */
    public int checkCallingOrSelfPermission (final String permission) {
        return this.context.checkCallingOrSelfPermission(permission);
    }



    public int checkPackagePermission (final String permission, final String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }



    public ApplicationInfo getAppInfo (final String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }



    public java.lang.CharSequence getAppLabel (final String packageName) throws PackageManager.NameNotFoundException {
        // Looks up ApplicationInfo with flags 0 first, so a missing package throws before any
        // label is resolved.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }



    public Pair<java.lang.CharSequence, Drawable> getAppLabelAndIcon (final String packageName) throws PackageManager.NameNotFoundException {
        // A single ApplicationInfo lookup feeds both the label and the icon.
        final ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(this.context.getPackageManager().getApplicationLabel(ai), this.context.getPackageManager().getApplicationIcon(ai));
    }



    public PackageInfo getPackageInfo (final String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }



    public boolean isInstantCaller () {
        // When the calling uid equals this process's uid, as it does outside an IPC call, the
        // question concerns this app itself.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantApps.isInstantApp(this.context);
        }
        // Resolving another uid to a package and calling PackageManager.isInstantApp(String) need
        // Android O. On older versions, and when the uid has no name, a foreign caller is reported
        // as not instant.
        if (PlatformVersion.isAtLeastO()) {
            final String packageName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return this.context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }



    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid (final int uid, final String targetPackageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                final AppOpsManager opsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
                if (opsManager != null) {
                    // checkPackage throws SecurityException when the package does not belong to
                    // uid, so reaching the return means that it does.
                    opsManager.checkPackage(uid, targetPackageName);
                    return true;
                }
                // A missing AppOpsManager is raised as a NullPointerException, which the catch
                // below does not intercept.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            } catch (final SecurityException e) {
                return false;
            }
        }
        else {
            final PackageManager pm = this.context.getPackageManager();
            String[] packagesForCaller = pm.getPackagesForUid(uid);
            // Before KitKat the uid's package list is searched by exact name; a null name or an
            // unknown uid gives false.
            if(targetPackageName != null && packagesForCaller != null) {
                for (int i = 0; i < packagesForCaller.length; i++) {
                    if (targetPackageName.equals(packagesForCaller[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



}
