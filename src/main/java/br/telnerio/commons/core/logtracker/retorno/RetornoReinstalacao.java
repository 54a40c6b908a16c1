package br.telnerio.commons.core.logtracker.retorno;

public class RetornoReinstalacao {

    private String licencas;
    private String licencasCombo;

    public String getLicencas() {
        return licencas;
    }

    public void setLicencas(String licencas) {
        this.licencas = licencas;
    }

    public String getLicencasCombo() {
        return licencasCombo;
    }

    public void setLicencasCombo(String licencasCombo) {
        this.licencasCombo = licencasCombo;
    }
}
