package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class TotalNFE {

    private TotalIcmsNFE totalIcms;
    private TotalIssNFE totalIss;
    // TODO-GEN ctor(TotalIcmsNFE ;; TotalIssNFE ;; RetTrib ;; ?)
    // TODO-GEN ctor(TotalIcmsNFE ;; TotalIssNFE ;; null ;; ?)

    public TotalIcmsNFE getTotalIcms() {
        return totalIcms;
    }

    public TotalIssNFE getTotalIss() {
        return totalIss;
    }
}
