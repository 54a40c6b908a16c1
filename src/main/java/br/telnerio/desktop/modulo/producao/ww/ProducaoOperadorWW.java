/*
 * List window for ProducaoOperador records. The constructor attaches the ProducaoOperadorRN grid
 * for the current session, then calls montaJanela. criaTransacaoFilha opens a new
 * ProducaoOperadorTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperadorRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringCodec;

public class ProducaoOperadorWW extends JanelaTrabalharCom<ProducaoOperadorRN> {
	
	public ProducaoOperadorWW() {
		super(null, StringCodec.decode(""));
		this.getTablePanel().setGridControler(ProducaoOperadorRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		this.montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new ProducaoOperadorTransacao(this.getId(), StringCodec.decode(""));
	}
	
}
