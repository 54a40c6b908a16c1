/*
 * Enumerates nine iFood order states with ids 0 to 8. get converts a stored id back to its
 * constant, and the text built in the constructor serves as both getDescricao and toString.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Situação de um pedido recebido do iFood
public enum StatusPedidoIfood implements AbstractEnum<Integer> {

	AGUARDANDO_CONFIRMACAO_USUARIO(0),
	AGUARDANDO_CONFIRMACAO_IFOOD(1),
	CONFIRMADO(2),
	PRONTO_PARA_RETIRAR(3),
	DESPACHADO(4),
	CONCLUIDO(5),
	AGUARDANDO_CANCELAMENTO_IFOOD(6),
	CANCELADO(7),
	CRITICADO(8);

	private final Integer id;
	private final String descricao;

	private StatusPedidoIfood(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Scans every constant on each call; an id such as 9 or -1 yields null.
	 */
	public static StatusPedidoIfood get(int id) {
		for (StatusPedidoIfood valor : values()) {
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
