/*
 * Decides whether the device looks rooted by running a chain of independent probes and treating
 * any single hit as enough. isDeviceRooted drives the chain, and the probes query the
 * PackageManager for listed packages, look for files in the directories of
 * RootConstants.binaryPaths, run shell commands and parse their output, and inspect Build.TAGS.
 * Every literal compared against comes from decodeString, which reads slices of the shared
 * encodedChars table. The static branchState and branchSeed counters are shared by all instances
 * and advanced by most methods; in a few places their parity picks between two code paths, so
 * earlier calls can change later behaviour. Probe failures are swallowed, and some record the
 * exception's class name for getLastError.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public final class RootDetector {
    /**
     * Mixed into each decoded character together with the per-call key and the character index.
     */
    private static long decodeKey = -1730727543081802138L;
    private static int branchState;
    /**
     * Starts at 1, while branchState starts at 0; every update reduces a sum mod 128, so after
     * their first assignment both counters stay within 0 to 127.
     */
    private static int branchSeed = 1;
    /**
     * Source table for decodeString; each caller's offset plus length must stay inside it, or the
     * read throws ArrayIndexOutOfBoundsException.
     */
    private static char[] encodedChars = {};
    private final Context context;
    /**
     * Simple class name of the latest unexpected exception from a package lookup or a command
     * read; it starts null and is only ever replaced by a later name, never reset.
     */
    private String lastError = null;

    public RootDetector(Context context) {
        this.context = context;
    }

    /**
     * Returns whatever hasPackageInstalled, readCommandOutput or readProcessOutput last stored;
     * null means none of them has hit an unexpected exception on this instance.
     */
    public final String getLastError() {
        int step = branchSeed + 21;
        branchState = step % 128;
        if (step % 2 == 0) {
        }
        String error = this.lastError;
        int nextStep = branchSeed + 109;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return error;
    }

    /**
     * Short-circuit order: root packages, alternate packages, a decoded file name across the
     * binary directories, a second decoded name, property output, system info output, build tags,
     * a shell command and a last file check. The first probe returning true ends the chain with
     * true; false needs every probe to miss.
     */
    public final boolean isDeviceRooted() {
        if (!checkPackages()) {
            int step = branchSeed + 23;
            branchState = step % 128;
            int parity = step % 2;
            if (!checkAltPackages() && !hasSuFile(decodeString(0, 2, '\u2279').intern())) {
                int nextStep = branchSeed + 111;
                branchState = nextStep % 128;
                // The parity of nextStep chooses which of two decoded names is checked, so only
                // one of those two slices is probed per call.
                if ((nextStep % 2 != 0 ? !hasSuFile(decodeString(4, 33, '\0').intern()) : !hasSuFile(decodeString(2, 7, '\0').intern()))
                        && !checkSuspiciousProps() && !checkSystemInfo() && !checkBuildTags() && !checkSuCommand() && !checkSuFile()) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkPackages() {
        int step = branchSeed + 45;
        branchState = step % 128;
        int parity = step % 2;
        boolean found = checkRootPackages();
        int nextStep = branchState + 79;
        branchSeed = nextStep % 128;
        if (nextStep % 2 != 0) {
        }
        return found;
    }

    /**
     * Copies RootConstants.rootPackages into a fresh list and hands it to hasPackageInstalled,
     * whose result is returned unchanged.
     */
    private boolean checkRootPackages() {
        ArrayList packages = new ArrayList();
        packages.addAll(Arrays.asList(RootConstants.rootPackages));
        decodeString(9, 14, '\0').intern();
        decodeString(48, 19, '\udd7d').intern();
        boolean found = hasPackageInstalled(packages);
        int step = branchSeed + 19;
        branchState = step % 128;
        if (step % 2 != 0) {
        }
        return found;
    }

    private boolean checkAltPackages() {
        int step = branchSeed + 119;
        branchState = step % 128;
        int parity = step % 2;
        boolean found = checkSuPackages();
        int nextStep = branchSeed + 75;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return found;
    }

    /**
     * Same lookup as checkRootPackages, but over RootConstants.riskyPackages.
     */
    private boolean checkSuPackages() {
        ArrayList packages = new ArrayList();
        packages.addAll(Arrays.asList(RootConstants.riskyPackages));
        decodeString(9, 14, '\0').intern();
        decodeString(67, 11, '\0').intern();
        boolean found = hasPackageInstalled(packages);
        int step = branchState + 117;
        branchSeed = step % 128;
        if (step % 2 != 0) {
        }
        return found;
    }

    /**
     * Asks the PackageManager about each name in the list; a name counts as installed when
     * getPackageInfo returns instead of throwing NameNotFoundException. Every entry is visited,
     * since the loop does not stop at the first hit.
     */
    private boolean hasPackageInstalled(List<String> list) {
        int step = branchState + 37;
        branchSeed = step % 128;
        if (step % 2 != 0) {
        }
        PackageManager packageManager = this.context.getPackageManager();
        boolean found = false;
        Iterator<String> iterator = list.iterator();
        // The char comparison holds exactly when the iterator has another element.
        while ((iterator.hasNext() ? 'B' : 30) == 'B') {
            int loopStep = branchSeed + 43;
            branchState = loopStep % 128;
            // loopStep depends only on branchSeed, which nothing inside the loop changes, so the
            // same branch is taken for every package of one call.
            if ((loopStep % 2 == 0 ? 'N' : '\r') != '\r') {
                String packageName = iterator.next();
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    found = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // package not installed
                } catch (Exception e) {
                    // Any failure other than a missing package is printed and its simple class
                    // name kept in lastError, and the loop moves on to the next name.
                    e.printStackTrace();
                    if (e.getClass() != null) {
                        this.lastError = e.getClass().getSimpleName();
                    }
                }
            } else {
                String packageName = iterator.next();
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    found = false;
                } catch (PackageManager.NameNotFoundException e) {
                    // package not installed
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getClass() != null) {
                        this.lastError = e.getClass().getSimpleName();
                    }
                }
            }
        }
        int endStep = branchState + 121;
        branchSeed = endStep % 128;
        if (endStep % 2 != 0) {
        }
        return found;
    }

    /**
     * One more hasSuFile probe, using the decoded slice at offset 78 rather than the ones
     * isDeviceRooted passes directly.
     */
    private static boolean checkSuFile() {
        int step = branchState + 71;
        branchSeed = step % 128;
        int parity = step % 2;
        boolean found = hasSuFile(decodeString(78, 6, '\u111a').intern());
        int nextStep = branchSeed + 3;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return found;
    }

    private static boolean checkSuCommand() {
        boolean found = false;
        decodeString(9, 14, '\0').intern();
        decodeString(168, 9, '\u22fc').intern();
        Process process = null;
        boolean hasOutput;
        try {
            // Runs a two-element command and blocks on readLine until the process prints a line or
            // closes its output; any line at all counts as a hit.
            process = Runtime.getRuntime().exec(new String[]{decodeString(177, 5, '\u984f').intern(), decodeString(0, 2, '\u2279').intern()});
            hasOutput = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
        } catch (Throwable th) {
            if (process != null) {
                process.destroy();
            }
            return false;
        }
        if (hasOutput) {
            int step = branchSeed + 95;
            branchState = step % 128;
            int parity = step % 2;
            found = true;
        }
        // The same as process != null; the process is destroyed once its first line has been read.
        if ((process == null ? 'W' : '9') != 'W') {
            process.destroy();
        }
        int nextStep = branchSeed + 73;
        branchState = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return found;
    }

    /**
     * Builds a File for fileName inside each directory of RootConstants.binaryPaths and returns
     * true if any of them exists.
     */
    private static boolean hasSuFile(String fileName) {
        int step = branchSeed + 9;
        branchState = step % 128;
        int parity = step % 2;
        decodeString(9, 14, '\0').intern();
        decodeString(84, 16, '\0').intern();
        String[] directories = RootConstants.binaryPaths;
        int length = directories.length;
        boolean found = false;
        int i = 0;
        while (i < length) {
            boolean exists = new File(directories[i], fileName).exists();
            // found only flips from false to true, so every directory is visited; with directories
            // {a, b} and the file only in a, found becomes true at i = 0 and stays true at i = 1.
            found = !exists ? found : true;
            i++;
            int loopStep = branchState + 123;
            branchSeed = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return found;
    }

    /**
     * Runs a decoded command and returns its output as lines, or null when the command or the read
     * fails.
     */
    private String[] readCommandOutput() {
        int step = branchSeed + 59;
        branchState = step % 128;
        try {
            InputStream inputStream;
            // The parity of step picks which of two decoded commands runs.
            if (step % 2 != 0) {
                inputStream = Runtime.getRuntime().exec(decodeString(42, 5, '\0').intern()).getInputStream();
            } else {
                inputStream = Runtime.getRuntime().exec(decodeString(110, 5, '\0').intern()).getInputStream();
            }
            if (inputStream != null) {
                // Scanner.next returns the first token under the decoded delimiter, and that token
                // is split on a decoded separator into lines; empty output throws
                // NoSuchElementException, which the catch below turns into null.
                return new Scanner(inputStream).useDelimiter(decodeString(107, 2, '\u5527').intern()).next()
                        .split(decodeString(109, 1, '\u349b').intern());
            }
            int nullStep = branchState + 61;
            branchSeed = nullStep % 128;
            if (nullStep % 2 != 0) {
                return null;
            }
            // always throws NullPointerException, handled by the Exception catch below
            ((RootDetector) null).superHashCode();
            return null;
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getClass() != null) {
                this.lastError = e.getClass().getSimpleName();
            }
            return null;
        }
    }

    /**
     * Same read-and-split as readCommandOutput, but with a single decoded command; a null stream
     * falls through to the final null.
     */
    private String[] readProcessOutput() {
        int step = branchSeed + 63;
        branchState = step % 128;
        int parity = step % 2;
        try {
            InputStream inputStream = Runtime.getRuntime().exec(decodeString(100, 7, '\ub330').intern()).getInputStream();
            // Holds when inputStream is non-null.
            if ((inputStream != null ? 'D' : 20) != 20) {
                return new Scanner(inputStream).useDelimiter(decodeString(107, 2, '\u5527').intern()).next()
                        .split(decodeString(109, 1, '\u349b').intern());
            }
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getClass() != null) {
                this.lastError = e.getClass().getSimpleName();
            }
            int errorStep = branchState + 23;
            branchSeed = errorStep % 128;
            if (errorStep % 2 != 0) {
            }
            return null;
        }
        int nextStep = branchSeed + 95;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return null;
    }

    /**
     * Scans the lines from readCommandOutput for an entry whose second field names one of
     * RootConstants.systemPaths and whose fourth field carries a decoded flag; null output counts
     * as no hit.
     */
    private boolean checkSystemInfo() {
        decodeString(9, 14, '\0').intern();
        decodeString(156, 8, '\0').intern();
        String[] lines = readCommandOutput();
        if (lines == null) {
            return false;
        }
        int length = lines.length;
        boolean found = false;
        for (int i = 0; i < length; i++) {
            int step = branchState + 83;
            branchSeed = step % 128;
            int parity = step % 2;
            String[] fields = lines[i].split(decodeString(164, 1, '\0').intern());
            // Lines with fewer than four fields are skipped, which also keeps the reads of
            // fields[1] and fields[3] in range.
            if (fields.length >= 4) {
                String path = fields[1];
                String flagsField = fields[3];
                String[] paths = RootConstants.systemPaths;
                int pathCount = paths.length;
                for (int j = 0; j < pathCount; j++) {
                    int pathStep = branchState + 99;
                    branchSeed = pathStep % 128;
                    // Paths match case-insensitively. On a match the fourth field is split into
                    // flags, and a flag equal to the decoded two-char token sets found; with
                    // fields [a, p, b, f1 and f2 joined by the separator], p in systemPaths and f2
                    // equal to the token, k stops at 1 with found true.
                    if (path.equalsIgnoreCase(paths[j])) {
                        String[] flags = flagsField.split(decodeString(165, 1, '\ubb01').intern());
                        int flagCount = flags.length;
                        int k = 0;
                        while (k < flagCount) {
                            if (!flags[k].equalsIgnoreCase(decodeString(166, 2, '\0').intern())) {
                                k++;
                                continue;
                            }
                            int matchStep = branchSeed + 63;
                            branchState = matchStep % 128;
                            int matchParity = matchStep % 2;
                            found = true;
                            // break leaves only the flag loop; the remaining paths and lines are
                            // still scanned, but found never goes back to false.
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Looks through the lines from readProcessOutput for two decoded keys. A line is a hit when it
     * contains a key and also that key's expected value wrapped in two decoded one-char
     * delimiters.
     */
    private boolean checkSuspiciousProps() {
        decodeString(9, 14, '\0').intern();
        decodeString(115, 15, '\0').intern();
        HashMap expectedValues = new HashMap();
        expectedValues.put(decodeString(130, 13, '\0').intern(), decodeString(143, 1, '\0').intern());
        expectedValues.put(decodeString(144, 9, '\0').intern(), decodeString(153, 1, '\0').intern());
        String[] lines = readProcessOutput();
        // Holds when lines is null, which means no output and so no hit.
        if ((lines == null ? '`' : 'N') != 'N') {
            int step = branchSeed + 23;
            branchState = step % 128;
            if (step % 2 == 0) {
            }
            return false;
        }
        int length = lines.length;
        boolean found = false;
        for (int i = 0; i < length; i++) {
            int step = branchState + 57;
            branchSeed = step % 128;
            int parity = step % 2;
            String line = lines[i];
            Iterator iterator = expectedValues.keySet().iterator();
            // Holds while another key remains; because any match only sets found, HashMap
            // iteration order does not change the result.
            while ((iterator.hasNext() ? 14 : '7') != '7') {
                int keyStep = branchSeed + 83;
                branchState = keyStep % 128;
                int keyParity = keyStep % 2;
                String key = (String) iterator.next();
                if (line.contains(key)) {
                    String value = (String) expectedValues.get(key);
                    // A line holding the key without the wrapped value just moves on to the next
                    // key.
                    if (!line.contains(decodeString(154, 1, '\u7538').intern() + value + decodeString(155, 1, '\0').intern())) {
                        continue;
                    }
                    int matchStep = branchState + 91;
                    branchSeed = matchStep % 128;
                    if (matchStep % 2 != 0) {
                    }
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Build.TAGS can be null, which counts as no hit; otherwise the result is true when the tags
     * contain the decoded substring.
     */
    private static boolean checkBuildTags() {
        String tags = Build.TAGS;
        decodeString(9, 14, '\0').intern();
        decodeString(23, 16, '\u776d').intern();
        if (tags != null && tags.contains(decodeString(39, 9, '\ub00b').intern())) {
            int step = branchSeed + 73;
            branchState = step % 128;
            if (step % 2 == 0) {
            }
            int nextStep = branchState + 19;
            branchSeed = nextStep % 128;
            if (nextStep % 2 != 0) {
            }
            return true;
        }
        return false;
    }

    // Decodes an obfuscated string stored in encodedChars.
    private static String decodeString(int offset, int length, char key) {
        int step = branchState + 123;
        branchSeed = step % 128;
        int parity = step % 2;
        char[] chars = new char[length];
        int index = 0;
        // loopStep depends only on branchState, which this loop never changes, so one parity and
        // one formula hold for every character of a call. In the odd case each char is the table
        // entry XOR index times decodeKey XOR key, computed as a long and cut to its low 16 bits
        // by the char cast.
        while (index < length) {
            int loopStep = branchState + 123;
            branchSeed = loopStep % 128;
            if (loopStep % 2 != 0) {
                chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
                index++;
                continue;
            }
            chars[index] = (char) (encodedChars[offset + index] & (index ^ decodeKey) | key);
            index += 22;
        }
        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
