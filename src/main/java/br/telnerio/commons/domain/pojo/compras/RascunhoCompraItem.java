package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class RascunhoCompraItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private boolean variacao;
    private int casasDecimaisUnidade;
    private int casasDecimaisCusto;
    private Long idEmbalagem;
    private String unidadeMedida;
    private BigDecimal embalagem;
    private BigDecimal precoCompraUNPrincipal;
    private BigDecimal precoCompra;
    private BigDecimal precoCompraAjustado;
    private BigDecimal quantidadeSugeridaUNPrincipal;
    private BigDecimal quantidadeSugerida;
    private BigDecimal quantidadeAjustada;
    private Long idFilial;
    private Long idUnidadeMedida;
    private String codigoProduto;
    private String nomeProduto;
    private String eanProduto;
    private String unidadeMedidaComEmbalagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public boolean getVariacao() {
        return variacao;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public BigDecimal getPrecoCompraUNPrincipal() {
        return precoCompraUNPrincipal;
    }

    public void setPrecoCompra(BigDecimal valor) {
        precoCompra = valor;
    }

    public BigDecimal getPrecoCompraAjustado() {
        return precoCompraAjustado;
    }

    public void setPrecoCompraAjustado(BigDecimal valor) {
        precoCompraAjustado = valor;
    }

    public BigDecimal getQuantidadeSugeridaUNPrincipal() {
        return quantidadeSugeridaUNPrincipal;
    }

    public void setQuantidadeSugerida(BigDecimal valor) {
        quantidadeSugerida = valor;
    }

    public BigDecimal getQuantidadeAjustada() {
        return quantidadeAjustada;
    }

    public void setQuantidadeAjustada(BigDecimal valor) {
        quantidadeAjustada = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public void setUnidadeMedidaComEmbalagem(String valor) {
        unidadeMedidaComEmbalagem = valor;
    }
}
