// Stand-in for UPPAAL's verifyta and for IMITATOR, written for this project (not the real tools):
// the network of automata and its state-space search, shared by both; main picks the tool.
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A network of timed automata over clocks and discrete variables. A discrete state d holds the
 * variables, then the location of each process; a clock valuation c holds clock values in half units,
 * each capped one half above the largest constant it is compared with. The search is breadth first
 * over symbolic states: a discrete state with the set of valuations reachable by letting time pass in
 * steps of 1/2. Feature parameters (IMITATOR) may be unknown (-1) and are fixed when first read.
 */
final class StandIn {
    static final class Edge {
        int proc, src, dst;
        Expr guard;
        String guardText = "";
        final List<String> labels = new ArrayList<>();
        final List<Integer> to = new ArrayList<>();
        final List<Expr> val = new ArrayList<>();
    }
    static final class Move {
        final Edge[] e;
        long feat;
        String label;
        Move(List<Edge> es) { e = es.toArray(new Edge[0]); }
    }
    static final class State {
        int[] d;
        long need;
        long[] v;
        int parent = -1, depth;
        Move via;
    }
    private static final class Key {
        final long[] a;
        Key(int[] d, long need, long[] v) {
            a = new long[d.length + 1 + (v == null ? 0 : v.length)];
            for (int i = 0; i < d.length; i++) a[i] = d[i];
            a[d.length] = need;
            if (v != null) System.arraycopy(v, 0, a, d.length + 1, v.length);
        }
        public boolean equals(Object o) { return o instanceof Key && Arrays.equals(a, ((Key) o).a); }
        public int hashCode() { return Arrays.hashCode(a); }
    }

    final List<String> procs = new ArrayList<>(), vars = new ArrayList<>(), clocks = new ArrayList<>();
    final List<Integer> init = new ArrayList<>(), hi = new ArrayList<>(), initLoc = new ArrayList<>();
    final List<List<String>> locs = new ArrayList<>();
    final List<List<Expr>> inv = new ArrayList<>();
    final List<List<Integer>> kind = new ArrayList<>();          // 0 plain, 1 urgent, 2 committed
    final List<List<List<Edge>>> out = new ArrayList<>();
    final List<Integer> features = new ArrayList<>();            // discrete indices of feature parameters
    List<Set<String>> synclabs;                                  // IMITATOR's synchronisation rule when set
    int obj = -1;                                                // parameter whose comparisons count as true
    int[] cap;
    private final Map<String, List<Move>> moveCache = new HashMap<>();

    // ---- building ----
    int addVar(String name, int value, int high) { vars.add(name); init.add(value); hi.add(high); return vars.size() - 1; }
    int addClock(String name) { clocks.add(name); return clocks.size() - 1; }
    int addProc(String name) {
        procs.add(name); locs.add(new ArrayList<>()); inv.add(new ArrayList<>()); kind.add(new ArrayList<>()); out.add(new ArrayList<>());
        initLoc.add(-1);
        return procs.size() - 1;
    }
    int addLoc(int p, String name, int k) { locs.get(p).add(name); inv.get(p).add(null); kind.get(p).add(k); out.get(p).add(new ArrayList<>()); return locs.get(p).size() - 1; }
    int loc(int p, String name) {
        int l = locs.get(p).indexOf(name);
        if (l < 0) throw new IllegalArgumentException("unknown location " + name + " in " + procs.get(p));
        return l;
    }

    // ---- semantics ----
    int np() { return procs.size(); }
    int at(int[] d, int p) { return d[vars.size() + p]; }

    void computeCaps(Expr extra) {
        cap = new int[clocks.size()];
        if (extra != null) extra.caps(this, cap);
        for (int p = 0; p < np(); p++) {
            for (Expr i : inv.get(p)) if (i != null) i.caps(this, cap);
            for (List<Edge> es : out.get(p)) for (Edge e : es) if (e.guard != null) e.guard.caps(this, cap);
        }
        long n = 1;
        for (int k = 0; k < cap.length; k++) {
            cap[k] = Math.max(cap[k], 1);
            if ((n *= cap[k] + 1) > 1L << 62) throw new IllegalStateException("too many clocks and constants for this stand-in");
        }
    }

