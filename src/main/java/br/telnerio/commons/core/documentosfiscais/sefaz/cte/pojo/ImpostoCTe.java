package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsNFE;

import java.math.BigDecimal;

public class ImpostoCTe {

    private IcmsCTe icms;
    private BigDecimal valorTotalTributos;
    private String informacaoAdicionalFisco;
    private IcmsDifalCTe difal;
    private IbsCbsNFE ibsCbs;
    private BigDecimal valorTotalDFe;

    public IcmsCTe getIcms() {
        return icms;
    }

    public void setIcms(IcmsCTe value) {
        this.icms = value;
    }

    public void setValorTotalTributos(BigDecimal value) {
        this.valorTotalTributos = value;
    }

    public void setInformacaoAdicionalFisco(String value) {
        this.informacaoAdicionalFisco = value;
    }

    public void setDifal(IcmsDifalCTe value) {
        this.difal = value;
    }

    public IbsCbsNFE getIbsCbs() {
        return ibsCbs;
    }

    public void setIbsCbs(IbsCbsNFE value) {
        this.ibsCbs = value;
    }

    public void setValorTotalDFe(BigDecimal value) {
        this.valorTotalDFe = value;
    }
}
