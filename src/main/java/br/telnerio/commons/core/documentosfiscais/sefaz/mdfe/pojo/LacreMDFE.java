/*
 * Two ways to build it: the empty constructor leaves nLacre null, so the element is left out until
 * setNumeroLacre runs, while the other constructor sets the number at once.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Lacre do MDF-e (grupo lacres): o número do lacre.
 */
@XStreamAlias("lacres")
public class LacreMDFE {

    @XStreamAlias("nLacre")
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
