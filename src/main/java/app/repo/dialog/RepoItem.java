/*
 * A plain holder for one repository entry, filled elsewhere and read for search, sorting and
 * display.
 */
package app.repo.dialog;

import java.util.ArrayList;

/**
 * One entry of the repository list. tags are the packages it names, installedApps those of them
 * that are installed.
 */
public final class RepoItem {
	public String id;
	public String name;
	public String packageName;
	public String author;
	public String title;
	public String displayName;
	public String version;
	/**
	 * Compared as a number when sorting by date, a larger value counting as newer.
	 */
	public long updatedAt;
	public int stars;
	public int forks;
	public int firstCount;
	public int secondCount;
	public ArrayList installedApps;
	public ArrayList tags;
}
