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
}
