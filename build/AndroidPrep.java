// Build step run by the pom (exec-maven-plugin, phase generate-sources) with the JDK's
// single-file source launcher:  java -cp asm.jar:asm-commons.jar build/AndroidPrep.java key=value...
//
// 1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath),
// 2. rewrites android.support.* references of pre-AndroidX AARs to androidx.* (jetify map file),
// 3. extracts classes.jar + libs/*.jar of runtime AARs into target/classes and of test-only AARs
//    into target/test-classes (so javac, kotlinc and surefire all see them),
// 4. runs Debian's aapt once: R.java for the app package and for every package whose R class the
//    AAR code references (--extra-packages), plus the binary resource package resources.ap_;
//    library res (and a copy of the app res) get small aapt1 fixes first (aapt1Compat, ids-res),
// 5. writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Runs as one linear main: the parsed key=value arguments sit in the static arg map that req
 * reads, and the AAR loop fills three collections that later steps depend on. These are resDirs
 * (runtime library res in resolution order), rPackages (R-class packages found by scanning the
 * extracted bytecode) and the merged assets tree. The generated ids file is appended after every
 * library res dir. The properties file is written only after aapt exits with 0. Any I/O error,
 * missing argument or non-zero aapt exit aborts with an exception.
 */
public class AndroidPrep {
  static Map<String, String> arg = new HashMap<>();

