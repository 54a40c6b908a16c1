package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public class ValueIndexMagentoEcommerce {

	private long valorIndice;

	public long getValorIndice() {
		return valorIndice;
	}

	public void setValorIndice(long valorIndice) {
		this.valorIndice = valorIndice;
	}
}
