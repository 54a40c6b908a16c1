package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.IBSCBSGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc.ValoresTributosGiss;
import java.math.BigDecimal;

public class TcValoresDeclaracaoServicoGiss {

    private BigDecimal Aliquota;
    private BigDecimal ValorCofins;
    private BigDecimal ValorCsll;
    private BigDecimal ValorDeducoes;
    private BigDecimal ValorInss;
    private BigDecimal ValorIr;
    private BigDecimal ValorIss;
    private BigDecimal ValorPis;
    private BigDecimal ValorServicos;
    private ValoresTributosGiss Trib;
    private IBSCBSGiss IBSCBS;

    public void setAliquota(BigDecimal value) {
        this.Aliquota = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.ValorDeducoes = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.ValorIr = value;
    }

    public void setValorIss(BigDecimal value) {
        this.ValorIss = value;
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public void setTrib(ValoresTributosGiss value) {
        this.Trib = value;
    }

    public IBSCBSGiss getIBSCBS() {
        return IBSCBS;
    }

    public void setIBSCBS(IBSCBSGiss value) {
        this.IBSCBS = value;
    }
}
