/*
 * Edit window for GrupoFornecedor records that pairs a new GrupoFornecedorView form with the
 * shared GrupoFornecedorRN business-rule instance.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.GrupoFornecedorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class GrupoFornecedorTransacao	extends JanelaTransacao<GrupoFornecedorView>
{

	public GrupoFornecedorTransacao(String chave, String titulo)
	{
		super(chave, titulo);
		
		this.setFormPanel(new GrupoFornecedorView());
		this.setRegraNegocio(GrupoFornecedorRN.getInstance());
	}

}
