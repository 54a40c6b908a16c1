/*
 * Carries the indISS codes 1 to 7 as ids, each one above its constant's ordinal, plus a rule
 * saying which values need a process number.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Indicador da exigibilidade do ISS (campo indISS da NF-e).
 */
public enum IndicadorExibilidadeIss implements AbstractEnum<Integer> {

	EXIGIVEL(1),
	NAO_INCIDENCIA(2),
	ISENCAO(3),
	EXPORTACAO(4),
	IMUNIDADE(5),
	SUSPENSA_DECISAO_JUDICIAL(6),
	SUSPENSA_PROCESSO_ADMINISTRATIVO(7);

	private final Integer id;
	private final String descricao;

	private IndicadorExibilidadeIss(Integer id) {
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
	 * True only for SUSPENSA_DECISAO_JUDICIAL (6) and SUSPENSA_PROCESSO_ADMINISTRATIVO (7).
	 * ISENCAO (3), for example, returns false, so no process number is demanded for it.
	 */
	public boolean isExigeNumeroProcesso() {
		return Arrays.asList(SUSPENSA_DECISAO_JUDICIAL, SUSPENSA_PROCESSO_ADMINISTRATIVO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
