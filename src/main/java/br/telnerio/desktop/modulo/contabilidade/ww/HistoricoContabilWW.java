/*
 * Builds the work-with list window for accounting history records, backed by the
 * HistoricoContabilRN singleton. Each child edit window it opens is a HistoricoContabilTransacao
 * that carries this window's id.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.modulo.contabilidade.regranegocio.HistoricoContabilRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class HistoricoContabilWW extends JanelaTrabalharCom<HistoricoContabilRN> {

	public static final long serialVersionUID = 3984136187866213811L;

	public HistoricoContabilWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(HistoricoContabilRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		// Runs only after the business rules and description column have been assigned above.
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// Passes this window's id on to the child transaction window.
		return new HistoricoContabilTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
