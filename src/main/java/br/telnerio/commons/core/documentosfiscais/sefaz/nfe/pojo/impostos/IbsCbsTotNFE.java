/*
 * Carries the IBSCBSTot totals of the invoice as an XStream bean. It only stores values, so the
 * totals must be summed from the items before they are set here.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamTributoIbsCbsConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

/**
 * Grupo IBSCBSTot do total da NF-e/NFC-e: base de cálculo e totais de IBS, CBS e monofasia.
 */
public class IbsCbsTotNFE {

    /**
     * The total base uses the same BigDecimal converter, with argument 2, as the item-level
     * amounts.
     */
    @XStreamAlias("vBCIBSCBS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseCalculo;
    @XStreamAlias("gIBS")
    private TotalIbsNFE ibs;
    /**
     * The CBS total reuses the item-level tribute converter with "CBS" even though its type is
     * TotalTributoIbsCbsNFE, while gIBS and gMono use XStream's default handling.
     */
    @XStreamAlias("gCBS")
    @XStreamConverter(value = XStreamTributoIbsCbsConverter.class, strings = {"CBS"})
    private TotalTributoIbsCbsNFE cbs;
    @XStreamAlias("gMono")
    private TotalMonofasiaIbsCbsNFE monofasia;

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.baseCalculo = value;
    }

    public TotalIbsNFE getIbs() {
        return ibs;
    }

    public void setIbs(TotalIbsNFE value) {
        this.ibs = value;
    }

    public TotalTributoIbsCbsNFE getCbs() {
        return cbs;
    }

    public void setCbs(TotalTributoIbsCbsNFE value) {
        this.cbs = value;
    }

    public TotalMonofasiaIbsCbsNFE getMonofasia() {
        return monofasia;
    }

    public void setMonofasia(TotalMonofasiaIbsCbsNFE value) {
        this.monofasia = value;
    }
}
