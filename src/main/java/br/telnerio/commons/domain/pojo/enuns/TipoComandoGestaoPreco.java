/*
 * Defines the commands price management can apply. Each carries flags for which values to zero and
 * whether to format, plus the pricing mode it belongs to and how many decimals its input takes.
 * buscarListaPorModoCalculo filters the constants by mode, offering those with no mode under every
 * mode.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoComandoGestaoPreco implements AbstractEnum<Integer> {

	/**
	 * Arguments in order are id, zerarPreco, zerarMargemMarkupMarkdown, formatar, modoCalculo and
	 * casasDecimais. PRECO_FIXO therefore zeroes margin, markup and markdown but not price, is not
	 * formatted, applies to every mode and takes 4 decimals.
	 */
	PERCENTUAL_SOBRE_PRECO(0, false, true, true, null, 2),
	PERCENTUAL_SOBRE_CUSTO(1, false, true, true, null, 2),
	DESCONTO_SOBRE_PRECO(2, false, true, true, null, 2),
	DESCONTO_SOBRE_CUSTO(3, false, true, true, null, 2),
	PERCENTUAL_LUCRO(4, true, false, true, ModoCalculoPreco.MARGEM_CONTRIBUICAO, 2),
	MARGEM_MINIMA(5, true, false, false, ModoCalculoPreco.MARGEM_CONTRIBUICAO, 2),
	MARKUP_MINIMO(6, true, false, false, ModoCalculoPreco.MARKUP, 2),
	PRECO_FIXO(7, false, true, false, null, 4),
	MARKDOWN_MINIMO(8, true, false, false, ModoCalculoPreco.MARKDOWN, 2),
	PERCENTUAL_MARKDOWN(9, true, false, true, ModoCalculoPreco.MARKDOWN, 2);

	private final Integer id;
	private final String descricao;
	private final boolean zerarPreco;
	private final boolean zerarMargemMarkupMarkdown;
	private final boolean formatar;
	private final ModoCalculoPreco modoCalculo;
	private final int casasDecimais;

	private TipoComandoGestaoPreco(Integer id, boolean zerarPreco, boolean zerarMargemMarkupMarkdown, boolean formatar, ModoCalculoPreco modoCalculo, int casasDecimais) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.zerarPreco = zerarPreco;
		this.zerarMargemMarkupMarkdown = zerarMargemMarkupMarkdown;
		this.formatar = formatar;
		this.modoCalculo = modoCalculo;
		this.casasDecimais = casasDecimais;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isZerarPreco() {
		return zerarPreco;
	}

	public boolean isZerarMargemMarkupMarkdown() {
		return zerarMargemMarkupMarkdown;
	}

	public boolean isFormatar() {
		return formatar;
	}

	/**
	 * Walks values() in declaration order and keeps every constant whose modoCalculo is null or
	 * equals the argument, collecting them into a new ArrayList. For MARKUP this yields ids 0, 1,
	 * 2, 3, 6 and 7. A null argument never matches a set mode, so it yields only the five modeless
	 * ids 0, 1, 2, 3 and 7.
	 */
	public static List<TipoComandoGestaoPreco> buscarListaPorModoCalculo(ModoCalculoPreco modoCalculo) {
		List<TipoComandoGestaoPreco> lista = new ArrayList<>();
		for (TipoComandoGestaoPreco tipo : values()) {
			if (tipo.modoCalculo == null || tipo.modoCalculo.equals(modoCalculo)) {
				lista.add(tipo);
			}
		}
		return lista;
	}

	/** Casas decimais do valor que o comando recebe (percentual ou preco). */
	public int getCasasDecimais() {
		return casasDecimais;
	}

	/**
	 * True for every shown constant, since each uses 2 or 4 decimals.
	 */
	public boolean isPossuiValor() {
		return casasDecimais > 0;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