    boolean inv(int[] d, int[] c) {
        for (int p = 0; p < np(); p++) {
            Expr i = inv.get(p).get(at(d, p));
            if (i != null && i.eval(this, d, c) == 0) return false;
        }
        return true;
    }
    boolean canDelay(int[] d) {
        for (int p = 0; p < np(); p++) if (kind.get(p).get(at(d, p)) > 0) return false;
        return true;
    }
    /** Lets half a time unit pass; null when an invariant forbids it. */
    int[] delay(int[] d, int[] c) {
        if (!canDelay(d)) return null;
        int[] c2 = c.clone();
        // Time moves here in discrete steps of half a unit, and each clock stops growing at its
        // cap. UPPAAL and IMITATOR instead treat time as dense and hold clock values symbolically
        // as zones or polyhedra.
        for (int k = 0; k < c2.length; k++) if (c2[k] < cap[k]) c2[k]++;
        return inv(d, c2) ? c2 : null;
    }
    boolean guards(Move m, int[] d, int[] c) {
        for (Edge e : m.e) if (e.guard != null && e.guard.eval(this, d, c) == 0) return false;
        return true;
    }
    void apply(Move m, int[] d, int[] c) {
        for (Edge e : m.e) {
            for (int i = 0; i < e.to.size(); i++) {
                long v = e.val.get(i).eval(this, d, c);
                int t = e.to.get(i);
                // No range check is made here, and the result of v / 2 is stored whatever its
                // size. UPPAAL instead stops verification with an error when an assignment takes
                // an integer outside its declared range.
                if (t < 0) c[-t - 1] = (int) Math.max(0, Math.min(v, cap[-t - 1]));
                else d[t] = (int) (v / 2);
            }
            d[vars.size() + e.proc] = e.dst;
        }
    }

    /** The moves from the locations of d: single unsynchronised edges and synchronised combinations. */
    List<Move> moves(int[] d) {
        String key = Arrays.toString(Arrays.copyOfRange(d, vars.size(), d.length));
        List<Move> r = moveCache.get(key);
        if (r != null) return r;
        r = new ArrayList<>();
        for (int p = 0; p < np(); p++)
            for (Edge e : out.get(p).get(at(d, p))) if (e.labels.isEmpty()) r.add(new Move(List.of(e)));
        combos(0, d, new ArrayList<>(), r);
        for (Move m : r) {
            Set<Integer> dv = new HashSet<>();
            List<String> ls = new ArrayList<>();
            for (Edge e : m.e) {
                if (e.guard != null) e.guard.vars(dv, null);
                for (Expr x : e.val) x.vars(dv, null);
                Expr i = inv.get(e.proc).get(e.dst);
                if (i != null) i.vars(dv, null);
                for (String l : e.labels) if (!ls.contains(l)) ls.add(l);
            }
            for (int f = 0; f < features.size(); f++) if (dv.contains(features.get(f))) m.feat |= 1L << f;
            m.label = ls.isEmpty() ? "nosync_" + procs.get(m.e[0].proc) : String.join(",", ls);
        }
        moveCache.put(key, r);
        return r;
    }
    private void combos(int p, int[] d, List<Edge> pick, List<Move> r) {
        if (p == np()) {
            if (!pick.isEmpty() && syncOk(pick)) {
                List<Edge> es = new ArrayList<>(pick);
                es.sort((x, y) -> Boolean.compare(!x.labels.toString().contains("!"), !y.labels.toString().contains("!")));
                r.add(new Move(es));
            }
            return;
        }
        combos(p + 1, d, pick, r);
        for (Edge e : out.get(p).get(at(d, p))) {
            if (e.labels.isEmpty()) continue;
            pick.add(e);
            combos(p + 1, d, pick, r);
            pick.remove(pick.size() - 1);
        }
    }
    private boolean syncOk(List<Edge> pick) {
        // UPPAAL's broadcast channels, which let one sender synchronise with any number of
        // receivers, have no counterpart here. Each channel in a pick must pair exactly one ! with
        // exactly one ?.
        if (synclabs == null) {                       // UPPAAL: every channel used once with ! and once with ?
            if (pick.size() < 2) return false;
            Map<String, int[]> n = new HashMap<>();
            for (Edge e : pick) for (String l : e.labels) n.computeIfAbsent(l.substring(0, l.length() - 1), x -> new int[2])[l.endsWith("!") ? 0 : 1]++;
            for (int[] c : n.values()) if (c[0] != 1 || c[1] != 1) return false;
            return true;
        }
        Set<String> all = new HashSet<>();             // IMITATOR: every automaton declaring an action takes part
        for (Edge e : pick) all.addAll(e.labels);
        Map<Integer, Edge> by = new HashMap<>();
        for (Edge e : pick) by.put(e.proc, e);
        for (int p = 0; p < np(); p++) {
            Set<String> mine = new HashSet<>(synclabs.get(p));
            mine.retainAll(all);
            Edge e = by.get(p);
            if (e == null ? !mine.isEmpty() : !mine.equals(new HashSet<>(e.labels))) return false;
        }
        return true;
    }

