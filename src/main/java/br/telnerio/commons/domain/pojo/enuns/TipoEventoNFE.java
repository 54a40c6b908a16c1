/*
 * Lists NF-e events: DOWNLOAD and CONSULTA_DOCUMENTOS_DESTINADOS use the small ids 0 and 1, the
 * rest use six-digit codes, and four predicates pick out the CT-e and MDF-e notifications.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoEventoNFE implements AbstractEnum<Integer> {

	DOWNLOAD(0),
	CONSULTA_DOCUMENTOS_DESTINADOS(1),
	CIENCIA_OPERACAO(210210),
	CANCELAMENTO(110111),
	CANCELAMENTO_SUBSTITUICAO(110112),
	CARTACORRECAO(110110),
	ECONF(110750),
	ECONF_CANCELAMENTO(110751),
	EPEC(110140),
	CTE_AUTORIZADO(610600),
	CTE_CANCELADO(610601),
	MDFE_AUTORIZADO(610610),
	MDFE_CANCELADO(610611),
	CONFIRMACAO_OPERACAO(210200),
	DESCONHECIMENTO_OPERACAO(210220),
	OPERACAO_NAO_REALIZADA(210240);

	private final Integer id;
	private final String descricao;

	private TipoEventoNFE(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Each is* predicate tests a single constant, e.g. isCte is false for CTE_CANCELADO, which has
	 * its own isCteCancelado; the list form is equivalent to this == CTE_AUTORIZADO.
	 */
	public boolean isCte() {
		return Arrays.asList(CTE_AUTORIZADO).contains(this);
	}

	public boolean isCteCancelado() {
		return Arrays.asList(CTE_CANCELADO).contains(this);
	}

	public boolean isMdfe() {
		return Arrays.asList(MDFE_AUTORIZADO).contains(this);
	}

	public boolean isMdfeCancelado() {
		return Arrays.asList(MDFE_CANCELADO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
