package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

import java.util.List;

public class AtributoProdutoMagentoEcommerce {

	private String attributeCode;
	private Long idAttribute;
	private List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes;
	private String defaultFrontendLabel;
	private boolean htmlAllowedOnfront;
	private boolean usedForSortBy;
	private boolean filterable;
	private boolean filterableInSearch;
	private boolean usedInGrid;
	private boolean filterableInGrid;
	private String searchable;
	private String visibleInAdvancedAearch;
	private String comparable;
	private String usedForPromoRules;
	private String visibleOnFront;
	private String usedInProductListing;
	private boolean visible;
	private String scope;
	private String frontendInput;
	private String tipoEntidade;
	private boolean userDefined;
	private String unique;

	public String getAttributeCode() {
		return attributeCode;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

	public Long getIdAttribute() {
		return idAttribute;
	}

	public void setIdAttribute(Long idAttribute) {
		this.idAttribute = idAttribute;
	}

	public List<OpcoesAtributoProdutoMagentoEcommerce> getListaOpcoes() {
		return listaOpcoes;
	}

	public void setListaOpcoes(List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes) {
		this.listaOpcoes = listaOpcoes;
	}

	public String getDefaultFrontendLabel() {
		return defaultFrontendLabel;
	}

	public void setDefaultFrontendLabel(String defaultFrontendLabel) {
		this.defaultFrontendLabel = defaultFrontendLabel;
	}

	public boolean isHtmlAllowedOnfront() {
		return htmlAllowedOnfront;
	}

	public void setHtmlAllowedOnfront(boolean htmlAllowedOnfront) {
		this.htmlAllowedOnfront = htmlAllowedOnfront;
	}

	public boolean isUsedForSortBy() {
		return usedForSortBy;
	}

	public void setUsedForSortBy(boolean usedForSortBy) {
		this.usedForSortBy = usedForSortBy;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public boolean isFilterableInSearch() {
		return filterableInSearch;
	}

	public void setFilterableInSearch(boolean filterableInSearch) {
		this.filterableInSearch = filterableInSearch;
	}

	public boolean isUsedInGrid() {
		return usedInGrid;
	}

	public void setUsedInGrid(boolean usedInGrid) {
		this.usedInGrid = usedInGrid;
	}

	public boolean isFilterableInGrid() {
		return filterableInGrid;
	}

	public void setFilterableInGrid(boolean filterableInGrid) {
		this.filterableInGrid = filterableInGrid;
	}

	public String getSearchable() {
		return searchable;
	}

	public void setSearchable(String searchable) {
		this.searchable = searchable;
	}

	public String getVisibleInAdvancedAearch() {
		return visibleInAdvancedAearch;
	}

	public void setVisibleInAdvancedAearch(String visibleInAdvancedAearch) {
		this.visibleInAdvancedAearch = visibleInAdvancedAearch;
	}

	public String getComparable() {
		return comparable;
	}

	public void setComparable(String comparable) {
		this.comparable = comparable;
	}

	public String getUsedForPromoRules() {
		return usedForPromoRules;
	}

	public void setUsedForPromoRules(String usedForPromoRules) {
		this.usedForPromoRules = usedForPromoRules;
	}

	public String getVisibleOnFront() {
		return visibleOnFront;
	}

	public void setVisibleOnFront(String visibleOnFront) {
		this.visibleOnFront = visibleOnFront;
	}

	public String getUsedInProductListing() {
		return usedInProductListing;
	}

	public void setUsedInProductListing(String usedInProductListing) {
		this.usedInProductListing = usedInProductListing;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getFrontendInput() {
		return frontendInput;
	}

	public void setFrontendInput(String frontendInput) {
		this.frontendInput = frontendInput;
	}

	public String getTipoEntidade() {
		return tipoEntidade;
	}

	public void setTipoEntidade(String tipoEntidade) {
		this.tipoEntidade = tipoEntidade;
	}

	public boolean isUserDefined() {
		return userDefined;
	}

	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}
}
