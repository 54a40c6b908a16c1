/*
 * Lets a lambda handle key presses alone, since typed and released events default to doing
 * nothing.
 */
package br.telnerio.desktop;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

@FunctionalInterface
public interface KeyPressedKeyListener extends KeyListener {

    @Override
    default void keyTyped(KeyEvent evento) {
    }

    @Override
    default void keyReleased(KeyEvent evento) {
    }

}
