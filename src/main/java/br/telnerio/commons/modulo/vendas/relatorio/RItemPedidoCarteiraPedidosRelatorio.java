/*
 * Holds one order item of the order book report: product, unit, gift flag, ordered, open, invoiced
 * and stock quantities, price, discount and totals, plus per-variation figures. Most fields are
 * package-private and set directly; only the product identity and unit go through accessors.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

public class RItemPedidoCarteiraPedidosRelatorio {

    private String codigoProduto;
    private String descricaoProduto;
    String infoAdicional;
    private String unidadeMedida;
    /**
     * A primitive, so it defaults to false when not set.
     */
    boolean brinde;
    BigDecimal quantidade;
    Integer casasDecimaisUnidade;
    BigDecimal quantidadeAberto;
    BigDecimal quantidadeFaturado;
    BigDecimal quantidadeEstoque;
    BigDecimal precoUnitario;
    BigDecimal descontoTotal;
    BigDecimal valorTotal;
    BigDecimal valorTotalAberto;
    BigDecimal valorTotalFaturado;
    /**
     * A final TreeMap, so the map instance is fixed and its variations iterate in ascending key
     * order.
     */
    final Map<Integer, RVariacaoProdutoCarteiraPedidosRelatorio> mapVariacao = new TreeMap<>();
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
