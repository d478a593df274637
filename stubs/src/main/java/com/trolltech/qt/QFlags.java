/* Stand-in for Qt Jambi 4 (QFlags): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

public abstract class QFlags<E extends QtEnumerator> {
    private int value;

    @SafeVarargs
    protected QFlags(E... flags) {
        for (E f : flags) {
            value |= f.value();
        }
    }

    protected QFlags(int value) {
        this.value = value;
    }

    @SafeVarargs
    public final void set(E... flags) {
        for (E f : flags) {
            value |= f.value();
        }
    }

    @SafeVarargs
    public final void clear(E... flags) {
        for (E f : flags) {
            value &= ~f.value();
        }
    }

    @SafeVarargs
    public final boolean isSet(E... flags) {
        for (E f : flags) {
            int v = f.value();
            if (v == 0 ? value != 0 : (value & v) != v) {
                return false;
            }
        }
        return true;
    }

    public final int value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((QFlags<?>) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + value + ")";
    }
}
