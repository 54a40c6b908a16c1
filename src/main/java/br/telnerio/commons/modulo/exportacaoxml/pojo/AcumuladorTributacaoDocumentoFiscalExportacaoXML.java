package br.telnerio.commons.modulo.exportacaoxml.pojo;

import java.math.BigDecimal;

public class AcumuladorTributacaoDocumentoFiscalExportacaoXML {

    private BigDecimal total;
    private BigDecimal baseIcms;
    private BigDecimal icms;

    public BigDecimal getTotal() {
        return total;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }
}
