package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import java.math.BigDecimal;
import java.time.temporal.Temporal;

public class Fatura {

    private BigDecimal valor;
    private String sequencia;
    private Temporal dataVencimento;
    private FormaPagamentoNFE formaPagamentoNFE;
    private String numero;
    private boolean cartaoDebito;
    private boolean cartaoCredito;
    private boolean aVista;

    public BigDecimal getValor() {
        return valor;
    }

    public String getSequencia() {
        return sequencia;
    }

    public Temporal getDataVencimento() {
        return dataVencimento;
    }

    public FormaPagamentoNFE getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public String getNumero() {
        return numero;
    }

    public boolean isCartaoDebito() {
        return cartaoDebito;
    }

    public boolean isCartaoCredito() {
        return cartaoCredito;
    }

    public boolean isaVista() {
        return aVista;
    }
}
