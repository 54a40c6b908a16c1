/*
 * Work window that lists grade records through GradeRN, hides the audit button, and opens a
 * GradeTransacao for the current id when a child transaction is created.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Grade WW.
 */
public class GradeWW extends JanelaTrabalharCom<GradeRN> {

	/**
	 * Construtor padrão da Classe.
	 */
	public GradeWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(GradeRN.getInstance());
		getBtnAuditoria().setVisible(false);
		montaJanela();
		setColunaDescricao("");
	}

	/** {@inheritDoc} */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Each call builds a new transaction window; none is kept here.
		return new GradeTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
