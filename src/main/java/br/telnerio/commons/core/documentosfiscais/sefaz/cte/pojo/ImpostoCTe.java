/*
 * Holds the tax block (imp) of a CT-e for XStream to read and write. It carries the ICMS group,
 * the ICMSUFFim group and the IBS/CBS group, which reuses the NF-e type IbsCbsNFE, plus the two
 * totals vTotTrib and vTotDFe. There are only getters and setters, so nothing is computed or
 * checked here, and XStream leaves any null field out of the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("imp")
public class ImpostoCTe {

    @XStreamAlias("ICMS")
    private IcmsCTe icms;
    /**
     * Both totals go through XStreamBigDecimalCasasConverter with 2 as its argument. The caller
     * must set them, because no code here sums the groups.
     */
    @XStreamAlias("vTotTrib")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotalTributos;
    @XStreamAlias("infAdFisco")
    private String informacaoAdicionalFisco;
    @XStreamAlias("ICMSUFFim")
    private IcmsDifalCTe difal;
    /**
     * The IBS/CBS type is shared with the NF-e model, so a change to IbsCbsNFE also changes this
     * element.
     */
    @XStreamAlias("IBSCBS")
    private IbsCbsNFE ibsCbs;
    @XStreamAlias("vTotDFe")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorTotalDFe;

    public IcmsCTe getIcms() {
        return icms;
    }

    public void setIcms(IcmsCTe value) {
        this.icms = value;
    }

    public void setValorTotalTributos(BigDecimal value) {
        this.valorTotalTributos = value;
    }

    public void setInformacaoAdicionalFisco(String value) {
        this.informacaoAdicionalFisco = value;
    }

    public void setDifal(IcmsDifalCTe value) {
        this.difal = value;
    }

    public IbsCbsNFE getIbsCbs() {
        return ibsCbs;
    }

    public void setIbsCbs(IbsCbsNFE value) {
        this.ibsCbs = value;
    }

    public void setValorTotalDFe(BigDecimal value) {
        this.valorTotalDFe = value;
    }

    public BigDecimal getValorTotalTributos() {
        return valorTotalTributos;
    }

    public String getInformacaoAdicionalFisco() {
        return informacaoAdicionalFisco;
    }

    public IcmsDifalCTe getDifal() {
        return difal;
    }

    public BigDecimal getValorTotalDFe() {
        return valorTotalDFe;
    }
}
