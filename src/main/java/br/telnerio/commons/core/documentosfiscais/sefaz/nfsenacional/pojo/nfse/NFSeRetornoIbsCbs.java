package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class NFSeRetornoIbsCbs {

    private Object base;
    // TODO-GEN ctor(BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal ;; BigDecimal)

    public void setBase(Object value) {
        this.base = value;
    }
}
