/*
 * Groups the IBS/CBS data of the nf element: a reduction percentage written by
 * XStreamBigDecimalComPontoConverter2, a totals block and a values block. No field has an alias,
 * so XStream uses the Java field names as element names, and renaming any field changes the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class NfIbsCbsIPM {

    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal PercentualRedutor;
    private TotalizadoresIbsCbsIPM TotalizadoresIbsCbs;
    private ValoresNfIbsCbsIPM Valores;

    public void setPercentualRedutor(BigDecimal value) {
        this.PercentualRedutor = value;
    }

    public void setTotalizadoresIbsCbs(TotalizadoresIbsCbsIPM value) {
        this.TotalizadoresIbsCbs = value;
    }

    public void setValores(ValoresNfIbsCbsIPM value) {
        this.Valores = value;
    }
}
