/*
 * Maps each barcode action on a production order to the TipoEventoProducaoOrdem event it records,
 * so a scanned code can be turned into an event type through getTipoEvento.
 */
package br.telnerio.commons.domain.pojo.enuns.producao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoCodigoBarrasOP implements AbstractEnum<Integer> {

	/**
	 * APONTAR has no linked event, so getTipoEvento returns null for it and callers must check for
	 * null before using the result.
	 */
	APONTAR(0, null),
	LIBERAR(1, TipoEventoProducaoOrdem.LIBERACAO),
	PARAR(2, TipoEventoProducaoOrdem.PARADA),
	PRODUZIR(3, TipoEventoProducaoOrdem.PRODUCAO),
	CONCLUIR(4, TipoEventoProducaoOrdem.CONCLUSAO);

	private final Integer id;
	private final String descricao;
	private final TipoEventoProducaoOrdem tipoEvento;

	private TipoCodigoBarrasOP(Integer id, TipoEventoProducaoOrdem tipoEvento) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoEvento = tipoEvento;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoEventoProducaoOrdem getTipoEvento() {
		return tipoEvento;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
