package br.telnerio.commons.modulo.c3po.ecommerce.obj.woocommerce;

public class AtributoEcommerceWooCommerce {

	private String nome;
	private String id;
	private String slug;
	private String tipo;
	private boolean temArquivo;
	private String ordem;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public boolean isTemArquivo() {
		return temArquivo;
	}

	public void setTemArquivo(boolean temArquivo) {
		this.temArquivo = temArquivo;
	}

	public String getOrdem() {
		return ordem;
	}

	public void setOrdem(String ordem) {
		this.ordem = ordem;
	}
}
