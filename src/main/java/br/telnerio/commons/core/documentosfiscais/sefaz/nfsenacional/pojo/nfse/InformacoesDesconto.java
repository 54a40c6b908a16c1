package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class InformacoesDesconto {

    private BigDecimal vDescIncond;

    public void setvDescIncond(BigDecimal value) {
        this.vDescIncond = value;
    }
}
