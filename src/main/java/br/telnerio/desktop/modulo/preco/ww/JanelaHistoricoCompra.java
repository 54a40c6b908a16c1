/*
 * Shows the purchase history of one product in a fixed-size dialog centred on screen, using a
 * PanelHistoricoCompra built in the constructor as the content panel.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.desktop.UnicoDialog;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaHistoricoCompra extends UnicoDialog {
	
	private static final long serialVersionUID = 1L;
	
	private PanelHistoricoCompra panelHistoricoCompra;
	
	public JanelaHistoricoCompra(Long idProduto) {
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		// The panel must exist before montaComponentesNaTela, because criarContentPanel packs and
		// returns it. setDialogPai runs last, after the history has loaded.
		panelHistoricoCompra = new PanelHistoricoCompra(idProduto);
		atribuiFontesParaForms(panelHistoricoCompra);
		montaComponentesNaTela(null);
		setResizable(false);
		setLocationRelativeTo(null);
		panelHistoricoCompra.carregaHistorico();
		panelHistoricoCompra.setDialogPai(this);
	}

	@Override
	protected JPanel criarContentPanel() {
		panelHistoricoCompra.packAllForms();
		// The button panel is cleared and OK is re-added hidden ahead of Cancel.
		getBotaoOk().setVisible(false);
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBotaoCancelar());
		return panelHistoricoCompra;
	}

}
