package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RastreabilidadeProdutoNFE {

    private LocalDate dataFabricacao;
    private LocalDate dataValidade;
    private String numeroLote;
    private BigDecimal quantidadeLote;

    public LocalDate getDataFabricacao() {
        return dataFabricacao;
    }

    public void setDataFabricacao(LocalDate value) {
        this.dataFabricacao = value;
    }

    public LocalDate getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(LocalDate value) {
        this.dataValidade = value;
    }

    public String getNumeroLote() {
        return numeroLote;
    }

    public void setNumeroLote(String value) {
        this.numeroLote = value;
    }

    public BigDecimal getQuantidadeLote() {
        return quantidadeLote;
    }

    public void setQuantidadeLote(BigDecimal value) {
        this.quantidadeLote = value;
    }
}
