/*
 * Pairs a derivation's name with its id. The id is a boxed Long, so it stays null until set.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.derivacao;

public class DerivacaoMagazordEcommerce {

	private Long idDerivacao;
	private String nomeDerivacao;

	public Long getIdDerivacao() {
		return idDerivacao;
	}

	public void setIdDerivacao(Long idDerivacao) {
		this.idDerivacao = idDerivacao;
	}

	public String getNomeDerivacao() {
		return nomeDerivacao;
	}

	public void setNomeDerivacao(String nomeDerivacao) {
		this.nomeDerivacao = nomeDerivacao;
	}
}
