package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;

public class ProdutoValorizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int casasDecimaisUnidadeMedida;
    private int casasDecimaisPreco;
    private String ncm;
    private String cest;
    private String codigo;
    private String ean;
    private String nomeProduto;
    private TributacaoProduto tributacaoBlocoX;
    private BigDecimal aliquotaIcms;
    private String iat;
    private String ippt;
    private String unidade;
    private BigDecimal custoMedioInicial;
    private BigDecimal precoCustoProduto;
    private BigDecimal custoMedioProduto;
    private BigDecimal custoAquisicaoProduto;
    private String nomeFornecedor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getCasasDecimaisUnidadeMedida() {
        return casasDecimaisUnidadeMedida;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String valor) {
        cest = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public TributacaoProduto getTributacaoBlocoX() {
        return tributacaoBlocoX;
    }

    public void setTributacaoBlocoX(TributacaoProduto valor) {
        tributacaoBlocoX = valor;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal valor) {
        aliquotaIcms = valor;
    }

    public String getIat() {
        return iat;
    }

    public void setIat(String valor) {
        iat = valor;
    }

    public String getIppt() {
        return ippt;
    }

    public void setIppt(String valor) {
        ippt = valor;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String valor) {
        unidade = valor;
    }

    public BigDecimal getCustoMedioInicial() {
        return custoMedioInicial;
    }

    public void setCustoMedioInicial(BigDecimal valor) {
        custoMedioInicial = valor;
    }

    public BigDecimal getPrecoCustoProduto() {
        return precoCustoProduto;
    }

    public BigDecimal getCustoMedioProduto() {
        return custoMedioProduto;
    }

    public BigDecimal getCustoAquisicaoProduto() {
        return custoAquisicaoProduto;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }
}
