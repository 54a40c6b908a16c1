/*
 * Classes A, B and C with ids 0 to 2, plus a mapping from a cumulative percentage to a class.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public enum ClasseABC implements AbstractEnum<Integer> {

	A(0),
	B(1),
	C(2);

	private final Integer id;
	private final String descricao;

	private ClasseABC(Integer id) {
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

	public static ClasseABC getClasseABC(BigDecimal percentualAcumulado) {
		// Null or anything up to 80 inclusive is A, above 80 up to 95 is B, and above 95 is C. For
		// example, 80.00 gives A, 80.01 gives B and 95.5 gives C.
		if (percentualAcumulado == null || percentualAcumulado.compareTo(new BigDecimal(80)) <= 0) {
			return A;
		}
		return percentualAcumulado.compareTo(new BigDecimal(95)) <= 0 ? B : C;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
