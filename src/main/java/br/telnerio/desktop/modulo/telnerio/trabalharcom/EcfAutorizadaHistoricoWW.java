/*
 * Lists the history of an authorised ECF, loaded by EcfAutorizadaHistoricoRN.getGrid with the
 * given id and session. Unlike the contract windows, it hides the edit, delete, include and audit
 * buttons after montaJanela through their getters, and it sets the description column at that
 * point too. The view button is left visible, and criaTransacaoFilha returns null.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.EcfAutorizadaHistoricoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class EcfAutorizadaHistoricoWW extends JanelaTrabalharCom<EcfAutorizadaHistoricoRN> {

	public EcfAutorizadaHistoricoWW(Long id, String descricao) {
		super(null, XorStringDecoderA.decode("") + descricao);
		getTablePanel().setGridControler(EcfAutorizadaHistoricoRN.getInstance().getGrid(Contexto.getInstance().getSessao(), id));
		montaJanela();
		this.setColunaDescricao(XorStringDecoderA.decode(""));
		this.getBtnAlterar().setVisible(false);
		this.getBtnExcluir().setVisible(false);
		this.getBtnIncluir().setVisible(false);
		this.getBtnAuditoria().setVisible(false);
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

}
