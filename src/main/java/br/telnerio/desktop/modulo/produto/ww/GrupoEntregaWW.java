/*
 * Work window that lists GrupoEntrega records through GrupoEntregaRN and creates a new
 * GrupoEntregaTransacao for the current id as its child transaction.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.GrupoEntregaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Painel de trabalho.
 */
public class GrupoEntregaWW extends JanelaTrabalharCom<GrupoEntregaRN> {

	/**
	 * Construtor padrão da Classe.
	 */
	public GrupoEntregaWW() {
		super(null, XorStringDecoderA.decode(""));
		// Unlike GradeWW, the audit button is left as the base window sets it.
		setRegraNegocio(GrupoEntregaRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
	}

	/** {@inheritDoc} */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new GrupoEntregaTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
