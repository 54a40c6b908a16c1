/*
 * Enum of preference field kinds with ids 0 to 16 in declaration order. in serves ad hoc
 * membership tests, and isCarregarValorDefault singles out GRUPO.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum PropriedadeTipo implements AbstractEnum<Integer> {

	COMBO(0),
	GRUPO(1),
	ARQUIVO(2),
	DIRETORIO(3),
	CHECKBOX(4),
	VALOR(5),
	INTEIRO(6),
	PERCENTUAL(7),
	SENHA(8),
	DATE(9),
	TIME(10),
	TIMEZONE(11),
	COMBO_DINAMICO(12),
	COMBO_DINAMICO_WEB(13),
	COMBO_TABLE(14),
	CNPJ(15),
	COMBO_MULTIPLA_SELECAO(16);

	private final Integer id;
	private final String descricao;

	private PropriedadeTipo(Integer id) {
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
	 * Returns false for an empty argument list. For example, COMBO_DINAMICO.in(COMBO,
	 * COMBO_DINAMICO) is true, but in(COMBO) alone is false because related combo kinds are
	 * separate constants.
	 */
	public boolean in(PropriedadeTipo... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/** Um grupo so agrupa outras preferencias e nao guarda valor proprio. */
	public boolean isCarregarValorDefault() {
		// Every kind except GRUPO yields true; SENHA and CHECKBOX, for example, both load a
		// default.
		return this != GRUPO;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
