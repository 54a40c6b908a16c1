/*
 * Transaction window for TipoCredito records that attaches a new TipoCreditoView as its form and
 * the TipoCreditoRN singleton as its rule; unlike the ReceitaIcms and SubApuracaoIcms
 * transactions, it is not set printable.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoCreditoTransacao extends JanelaTransacao<TipoCreditoView> {

	public static final long serialVersionUID = 8321535359137242862L;

	public TipoCreditoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new TipoCreditoView());
		setRegraNegocio(TipoCreditoRN.getInstance());
	}
}
