/*
 * Shows ProducaoMaoDeObra records in a list window and opens a ProducaoMaoDeObraTransacao for
 * editing. The grid controller comes from ProducaoMaoDeObraRN for the current session, and
 * montaJanela runs after it is attached.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMaoDeObraRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringCodec;

public class ProducaoMaoDeObraWW extends JanelaTrabalharCom<ProducaoMaoDeObraRN> {

	public ProducaoMaoDeObraWW(){

		super(null, StringCodec.decode(""));
		getTablePanel().setGridControler(ProducaoMaoDeObraRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {

		return new ProducaoMaoDeObraTransacao(this.getId(), StringCodec.decode(""));
	}



}
