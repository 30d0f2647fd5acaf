// Stand-in for UPPAAL's command-line verifier verifyta, written for this project (not the real tool):
// reads an UPPAAL XML model and E<> reachability queries, searches the state space, writes -X traces.
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** verifyta [options] model.xml query.q: the options it takes are listed by -help. */
final class Verifyta {
    private final StandIn net = new StandIn();
    private final Map<String, Integer> global = new HashMap<>();    // name -> discrete index, or -(clock+1)
    private final List<String> chans = new ArrayList<>();

    static int run(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("verifyta (stand-in written for this project)\nUsage: verifyta [OPTION]... MODEL QUERY\n  -help  lists the options");
            return 0;
        }
        String prefix = null;
        List<String> files = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-help") || a.equals("-h") || a.equals("--help")) { help(); return 0; }
            if (a.startsWith("-X")) prefix = a.length() > 2 ? a.substring(2) : args[++i];
            else if (a.equals("-t") || a.equals("-o") || a.equals("-S")) i++;
            else if (a.matches("-[tos]\\d")) continue;
            else if (a.matches("-[yqsuC]+")) continue;
            else if (a.startsWith("-")) { System.out.println("[error] Unknown option: " + a); return 1; }
            else files.add(a);
        }
        if (files.size() != 2) { System.out.println("[error] too few arguments: a model and a query file are needed"); return 1; }
        Verifyta v = new Verifyta();
        List<String> queries = new ArrayList<>();
        try {
            v.load(new File(files.get(0)));
            for (String l : Files.readAllLines(new File(files.get(1)).toPath())) if (!l.isBlank() && !l.trim().startsWith("//")) queries.add(l.trim());
        } catch (Exception e) {
            System.out.println("[error] " + e.getMessage());
            return 1;
        }
        // This banner is fixed text. The real verifyta prints the trace and search options
        // actually chosen on the command line.
        System.out.println("Options for the verification:\n  Generating shortest trace\n  Search order is breadth first\n");
        for (int q = 0; q < queries.size(); q++) {
            System.out.println("Verifying formula " + (q + 1) + " at " + files.get(1) + ":" + (q + 1));
            Expr goal;
            try {
                // The real verifyta also accepts A[], A<>, E[] and leads-to queries, among others.
                // Here any query that does not start with E<> ends the run with an error.
                if (!queries.get(q).startsWith("E<>")) throw new IllegalArgumentException("only E<> reachability queries are supported: " + queries.get(q));
                Lexer lx = new Lexer(queries.get(q).substring(3));
                goal = Expr.parse(lx, v.scope(null));
                if (!lx.done()) throw new IllegalArgumentException("unexpected '" + lx.peek() + "' in query");
            } catch (Exception e) {
                System.out.println("[error] " + e.getMessage());
                return 1;
            }
            v.net.search(goal, true, -1, Long.MAX_VALUE, false);
            if (v.net.found < 0) { System.out.println(" -- Formula is NOT satisfied."); continue; }
            System.out.println(" -- Formula is satisfied.");
            if (prefix != null) v.writeTrace(new File(prefix + (q + 1) + ".xml"));
        }
        return 0;
    }

    private static void help() {
        System.out.println("Usage: verifyta [OPTION]... MODEL QUERY   (stand-in written for this project)\n"
                + "Options:\n"
                + "  -t <0|1|2>  Generate diagnostic trace: 0 some, 1 shortest, 2 fastest (this stand-in gives a shortest one).\n"
                + "  -X <prefix> Write the trace of query n as XML to <prefix>n.xml.\n"
                + "  -y          Display traces symbolically (accepted, no effect).\n"
                + "  -o <n>      Search order (accepted; the search is breadth first).\n"
                + "  -S <n>      State space reduction (accepted, no effect).\n"
                + "  -q -s -u -C Accepted, no effect.\n"
                + "  -help       This list.");
    }

    // ---- model ----
    private void load(File f) throws Exception {
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        fac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element nta = fac.newDocumentBuilder().parse(f).getDocumentElement();
        if (!nta.getTagName().equals("nta")) throw new IllegalArgumentException("not an UPPAAL model: " + f);
        declare(text(nta, "declaration"), global, "");
        Map<String, Element> templates = new HashMap<>();
        for (Element t : kids(nta, "template")) templates.put(text(t, "name").trim(), t);
        Map<String, String> inst = new HashMap<>();
        List<String> sys = new ArrayList<>();
        for (String st : strip(text(nta, "system")).split(";")) {
            Lexer lx = new Lexer(st);
            if (lx.done()) continue;
            if (lx.eat("system")) {
                // In UPPAAL, "<" in a system line gives the processes on its right a higher
                // priority. Here it is read like a comma, so priorities have no effect on the
                // search.
                do sys.add(lx.next()); while (lx.eat(",") || lx.eat("<"));
            } else if (lx.t.size() > 2 && lx.t.get(1).equals("=") && templates.containsKey(lx.t.get(2))) {
                // UPPAAL lets an instantiation pass arguments to a template. Here only an empty
                // argument list is accepted.
                if (!lx.t.subList(3, lx.t.size()).equals(List.of("(", ")"))) throw new IllegalArgumentException("template arguments are not supported: " + st.trim());
                inst.put(lx.t.get(0), lx.t.get(2));
            } else declare(st + ";", global, "");
        }
        if (sys.isEmpty()) throw new IllegalArgumentException("no system line");
        for (String s : sys) {
            Element t = templates.get(inst.getOrDefault(s, s));
            if (t == null) throw new IllegalArgumentException("unknown process " + s);
            if (!text(t, "parameter").isBlank()) throw new IllegalArgumentException("template parameters are not supported");
            process(s, t);
        }
    }

    private void process(String name, Element t) {
        int p = net.addProc(name);
        Map<String, Integer> local = new HashMap<>(global);
        declare(text(t, "declaration"), local, name + ".");
        Map<String, Integer> ids = new HashMap<>();
        for (Element l : kids(t, "location")) {
            String n = l.hasAttribute("name") ? l.getAttribute("name") : text(l, "name").trim();
            ids.put(l.getAttribute("id"), net.addLoc(p, n.isEmpty() ? l.getAttribute("id") : n,
                    kids(l, "committed").isEmpty() ? kids(l, "urgent").isEmpty() ? 0 : 1 : 2));
        }
        for (Element l : kids(t, "location"))
            for (Element lab : kids(l, "label"))
                if (lab.getAttribute("kind").equals("invariant") && !lab.getTextContent().isBlank())
                    net.inv.get(p).set(ids.get(l.getAttribute("id")), parse(lab.getTextContent(), local));
        List<Element> in = kids(t, "init");
        if (in.isEmpty() || !ids.containsKey(in.get(0).getAttribute("ref"))) throw new IllegalArgumentException("no initial location in " + name);
        net.initLoc.set(p, ids.get(in.get(0).getAttribute("ref")));
        for (Element tr : kids(t, "transition")) {
            StandIn.Edge e = new StandIn.Edge();
            e.proc = p;
            Integer s = ids.get(kids(tr, "source").get(0).getAttribute("ref")), d = ids.get(kids(tr, "target").get(0).getAttribute("ref"));
            if (s == null || d == null) throw new IllegalArgumentException("EXCEPTION: Missing reference in " + name);
            e.src = s; e.dst = d;
            for (Element lab : kids(tr, "label")) {
                String k = lab.getAttribute("kind"), x = lab.getTextContent();
                if (x.isBlank()) continue;
                if (k.equals("guard")) {
                    Expr g = parse(x, local);
                    e.guard = e.guard == null ? g : new Expr('&', e.guard, g, 0, 0);
                    e.guardText = e.guardText.isEmpty() ? x.trim() : e.guardText + " && " + x.trim();
                } else if (k.equals("synchronisation")) {
                    String c = x.replaceAll("\\s", "");
                    if (!c.matches(".+[!?]") || !chans.contains(c.substring(0, c.length() - 1))) throw new IllegalArgumentException("not a channel: " + x);
                    e.labels.add(c);
                } else if (k.equals("assignment")) {
                    Lexer lx = new Lexer(x);
                    do {
                        Expr v = scope(local).apply(lx.next(), lx);
                        if (v.op != 'd' && v.op != 'c') throw new IllegalArgumentException("cannot assign in: " + x);
                        if (!lx.eat(":=")) lx.expect("=");
                        e.to.add(v.op == 'c' ? -v.k - 1 : v.k);
                        e.val.add(Expr.parse(lx, scope(local)));
                    } while (lx.eat(","));
                    if (!lx.done()) throw new IllegalArgumentException("unexpected '" + lx.peek() + "' in: " + x);
                } else if (k.equals("select")) throw new IllegalArgumentException("select labels are not supported");
            }
            net.out.get(p).get(e.src).add(e);
        }
    }

    /** Declarations: chan, clock, bool and int (with a range, const, initial values). */
    private void declare(String text, Map<String, Integer> sc, String qual) {
        text = strip(text);
        if (text.contains("{")) throw new IllegalArgumentException("functions and structures are not supported");
        for (String st : text.split(";")) {
            Lexer lx = new Lexer(st);
            if (lx.done()) continue;
            lx.eat("const");
            String type = lx.next();
            int high = 1;
            if (type.equals("int") && lx.eat("[")) {
                // The lower bound of the range is parsed only to skip it. UPPAAL enforces both
                // bounds of an int range.
                Expr.parse(lx, scope(sc));
                lx.expect(",");
                high = (int) (Expr.parse(lx, scope(sc)).eval(net, init(), null) / 2);
                lx.expect("]");
            }
            // UPPAAL also accepts broadcast and urgent channels, typedefs, structures, arrays,
            // functions and other types. Here only plain chan, clock, bool and int declarations
            // are read.
            if (!List.of("chan", "clock", "bool", "int").contains(type)) throw new IllegalArgumentException("unsupported declaration: " + st.trim());
            do {
                String n = lx.next();
                if (lx.at("[")) throw new IllegalArgumentException("arrays are not supported: " + st.trim());
                if (type.equals("chan")) chans.add(n);
                else if (type.equals("clock")) sc.put(n, -net.addClock(qual + n) - 1);
                else {
                    int v = lx.eat("=") ? (int) (Expr.parse(lx, scope(sc)).eval(net, init(), null) / 2) : 0;
                    sc.put(n, net.addVar(qual + n, v, Math.max(high, Math.abs(v))));
                }
            } while (lx.eat(","));
            if (!lx.done()) throw new IllegalArgumentException("unexpected '" + lx.peek() + "' in: " + st.trim());
        }
    }
    private int[] init() { return net.init.stream().mapToInt(Integer::intValue).toArray(); }

    /** Names in scope sc; with sc null (queries) "proc.location" and "proc.variable". */
    private BiFunction<String, Lexer, Expr> scope(Map<String, Integer> sc) {
        return (n, lx) -> {
            if (sc == null && lx.eat(".")) {
                int p = net.procs.indexOf(n);
                String m = lx.next();
                if (p < 0) throw new IllegalArgumentException("unknown process " + n);
                int k = net.vars.indexOf(n + "." + m), c = net.clocks.indexOf(n + "." + m);
                if (k >= 0) return new Expr('d', null, null, k, 0);
                if (c >= 0) return new Expr('c', null, null, c, 0);
                return new Expr('@', null, null, p, net.loc(p, m));
            }
            Integer i = (sc == null ? global : sc).get(n);
            if (i == null) throw new IllegalArgumentException("unknown name " + n);
            return i >= 0 ? new Expr('d', null, null, i, 0) : new Expr('c', null, null, -i - 1, 0);
        };
    }
    private Expr parse(String s, Map<String, Integer> sc) {
        Lexer lx = new Lexer(s);
        Expr e = Expr.parse(lx, scope(sc));
        if (!lx.done()) throw new IllegalArgumentException("unexpected '" + lx.peek() + "' in: " + s.trim());
        return e;
    }

    // ---- trace ----
    private void writeTrace(File f) throws Exception {
        List<StandIn.Move> path = new ArrayList<>();
        for (int s = net.found; net.states.get(s).parent >= 0; s = net.states.get(s).parent) path.add(0, net.states.get(s).via);
        int[] d0 = net.states.get(0).d;
        try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<trace>\n  <system>");
            for (int p = 0; p < net.np(); p++) {
                String pn = net.procs.get(p);
                w.println("    <process name=\"" + esc(pn) + "\">");
                w.println("      <location id=\"" + esc(pn + "." + net.locs.get(p).get(net.at(d0, p))) + "\"/>");
                List<String> guards = new ArrayList<>();
                for (StandIn.Move m : path)
                    for (StandIn.Edge e : m.e)
                        if (e.proc == p) {
                            w.println("      <location id=\"" + esc(pn + "." + net.locs.get(p).get(e.dst)) + "\"/>");
                            guards.add(e.guardText);
                        }
                for (String g : guards) w.println("      <edge guard=\"" + esc(g) + "\"/>");
                w.println("    </process>");
            }
            w.println("  </system>\n</trace>");
        }
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static String strip(String s) { return s.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\n]*", " "); }
    private static String text(Element e, String tag) { List<Element> k = kids(e, tag); return k.isEmpty() ? "" : k.get(0).getTextContent(); }
    private static List<Element> kids(Element e, String tag) {
        List<Element> r = new ArrayList<>();
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && ((Element) nl.item(i)).getTagName().equals(tag)) r.add((Element) nl.item(i));
        return r;
    }
}
