/*
 * Describes one extra field that a revenue record can ask for on a GNRE: its kind, size, title,
 * decimal places, whether it is required and its code, tied to the revenue by idReceita. Every
 * member only reads or writes its field, except setCasasDecimais, which turns text into an int.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;

public class GnreCampoAdicional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoCampoAdicional tipo;
    private Integer tamanho;
    private String titulo;
    private int casasDecimais;
    private boolean obrigatorio;
    private Integer codigo;
    private Long idReceita;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCampoAdicional getTipo() {
        return tipo;
    }

    public Integer getTamanho() {
        return tamanho;
    }

    public void setTamanho(Integer valor) {
        tamanho = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setIdReceita(Long valor) {
        idReceita = valor;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    public void setObrigatorio(boolean valor) {
        obrigatorio = valor;
    }

    public void setTipo(TipoCampoAdicional valor) {
        tipo = valor;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    /**
     * Casas decimais recebidas em texto da consulta de configuracao da UF (vazio conta como zero).
     */
    public void setCasasDecimais(String valor) {
        // Null, empty or blank text gives 0. Otherwise the trimmed text is parsed, so " 2 " gives
        // 2. Text such as "2,0", or a value past Integer.MAX_VALUE, throws NumberFormatException.
        // The getter returns the int.
        casasDecimais = valor == null || valor.trim().isEmpty() ? 0 : Integer.parseInt(valor.trim());
    }
}
