package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DuplicataNFE {

    private LocalDate vencimento;
    private String numero;
    private BigDecimal valor;

    public DuplicataNFE(String numero, LocalDate vencimento, BigDecimal valor) {
        this.numero = numero;
        this.vencimento = vencimento;
        this.valor = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public String getNumero() {
        return numero;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
