/*
 * Generates a public.xml that pins each resource found under a res directory to the integer id
 * recorded for it in an R.java source. readR parses R.java into a map from inner class name (the
 * resource type) to field name and value. main then walks every res subdirectory and collects
 * names from values files, from file names in other directories and from @+id references in any
 * XML file. add keeps only the names R.java knows, and the result is written with id items first,
 * then one sorted public entry per type and name. Arguments must come in order: the R.java path,
 * then the res directory.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes res/values/public.xml so that aapt gives every resource defined under res/
 * the id that the app's R.java names.
 * Usage: java build/PublicIds.java path/to/R.java path/to/res
 */
public class PublicIds {

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, Integer>> ids = readR(new File(args[0]));
        File res = new File(args[1]);
        Map<String, TreeMap<String, Integer>> found = new TreeMap<>();
        // Group 1 is the tag, group 3 the name, and groups 2 and 4 the attributes on either side
        // of name, so an item's type attribute is found wherever it sits. string-array and
        // integer-array are listed before string and integer so the longer alternative is tried
        // first.
        Pattern valueTag = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|integer|bool|attr|drawable|item|plurals)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        // Flag and enum children of an attr declare id resources, so their names are added under
        // type id.
        Pattern attrValue = Pattern.compile("<(?:flag|enum)\\s+name=\"([^\"]+)\"");
        Pattern idRef = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        Pattern typeAttr = Pattern.compile("type=\"([a-z]+)\"");
        for (File dir : res.listFiles()) {
            // Qualifiers after the first dash are dropped, so drawable-hdpi and drawable both give
            // drawable, and values-zh gives values.
            String dirType = dir.getName().split("-")[0];
            for (File f : dir.listFiles()) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (dirType.equals("values")) {
                    // Skipping the output keeps a previous run's item entries from feeding back
                    // in.
                    if (f.getName().equals("public.xml")) continue;
                    Matcher m = valueTag.matcher(text);
                    while (m.find()) {
                        String tag = m.group(1);
                        String type = tag;
                        if (tag.endsWith("array")) type = "array";
                        // An item counts only with a type attribute: <item type="id" name="x"/>
                        // adds x under id, while style items without type are skipped.
                        if (tag.equals("item")) {
                            Matcher t = typeAttr.matcher(m.group(2) + m.group(4));
                            if (!t.find()) continue;
                            type = t.group(1);
                        }
                        add(found, ids, type, m.group(3));
                    }
                    Matcher v = attrValue.matcher(text);
                    while (v.find()) add(found, ids, "id", v.group(1));
                } else {
                    // The name runs up to the first dot, so icon.9.png gives icon and a name with
                    // no dot is used whole.
                    int dot = f.getName().indexOf('.');
                    add(found, ids, dirType, dot < 0 ? f.getName() : f.getName().substring(0, dot));
                }
                // @+id/ declarations in any XML file, values or layout, are added as ids.
                if (f.getName().endsWith(".xml")) {
                    Matcher m = idRef.matcher(text);
                    while (m.find()) add(found, ids, "id", m.group(1));
                }
            }
        }
        File out = new File(res, "values/public.xml");
        out.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(out, "UTF-8")) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            w.println("<resources>");
            for (String name : found.getOrDefault("id", new TreeMap<>()).keySet()) {
                w.println("    <item type=\"id\" name=\"" + name + "\"/>");
            }
            for (Map.Entry<String, TreeMap<String, Integer>> type : found.entrySet()) {
                for (Map.Entry<String, Integer> e : type.getValue().entrySet()) {
                    // Ids print as eight hex digits, e.g. 2130771968 becomes 0x7f010000.
                    w.printf("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type.getKey(), e.getKey(), e.getValue());
                }
            }
            w.println("</resources>");
        }
    }

    private static void add(Map<String, TreeMap<String, Integer>> found, Map<String, Map<String, Integer>> ids,
            String type, String name) {
        // R field names use underscores for dots, so a.b is looked up as a_b but recorded under
        // its own name. Names that R.java lacks for that type are dropped silently, and a name
        // seen twice is stored once.
        Integer id = ids.getOrDefault(type, new LinkedHashMap<>()).get(name.replace('.', '_'));
        if (id != null) found.computeIfAbsent(type, k -> new TreeMap<>()).put(name, id);
    }

    /**
     * Each class line starts a new map under that class name, and each int field line after it
     * goes into that map. Fields before any class line are ignored, and Integer.decode accepts
     * both the decimal and 0x forms the pattern allows.
     */
    private static Map<String, Map<String, Integer>> readR(File r) throws Exception {
        Map<String, Map<String, Integer>> ids = new LinkedHashMap<>();
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
        Map<String, Integer> current = null;
        for (String line : Files.readAllLines(r.toPath(), StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                current = new LinkedHashMap<>();
                ids.put(c.group(1), current);
                continue;
            }
            Matcher f = field.matcher(line);
            if (f.find() && current != null) current.put(f.group(1), Integer.decode(f.group(2)));
        }
        return ids;
    }
}
