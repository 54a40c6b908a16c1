package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

public class IcmsDifalCTe {

    private BigDecimal baseIcmsUfTermino;
    private BigDecimal aliquotaFcpUfTermino;
    private BigDecimal aliquotaIcmsUfTermino;
    private BigDecimal aliquotaInterEstadual;
    private BigDecimal valorFcp;
    private BigDecimal valorIcmsPartilhaUfTermino;
    private BigDecimal valorIcmsPartilhaUfInicio;
    private BigDecimal aliquotaPartilha;

    public void setBaseIcmsUfTermino(BigDecimal value) {
        this.baseIcmsUfTermino = value;
    }

    public void setAliquotaFcpUfTermino(BigDecimal value) {
        this.aliquotaFcpUfTermino = value;
    }

    public void setAliquotaIcmsUfTermino(BigDecimal value) {
        this.aliquotaIcmsUfTermino = value;
    }

    public void setAliquotaInterEstadual(BigDecimal value) {
        this.aliquotaInterEstadual = value;
    }

    public void setValorFcp(BigDecimal value) {
        this.valorFcp = value;
    }

    public void setValorIcmsPartilhaUfTermino(BigDecimal value) {
        this.valorIcmsPartilhaUfTermino = value;
    }

    public void setValorIcmsPartilhaUfInicio(BigDecimal value) {
        this.valorIcmsPartilhaUfInicio = value;
    }

    public void setAliquotaPartilha(BigDecimal value) {
        this.aliquotaPartilha = value;
    }
}
