package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import java.math.BigDecimal;
import java.util.List;

public class AtributoCategoriaMercadoLivre {

	private String id;
	private List<Object> values;
	private String tags;
	private String name;
	private ValorAtributoCategoriaMercadoLivre valorSelecionado;
	private String valueType;
	private List<Object> unidades;
	private UnidadeAtributoCategoriaMercadoLivre unidadeSelecionada;
	private BigDecimal valueMaxLength;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ValorAtributoCategoriaMercadoLivre getValorSelecionado() {
		return valorSelecionado;
	}

	public void setValorSelecionado(ValorAtributoCategoriaMercadoLivre valorSelecionado) {
		this.valorSelecionado = valorSelecionado;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public List<Object> getUnidades() {
		return unidades;
	}

	public void setUnidades(List<Object> unidades) {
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
}
