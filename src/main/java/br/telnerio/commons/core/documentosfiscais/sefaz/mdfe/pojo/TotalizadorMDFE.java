package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.math.BigDecimal;

public class TotalizadorMDFE {

    private BigDecimal quantidadeCTe;
    private BigDecimal quantidadeNFe;
    private BigDecimal tipoUnidadeMercadoria;
    private BigDecimal valorCarga;
    private BigDecimal pesoCarga;
    private BigDecimal quantidadeNotaFiscal;

    public BigDecimal getQuantidadeCTe() {
        return quantidadeCTe;
    }

    public void setQuantidadeCTe(BigDecimal value) {
        this.quantidadeCTe = value;
    }

    public BigDecimal getQuantidadeNFe() {
        return quantidadeNFe;
    }

    public void setQuantidadeNFe(BigDecimal value) {
        this.quantidadeNFe = value;
    }

    public void setTipoUnidadeMercadoria(BigDecimal value) {
        this.tipoUnidadeMercadoria = value;
    }

    public void setValorCarga(BigDecimal value) {
        this.valorCarga = value;
    }

    public BigDecimal getPesoCarga() {
        return pesoCarga;
    }

    public void setPesoCarga(BigDecimal value) {
        this.pesoCarga = value;
    }

    public BigDecimal getQuantidadeNotaFiscal() {
        return quantidadeNotaFiscal;
    }
}
