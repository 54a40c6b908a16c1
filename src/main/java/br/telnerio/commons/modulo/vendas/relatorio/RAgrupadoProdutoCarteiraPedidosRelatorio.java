/*
 * Aggregates one product in the order book report: its identity, unit and ordering code,
 * quantities and total summed from order items, and a map of its variations sorted by key.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

public class RAgrupadoProdutoCarteiraPedidosRelatorio {

    /**
     * A TreeMap, so variations iterate in ascending Integer key order; the getter returns this map
     * itself for callers to fill.
     */
    private final Map<Integer, RVariacaoProdutoCarteiraPedidosRelatorio> mapVariacao = new TreeMap<>();
    Integer casasDecimais;
    BigDecimal preco;
    BigDecimal total;
    String codigo;
    private String descricao;
    private String unidade;
    BigDecimal quantidade;
    BigDecimal quantidadeAberto;
    BigDecimal quantidadeFaturado;
    private Long codigoOrdenacao;

    public Map<Integer, RVariacaoProdutoCarteiraPedidosRelatorio> getMapVariacao() {
        return mapVariacao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public Long getCodigoOrdenacao() {
        return codigoOrdenacao;
    }

    public void setCodigoOrdenacao(Long codigoOrdenacao) {
        this.codigoOrdenacao = codigoOrdenacao;
    }

    /**
     * All four soma methods follow one rule: a null argument is ignored and a null running value
     * starts from zero. So quantidade stays null until the first non-null value, and null, then 2,
     * then 3 gives 5.
     */
    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidade = (quantidade == null ? BigDecimal.ZERO : quantidade).add(valor);
        }
    }

    public void somaQuantidadeAberto(BigDecimal valor) {
        if (valor != null) {
            quantidadeAberto = (quantidadeAberto == null ? BigDecimal.ZERO : quantidadeAberto).add(valor);
        }
    }

    public void somaQuantidadeFaturado(BigDecimal valor) {
        if (valor != null) {
            quantidadeFaturado = (quantidadeFaturado == null ? BigDecimal.ZERO : quantidadeFaturado).add(valor);
        }
    }

    public void somaTotal(BigDecimal valor) {
        if (valor != null) {
            total = (total == null ? BigDecimal.ZERO : total).add(valor);
        }
    }
}
