/*
 * Dashboard triggers, each tied to a class name; getPorClasse looks up every trigger registered
 * for a given class.
 */
package br.telnerio.commons.domain.pojo.enuns.dashboard;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import evlarix.pojo.ContaCliente;
import unnamed.XorStringDecoderA;

public enum GatilhoDashBoard implements AbstractEnum<Integer> {

	/**
	 * GOURMET takes its name from ContaCliente.class, so renaming or moving that class keeps the
	 * match; the other constants take theirs from XorStringDecoderA.decode.
	 */
	GOURMET(0, ContaCliente.class.getName()),
	VENDAS(1, XorStringDecoderA.decode("")),
	FATURAMENTO(2, XorStringDecoderA.decode("")),
	FINANCEIRO(3, XorStringDecoderA.decode("")),
	PDV(4, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String classeGatilho;

	private GatilhoDashBoard(Integer id, String classeGatilho) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.classeGatilho = classeGatilho;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public static List<GatilhoDashBoard> getPorClasse(Class<?> classe) {
		List<GatilhoDashBoard> lista = new ArrayList<>();
		for (GatilhoDashBoard gatilho : values()) {
			// Exact fully qualified name equality, so a subclass does not match; a null class
			// yields an empty list rather than an exception.
			if (classe != null && classe.getName().equals(gatilho.classeGatilho)) {
				lista.add(gatilho);
			}
		}
		return lista;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
