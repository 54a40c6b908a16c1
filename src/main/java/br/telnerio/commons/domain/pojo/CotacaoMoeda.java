/*
 * Holds a currency quote: the quoted value, the currency code as an int, its description, a
 * TipoFatorConversao, the number of decimal places for the value and the moment of the quote. All
 * members are plain accessors; no rounding or conversion happens here, so applying
 * casasDecimaisValor or the conversion factor type is left to callers.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CotacaoMoeda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Boxed Integer, so it may be null when no decimal count was set, while moeda is a primitive
     * that reads 0 instead.
     */
    private Integer casasDecimaisValor;
    private String descricaoMoeda;
    private BigDecimal valor;
    private int moeda;
    private TipoFatorConversao tipoFatorConversao;
    private LocalDateTime dataHora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCasasDecimaisValor() {
        return casasDecimaisValor;
    }

    public String getDescricaoMoeda() {
        return descricaoMoeda;
    }

    public void setDescricaoMoeda(String valor) {
        descricaoMoeda = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getMoeda() {
        return moeda;
    }

    public TipoFatorConversao getTipoFatorConversao() {
        return tipoFatorConversao;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setCasasDecimaisValor(Integer valor) {
        casasDecimaisValor = valor;
    }

    public void setMoeda(int valor) {
        moeda = valor;
    }

    public void setTipoFatorConversao(TipoFatorConversao valor) {
        tipoFatorConversao = valor;
    }
}
