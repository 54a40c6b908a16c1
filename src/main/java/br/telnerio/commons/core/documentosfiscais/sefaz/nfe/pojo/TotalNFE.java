package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsTotNFE;

public class TotalNFE {

    private TotalIcmsNFE totalIcms;
    private TotalIssNFE totalIss;
    private RetTrib retencoes;
    private IbsCbsTotNFE totalIbsCbs;

    public TotalNFE() {
    }

    /** Totais da nota: ICMS, ISSQN, retenções de tributos e IBS/CBS (os três últimos podem faltar). */
    public TotalNFE(TotalIcmsNFE totalIcms, TotalIssNFE totalIss, RetTrib retencoes, IbsCbsTotNFE totalIbsCbs) {
        this.totalIcms = totalIcms;
        this.totalIss = totalIss;
        this.retencoes = retencoes;
        this.totalIbsCbs = totalIbsCbs;
    }

    public TotalIcmsNFE getTotalIcms() {
        return totalIcms;
    }

    public TotalIssNFE getTotalIss() {
        return totalIss;
    }

    public RetTrib getRetencoes() {
        return retencoes;
    }

    public IbsCbsTotNFE getTotalIbsCbs() {
        return totalIbsCbs;
    }
}
