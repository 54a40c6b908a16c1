/*
 * Lists the actions an occurrence type can carry, from opening and closing through rescheduling
 * and transfer, keyed by the integer ids 0 to 5; toString shows the decoded description.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum AcaoTipoOcorrencia implements AbstractEnum<Integer> {

	ABERTURA(0),
	ENCERRAMENTO(1),
	IMPEDIMENTO(2),
	INFORMACAO_ADICIONAL(3),
	REAGENDAR(4),
	TRANSFERENCIA(5);

	private final Integer id;
	private final String descricao;

	private AcaoTipoOcorrencia(Integer id) {
		this.id = id;
		// getDescricao and toString both return this decoded value.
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
