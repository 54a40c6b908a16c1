package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoImpressaoCrediario implements AbstractEnum<Integer> {

	IMPRIMIR(0),
	IMPRIMIR_VIA_CAIXA(1),
	IMPRIMIR_VIA_CLIENTE(2),
	NAO_IMPRIMIR(3),
	IMPRIMIR_MODELO_DUPLICATA(4);

	private final Integer id;
	private final String descricao;

	private TipoImpressaoCrediario(Integer id) {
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
