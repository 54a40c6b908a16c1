/*
 * Wraps the single derivation item of a return payload. It is reached through getDerivacaoItem and
 * stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem;

public class DerivacaoItemRetornoMagazordEcommerce {

	private DerivacaoItemMagazordEcommerce derivacaoItem;

	public DerivacaoItemMagazordEcommerce getDerivacaoItem() {
		return derivacaoItem;
	}

	public void setDerivacaoItem(DerivacaoItemMagazordEcommerce derivacaoItem) {
		this.derivacaoItem = derivacaoItem;
	}
}
