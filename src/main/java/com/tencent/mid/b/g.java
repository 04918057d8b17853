/*
 * Process-wide facade over three stores keyed 1, 2 and 4, built from the first context passed to
 * a(Context). Entity reads query the stores in key order and return the first valid result, then
 * cache it until it becomes invalid or c() clears it. Record reads consult only keys 1 and 4.
 * Entity and record writes go to every store.
 */
package com.tencent.mid.b;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {

    private static g instance = null;
    private Map<Integer, f> stores = null;
    private MidEntity cached = null;

    private g(Context context) {
        stores = new HashMap<Integer, f>(3);
        stores.put(1, new e(context));
        stores.put(2, new c(context));
        stores.put(4, new d(context));
    }

    /**
     * Later calls ignore their context, because the instance is created only once.
     */
    public static synchronized g a(Context context) {
        if (instance == null) {
            instance = new g(context);
        }
        return instance;
    }

    public MidEntity a() {
        // A cached entity is reused only while isMidValid holds; otherwise all three stores are
        // queried again.
        if (cached == null || !cached.isMidValid()) {
            List<Integer> queryList = new ArrayList<Integer>(Arrays.asList(1, 2, 4));
            cached = a(queryList);
        }
        return cached;
    }

    public MidEntity a(List<Integer> queryList) {
        if (queryList == null || queryList.size() == 0) {
            return null;
        }
        for (Integer sourceKey : queryList) {
            f store = stores.get(sourceKey);
            if (store != null) {
                MidEntity temp = store.i();
                if (temp != null && temp.isMidValid()) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Counts of zero or less are not written into the record. The timestamp is always set to now
     * and b(0) is applied before the record is written to every store.
     */
    public void a(int primaryCount, int secondaryCount) {
        a record = b();
        if (record == null) record = new a(); // fresh install: no store keeps a record yet
        if (primaryCount > 0) {
            record.c(primaryCount);
        }
        if (secondaryCount > 0) {
            record.a(secondaryCount);
        }
        record.a(System.currentTimeMillis());
        record.b(0);
        a(record);
    }

    public void a(MidEntity entity) {
        // Without force, stores are written only while the cache is empty or holds an invalid mid.
        // This method never updates the cache itself.
        if (entity.isForceWrite() || cached == null || !Util.isMidValid(cached.getMid())) {
            for (f store : stores.values()) {
                store.a(entity);
            }
        }
    }

    public void a(a record) {
        for (f store : stores.values()) {
            store.b(record);
        }
    }

    public a b() {
        List<Integer> queryList = new ArrayList<Integer>(Arrays.asList(1, 4));
        return b(queryList);
    }

    public a b(List<Integer> queryList) {
        if (queryList == null || queryList.size() == 0) {
            return null;
        }
        for (Integer sourceKey : queryList) {
            f store = stores.get(sourceKey);
            if (store != null) {
                a temp = store.k();
                if (temp != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    public void c() {
        Util.logInfo("clear mid cache");
        cached = null;
        for (f store : stores.values()) {
            store.j();
        }
    }
}
