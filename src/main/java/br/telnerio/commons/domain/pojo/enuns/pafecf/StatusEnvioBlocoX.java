/*
 * Send states for Bloco X files, SUCESSO (0) through CANCELADO (6). Success is id 0 and ENVIAR is
 * 1, so a zero id does not mean the file is still to be sent. toString returns the description.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusEnvioBlocoX implements AbstractEnum<Integer> {

	SUCESSO(0),
	ENVIAR(1),
	AGUARDANDO(2),
	ERRO(3),
	ECF_INATIVA(4),
	CUSTO_MEDIO_PENDENTE(5),
	CANCELADO(6);

	private final Integer id;
	private final String descricao;

	private StatusEnvioBlocoX(Integer id) {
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
