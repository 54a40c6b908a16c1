/*
 * FocusListener with an empty focusGained, so a lambda only has to supply focusLost.
 */
package br.telnerio.desktop;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

@FunctionalInterface
public interface FocusLostListener extends FocusListener {

    @Override
    public default void focusGained(FocusEvent evento) {
    }

}
