package com.google.gson.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps a field's declared adapter. Reading always uses it, while writing may switch to the
 * runtime type.
 */
final class k<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> b;
    private final Type c;
    private final Gson a_4;

    k(Gson context, TypeAdapter<T> delegate, Type declaredType) {
        this.a_4 = context;
        this.b = delegate;
        this.c = declaredType;
    }

    // uses the value's own class when the declared type doesn't pin it down
    private Type a(Type type, Object value) {
        // Only Object, type variables and plain classes give way to the value's class.
        // Parameterized and array types stay as declared. A field declared Object holding a String
        // is written with the String adapter.
        return (value == null || !(type == Object.class || (type instanceof TypeVariable) || (type instanceof Class))) ? type : value.getClass();
    }

    @Override
    public void write(com.google.gson.c.c writer, T value) throws IOException {
        TypeAdapter chosen = this.b;
        Type runtimeType = a(this.c, value);
        // A second adapter lookup happens only when the runtime type differs from the declared
        // one.
        if (runtimeType != this.c) {
            chosen = this.a_4.getAdapter(com.google.gson.b.a.a(runtimeType));
            // a reflective adapter for the runtime type does not replace a dedicated declared one
            if ((chosen instanceof h.a) && !(this.b instanceof h.a)) {
                chosen = this.b;
            }
        }
        chosen.write(writer, value);
    }

    @Override
    public T read(com.google.gson.c.a reader) {
        return this.b.read(reader);
    }
}
