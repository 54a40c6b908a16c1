/*
 * Lists the groupings available for a product sales-by-period report. Each constant carries a
 * String id, an exibe flag, and a code and name pair for the grouping, all fixed when the enum
 * class initializes. in() lets callers test membership in a set of groupings with a single call.
 */
package br.telnerio.commons.domain.pojo.enuns.venda;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum AgrupadorVendasProdutoPeriodoRelatorio implements AbstractEnum<String> {

	/**
	 * Ids are strings, not numbers, so they compare as text: "10" sorts before "2", and a lookup
	 * by id must match the exact string. Every constant is declared with exibe true, so isExibe
	 * returns true for all of them.
	 */
	SEM_AGRUPAMENTO("0", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	PROMOCAO("1", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	CIDADE_CLIENTE("2", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	MES("3", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	GRUPO_PRODUTO_MAIS_PRODUTO("4", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	CLIENTE("5", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	VENDEDOR("6", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	FORNECEDOR("7", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	CONDICAO_PAGAMENTO("8", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	CIDADE("9", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	ESTADO_CLIENTE("10", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	REGIAO("11", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	MARCA("12", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	FABRICANTE("13", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	REPOSITOR("14", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	NCM("15", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	LOCAL_ESTOQUE("16", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	GRUPO_PRODUTO("17", true, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;
	private final boolean exibe;
	private final String codigoAgrupador;
	private final String nomeAgrupador;

	private AgrupadorVendasProdutoPeriodoRelatorio(String id, boolean exibe, String codigoAgrupador, String nomeAgrupador) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.exibe = exibe;
		this.codigoAgrupador = codigoAgrupador;
		this.nomeAgrupador = nomeAgrupador;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isExibe() {
		return exibe;
	}

	public String getCodigoAgrupador() {
		return codigoAgrupador;
	}

	public String getNomeAgrupador() {
		return nomeAgrupador;
	}

	/**
	 * Tests membership over the varargs array using equals, which for enum constants is identity;
	 * with no arguments the list is empty and the result is false.
	 */
	public boolean in(AgrupadorVendasProdutoPeriodoRelatorio... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
