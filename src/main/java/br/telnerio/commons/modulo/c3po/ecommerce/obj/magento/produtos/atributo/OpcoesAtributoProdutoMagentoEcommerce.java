package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

public class OpcoesAtributoProdutoMagentoEcommerce {

	private String codigoAtributo;
	private String texto;

	public String getCodigoAtributo() {
		return codigoAtributo;
	}

	public void setCodigoAtributo(String codigoAtributo) {
		this.codigoAtributo = codigoAtributo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
