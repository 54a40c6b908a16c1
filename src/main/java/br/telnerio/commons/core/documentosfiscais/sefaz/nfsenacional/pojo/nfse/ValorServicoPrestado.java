package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class ValorServicoPrestado {

    private BigDecimal vServ;
    private BigDecimal vReceb;

    public void setvServ(BigDecimal value) {
        this.vServ = value;
    }

    public void setvReceb(BigDecimal value) {
        this.vReceb = value;
    }
}
