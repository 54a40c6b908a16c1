/*
 * Models the extension block that links a configurable parent to its variants.
 * configurable_product_options lists the attributes the variants differ on, and
 * configurable_product_links lists the child product ids as Long values. Both lists are null
 * unless they are set or present in the JSON.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ExtensaoAtributoMagentoEcommerce {

	@JsonProperty("configurable_product_options")
	private List<ConfiguracaoAdicionalProdutoMagentoEcommerce> configuracaoOpcional;
	@JsonProperty("configurable_product_links")
	private List<Long> listaIdProdutoFilho;

	public List<ConfiguracaoAdicionalProdutoMagentoEcommerce> getConfiguracaoOpcional() {
		return configuracaoOpcional;
	}

	public void setConfiguracaoOpcional(List<ConfiguracaoAdicionalProdutoMagentoEcommerce> configuracaoOpcional) {
		this.configuracaoOpcional = configuracaoOpcional;
	}

	public List<Long> getListaIdProdutoFilho() {
		return listaIdProdutoFilho;
	}

	public void setListaIdProdutoFilho(List<Long> listaIdProdutoFilho) {
		this.listaIdProdutoFilho = listaIdProdutoFilho;
	}
}
