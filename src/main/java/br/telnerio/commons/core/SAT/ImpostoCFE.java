package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class ImpostoCFE {

    private BigDecimal valorAproximadoImpostos;
    private ImpostoIssCFE issqn;
    private ImpostoIcmsCFE icms;
    private ImpostoPisCFE pis;
    private ImpostoCofinsCFE cofins;

    public BigDecimal getValorAproximadoImpostos() {
        return valorAproximadoImpostos;
    }

    public void setValorAproximadoImpostos(BigDecimal valorAproximadoImpostos) {
        this.valorAproximadoImpostos = valorAproximadoImpostos;
    }

    public ImpostoIssCFE getIssqn() {
        return issqn;
    }

    public void setIssqn(ImpostoIssCFE issqn) {
        this.issqn = issqn;
    }

    public ImpostoIcmsCFE getIcms() {
        return icms;
    }

    public void setIcms(ImpostoIcmsCFE icms) {
        this.icms = icms;
    }

    public ImpostoPisCFE getPis() {
        return pis;
    }

    public void setPis(ImpostoPisCFE pis) {
        this.pis = pis;
    }

    public ImpostoCofinsCFE getCofins() {
        return cofins;
    }

    public void setCofins(ImpostoCofinsCFE cofins) {
        this.cofins = cofins;
    }
}
