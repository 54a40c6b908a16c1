/*
 * Configures one widget. It records whether the widget is enabled, its category and kind, chart
 * type, title and code, width and height, the period it covers, how often it refreshes and when it
 * last refreshed, and extra attributes kept as one string. Every field has a setter except codigo,
 * which can only be read.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoGrafico;
import br.telnerio.commons.domain.pojo.enuns.TipoPeriodo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.CategoriaWidget;
import br.telnerio.commons.domain.pojo.enuns.TipoWidget;
import br.telnerio.commons.domain.pojo.enuns.UnidadeTempo;

public class Widget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean habilitado;
    private CategoriaWidget categoria;
    private int largura;
    private int altura;
    private TipoGrafico tipoGrafico;
    private String codigo;
    private String titulo;
    private TipoWidget tipo;
    private TipoPeriodo tipoPeriodo;
    /**
     * largura, altura and diasDoPeriodo are ints and taxaAtualizacao is a long, so any of them
     * left unset reads as 0.
     */
    private int diasDoPeriodo;
    /**
     * The refresh rate is a bare number whose unit comes from unidadeTaxaAtualizacao. A rate of 5
     * means 5 of whatever UnidadeTempo is stored there, and with a null unit it has none.
     */
    private long taxaAtualizacao;
    private UnidadeTempo unidadeTaxaAtualizacao;
    /**
     * Holds attributes specific to the widget kind as one string that this class never parses or
     * checks.
     */
    private String atributosEspecificos;
    private LocalDateTime horaUltimaAtualizacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean valor) {
        habilitado = valor;
    }

    public CategoriaWidget getCategoria() {
        return categoria;
    }

    public int getLargura() {
        return largura;
    }

    public void setLargura(int valor) {
        largura = valor;
    }

    public int getAltura() {
        return altura;
    }

    public void setAltura(int valor) {
        altura = valor;
    }

    public TipoGrafico getTipoGrafico() {
        return tipoGrafico;
    }

    public void setTipoGrafico(TipoGrafico valor) {
        tipoGrafico = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    public TipoWidget getTipo() {
        return tipo;
    }

    public TipoPeriodo getTipoPeriodo() {
        return tipoPeriodo;
    }

    public int getDiasDoPeriodo() {
        return diasDoPeriodo;
    }

    public void setDiasDoPeriodo(int valor) {
        diasDoPeriodo = valor;
    }

    public long getTaxaAtualizacao() {
        return taxaAtualizacao;
    }

    public void setTaxaAtualizacao(long valor) {
        taxaAtualizacao = valor;
    }

    public UnidadeTempo getUnidadeTaxaAtualizacao() {
        return unidadeTaxaAtualizacao;
    }

    public String getAtributosEspecificos() {
        return atributosEspecificos;
    }

    public void setAtributosEspecificos(String valor) {
        atributosEspecificos = valor;
    }

    public void setHoraUltimaAtualizacao(LocalDateTime valor) {
        horaUltimaAtualizacao = valor;
    }

    public LocalDateTime getHoraUltimaAtualizacao() {
        return horaUltimaAtualizacao;
    }

    public void setTipo(TipoWidget valor) {
        tipo = valor;
    }

    public void setCategoria(CategoriaWidget valor) {
        categoria = valor;
    }

    public void setTipoPeriodo(TipoPeriodo valor) {
        tipoPeriodo = valor;
    }

    public void setUnidadeTaxaAtualizacao(UnidadeTempo valor) {
        unidadeTaxaAtualizacao = valor;
    }
}
