package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import java.math.BigDecimal;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describes one attribute a category defines, as read from JSON: its id, name, value type, allowed
 * values and units, maximum value length, and tags flagging it required or hidden. Alongside the
 * JSON data it has two selection fields, valorSelecionado and unidadeSelecionada, which have no
 * snake_case key and are normally set through their setters. These pair a chosen value and unit
 * with the attribute.
 */
public class AtributoCategoriaMercadoLivre {

	private String id;
	private List<ValorAtributoCategoriaMercadoLivre> values;
	/**
	 * tags starts as a new Tags, so getTags is not null unless setTags(null) is called or the JSON
	 * supplies a null tags. Both flags then default to false.
	 */
	private AtributoCategoriaMercadoLivre.Tags tags = new AtributoCategoriaMercadoLivre.Tags();
	private String name;
	/**
	 * Typed Object, so any kind of value may be stored here; callers must check or cast it on
	 * read.
	 */
	private Object valorSelecionado;
	@JsonProperty("value_type")
	private String valueType;
	@JsonProperty("allowed_units")
	private List<UnidadeAtributoCategoriaMercadoLivre> unidades;
	/**
	 * Held separately from unidades; no check here ties it to one of the allowed units.
	 */
	private UnidadeAtributoCategoriaMercadoLivre unidadeSelecionada;
	/**
	 * value_max_length is a BigDecimal, so compare a length against it with compareTo rather than
	 * equals; 50 and 50.0 are not equal under equals.
	 */
	@JsonProperty("value_max_length")
	private BigDecimal valueMaxLength;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ValorAtributoCategoriaMercadoLivre> getValues() {
		return values;
	}

	public void setValues(List<ValorAtributoCategoriaMercadoLivre> values) {
		this.values = values;
	}

	public AtributoCategoriaMercadoLivre.Tags getTags() {
		return tags;
	}

	public void setTags(AtributoCategoriaMercadoLivre.Tags tags) {
		this.tags = tags;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValorSelecionado() {
		return valorSelecionado;
	}

	public void setValorSelecionado(Object valorSelecionado) {
		this.valorSelecionado = valorSelecionado;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public List<UnidadeAtributoCategoriaMercadoLivre> getUnidades() {
		return unidades;
	}

	public void setUnidades(List<UnidadeAtributoCategoriaMercadoLivre> unidades) {
		this.unidades = unidades;
	}

	public UnidadeAtributoCategoriaMercadoLivre getUnidadeSelecionada() {
		return unidadeSelecionada;
	}

	public void setUnidadeSelecionada(UnidadeAtributoCategoriaMercadoLivre unidadeSelecionada) {
		this.unidadeSelecionada = unidadeSelecionada;
	}

	public BigDecimal getValueMaxLength() {
		return valueMaxLength;
	}

	public void setValueMaxLength(BigDecimal valueMaxLength) {
		this.valueMaxLength = valueMaxLength;
	}

	/**
	 * Static nested type, so Jackson can instantiate it. Its primitive booleans mean absent flags
	 * read as false rather than null.
	 */
	public static class Tags {

		private boolean required;
		private boolean hidden;

		/** Atributo oculto no anuncio (tag hidden da categoria). */
		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public boolean isRequired() {
			return required;
		}

		public void setRequired(boolean required) {
			this.required = required;
		}
	}
}
