/*
 * Lists ICMS obligation codes. Each code has a String id and two flags, st and difal, which place
 * it in the groups returned by getListaST and getListaDifal.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum ObrigacaoIcmsRecolher implements AbstractEnum<String> {

	/**
	 * The second argument is st and the third is difal. A constant can be in both groups, as
	 * ANTECIPACAO_ALIQUOTA is, or in neither, as ICMS_RESOLUCAO and OUTRAS are.
	 */
	ICMS_RECOLHER("000", false, true),
	ICMS_ST_ENTRADA("001", true, false),
	ICMS_ST_SAIDA_ESTADO("002", true, false),
	ANTECIPACAO_ALIQUOTA("003", true, true),
	ICMS_RESOLUCAO("004", false, false),
	ICMS_ALIQUOTA_POBREZA("006", false, true),
	ICMS_ST_SAIDA_OUTRO_ESTADO("999", true, false),
	OUTRAS("090", false, false);

	private final String id;
	private final String descricao;
	private final boolean st;
	private final boolean difal;

	private ObrigacaoIcmsRecolher(String id, boolean st, boolean difal) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.st = st;
		this.difal = difal;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isSt() {
		return st;
	}

	public boolean isDifal() {
		return difal;
	}

	/**
	 * Builds a new mutable list on every call. The list follows declaration order, not id order,
	 * so "999" comes before "090". getListaDifal works the same way on the difal flag.
	 */
	public static List<ObrigacaoIcmsRecolher> getListaST() {
		List<ObrigacaoIcmsRecolher> lista = new ArrayList<>();
		for (ObrigacaoIcmsRecolher obrigacao : values()) {
			if (obrigacao.isSt()) {
				lista.add(obrigacao);
			}
		}
		return lista;
	}

	public static List<ObrigacaoIcmsRecolher> getListaDifal() {
		List<ObrigacaoIcmsRecolher> lista = new ArrayList<>();
		for (ObrigacaoIcmsRecolher obrigacao : values()) {
			if (obrigacao.isDifal()) {
				lista.add(obrigacao);
			}
		}
		return lista;
	}
}
