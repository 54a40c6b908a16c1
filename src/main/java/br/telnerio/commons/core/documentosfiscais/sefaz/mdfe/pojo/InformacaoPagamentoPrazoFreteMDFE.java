package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.math.BigDecimal;

public class InformacaoPagamentoPrazoFreteMDFE {

    private String parcela;
    private String vencimento;
    private BigDecimal valor;

    public void setParcela(String value) {
        this.parcela = value;
    }

    public void setVencimento(String value) {
        this.vencimento = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
