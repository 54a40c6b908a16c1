/*
 * Retained tax amounts for IR, PIS/PASEP, COFINS, CSLL and INSS, held as BigDecimal. Each is
 * written through XStreamBigDecimalComPontoConverter2 under its lower-case alias.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class RetencaoInfisc {

    /**
     * All five fields share one converter, so the decimal text format is set in a single place. A
     * field left null is omitted from the output.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vRetIR")
    private BigDecimal VRetIR;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vRetPISPASEP")
    private BigDecimal VRetPISPASEP;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vRetCOFINS")
    private BigDecimal VRetCOFINS;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vRetCSLL")
    private BigDecimal VRetCSLL;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("vRetINSS")
    private BigDecimal VRetINSS;

    /**
     * Setters store the value unchanged, unlike ServicoInfisc, which keeps same-named retention
     * amounts as text through TextoXml.
     */
    public void setvRetPISPASEP(BigDecimal value) {
        this.VRetPISPASEP = value;
    }

    public void setvRetCOFINS(BigDecimal value) {
        this.VRetCOFINS = value;
    }

    public void setvRetINSS(BigDecimal value) {
        this.VRetINSS = value;
    }

    public void setvRetCSLL(BigDecimal value) {
        this.VRetCSLL = value;
    }

    public void setvRetIR(BigDecimal value) {
        this.VRetIR = value;
    }
}
