package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria;

import java.util.List;

public class CategoriaProdutoMagentoEcommerce {

	private Long id;
	private Long nivel;
	private Long idPai;
	private String nome;
	private boolean incluirMenu;
	private boolean ativo;
	private List<CategoriaProdutoMagentoEcommerce> listaFilhos;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNivel() {
		return nivel;
	}

	public void setNivel(Long nivel) {
		this.nivel = nivel;
	}

	public Long getIdPai() {
		return idPai;
	}

	public void setIdPai(Long idPai) {
		this.idPai = idPai;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public boolean isIncluirMenu() {
		return incluirMenu;
	}

	public void setIncluirMenu(boolean incluirMenu) {
		this.incluirMenu = incluirMenu;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public List<CategoriaProdutoMagentoEcommerce> getListaFilhos() {
		return listaFilhos;
	}

	public void setListaFilhos(List<CategoriaProdutoMagentoEcommerce> listaFilhos) {
		this.listaFilhos = listaFilhos;
	}
}
