/*
 * Supported CT-e layout versions, each with a persisted id, the version string written to XML and
 * an integer used for version comparisons.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum VersaoCte implements AbstractEnum<Integer> {

	/**
	 * id is 0-based while numeroVersao is the major number, so V3 has id 1 but numeroVersao 3.
	 */
	V2(0, "2.00", 2),
	V3(1, "3.00", 3),
	V4(2, "4.00", 4);

	private final Integer id;
	private final String descricao;
	private final String versaoXml;
	private final int numeroVersao;

	private VersaoCte(Integer id, String versaoXml, int numeroVersao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.versaoXml = versaoXml;
		this.numeroVersao = numeroVersao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getVersaoXml() {
		return versaoXml;
	}

	public int getNumeroVersao() {
		return numeroVersao;
	}

	/**
	 * Null returns false; V3 gives 3 >= 4, false, while V4 gives 4 >= 4, true.
	 */
	public static boolean isVersao4OuSuperior(VersaoCte versao) {
		return versao != null && versao.numeroVersao >= 4;
	}

	public static boolean isVersao3OuSuperior(VersaoCte versao) {
		return versao != null && versao.numeroVersao >= 3;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
