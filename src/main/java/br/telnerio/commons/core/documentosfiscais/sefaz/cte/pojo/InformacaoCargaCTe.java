package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;
import java.util.List;

public class InformacaoCargaCTe {

    private String produtoPredominante;
    private String outrasCaracteristicas;
    private BigDecimal valorCarga;
    private List<InformacaoQuantidadeCargaCTe> quantidades;
    private BigDecimal valorCargaAverbacao;

    public String getProdutoPredominante() {
        return produtoPredominante;
    }

    public void setProdutoPredominante(String value) {
        this.produtoPredominante = value;
    }

    public String getOutrasCaracteristicas() {
        return outrasCaracteristicas;
    }

    public void setOutrasCaracteristicas(String value) {
        this.outrasCaracteristicas = value;
    }

    public BigDecimal getValorCarga() {
        return valorCarga;
    }

    public void setValorCarga(BigDecimal value) {
        this.valorCarga = value;
    }

    public List<InformacaoQuantidadeCargaCTe> getQuantidades() {
        return quantidades;
    }

    public void setQuantidades(List<InformacaoQuantidadeCargaCTe> value) {
        this.quantidades = value;
    }

    public void setValorCargaAverbacao(BigDecimal value) {
        this.valorCargaAverbacao = value;
    }
}
