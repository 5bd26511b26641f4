/*
 * Pairs one ServiceStatus operator with a raw list of its items.
 */
package app.ui.settings;

import app.adapter.ServiceStatus;

import java.util.ArrayList;

public final class OperatorGroup {
    public ArrayList items;
    public ServiceStatus operator;
}
