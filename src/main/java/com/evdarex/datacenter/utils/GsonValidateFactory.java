/*
 * Gson factory that adds a validation check to deserialization. For any type implementing
 * IGsonValidate, it wraps the adapter Gson would otherwise use. After that adapter reads an
 * object, an isGsonValid() result of false turns the read into an IOException. Writing, and every
 * other type, goes straight through the normal adapter.
 */
package com.evdarex.datacenter.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonValidateFactory implements TypeAdapterFactory {
    public interface IGsonValidate {
        boolean isGsonValid();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper gets the next adapter in Gson's
        // chain rather than itself, which avoids endless recursion.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        return IGsonValidate.class.isAssignableFrom(type.getRawType())
                ? (TypeAdapter<T>) new TypeAdapter() {
            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                //noinspection unchecked
                delegate.write(out, value);
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                Object object = delegate.read(in);
                if (isInvalidGson(object)) {
                    throw new IOException("Validate gson failed!");
                }
                return object;
            }
        }
                : delegate;
    }

    /**
     * Only IGsonValidate instances can fail here; a null result from the delegate and any other
     * object count as valid.
     */
    private static boolean isInvalidGson(Object o) {
        if (o instanceof IGsonValidate) {
            return !((IGsonValidate) o).isGsonValid();
        }
        return false;
    }
}
