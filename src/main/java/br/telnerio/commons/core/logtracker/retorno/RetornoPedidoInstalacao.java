/*
 * Carries the answer to an installation request: a list of RetornoInstalarLicenca, a separate
 * licencaPrincipal of the same type, and the end customer's company name. All three are plain
 * fields with no checks, and they stay null until set.
 */
package br.telnerio.commons.core.logtracker.retorno;

import java.util.List;

public class RetornoPedidoInstalacao {

    private List<RetornoInstalarLicenca> licencas;
    private RetornoInstalarLicenca licencaPrincipal;
    private String razaoSocialClienteFinal;

    public List<RetornoInstalarLicenca> getLicencas() {
        return licencas;
    }

    public void setLicencas(List<RetornoInstalarLicenca> licencas) {
        this.licencas = licencas;
    }

    public RetornoInstalarLicenca getLicencaPrincipal() {
        return licencaPrincipal;
    }

    public void setLicencaPrincipal(RetornoInstalarLicenca licencaPrincipal) {
        this.licencaPrincipal = licencaPrincipal;
    }

    public String getRazaoSocialClienteFinal() {
        return razaoSocialClienteFinal;
    }

    public void setRazaoSocialClienteFinal(String razaoSocialClienteFinal) {
        this.razaoSocialClienteFinal = razaoSocialClienteFinal;
    }
}
