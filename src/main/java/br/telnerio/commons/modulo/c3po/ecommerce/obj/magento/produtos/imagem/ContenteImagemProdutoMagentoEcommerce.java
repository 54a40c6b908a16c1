package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

public class ContenteImagemProdutoMagentoEcommerce {

	private String encode;
	private String tipo;
	private String nome;

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
