package app.packages;

/**
 * What the package manager tells of one installed package.
 */
public final class PackageRecord {
    public String label;
    public String packageName;
    public String versionName;
    public long versionCode;
    public boolean system;
}
