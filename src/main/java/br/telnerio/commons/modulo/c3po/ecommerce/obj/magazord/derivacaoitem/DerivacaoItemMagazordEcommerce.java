/*
 * Holds only the name of one derivation item and, unlike DerivacaoMagazordEcommerce, carries no id
 * field.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem;

public class DerivacaoItemMagazordEcommerce {

	private String nomeDerivacaoItem;

	public String getNomeDerivacaoItem() {
		return nomeDerivacaoItem;
	}

	public void setNomeDerivacaoItem(String nomeDerivacaoItem) {
		this.nomeDerivacaoItem = nomeDerivacaoItem;
	}
}
