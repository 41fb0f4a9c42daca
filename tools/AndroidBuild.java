/*
 * Runs aapt2 as external processes in a fixed order: each AAR is unpacked once into target/aar,
 * its jars are spread into a classes directory, and its res/ is compiled to a zip. The app's res/
 * is then compiled and everything is linked in a single aapt2 link call, after which chosen nested
 * R classes are cut out of the generated sources. Marker files (.done, NAME.main) and the
 * per-library zips stay in target/aar between runs, so a rebuild skips unpacking and compiling
 * already done; deleting target/aar forces all of it again. The stable-ids file is read from
 * hand-written R sources, so those sources must exist before linking.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build (run by exec-maven-plugin at generate-sources).
 *
 * Unpacks every AAR that Maven copied to target/aars (and target/aars-test): the classes of its
 * classes.jar and libs/*.jar go to target/classes (target/test-classes), its res/ is compiled with
 * aapt2. Then links the app's res/ over the libraries' against Debian's framework-res.apk, with the
 * app's src/main/assets, into target/resources.ap_ (which Robolectric reads) and writes the R
 * classes of the app and of every library with resources to target/generated-sources/r.
 *
 * Usage: java tools/AndroidBuild.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {

    /** R classes that the app's sources hold themselves (with fixed ids): the generated ones leave them out. */
    private static final String[][] OWN_R_CLASSES = {
        {"androidx.activity", "id"},
        {"com.google.android.material", "drawable"},
    };

    /** Sources of the first commit that write resource ids as numbers; the linked table keeps those ids. */
    private static final String[] NUMBERED_R = {
        "com/renbevia/R.java", "com/renbevia/R$style.java", "com/renbevia/R$xml.java",
        "com/renbevia/R$styleable.java", "com/melmeria/R$string.java", "com/melmeria/R$array.java",
        "com/garnonix/R.java", "androidx/activity/R$id.java", "com/google/android/material/R$drawable.java",
    };

    /** Packages of the app's own sources that read the app's resources through an R class of their own. */
    private static final String[] APP_EXTRA_PACKAGES = {
        "com.rendara",
    };

    /**
     * args[0] is the target directory and args[1] the framework APK given to aapt2 -I. The project
     * directory is the target's parent, and every aapt2 call runs with it as working directory.
     */
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]).toAbsolutePath();
        Path base = target.getParent();
        String framework = args[1];
        Path work = target.resolve("aar");
        Files.createDirectories(work);
        deleteTree(target.resolve("included-src"));

        List<String> resZips = new ArrayList<>();
        TreeSet<String> packages = new TreeSet<>();
        // Main AARs are handled before test AARs, so the .main markers written in the first pass
        // can suppress test copies of the same library in the second.
        for (String[] set : new String[][] {{"aars", "classes"}, {"aars-test", "test-classes"}}) {
            Path dir = target.resolve(set[0]);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            Path classes = target.resolve(set[1]);
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorted so libraries are handled, and their res zips handed to the linker, in
                // file-name order. Later -R inputs take precedence over earlier ones on conflicts.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
            }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = work.resolve(name);
                boolean main = set[0].equals("aars");
                // The marker persists across runs. For example, foo-1.0.aar in both aars and
                // aars-test writes aar/foo-1.0.main in the main pass, and the test pass then skips
                // that library.
                if (!main && Files.exists(work.resolve(name + ".main"))) {
                    continue; // already on the main class path
                }
                // .done is written only after the whole unzip succeeds, so an interrupted unpack
                // is wiped and redone on the next run.
                if (!Files.exists(out.resolve(".done"))) {
                    deleteTree(out);
                    unzip(Files.newInputStream(aar), out);
                    Files.writeString(out.resolve(".done"), "");
                }
                if (main) {
                    Files.writeString(work.resolve(name + ".main"), "");
                }
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) {
                    jars.add(out.resolve("classes.jar"));
                }
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                // classes.jar is copied first and the libs jars after it. A class present in
                // several jars ends up as the last copy written, because of REPLACE_EXISTING.
                for (Path jar : jars) {
                    unzipClasses(jar, classes);
                }
                // Test AARs contribute classes only; their resources and R packages are neither
                // compiled nor linked.
                if (!main) {
                    continue;
                }
                Path res = out.resolve("res");
                if (Files.isDirectory(res) && hasFiles(res)) {
                    Path zip = work.resolve(name + ".zip");
                    // The compiled zip is reused on later runs as long as it exists.
                    if (!Files.exists(zip)) {
                        run(base, "aapt2", "compile", "--dir", res.toString(), "-o", zip.toString());
                    }
                    resZips.add(zip.toString());
                }
                Path rtxt = out.resolve("R.txt");
                // Only a library with a non-empty R.txt has its manifest package added, which
                // makes aapt2 write an R class for it. The TreeSet drops duplicate packages and
                // keeps them sorted.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    packages.add(manifestPackage(out.resolve("AndroidManifest.xml")));
                }
            }
        }

        Path appZip = work.resolve("app-res.zip");
        // Unlike the library zips, the app zip is rebuilt on every run, so edits to src/main/res
        // always reach the link.
        Files.deleteIfExists(appZip);
        run(base, "aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());

        Path stableIds = work.resolve("stable-ids.txt");
        Files.writeString(stableIds, stableIds(base.resolve("src/main/java"), manifestPackage(
                base.resolve("src/main/AndroidManifest.xml"))));

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", target.resolve("resources.ap_").toString(),
                "-I", framework, "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--java", gen.toString(), "--stable-ids", stableIds.toString()));
        packages.addAll(List.of(APP_EXTRA_PACKAGES));
        // Packages are joined with colons, e.g. {"a.b", "c.d"} becomes "a.b:c.d".
        if (!packages.isEmpty()) {
            link.add("--extra-packages");
            link.add(String.join(":", packages));
        }
        for (String zip : resZips) {
            link.add("-R");
            link.add(zip);
        }
        // The app's zip comes after every library zip, so its resources override theirs.
        link.add("-R");
        link.add(appZip.toString());
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            link.add("-A");
            link.add(assets.toString());
        }
        run(base, link.toArray(new String[0]));

        for (String[] own : OWN_R_CLASSES) {
            Path r = gen.resolve(own[0].replace('.', '/')).resolve("R.java");
            if (Files.exists(r)) {
                String text = Files.readString(r);
                // Matches one nested class block at two-space indent, from its header to the first
                // "\n  }\n", and replaces it with a single newline. If nothing matches,
                // replaceFirst returns the text unchanged and the file is rewritten as it was.
                Matcher m = Pattern.compile("\\n  public static final class " + own[1] + " \\{\\n.*?\\n  \\}\\n",
                        Pattern.DOTALL).matcher(text);
                Files.writeString(r, m.replaceFirst("\n"));
            }
        }
    }

    /**
     * The ids of NUMBERED_R as aapt2 --stable-ids lines ("pkg:type/name = 0x7f..."): a name that the
     * table holds gets its id, the others are passed over.
     */
    static String stableIds(Path src, String pkg) throws IOException {
        StringBuilder out = new StringBuilder();
        // Matches both "public final class R$string" (group "string") and "public final class R"
        // (group "R", skipped below).
        Pattern cls = Pattern.compile("^\\s*public (?:static )?final class (?:R\\$)?(\\w+)");
        // Accepts hex or decimal values.
        Pattern field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        for (String file : NUMBERED_R) {
            String text = Files.readString(src.resolve(file));
            // Styleable files hold attr id arrays plus index constants. For example, int Foo[] =
            // {0x7f010000, 0x7f010001} with int Foo_bar = 1 yields "pkg:attr/bar = 0x7f010001",
            // written as found in the array.
            if (file.endsWith("R$styleable.java")) {
                Matcher arrays = Pattern.compile("int (\\w+)\\[\\] = \\{([^}]*)\\}").matcher(text);
                while (arrays.find()) {
                    List<String> ids = new ArrayList<>();
                    Matcher id = Pattern.compile("0x[0-9a-fA-F]+").matcher(arrays.group(2));
                    while (id.find()) {
                        ids.add(id.group());
                    }
                    Matcher index = Pattern.compile("int " + arrays.group(1) + "_(\\w+) = (\\d+);").matcher(text);
                    while (index.find()) {
                        out.append(pkg).append(":attr/").append(index.group(1)).append(" = ")
                                .append(ids.get(Integer.parseInt(index.group(2)))).append('\n');
                    }
                }
                continue;
            }
            String type = null;
            // type keeps the most recent class name seen, so each field is filed under the class
            // that precedes it in the text.
            for (String line : text.split("\n")) {
                Matcher c = cls.matcher(line);
                if (c.find() && !c.group(1).equals("R")) {
                    type = c.group(1);
                }
                Matcher f = field.matcher(line);
                if (f.find()) {
                    // Integer.decode followed by toHexString turns both forms into lower-case hex:
                    // "2130837504" and "0x7F020000" both give 0x7f020000.
                    out.append(pkg).append(':').append(type).append('/').append(f.group(1)).append(" = 0x")
                            .append(Integer.toHexString(Integer.decode(f.group(2)))).append('\n');
                }
            }
        }
        return out.toString();
    }

    /**
     * Takes the first package="..." in the raw text, without XML parsing, and throws if there is
     * none.
     */
    private static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IOException("no package in " + manifest);
        }
        return m.group(1);
    }

    /**
     * A res/ tree that holds only empty directories counts as empty and is not compiled.
     */
    private static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * The child shares this process's standard streams, so aapt2 messages appear in the build log.
     * A non-zero exit aborts the build with the full command line in the message.
     */
    private static void run(Path dir, String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", cmd));
        }
    }

    private static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside out are passed over. Directory
                // entries are skipped, since the parents of each file are created as it is
                // written.
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out) || e.isDirectory()) {
                    continue;
                }
                Files.createDirectories(p.getParent());
                // Files.copy reads the ZipInputStream only up to the end of the current entry, so
                // exactly that entry's bytes are written.
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // META-INF is left out except services/, so ServiceLoader registrations reach the
                // class directory while manifests and signature files of different jars stay out
                // of it.
                if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) {
                    continue;
                }
                Path p = out.resolve(n).normalize();
                if (!p.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(p.getParent());
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse ordering puts every path after its descendants, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
