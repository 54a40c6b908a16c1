/*
 * Lets a lambda handle key releases alone, since typed and pressed events default to doing
 * nothing.
 */
package br.telnerio.desktop;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

@FunctionalInterface
public interface KeyReleasedKeyListener extends KeyListener {

    @Override
    default void keyTyped(KeyEvent evento) {
    }

    @Override
    default void keyPressed(KeyEvent evento) {
    }

}
