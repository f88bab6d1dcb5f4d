/*
 * Gathers Android library dependencies for a plain Java build and then generates resource code
 * from them. main walks each scope directory under the aar folder and sends every archive to
 * unpackAar or unpackApklib. Each of those can report a resource directory and a manifest package.
 * The two collections start with the project's own res directory and the fixed framework package,
 * and runAapt turns them into -S and --extra-packages arguments once all archives are unpacked.
 * unzip, copy and manifestPackage are shared helpers, and the IcsLinearLayout rewrite comes after
 * unpacking because it edits an unpacked file.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs that
 * maven-dependency-plugin copied to target/aar onto the class paths, unpacks the apklibs'
 * sources and res, and runs aapt to make R and the resource apk.
 * Usage: java build/Prepare.java &lt;project dir&gt; [&lt;build dir&gt;, default project/target]
 */
public class Prepare {
    /**
     * Given to aapt with -I so that the project's resources are compiled against the platform's
     * own resources.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Seeded into the package set, so aapt also writes an R class in this package besides the one
     * named by the project manifest.
     */
    static final String FRAMEWORK_R = "com.dalritra.android.me.core";

    public static void main(String[] args) throws Exception {
        // args[0] is required; with no arguments this throws ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = args.length > 1 ? Paths.get(args[1]).toAbsolutePath() : base.resolve("target");
        Path aars = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res").toString());
        // A TreeSet drops packages shared by several libraries and keeps the colon-joined list in
        // sorted order.
        Set<String> packages = new TreeSet<>();
        packages.add(FRAMEWORK_R);
        // Each child of target/aar is taken as a scope; only the one named test is told apart, and
        // every other name feeds main classes. Throws NoSuchFileException when target/aar does not
        // exist.
        try (DirectoryStream<Path> scopes = Files.newDirectoryStream(aars)) {
            for (Path scope : scopes) {
                boolean test = scope.getFileName().toString().equals("test");
                Path classes = target.resolve(test ? "test-classes" : "classes");
                try (DirectoryStream<Path> files = Files.newDirectoryStream(scope)) {
                    for (Path file : files) {
                        String name = file.getFileName().toString();
                        if (name.endsWith(".aar")) {
                            // Example: <scope>/foo-1.0.aar unpacks its res into
                            // target/aar-res/foo-1.0.
                            Path res = target.resolve("aar-res").resolve(name.replace(".aar", ""));
                            String pkg = unpackAar(file, classes, res);
                            // Test-scope libraries still get their classes into test-classes, but
                            // their resources and packages are kept away from aapt.
                            if (pkg != null && !test) {
                                packages.add(pkg);
                                resDirs.add(res.toString());
                            }
                        } else if (name.endsWith(".apklib")) {
                            Path dir = target.resolve("apklib").resolve(name.replace(".apklib", ""));
                            String pkg = unpackApklib(file, dir);
                            if (pkg != null) {
                                packages.add(pkg);
                                // Unlike an AAR, the res path is added even when the apklib has
                                // none; runAapt drops directories that do not exist.
                                resDirs.add(dir.resolve("res").toString());
                            }
                        }
                    }
                }
            }
        }
        Path ics = target.resolve("apklib/com.viewpagerindicator.library/src/com/viewpagerindicator/IcsLinearLayout.java");
        // Renames every occurrence in that one file; on a second run nothing is left to replace.
        if (Files.exists(ics)) {
            // its private method clashes with a hidden framework method of the same name in android-all
            String text = Files.readString(ics);
            Files.writeString(ics, text.replace("hasDividerBeforeChildAt(", "hasIcsDividerBeforeChildAt("));
        }
        // Runs only after every archive is unpacked, so all res directories exist.
        runAapt(base, target, resDirs, packages);
    }

    /** Unzips classes.jar and libs/*.jar into classes, res/ into res; gives the manifest package when res/ is not empty. */
    static String unpackAar(Path aar, Path classes, Path res) throws IOException {
        String manifest = null;
        boolean hasRes = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            // Each branch consumes the current entry's bytes from the shared stream before
            // getNextEntry moves on.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is read straight from the current entry; NonClosing stops the
                    // inner stream from closing zip, and only .class files are copied.
                    unzip(new ZipInputStream(new NonClosing(zip)), classes, null, true);
                } else if (n.equals("AndroidManifest.xml")) {
                    // readAllBytes stops at the end of the current entry, not the whole archive.
                    manifest = new String(zip.readAllBytes(), "UTF-8");
                } else if (n.startsWith("res/") && !e.isDirectory()) {
                    hasRes = true;
                    // substring(4) strips "res/", so res/values/strings.xml lands at
                    // <res>/values/strings.xml.
                    copy(zip, res.resolve(n.substring(4)));
                }
            }
        }
        // A code-only library gives null, so main adds neither its package nor a res directory. A
        // missing manifest or one without a package attribute also gives null.
        return hasRes ? manifestPackage(manifest) : null;
    }

    /** Unzips an apklib without its bundled libs/; gives its manifest package. */
    static String unpackApklib(Path apklib, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apklib))) {
            // Skips libs/ and META-INF/ entries; sources, res and the manifest keep their paths
            // under dir.
            unzip(zip, dir, "libs/", false);
        }
        // Throws NoSuchFileException if the apklib has no AndroidManifest.xml at its root.
        return manifestPackage(Files.readString(dir.resolve("AndroidManifest.xml")));
    }

    /**
     * Copies each file entry under dir. Directory entries are skipped because copy creates
     * parents. With classesOnly, com/x/A.class is kept and a.properties is dropped.
     */
    static void unzip(ZipInputStream zip, Path dir, String skip, boolean classesOnly) throws IOException {
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || (skip != null && n.startsWith(skip)) || n.startsWith("META-INF/")) {
                continue;
            }
            if (classesOnly && !n.endsWith(".class")) {
                continue;
            }
            // Later archives overwrite same-named files from earlier ones.
            copy(zip, dir.resolve(n));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static String manifestPackage(String manifest) {
        // Takes the first package="..." attribute anywhere in the text by regex, not XML parsing;
        // <manifest package="a.b"> gives a.b.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest == null ? "" : manifest);
        return m.find() ? m.group(1) : null;
    }

    static void runAapt(Path base, Path target, List<String> resDirs, Set<String> packages) throws Exception {
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        // -f overwrites outputs, -m creates package directories under the -J folder, and
        // --auto-add-overlay accepts resources from later -S directories that the first lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK_RES));
        for (String res : resDirs) {
            // The project's own res comes first in the list. Missing directories are left out of
            // the command.
            if (Files.isDirectory(Paths.get(res))) {
                cmd.add("-S");
                cmd.add(res);
            }
        }
        // Example: packages {a.b, c.d} become --extra-packages a.b:c.d. R sources go under
        // generated-sources/aapt and packaged resources to resources.ap_.
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build's own console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Blocks until aapt exits; a nonzero status throws with the full command line.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    /** Lets a nested ZipInputStream read one entry without closing the outer stream. */
    static class NonClosing extends FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        /**
         * Empty, so closing the nested stream leaves the outer archive open for its remaining
         * entries.
         */
        @Override
        public void close() {
        }
    }
}
