package app.packages;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Reads installed packages from Android's PackageManager.
 */
public final class PackageLister {
    public final PackageManager packageManager;

    public PackageLister(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public ArrayList<PackageRecord> collectApps() {
        ArrayList<PackageRecord> apps = new ArrayList<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            apps.add(toRecord(info));
        }
        return apps;
    }

    // Null when the package is not installed
    public PackageRecord getAppInfo(String packageName) {
        try {
            return toRecord(packageManager.getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // The package's icon, or the default icon when it is not installed
    public Drawable loadIcon(String packageName) {
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }

    private PackageRecord toRecord(PackageInfo info) {
        PackageRecord record = new PackageRecord();
        record.packageName = info.packageName;
        record.versionName = info.versionName;
        record.versionCode = info.getLongVersionCode();
        ApplicationInfo app = info.applicationInfo;
        record.label = app == null ? info.packageName : String.valueOf(app.loadLabel(packageManager));
        record.system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return record;
    }
}
