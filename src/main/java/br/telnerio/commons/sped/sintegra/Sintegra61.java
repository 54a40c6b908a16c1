package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Sintegra61 {

	private LocalDate dataEmissao;
	private String serie;
	private String numero;
	private BigDecimal valorTotal;
	private BigDecimal baseIcms;
	private BigDecimal valorIcms;
	private TipoCertificado tipo;
	private ModeloNotaFiscal modelo;
	private String subSerie;
	private String numeroInicial;
	private String numeroFinal;
	private BigDecimal valorNaoTributado;
	private BigDecimal valorOutras;
	private BigDecimal aliquotaIcms;
	private BigDecimal totalNaoTributado;
	private BigDecimal totalOutras;

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	public void setBaseIcms(BigDecimal baseIcms) {
		this.baseIcms = baseIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public TipoCertificado getTipo() {
		return tipo;
	}

	public void setTipo(TipoCertificado tipo) {
		this.tipo = tipo;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String subSerie) {
		this.subSerie = subSerie;
	}

	public String getNumeroInicial() {
		return numeroInicial;
	}

	public void setNumeroInicial(String numeroInicial) {
		this.numeroInicial = numeroInicial;
	}

	public String getNumeroFinal() {
		return numeroFinal;
	}

	public void setNumeroFinal(String numeroFinal) {
		this.numeroFinal = numeroFinal;
	}

	public BigDecimal getValorNaoTributado() {
		return valorNaoTributado;
	}

	public void setValorNaoTributado(BigDecimal valorNaoTributado) {
		this.valorNaoTributado = valorNaoTributado;
	}

	public BigDecimal getValorOutras() {
		return valorOutras;
	}

	public void setValorOutras(BigDecimal valorOutras) {
		this.valorOutras = valorOutras;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getTotalNaoTributado() {
		return totalNaoTributado;
	}

	public void setTotalNaoTributado(BigDecimal totalNaoTributado) {
		this.totalNaoTributado = totalNaoTributado;
	}

	public BigDecimal getTotalOutras() {
		return totalOutras;
	}

	public void setTotalOutras(BigDecimal totalOutras) {
		this.totalOutras = totalOutras;
	}

	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	public void somaBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.baseIcms = this.baseIcms == null ? valor : this.baseIcms.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	public void somaTotalNaoTributado(BigDecimal valor) {
		if (valor != null) {
			this.totalNaoTributado = this.totalNaoTributado == null ? valor : this.totalNaoTributado.add(valor);
		}
	}

	public void somaTotalOutras(BigDecimal valor) {
		if (valor != null) {
			this.totalOutras = this.totalOutras == null ? valor : this.totalOutras.add(valor);
		}
	}
}
