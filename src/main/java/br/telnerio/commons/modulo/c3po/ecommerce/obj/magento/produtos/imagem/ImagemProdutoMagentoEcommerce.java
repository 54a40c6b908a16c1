package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem;

public class ImagemProdutoMagentoEcommerce {

	private Long id;
	private int posicao;
	private ContenteImagemProdutoMagentoEcommerce contente;
	private String tipoMidia;
	private String texto;
	private boolean inativa;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}

	public ContenteImagemProdutoMagentoEcommerce getContente() {
		return contente;
	}

	public void setContente(ContenteImagemProdutoMagentoEcommerce contente) {
		this.contente = contente;
	}

	public String getTipoMidia() {
		return tipoMidia;
	}

	public void setTipoMidia(String tipoMidia) {
		this.tipoMidia = tipoMidia;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public boolean isInativa() {
		return inativa;
	}

	public void setInativa(boolean inativa) {
		this.inativa = inativa;
	}
}
