// Stand-in for the CIM servers (CIMOMs) on managed nodes, as seen by the SNIA WBEM client: reads the
// per-host instance data of the data folder <vse.stub.data>/wbem (format in stubs/data/wbem/README.txt).
package org.snia.wbem.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * Parses the plain-text WBEM data files: host settings, class declarations, instances and method
 * results, and typed values.
 */
final class CimDataReader {

    private static final Map<String, Integer> TYPES = new HashMap<String, Integer>();

    static {
        String[] names = {"uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64", "sint64",
            "string", "boolean", "real32", "real64", "datetime", "char16"};
        for (int i = 0; i < names.length; i++) {
            TYPES.put(names[i], i + 1);
            TYPES.put(names[i] + "[]", i + 21);
        }
        TYPES.put("ref", 41);
        TYPES.put("ref[]", 35);
    }

    private CimDataReader() {
    }

    /**
     * Reads one host folder: the shared classes file (may be null), then the host's *.txt files in
     * name order.
     */
    static CimServerStandIn readHost(File hostDir, File sharedClasses) throws IOException {
        CimServerStandIn host = new CimServerStandIn(hostDir.getName());
        List<Block> blocks = new ArrayList<Block>();
        if (sharedClasses != null && sharedClasses.isFile()) {
            blocks.addAll(split(sharedClasses, null, 0));
        }
        File[] files = hostDir.listFiles((dir, name) -> name.endsWith(".txt"));
        Arrays.sort(files);
        for (File f : files) {
            blocks.addAll(split(f, host, 0));
        }
        // classes first, so that instances and results can take their declared property types
        for (Block b : blocks) {
            if (b.words[0].equals("class")) {
                readClass(host, b);
            }
        }
        for (Block b : blocks) {
            if (b.words[0].equals("instance")) {
                readInstance(host, b);
            } else if (b.words[0].equals("method")) {
                readMethod(host, b);
            } else if (!b.words[0].equals("class")) {
                throw b.error("unknown block '" + b.words[0] + "'");
            }
        }
        return host;
    }

    /** A header line and its indented lines. */
    private static final class Block {
        final String[] words;
        final List<String> lines = new ArrayList<String>();
        final List<Integer> lineNumbers = new ArrayList<Integer>();
        final String file;
        final int lineNumber;

        Block(String[] words, String file, int lineNumber) {
            this.words = words;
            this.file = file;
            this.lineNumber = lineNumber;
        }

        IOException error(String message) {
            return new IOException(file + ":" + lineNumber + ": " + message);
        }

        IOException error(int i, String message) {
            return new IOException(file + ":" + lineNumbers.get(i) + ": " + message);
        }
    }

    /**
     * Splits a file into blocks; top-level host settings go to the host (none allowed if null), and
     * "include <file>" (relative to the including file) reads another file in place.
     */
    private static List<Block> split(File f, CimServerStandIn host, int depth) throws IOException {
        List<Block> blocks = new ArrayList<Block>();
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        Block current = null;
        for (int n = 0; n < lines.size(); n++) {
            String raw = lines.get(n);
            String line = stripComment(raw).trim();
            if (line.length() == 0) {
                continue;
            }
            boolean indented = Character.isWhitespace(raw.charAt(0));
            if (indented) {
                if (current == null) {
                    throw new IOException(f + ":" + (n + 1) + ": indented line outside a block");
                }
                current.lines.add(line);
                current.lineNumbers.add(n + 1);
                continue;
            }
            String[] words = line.split("\\s+");
            String keyword = words[0].toLowerCase(Locale.ROOT);
            if (keyword.equals("class") || keyword.equals("instance") || keyword.equals("method")) {
                words[0] = keyword;
                current = new Block(words, f.getPath(), n + 1);
                blocks.add(current);
                continue;
            }
            current = null;
            if (keyword.equals("include") && words.length == 2 && host != null) {
                if (depth > 8) {
                    throw new IOException(f + ":" + (n + 1) + ": includes nested too deep");
                }
                File included = new File(words[1]);
                if (!included.isAbsolute()) {
                    included = new File(f.getParentFile(), words[1]);
                }
                blocks.addAll(split(included, host, depth + 1));
                continue;
            }
            if (host == null) {
                throw new IOException(f + ":" + (n + 1) + ": only class blocks belong here");
            }
            if (!host.setting(keyword, Arrays.copyOfRange(words, 1, words.length))) {
                throw new IOException(f + ":" + (n + 1) + ": unknown line '" + line + "'");
            }
        }
        return blocks;
    }

