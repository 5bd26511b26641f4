package app.ui.settings;

import app.adapter.MenuItem2;

import java.util.ArrayList;

/**
 * Pairs an operator entry with an untyped list of items.
 */
public final class OperatorGroup {
    public ArrayList items;
    public MenuItem2 operator;
}