    /** Every copy of d with the unknown features among mask set to 0 and 1. */
    List<int[]> branch(int[] d, long mask) {
        // Each unknown parameter is tried only with the values 0 and 1. IMITATOR instead keeps
        // parameters symbolic and reports linear constraints over them.
        List<int[]> r = new ArrayList<>();
        r.add(d);
        for (int f = 0; f < features.size(); f++) {
            int i = features.get(f);
            if ((mask >> f & 1) == 0 || d[i] >= 0) continue;
            List<int[]> n = new ArrayList<>();
            for (int[] x : r) for (int v = 0; v <= 1; v++) { int[] y = x.clone(); y[i] = v; n.add(y); }
            r = n;
        }
        return r;
    }
    int[] initial() {
        int[] d = new int[vars.size() + np()];
        for (int i = 0; i < vars.size(); i++) d[i] = init.get(i);
        for (int p = 0; p < np(); p++) d[vars.size() + p] = initLoc.get(p);
        return d;
    }
    long initFeatures() {
        Set<Integer> dv = new HashSet<>();
        for (int p = 0; p < np(); p++) { Expr i = inv.get(p).get(initLoc.get(p)); if (i != null) i.vars(dv, null); }
        long m = 0;
        for (int f = 0; f < features.size(); f++) if (dv.contains(features.get(f))) m |= 1L << f;
        return m;
    }
    long enc(int[] c) { long r = 0; for (int k = 0; k < c.length; k++) r = r * (cap[k] + 1) + c[k]; return r; }
    int[] dec(long v) { int[] c = new int[cap.length]; for (int k = c.length - 1; k >= 0; k--) { c[k] = (int) (v % (cap[k] + 1)); v /= cap[k] + 1; } return c; }

    // ---- symbolic breadth-first search ----
    final List<State> states = new ArrayList<>();
    final List<int[]> trans = new ArrayList<>();              // {from, to}
    final List<String> transLabel = new ArrayList<>();
    private final Map<Key, Integer> seen = new HashMap<>();
    private final Map<Key, List<Integer>> byDisc = new HashMap<>();    // a state included in a known one is that one
    Expr goal;
    int found = -1;
    boolean limitReached, timeUp;

