/*
 * Classifies a stock movement as entry or exit, and links each direction to the leading CFOP digit
 * for in-state, out-of-state and foreign operations. The static getTipoMovimentoPorCFOP goes the
 * other way, picking the constant from the first non-blank character of a CFOP.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoMovimento implements AbstractEnum<String> {

	SAIDA("1", "5", "6", "7"),
	ENTRADA("0", "1", "2", "3");

	private final String id;
	private final String descricao;
	private final String inicioCFOPEstado;
	private final String inicioCFOPForaEstado;
	private final String inicioCFOPExterior;

	private TipoMovimento(String id, String inicioCFOPEstado, String inicioCFOPForaEstado, String inicioCFOPExterior) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.inicioCFOPEstado = inicioCFOPEstado;
		this.inicioCFOPForaEstado = inicioCFOPForaEstado;
		this.inicioCFOPExterior = inicioCFOPExterior;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getInicioCFOPEstado() {
		return inicioCFOPEstado;
	}

	public String getInicioCFOPForaEstado() {
		return inicioCFOPForaEstado;
	}

	public String getInicioCFOPExterior() {
		return inicioCFOPExterior;
	}

	public static TipoMovimento getTipoMovimentoPorCFOP(String cfop) {
		// Null or blank input returns null here, before charAt could throw on an empty string.
		if (cfop == null || cfop.trim().isEmpty()) {
			return null;
		}
		char inicio = cfop.trim().charAt(0);
		// A first digit from 1 to 3 gives ENTRADA and 5 to 7 gives SAIDA; anything else, such as
		// 4, 8 or a letter, gives null. Example: " 5102" trims to "5102", so '5' selects SAIDA.
		return inicio >= '1' && inicio <= '3' ? ENTRADA : inicio >= '5' && inicio <= '7' ? SAIDA : null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
