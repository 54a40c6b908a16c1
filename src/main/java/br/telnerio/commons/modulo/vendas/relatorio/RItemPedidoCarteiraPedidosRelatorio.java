package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RItemPedidoCarteiraPedidosRelatorio {

    private String codigoProduto;
    private String descricaoProduto;
    String infoAdicional;
    private String unidadeMedida;
    String brinde;
    BigDecimal quantidade;
    String casasDecimaisUnidade;
    BigDecimal quantidadeAberto;
    BigDecimal quantidadeFaturado;
    BigDecimal quantidadeEstoque;
    BigDecimal precoUnitario;
    BigDecimal descontoTotal;
    BigDecimal valorTotal;
    BigDecimal valorTotalAberto;
    BigDecimal valorTotalFaturado;
    boolean mapVariacao;
    private Long codigoProdutoApenasNumero;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Long getCodigoProdutoApenasNumero() {
        return codigoProdutoApenasNumero;
    }

    public void setCodigoProdutoApenasNumero(Long codigoProdutoApenasNumero) {
        this.codigoProdutoApenasNumero = codigoProdutoApenasNumero;
    }
}
