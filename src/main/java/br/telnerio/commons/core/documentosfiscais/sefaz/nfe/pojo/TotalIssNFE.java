package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TotalIssNFE {

    private BigDecimal servicos;
    private LocalDate dataPrestacaoServico;
    private BigDecimal baseIss;
    private BigDecimal iss;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal totalRetencaoISS;

    public BigDecimal getServicos() {
        return servicos;
    }

    public void setServicos(BigDecimal value) {
        this.servicos = value;
    }

    public void setDataPrestacaoServico(LocalDate value) {
        this.dataPrestacaoServico = value;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    public void setBaseIss(BigDecimal value) {
        this.baseIss = value;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal value) {
        this.iss = value;
    }

    public void setPis(BigDecimal value) {
        this.pis = value;
    }

    public void setCofins(BigDecimal value) {
        this.cofins = value;
    }

    public void setTotalRetencaoISS(BigDecimal value) {
        this.totalRetencaoISS = value;
    }
}
