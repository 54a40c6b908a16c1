/*
 * Holds the code of the place where the service is provided, written as cLocPrestacao exactly as
 * it was set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class LocalPrestacao {

    @XStreamAlias("cLocPrestacao")
    private String cLocPrestacao;

    public void setcLocPrestacao(String value) {
        this.cLocPrestacao = value;
    }
}
