/*
 * Builds compiled Android resources and R classes with aapt v1 from a set of library archives,
 * driven by key=value arguments. main unpacks each archive's code into one classes tree and its
 * resources into a work folder, then rewrites their XML so aapt v1 can read it. Next, main pins
 * the ids from the hand-kept R sources through a generated public.xml, runs aapt twice and trades
 * the attr type id back in the binary table, the XML files and R.txt. The static libAssets list is
 * filled by main before aapt() reads it. The single swap permutation serves public.xml, R.txt and
 * the binary rewriting alike.
 */
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resources for a plain Maven build, with Debian's aapt (v1) and no Android SDK.
 * Run by Maven (exec-maven-plugin) as a JDK single-file program: java tools/AndroidRes.java key=value...
 *
 * 1. unpacks every *.aar of aars=: classes.jar and libs/*.jar into classes=, res/ (without -v30+ folders),
 *    R.txt and AndroidManifest.xml into work=/aar/NAME/;
 * 2. rewrites what aapt v1 cannot read in those res/ folders (aapt2-only syntax);
 * 3. pins the ids of the hand-kept R classes (handR=) with a generated public.xml. aapt v1 insists that
 *    type 0x01 is attr, so attr and the type that owns 0x01 trade type ids for aapt and are traded back
 *    in the binary table and XML files afterwards;
 * 4. runs aapt package -> work=/resources.ap_ and work=/R.txt, checks every hand-kept id against them;
 * 5. writes R.java for each library package (from the AAR's R.txt names, final ids) into gen=.
 */
