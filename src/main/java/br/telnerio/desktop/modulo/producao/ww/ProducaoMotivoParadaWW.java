/*
 * Opens the list window for ProducaoMotivoParada records. The constructor sets the grid controller
 * from ProducaoMotivoParadaRN for the current session before calling montaJanela.
 * criaTransacaoFilha builds a ProducaoMotivoParadaTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoParadaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoMotivoParadaWW extends JanelaTrabalharCom<ProducaoMotivoParadaRN> {

	public ProducaoMotivoParadaWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		getTablePanel().setGridControler(ProducaoMotivoParadaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Each call creates a new transaction window; none is cached.
		return new ProducaoMotivoParadaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
