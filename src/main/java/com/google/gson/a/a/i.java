/*
 * Converts java.sql.Date to and from JSON strings using one SimpleDateFormat pattern of month
 * abbreviation, day and four-digit year, in the default locale. The factory a hands out a new
 * adapter only when the raw type is exactly java.sql.Date.
 */
package com.google.gson.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.p;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class i extends TypeAdapter {
    public static final TypeAdapterFactory a = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.b.a<T> typeToken) {
            return typeToken.a() == Date.class ? (TypeAdapter<T>) new i() : null;
        }
    };
    /**
     * SimpleDateFormat keeps mutable state, so both a methods that use it are synchronized on this
     * instance.
     */
    private final DateFormat b_3 = new SimpleDateFormat("MMM d, yyyy");

    public synchronized Date a(com.google.gson.c.a reader) {
        Date date;
        if (reader.f() == com.google.gson.c.b.NULL) {
            reader.j();
            date = null;
        } else {
            try {
                // The parsed value's milliseconds are copied into a java.sql.Date; text that
                // doesn't fit the pattern raises ParseException, which is rethrown as p.
                date = new Date(this.b_3.parse(reader.h()).getTime());
            } catch (ParseException e) {
                throw new p(e);
            }
        }
        return date;
    }

    @Override
    public void write(com.google.gson.c.c writer, Object value) throws IOException {
        a(writer, (Date) value);
    }

    public synchronized void a(com.google.gson.c.c writer, Date value) throws IOException {
        // A null Date is passed to b as null rather than formatted.
        writer.b(value == null ? null : this.b_3.format(value));
    }

    @Override
    public Object read(com.google.gson.c.a reader) {
        return a(reader);
    }
}
