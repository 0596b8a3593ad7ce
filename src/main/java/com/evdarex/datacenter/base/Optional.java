/*
 * Holds at most one non-null value; absence is a null field, shared by the single EMPTY instance,
 * and get throws when nothing is held.
 */
package com.evdarex.datacenter.base;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, so that a Single (which cannot emit null) can carry "nothing".
 */
public final class Optional<T>
{
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value)
    {
        this.value = value;
    }

    public static <T> Optional<T> of(T value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value)
    {
        return value == null ? empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty()
    {
        // The unchecked cast holds because EMPTY carries no value of any type, so one instance
        // serves every T.
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent()
    {
        return value != null;
    }

    public T get()
    {
        if (value == null)
        {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
