/*
 * A second DPS form that holds just infDPS, of type InfDPS, with no root alias or attributes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Dps {

    @XStreamAlias("infDPS")
    private InfDPS infDPS;

    public InfDPS getInfDPS() {
        return infDPS;
    }

    public void setInfDPS(InfDPS value) {
        this.infDPS = value;
    }
}
