package br.telnerio.commons.modulo.exportacaoxml.pojo;

import java.math.BigDecimal;

public class TributacaoDocumentoFiscalExportacaoXML {

    private String cfop;
    private String cst;
    private BigDecimal percentualReducaoIcms;
    private BigDecimal percentualIcms;

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    public void setPercentualReducaoIcms(BigDecimal percentualReducaoIcms) {
        this.percentualReducaoIcms = percentualReducaoIcms;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal percentualIcms) {
        this.percentualIcms = percentualIcms;
    }
}