  public static void main(String[] a) throws Exception {
    // Each argument is split at its first '=', so a value may itself contain '='. A repeated key
    // keeps its last value, and an argument without '=' makes substring throw.
    for (String s : a) { int i = s.indexOf('='); arg.put(s.substring(0, i), s.substring(i + 1)); }
    Path work = Paths.get(req("work"));
    Path classes = Paths.get(req("classes")), testClasses = Paths.get(req("testClasses"));
    Path manifest = Paths.get(req("manifest")), appRes = Paths.get(req("res"));
    Path appAssets = Paths.get(req("assets")), gen = Paths.get(req("gen"));
    Path testConfigDir = Paths.get(req("testConfig"));
    String framework = req("framework"), aapt = arg.getOrDefault("aapt", "aapt");
    // With no jetify argument, loadMap returns an empty map, and needsJetify then answers false
    // for every AAR.
    Map<String, String> jetify = loadMap(arg.get("jetify"));

    List<Path> mainAars = readList(req("mainAars"));
    List<Path> allAars = readList(req("testAars"));
    // The testAars list holds runtime and test AARs together, so removing mainAars leaves the
    // test-only ones. removeAll compares Path values, so both lists must spell each AAR path the
    // same way.
    List<Path> testOnly = new ArrayList<>(allAars); testOnly.removeAll(mainAars);

    Files.createDirectories(classes); Files.createDirectories(testClasses);
    List<Path> resDirs = new ArrayList<>();
    TreeSet<String> rPackages = new TreeSet<>(); // packages whose R class the AAR code references
    Path mergedAssets = work.resolve("assets");
    // The merged tree is rebuilt from scratch each run. App assets go in first with overwriting;
    // libraries copy with keepExisting, so on a clash the app file wins, and among libraries the
    // earliest AAR wins.
    deleteTree(mergedAssets);
    Files.createDirectories(mergedAssets);
    if (Files.isDirectory(appAssets)) copyTree(appAssets, mergedAssets, false);

    for (Path aar : allAars) {
      boolean isTest = testOnly.contains(aar);
      // <last group segment>_<artifactId>-<version>, e.g. photoview_library-1.2.4 (repo layout .../group/artifact/version/file)
      Path groupDir = aar.getParent() != null && aar.getParent().getParent() != null ? aar.getParent().getParent().getParent() : null;
      // groupDir is the AAR's third ancestor: for /r/io/foo/lib/2.0/lib-2.0.aar the directory
      // becomes foo_lib-2.0. A path with fewer ancestors gets the bare file name.
      String name = (groupDir != null ? groupDir.getFileName() + "_" : "") + aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve("aar").resolve(name);
      deleteTree(dir);
      unzip(aar, dir);
      boolean jet = needsJetify(dir, jetify);
      if (jet) {
        log("jetify " + name);
        // This rewrites the res XML in place before aapt1Compat edits the same files further down.
        jetifyRes(dir.resolve("res"), jetify);
      }
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
      // Jars go in order (classes.jar, then libs sorted by name); a later entry with the same path
      // overwrites an earlier one. Test-only jars are not scanned for R references.
      for (Path jar : jars) extractClasses(jar, isTest ? testClasses : classes, jet ? jetify : null, isTest ? null : rPackages);
      // Test-only AARs contribute no res and no assets to aapt.
      if (isTest) continue;
      Path res = dir.resolve("res");
      // A res tree holding only directories is skipped, so it never becomes an -S argument.
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      if (hasRes) { aapt1Compat(res, name); resDirs.add(res); }
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), mergedAssets, true);
    }
    String appPackage = manifestPackage(manifest);
    // The framework R and the app's own R are produced anyway, so they are dropped from
    // --extra-packages. The manifest must declare a package: a null appPackage makes
    // TreeSet.remove throw.
    rPackages.remove("android");
    rPackages.remove(appPackage);
    // Copying the TreeSet keeps the packages sorted, so the colon-joined argument is the same on
    // every run.
    LinkedHashSet<String> extraPackages = new LinkedHashSet<>(rPackages);

    // the app's res is copied (the source tree is never modified) and gets the same aapt1 fixes
    Path appResCopy = work.resolve("app-res");
    deleteTree(appResCopy);
    // aapt1Compat edits files in place, which is why it runs only on this copy.
    if (Files.isDirectory(appRes)) { copyTree(appRes, appResCopy, false); aapt1Compat(appResCopy, "app"); }
    // the stand-ins' own res (stubs/sdk/res: attributes of their views) comes right after the app's
    Path stubRes = arg.containsKey("stubRes") ? Paths.get(arg.get("stubRes")) : null;
    // Index 0 of resDirs puts this tree right after the app copy on the command line, ahead of
    // every library.
    if (stubRes != null && Files.isDirectory(stubRes) && hasFiles(stubRes)) resDirs.add(0, stubRes);

    // aapt (v1) fails on "@id/x" used before any "@+id/x" (aapt2 does not): declare every id up front
    TreeSet<String> ids = new TreeSet<>();
    List<Path> allRes = new ArrayList<>(resDirs);
    if (Files.isDirectory(appResCopy)) allRes.add(appResCopy);
    // Matches both @id/x and @+id/x, but not @android:id/x, whose text after '@' is not "id/". The
    // TreeSet drops duplicates and sorts, so "@+id/title" and "@id/title" give one stable <item
    // name="title">.
    Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    for (Path r : allRes) {
      try (Stream<Path> s = Files.walk(r)) {
        // Every XML under res is scanned, including layouts and menus, not only values files.
        for (Path x : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m = idRef.matcher(Files.readString(x));
          while (m.find()) ids.add(m.group(1));
        }
      }
    }
    Path idsRes = work.resolve("ids-res");
    deleteTree(idsRes);
    Files.createDirectories(idsRes.resolve("values"));
    StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) idx.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.writeString(idsRes.resolve("values/ids.xml"), idx.append("</resources>\n").toString());
    // Added last, the ids dir has the lowest priority and only declares names that no other dir
    // defines.
    resDirs.add(idsRes);

    // aapt: app res first (highest priority), then libraries in Maven's resolution order
    deleteTree(gen);
    Files.createDirectories(gen);
    Path apk = work.resolve("resources.ap_");
    // -m creates package directories under gen for R.java, and -f overwrites an existing apk.
    // --auto-add-overlay lets later -S dirs add resources that earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString()));
    if (Files.isDirectory(appResCopy)) { cmd.add("-S"); cmd.add(appResCopy.toString()); }
    // The order of the -S arguments is the priority order: app copy, then the other res trees,
    // ids-res last.
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (hasFiles(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
    // The command is saved before it runs so a failure can be rerun by hand. Arguments are joined
    // with plain spaces and no quoting.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // The size minus one leaves out ids-res; a res tree passed as stubRes is counted here too.
    // Example: two AAR res dirs plus ids-res logs "2 library res dirs".
    log("aapt: " + (resDirs.size() - 1) + " library res dirs, " + extraPackages.size() + " extra R packages");
    // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt ends.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed, command in " + work.resolve("aapt-command.txt"));

    Path cfg = testConfigDir.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Absolute paths keep the file valid whatever working directory the tests later run in.
    String props = "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_merged_assets=" + mergedAssets.toAbsolutePath() + "\n"
        + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
        + "android_custom_package=" + appPackage + "\n";
    Files.writeString(cfg, props);
    log("wrote " + cfg);
  }

  static String req(String k) {
    String v = arg.get(k);
    if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
    return v;
  }

  static void log(String s) { System.out.println("[AndroidPrep] " + s); }

  /**
   * Entries are split on File.pathSeparator (':' on Unix), and entries not ending in .aar, such as
   * plain jars, are dropped. An empty file gives an empty list.
   */
  static List<Path> readList(String file) throws IOException {
    String s = Files.readString(Paths.get(file)).trim();
    List<Path> out = new ArrayList<>();
    if (s.isEmpty()) return out;
    for (String e : s.split(File.pathSeparator)) if (e.endsWith(".aar")) out.add(Paths.get(e));
    return out;
  }

  /**
   * Each line has the form "old.Name = new.Name", and lines starting with '#' are skipped. Dots
   * become slashes so keys match class-file internal names. LinkedHashMap keeps file order, which
   * jetifyRes relies on. A non-blank line without '=' throws.
   */
  static Map<String, String> loadMap(String file) throws IOException {
    Map<String, String> m = new LinkedHashMap<>();
    if (file == null) return m;
    for (String line : Files.readAllLines(Paths.get(file))) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] kv = line.split("\\s*=\\s*");
      m.put(kv[0].replace('.', '/'), kv[1].replace('.', '/'));
    }
    return m;
  }

  static boolean needsJetify(Path dir, Map<String, String> map) throws IOException {
    if (map.isEmpty()) return false;
    Path jar = dir.resolve("classes.jar");
    if (!Files.exists(jar)) return false;
    try (ZipFile z = new ZipFile(jar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        if (!e.getName().endsWith(".class")) continue;
        // ISO-8859-1 maps each byte to one char, so class names in the constant pool can be found
        // with a plain substring test. A key also matches as a prefix of a longer name, and the
        // first hit returns true.
        String text = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String k : map.keySet()) if (text.contains(k)) return true;
      }
    }
    return false;
  }

  /**
   * Falls back to nested classes: a$b with a mapped to c gives c$b. d > 0 skips names that start
   * with '$'. Names with no mapping come back unchanged.
   */
  static String mapName(String internal, Map<String, String> map) {
    if (internal == null) return null;
    String m = map.get(internal);
    if (m != null) return m;
    int d = internal.indexOf('$');
    if (d > 0 && map.containsKey(internal.substring(0, d)))
      return map.get(internal.substring(0, d)) + internal.substring(d);
    return internal;
  }

  static byte[] remap(byte[] cls, Map<String, String> map, Set<String> unmapped) {
    ClassReader r = new ClassReader(cls);
    // Flag 0 computes no frames or max sizes; only names change, so the existing ones stay valid.
    ClassWriter w = new ClassWriter(0);
    Remapper rm = new Remapper() {
      @Override public String map(String internalName) {
        String n = mapName(internalName, map);
        // Any name still under android/support after mapping is gathered for the warning in
        // extractClasses.
        if (n.startsWith("android/support/")) unmapped.add(n);
        return n;
      }
    };
    r.accept(new ClassRemapper(w, rm), 0);
    return w.toByteArray();
  }

  // a class file that uses a resource of package p names the class p/R$<type>
  static final Pattern R_REF = Pattern.compile("([a-z][A-Za-z0-9_/]*)/R\\$(anim|animator|array|attr|bool|color|dimen|drawable|font|fraction|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml)\\b");

  /**
   * R_REF (above) needs a lowercase first letter and a known resource type. For example,
   * "com/foo/bar/R$string" adds "com.foo.bar". Class entries are remapped and renamed (".class"
   * stripped, mapped, re-added), so they land under their new package path. The R scan reads the
   * remapped bytes, so jetified references count under their new names. Other entries are copied
   * unchanged.
   */
  static void extractClasses(Path jar, Path out, Map<String, String> jetify, Set<String> rPackages) throws IOException {
    Set<String> unmapped = new TreeSet<>();
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      ZipEntry e;
      while ((e = zin.getNextEntry()) != null) {
        if (e.isDirectory()) continue;
        String n = e.getName();
        if (n.equals("META-INF/MANIFEST.MF")) continue;
        byte[] b = zin.readAllBytes();
        if (jetify != null && n.endsWith(".class")) {
          b = remap(b, jetify, unmapped);
          n = mapName(n.substring(0, n.length() - 6), jetify) + ".class";
        }
        if (rPackages != null && n.endsWith(".class")) {
          Matcher m = R_REF.matcher(new String(b, StandardCharsets.ISO_8859_1));
          while (m.find()) rPackages.add(m.group(1).replace('/', '.'));
        }
        Path t = out.resolve(n);
        Files.createDirectories(t.getParent());
        Files.write(t, b);
      }
    }
    if (!unmapped.isEmpty()) log("WARNING " + jar + " still references " + unmapped);
  }

  /**
   * Keys are applied in map order as dotted substrings on the whole text; when one key is a prefix
   * of another, whichever comes first in the file rewrites that text first. Only files whose text
   * changed are written.
   */
  static void jetifyRes(Path res, Map<String, String> map) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    for (Path x : xmls) {
      String t = Files.readString(x), o = t;
      for (Map.Entry<String, String> m : map.entrySet())
        t = t.replace(m.getKey().replace('/', '.'), m.getValue().replace('/', '.'));
      if (!t.equals(o)) Files.writeString(x, t);
    }
  }

  // Library res written for aapt2 that Debian's aapt (v1) rejects:
  //  <id name="x"/>                       -> <item type="id" name="x"/>  ("Found tag id where item is expected")
  //  <attr name="android:x" format="..."/> -> <attr name="android:x"/>   ("Attribute android:x has already been defined")
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * The second alternative covers format before name: <attr format="color"
   * name="android:textColor"/> keeps group 2 plus group 3 and so loses only the format.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"|(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:[^\"]+\")");
  /**
   * Only XML files whose parent directory name starts with "values" (values, values-v21, ...) are
   * rewritten, in place.
   */
  static void aapt1Compat(Path res, String lib) throws IOException {
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) {
      xmls = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
          .collect(Collectors.toList());
    }
    for (Path x : xmls) {
      String t = Files.readString(x), o = t;
      t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
      Matcher m = ANDROID_ATTR_FORMAT.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) != null ? m.group(1) : m.group(2) + m.group(3)));
      m.appendTail(sb);
      t = sb.toString();
      if (!t.equals(o)) { Files.writeString(x, t); log("aapt1 compat: rewrote " + lib + "/" + res.relativize(x)); }
    }
  }

  /**
   * Returns the first package attribute inside a <manifest tag. It returns null when the file is
   * missing or has no such attribute.
   */
  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  /**
   * An entry whose path normalizes outside dir throws rather than being written. An existing file
   * at the same path is replaced.
   */
  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      ZipEntry e;
      while ((e = zin.getNextEntry()) != null) {
        Path t = dir.resolve(e.getName()).normalize();
        if (!t.startsWith(dir)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * A tree holding only directories counts as empty.
   */
  static boolean hasFiles(Path d) throws IOException {
    if (!Files.isDirectory(d)) return false;
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * The relative path goes through toString so it can be resolved against a target on another
   * filesystem. With keepExisting, a file already at the target is left untouched.
   */
  static void copyTree(Path from, Path to, boolean keepExisting) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(p).toString());
        if (keepExisting && Files.exists(t)) continue;
        Files.createDirectories(t.getParent());
        Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse order visits children before their parents, so each directory is empty when deleted.
   */
  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
