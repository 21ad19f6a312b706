/*
 * Tests ranking boards through BaeRankManagerImpl: creating boards, setting and changing key
 * values, reading positions and ordered lists, the manager's board listing, and error codes. The
 * key helper checks a key's value and zero-based position together. Lists are compared through
 * their toString output, which shows the board's order.
 */
package com.baidu.bae.api.rank;

import static com.baidu.bae.api.counter.BaeCounterTest.fails;
import static org.junit.Assert.*;

import com.baidu.bae.api.rank.internal.BaeRankManagerImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class BaeRankTest {

    private final BaeRankManager m = new BaeRankManagerImpl("ak", "sk", "h");

    static void key(BaeRank r, String k, int value, int place) {
        KeyInfo i = r.get(k);
        assertEquals(k, i.getKey());
        assertEquals(value, (int) i.getValue());
        assertEquals(place, i.getRank());
    }

    static Map<String, Integer> abc(int a, int b, int c) {
        Map<String, Integer> m = new HashMap<String, Integer>();
        m.put("a", a);
        m.put("b", b);
        m.put("c", c);
        return m;
    }

    @Test
    public void descendingByDefault() {
        BaeRank r = m.create("rd", 100);
        r.set("a", 1);
        // Setting the map overwrites a from 1 to 6 and adds b and c.
        r.set(abc(6, 9, 1));
        BaeRankInfo q = r.query();
        assertEquals(3, q.getKeyNum());
        assertEquals(100, q.getKeyLimit());
        assertEquals(0, q.getOrder());
        assertEquals(0, q.getExpireTime());
        // Descending order puts b=9 at 0, a=6 at 1 and c=1 at 2.
        key(r, "a", 6, 1);
        assertEquals("{b=9, a=6, c=1}", r.getList().toString());
        assertEquals("{a=6}", r.getList(1, 1).toString());
        // c goes 1 to 2 to 10 and takes position 0, then drops to 9 and 4.
        assertEquals(2, r.increase("c"));
        assertEquals(10, r.increase("c", 8));
        key(r, "c", 10, 0);
        assertEquals(9, r.decrease("c"));
        assertEquals(4, r.decrease("c", 5));
        r.remove("a");
        assertEquals("{b=9, c=4}", r.getList().toString());
        assertEquals(2, r.query().getKeyNum());
        r.clear();
        assertTrue(r.getList().isEmpty());
        assertEquals(0, r.query().getKeyNum());
    }

    @Test
    public void ascendingWithOptions() {
        Map<String, Object> o = new HashMap<String, Object>();
        // ORDER 1 sorts ascending: b=1, c=2, a=3, so a sits at position 2.
        o.put(BaeRank.ORDER, 1);
        o.put(BaeRank.EXPIRE_TIME, 60);
        BaeRank r = m.create("ra", 10, o);
        r.set(abc(3, 1, 2));
        assertEquals(1, r.query().getOrder());
        assertEquals(60, r.query().getExpireTime());
        key(r, "a", 3, 2);
        assertEquals("{b=1, c=2}", r.getList(0, 2).toString());
        // Asking for 5 entries from position 1 returns only the two that exist.
        assertEquals("{c=2, a=3}", r.getList(1, 5).toString());
    }

    List<String> names() {
        List<String> n = new ArrayList<String>();
        for (BaeRankInfo i : m.getList()) n.add(i.getName());
        return n;
    }

    @Test
    public void manager() {
        m.create("rm1", 0);
        m.create("rm2", 10000);
        // Boards are listed in creation order, found by offset since boards from other tests are
        // listed too.
        int i = names().indexOf("rm1");
        assertEquals(i + 1, names().indexOf("rm2"));
        assertEquals("rm2", m.getList(i + 1, 1).get(0).getName());
        assertTrue(m.isExist("rm1"));
        m.remove("rm1");
        assertFalse(m.isExist("rm1"));
        assertFalse(names().contains("rm1"));
    }

    @Test
    public void refusals() {
        BaeRank r = m.create("rr", 5);
        // A blank name and a limit outside 0 to 10000 give 3, a duplicate board gives 33107, and
        // an unknown key or board gives 33103.
        fails(3, () -> m.create(" ", 5));
        fails(3, () -> m.create("rx", -1));
        fails(3, () -> m.create("rx", 10001));
        fails(33107, () -> m.create("rr", 5));
        fails(33103, () -> r.get("k"));
        fails(33103, () -> r.remove("k"));
        fails(33103, () -> r.increase("k"));
        fails(33103, () -> r.decrease("k"));
        fails(33103, () -> m.remove("rx"));
        m.remove("rr");
        // After its board is removed, the old BaeRank handle also answers 33103.
        fails(33103, () -> r.query());
    }
}
