/*
 * One-method contract for anything whose content can be reloaded on request.
 */
package com.teldelia.app.ui.listener;

public interface Reloadable {
    public void reload();
}
