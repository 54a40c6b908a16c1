/*
 * Internal order statuses, each with a Long id that getPorId looks up and a descricao that is
 * fixed at construction and returned by both getDescricao and toString.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusPedidoEcommerce implements AbstractEnum<Long> {

	PENDENTE_FATURAMENTO(0L),
	NF_EMITIDA(1L),
	NF_EMITIDA_NAO_SINC(2L),
	CANCELADO(3L),
	CANCELAMENTO_PENDENTE(4L);

	private final Long id;
	private final String descricao;

	private StatusPedidoEcommerce(Long id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * True when this constant is among the arguments; with no arguments the list is empty and the
	 * result is false.
	 */
	public boolean in(StatusPedidoEcommerce... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Linear scan over values(); an unknown id or null yields null, because every status.id is a
	 * non-null literal and equals(null) is false.
	 */
	public static StatusPedidoEcommerce getPorId(Long id) {
		for (StatusPedidoEcommerce status : values()) {
			if (status.id.equals(id)) {
				return status;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
