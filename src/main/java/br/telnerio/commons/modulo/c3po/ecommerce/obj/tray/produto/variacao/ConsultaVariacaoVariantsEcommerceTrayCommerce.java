/*
 * Outermost variation query shape: the "Variants" array, each element wrapping one variation under
 * "Variant", so a reference is read as getListaVariacao().get(i).getVariacao().getReferencia();
 * the list is null when unset.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsultaVariacaoVariantsEcommerceTrayCommerce {

	@JsonProperty("Variants")
	private List<ConsultaVariacaoVariantEcommerceTrayCommerce> listaVariacao;

	public List<ConsultaVariacaoVariantEcommerceTrayCommerce> getListaVariacao() {
		return listaVariacao;
	}

	public void setListaVariacao(List<ConsultaVariacaoVariantEcommerceTrayCommerce> listaVariacao) {
		this.listaVariacao = listaVariacao;
	}
}
