/*
 * Work-with window bound to the requisition item rule; it hands its id and title to the base
 * window, and its child-transaction factory returns null.
 */
package br.telnerio.desktop.modulo.almoxarifado.ww;

import br.telnerio.commons.modulo.almoxarifado.regranegocio.RequisicaoAlmoxarifadoItemRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RequisicaoAlmoxarifadoItemWW extends JanelaTrabalharCom<RequisicaoAlmoxarifadoItemRN> {

	
	protected RequisicaoAlmoxarifadoItemWW(String id, String titulo) {
		super(id, titulo);
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

}
