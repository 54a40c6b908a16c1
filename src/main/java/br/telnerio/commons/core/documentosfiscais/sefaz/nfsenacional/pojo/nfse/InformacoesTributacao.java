package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class InformacoesTributacao {

    private TotalTributacao totTrib;
    private TributacaoMunicipal tribMun;
    private TributacaoNacional tribNac;

    public void setTotTrib(TotalTributacao value) {
        this.totTrib = value;
    }

    public void setTribMun(TributacaoMunicipal value) {
        this.tribMun = value;
    }

    public void setTribNac(TributacaoNacional value) {
        this.tribNac = value;
    }
}
