/*
 * Plain serializable holder of three public strings, each null until set.
 */
package app.adapter;

import java.io.Serializable;

public final class StringTriple implements Serializable {
    public String first;
    public String second;
    public String third;
}
