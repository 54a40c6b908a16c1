/*
 * Wraps one page of derivation results under data, so the list is read through
 * getData().getListaDerivacao().
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao;

public class ConsultaDerivacaoMagazordEcommerce {

	private DerivacaoDataMagazordEcommerce data;

	public DerivacaoDataMagazordEcommerce getData() {
		return data;
	}

	public void setData(DerivacaoDataMagazordEcommerce data) {
		this.data = data;
	}
}
