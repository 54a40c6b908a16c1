package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum StatusDocumentoConferencia implements AbstractEnum<Integer> {

	PRODUTO_NAO_CONFERIDO(0, UnicoPaletaCor.WHITE, XorStringDecoderA.decode("")),
	DIVERGENCIA_NA_QUANTIDADE(1, UnicoPaletaCor.RED, XorStringDecoderA.decode("")),
	DIVERGENCIA_NAS_VARIACOES(2, UnicoPaletaCor.ORANGE, XorStringDecoderA.decode("")),
	PRODUTO_PEDIDO_COMPRA_NAO_FATURADO(3, UnicoPaletaCor.YELLOW, XorStringDecoderA.decode("")),
	PRODUTO_OK(4, UnicoPaletaCor.GREEN, XorStringDecoderA.decode("")),
	PRODUTO_OK_TOLERANCIA(5, UnicoPaletaCor.BLUE, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final String descricaoLabel;

	private StatusDocumentoConferencia(Integer id, UnicoPaletaCor paleta, String descricaoLabel) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.descricaoLabel = descricaoLabel;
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

	public String getDescricaoLabel() {
		return descricaoLabel;
	}

	public boolean in(StatusDocumentoConferencia... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
