/*
 * Opens a printable transaction window for presumed IBS/CBS credit records, linking a new
 * CreditoPresumidoIbsCbsView form to the shared CreditoPresumidoIbsCbsRN rules instance.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.modulo.fiscal.regranegocio.CreditoPresumidoIbsCbsRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CreditoPresumidoIbsCbsTransacao extends JanelaTransacao<CreditoPresumidoIbsCbsView>
{
	public static final long serialVersionUID = 1;
	
	public CreditoPresumidoIbsCbsTransacao(String id, String titulo)
	{
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new CreditoPresumidoIbsCbsView());
		setRegraNegocio(CreditoPresumidoIbsCbsRN.getInstance());
	}
}
