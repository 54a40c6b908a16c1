/*
 * Enumerates the events that can be recorded against a production order, with Integer ids 0 to 5;
 * TipoCodigoBarrasOP refers to four of these constants to tie barcode actions to events.
 */
package br.telnerio.commons.domain.pojo.enuns.producao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoEventoProducaoOrdem implements AbstractEnum<Integer> {

	PARADA(0),
	LIBERACAO(1),
	CONCLUSAO(2),
	CANCELAMENTO(3),
	REABRIR(4),
	PRODUCAO(5);

	private final Integer id;
	private final String descricao;

	private TipoEventoProducaoOrdem(Integer id) {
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
