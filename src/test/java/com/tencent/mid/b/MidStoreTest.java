/*
 * Exercises the classes g, c, d and e purely through their calls and the values the tests expect
 * back. fresh() builds a new g through its private constructor to stand for a new process reading
 * what earlier instances stored.
 */
package com.tencent.mid.b;

import static org.junit.Assert.*;

import android.content.Context;
import com.tencent.mid.api.MidEntity;
import java.lang.reflect.Constructor;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MidStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** a g as a new process has it (the singleton would carry the cache over) */
    private g fresh() throws Exception {
        // The constructor is not public, so it is opened through reflection before use.
        Constructor<g> k = g.class.getDeclaredConstructor(Context.class);
        k.setAccessible(true);
        return k.newInstance(ctx);
    }

    private static void assertAll(g store, String mid) {
        // Reads with each of the keys 1, 2 and 4 on its own and expects the same mid from every
        // one.
        for (int key : new int[] {1, 2, 4}) assertEquals(mid, store.a(List.of(key)).getMid());
    }

    @Test
    public void writesReadsBackCountsAndClears() throws Exception {
        g first = fresh();
        first.a(2, 3);
        first.a(new MidEntity("mid-1", false));
        // The second instance is built after the write, so the read below has to come from
        // storage.
        g second = fresh();
        assertEquals("mid-1", second.a().getMid());
        assertAll(second, "mid-1");
        second.a(0, 7);
        // After a(2, 3) on the first instance and a(0, 7) here, the record is expected to hold
        // primary 2, secondary 7 and a positive time.
        JSONObject record = new JSONObject(second.b().toString());
        assertEquals(2, record.getInt("primary"));
        assertEquals(7, record.getInt("secondary"));
        assertTrue(record.getLong("time") > 0);
        // After c(), both reads are expected to give null.
        second.c();
        assertNull(second.a());
        assertNull(second.b());
    }

    @Test
    public void readsFirstValidInOrderAndWritesOnlyWhenForced() throws Exception {
        // Seeds e, c and d directly with different mids. The no-argument read is expected to give
        // "two", the read with keys 4 then 1 is expected to give "four", and the "000" stored
        // through e is expected to give neither.
        new e(ctx).a(new MidEntity("000", false));
        new c(ctx).a(new MidEntity("two", false));
        new d(ctx).a(new MidEntity("four", false));
        g store = fresh();
        assertEquals("two", store.a().getMid());
        assertEquals("four", store.a(List.of(4, 1)).getMid());
        // A write with false leaves e's "000" in place, while one with true is expected to reach
        // all three keys.
        store.a(new MidEntity("other", false));
        assertEquals("000", new e(ctx).i().getMid());
        store.a(new MidEntity("forced", true));
        assertAll(store, "forced");
    }
}
