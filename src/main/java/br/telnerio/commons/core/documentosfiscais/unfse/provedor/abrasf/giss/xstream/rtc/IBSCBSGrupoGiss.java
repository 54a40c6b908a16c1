/*
 * Holds the gIBSCBS group: a CST code, a cClassTrib string and two optional subgroups,
 * gTribRegular and gDif, each mapped by XStream to a tipos: element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IBSCBSGrupoGiss {

    /**
     * Read through XStreamEnumConverter into CSTIbsCbs, the same enum and converter that
     * IBSCBSTributacaoRegularGiss uses for its CSTReg element.
     */
    @XStreamAlias("tipos:CST")
    @XStreamConverter(XStreamEnumConverter.class)
    private CSTIbsCbs cst;

    @XStreamAlias("tipos:cClassTrib")
    private String cClassTrib;

    /**
     * The two subgroups are independent references, so setting one neither clears nor checks the
     * other, and a null one is left out of the written XML.
     */
    @XStreamAlias("tipos:gTribRegular")
    private IBSCBSTributacaoRegularGiss gTribRegular;

    @XStreamAlias("tipos:gDif")
    private IBSCBSDiferimentoGiss gDif;

    public CSTIbsCbs getCst() {
        return cst;
    }

    public void setCst(final CSTIbsCbs value) {
        this.cst = value;
    }

    public String getcClassTrib() {
        return cClassTrib;
    }

    public void setcClassTrib(final String value) {
        this.cClassTrib = value;
    }

    public IBSCBSTributacaoRegularGiss getgTribRegular() {
        return gTribRegular;
    }

    public void setgTribRegular(final IBSCBSTributacaoRegularGiss value) {
        this.gTribRegular = value;
    }

    public IBSCBSDiferimentoGiss getgDif() {
        return gDif;
    }

    public void setgDif(final IBSCBSDiferimentoGiss value) {
        this.gDif = value;
    }

}
