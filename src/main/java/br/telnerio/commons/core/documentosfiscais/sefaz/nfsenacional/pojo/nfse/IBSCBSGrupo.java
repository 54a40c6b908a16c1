/*
 * Builds the gIBSCBS group: the CST, the classification code, and the regular-taxation and
 * deferral subgroups, which appear in the XML only when they are set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IBSCBSGrupo {

    /** CST do IBS/CBS: código de três dígitos. */
    @XStreamAlias("CST")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {3})
    private CSTIbsCbs cst;

    /**
     * cClassTrib is written exactly as the string that was passed; nothing here pads or checks it.
     */
    @XStreamAlias("cClassTrib")
    private String cClassTrib;

    @XStreamAlias("gTribRegular")
    private IBSCBSTributacaoRegular gTribRegular;

    /**
     * gDif is declared after gTribRegular, so when both are set the deferral group comes second.
     */
    @XStreamAlias("gDif")
    private IBSCBSDiferimento gDif;

    public void setCst(CSTIbsCbs value) {
        this.cst = value;
    }

    public void setcClassTrib(String value) {
        this.cClassTrib = value;
    }

    public void setgTribRegular(IBSCBSTributacaoRegular value) {
        this.gTribRegular = value;
    }

    public void setgDif(IBSCBSDiferimento value) {
        this.gDif = value;
    }
}
