import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with
 * {@code java src/build/AndroidResources.java key=value ...}; it is not part of the app.
 *
 * <ol>
 *   <li>Unpacks every AAR that Maven resolved (list given by dependency:build-classpath) and
 *       copies the classes of its classes.jar and libs/*.jar into target/classes (test-scope
 *       AARs into target/test-classes), so javac and Surefire see them.
 *   <li>Rewrites the libraries named by {@code jetify} (AAR file name prefixes, or jar paths whose
 *       classes then go into target/classes ahead of the original jar) from the Android Support
 *       Library to androidx with Jetifier.
 *   <li>Runs Debian's aapt over the app's res/ plus every AAR's res/, writing R.java for the app
 *       package, for each AAR package and for the extra own packages, and the resource APK.
 *   <li>Writes com/android/tools/test_config.properties for Robolectric.
 * </ol>
 */
public final class AndroidResources {

    private static final List<String> APT_PACKAGES = List.of("aapt", "android-framework-res");

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("expected key=value, got " + arg);
            }
            a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        Path work = Paths.get(req(a, "work"));
        Path classes = Paths.get(req(a, "classes"));
        Path testClasses = Paths.get(req(a, "testClasses"));
        Path aapt = Paths.get(req(a, "aapt"));
        Path frameworkRes = Paths.get(req(a, "frameworkRes"));
        Path manifest = Paths.get(req(a, "manifest"));
        List<String> resDirs = split(req(a, "res"), ",");
        Path assets = Paths.get(req(a, "assets"));
        Path gen = Paths.get(req(a, "gen"));
        Path apk = Paths.get(req(a, "apk"));
        Path testConfig = Paths.get(req(a, "testConfig"));
        String pkg = req(a, "package");
        List<String> ownExtra = split(a.getOrDefault("extraPackages", ""), "[:,\\s]+");

        List<String> jetify = split(a.getOrDefault("jetify", ""), ",");

        ensureDebianTools(aapt, frameworkRes);

        // 1. AARs
        deleteTree(work);
        Files.createDirectories(work);
        List<String> aarFiles = new ArrayList<>();
        for (String f : split(a.getOrDefault("aars", ""), File.pathSeparator)) {
            String name = Paths.get(f).getFileName().toString();
            aarFiles.add(jetify.stream().anyMatch(name::startsWith)
                    ? jetify(Paths.get(f), work.resolve("jetified")).toString() : f);
        }
        for (String f : jetify) {
            if (f.endsWith(".jar")) {
                try (InputStream in = Files.newInputStream(jetify(Paths.get(f), work.resolve("jetified")))) {
                    copyClasses(in, classes);
                }
            }
        }
        List<Aar> mainAars = unpackAll(aarFiles, work.resolve("main"), classes);
        List<Aar> testAars = unpackAll(split(a.getOrDefault("testAars", ""), File.pathSeparator),
                work.resolve("test"), testClasses);

        // 2. aapt
        Set<String> extra = new LinkedHashSet<>();
        for (Aar aar : mainAars) {
            if (aar.pkg != null && !aar.pkg.equals(pkg)) {
                extra.add(aar.pkg);
            }
        }
        extra.addAll(ownExtra);
        extra.remove(pkg);

        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of(aapt.toString(), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(),
                "--custom-package", pkg,
                "-I", frameworkRes.toString(),
                "-J", gen.toString(),
                "-F", apk.toString()));
        // the first -S wins over the later ones: app and stand-ins first, then the AARs
        for (String res : resDirs) {
            if (Files.isDirectory(Paths.get(res))) {
                cmd.add("-S");
                cmd.add(res);
            }
        }
        for (Aar aar : mainAars) {
            if (aar.res != null) {
                cmd.add("-S");
                cmd.add(aar.res.toString());
            }
        }
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        if (!extra.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extra));
        }
        System.out.println("[aapt] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed with exit code " + rc);
        }

        // aapt writes ~25k lines of javadoc per R.java; without it javac is much faster
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path r : (Iterable<Path>) s.filter(f -> f.getFileName().toString().equals("R.java"))::iterator) {
                String src = Files.readString(r, StandardCharsets.UTF_8);
                Files.writeString(r, JAVADOC.matcher(src).replaceAll(""), StandardCharsets.UTF_8);
            }
        }

        // 3. Robolectric's build-system properties (4.18.1 reads only these three keys)
        Files.createDirectories(testConfig.getParent());
        String props = "android_merged_manifest=" + esc(manifest) + "\n"
                + "android_resource_apk=" + esc(apk) + "\n"
                + "android_custom_package=" + pkg + "\n";
        Files.writeString(testConfig, props, StandardCharsets.UTF_8);

        System.out.printf("[android] %d AARs (%d test), R for %s and %d more packages, %s%n",
                mainAars.size() + testAars.size(), testAars.size(), pkg, extra.size(), apk);
    }

    /** One unpacked AAR. */
    private static final class Aar {
        String pkg;
        Path res;
    }

    private static List<Aar> unpackAll(List<String> files, Path into, Path classesDir)
            throws Exception {
        List<Aar> out = new ArrayList<>();
        Files.createDirectories(classesDir);
        int i = 0;
        for (String f : files) {
            Path file = Paths.get(f);
            String name = file.getFileName().toString().replaceAll("\\.aar$", "");
            // numbered: two AARs of different groups may share a file name
            Path dir = into.resolve(String.format("%03d-%s", i++, name));
            out.add(unpack(file, dir, classesDir));
        }
        return out;
    }

    private static Aar unpack(Path aarFile, Path dir, Path classesDir) throws Exception {
        Aar aar = new Aar();
        try (ZipFile zip = new ZipFile(aarFile.toFile())) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory() || n.contains("..")) {
                    continue;
                }
                boolean jar = n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"));
                if (jar) {
                    try (InputStream in = zip.getInputStream(e)) {
                        copyClasses(in, classesDir);
                    }
                } else if (n.equals("AndroidManifest.xml") || n.startsWith("res/")) {
                    Path target = dir.resolve(n);
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            aar.pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(manifest.toFile()).getDocumentElement().getAttribute("package");
            if (aar.pkg.isEmpty()) {
                aar.pkg = null;
            }
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.list(res)) {
                if (s.findAny().isPresent()) {
                    aar.res = res;
                }
            }
            if (aar.res != null) {
                sanitizeForAapt1(res);
            }
        }
        return aar;
    }

    private static final Pattern JAVADOC = Pattern.compile("/\\*\\*.*?\\*/\\s*", Pattern.DOTALL);

    // AARs are built for aapt2, which accepts some things Debian's aapt (v1) rejects.
    private static final Pattern ID_TAG = Pattern.compile("<id(\\s)");
    private static final Pattern ID_END = Pattern.compile("</id>");
    /** An android: attribute re-declared with a format or values inside a declare-styleable. */
    private static final Pattern ANDROID_ATTR_FULL = Pattern.compile(
            "<attr\\s[^>]*?name=\"(android:[^\"]+)\"[^>]*?(?<!/)>.*?</attr>", Pattern.DOTALL);
    private static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile(
            "<attr\\s[^>]*?name=\"(android:[^\"]+)\"[^>]*?/>");

    /** Rewrites the values files of one AAR so aapt v1 takes them. */
    private static void sanitizeForAapt1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String x = Files.readString(f, StandardCharsets.UTF_8);
            String y = x;
            // <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
            y = ID_TAG.matcher(y).replaceAll("<item type=\"id\"$1");
            y = ID_END.matcher(y).replaceAll("</item>");
            // <attr name="android:foo" format="..."/> or with <enum>/<flag> children -> plain reference
            y = ANDROID_ATTR_FULL.matcher(y).replaceAll("<attr name=\"$1\"/>");
            y = ANDROID_ATTR_FORMAT.matcher(y).replaceAll("<attr name=\"$1\"/>");
            if (!y.equals(x)) {
                Files.writeString(f, y, StandardCharsets.UTF_8);
            }
        }
    }

    /** Copies the entries of a jar (given as a stream) into a class directory. */
    private static void copyClasses(InputStream jarStream, Path classesDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jarStream);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.contains("..") || skip(n)) {
                continue;
            }
            Path target = classesDir.resolve(n);
            Files.createDirectories(target.getParent());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            zin.transferTo(buf);
            byte[] bytes = buf.toByteArray();
            // Java 7 class files without stack map frames (the obfuscated WeChat SDK) fail the
            // JVM's verifier; as version 50 they get the older verifier, which needs none.
            if (n.endsWith(".class") && bytes.length > 8 && bytes[6] == 0 && bytes[7] == 51) {
                bytes[7] = 50;
            }
            if (Files.exists(target) && Files.size(target) == bytes.length
                    && java.util.Arrays.equals(Files.readAllBytes(target), bytes)) {
                continue; // unchanged: keep its time stamp
            }
            try (OutputStream os = Files.newOutputStream(target)) {
                os.write(bytes);
            }
            if (e.getLastModifiedTime() != null) {
                Files.setLastModifiedTime(target, e.getLastModifiedTime());
            } else {
                Files.setLastModifiedTime(target, FileTime.fromMillis(0));
            }
        }
    }

    private static boolean skip(String n) {
        // a module-info.class in target/classes would make Maven compile the tests as a module
        return n.endsWith("module-info.class")
                || n.equals("META-INF/MANIFEST.MF")
                || (n.startsWith("META-INF/") && (n.endsWith(".SF") || n.endsWith(".RSA")
                        || n.endsWith(".DSA") || n.endsWith(".EC")));
    }

    /** Rewrites a library built on the Android Support Library to androidx (Jetifier's default map). */
    private static Path jetify(Path in, Path dir) throws IOException {
        Files.createDirectories(dir);
        Path out = dir.resolve(in.getFileName());
        // two libraries of different groups may share a file name
        for (int i = 1; Files.exists(out); i++) {
            out = dir.resolve(i + "-" + in.getFileName());
        }
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null);
        processor.transform(Set.of(new FileMapping(in.toFile(), out.toFile())), false);
        System.out.println("[android] jetified " + in.getFileName());
        return out;
    }

    /** Installs Debian's aapt and framework-res.apk when they are missing (needs root). */
    private static void ensureDebianTools(Path aapt, Path frameworkRes) throws Exception {
        if (Files.isExecutable(aapt) && Files.isRegularFile(frameworkRes)) {
            return;
        }
        System.out.println("[android] " + aapt + " or " + frameworkRes
                + " missing: apt-get install -y " + String.join(" ", APT_PACKAGES));
        List<List<String>> cmds = List.of(
                List.of("apt-get", "update", "-q"),
                concat(List.of("apt-get", "install", "-y", "-q", "--no-install-recommends"),
                        APT_PACKAGES));
        for (List<String> c : cmds) {
            ProcessBuilder pb = new ProcessBuilder(c).inheritIO();
            pb.environment().put("DEBIAN_FRONTEND", "noninteractive");
            int rc = pb.start().waitFor();
            if (rc != 0) {
                throw new IllegalStateException(String.join(" ", c) + " failed (" + rc
                        + "); install the Debian packages " + APT_PACKAGES + " as root");
            }
        }
        if (!Files.isExecutable(aapt) || !Files.isRegularFile(frameworkRes)) {
            throw new IllegalStateException("still missing: " + aapt + " / " + frameworkRes);
        }
    }

    private static List<String> concat(List<String> x, List<String> y) {
        List<String> r = new ArrayList<>(x);
        r.addAll(y);
        return r;
    }

    private static String req(Map<String, String> a, String key) {
        String v = a.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException("missing argument " + key + "=...");
        }
        return v;
    }

    private static List<String> split(String s, String regex) {
        List<String> r = new ArrayList<>();
        if (s.startsWith("${")) {
            return r; // property never set: nothing listed
        }
        for (String part : s.trim().split(regex)) {
            if (!part.isBlank()) {
                r.add(part.trim());
            }
        }
        return r;
    }

    /** Escapes a path for a .properties file. */
    private static String esc(Path p) {
        return p.toAbsolutePath().toString().replace("\\", "\\\\").replace(":", "\\:");
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
