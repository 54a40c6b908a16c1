/*
 * Enum of origin digits 0 to 8, each tied to a TipoOrigemProduto that splits them into NACIONAL
 * and IMPORTADO. in tests membership in a set the caller supplies. isUsaAliquotaProdutoImportado
 * tests a fixed set that does not follow that split. toString returns the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

/**
 * Origem da mercadoria (tabela A do CST do ICMS).
 */
public enum OrigemProduto implements AbstractEnum<Integer> {

	NACIONAL(0, TipoOrigemProduto.NACIONAL),
	ESTRANGEIRA_IMPORTACAO_DIRETA(1, TipoOrigemProduto.IMPORTADO),
	ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO(2, TipoOrigemProduto.IMPORTADO),
	NACIONAL_CONTEUDO_IMPORTACAO_SUPERIOR_40(3, TipoOrigemProduto.NACIONAL),
	NACIONAL_PROCESSOS_PRODUTIVOS_BASICOS(4, TipoOrigemProduto.NACIONAL),
	NACIONAL_CONTEUDO_IMPORTACAO_INFERIOR_40(5, TipoOrigemProduto.NACIONAL),
	ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_CAMEX(6, TipoOrigemProduto.IMPORTADO),
	ESTRANGEIRA_MERCADO_INTERNO_SEM_SIMILAR_CAMEX(7, TipoOrigemProduto.IMPORTADO),
	NACIONAL_CONTEUDO_IMPORTACAO_SUPERIOR_70(8, TipoOrigemProduto.NACIONAL);

	private final Integer id;
	private final String descricao;
	private final TipoOrigemProduto tipoOrigemProduto;

	private OrigemProduto(Integer id, TipoOrigemProduto tipoOrigemProduto) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoOrigemProduto = tipoOrigemProduto;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoOrigemProduto getTipoOrigemProduto() {
		return tipoOrigemProduto;
	}

	/**
	 * Varargs membership test. With no arguments it builds an empty list and returns false. For
	 * example, NACIONAL.in(NACIONAL, ESTRANGEIRA_IMPORTACAO_DIRETA) is true.
	 */
	public boolean in(OrigemProduto... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Holds for ids 1, 2, 3 and 8. Ids 3 and 8 are typed NACIONAL yet are included, while 6 and 7
	 * are typed IMPORTADO yet are excluded, so this cannot be replaced by a check on
	 * tipoOrigemProduto.
	 */
	public boolean isUsaAliquotaProdutoImportado() {
		return Arrays.asList(ESTRANGEIRA_IMPORTACAO_DIRETA, ESTRANGEIRA_ADQUIRIDA_MERCADO_INTERNO, NACIONAL_CONTEUDO_IMPORTACAO_SUPERIOR_40, NACIONAL_CONTEUDO_IMPORTACAO_SUPERIOR_70).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
