/*
 * Transaction window that edits a work station, pairing PostoTrabalhoView as its form with the
 * PostoTrabalhoRN singleton as its rule.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.modulo.producao.regranegocio.PostoTrabalhoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class  PostoTrabalhoTransacao extends JanelaTransacao< PostoTrabalhoView >
{
	@SuppressWarnings( "compatibility:-704321884330021952" )
	public static final long serialVersionUID = 8775966734343095576L;

	public PostoTrabalhoTransacao( String id, String descricao )
	{
		super(id, descricao);

		setFormPanel(new PostoTrabalhoView());
		setRegraNegocio(PostoTrabalhoRN.getInstance());
	}
}
