/*
 * A two-state value, with ids 0 and 1, that records whether a record was replicated to the primary
 * server; get maps a stored id back to its constant.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Situação da replicação de um registro para o servidor primário
public enum StatusReplicacaoServidorPrimario implements AbstractEnum<Integer> {

	NAO_REPLICADO(0),
	REPLICADO(1);

	private final Integer id;
	private final String descricao;

	private StatusReplicacaoServidorPrimario(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Returns null for any id other than 0 or 1, so a missing or corrupt value is not silently
	 * read as NAO_REPLICADO.
	 */
	public static StatusReplicacaoServidorPrimario get(int id) {
		for (StatusReplicacaoServidorPrimario valor : values()) {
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
