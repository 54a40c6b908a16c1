/*
 * Hidden icon-only button that holds the latest response of type E. setResponse shows the button
 * for a non-null response and hides it for null. Each click builds a new receipt view from the
 * supplier and hands it the stored response.
 */
package br.telnerio.tef.desktop;

import java.awt.Dimension;
import java.awt.Image;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

abstract class TefIconButton<E> extends JButton {
	
	private final Supplier<TefComprovanteView<E>> viewSupplier;
	private E response;

	TefIconButton(String icone, String toolTipText, Supplier<TefComprovanteView<E>> viewSupplier) {
		this.viewSupplier = viewSupplier;
		// getClass() is the concrete subclass, so the icon path is resolved relative to that
		// subclass.
		ImageIcon icon = new ImageIcon(getClass().getResource(icone));
		
		// Scaled to 35x35 to match the preferred size set below.
		Image imagem = icon.getImage().getScaledInstance(35, 35, Image.SCALE_SMOOTH);
		setIcon(new ImageIcon(imagem));
		setToolTipText(toolTipText);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setPreferredSize(new Dimension(35, 35));
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setVisible(false);
		addActionListener(e -> exibirComprovante());
	}

	private void exibirComprovante() {
		// A click with no response stored does nothing; the button is hidden in that state anyway.
		if (response != null) {
			TefComprovanteView<E> view = viewSupplier.get();
			view.setResponse(response);
			view.setVisible(true);
		}
	}

	public void setResponse(E response) {
		this.response = response;
		setVisible(response != null);
	}
	

}
