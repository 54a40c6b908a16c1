/*
 * Holds the gTribRegular group of IBSCBSGrupoGiss: a CST and a class string, written as the
 * tipos:CSTReg and tipos:cClassTribReg elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IBSCBSTributacaoRegularGiss {

    /**
     * The field is named cst, like the one in IBSCBSGrupoGiss, but is aliased to CSTReg, so here
     * the Java name does not set the element name.
     */
    @XStreamAlias("tipos:CSTReg")
    @XStreamConverter(XStreamEnumConverter.class)
    private CSTIbsCbs cst;

    @XStreamAlias("tipos:cClassTribReg")
    private String cClassTribReg;

    public CSTIbsCbs getCst() {
        return cst;
    }

    public void setCst(final CSTIbsCbs value) {
        this.cst = value;
    }

    public String getcClassTribReg() {
        return cClassTribReg;
    }

    public void setcClassTribReg(final String value) {
        this.cClassTribReg = value;
    }

}
