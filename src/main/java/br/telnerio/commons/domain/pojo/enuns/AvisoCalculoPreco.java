/*
 * Labels the outcome of a price calculation and gives each outcome a UnicoPaletaCor, read through
 * getPaleta.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import unnamed.XorStringDecoderA;

public enum AvisoCalculoPreco implements AbstractEnum<Integer> {

	/**
	 * Ids run 0 to 18 in three families: markup 0 to 6, markdown 7 to 12 and margin 13 to 18. All
	 * three follow one colour rule: kept is WHITE, increased is GREEN, maximum is YELLOW, and
	 * lowered, minimum or missing is RED. PRECO_PATCH, placed within the markup family, is YELLOW.
	 */
	MARKUP_MANTEVE(0, UnicoPaletaCor.WHITE),
	SEM_MARKUP(1, UnicoPaletaCor.RED),
	MARKUP_MAXIMO(2, UnicoPaletaCor.YELLOW),
	MARKUP_MINIMO(3, UnicoPaletaCor.RED),
	MARKUP_BAIXOU(4, UnicoPaletaCor.RED),
	MARKUP_AUMENTOU(5, UnicoPaletaCor.GREEN),
	PRECO_PATCH(6, UnicoPaletaCor.YELLOW),
	MARKDOWN_MANTEVE(7, UnicoPaletaCor.WHITE),
	SEM_MARKDOWN(8, UnicoPaletaCor.RED),
	MARKDOWN_MAXIMO(9, UnicoPaletaCor.YELLOW),
	MARKDOWN_MINIMO(10, UnicoPaletaCor.RED),
	MARKDOWN_BAIXOU(11, UnicoPaletaCor.RED),
	MARKDOWN_AUMENTOU(12, UnicoPaletaCor.GREEN),
	MARGEM_MANTEVE(13, UnicoPaletaCor.WHITE),
	SEM_LUCRO(14, UnicoPaletaCor.RED),
	MARGEM_MAXIMO(15, UnicoPaletaCor.YELLOW),
	MARGEM_MINIMO(16, UnicoPaletaCor.RED),
	MARGEM_BAIXOU(17, UnicoPaletaCor.RED),
	MARGEM_AUMENTOU(18, UnicoPaletaCor.GREEN);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;

	private AvisoCalculoPreco(Integer id, UnicoPaletaCor paleta) {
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
