/*
 * Opens the list window for ProducaoOperacao records. The constructor sets the grid controller
 * from ProducaoOperacaoRN for the current session before calling montaJanela. criaTransacaoFilha
 * builds a ProducaoOperacaoTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoOperacaoWW extends JanelaTrabalharCom<ProducaoOperacaoRN> {

	public ProducaoOperacaoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		getTablePanel().setGridControler(ProducaoOperacaoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Each call creates a new transaction window; none is cached.
		return new ProducaoOperacaoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
