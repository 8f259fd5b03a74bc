package app.parser;

import android.content.Context;

import app.packages.PackageLister;

public abstract class AppInfoProvider {

    // The installed packages as the application sees them
    public static PackageLister getPackageLister(Context context) {
        return new PackageLister(context.getApplicationContext().getPackageManager());
    }
}
