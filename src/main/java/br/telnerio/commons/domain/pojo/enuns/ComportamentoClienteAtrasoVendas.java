/*
 * Options for a client who is late on payments (PERMITIR, AVISAR_E_PERGUNTAR, LIBERAR_A_VISTA,
 * BLOQUEAR) with Integer ids 0 to 3; toString gives the description.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ComportamentoClienteAtrasoVendas implements AbstractEnum<Integer> {

	PERMITIR(0),
	AVISAR_E_PERGUNTAR(1),
	LIBERAR_A_VISTA(2),
	BLOQUEAR(3);

	private final Integer id;
	private final String descricao;

	private ComportamentoClienteAtrasoVendas(Integer id) {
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
