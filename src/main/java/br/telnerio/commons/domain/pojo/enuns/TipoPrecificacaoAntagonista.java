/*
 * Pricing mode, PRECIFICAR or VISUALIZAR, with a static helper that lists the modes offered for a
 * ModoCalculoPreco.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoPrecificacaoAntagonista implements AbstractEnum<Integer> {

	PRECIFICAR(0),
	VISUALIZAR(1);

	private final Integer id;
	private final String descricao;

	private TipoPrecificacaoAntagonista(Integer id) {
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

	public static List<TipoPrecificacaoAntagonista> getListaPorModoCalculo(ModoCalculoPreco modoCalculo) {
		// A null modoCalculo yields an empty list; any other value yields both constants in
		// declaration order, whatever the mode. Both branches return a new modifiable ArrayList.
		return modoCalculo == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values()));
	}

	@Override
	public String toString() {
		return descricao;
	}
}
