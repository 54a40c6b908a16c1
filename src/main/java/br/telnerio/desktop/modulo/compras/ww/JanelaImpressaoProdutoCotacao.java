/*
 * Print-options dialog with two radio options, EAN and reference, plus a print-output panel. The
 * dialog positions itself on the parent frame and becomes visible within its own constructor. Each
 * radio button starts selected when branch property 493 equals its constant. gravarObjeto writes
 * the EAN constant to the same property when the EAN option is selected and the reference constant
 * otherwise.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImpressaoProdutoCotacao extends UnicoDialog {
	
	
	private static final String EAN = "";
	private static final String REFERENCIA = "";

	private SaidaImpressaoPanel saidaImpressao;
	private UnicoButtonGroup buttonGroup;
	private UnicoRadioButton rbReferencia;
	private UnicoRadioButton rbEan;
	
	public JanelaImpressaoProdutoCotacao() {
		super(XorStringDecoderA.decode(""));
		
		setLocationRelativeTo(getFramePai());
		setVisible(true);
	}
	
	@Override
	protected JPanel criarContentPanel() {
		final UnicoFormPanel panel = new UnicoFormPanel();
		
		panel.add(XorStringDecoderA.decode(""), getButtonGroup(), true);
		panel.add(XorStringDecoderA.decode(""), getSaidaImpressao(), true);
		
		return panel;
	}
	
	public SaidaImpressaoPanel getSaidaImpressao() {
		if(saidaImpressao == null) {
			saidaImpressao = new SaidaImpressaoPanel(1);
		}
		return saidaImpressao;
	}
	
	private UnicoButtonGroup getButtonGroup(){
		if(buttonGroup == null){
			this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRbEan(), 24, false);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRbReferencia(), 24, true);
		}
		return this.buttonGroup;
	}
	
	private UnicoRadioButton getRbEan() {
		if(this.rbEan == null) {
			this.rbEan = new UnicoRadioButton("", "");
			// The initial state comes from property 493 of the current branch, compared with EAN.
			this.rbEan.setSelected(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 
					493).equals(EAN));
		}
		return this.rbEan;
	}
	
	private UnicoRadioButton getRbReferencia() {
		if(this.rbReferencia == null) {
			this.rbReferencia = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// The same property is compared with REFERENCIA, so which button starts selected
			// depends only on the stored value.
			this.rbReferencia.setSelected(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 
					493).equals(REFERENCIA));
		}	
		return this.rbReferencia;
	}
	
	public boolean isExibirColunaEan() {
		// Only the EAN button is consulted, so any state in which it is unselected counts as the
		// reference choice.
		return getRbEan().isSelected();
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Written through the current session, mapping the selection back to one of the two
		// constants that the radio getters compare against.
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
				493,	
				isExibirColunaEan() ? EAN : REFERENCIA);
	}

}
