/*
 * Collects the facts of one ecommerce call for logging: the integration and its configuration, the
 * branch CNPJ, the URL, the JSON sent, the return status and the reply body. It is plain mutable
 * state with no checks, and the strings and the id start null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

/**
 * Registro de uma comunicação com o ecommerce, escrito no log do sistema.
 */
public class LogSincronizacaoEcommerce {

	private String ecommerce;
	private String configuracaoEcommerceNome;
	/**
	 * The configuration is recorded both by name and by Long id.
	 */
	private Long idConfiguracaoEcommerce;
	private String filialCnpj;
	private String urlRequisicao;
	private String jsonEnviado;
	/**
	 * Primitive int, so an unset status reads 0 and can't be told apart from a status that really
	 * was 0.
	 */
	private int statusRetorno;
	/**
	 * Raw reply text, kept unparsed beside jsonEnviado so that the request and the response can be
	 * compared.
	 */
	private String retornoRequisicao;

	public String getEcommerce() {
		return ecommerce;
	}

	public void setEcommerce(String ecommerce) {
		this.ecommerce = ecommerce;
	}

	public String getConfiguracaoEcommerceNome() {
		return configuracaoEcommerceNome;
	}

	public void setConfiguracaoEcommerceNome(String configuracaoEcommerceNome) {
		this.configuracaoEcommerceNome = configuracaoEcommerceNome;
	}

	public Long getIdConfiguracaoEcommerce() {
		return idConfiguracaoEcommerce;
	}

	public void setIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		this.idConfiguracaoEcommerce = idConfiguracaoEcommerce;
	}

	public String getFilialCnpj() {
		return filialCnpj;
	}

	public void setFilialCnpj(String filialCnpj) {
		this.filialCnpj = filialCnpj;
	}

	public String getUrlRequisicao() {
		return urlRequisicao;
	}

	public void setUrlRequisicao(String urlRequisicao) {
		this.urlRequisicao = urlRequisicao;
	}

	public String getJsonEnviado() {
		return jsonEnviado;
	}

	public void setJsonEnviado(String jsonEnviado) {
		this.jsonEnviado = jsonEnviado;
	}

	public int getStatusRetorno() {
		return statusRetorno;
	}

	public void setStatusRetorno(int statusRetorno) {
		this.statusRetorno = statusRetorno;
	}

	public String getRetornoRequisicao() {
		return retornoRequisicao;
	}

	public void setRetornoRequisicao(String retornoRequisicao) {
		this.retornoRequisicao = retornoRequisicao;
	}
}
