/*
 * Sets up a printable transaction window that shows a NaturezaOperacaoEstadoView form and hands
 * its rules to the shared NaturezaOperacaoEstadoRN instance.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoEstadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class NaturezaOperacaoEstadoTransacao extends JanelaTransacao<NaturezaOperacaoEstadoView>
{
	private static final long serialVersionUID = -3677012983530187475L;

	public NaturezaOperacaoEstadoTransacao(String ww, String rotulo)
	{
		// The id and label go to the superclass before the form and the rules are attached.
		super(ww, rotulo);
		
		setTransacaoImprimivel(true);
		
		setFormPanel( new NaturezaOperacaoEstadoView());
		
		setRegraNegocio(NaturezaOperacaoEstadoRN.getInstance());

		
	}
}
