// Build step run by Maven before compiling: puts the classes of each AAR dependency on the class path
// (target/classes, or target/test-classes for test-only AARs), compiles the app's and the libraries'
// resources with aapt into R classes and target/resources.apk, and writes Robolectric's test config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * args[0] is the project base directory. AAR files must already sit in target/aar/all, and the
     * ones also found by name in target/aar/main count as main dependencies.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        Path unpacked = target.resolve("aar-unpacked"), gen = target.resolve("generated-sources/r");
        Set<String> mainNames = new TreeSet<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aar/main"))) {
            for (Path p : ds) mainNames.add(p.getFileName().toString());
        }
        List<String> resDirs = new ArrayList<>();
        // Maps each main library's package name to its R.txt path. TreeMap keeps the libraries in
        // sorted package order, and only one R.txt is kept per package.
        Map<String, Path> rTxt = new TreeMap<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aar/all"))) {
            for (Path aar : ds) {
                String name = aar.getFileName().toString();
                boolean main = mainNames.contains(name);
                Path dir = unpacked.resolve(name);
                unzip(aar, dir);
                Path classes = target.resolve(main ? "classes" : "test-classes");
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path jar : libs) unzip(jar, classes);
                    }
                }
                // Test-only AARs contribute classes only; their resources and symbols never reach
                // aapt or the R generation.
                if (!main) continue;
                if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
                Path r = dir.resolve("R.txt");
                // A missing or empty R.txt has no symbols to re-export. The package comes from the
                // first package="..." in the AAR's manifest, and an AAR whose manifest has none is
                // skipped.
                if (Files.exists(r) && Files.size(r) > 0) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) rTxt.put(m.group(1), r);
                }
            }
        }
        Files.createDirectories(gen);
        // -m with -J writes the app's R.java into gen, -F packs the compiled resources into
        // resources.apk, and --output-text-symbols writes target/R.txt. The app's res comes first
        // and the library folders follow as further -S; --auto-add-overlay lets later folders add
        // resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.apk").toString(),
                "--output-text-symbols", target.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // Throwing on a non-zero exit means target/R.txt is read only after a successful aapt run.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Library R classes: each library's own symbols with the values aapt gave them in the app.
        Map<String, String> values = new HashMap<>();
        // Each line reads '<java type> <resource type> <name> <value>', e.g. 'int string title
        // 0x7f0b0001'. Keying by 'string title' lets a library symbol find the id aapt gave it in
        // the app. The split limit of 4 keeps a styleable array value such as '{ 0x7f010000,
        // 0x7f010001 }' whole.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, Path> lib : rTxt.entrySet()) {
            // The app's own package is skipped because aapt already wrote its R.java into gen.
            if (lib.getKey().equals("com.evlalor.yogaday")) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                String app = values.get(f[1] + " " + f[2]);
                // A library symbol that is missing from the app's table gets no field.
                if (app == null) continue;
                String[] a = app.split(" ", 4);
                // Fields are grouped by resource type into nested classes, with the app's Java
                // type and value, so 'int[]' styleables stay arrays. The fields are static but not
                // final.
                types.computeIfAbsent(a[1], k -> new StringBuilder())
                        .append("    public static ").append(a[0]).append(' ').append(a[2]).append(" = ")
                        .append(a[3]).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\npublic final class R {\n");
            types.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
            // Example: package a.b.c is written to gen/a/b/c/R.java.
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n").toString());
        }

        // Robolectric reads this file from the test class path. It points at the source manifest
        // and the apk aapt built, and sets the R package to the app's.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.apk") + "\n"
                + "android_custom_package=com.evlalor.yogaday\n");
    }

    /**
     * Extracts every entry under 'to' and replaces existing files; parent folders are created even
     * when the archive has no entries for them.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
