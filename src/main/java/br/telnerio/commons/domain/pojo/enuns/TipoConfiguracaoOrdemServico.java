/*
 * Configuration kinds VEICULO, OFICINA_CONCERTO and MANUTENCAO, with ids 0 to 2 in declaration
 * order. Descriptions come from XorStringDecoderA at class initialization.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoConfiguracaoOrdemServico implements AbstractEnum<Integer> {

	VEICULO(0),
	OFICINA_CONCERTO(1),
	MANUTENCAO(2);

	private final Integer id;
	private final String descricao;

	private TipoConfiguracaoOrdemServico(Integer id) {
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
