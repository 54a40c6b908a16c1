/*
 * Wraps the trib group under the IBSCBS valores, linking IBSCBS to IBSCBSTributos when the DPS is
 * written.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class IBSCBSValores {

    @XStreamAlias("trib")
    private IBSCBSTributos trib;

    public void setTrib(IBSCBSTributos value) {
        this.trib = value;
    }
}
