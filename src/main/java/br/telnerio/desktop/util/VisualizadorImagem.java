/*
 * Shows image bytes read-only in a dialog. The image panel's clear, load and webcam buttons are
 * hidden, the OK button is hidden and the cancel button gets a new label.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoImagePanel;

import java.awt.Dimension;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class VisualizadorImagem extends UnicoDialog {

	public static final long serialVersionUID = 4740164039861580196L;

	private UnicoImagePanel imagePanel;

	public VisualizadorImagem() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		getBotaoOk().setVisible(false);
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		return getImagePanel();
	}

	/**
	 * Built on first use and reused, so setImagem and the content panel share one panel with a
	 * preferred size of 500 by 400.
	 */
	public UnicoImagePanel getImagePanel() {
		if (imagePanel == null) {
			imagePanel = new UnicoImagePanel();
			imagePanel.getBtnLimparImagem().setVisible(false);
			imagePanel.getBtnBuscaImagem().setVisible(false);
			imagePanel.getBtnCapturaWebcam().setVisible(false);
			imagePanel.setPreferredSize(new Dimension(500, 400));
		}
		return imagePanel;
	}

	public void setImagem(byte[] imagem) {
		getImagePanel().setImage(imagem);
	}
}
