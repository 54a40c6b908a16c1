/*
 * Constants are identified by their String id, so getId is the code to write out; isRdc359 and
 * getSubstituto tell whether a measure must be replaced and by which.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/**
 * Medida caseira da informacao nutricional exportada para as balancas Toledo, pelo codigo de dois digitos da tabela
 * da balanca. Todas sao medidas da tabela da RDC 359; uma medida que nao seja (isRdc359() falso) sai no layout da
 * RDC 359 pelo codigo do seu substituto.
 */
public enum BalancaToledoMedidaCaseira implements AbstractEnum<String> {

	/**
	 * Ids are zero-padded two-digit strings from "00" to "26" in declaration order, so they sort
	 * the same as text and as numbers.
	 */
	COLHER_SOPA("00"),
	COLHER_CAFE("01"),
	COLHER_CHA("02"),
	XICARA("03"),
	DE_XICARA("04"),
	UNIDADE("05"),
	PACOTE("06"),
	FATIA("07"),
	FATIA_FINA("08"),
	PEDACO("09"),
	FOLHA("10"),
	PAO("11"),
	BISCOITO("12"),
	BISNAGUINHA("13"),
	DISCO("14"),
	COPO("15"),
	PORCAO("16"),
	TABLETE("17"),
	SACHE("18"),
	ALMONDEGA("19"),
	BIFE("20"),
	FILE("21"),
	CONCHA("22"),
	BALA("23"),
	PRATO_FUNDO("24"),
	PITADA("25"),
	LATA("26");

	private final String id;
	private final String descricao;
	private final boolean rdc359;
	private final BalancaToledoMedidaCaseira substituto;

	/**
	 * Every constant is built through this constructor, so all of them report isRdc359 true and
	 * getSubstituto null.
	 */
	private BalancaToledoMedidaCaseira(String id) {
		this(id, true, null);
	}

	/**
	 * The only way to set a false flag or a substitute. A substitute must be a constant declared
	 * earlier, because a later one is still null while this constant is being built.
	 */
	private BalancaToledoMedidaCaseira(String id, boolean rdc359, BalancaToledoMedidaCaseira substituto) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.rdc359 = rdc359;
		this.substituto = substituto;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Se a medida faz parte da tabela de medidas caseiras da RDC 359.
	 */
	public boolean isRdc359() {
		return rdc359;
	}

	/**
	 * Medida da RDC 359 usada no lugar desta quando ela nao faz parte daquela tabela.
	 */
	public BalancaToledoMedidaCaseira getSubstituto() {
		return substituto;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
