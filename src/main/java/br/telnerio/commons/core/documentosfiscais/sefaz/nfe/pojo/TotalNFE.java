/*
 * Groups the NF-e totals under four child elements: ICMSTot, ISSQNtot, retTrib and IBSCBSTot.
 * Either constructor may leave any group null, and XStream leaves null groups out when it writes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsTotNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TotalNFE {

    @XStreamAlias("ICMSTot")
    private TotalIcmsNFE totalIcms;
    @XStreamAlias("ISSQNtot")
    private TotalIssNFE totalIss;
    @XStreamAlias("retTrib")
    private RetTrib retencoes;
    @XStreamAlias("IBSCBSTot")
    private IbsCbsTotNFE totalIbsCbs;

    /**
     * Leaves all four groups null. The class has no setters, so after this constructor only
     * XStream's reflective parsing can fill the groups.
     */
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
