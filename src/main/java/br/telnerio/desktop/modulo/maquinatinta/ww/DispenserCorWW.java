/*
 * Read-only list window for dispenser colors, backed by DispenserCorRN; the include, alter,
 * delete, view and audit buttons are hidden before montaJanela builds it, and it creates no child
 * transaction.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserCorRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Textos;

public class DispenserCorWW extends JanelaTrabalharCom<DispenserCorRN> {

	public static final long serialVersionUID = -6567277998606499650L;

	public DispenserCorWW() {
		super(null, Textos.texto(""));
		setRegraNegocio(DispenserCorRN.getInstance());
		getBtnIncluir().setVisible(false);
		getBtnAlterar().setVisible(false);
		getBtnExcluir().setVisible(false);
		getBtnVisualizar().setVisible(false);
		getBtnAuditoria().setVisible(false);
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

}
