package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DadosDuplicata {

    private String numero;
    private LocalDate vencimento;
    private BigDecimal valor;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate value) {
        this.vencimento = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