public class AndroidRes {
    /**
     * Union of formats given to a renamed android_ attribute that framework-res does not know, so
     * aapt accepts any of these value kinds for it.
     */
    static final String ANY = "reference|string|integer|boolean|color|float|dimension|fraction";
    /**
     * Group 1 is the macro name and group 2 its body, which may not contain tags; trailing
     * whitespace is consumed so removing a definition leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        // Splits at the first '=', so a value may itself contain '='; a later duplicate key
        // replaces an earlier one, and an argument without '=' throws.
        for (String a : args) o.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path work = Path.of(o.get("work")), classes = Path.of(o.get("classes")), gen = Path.of(o.get("gen"));
        String aapt = o.getOrDefault("aapt", "aapt");
        String fw = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        int maxApi = Integer.parseInt(o.getOrDefault("maxResApi", "29")); // API level of framework-res.apk
        // work and gen are wiped on each run so no output of an earlier run survives; classes is
        // only created, never emptied.
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(classes);

        // 1. unpack AARs
        List<Path> aars;
        try (Stream<Path> s = Files.list(Path.of(o.get("aars")))) {
            // Sorting fixes the unpack order, and with it the order of the library -S directories.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<Path> libs = new ArrayList<>();
        for (Path aar : aars) libs.add(unpack(aar, work.resolve("aar"), classes, maxApi));
        // Must be filled before the first aapt() call, which appends these folders as -A.
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("assets"))) libAssets.add(lib.resolve("assets").toString());

        // 2. make the AARs' res/ readable for aapt v1
        Set<String> fwAttrs = new HashSet<>();
        // Keeps only framework attributes, whose ids start with 0x0101, as named in aapt's dump of
        // framework-res.
        for (String l : run(List.of(aapt, "dump", "resources", fw)).split("\n")) {
            Matcher m = Pattern.compile("spec resource 0x0101\\w{4} android:attr/(\\w+):").matcher(l);
            if (m.find()) fwAttrs.add(m.group(1));
        }
        Map<String, String> macros = new HashMap<>();
        // All macros are collected before any file is rewritten, so one library may use another's
        // macro; on a duplicate name the last file read wins.
        for (Path lib : libs) for (Path f : xmlFiles(lib.resolve("res"))) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path lib : libs) for (Path f : xmlFiles(lib.resolve("res"))) fixXml(f, macros, fwAttrs);

        // 3. hand-kept R classes -> ids.xml + public.xml (after a first aapt pass to learn real names)
        List<String[]> hand = new ArrayList<>(); // {package, type, name, value or {a,b,..}}
        Set<String> handPkgs = new HashSet<>();
        for (String f : o.getOrDefault("handR", "").split(",")) if (!f.isBlank()) parseR(Path.of(f.trim()), hand, handPkgs);
        Map<String, Integer> realType = new TreeMap<>();
        for (String[] h : hand) {
            if (h[1].equals("styleable")) continue;
            // The type id is bits 16-23 of a resource id, e.g. 0x7f040012 gives 4; styleable
            // values are indexes or arrays and carry no type.
            int t = (Integer.decode(h[3]) >> 16) & 0xff;
            Integer old = realType.put(h[1], t);
            // Each R type must use one type id, since public.xml can give a type only one id.
            if (old != null && old != t) throw new IllegalStateException("R." + h[1] + " uses type ids " + old + " and " + t);
        }
        int[] swap = new int[256]; // aapt type id <-> real type id (a permutation; identity but attr<->0x01)
        for (int i = 0; i < 256; i++) swap[i] = i;
        Integer attrType = realType.get("attr");
        // Example: attr really at 0x04 makes swap[1]=4 and swap[4]=1, so aapt sees attr as type 1
        // and the real owner of 1 as type 4; applying swap twice gives identity, so one array
        // serves both directions.
        if (attrType != null && attrType != 1) { swap[1] = attrType; swap[attrType] = 1; }

        Path idsDir = work.resolve("res-ids"), pubDir = work.resolve("res-public");
        StringBuilder ids = new StringBuilder("<resources>\n");
        // Declares every hand-kept id so the first aapt pass creates them even if no layout
        // defines them.
        for (String[] h : hand) if (h[1].equals("id")) ids.append("  <item type=\"id\" name=\"").append(h[2]).append("\"/>\n");
        write(idsDir.resolve("values/ids.xml"), ids.append("</resources>\n").toString());

        List<String> resDirs = new ArrayList<>();
        for (String r : o.getOrDefault("res", "").split(",")) if (!r.isBlank() && Files.isDirectory(Path.of(r.trim()))) resDirs.add(r.trim());
        // Order of -S dirs: res= dirs, then the ids folder, then each library's res.
        resDirs.add(idsDir.toString());
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res").toString());

        Map<String, String> realName = new HashMap<>(); // "type/name_in_R" -> name in the table (dots kept)
        // First pass only learns the names the table uses; its ids are discarded.
        aapt(o, aapt, fw, resDirs, work.resolve("pass1"));
        for (String l : run(List.of(aapt, "dump", "resources", work.resolve("pass1/resources.ap_").toString())).split("\n")) {
            Matcher m = Pattern.compile("spec resource 0x\\w{8} [^:]+:([\\w-]+)/(.+?): flags").matcher(l);
            // R field names turn '.', ':' and '-' into '_', so the key "style/Theme_App" maps back
            // to the table name "Theme.App".
            if (m.find()) realName.put(m.group(1) + "/" + m.group(2).replaceAll("[.:-]", "_"), m.group(2));
        }
        StringBuilder pub = new StringBuilder("<resources>\n"), holders = new StringBuilder("<resources>\n");
        List<String> missing = new ArrayList<>(), noStyleable = new ArrayList<>();
        Map<String, String> pinned = new HashMap<>();
        for (String[] h : hand) {
            if (h[1].equals("styleable")) continue;
            String before = pinned.put(h[1] + "/" + h[2], h[3]);
            if (before != null) {
                // The same name may appear in several hand-kept R classes only with the same
                // value.
                if (before.equals(h[3])) continue;
                throw new IllegalStateException(h[1] + "/" + h[2] + " is " + before + " in one hand-kept R and " + h[3] + " in another");
            }
            String name = realName.get(h[1] + "/" + h[2]);
            if (name == null) { // not in any res/ yet: a @null placeholder keeps the id (and its type id) taken
                missing.add(h[1] + "/" + h[2]);
                // The assignment inside the call sets name to the R field name for the public
                // entry below.
                holders.append(String.format("  <item type=\"%s\" name=\"%s\">@null</item>%n", h[1], name = h[2]));
            }
            // The id is written in aapt's numbering, e.g. a real attr 0x7f040003 becomes
            // 0x7f010003.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", h[1], name, remap(Integer.decode(h[3]), swap)));
        }
        write(pubDir.resolve("values/public.xml"), pub.append("</resources>\n").toString());
        write(pubDir.resolve("values/placeholders.xml"), holders.append("</resources>\n").toString());
        // Inserted as the second -S directory, after the first res= dir, or after the ids folder
        // when no res= is given.
        resDirs.add(1, pubDir.toString());

        // 4. the real aapt run, then trade the type ids back
        Path out = work.resolve("final");
        aapt(o, aapt, fw, resDirs, out);
        Path apk = work.resolve("resources.ap_");
        // Only the package moves; the final R.txt stays under final and is read next.
        Files.move(out.resolve("resources.ap_"), apk);
        // Nothing to trade back when attr is absent or already type 1.
        if (attrType != null && attrType != 1) remapApk(apk, swap);
        Map<String, String> sym = new LinkedHashMap<>(); // "type name" -> value as written in R.txt
        StringBuilder rtxt = new StringBuilder();
        for (String l : Files.readAllLines(out.resolve("R.txt"))) {
            String[] p = l.split(" ", 4);
            // R.txt lines look like "int attr foo 0x7f010003" or "int[] styleable Bar { ... }";
            // ids are remapped everywhere except plain int styleable lines, which hold indexes.
            if (p[0].equals("int[]") || !p[1].equals("styleable")) p[3] = remapAll(p[3], swap);
            sym.put(p[1] + " " + p[2], p[3]);
            rtxt.append(String.join(" ", p)).append('\n');
        }
        write(work.resolve("R.txt"), rtxt.toString());

        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (String[] h : hand) {
            String have = sym.get(h[1] + " " + h[2]);
            // Entries absent from the final table are listed and not compared.
            if (have == null) { noStyleable.add(h[2]); continue; }
            checked++;
            // ints() compares numbers, so hex spelling and spacing of arrays do not matter.
            if (!Arrays.equals(ints(have), ints(h[3]))) wrong.add(h[0] + ".R." + h[1] + "." + h[2] + " = " + h[3] + " but table has " + have);
        }
        System.out.println("[android-res] " + checked + " hand-kept R values checked against the table; " + missing.size()
                + " resources not in res/ hold their id as @null placeholders" + head(missing) + "; " + noStyleable.size()
                + " R.styleable fields have no declare-styleable" + head(noStyleable));
        if (!wrong.isEmpty()) throw new IllegalStateException("ids differ from the hand-kept R:\n  " + String.join("\n  ", wrong));

        // 5. R.java for the library packages
        Set<String> done = new HashSet<>(handPkgs);
        // The app package and hand-kept packages never get a generated R.java.
        done.add(manifestPackage(Path.of(o.get("manifest"))));
        int unknown = 0;
        for (Path lib : libs) {
            Path rtxtLib = lib.resolve("R.txt");
            if (!Files.exists(rtxtLib) || Files.size(rtxtLib) == 0) continue;
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            // Also skips a package already produced by an earlier library.
            if (!done.add(pkg)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String l : Files.readAllLines(rtxtLib)) {
                String[] p = l.split(" ", 4);
                if (p.length < 4) continue;
                String v = sym.get(p[1] + " " + p[2]);
                // A library symbol missing from the final table becomes 0 or an empty array and is
                // counted.
                if (v == null) { unknown++; v = p[0].equals("int[]") ? "{ }" : "0"; }
                types.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static final ").append(p[0]).append(' ')
                        .append(p[2]).append(" = ").append(v).append(";\n");
            }
            StringBuilder j = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((t, b) -> j.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
            // E.g. package com.example.lib is written to gen/com/example/lib/R.java, with nested
            // classes sorted by type name.
            write(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), j.append("}\n").toString());
        }
        if (unknown > 0) System.out.println("[android-res] " + unknown + " library R.txt symbols are not in the table (set to 0)");
    }

    static String head(List<String> l) {
        // Shows at most 20 items, e.g. 25 items print the first 20 followed by "...".
        return l.isEmpty() ? "" : " " + l.subList(0, Math.min(20, l.size())) + (l.size() > 20 ? "..." : "");
    }

    /**
     * Filled once by main and read by every aapt() call.
     */
    static final List<String> libAssets = new ArrayList<>(); // AARs' assets/ (e.g. libphonenumber's metadata)

