/*
 * Converts java.sql.Time to and from JSON strings using a 12-hour hh:mm:ss pattern with an AM/PM
 * marker, in the default locale. The factory a hands out a new adapter only when the raw type is
 * exactly java.sql.Time.
 */
package com.google.gson.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.p;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class j extends TypeAdapter {
    public static final TypeAdapterFactory a = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.b.a<T> typeToken) {
            return typeToken.a() == Time.class ? (TypeAdapter<T>) new j() : null;
        }
    };
    /**
     * The pattern has no date fields, so the date part of a parsed Time comes from the format's
     * defaults.
     */
    private final DateFormat b_3 = new SimpleDateFormat("hh:mm:ss a");

    /**
     * Both a methods share the one SimpleDateFormat and are synchronized because it keeps mutable
     * state.
     */
    public synchronized Time a(com.google.gson.c.a reader) {
        Time time;
        if (reader.f() == com.google.gson.c.b.NULL) {
            reader.j();
            time = null;
        } else {
            try {
                // Unparseable text raises ParseException, which is rethrown as p.
                time = new Time(this.b_3.parse(reader.h()).getTime());
            } catch (ParseException e) {
                throw new p(e);
            }
        }
        return time;
    }

    @Override
    public void write(com.google.gson.c.c writer, Object value) throws IOException {
        a(writer, (Time) value);
    }

    public synchronized void a(com.google.gson.c.c writer, Time value) throws IOException {
        // A null Time is passed to b as null rather than formatted.
        writer.b(value == null ? null : this.b_3.format(value));
    }

    @Override
    public Object read(com.google.gson.c.a reader) {
        return a(reader);
    }
}