    /** Removes a # comment that is not inside double quotes. */
    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && quoted) {
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == '#' && !quoted) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    private static void readClass(CimServerStandIn host, Block b) throws IOException {
        // class Name [: Parent]
        String parent = null;
        if (b.words.length == 4 && b.words[2].equals(":")) {
            parent = b.words[3];
        } else if (b.words.length == 3 && b.words[2].startsWith(":")) {
            parent = b.words[2].substring(1);
        } else if (b.words.length != 2) {
            throw b.error("expected: class <Name> [: <Parent>]");
        }
        CimServerStandIn.ClassDef c = host.declareClass(b.words[1], parent);
        for (int i = 0; i < b.lines.size(); i++) {
            // [key] <type> <Name>
            String[] w = b.lines.get(i).split("\\s+");
            boolean key = w[0].equalsIgnoreCase("key");
            int at = key ? 1 : 0;
            if (w.length != at + 2) {
                throw b.error(i, "expected: [key] <type> <Property>");
            }
            c.declare(w[at + 1], type(w[at], b, i), key);
        }
    }

    private static void readInstance(CimServerStandIn host, Block b) throws IOException {
        // instance <Class> [<namespace>]
        if (b.words.length < 2 || b.words.length > 3) {
            throw b.error("expected: instance <Class> [<namespace>]");
        }
        String ns = (b.words.length == 3) ? b.words[2] : CimServerStandIn.DEFAULT_NAMESPACE;
        CimServerStandIn.Inst inst = host.addInstance(b.words[1], ns);
        for (int i = 0; i < b.lines.size(); i++) {
            Prop p = property(host, b.words[1], b, i, b.lines.get(i), true);
            inst.put(p.name, p.key, p.value);
        }
    }

    private static void readMethod(CimServerStandIn host, Block b) throws IOException {
        // method <Class>.<Method> [<namespace>]
        int dot = (b.words.length >= 2) ? b.words[1].indexOf('.') : -1;
        if (dot <= 0 || b.words.length > 3) {
            throw b.error("expected: method <Class>.<Method> [<namespace>]");
        }
        String cls = b.words[1].substring(0, dot);
        CimServerStandIn.MethodDef m = host.addMethod(cls, b.words[1].substring(dot + 1),
            (b.words.length == 3) ? b.words[2] : null);
        for (int i = 0; i < b.lines.size(); i++) {
            String line = b.lines.get(i);
            String[] w = line.split("\\s+", 2);
            String keyword = w[0].toLowerCase(Locale.ROOT);
            String rest = (w.length > 1) ? w[1] : "";
            if (keyword.equals("where")) {
                int eq = rest.indexOf('=');
                if (eq <= 0) {
                    throw b.error(i, "expected: where <Key> = <value>");
                }
                m.where.put(rest.substring(0, eq).trim(), unquote(rest.substring(eq + 1).trim()));
            } else if (keyword.equals("check")) {
                String[] c = rest.split("\\s+", 4);
                if (c.length < 3) {
                    throw b.error(i, "expected: check <InParameter> <min> <max> [<message>]");
                }
                try {
                    m.checks.add(new CimServerStandIn.Check(c[0], Double.parseDouble(c[1]),
                        Double.parseDouble(c[2]), (c.length == 4) ? c[3] : null));
                } catch (NumberFormatException e) {
                    throw b.error(i, "check bounds must be numbers");
                }
            } else if (keyword.equals("does")) {
                String[] d = rest.split("\\s+");
                String action = d[0].toLowerCase(Locale.ROOT);
                if (!action.equals("create") && !action.equals("update") && !action.equals("delete")) {
                    throw b.error(i, "expected: does create | update [<Property>=<InParameter> ...] | delete");
                }
                m.action = action;
                for (int k = 1; k < d.length; k++) {
                    int eq = d[k].indexOf('=');
                    if (eq <= 0 || !action.equals("update")) {
                        throw b.error(i, "expected: does update [<Property>=<InParameter> ...]");
                    }
                    m.renames.put(d[k].substring(eq + 1).toLowerCase(Locale.ROOT), d[k].substring(0, eq));
                }
            } else if (keyword.equals("return")) {
                String[] r = rest.split("\\s+", 2);
                if (r.length != 2) {
                    throw b.error(i, "expected: return <type> <value>");
                }
                m.returnValue = value(type(r[0], b, i), r[1], b, i);
            } else if (keyword.equals("out")) {
                Prop p = property(host, null, b, i, rest, false);
                m.out.add(p.name, p.value);
            } else {
                throw b.error(i, "unknown line '" + line + "'");
            }
        }
    }

    /** A parsed property line. */
    private static final class Prop {
        String name;
        boolean key;
        CimServerStandIn.Val value;
    }

    /** Parses "[key] [<type>] <Name> = <value>"; without a type, the class's declared type or string. */
    private static Prop property(CimServerStandIn host, String cls, Block b, int i, String line,
            boolean keyAllowed) throws IOException {
        int eq = line.indexOf('=');
        if (eq <= 0) {
            throw b.error(i, "expected: [key] [<type>] <Property> = <value>");
        }
        String[] w = line.substring(0, eq).trim().split("\\s+");
        Prop p = new Prop();
        int at = 0;
        if (keyAllowed && w.length > 1 && w[0].equalsIgnoreCase("key")) {
            p.key = true;
            at = 1;
        }
        int type;
        if (w.length == at + 2) {
            type = type(w[at], b, i);
            p.name = w[at + 1];
        } else if (w.length == at + 1) {
            p.name = w[at];
            int declared = (cls == null) ? 0 : host.declaredType(cls, p.name);
            type = (declared == 0) ? 9 : declared;
        } else {
            throw b.error(i, "expected: [key] [<type>] <Property> = <value>");
        }
        p.value = value(type, line.substring(eq + 1).trim(), b, i);
        return p;
    }

    private static int type(String name, Block b, int i) throws IOException {
        Integer t = TYPES.get(name.toLowerCase(Locale.ROOT));
        if (t == null) {
            throw b.error(i, "unknown type '" + name + "'");
        }
        return t;
    }

    private static CimServerStandIn.Val value(int type, String text, Block b, int i) throws IOException {
        try {
            if (type == 13 && unquote(text).toLowerCase(Locale.ROOT).startsWith("now")) {
                String t = unquote(text).substring(3).trim();
                long offset = t.isEmpty() ? 0 : Long.parseLong(t.replace(" ", ""));
                parseNow(offset);
                return new CimServerStandIn.Val(offset);
            }
            return new CimServerStandIn.Val(parse(type, text));
        } catch (RuntimeException e) {
            throw b.error(i, "bad " + typeName(type) + " value '" + text + "': " + e.getMessage());
        }
    }

    private static String typeName(int type) {
        for (Map.Entry<String, Integer> e : TYPES.entrySet()) {
            if (e.getValue() == type) {
                return e.getKey();
            }
        }
        return "type " + type;
    }

    /** The CIM datetime of now plus the given seconds, in UTC. */
    static CIMValue parseNow(long offsetSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss.SSS'000+000'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date(System.currentTimeMillis() + offsetSeconds * 1000L);
        return new CIMValue(new CIMDateTime(f.format(d)), new CIMDataType(13));
    }

    /**
     * Parses the text of a value of the given type; an array is a comma-separated list (elements
     * with commas in double quotes), optionally in braces.
     */
    static CIMValue parse(int type, String text) {
        CIMDataType t = new CIMDataType(type);
        if (!t.isArrayType()) {
            return new CIMValue(scalar(type, text), t);
        }
        int elementType = (type == 35) ? 41 : type - 20;
        String s = text.trim();
        if (s.startsWith("{") && s.endsWith("}")) {
            s = s.substring(1, s.length() - 1).trim();
        }
        Vector<Object> v = new Vector<Object>();
        if (s.length() > 0) {
            for (String element : splitOutsideQuotes(s, ',')) {
                v.add(scalar(elementType, element));
            }
        }
        return new CIMValue(v, t);
    }

    private static Object scalar(int type, String text) {
        String s = unquote(text.trim());
        switch (type) {
            case 1:
                return Short.valueOf((short) range(Long.parseLong(s), 0, 255));
            case 2:
                return Byte.valueOf(Byte.parseByte(s));
            case 3:
                return Integer.valueOf((int) range(Long.parseLong(s), 0, 65535));
            case 4:
                return Short.valueOf(Short.parseShort(s));
            case 5:
                return Long.valueOf(range(Long.parseLong(s), 0, 4294967295L));
            case 6:
                return Integer.valueOf(Integer.parseInt(s));
            case 7:
                return new UnsignedInt64(s);
            case 8:
                return Long.valueOf(Long.parseLong(s));
            case 9:
                return s;
            case 10:
                if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
                    throw new IllegalArgumentException("expected true or false");
                }
                return Boolean.valueOf(s);
            case 11:
                return Float.valueOf(Float.parseFloat(s));
            case 12:
                return Double.valueOf(Double.parseDouble(s));
            case 13:
                return new CIMDateTime(s);
            case 14:
                if (s.length() != 1) {
                    throw new IllegalArgumentException("expected one character");
                }
                return Character.valueOf(s.charAt(0));
            case 41:
                return reference(s);
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    private static long range(long v, long min, long max) {
        if (v < min || v > max) {
            throw new IllegalArgumentException(v + " is out of range " + min + ".." + max);
        }
        return v;
    }

    /** Parses [<namespace>:]<Class>.<Key>=<value>,... (string values in double quotes). */
    static CIMObjectPath reference(String text) {
        String s = text.trim();
        int dot = s.indexOf('.');
        String head = (dot < 0) ? s : s.substring(0, dot);
        int colon = head.lastIndexOf(':');
        String ns = (colon < 0) ? null : head.substring(0, colon);
        CIMObjectPath path = new CIMObjectPath(head.substring(colon + 1), ns);
        if (dot >= 0) {
            for (String binding : splitOutsideQuotes(s.substring(dot + 1), ',')) {
                int eq = binding.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("expected <Key>=<value> in '" + binding + "'");
                }
                String raw = binding.substring(eq + 1).trim();
                Object v;
                if (raw.startsWith("\"")) {
                    v = unquote(raw);
                } else if (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("false")) {
                    v = Boolean.valueOf(raw);
                } else {
                    try {
                        v = Long.valueOf(raw);
                    } catch (NumberFormatException e) {
                        v = raw;
                    }
                }
                path.addKey(binding.substring(0, eq).trim(), new CIMValue(v));
            }
        }
        return path;
    }

    private static List<String> splitOutsideQuotes(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && quoted && i + 1 < s.length()) {
                part.append(c).append(s.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
                part.append(c);
            } else if (c == separator && !quoted) {
                parts.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString().trim());
        return parts;
    }

    /** Removes surrounding double quotes and the backslash escapes inside them. */
    static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            StringBuilder b = new StringBuilder();
            for (int i = 1; i < s.length() - 1; i++) {
                char c = s.charAt(i);
                if (c == '\\' && i + 1 < s.length() - 1) {
                    c = s.charAt(++i);
                }
                b.append(c);
            }
            return b.toString();
        }
        return s;
    }
}
