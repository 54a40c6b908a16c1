/*
 * Carries the answer to a reinstallation: the RetornoInstalarLicenca list and the combo licenses
 * as one string, the same text form RetornoIsItOk holds in licencasCombo. Both stay null until
 * set.
 */
package br.telnerio.commons.core.logtracker.retorno;

import java.util.List;

public class RetornoReinstalacao {

    private List<RetornoInstalarLicenca> licencas;
    private String licencasCombo;

    public List<RetornoInstalarLicenca> getLicencas() {
        return licencas;
    }

    public void setLicencas(List<RetornoInstalarLicenca> licencas) {
        this.licencas = licencas;
    }

    public String getLicencasCombo() {
        return licencasCombo;
    }

    public void setLicencasCombo(String licencasCombo) {
        this.licencasCombo = licencasCombo;
    }
}
