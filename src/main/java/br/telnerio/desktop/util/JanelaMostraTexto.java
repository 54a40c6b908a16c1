/*
 * Abstract dialog that gives subclasses one lazily created, read-only text area in a plain
 * 12-point font; each subclass builds its own content panel and places getTxtTexto in it.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.Font;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Esta pequena janela mostra um texto malformatado não editavel
 * 
 */
public abstract class JanelaMostraTexto extends UnicoDialog {

	public static final long serialVersionUID = -6452645906004643493L;
	private UnicoTextArea txtTexto;

	public JanelaMostraTexto(String retornaMensagemEtiquetaMarcAdmAgrupadora) {
		// The argument is used only as the dialog title.
		super(retornaMensagemEtiquetaMarcAdmAgrupadora);
	}

	@Override
	protected abstract JPanel criarContentPanel();

	public UnicoTextArea getTxtTexto() {
		// Created on first call; later calls return the same area, so text set anywhere shows in
		// one place.
		if (txtTexto == null) {
			txtTexto = new UnicoTextArea(null);
			txtTexto.setEditable(false);
			txtTexto.setFont(new Font(XorStringDecoderA.decode(""), Font.PLAIN, 12));
		}
		return txtTexto;
	}
}
