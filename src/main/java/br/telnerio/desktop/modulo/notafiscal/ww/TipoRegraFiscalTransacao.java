/*
 * Edit window for a fiscal rule type that binds TipoRegraFiscalView to the TipoRegraFiscalRN
 * singleton. Unlike several sibling transactions, it is not marked printable.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TipoRegraFiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoRegraFiscalTransacao extends JanelaTransacao<TipoRegraFiscalView> {
	public TipoRegraFiscalTransacao(String id, String nome) {
		super(id, nome);
		
		setFormPanel(new TipoRegraFiscalView());
		setRegraNegocio(TipoRegraFiscalRN.getInstance());
	}
}
