package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorExibilidadeIss;

import java.math.BigDecimal;

public class ImpostoIssNFE {

    private BigDecimal valorBase;
    private BigDecimal aliquota;
    private BigDecimal valor;
    private BigDecimal retencaoISS;
    private String itemListaServico;
    private Long municipioOcorrenciaFatorGerador;
    private boolean incentivoFiscal;
    private IndicadorExibilidadeIss indicadorExibilidadeIss;
    private String numeroProcessoIsencaoExigibilidade;
    private String codigoServico;
    private Long codigoMunicipio;
    private int codigoPais;

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public void setRetencaoISS(BigDecimal value) {
        this.retencaoISS = value;
    }

    public String getItemListaServico() {
        return itemListaServico;
    }

    public void setItemListaServico(String value) {
        this.itemListaServico = value;
    }

    public void setMunicipioOcorrenciaFatorGerador(Long value) {
        this.municipioOcorrenciaFatorGerador = value;
    }

    public void setIncentivoFiscal(boolean value) {
        this.incentivoFiscal = value;
    }

    public void setIndicadorExibilidadeIss(IndicadorExibilidadeIss value) {
        this.indicadorExibilidadeIss = value;
    }

    public void setNumeroProcessoIsencaoExigibilidade(String value) {
        this.numeroProcessoIsencaoExigibilidade = value;
    }

    public void setCodigoServico(String value) {
        this.codigoServico = value;
    }

    public void setCodigoMunicipio(Long value) {
        this.codigoMunicipio = value;
    }

    public void setCodigoPais(int value) {
        this.codigoPais = value;
    }
}
