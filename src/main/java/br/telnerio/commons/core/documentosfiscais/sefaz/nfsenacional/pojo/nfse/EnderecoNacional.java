/*
 * Carries the municipality code cMun and the postal code CEP, and field order puts cMun first in
 * the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EnderecoNacional {

    @XStreamAlias("cMun")
    private String cMun;

    @XStreamAlias("CEP")
    private String cep;

    public void setCep(String value) {
        this.cep = value;
    }

    public void setcMun(String value) {
        this.cMun = value;
    }
}
