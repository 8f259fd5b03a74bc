/*
 * Holds the repository entries whose tags name one installed package, together with that package's
 * record.
 */
package app.repo.dialog;

import app.packages.PackageRecord;

import java.util.ArrayList;

public final class RepoGroup {
	public ArrayList items;
	public PackageRecord tag;
}
