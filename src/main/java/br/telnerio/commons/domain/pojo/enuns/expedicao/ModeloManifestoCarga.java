/*
 * Cargo manifest layouts, each carrying the report column array that getColunasRelatorio returns.
 */
package br.telnerio.commons.domain.pojo.enuns.expedicao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ModeloManifestoCarga implements AbstractEnum<Integer> {

	/**
	 * ENTREGA has five entries and COLETA four; both arrays sum to 100 (10+40+15+15+20 and
	 * 10+40+20+30).
	 */
	ENTREGA(0, new int[] { 10, 40, 15, 15, 20 }),
	COLETA(1, new int[] { 10, 40, 20, 30 });

	private final Integer id;
	private final String descricao;
	private final int[] colunasRelatorio;

	private ModeloManifestoCarga(Integer id, int[] colunasRelatorio) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.colunasRelatorio = colunasRelatorio;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public int[] getColunasRelatorio() {
		return colunasRelatorio;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
