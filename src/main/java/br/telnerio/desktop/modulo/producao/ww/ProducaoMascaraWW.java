/*
 * Opens the list window for ProducaoMascara records and takes both titles from
 * ProducaoMascaraRN.getNomeTela: true for this window and false for each child transaction window.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMascaraRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ProducaoMascaraWW extends JanelaTrabalharCom<ProducaoMascaraRN> {

	public ProducaoMascaraWW() {
		super(null, ProducaoMascaraRN.getInstance().getNomeTela(true));
		// The grid controller comes from the RN singleton for the current session and is set
		// before montaJanela runs.
		getTablePanel().setGridControler(ProducaoMascaraRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		montaJanela();
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// Builds a new transaction window on every call and passes it this window's id.
		return new ProducaoMascaraTransacao(getId(), ProducaoMascaraRN.getInstance().getNomeTela(false));
	}
}
