/*
 * Totals block under NfIbsCbsIPM that ties together the CBS totals, the IBS totals, the
 * regular-taxation values, a government-purchase field and the note's total value. The total is a
 * BigDecimal written by XStreamBigDecimalComPontoConverter. TributacaoCompraGovernamental is kept
 * as the text TextoXml.texto returns. The nested blocks are set as already-built objects, so each
 * is filled before it is passed in.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TotalizadoresIbsCbsIPM {

    private TotalizadoresCbsIPM TotalizadoresCbs;
    private TotalizadoresIbsIPM TotalizadoresIbs;
    private TributacaoRegularIPM TributacaoRegular;
    private String TributacaoCompraGovernamental;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalNotaFiscal;

    public void setTotalizadoresCbs(TotalizadoresCbsIPM value) {
        this.TotalizadoresCbs = value;
    }

    public void setTotalizadoresIbs(TotalizadoresIbsIPM value) {
        this.TotalizadoresIbs = value;
    }

    public void setTributacaoRegular(TributacaoRegularIPM value) {
        this.TributacaoRegular = value;
    }

    public void setTributacaoCompraGovernamental(Object value) {
        this.TributacaoCompraGovernamental = TextoXml.texto(value);
    }

    public void setValorTotalNotaFiscal(BigDecimal value) {
        this.ValorTotalNotaFiscal = value;
    }
}
