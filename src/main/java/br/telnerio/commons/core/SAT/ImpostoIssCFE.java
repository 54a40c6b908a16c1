package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class ImpostoIssCFE {

    private BigDecimal valorDeducao;
    private String aliquota;
    private String naturezaOperacao;
    private boolean incentivoFiscal;
    private String itemListaServico;
    private Long municipioOcorrenciaFatorGerador;

    public BigDecimal getValorDeducao() {
        return valorDeducao;
    }

    public void setValorDeducao(BigDecimal valorDeducao) {
        this.valorDeducao = valorDeducao;
    }

    public String getAliquota() {
        return aliquota;
    }

    public void setAliquota(String aliquota) {
        this.aliquota = aliquota;
    }

    public String getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(String naturezaOperacao) {
        this.naturezaOperacao = naturezaOperacao;
    }

    public boolean isIncentivoFiscal() {
        return incentivoFiscal;
    }

    public void setIncentivoFiscal(boolean incentivoFiscal) {
        this.incentivoFiscal = incentivoFiscal;
    }

    public String getItemListaServico() {
        return itemListaServico;
    }

    public void setItemListaServico(String itemListaServico) {
        this.itemListaServico = itemListaServico;
    }

    public Long getMunicipioOcorrenciaFatorGerador() {
        return municipioOcorrenciaFatorGerador;
    }

    public void setMunicipioOcorrenciaFatorGerador(Long municipioOcorrenciaFatorGerador) {
        this.municipioOcorrenciaFatorGerador = municipioOcorrenciaFatorGerador;
    }
}
