/*
 * List window for machine types. Its table gets its grid from ProducaoTipoMaquinaRN for the
 * current session, and opening an item creates a ProducaoTipoMaquinaTransacao.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoTipoMaquinaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProducaoTipoMaquinaWW extends JanelaTrabalharCom<ProducaoTipoMaquinaRN> {

	public ProducaoTipoMaquinaWW() {
		super(null, XorStringDecoderA.decode(""));
		// The grid controller is installed before montaJanela assembles the window.
		getTablePanel().setGridControler(ProducaoTipoMaquinaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		montaJanela();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#criaTransacaoFilha()
	 */
	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Passes this window's getId() as the binding id of the new transaction.
		return new ProducaoTipoMaquinaTransacao(getId(), XorStringDecoderA.decode(""));
	}

}
