package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoPISCOFINS;
import java.math.BigDecimal;

public class TributacaoPisCofins {

    private TipoRetencaoPISCOFINS tpRetPisCofins;
    private String cst;
    private BigDecimal vbcPisCofins;
    private BigDecimal pAliqPis;
    private BigDecimal pAliqCofins;
    private BigDecimal vPis;
    private BigDecimal vCofins;

    public void setTpRetPisCofins(TipoRetencaoPISCOFINS value) {
        this.tpRetPisCofins = value;
    }

    public void setCst(String value) {
        this.cst = value;
    }

    public void setVbcPisCofins(BigDecimal value) {
        this.vbcPisCofins = value;
    }

    public void setpAliqPis(BigDecimal value) {
        this.pAliqPis = value;
    }

    public void setpAliqCofins(BigDecimal value) {
        this.pAliqCofins = value;
    }

    public void setvPis(BigDecimal value) {
        this.vPis = value;
    }

    public void setvCofins(BigDecimal value) {
        this.vCofins = value;
    }
}
