/*
 * Opens the list window for ProducaoMotivoPerda records. The constructor sets the grid controller
 * from ProducaoMotivoPerdaRN for the current session before calling montaJanela.
 * criaTransacaoFilha builds a ProducaoMotivoPerdaTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoPerdaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoMotivoPerdaWW extends JanelaTrabalharCom<ProducaoMotivoPerdaRN> {

	public ProducaoMotivoPerdaWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		getTablePanel().setGridControler(ProducaoMotivoPerdaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Each call creates a new transaction window; none is cached.
		return new ProducaoMotivoPerdaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}


}
