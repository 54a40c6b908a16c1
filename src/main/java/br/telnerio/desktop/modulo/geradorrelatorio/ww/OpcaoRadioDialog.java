package br.telnerio.desktop.modulo.geradorrelatorio.ww;

import br.telnerio.desktop.UnicoDialog;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import unnamed.XorStringDecoderA;

/**
 * Janela para escolher qual tipo de arquivo será exportado.
 */
class OpcaoRadioDialog extends UnicoDialog {
	
	private JRadioButton serializado;
	private JRadioButton jrxml;
	private ButtonGroup group;

	/**
	 * Construtor padrão.
	 * @param titulo Título da janela
	 */
	public OpcaoRadioDialog(String titulo) {
		super(titulo);
	}

	/**
	 * Montar janela
	 */
	@Override
	protected JPanel criarContentPanel() {

		JPanel panel = new JPanel();
		
		this.serializado = new JRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		this.serializado.setSelected(true);
		this.jrxml = new JRadioButton(XorStringDecoderA.decryptWithFixedKey(""));

		// Coloca os botões de radio dentro do grupo
		this.group = new ButtonGroup();
		this.group.add(this.serializado);
		this.group.add(this.jrxml);
		
		// Adiciona os radios ao JPanel
		panel.add(this.serializado);
		panel.add(this.jrxml);
		
		this.setResizable(false);
		return panel;
	}
	
	public boolean isSerializado() {
		return this.serializado.isSelected();
	}
	
}
