package com.vallarex.live;

/**
 * A group (kind) of live channels, known by its name.
 */
public class Kind {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Kinds are equal when their names are, so a kind is found in a list by a name alone. */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Kind && android.text.TextUtils.equals(name, ((Kind) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
