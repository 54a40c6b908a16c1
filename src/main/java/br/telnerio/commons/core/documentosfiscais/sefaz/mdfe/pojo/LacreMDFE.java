package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

/**
 * Lacre do MDF-e (grupo lacres): o número do lacre.
 */
public class LacreMDFE {

    private String numeroLacre;

    public LacreMDFE() {
    }

    public LacreMDFE(String numeroLacre) {
        this.numeroLacre = numeroLacre;
    }

    public String getNumeroLacre() {
        return numeroLacre;
    }

    public void setNumeroLacre(String numeroLacre) {
        this.numeroLacre = numeroLacre;
    }
}
