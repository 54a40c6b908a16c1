/*
 * Maps CT-e types to String ids and groups them with simplified, substitute and normal tests plus
 * a list of the types allowed on entry.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Tipo do CT-e (campo tpCTe).
 */
public enum TipoCte implements AbstractEnum<String> {

	/**
	 * Ids skip "4", so SIMPLIFICADO has ordinal 4 but id "5". Never derive an id from the ordinal.
	 */
	NORMAL("0"),
	COMPLEMENTO_VALORES("1"),
	ANULACAO_VALORES("2"),
	SUBSTITUTO("3"),
	SIMPLIFICADO("5"),
	SUBSTITUTO_SIMPLIFICADO("6");

	private final String id;
	private final String descricao;

	private TipoCte(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isSimplificado() {
		// SUBSTITUTO_SIMPLIFICADO is in both this list and isSubstituto's, so it returns true for
		// both tests.
		return Arrays.asList(SIMPLIFICADO, SUBSTITUTO_SIMPLIFICADO).contains(this);
	}

	public boolean isSubstituto() {
		return Arrays.asList(SUBSTITUTO, SUBSTITUTO_SIMPLIFICADO).contains(this);
	}

	/**
	 * Leaves out both simplified types, giving a new fixed-size list of four constants on each
	 * call.
	 */
	public static List<TipoCte> getListaParaEntrada() {
		return Arrays.asList(NORMAL, COMPLEMENTO_VALORES, ANULACAO_VALORES, SUBSTITUTO);
	}

	public boolean isNormal() {
		// True only for NORMAL, which is the same as comparing with == NORMAL.
		return Arrays.asList(NORMAL).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
