package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.math.BigDecimal;

public class Valores {

    private Trib trib;
    private BigDecimal vISSQN;
    private BigDecimal vLiq;
    private BigDecimal vBC;
    private BigDecimal pAliqAplic;
    private BigDecimal valorServicos;

    public Trib getTrib() {
        return trib;
    }

    public BigDecimal getvISSQN() {
        return vISSQN;
    }

    public BigDecimal getvLiq() {
        return vLiq;
    }

    public BigDecimal getvBC() {
        return vBC;
    }

    public BigDecimal getpAliqAplic() {
        return pAliqAplic;
    }

    public BigDecimal getValorServicos() {
        return valorServicos;
    }

    public void setTrib(Trib value) {
        this.trib = value;
    }

    public void setvISSQN(BigDecimal value) {
        this.vISSQN = value;
    }

    public void setvLiq(BigDecimal value) {
        this.vLiq = value;
    }

    public void setvBC(BigDecimal value) {
        this.vBC = value;
    }

    public void setpAliqAplic(BigDecimal value) {
        this.pAliqAplic = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.valorServicos = value;
    }
}
