package app.adapter;

import java.io.Serializable;

/**
 * A circle of the circle picker (the "CircleList" extra): its id and name.
 */
public final class NamedItem implements Serializable {
    public String id;
    public String name;
}
