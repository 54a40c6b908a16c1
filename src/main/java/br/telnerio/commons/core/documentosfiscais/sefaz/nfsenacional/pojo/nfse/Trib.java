/*
 * Wraps the municipal retention group as tribMun, the element that Valores nests under trib.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Trib {

    @XStreamAlias("tribMun")
    private TribMun tribMun;

    public TribMun getTribMun() {
        return tribMun;
    }

    public void setTribMun(TribMun value) {
        this.tribMun = value;
    }
}
