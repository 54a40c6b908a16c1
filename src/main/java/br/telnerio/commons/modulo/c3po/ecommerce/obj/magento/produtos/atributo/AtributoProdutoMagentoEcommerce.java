/*
 * Maps a Magento product attribute definition: code and id, options, label, display and search
 * flags, scope, input type, entity type, and whether it is user-defined and unique. Some is_ flags
 * are Java booleans and others Strings, so check each field's type before reading it: the boolean
 * ones read false when absent, the String ones null. Options are a list of
 * OpcoesAtributoProdutoMagentoEcommerce. The class holds data only, and its getters return the
 * stored references.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtributoProdutoMagentoEcommerce {

	/**
	 * attributeCode and idAttribute both identify the attribute, one as text and one as a nullable
	 * Long.
	 */
	@JsonProperty("attribute_code")
	private String attributeCode;
	@JsonProperty("attribute_id")
	private Long idAttribute;
	/**
	 * Option list, null when the JSON has no options array.
	 */
	@JsonProperty("options")
	private List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes;
	@JsonProperty("default_frontend_label")
	private String defaultFrontendLabel;
	/**
	 * Primitive boolean: after reading, a missing is_html_allowed_on_front cannot be told apart
	 * from a false one, and both are written back as false.
	 */
	@JsonProperty("is_html_allowed_on_front")
	private boolean htmlAllowedOnfront;
	@JsonProperty("used_for_sort_by")
	private boolean usedForSortBy;
	@JsonProperty("is_filterable")
	private boolean filterable;
	@JsonProperty("is_filterable_in_search")
	private boolean filterableInSearch;
	@JsonProperty("is_used_in_grid")
	private boolean usedInGrid;
	@JsonProperty("is_filterable_in_grid")
	private boolean filterableInGrid;
	/**
	 * Kept as text rather than boolean, so callers compare strings; null means the field was
	 * absent.
	 */
	@JsonProperty("is_searchable")
	private String searchable;
	@JsonProperty("is_visible_in_advanced_search")
	private String visibleInAdvancedAearch;
	@JsonProperty("is_comparable")
	private String comparable;
	@JsonProperty("is_used_for_promo_rules")
	private String usedForPromoRules;
	@JsonProperty("is_visible_on_front")
	private String visibleOnFront;
	@JsonProperty("used_in_product_listing")
	private String usedInProductListing;
	/**
	 * Like the other boolean flags, reads false when absent.
	 */
	@JsonProperty("is_visible")
	private boolean visible;
	/**
	 * No annotation, so scope travels under its own name.
	 */
	private String scope;
	@JsonProperty("frontend_input")
	private String frontendInput;
	/**
	 * entity_type_id is kept as text in tipoEntidade.
	 */
	@JsonProperty("entity_type_id")
	private String tipoEntidade;
	@JsonProperty("is_user_defined")
	private boolean userDefined;
	/**
	 * is_unique is text like the other String flags, and null when absent.
	 */
	@JsonProperty("is_unique")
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

	/**
	 * The getter and setter names match the field, so the JSON name from the field annotation
	 * applies to them too; the same holds for every accessor pair here.
	 */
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