    private long[] closure(int[] d, List<int[]> cs) {
        Set<Long> set = new HashSet<>();
        ArrayDeque<int[]> q = new ArrayDeque<>(cs);
        while (!q.isEmpty()) {
            int[] c = q.poll();
            if (!set.add(enc(c))) continue;
            int[] c2 = delay(d, c);
            if (c2 != null) q.add(c2);
        }
        long[] v = new long[set.size()];
        int i = 0;
        for (long x : set) v[i++] = x;
        Arrays.sort(v);
        return v;
    }
    private static boolean subset(long[] a, long[] b) {
        int j = 0;
        for (long x : a) {
            while (j < b.length && b[j] < x) j++;
            if (j == b.length || b[j] != x) return false;
        }
        return true;
    }
    private void add(int[] d, long need, long[] v, int parent, Move via) {
        if (v.length == 0) return;
        Key k = new Key(d, need, v), kd = new Key(d, need, null);
        Integer idx = seen.get(k);
        List<Integer> same = byDisc.computeIfAbsent(kd, z -> new ArrayList<>());
        for (int i = 0; idx == null && i < same.size(); i++) if (subset(v, states.get(same.get(i)).v)) idx = same.get(i);
        if (idx == null) {
            State s = new State();
            s.d = d; s.need = need; s.v = v; s.parent = parent; s.via = via;
            s.depth = parent < 0 ? 0 : states.get(parent).depth + 1;
            idx = states.size();
            states.add(s);
            seen.put(k, idx);
            same.add(idx);
            if (found < 0 && goal != null) for (long x : v) if (goal.eval(this, d, dec(x)) != 0) { found = idx; break; }
        }
        if (parent >= 0) { trans.add(new int[] {parent, idx}); transLabel.add(via.label); }
    }
    /** The moves from d that the committed locations leave. */
    List<Move> allowed(int[] d) {
        List<Move> r = new ArrayList<>();
        boolean committed = false;
        for (int p = 0; p < np(); p++) committed |= kind.get(p).get(at(d, p)) == 2;
        for (Move m : moves(d)) if (!committed || Arrays.stream(m.e).anyMatch(e -> kind.get(e.proc).get(e.src) == 2)) r.add(m);
        return r;
    }
    private void expand(int si) {
        State s = states.get(si);
        for (Move m : allowed(s.d)) {
            for (int[] d1 : branch(s.d, m.feat)) {
                Map<Key, List<int[]>> groups = new LinkedHashMap<>();
                Map<Key, int[]> ds = new HashMap<>();
                for (long x : s.v) {
                    int[] c = dec(x);
                    if (!guards(m, d1, c)) continue;
                    int[] d2 = d1.clone();
                    apply(m, d2, c);
                    if (!inv(d2, c)) continue;
                    Key k = new Key(d2, 0, null);
                    ds.putIfAbsent(k, d2);
                    groups.computeIfAbsent(k, z -> new ArrayList<>()).add(c);
                }
                for (Map.Entry<Key, List<int[]>> g : groups.entrySet()) {
                    int[] d2 = ds.get(g.getKey());
                    add(d2, s.need | m.feat, closure(d2, g.getValue()), si, m);
                }
            }
        }
    }
    /**
     * Explores level by level from the initial states; post^N computes the states at depth N. Stops at
     * the first goal state when stopAtGoal, after depthLimit levels (if >= 0), or past the deadline.
     */
    void search(Expr goal, boolean stopAtGoal, int depthLimit, long deadline, boolean print) {
        this.goal = goal;
        states.clear(); trans.clear(); transLabel.clear(); seen.clear(); byDisc.clear(); found = -1;
        computeCaps(goal);
        int[] d0 = initial();
        long f0 = initFeatures();
        for (int[] d : branch(d0, f0)) {
            int[] c = new int[clocks.size()];
            if (inv(d, c)) add(d, f0, closure(d, List.of(c)), -1, null);
        }
        int from = 0;
        for (int level = 1; from < states.size() && !(stopAtGoal && found >= 0); level++) {
            if (depthLimit >= 0 && level > depthLimit) { limitReached = true; break; }
            int to = states.size();
            if (print) System.out.println("Computing post^" + level + " (" + (to - from) + " states)");
            for (int i = from; i < to && !(stopAtGoal && found >= 0); i++) {
                if (System.currentTimeMillis() > deadline) { timeUp = true; return; }
                expand(i);
            }
            from = to;
        }
    }

