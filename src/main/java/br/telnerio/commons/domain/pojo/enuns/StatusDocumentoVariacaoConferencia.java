package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusDocumentoVariacaoConferencia implements AbstractEnum<Integer> {

	DIVERGENCIA_NA_QUANTIDADE(0, UnicoPaletaCor.RED),
	VARIACAO_NAO_CONFERIDA(1, UnicoPaletaCor.YELLOW),
	VARIACAO_NAO_EXISTE_NO_PRODUTO(2, UnicoPaletaCor.ORANGE);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private StatusDocumentoVariacaoConferencia(Integer id, UnicoPaletaCor paleta) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
