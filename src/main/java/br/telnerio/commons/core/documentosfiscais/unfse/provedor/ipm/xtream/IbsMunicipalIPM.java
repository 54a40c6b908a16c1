/*
 * Municipal IBS total and deferral amounts, held as BigDecimal and written through
 * XStreamBigDecimalComPontoConverter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class IbsMunicipalIPM {

    /**
     * These fields have no alias, so the elements take the field names ValorTotalIbsMunicipal and
     * ValorTotalDiferimentoIbsMunicipal exactly as written, capitals included.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalIbsMunicipal;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorTotalDiferimentoIbsMunicipal;

    public void setValorTotalIbsMunicipal(BigDecimal value) {
        this.ValorTotalIbsMunicipal = value;
    }

    public void setValorTotalDiferimentoIbsMunicipal(BigDecimal value) {
        this.ValorTotalDiferimentoIbsMunicipal = value;
    }
}
