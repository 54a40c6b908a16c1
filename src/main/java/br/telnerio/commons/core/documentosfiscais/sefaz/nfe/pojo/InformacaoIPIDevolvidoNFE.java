package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class InformacaoIPIDevolvidoNFE {

    private BigDecimal valorIpiDevolvido;

    public BigDecimal getValorIpiDevolvido() {
        return valorIpiDevolvido;
    }

    public void setValorIpiDevolvido(BigDecimal value) {
        this.valorIpiDevolvido = value;
    }
}