    // ---- concrete search for the least or greatest time at which the goal is entered ----
    /**
     * Over concrete states (clocks compared with the objective parameter do not count, see Expr), the
     * least time in half units at which a goal state is reached (max=false) or the greatest time at
     * which it is entered (max=true); -1 if unreachable, Long.MAX_VALUE if arbitrarily late.
     * entryBound tells for a move into the goal whether the objective bounds it (else: unbounded).
     */
    long optimum(Expr goal, boolean max, java.util.function.Predicate<Move> entryBound, boolean initBound) {
        computeCaps(goal);
        Map<Key, Integer> idx = new HashMap<>();
        List<int[]> ds = new ArrayList<>(), cs = new ArrayList<>();
        List<List<long[]>> adj = new ArrayList<>();           // {to, weight, move index or -1}
        List<Move> mv = new ArrayList<>();
        ArrayDeque<Integer> q = new ArrayDeque<>();
        long all = 0;
        for (int f = 0; f < features.size(); f++) all |= 1L << f;
        List<Integer> roots = new ArrayList<>();
        for (int[] d : branch(initial(), all)) {
            int[] c = new int[clocks.size()];
            if (!inv(d, c)) continue;
            idx.put(new Key(d, 0, new long[] {enc(c)}), ds.size());
            roots.add(ds.size()); q.add(ds.size()); ds.add(d); cs.add(c); adj.add(new ArrayList<>());
        }
        while (!q.isEmpty()) {
            int s = q.poll();
            int[] d = ds.get(s), c = cs.get(s);
            List<long[]> succ = new ArrayList<>();
            List<Move> ms = new ArrayList<>();
            int[] c1 = delay(d, c);
            if (c1 != null) { succ.add(new long[] {0, 1}); ms.add(null); }
            for (Move m : allowed(d)) {
                if (!guards(m, d, c)) continue;
                int[] d2 = d.clone(), c2 = c.clone();
                apply(m, d2, c2);
                if (inv(d2, c2)) { succ.add(new long[] {0, 0}); ms.add(m); }
            }
            for (int i = 0; i < succ.size(); i++) {
                Move m = ms.get(i);
                int[] d2 = d.clone(), c2 = m == null ? c1 : c.clone();
                if (m != null) apply(m, d2, c2);
                Key k = new Key(d2, 0, new long[] {enc(c2)});
                Integer t = idx.get(k);
                if (t == null) { t = ds.size(); idx.put(k, t); ds.add(d2); cs.add(c2); adj.add(new ArrayList<>()); q.add(t); }
                mv.add(m);
                adj.get(s).add(new long[] {t, succ.get(i)[1], mv.size() - 1});
            }
        }
        int n = ds.size();
        boolean[] g = new boolean[n];
        for (int s = 0; s < n; s++) g[s] = goal.eval(this, ds.get(s), cs.get(s)) != 0;
        long[] t = new long[n];
        Arrays.fill(t, -1);
        ArrayDeque<Integer> dq = new ArrayDeque<>();
        for (int r : roots) { t[r] = 0; dq.add(r); }
        if (!max) {                                    // 0-1 breadth-first search
            while (!dq.isEmpty()) {
                int s = dq.poll();
                for (long[] e : adj.get(s)) {
                    int to = (int) e[0];
                    if (t[to] < 0 || t[s] + e[1] < t[to]) { t[to] = t[s] + e[1]; if (e[1] == 0) dq.addFirst(to); else dq.addLast(to); }
                }
            }
            long best = -1;
            for (int s = 0; s < n; s++) if (g[s] && t[s] >= 0 && (best < 0 || t[s] < best)) best = t[s];
            return best;
        }
        final long INF = Long.MAX_VALUE;                // longest arrival times; beyond n only through a cycle that takes time
        while (!dq.isEmpty()) {
            int s = dq.poll();
            for (long[] e : adj.get(s)) {
                int to = (int) e[0];
                long nt = t[s] == INF ? INF : t[s] + e[1] > n ? INF : t[s] + e[1];
                if (nt > t[to]) { t[to] = nt; dq.add(to); }
            }
        }
        long best = -1;
        for (int r : roots) if (g[r]) best = initBound ? Math.max(best, 0) : INF;
        for (int s = 0; s < n; s++) {
            if (g[s] || t[s] < 0) continue;
            for (long[] e : adj.get(s)) {
                Move m = mv.get((int) e[2]);
                if (!g[(int) e[0]] || m == null) continue;
                best = Math.max(best, entryBound.test(m) ? t[s] : INF);
            }
        }
        return best;
    }

    public static void main(String[] args) throws Exception {
        String[] rest = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
        String tool = args.length > 0 ? args[0] : "";
        try {
            if (tool.equals("verifyta")) System.exit(Verifyta.run(rest));
            if (tool.equals("imitator")) System.exit(Imitator.run(rest));
        } catch (Exception | StackOverflowError e) {
            System.out.println((tool.equals("verifyta") ? "[error] " : "*** ERROR: ") + e);
            System.exit(1);
        }
        System.out.println("usage: StandIn verifyta|imitator <arguments>");
        System.exit(2);
    }
}
