package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

public class ValoresNfIbsCbsIPM {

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
