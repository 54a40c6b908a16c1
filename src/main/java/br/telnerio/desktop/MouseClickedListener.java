package br.telnerio.desktop;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Interface criada para identificar o click do mouse em um componente
 *
 */
@FunctionalInterface
public interface MouseClickedListener extends MouseListener {
	
	@Override
	default void mousePressed(MouseEvent evt) { }

	@Override
	default void mouseReleased(MouseEvent evt) { }

	@Override
	default void mouseEntered(MouseEvent evt) { }

	@Override
	default void mouseExited(MouseEvent evt) { }

}
