// Stand-in for IMITATOR, written for this project (not the real tool): reads the .imi files that
// Core.ImitatorFile writes, searches their state space and writes the outputs Core.Imitator parses.
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** imitator model.imi [valuation.pi0] [-mode PRP|EF|EFmin|EFmax] [options]. */
final class Imitator {
    private final StandIn net = new StandIn();
    private final Map<String, Integer> names = new HashMap<>();     // name -> discrete index, or -(clock+1)
    private final List<String> paramLines = new ArrayList<>();      // init parameter constraints, word for word
    private final Map<Integer, Integer> fixed = new HashMap<>(), low = new HashMap<>();
    private final List<Integer> params = new ArrayList<>();
    private Expr goal;
    private int goalProc, goalLoc, obj = -1;

    static int run(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("IMITATOR (stand-in written for this project)\nUsage: imitator model.imi [valuation.pi0] [-mode PRP|EF|EFmin|EFmax]"
                    + " [-depth-limit N] [-time-limit N] [-output-result] [-output-states] [-merge] [-incl]");
            return 0;
        }
        String mode = "EF";
        int depth = -1;
        long deadline = Long.MAX_VALUE, start = System.currentTimeMillis();
        boolean res = false, sts = false;
        List<String> files = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-mode")) mode = args[++i];
            else if (a.equals("-depth-limit")) depth = Integer.parseInt(args[++i]);
            else if (a.equals("-time-limit")) deadline = start + 1000L * Integer.parseInt(args[++i]);
            else if (a.equals("-output-result")) res = true;
            else if (a.equals("-output-states")) sts = true;
            else if (a.equals("-merge") || a.equals("-incl")) continue;
            else if (a.startsWith("-")) { System.out.println("Error: unknown option " + a); return 1; }
            else files.add(a);
        }
        Imitator im = new Imitator();
        if (files.isEmpty()) { System.out.println("*** ERROR: no model file given"); return 1; }
        try {
            // Only these four modes run in this stub, and any other ends with an error and exit
            // code 1, unlike IMITATOR, which offers further analysis modes.
            if (!List.of("PRP", "EF", "EFmin", "EFmax").contains(mode)) throw new IllegalArgumentException("unsupported mode " + mode);
            im.load(files.get(0));
            if (files.size() > 1) im.valuation(files.get(1));
            im.values();
        } catch (Exception e) {
            System.out.println("*** ERROR: " + e.getMessage());
            return 1;
        }
        StandIn net = im.net;
        String base = files.get(0).endsWith(".imi") ? files.get(0).substring(0, files.get(0).length() - 4) : files.get(0);
        String result = null;
        if (mode.startsWith("EFm")) {
            boolean max = mode.equals("EFmax");
            if (im.obj < 0) { System.out.println("*** ERROR: -mode " + mode + " needs " + (max ? "maximize" : "minimize") + "(parameter) in the model"); return 1; }
            net.obj = im.obj;
            Expr gi = net.inv.get(im.goalProc).get(im.goalLoc);
            boolean initBound = gi != null && gi.uses(im.obj);
            long t = net.optimum(im.goal, max, m -> initBound || java.util.Arrays.stream(m.e)
                    .anyMatch(e -> e.proc == im.goalProc && e.guard != null && e.guard.uses(im.obj)), initBound);
            String p = net.vars.get(im.obj);
            if (t >= 0 && t != Long.MAX_VALUE) {                 // find the goal with the optimum fixed
                net.obj = -1;
                net.init.set(im.obj, (int) (max ? t / 2 : (t + 1) / 2));
            }
            result = t < 0 ? "  False" : t == Long.MAX_VALUE ? "  " + p + " >= 0"
                    : max ? "  " + (t + 1) / 2 + (t % 2 == 0 ? " >= " : " > ") + p
                    : "  " + p + (t % 2 == 0 ? " >= " + t / 2 : " > " + t / 2);
            net.search(im.goal, true, depth, deadline, true);
        } else net.search(im.goal, mode.equals("PRP"), depth, deadline, true);
        if (sts) im.writeStates(new File(base + "-statespace.states"));
        if (res) im.writeResult(new File(base + ".res"));
        if (net.timeUp) System.out.println("The time limit has been reached.");
        if (net.limitReached) System.out.println("Analysis stopped at a depth limit of " + depth + ".");
        if (result != null) System.out.println("[" + mode + "] Optimum found for the target location:\n" + result);
        else if (mode.equals("PRP")) System.out.println(net.found >= 0 ? "[PRP] Found a state violating the property." : "[PRP] No state violating the property was found.");
        else System.out.println("[EF] The target location is " + (net.found >= 0 ? "" : "not ") + "reachable; " + net.states.size() + " states.");
        System.out.println("Algorithm completed after " + (System.currentTimeMillis() - start) / 1000.0 + " seconds.");
        return 0;
    }

    // ---- model ----
    private void load(String file) throws Exception {
        String raw = new String(Files.readAllBytes(new File(file).toPath())).replaceAll("(?s)\\(\\*.*?\\*\\)", " ");
        Matcher im = Pattern.compile("(?s)\\binit\\s*:=(.*?);").matcher(raw);
        if (!im.find()) throw new IllegalArgumentException("no init := ... ; in " + file);
        Lexer lx = new Lexer(raw);
        lx.expect("var");
        while (!lx.at("automaton")) {
            List<String> ns = new ArrayList<>();
            List<Integer> vs = new ArrayList<>();
            do { ns.add(lx.next()); vs.add(lx.eat("=") ? value(lx) : 0); } while (lx.eat(","));
            lx.expect(":");
            String type = lx.next();
            lx.expect(";");
            for (int i = 0; i < ns.size(); i++) {
                String n = ns.get(i);
                if (type.equals("clock")) names.put(n, -net.addClock(n) - 1);
                else if (type.equals("parameter")) {
                    int k = net.addVar(n, 0, 1);
                    names.put(n, k);
                    params.add(k);
                    if (n.startsWith("f_para_")) net.features.add(k);
                } else if (type.equals("discrete") || type.equals("constant")) names.put(n, net.addVar(n, vs.get(i), Math.abs(vs.get(i))));
                else throw new IllegalArgumentException("unsupported variable type " + type);
            }
        }
        net.synclabs = new ArrayList<>();
        while (lx.eat("automaton")) automaton(lx);
        for (String c : im.group(1).split("&")) initial(c.trim());
        lx.expect("init");
        while (!lx.next().equals(";")) continue;
        while (!lx.done()) {
            if (lx.eat("property")) {
                lx.expect(":="); lx.expect("unreachable"); lx.expect("loc"); lx.expect("[");
                goalProc = proc(lx.next());
                lx.expect("]"); lx.expect("=");
                goalLoc = net.loc(goalProc, lx.next());
                goal = new Expr('@', null, null, goalProc, goalLoc);
                lx.eat(";");
            } else if (lx.eat("minimize") || lx.eat("maximize")) {
                lx.expect("(");
                Expr o = scope().apply(lx.next(), lx);
                if (o.op != 'd' || !params.contains(o.k)) throw new IllegalArgumentException("not a parameter in minimize/maximize");
                obj = o.k;
                lx.expect(")"); lx.eat(";");
            } else lx.expect("end");
        }
        if (goal == null) throw new IllegalArgumentException("no property := unreachable loc [A] = l ; in " + file);
    }

    private void automaton(Lexer lx) {
        int p = net.addProc(lx.next());
        Set<String> sl = new LinkedHashSet<>();
        net.synclabs.add(sl);
        String initially = null;
        if (lx.eat("synclabs")) {
            lx.expect(":");
            if (!lx.at(";")) do sl.add(lx.next()); while (lx.eat(","));
            lx.expect(";");
        }
        if (lx.eat("initially")) { initially = lx.next(); lx.expect(";"); }
        List<StandIn.Edge> edges = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        while (true) {
            boolean urgent = lx.eat("urgent");
            if (!lx.eat("loc")) break;
            int l = net.addLoc(p, lx.next(), urgent ? 1 : 0);
            lx.expect(":");
            if (lx.eat("while") || lx.eat("invariant")) {
                Expr i = Expr.parse(lx, scope());
                net.inv.get(p).set(l, i.op == '#' && i.k != 0 ? null : i);
            }
            if (lx.eat("wait") || lx.eat("stop")) if (lx.eat("{")) lx.expect("}");
            while (lx.eat("when")) {
                StandIn.Edge e = new StandIn.Edge();
                e.proc = p; e.src = l;
                e.guard = Expr.parse(lx, scope());
                if (lx.eat("sync")) do e.labels.add(lx.next()); while (lx.eat(","));
                if (!sl.containsAll(e.labels)) throw new IllegalArgumentException("action " + e.labels + " not in the synclabs of " + net.procs.get(p));
                if (lx.eat("do")) {
                    lx.expect("{");
                    if (!lx.at("}")) do {
                        Expr v = scope().apply(lx.next().replace("'", ""), lx);
                        if (!lx.eat(":=")) lx.expect("=");
                        e.to.add(v.op == 'c' ? -v.k - 1 : v.k);
                        e.val.add(Expr.parse(lx, scope()));
                    } while (lx.eat(","));
                    lx.expect("}");
                }
                lx.expect("goto");
                targets.add(lx.next());
                lx.expect(";");
                edges.add(e);
                net.out.get(p).get(l).add(e);
            }
        }
        lx.expect("end");
        for (int i = 0; i < edges.size(); i++) edges.get(i).dst = net.loc(p, targets.get(i));
        if (initially != null) net.initLoc.set(p, net.loc(p, initially));
    }

    /** One conjunct of init: an initial location, a clock value or a parameter constraint. */
    private void initial(String c) {
        Lexer lx = new Lexer(c);
        if (lx.done() || c.equalsIgnoreCase("True")) return;
        if (lx.eat("loc")) {
            lx.expect("[");
            int p = proc(lx.next());
            lx.expect("]"); lx.expect("=");
            net.initLoc.set(p, net.loc(p, lx.next()));
            return;
        }
        Set<Integer> dv = new java.util.HashSet<>(), cv = new java.util.HashSet<>();
        Expr e = Expr.parse(lx, scope());
        e.vars(dv, cv);
        if (!cv.isEmpty()) {
            if (e.op != '=' || e.a.op != 'c' || e.b.op != '#' || e.b.k != 0) throw new IllegalArgumentException("unsupported initial clock constraint " + c);
            return;
        }
        paramLines.add(c);
        Expr v = e.a.op == 'd' ? e.a : e.b, k = e.a.op == 'd' ? e.b : e.a;
        if (v.op != 'd' || k.op != '#') return;
        boolean left = v == e.a;
        if (e.op == '=') fixed.put(v.k, k.k);
        else if (e.op == (left ? 'g' : 'l')) low.put(v.k, k.k);
        else if (e.op == (left ? '>' : '<')) low.put(v.k, k.k + 1);
    }

    /** Lines "&p=5" fix parameters. */
    private void valuation(String file) throws Exception {
        for (String l : Files.readAllLines(new File(file).toPath())) {
            Lexer lx = new Lexer(l.replaceAll("\\(\\*.*?\\*\\)", " "));
            while (lx.eat("&")) continue;
            if (lx.done()) continue;
            String n = lx.next();
            lx.expect("=");
            Integer k = names.get(n);
            if (k == null) System.out.println("Warning: " + n + " of the valuation is not a parameter of the model; ignored.");
            else if (k < 0) throw new IllegalArgumentException("not a parameter in " + file + ": " + l);
            else fixed.put(k, value(lx));
        }
    }
    /** Fixed parameters take their value, free feature parameters stay unknown, others their lower bound. */
    private void values() {
        for (int k : params) {
            // Parameters get concrete values in this stub: a fixed one takes its value, a free
            // feature parameter gets -1 for unknown, and any other gets its lower bound from init,
            // or 0 if it has none. IMITATOR instead keeps parameters symbolic and derives
            // constraints over them.
            int v = fixed.containsKey(k) ? fixed.get(k) : net.features.contains(k) ? -1 : low.getOrDefault(k, 0);
            net.init.set(k, v);
            net.hi.set(k, Math.max(1, Math.abs(v)));
        }
    }
    private int value(Lexer lx) { return (int) (Expr.parse(lx, scope()).eval(net, new int[0], null) / 2); }
    private int proc(String n) {
        int p = net.procs.indexOf(n);
        if (p < 0) throw new IllegalArgumentException("unknown automaton " + n);
        return p;
    }
    private BiFunction<String, Lexer, Expr> scope() {
        return (n, lx) -> {
            Integer i = names.get(n);
            if (i == null) throw new IllegalArgumentException("unknown name " + n);
            return i >= 0 ? new Expr('d', null, null, i, 0) : new Expr('c', null, null, -i - 1, 0);
        };
    }

    // ---- outputs ----
    private List<String> paramLines(StandIn.State s) {
        List<String> r = new ArrayList<>();
        for (String l : paramLines) r.add("& " + l);
        r.addAll(needed(s));
        return r;
    }
    /** The feature equalities the path to s needed. */
    private List<String> needed(StandIn.State s) {
        List<String> r = new ArrayList<>();
        for (int f = 0; f < net.features.size(); f++) {
            int k = net.features.get(f);
            if ((s.need >> f & 1) == 1 && s.d[k] >= 0) r.add("& " + net.vars.get(k) + " = " + s.d[k]);
        }
        return r;
    }
    private void writeStates(File f) throws Exception {
        try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
            w.println("  DESCRIPTION OF THE STATES (IMITATOR stand-in)\n");
            for (int i = 0; i < net.states.size(); i++) {
                StandIn.State s = net.states.get(i);
                w.println("  /************************************************************/");
                w.println("  STATE " + i + ":");
                List<String> ls = new ArrayList<>();
                for (int p = 0; p < net.np(); p++) ls.add(net.procs.get(p) + ": " + net.locs.get(p).get(net.at(s.d, p)));
                w.println("  " + String.join(", ", ls) + " ==> ");
                // Each clock is described only by its lowest and highest half-unit value over the
                // state's valuations, not by a zone relating clocks and parameters as IMITATOR
                // prints it; values 3 and 6 for x give "x > 1" and "3 >= x". No upper bound is
                // printed once the highest value reaches the cap.
                for (int k = 0; k < net.clocks.size(); k++) {
                    int lo = Integer.MAX_VALUE, hi = 0;
                    for (long v : s.v) { int c = net.dec(v)[k]; lo = Math.min(lo, c); hi = Math.max(hi, c); }
                    String x = net.clocks.get(k);
                    if (lo == hi && lo % 2 == 0 && hi < net.cap[k]) { w.println("  & " + x + " = " + lo / 2); continue; }
                    w.println("  & " + x + (lo % 2 == 0 ? " >= " + lo / 2 : " > " + lo / 2));
                    if (hi < net.cap[k]) w.println("  & " + (hi + 1) / 2 + (hi % 2 == 0 ? " >= " : " > ") + x);
                }
                List<String> ps = paramLines(s);
                for (String l : ps) w.println("  " + l);
                w.println("\n  Projection onto the parameters:");
                w.println("  " + (ps.isEmpty() ? "True" : String.join("\n  ", ps)) + "\n");
            }
            w.println("  DESCRIPTION OF THE TRANSITIONS");
            for (int i = 0; i < net.trans.size(); i++)
                w.println("  s_" + net.trans.get(i)[0] + " -> s_" + net.trans.get(i)[1] + " via \"" + net.transLabel.get(i) + "\"");
        }
    }
    private void writeResult(File f) throws Exception {
        List<String> eq = new ArrayList<>();
        // The result constraint in this stub holds only the feature parameter equalities that the
        // path to the found goal needed, or True, unlike IMITATOR, which writes the parameter
        // constraint it synthesized.
        if (net.found >= 0) eq.addAll(needed(net.states.get(net.found)));
        if (!eq.isEmpty()) eq.set(0, eq.get(0).substring(2));
        try (PrintWriter w = new PrintWriter(f, "UTF-8")) {
            w.println("(* Result written by the IMITATOR stand-in of this project *)\n");
            w.println("BEGIN CONSTRAINT\n" + (eq.isEmpty() ? "True" : String.join("\n", eq)) + "\nEND CONSTRAINT\n");
            w.println("Constraint nature  : " + (net.found >= 0 ? "bad" : "good"));
        }
    }
}
