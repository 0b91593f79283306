/*
 * Builds Gson adapters that read and write an object's fields by reflection. create collects the
 * bound fields of the type and of each superclass into an insertion-ordered map keyed by JSON
 * name. It pairs that map with the object a_4.a returns for the type, whose a() supplies each new
 * instance in read. On reading, the instance is made first and each incoming name is looked up in
 * the map. On writing, the map's entries are walked in order. Each bound field carries its own
 * adapter, fetched from the Gson context when the field is bound.
 */
package com.google.gson.a.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.p;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public final class h implements TypeAdapterFactory {
    private final com.google.gson.a.c a_4;
    private final com.google.gson.d b_3;
    private final com.google.gson.a.d c;

    /**
     * Keeps the map it is given rather than a copy, so that map's order decides the write order.
     */
    public static final class a<T> extends TypeAdapter<T> {
        private final com.google.gson.a.h<T> a;
        private final Map<String, b> b_3;

        private a(com.google.gson.a.h<T> constructor, Map<String, b> boundFields) {
            this.a = constructor;
            this.b_3 = boundFields;
        }

        @Override
        public T read(com.google.gson.c.a reader) {
            if (reader.f() == com.google.gson.c.b.NULL) {
                reader.j();
                return null;
            }
            // The instance is made before any property is read so that fields can be set on it one
            // at a time; a JSON null returns earlier, so no instance is made for it.
            Object instance = this.a.a();
            try {
                reader.c();
                while (reader.e()) {
                    // Names missing from the map, and fields whose read flag i is false, are
                    // skipped with n(); a name that appears twice is set twice, so the later value
                    // stays.
                    b field = this.b_3.get(reader.g());
                    if (field == null || !field.i) {
                        reader.n();
                    } else {
                        field.a(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new p(e);
            } catch (IllegalAccessException e2) {
                // Reflection access errors become AssertionError because setAccessible(true) was
                // called on every bound field when it was bound.
                throw new AssertionError(e2);
            }
            reader.d();
            return (T) instance;
        }

        @Override
        public void write(com.google.gson.c.c writer, T value) throws IOException {
            if (value == null) {
                writer.f();
                return;
            }
            writer.d();
            try {
                // Entries come out in insertion order, with the class's own fields first and then
                // each superclass's; fields whose write flag h is false are left out.
                for (b boundField : this.b_3.values()) {
                    if (boundField.h) {
                        writer.a(boundField.g);
                        boundField.a(writer, value);
                    }
                }
                writer.e();
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            }
        }
    }

    /**
     * Binds one JSON name g to a field, with h gating writing and i gating reading; the
     * constructor stores serialized in h and deserialized in i.
     */
    abstract static class b {
        final boolean i;
        final String g;
        final boolean h;

        protected b(String name, boolean serialized, boolean deserialized) {
            this.g = name;
            this.h = serialized;
            this.i = deserialized;
        }

        abstract void a(com.google.gson.c.a reader, Object obj) throws IllegalAccessException;

        abstract void a(com.google.gson.c.c writer, Object obj) throws IOException, IllegalAccessException;
    }

    public h(com.google.gson.a.c constructorFactory, com.google.gson.d namingStrategy, com.google.gson.a.d excluder) {
        this.a_4 = constructorFactory;
        this.b_3 = namingStrategy;
        this.c = excluder;
    }

    /**
     * A field is kept for one direction only when neither check on c, by its type or by the field
     * itself, returns true; the binder calls this once per direction.
     */
    public boolean a(Field f, boolean serialize) {
        if (this.c.a(f.getType(), serialize) || this.c.a(f, serialize)) {
            return false;
        }
        return true;
    }

    /**
     * A SerializedName annotation's value overrides the name that b_3.a derives from the field.
     */
    private String a(Field f) {
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        return annotation == null ? this.b_3.a(f) : annotation.value();
    }

    /**
     * isPrimitive and the adapter are worked out once, when the field is bound, and every later
     * read and write of that field shares them.
     */
    private b a(final Gson context, final Field field, String name, final com.google.gson.b.a<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = com.google.gson.a.i.a(fieldType.a());
        return new b(name, serialize, deserialize) {
            final TypeAdapter<?> a = context.getAdapter(fieldType);

            @Override
            void a(com.google.gson.c.c writer, Object value) throws IOException, IllegalAccessException {
                // Each write wraps the adapter in a new k with the declared type, which may pick
                // another adapter from the value's runtime class.
                new k(context, this.a, fieldType.b()).write(writer, field.get(value));
            }

            @Override
            void a(com.google.gson.c.a reader, Object value) throws IllegalAccessException {
                // The value is always read, even when it is then dropped, so the reader moves past
                // it.
                Object fieldValue = this.a.read(reader);
                // primitives keep their default when the JSON value is null
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
        };
    }

    /**
     * Interfaces get an empty map. Two included fields with the same JSON name, say id in a class
     * and in its superclass, make the superclass's put return the class's binding and throw
     * IllegalArgumentException.
     */
    private Map<String, b> a(Gson context, com.google.gson.b.a<?> type, Class<?> raw) {
        Map<String, b> result = new LinkedHashMap<>();
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        // walks the class and its superclasses, resolving field types against the declared type
        while (raw != Object.class) {
            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (serialize || deserialize) {
                    field.setAccessible(true);
                    Type fieldType = com.google.gson.a.b.a(type.b(), raw, field.getGenericType());
                    b boundField = a(context, field, a(field), com.google.gson.b.a.a(fieldType), serialize, deserialize);
                    b previous = result.put(boundField.g, boundField);
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.g);
                    }
                }
            }
            // The superclass type goes through the same com.google.gson.a.b.a call with the
            // current type that the field types used, and raw follows the new token.
            type = com.google.gson.b.a.a(com.google.gson.a.b.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, com.google.gson.b.a<T> type) {
        Class<? super T> raw = type.a();
        // int.class and the other primitive classes fail this test and get null, which leaves them
        // to other factories.
        if (Object.class.isAssignableFrom(raw)) {
            return new a(this.a_4.a(type), a(gson, type, raw));
        }
        return null;
    }
}
