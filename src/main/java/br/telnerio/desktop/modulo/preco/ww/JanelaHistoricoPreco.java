/*
 * Shows the price history of one product in a fixed-size dialog centred on screen, with a
 * PanelHistoricoPreco as its content panel.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.desktop.UnicoDialog;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaHistoricoPreco extends UnicoDialog {
	
	private static final long serialVersionUID = 1L;
	
	private PanelHistoricoPreco panelHistoricoPreco;
	
	public JanelaHistoricoPreco(Long idProduto) {
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		// The panel is created before montaComponentesNaTela, because criarContentPanel
		// dereferences it. The history loads only after the screen is assembled.
		panelHistoricoPreco = new PanelHistoricoPreco(idProduto);
		atribuiFontesParaForms(panelHistoricoPreco);
		montaComponentesNaTela(null);
		setResizable(false);
		setLocationRelativeTo(null);
		panelHistoricoPreco.carregaHistorico();
	}

	@Override
	protected JPanel criarContentPanel() {
		panelHistoricoPreco.packAllForms();
		// After the button panel is cleared, OK is re-added hidden ahead of Cancel.
		getBotaoOk().setVisible(false);
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBotaoCancelar());
		return panelHistoricoPreco;
	}

}
