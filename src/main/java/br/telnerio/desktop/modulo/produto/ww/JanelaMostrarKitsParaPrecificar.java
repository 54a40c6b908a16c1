/*
 * Shows the inherited text area, scrollable, beneath a message label. The constructor flag chooses
 * the label text, and the Cancel button is hidden.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.JanelaMostraTexto;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * Janela que exibe um texto precedido de uma mensagem.
 * 
 */
public class JanelaMostrarKitsParaPrecificar extends JanelaMostraTexto {
	private UnicoLabel label;

	/**
	 * construtor.
	 * 
	 * @param paraKits
	 */
	public JanelaMostrarKitsParaPrecificar(boolean paraKits) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		getBotaoCancelar().setVisible(false);
		// paraKits picks one of two label texts.
		if (paraKits) {
			getLabel().setText(XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			getLabel().setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		// The preferred size of 600 by 250 is set before pack, so pack uses it. The dialog is then
		// centred on the parent frame.
		setPreferredSize(new Dimension(600, 250));
		pack();
		setLocationRelativeTo(getFramePai());
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		UnicoPanel panelAux = new UnicoPanel();
		// A vertical box holds the label above the scrolling text.
		panelAux.setLayout(new BoxLayout(panelAux, BoxLayout.Y_AXIS));
		panelAux.add(getLabel());

		panel.add(panelAux, XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(new JScrollPane(getTxtTexto()), XorStringDecoderA.decryptWithFixedKey(""));
		return panel;
	}

	public UnicoLabel getLabel() {
		// Created on first use, so the constructor and criarContentPanel share one label whichever
		// of them calls first.
		if (label == null) {
			label = new UnicoLabel();
		}
		return label;
	}
}
