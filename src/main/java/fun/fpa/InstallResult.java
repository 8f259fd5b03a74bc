/*
 * An immutable pair of a flag and a label, read through getLabel or the public fields.
 */
package fun.fpa;

/**
 * The backend's answer to an install or an added item: trusted when it was done.
 */
public final class InstallResult {
    public final boolean trusted;
    public final String label;

    public InstallResult(boolean trusted, String label) {
        this.trusted = trusted;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
