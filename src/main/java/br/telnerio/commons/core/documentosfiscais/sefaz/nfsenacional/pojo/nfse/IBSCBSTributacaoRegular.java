/*
 * Builds the gTribRegular subgroup with the regular-taxation CST and classification code.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IBSCBSTributacaoRegular {

    /** CST do IBS/CBS: código de três dígitos. */
    @XStreamAlias("CSTReg")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {3})
    private CSTIbsCbs cst;

    /**
     * These element names end in Reg, unlike CST and cClassTrib in IBSCBSGrupo, although the CST
     * field is still named cst and uses the same converter with 3.
     */
    @XStreamAlias("cClassTribReg")
    private String cClassTribReg;

    public void setCst(CSTIbsCbs value) {
        this.cst = value;
    }

    public void setcClassTribReg(String value) {
        this.cClassTribReg = value;
    }
}
