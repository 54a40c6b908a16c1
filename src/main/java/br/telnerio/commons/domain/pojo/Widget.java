package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.domain.pojo.enuns.TipoGrafico;
import br.telnerio.commons.domain.pojo.enuns.TipoPeriodo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class Widget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean habilitado;
    private Categoria categoria;
    private int largura;
    private int altura;
    private TipoGrafico tipoGrafico;
    private String codigo;
    private String titulo;
    private String tipo;
    private TipoPeriodo tipoPeriodo;
    private int diasDoPeriodo;
    private long taxaAtualizacao;
    private BigDecimal unidadeTaxaAtualizacao;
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

    public Categoria getCategoria() {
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

    public String getTipo() {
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

    public BigDecimal getUnidadeTaxaAtualizacao() {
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
}
