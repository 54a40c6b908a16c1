/*
 * Wraps one page of derivation-item results under data, in the same shape as
 * ConsultaDerivacaoMagazordEcommerce but with item entries.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacaoitem;

public class ConsultaDerivacaoItemMagazordEcommerce {

	private DerivacaoItemDataMagazordEcommerce data;

	public DerivacaoItemDataMagazordEcommerce getData() {
		return data;
	}

	public void setData(DerivacaoItemDataMagazordEcommerce data) {
		this.data = data;
	}
}
