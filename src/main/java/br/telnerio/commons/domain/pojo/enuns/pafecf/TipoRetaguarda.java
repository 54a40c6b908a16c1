/*
 * Financial handling choices whose ids do not follow declaration order: GERAR_CONTAS_PAGAR is 2
 * and GERAR_CONTAS_RECEBER is 1, so ordinal() and getId differ for those two. toString returns the
 * description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoRetaguarda implements AbstractEnum<Integer> {

	NAO_GERAR_FINANCEIRO(0),
	GERAR_CONTAS_PAGAR(2),
	GERAR_CONTAS_RECEBER(1),
	LANCAR_CONTA_CORRENTE(3);

	private final Integer id;
	private final String descricao;

	private TipoRetaguarda(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
