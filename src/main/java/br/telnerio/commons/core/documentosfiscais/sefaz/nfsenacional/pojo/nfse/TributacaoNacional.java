package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class TributacaoNacional {

    private BigDecimal vRetCP;
    private BigDecimal vRetIRRF;
    private Object vRetCSLL;
    private TributacaoPisCofins piscofins;

    public void setvRetCP(BigDecimal value) {
        this.vRetCP = value;
    }

    public void setvRetIRRF(BigDecimal value) {
        this.vRetIRRF = value;
    }

    public void setvRetCSLL(Object value) {
        this.vRetCSLL = value;
    }

    public void setPiscofins(TributacaoPisCofins value) {
        this.piscofins = value;
    }
}