    static void aapt(Map<String, String> o, String aapt, String fw, List<String> resDirs, Path out) throws Exception {
        Files.createDirectories(out);
        // -m puts R.java under -J in package folders; --output-text-symbols writes R.txt into the
        // same out folder that is later read.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "-M", o.get("manifest"), "-I", fw,
                "-F", out.resolve("resources.ap_").toString(), "-J", out.toString(), "--output-text-symbols", out.toString()));
        if (o.containsKey("minSdk")) cmd.addAll(List.of("--min-sdk-version", o.get("minSdk")));
        if (o.containsKey("targetSdk")) cmd.addAll(List.of("--target-sdk-version", o.get("targetSdk")));
        // Asset order: assets= folders first, then library assets.
        for (String a : o.getOrDefault("assets", "").split(",")) if (!a.isBlank() && Files.isDirectory(Path.of(a.trim()))) cmd.addAll(List.of("-A", a.trim()));
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        for (String a : libAssets) cmd.addAll(List.of("-A", a));
        if (o.containsKey("verbose")) System.out.println("[android-res] " + String.join(" ", cmd));
        run(cmd);
    }

    static String run(List<String> cmd) throws Exception {
        // stderr is merged into stdout and fully read before waitFor, so the child cannot block on
        // a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The message names only the program and its subcommand, followed by all of its output.
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd.subList(0, 2)) + " failed:\n" + text);
        return text;
    }

    // ---- 1. AARs
    static Path unpack(Path aar, Path into, Path classes, int maxApi) throws IOException {
        // Target folder is the archive name without .aar, e.g. foo.aar unpacks to aar/foo/.
        Path dir = into.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        // Group 1 is the API qualifier, e.g. res/values-night-v31/x.xml gives 31, which is above
        // the default 29 and so skipped.
        Pattern tooNew = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/");
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) {
                    try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // Jars are flattened into one classes tree; a later jar overwrites
                            // same-named files, and module descriptors and versioned classes are
                            // dropped.
                            if (c.isDirectory() || c.getName().endsWith("module-info.class") || c.getName().startsWith("META-INF/versions/")) continue;
                            Path t = classes.resolve(c.getName());
                            Files.createDirectories(t.getParent());
                            Files.write(t, jar.readAllBytes());
                        }
                    }
                } else if (n.equals("R.txt") || n.equals("AndroidManifest.xml") || n.startsWith("res/") || n.startsWith("assets/")) {
                    Matcher m = tooNew.matcher(n);
                    if (m.find() && Integer.parseInt(m.group(1)) > maxApi) continue;
                    Path t = dir.resolve(n);
                    Files.createDirectories(t.getParent());
                    // Copy fails if the target exists, which the earlier wipe of work prevents
                    // across runs.
                    try (var in = z.getInputStream(e)) { Files.copy(in, t); }
                }
            }
        }
        return dir;
    }

    // ---- 2. aapt2-only syntax -> aapt v1
    static void fixXml(Path f, Map<String, String> macros, Set<String> fwAttrs) throws IOException {
        String s = Files.readString(f), t = s;
        // Folder names such as values or values-de select the values-only rewrites.
        boolean values = f.getParent().getFileName().toString().startsWith("values");
        t = MACRO.matcher(t).replaceAll("");                                           // <macro> definitions
        // Up to five rounds resolve macros whose values use other macros; an unknown macro is left
        // as written.
        for (int i = 0; i < 5 && t.contains("@macro/"); i++)                           // @macro/x -> its value
            t = Pattern.compile("@macro/([\\w.]+)").matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        if (values) {
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");       // <id name=x/>
            // A dimen ending in % becomes a generic item, which aapt v1 accepts.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>"); // 30% dimens
            // Every other attribute of the tag is dropped: a known framework attr keeps only its
            // name, an unknown one is renamed android_x with the ANY format.
            t = Pattern.compile("<attr\\b[^>]*?name=\"android:(\\w+)\"[^>]*?(/?)>").matcher(t).replaceAll(m -> fwAttrs.contains(m.group(1))
                    ? "<attr name=\"android:" + m.group(1) + "\"" + m.group(2) + ">"                 // no format= on android:x
                    : "<attr name=\"android_" + m.group(1) + "\" format=\"" + ANY + "\"" + m.group(2) + ">"); // newer than framework-res
        } else {
            // In layouts and other non-values files, @id becomes @+id so a reference seen before
            // its definition still creates the id.
            t = t.replace("=\"@id/", "=\"@+id/");                                     // forward @id references
        }
        // Unchanged files are not rewritten.
        if (!t.equals(s)) Files.writeString(f, t);
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    // ---- 3. hand-kept R.java
    static void parseR(Path file, List<String[]> out, Set<String> pkgs) throws IOException {
        // Comments are stripped first so commented-out fields are not parsed.
        String src = Files.readString(file).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "");
        Matcher pm = Pattern.compile("\\bpackage\\s+([\\w.]+)\\s*;").matcher(src);
        String pkg = pm.find() ? pm.group(1) : "";
        pkgs.add(pkg);
        // Matches either a class declaration (group 1 sets the current type) or an int or int[]
        // field with name in group 3 and value in group 4, with any "new int[]" dropped.
        Matcher m = Pattern.compile("\\bclass\\s+(\\w+)|\\bint\\s*(\\[\\])?\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\]\\s*)?([^;]+);").matcher(src);
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            // Fields outside a nested class, or directly in R, are ignored.
            if (type == null || type.equals("R")) continue;
            String v = m.group(4).trim();
            // Arrays become "{ 0x..., 0x... }", styleable indexes decimal, other ids 8-digit hex;
            // Long.decode then intValue accepts values such as 0xffffffff.
            if (m.group(2) != null) v = "{ " + Arrays.stream(v.replaceAll("[{}]", "").split(",")).map(String::trim)
                    .filter(x -> !x.isEmpty()).map(x -> String.format("0x%08x", Long.decode(x).intValue())).collect(Collectors.joining(", ")) + " }";
            else v = type.equals("styleable") ? String.valueOf(Long.decode(v).intValue()) : String.format("0x%08x", Long.decode(v).intValue());
            out.add(new String[] {pkg, type, m.group(3), v});
        }
    }

    static int[] ints(String v) {
        return Arrays.stream(v.replaceAll("[{}]", "").split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToInt(x -> Long.decode(x).intValue()).toArray();
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    // ---- 4. trade type ids back in the compiled resources
    static int remap(int id, int[] map) {
        // Only app ids (0x7f) change: with map[1]=4, 0x7f010003 becomes 0x7f040003, while
        // framework ids like 0x0101xxxx stay.
        return (id >>> 24) == 0x7f ? (id & 0xff00ffff) | (map[(id >>> 16) & 0xff] << 16) : id;
    }

    static String remapAll(String values, int[] map) {
        // Only 8-digit hex literals starting 0x7f are rewritten; other text is kept.
        return Pattern.compile("0x7f[0-9a-fA-F]{6}").matcher(values).replaceAll(m -> String.format("0x%08x", remap(Long.decode(m.group()).intValue(), map)));
    }

    static void remapValue(ByteBuffer b, int off, int[] map) { // Res_value: size u16, res0 u8, dataType u8, data u32
        int type = b.get(off + 3) & 0xff;
        // Data types 1, 2, 7 and 8 are reference, attribute, dynamic reference and dynamic
        // attribute, the ones whose data is a resource id.
        if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(off + 4, remap(b.getInt(off + 4), map));
    }

    static void remapApk(Path apk, int[] map) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile z = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(z.entries())) {
                byte[] d = z.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) remapTable(b, map);
                else if (e.getName().endsWith(".xml") && d.length > 8 && b.getShort(0) == 0x0003 && b.getShort(2) == 8) remapXml(b, map);
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream needs size and CRC before writing a stored entry; other entries
                // take the default compressed method.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(d.length);
                    n.setCompressedSize(d.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(d);
                out.closeEntry();
            }
        }
        // The rewritten copy replaces the package only after every entry is written.
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void remapTable(ByteBuffer b, int[] map) {
        // Walks top-level chunks from the end of the table header to the total size, stepping by
        // each chunk's size.
        for (int p = b.getShort(2) & 0xffff; p < b.getInt(4); p += b.getInt(p + 4)) {
            if (b.getShort(p) != 0x0200) continue; // RES_TABLE_PACKAGE_TYPE
            int pkg = p, end = p + b.getInt(p + 4);
            // 268 is the package header's offset of typeStrings: chunk header 8, id 4, name 256.
            int pool = pkg + b.getInt(pkg + 268); // typeStrings: string i is the name of type i+1
            int count = b.getInt(pool + 8), offs = pool + (b.getShort(pool + 2) & 0xffff);
            int[] old = new int[count];
            for (int i = 0; i < count; i++) old[i] = b.getInt(offs + 4 * i);
            // Permutes the type-name offsets, e.g. with map[1]=4 the name of aapt type 1 (attr)
            // moves to slot 3, the name of type 4.
            for (int i = 0; i < count; i++) b.putInt(offs + 4 * (map[i + 1] - 1), old[i]);
            for (int c = pkg + (b.getShort(pkg + 2) & 0xffff); c < end; c += b.getInt(c + 4)) {
                int type = b.getShort(c) & 0xffff, head = b.getShort(c + 2) & 0xffff;
                // Byte 8 holds the type id in both typeSpec and type chunks.
                if (type == 0x0202 || type == 0x0201) b.put(c + 8, (byte) map[b.get(c + 8) & 0xff]); // typeSpec / type id
                if (type != 0x0201) continue;
                // entryCount at +12 and entriesStart at +16; the offset array follows the chunk
                // header.
                int n = b.getInt(c + 12), entries = c + b.getInt(c + 16);
                for (int i = 0; i < n; i++) {
                    int off = b.getInt(c + head + 4 * i);
                    // -1 marks a configuration without this entry.
                    if (off == -1) continue;
                    int e = entries + off, size = b.getShort(e) & 0xffff;
                    // Flag bit 1 marks a bag; a plain entry's value follows its entry header.
                    if ((b.getShort(e + 2) & 1) == 0) { remapValue(b, e + size, map); continue; }
                    // Bag entries hold a parent id at +8 and a count at +12; each map item is 12
                    // bytes, a 4-byte key then an 8-byte value.
                    b.putInt(e + 8, remap(b.getInt(e + 8), map)); // bag parent
                    for (int k = 0, q = e + size; k < b.getInt(e + 12); k++, q += 12) {
                        b.putInt(q, remap(b.getInt(q), map)); // bag key (attr id)
                        remapValue(b, q + 4, map);
                    }
                }
            }
        }
    }

    static void remapXml(ByteBuffer b, int[] map) {
        // Chunks begin after the 8-byte XML file header and run to the size stored at 4.
        for (int c = 8; c < b.getInt(4); c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff, head = b.getShort(c + 2) & 0xffff;
            if (type == 0x0180) { // resource map: attribute name ids
                for (int q = c + head; q < c + b.getInt(c + 4); q += 4) b.putInt(q, remap(b.getInt(q), map));
            } else if (type == 0x0102) { // start element
                // Attribute start at +8, size at +10 and count at +12 of the element extension;
                // each attribute's typed value sits 12 bytes in, after namespace, name and raw
                // value.
                int ext = c + head, start = b.getShort(ext + 8) & 0xffff, size = b.getShort(ext + 10) & 0xffff;
                for (int i = 0; i < (b.getShort(ext + 12) & 0xffff); i++) remapValue(b, ext + start + i * size + 12, map);
            } else if (type == 0x0104) { // CDATA
                // A CDATA chunk's typed value follows its 4-byte data string reference.
                remapValue(b, c + head + 4, map);
            }
        }
    }

    // ---- files
    static void write(Path p, String s) throws IOException {
        Files.createDirectories(p.getParent());
        Files.writeString(p, s);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their folders, so each folder is empty when
            // deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
