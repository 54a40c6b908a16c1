/*
 * A window that lists the rejections of one pending note, titled with its number and key and
 * filled by a grid controller from PendenciaNfeRN built for the session, id and filter.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PendenciaNfceRejeicoesWW extends JanelaTrabalharCom<PendenciaNfeRN> {

	/**
	 * Field initializers run after super returns, so sessao is ready for the constructor body but
	 * not during the super call.
	 */
	private final Sessao sessao = Contexto.getInstance().getSessao();

	public PendenciaNfceRejeicoesWW(Long id, String filtro, String numero, String chave) {
		super(null, XorStringDecoderA.decode("") + numero + XorStringDecoderA.decode("") + chave);
		getTablePanel().setGridControler(PendenciaNfeRN.getInstance().getGridRejeicoes(sessao, id, filtro));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Returning null supplies no child transaction.
		return null;
	}
}
