package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

public class ConsultaVariacaoEcommerceTrayCommerce {

	private String referencia;
	private Long id;

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
