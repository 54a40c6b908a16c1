package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class CaracteristicaTributacaoIMendes {

    private String infPDV;
    private String reducaoBcIcms;
    private String aliqIcmsInterna;
    private String codBenef;

    public String getInfPDV() {
        return infPDV;
    }

    public void setInfPDV(String infPDV) {
        this.infPDV = infPDV;
    }

    public String getReducaoBcIcms() {
        return reducaoBcIcms;
    }

    public void setReducaoBcIcms(String reducaoBcIcms) {
        this.reducaoBcIcms = reducaoBcIcms;
    }

    public String getAliqIcmsInterna() {
        return aliqIcmsInterna;
    }

    public void setAliqIcmsInterna(String aliqIcmsInterna) {
        this.aliqIcmsInterna = aliqIcmsInterna;
    }

    public String getCodBenef() {
        return codBenef;
    }

    public void setCodBenef(String codBenef) {
        this.codBenef = codBenef;
    }
}
