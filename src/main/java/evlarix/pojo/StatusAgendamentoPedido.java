/*
 * Lists the scheduling states of a delivery order with fixed ids 0 to 3. get maps a stored id back
 * to its constant, and descricao, built once in the constructor, is what both getDescricao and
 * toString return.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Situação do agendamento de um pedido de delivery
public enum StatusAgendamentoPedido implements AbstractEnum<Integer> {

	SEM_AGENDAMENTO(0),
	AGENDAMENTO_PENDENTE(1),
	AGENDADO_SEM_PRODUCAO(2),
	AGENDADO_COM_PRODUCAO(3);

	private final Integer id;
	private final String descricao;

	private StatusAgendamentoPedido(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Searches values() linearly and returns null for any id outside 0 to 3, so callers must check
	 * the result before using it.
	 */
	public static StatusAgendamentoPedido get(int id) {
		for (StatusAgendamentoPedido valor : values()) {
			if (valor.id == id) {
				return valor;
			}
		}
		return null;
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
