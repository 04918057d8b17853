package com.tencent.mid.b;

import com.tencent.mid.api.MidEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A place on the device that keeps one MidEntity and one check record, each as text under its own name.
 */
public abstract class f {

    static final String ENTITY = "mid_entity";
    static final String RECORD = "mid_record";

    /**
     * The text kept under name, or null when there is none or it cannot be read.
     */
    protected abstract String read(String name);

    /**
     * Keeps text under name; null removes it.
     */
    protected abstract void write(String name, String text);

    public MidEntity i() {
        return MidEntity.parse(read(ENTITY));
    }

    public void a(MidEntity entity) {
        write(ENTITY, entity.toString());
    }

    public a k() {
        return a.parse(read(RECORD));
    }

    public void b(a record) {
        write(RECORD, record.toString());
    }

    public void j() {
        write(ENTITY, null);
        write(RECORD, null);
    }

    static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buf[] = new byte[512];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    static void writeText(OutputStream out, String text) throws IOException {
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
