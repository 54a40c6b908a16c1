/*
 * Maps each CT-e emission form to an Integer id. It derives the tpEmis text sent in the XML, flags
 * contingency forms and offers a membership helper and a list of the contingency options.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Forma de emissão do CT-e (campo tpEmis).
 */
public enum FormaEmissaoCte implements AbstractEnum<Integer> {

	NORMAL(1),
	EPEC_SP(4),
	CONTINGENCIA_FSDA(5),
	EPEC_RS(7);

	private final Integer id;
	private final String descricao;

	private FormaEmissaoCte(Integer id) {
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

	/** Codigo da forma de emissao (tpEmis) como vai no XML do CT-e: o EPEC e 4 pela SVC de SP ou de RS. */
	public String getIdFormaEmissao() {
		// EPEC_RS keeps its own id 7, but EPEC_RS.getIdFormaEmissao() returns "4" (EPEC_SP.id),
		// while NORMAL gives "1" and CONTINGENCIA_FSDA gives "5".
		return String.valueOf(this == EPEC_RS ? EPEC_SP.id : id);
	}

	/** Formas de emissao em contingencia (EPEC ou FS-DA). */
	public boolean isContingencia() {
		return this != NORMAL;
	}

	/**
	 * Varargs membership test. Called with no arguments, the list is empty and the result is
	 * false.
	 */
	public boolean in(FormaEmissaoCte... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public static List<FormaEmissaoCte> getListaParametros() {
		// Returns every constant except NORMAL, so it holds the same set that isContingencia
		// accepts.
		return Arrays.asList(CONTINGENCIA_FSDA, EPEC_RS, EPEC_SP);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
