/*
 * CBS totals inside TotalizadoresIbsCbsIPM: a presumed-credit block and two BigDecimal totals. The
 * totals are written through XStreamBigDecimalComPontoConverter, not the ComPontoConverter2 used
 * for PercentualRedutor in NfIbsCbsIPM. The unaliased field names become the element names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TotalizadoresCbsIPM {

    private CbsCreditoPresumidoIPM CreditoPresumidoCbs;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalCbs;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalDiferimentoCbs;

    public void setCreditoPresumidoCbs(CbsCreditoPresumidoIPM value) {
        this.CreditoPresumidoCbs = value;
    }

    public void setValorTotalCbs(BigDecimal value) {
        this.ValorTotalCbs = value;
    }

    public void setValorTotalDiferimentoCbs(BigDecimal value) {
        this.ValorTotalDiferimentoCbs = value;
    }
}
