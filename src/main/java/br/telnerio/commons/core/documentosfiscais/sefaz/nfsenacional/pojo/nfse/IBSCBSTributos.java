/*
 * Wraps a single gIBSCBS group, the step between IBSCBSValores and IBSCBSGrupo in the IBS/CBS tree
 * that is sent.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class IBSCBSTributos {

    @XStreamAlias("gIBSCBS")
    private IBSCBSGrupo gIBSCBS;

    public void setgIBSCBS(IBSCBSGrupo value) {
        this.gIBSCBS = value;
    }
}
