/*
 * IBS totals: state and municipal blocks, a presumed-credit block, and ValorTotalIbs as a
 * BigDecimal written through XStreamBigDecimalComPontoConverter. It is one of the two totals
 * children of TotalizadoresIbsCbsIPM, and its field names are its element names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TotalizadoresIbsIPM {

    private IbsUfIPM IbsEstadual;
    private IbsMunicipalIPM IbsMunicipal;
    private IbsCreditoPresumidoIPM CreditoPresumidoIbs;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalIbs;

    public void setIbsEstadual(IbsUfIPM value) {
        this.IbsEstadual = value;
    }

    public void setIbsMunicipal(IbsMunicipalIPM value) {
        this.IbsMunicipal = value;
    }

    public void setCreditoPresumidoIbs(IbsCreditoPresumidoIPM value) {
        this.CreditoPresumidoIbs = value;
    }

    public void setValorTotalIbs(BigDecimal value) {
        this.ValorTotalIbs = value;
    }
}
