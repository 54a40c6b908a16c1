package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DuplicataNFE {

    private LocalDate vencimento;
    private String numero;
    private String valor;
    // TODO-GEN ctor(String ;; LocalDate ;; BigDecimal)
    // TODO-GEN ctor(String ;; null ;; BigDecimal)

    public LocalDate getVencimento() {
        return vencimento;
    }

    public String getNumero() {
        return numero;
    }

    public String getValor() {
        return valor;
    }
}
