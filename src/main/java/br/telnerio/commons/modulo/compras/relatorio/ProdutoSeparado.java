/*
 * Accumulates what a single product needs for separation: lot, available quantity, quantity to
 * deduct, and a map of its inputs by Long key. Separated amounts are summed into
 * quantidadeSeparada, and getQuantidadeSeparar reports that sum.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.domain.pojo.Produto;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProdutoSeparado {

    private Produto produto;
    private String lote = "";
    private BigDecimal quantidadeSeparar;
    private BigDecimal quantidadeDisponivel;
    private BigDecimal quantidadeDescontar;
    /**
     * The map is returned directly by getMapInsumo, so callers add inputs to it in place.
     * Insertion order is kept.
     */
    private Map<Long, ProdutoInsumoSeparado> mapInsumo = new LinkedHashMap<>();
    /**
     * Starts at zero, so getQuantidadeSeparar returns zero rather than null before any call to
     * addQuantidadeSeparada.
     */
    private BigDecimal quantidadeSeparada = BigDecimal.ZERO;

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    /** Quantidade a separar: a soma das quantidades lancadas em addQuantidadeSeparada. */
    public BigDecimal getQuantidadeSeparar() {
        // The quantidadeSeparar field is overwritten with the running sum on each read. Its own
        // value is never used before this getter runs.
        quantidadeSeparar = quantidadeSeparada;
        return quantidadeSeparar;
    }

    public BigDecimal getQuantidadeDisponivel() {
        return quantidadeDisponivel;
    }

    public void setQuantidadeDisponivel(BigDecimal quantidadeDisponivel) {
        this.quantidadeDisponivel = quantidadeDisponivel;
    }

    public BigDecimal getQuantidadeDescontar() {
        return quantidadeDescontar;
    }

    public Map<Long, ProdutoInsumoSeparado> getMapInsumo() {
        return mapInsumo;
    }

    /**
     * A null argument is ignored. The field stays null until the first non-null amount, and then
     * sums, for example null, 3 then 2 gives 5.
     */
    public void addQuantidadeDescontar(BigDecimal valor) {
        if (valor != null) {
            quantidadeDescontar = (quantidadeDescontar == null ? BigDecimal.ZERO : quantidadeDescontar).add(valor);
        }
    }

    /**
     * A null argument leaves the sum unchanged. Because the field starts at zero, the null check
     * here is only reached if the field was somehow set to null.
     */
    public void addQuantidadeSeparada(BigDecimal valor) {
        if (valor != null) {
            quantidadeSeparada = (quantidadeSeparada == null ? BigDecimal.ZERO : quantidadeSeparada).add(valor);
        }
    }

    public BigDecimal getQuantidadeSeparada() {
        return quantidadeSeparada;
    }
}
