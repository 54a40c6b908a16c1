/*
 * Carries one error returned by the service, a code and a description, each bound to its
 * capitalized child element; ErrosAbase collects these.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Erro")
public class ErroAbase {

	@XStreamAlias("Codigo")
	private String codigo;
	@XStreamAlias("Descricao")
	private String descricao;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
