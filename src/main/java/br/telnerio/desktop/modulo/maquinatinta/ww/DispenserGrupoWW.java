/*
 * Read-only list window for dispenser groups, backed by DispenserGrupoRN; the include, alter,
 * delete, view and audit buttons are hidden before montaJanela builds it, and it creates no child
 * transaction.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserGrupoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Textos;

public class DispenserGrupoWW extends JanelaTrabalharCom<DispenserGrupoRN> {

	public static final long serialVersionUID = 5447699977837260933L;

	public DispenserGrupoWW() {
		super(null, Textos.texto(""));
		setRegraNegocio(DispenserGrupoRN.getInstance());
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
