/*
 * Holds the federal data of the DPS: the PIS/COFINS group, then the retained CP, IRRF and CSLL
 * amounts. XStreamBigDecimalCasasConverter writes each amount with the int argument 2.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class TributacaoNacional {

    /**
     * This field is declared first, so the piscofins group comes before the vRet elements. Null
     * amounts are left out of the XML.
     */
    @XStreamAlias("piscofins")
    private TributacaoPisCofins piscofins;

    @XStreamAlias("vRetCP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vRetCP;

    @XStreamAlias("vRetIRRF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vRetIRRF;

    @XStreamAlias("vRetCSLL")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vRetCSLL;

    public void setvRetCP(BigDecimal value) {
        this.vRetCP = value;
    }

    public void setvRetIRRF(BigDecimal value) {
        this.vRetIRRF = value;
    }

    public void setvRetCSLL(BigDecimal value) {
        this.vRetCSLL = value;
    }

    public void setPiscofins(TributacaoPisCofins value) {
        this.piscofins = value;
    }
}
