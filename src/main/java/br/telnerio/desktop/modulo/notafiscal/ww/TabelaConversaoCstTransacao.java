/*
 * Edit window for a CST conversion table entry that pairs the TabelaConversaoCstView form with the
 * TabelaConversaoCstRN singleton, so the base transaction window loads and saves through them.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaConversaoCstRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TabelaConversaoCstTransacao extends JanelaTransacao<TabelaConversaoCstView>{

	public static final long serialVersionUID = 1537121915375307687L;
	
	public TabelaConversaoCstTransacao(String id, String nome) {
		super(id, nome);
		setFormPanel(new TabelaConversaoCstView());
		setRegraNegocio(TabelaConversaoCstRN.getInstance());
	}
	
}
