/*
 * Defines the status ids 0 to 2 held in ReservaConta.status; get restores a constant from a stored
 * id.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Situação de uma reserva de mesa/comanda: aberta ao ser feita, confirmada quando o cliente chega, ou cancelada
public enum StatusReservaConta implements AbstractEnum<Integer> {

	ABERTA(0),
	CONFIRMADA(1),
	CANCELADA(2);

	private final Integer id;
	private final String descricao;

	private StatusReservaConta(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Unknown ids give null, which on ReservaConta cannot be told apart from a status that was
	 * never set.
	 */
	public static StatusReservaConta get(int id) {
		for (StatusReservaConta valor : values()) {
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
