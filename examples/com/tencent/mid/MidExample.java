package com.tencent.mid;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.b.g;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mid store: write an entity, read it back as a new process would, update the check record, clear. */
@RunWith(RobolectricTestRunner.class)
public class MidExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        g.a(context).a(new MidEntity("7f3a9c0e5b1d4e2f8a6c9b0d1e2f3a4b5c6d7e8f", true));
        System.out.println("written to stores 1, 2, 4");

        // A new g, as in a new process: nothing cached, everything comes from the stores.
        Constructor<g> make = g.class.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        g store = make.newInstance(context);
        System.out.println("read back: " + store.a().getMid());
        for (int key : new int[] {1, 2, 4})
            System.out.println("store " + key + ": " + store.a(Arrays.asList(key)));

        store.a(3, 5);
        System.out.println("record after a(3, 5): " + store.b());
        store.a(0, 7);
        System.out.println("record after a(0, 7): " + store.b());

        store.c();
        System.out.println("after clear: mid " + store.a() + ", record " + store.b());
    }
}
