package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

public class ImpostoNFE {

    private BigDecimal valorAproximadoImpostos;
    private ImpostoIcmsNFE icms;
    private ImpostoIcmsPartilhaDestinatario icmsPartilhaDestinatario;
    private ImpostoIpiNFE ipi;
    private ImpostoIINFE ii;
    private ImpostoIssNFE iss;
    private ImpostoPisNFE pis;
    private ImpostoCofinsNFE cofins;
    private IbsCbsNFE ibsCbs;

    public BigDecimal getValorAproximadoImpostos() {
        return valorAproximadoImpostos;
    }

    public void setValorAproximadoImpostos(BigDecimal value) {
        this.valorAproximadoImpostos = value;
    }

    public ImpostoIcmsNFE getIcms() {
        return icms;
    }

    public void setIcms(ImpostoIcmsNFE value) {
        this.icms = value;
    }

    public void setIcmsPartilhaDestinatario(ImpostoIcmsPartilhaDestinatario value) {
        this.icmsPartilhaDestinatario = value;
    }

    public ImpostoIpiNFE getIpi() {
        return ipi;
    }

    public void setIpi(ImpostoIpiNFE value) {
        this.ipi = value;
    }

    public ImpostoIINFE getIi() {
        return ii;
    }

    public void setIi(ImpostoIINFE value) {
        this.ii = value;
    }

    public ImpostoIssNFE getIss() {
        return iss;
    }

    public void setIss(ImpostoIssNFE value) {
        this.iss = value;
    }

    public ImpostoPisNFE getPis() {
        return pis;
    }

    public void setPis(ImpostoPisNFE value) {
        this.pis = value;
    }

    public ImpostoCofinsNFE getCofins() {
        return cofins;
    }

    public void setCofins(ImpostoCofinsNFE value) {
        this.cofins = value;
    }

    public IbsCbsNFE getIbsCbs() {
        return ibsCbs;
    }

    public void setIbsCbs(IbsCbsNFE value) {
        this.ibsCbs = value;
    }
}
