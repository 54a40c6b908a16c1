/*
 * Wraps one IBSCBSGrupoGiss under tipos:gIBSCBS, so the XML gains that level between tipos:trib
 * and the group's own fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class IBSCBSTributosGiss {

    @XStreamAlias("tipos:gIBSCBS")
    private IBSCBSGrupoGiss gIBSCBS;

    public IBSCBSGrupoGiss getgIBSCBS() {
        return gIBSCBS;
    }

    public void setgIBSCBS(final IBSCBSGrupoGiss value) {
        this.gIBSCBS = value;
    }

}
