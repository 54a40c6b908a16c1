/*
 * Finer issue purposes, each mapped to a FinalidadeEmissaoNfe, with a flag for rounding the ICMS
 * rate and an optional origem code. Several constants share one NF-e purpose, so the mapping only
 * runs from this enum outward. buscarPorOrigem turns an origem number back into a constant.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum FinalidadeEmissaoNfeCFOP implements AbstractEnum<Integer> {

	COMPLEMENTAR(0, FinalidadeEmissaoNfe.COMPLEMENTAR, false, null),
	DEVOLUCAO_VENDA(1, FinalidadeEmissaoNfe.DEVOLUCAO, false, 3),
	NORMAL(2, FinalidadeEmissaoNfe.NORMAL, false, null),
	IMPORTACAO_CUPOM(3, FinalidadeEmissaoNfe.NORMAL, true, 1),
	AJUSTE(4, FinalidadeEmissaoNfe.AJUSTE, false, null),
	TRANSFERENCIA_CREDITO_ICMS(5, FinalidadeEmissaoNfe.AJUSTE, false, null),
	CREDITO_ICMS(6, FinalidadeEmissaoNfe.AJUSTE, false, null),
	DEVOLUCAO_COMPRA(7, FinalidadeEmissaoNfe.DEVOLUCAO, false, 2),
	AJUSTE_ITENS(8, FinalidadeEmissaoNfe.AJUSTE, false, null);

	private final Integer id;
	private final String descricao;
	private final FinalidadeEmissaoNfe finalidadeEmissaoNfe;
	private final boolean arredondarAliquotaIcms;
	/**
	 * Nullable. Only DEVOLUCAO_VENDA (3), IMPORTACAO_CUPOM (1) and DEVOLUCAO_COMPRA (2) set it,
	 * each to a distinct value.
	 */
	private final Integer origem;

	private FinalidadeEmissaoNfeCFOP(Integer id, FinalidadeEmissaoNfe finalidadeEmissaoNfe, boolean arredondarAliquotaIcms, Integer origem) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.finalidadeEmissaoNfe = finalidadeEmissaoNfe;
		this.arredondarAliquotaIcms = arredondarAliquotaIcms;
		this.origem = origem;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public FinalidadeEmissaoNfe getFinalidadeEmissaoNfe() {
		return finalidadeEmissaoNfe;
	}

	public boolean isArredondarAliquotaIcms() {
		return arredondarAliquotaIcms;
	}

	public static FinalidadeEmissaoNfeCFOP buscarPorOrigem(int origem) {
		for (FinalidadeEmissaoNfeCFOP finalidade : values()) {
			// The null check must come first because comparing with the int parameter unboxes
			// origem. For example, 2 returns DEVOLUCAO_COMPRA, while 5 matches nothing and the
			// method returns null.
			if (finalidade.origem != null && finalidade.origem == origem) {
				return finalidade;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
