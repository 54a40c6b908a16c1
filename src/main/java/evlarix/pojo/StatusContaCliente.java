/*
 * Defines four account states with ids 0 to 3. get turns a stored id back into a constant,
 * getAbertos groups the two open states, and toString returns descricao rather than the constant
 * name.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

// Situação de uma conta (mesa, comanda, pedido) do gourmet
public enum StatusContaCliente implements AbstractEnum<Integer> {

	ABERTA(0),
	CONFERENCIA_EMITIDA(1),
	FATURADA(2),
	CANCELADA(3);

	private final Integer id;
	private final String descricao;

	private StatusContaCliente(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Returns null rather than throwing when no constant has the id, for example get(4).
	 */
	public static StatusContaCliente get(int id) {
		for (StatusContaCliente valor : values()) {
			if (valor.id == id) {
				return valor;
			}
		}
		return null;
	}

	// situações em que a conta ainda recebe lançamentos
	public static List<StatusContaCliente> getAbertos() {
		// Arrays.asList builds a new fixed-size list on every call, so add or remove on the result
		// throws UnsupportedOperationException.
		return Arrays.asList(ABERTA, CONFERENCIA_EMITIDA);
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
