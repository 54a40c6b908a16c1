/*
 * State IBS total and deferral amounts, held as BigDecimal and written through
 * XStreamBigDecimalComPontoConverter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IbsUfIPM {

    /**
     * These fields have no alias, so the elements take the field names ValorTotalIbsEstadual and
     * ValorTotalDiferimentoIbsEstadual exactly as written, capitals included.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalIbsEstadual;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalDiferimentoIbsEstadual;

    public void setValorTotalIbsEstadual(BigDecimal value) {
        this.ValorTotalIbsEstadual = value;
    }

    public void setValorTotalDiferimentoIbsEstadual(BigDecimal value) {
        this.ValorTotalDiferimentoIbsEstadual = value;
    }
}
