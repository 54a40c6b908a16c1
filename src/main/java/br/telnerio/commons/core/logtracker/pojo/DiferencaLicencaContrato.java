/*
 * Holds the license keys to remove as strings, the RetornoInstalarLicenca entries to install, and
 * a licencaBase string. Neither list is pre-created, so both are null until set. Setters keep the
 * given reference.
 */
package br.telnerio.commons.core.logtracker.pojo;

import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;

import java.util.List;

/**
 * Diferenca entre as licencas instaladas e as do contrato, como o servidor de licencas a devolve.
 */
public class DiferencaLicencaContrato {

    private List<String> licencasParaDesinstalar;
    private List<RetornoInstalarLicenca> licencasParaInstalar;
    /**
     * A single string, unlike the two lists. It is null until set.
     */
    private String licencaBase;

    public List<String> getLicencasParaDesinstalar() {
        return licencasParaDesinstalar;
    }

    public void setLicencasParaDesinstalar(List<String> licencasParaDesinstalar) {
        this.licencasParaDesinstalar = licencasParaDesinstalar;
    }

    public List<RetornoInstalarLicenca> getLicencasParaInstalar() {
        return licencasParaInstalar;
    }

    public void setLicencasParaInstalar(List<RetornoInstalarLicenca> licencasParaInstalar) {
        this.licencasParaInstalar = licencasParaInstalar;
    }

    public String getLicencaBase() {
        return licencaBase;
    }

    public void setLicencaBase(String licencaBase) {
        this.licencaBase = licencaBase;
    }
}
