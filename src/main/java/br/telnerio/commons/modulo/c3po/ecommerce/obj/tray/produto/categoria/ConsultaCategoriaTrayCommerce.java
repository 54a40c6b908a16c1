package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria;

public class ConsultaCategoriaTrayCommerce {

	private String idPai;
	private String id;
	private String descricao;
	private String nome;

	public String getIdPai() {
		return idPai;
	}

	public void setIdPai(String idPai) {
		this.idPai = idPai;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
