/*
 * Describes dashboard widgets, each carrying a widget code and label, the licensed products,
 * features and modules it is tied to, and a CategoriaWidget grouping. Besides the AbstractEnum id
 * and decoded description, the getters hand back the stored lists without copying, so callers
 * share them with the constant.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import unnamed.XorStringDecoderA;

public enum WidgetWebUniplusMobile implements AbstractEnum<Integer> {

;

	private final Integer id;
	private final String descricao;
	private final String descricaoWidget;
	private final String codigoWidget;
	/**
	 * No null or empty check is made on these lists, so each constant's list reaches callers
	 * exactly as it was passed to the constructor.
	 */
	private final List<ProdutoLicenca> produtoLicencaList;
	private final List<Funcionalidade> funcionalidadeList;
	private final List<Modulo> moduloList;
	/**
	 * May be null. getCategoriaDashBoard then returns null rather than calling getDescricao, while
	 * getCategoriaWidget returns the raw category either way.
	 */
	private final CategoriaWidget categoriaDashBoard;

	private WidgetWebUniplusMobile(Integer id, String descricaoWidget, String codigoWidget, List<ProdutoLicenca> produtoLicencaList, List<Funcionalidade> funcionalidadeList, List<Modulo> moduloList, CategoriaWidget categoriaDashBoard) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoWidget = descricaoWidget;
		this.codigoWidget = codigoWidget;
		this.produtoLicencaList = produtoLicencaList;
		this.funcionalidadeList = funcionalidadeList;
		this.moduloList = moduloList;
		this.categoriaDashBoard = categoriaDashBoard;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getDescricaoWidget() {
		return descricaoWidget;
	}

	public String getCodigoWidget() {
		return codigoWidget;
	}

	public List<ProdutoLicenca> getProdutoLicencaList() {
		return produtoLicencaList;
	}

	public List<Funcionalidade> getFuncionalidadeList() {
		return funcionalidadeList;
	}

	public List<Modulo> getModuloList() {
		return moduloList;
	}

	/** Descricao da categoria do widget (agrupa as abas de permissao do dashboard). */
	public String getCategoriaDashBoard() {
		return categoriaDashBoard == null ? null : categoriaDashBoard.getDescricao();
	}

	public CategoriaWidget getCategoriaWidget() {
		return categoriaDashBoard;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
