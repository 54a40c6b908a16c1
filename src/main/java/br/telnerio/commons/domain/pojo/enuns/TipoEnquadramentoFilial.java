/*
 * Tax regime of a branch, with ids 0 to 2 in declaration order, each tied to the ProdutoLicenca
 * that getLicencaRtc returns.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.licenca.ProdutoLicenca;
import unnamed.XorStringDecoderA;

public enum TipoEnquadramentoFilial implements AbstractEnum<Integer> {

	LUCROPRESUMIDO(0, ProdutoLicenca.RTC_LP),
	SIMPLESNACIONAL(1, ProdutoLicenca.RTC_SN),
	LUCROREAL(2, ProdutoLicenca.RTC);

	private final Integer id;
	private final String descricao;
	private final ProdutoLicenca licencaRtc;

	private TipoEnquadramentoFilial(Integer id, ProdutoLicenca licencaRtc) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.licencaRtc = licencaRtc;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** O debito de ICMS entra no preco de venda nos regimes normais; no Simples Nacional nao. */
	public boolean isPossuiDebitoIcmsPreco() {
		// Written as an exclusion, so SIMPLESNACIONAL alone yields false, e.g. LUCROREAL gives
		// true, and any regime added later also gives true unless it is excluded here.
		return this != SIMPLESNACIONAL;
	}

	public ProdutoLicenca getLicencaRtc() {
		return licencaRtc;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
