package app.sheet;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import anim.AnimationMath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import scope.ScopeEntry;

import app.logview.LogEntry;
import app.strings.StringDecryptor;

import views.InsetsAnimation;
import views.StyledAttributes;
import views.WindowInsetsHolder;

/**
 * Fields are reused by each constructor: a View with an int pair, a SparseArray with a ScopeEntry
 * and resource ids, or a file list with read cursors.
 */
public final class FileLoader {
    public final Object entries;
    public Object lines;
    public int fileIndex;
    public int lineIndex;

    public FileLoader(View view) {
        this.lines = new int[2];
        this.entries = view;
    }

    public FileLoader(ScopeEntry scopeEntry, StyledAttributes attributes) {
        this.entries = new SparseArray<>();
        this.lines = scopeEntry;
        TypedArray typedArray = (TypedArray) attributes.attributes;
        // In this form fileIndex and lineIndex hold resource ids, 0 when the attribute is unset.
        this.fileIndex = typedArray.getResourceId(28, 0);
        this.lineIndex = typedArray.getResourceId(52, 0);
    }

    /**
     * Collects the matching log files in sorted order and starts the cursor at the last one. If
     * the path is not a directory or can't be listed, fileIndex stays -1 and readEntries returns
     * nothing. lineIndex -1 over an empty list makes the first read load a file.
     */
    public FileLoader(File file) {
        this.entries = new ArrayList<File>();
        this.fileIndex = -1;
        this.lineIndex = -1;
        this.lines = Collections.emptyList();
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File candidate : listFiles) {
                    if (candidate != null && candidate.isFile() && app.logview.LogPaths.isLogFile(candidate.getName())) {
                        ((ArrayList) this.entries).add(candidate);
                    }
                }
            }
            ((ArrayList<File>) this.entries).sort(Comparator.comparingInt(new app.logview.FileIndexParser(this)));
            this.fileIndex = ((ArrayList<File>) this.entries).size() - 1;
        }
    }

    /**
     * Each call returns the next page of up to 80 entries that come before the previous page,
     * oldest first. The cursor persists between calls.
     */
    public List readEntries() {
        List result = new ArrayList();
        // Walks backwards through the files and their entries, taking at most 80, then restores their order
        while (true) {
            if (result.size() >= 80) {
                break;
            }
            int current = this.lineIndex;
            // When the current file's entries are used up, the previous file is loaded.
            if (current < 0 || current >= ((List) this.lines).size()) {
                int nextFile = this.fileIndex;
                if (nextFile < 0) {
                    break;
                }
                File file = (File) ((ArrayList) this.entries).get(nextFile);
                ArrayList fileEntries = new ArrayList();
                // A read error is swallowed. The entries parsed before it are kept and the loader
                // still moves on to the earlier file.
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                    try {
                        String header = null;
                        int entryCount = 0;
                        StringBuilder body = new StringBuilder();
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            Matcher matcher = app.logview.LogPaths.pattern.matcher(line);
                            // A matching line starts a new entry, with group 1 as its header and
                            // group 2 as the first body text. Lines before the first header are
                            // dropped, and later ones are joined with newlines.
                            if (matcher.find()) {
                                if (header != null) {
                                    int nextCount = entryCount + 1;
                                    String text = body.toString();
                                    // Path hash in the upper 32 bits, position of the entry in the lower ones
                                    long id = (((long) file.getAbsolutePath().hashCode()) << 32) ^ entryCount;
                                    fileEntries.add(new LogEntry(id, header, text == null ? StringDecryptor.decrypt(3828178915852259189L) : text));
                                    entryCount = nextCount;
                                }
                                header = matcher.group(1);
                                body.setLength(0);
                                String group = matcher.group(2);
                                if (!TextUtils.isEmpty(group)) {
                                    body.append(group);
                                }
                            } else if (header != null) {
                                if (body.length() > 0) {
                                    body.append('\n');
                                }
                                body.append(line);
                            }
                        }
                        // Flushes the last entry, which no following header would close. An empty
                        // file yields no entries.
                        if (header != null) {
                            String text = body.toString();
                            // The low bits carry entryCount; a hash of 5 with entry 3 gives 5 <<
                            // 32 ^ 3 = 21474836483.
                            long id = (((long) file.getAbsolutePath().hashCode()) << 32) ^ entryCount;
                            fileEntries.add(new LogEntry(id, header, text == null ? StringDecryptor.decrypt(3828178915852259189L) : text));
                        }
                    } catch (Throwable error) {
                        // Closes the reader and keeps a close failure as suppressed, so the read
                        // error is the one rethrown.
                        try {
                            bufferedReader.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
                this.lines = fileEntries;
                // Points at the file's last entry so that the newest is taken first. An empty file
                // leaves -1, and the next pass loads the file before it.
                this.lineIndex = fileEntries.size() - 1;
                this.fileIndex--;
                if (!((List) this.lines).isEmpty()) {
                    result.add((LogEntry) ((List) this.lines).get(this.lineIndex));
                    this.lineIndex--;
                }
            } else {
                result.add((LogEntry) ((List) this.lines).get(this.lineIndex));
                this.lineIndex--;
            }
        }
        // Entries were collected newest first.
        Collections.reverse(result);
        return result;
    }

    /**
     * Only the first animation in the list that includes the IME type is applied; the rest are
     * ignored. In this form entries is the View being moved.
     */
    public void applyTranslation(WindowInsetsHolder insets, List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            InsetsAnimation insetsAnimation = (InsetsAnimation) it.next();
            if ((((WindowInsetsAnimation) insetsAnimation.impl.animation).getTypeMask() & WindowInsets.Type.ime()) != 0) {
                float translation = AnimationMath.lerp(this.lineIndex, 0, ((WindowInsetsAnimation) insetsAnimation.impl.animation).getInterpolatedFraction());
                ((View) this.entries).setTranslationY(translation);
                return;
            }
        }
    }
}
