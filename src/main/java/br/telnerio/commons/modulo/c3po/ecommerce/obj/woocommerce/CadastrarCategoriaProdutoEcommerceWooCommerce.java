package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class CadastrarCategoriaProdutoEcommerceWooCommerce {

	private String nome;
	private Long idPai;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Long getIdPai() {
		return idPai;
	}

	public void setIdPai(Long idPai) {
		this.idPai = idPai;
	}
}
