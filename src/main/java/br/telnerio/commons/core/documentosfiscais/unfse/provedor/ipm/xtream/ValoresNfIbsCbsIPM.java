/*
 * Values block of NfIbsCbsIPM: the calculation base, written through
 * XStreamBigDecimalComPontoConverter, plus the CBS, state and municipal rate blocks. The state
 * block appears as ValoresIbsCbsUf and the municipal one as ValoresIbsCbsMunicipio, because
 * XStream takes element names from the fields, not from the type names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class ValoresNfIbsCbsIPM {

    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal BaseCalculo;
    private ValoresCbsIPM ValoresCbs;
    private UfValoresIbsIPM ValoresIbsCbsUf;
    private MunicipioValoresIbsIPM ValoresIbsCbsMunicipio;

    public void setBaseCalculo(BigDecimal value) {
        this.BaseCalculo = value;
    }

    public void setValoresCbs(ValoresCbsIPM value) {
        this.ValoresCbs = value;
    }

    public void setValoresIbsCbsUf(UfValoresIbsIPM value) {
        this.ValoresIbsCbsUf = value;
    }

    public void setValoresIbsCbsMunicipio(MunicipioValoresIbsIPM value) {
        this.ValoresIbsCbsMunicipio = value;
    }
}
