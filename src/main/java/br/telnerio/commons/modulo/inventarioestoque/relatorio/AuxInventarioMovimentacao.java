/*
 * Header and rows of an inventory count report: branch, location, inventory code, number of count
 * rounds, title, user, and the AuxContagemItem rows keyed by their string key.
 * ajustaContagensSemProduto needs numeroContagens set and the rows filled first. It then pads each
 * row to one entry per round and sorts those entries.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import java.util.List;

public class AuxInventarioMovimentacao {

    private String filial;
    private String local;
    private String codigoInventario;
    private int numeroContagens;
    private String titulo;
    private String usuario;
    /**
     * Final and handed out by its getter, so callers fill it in place; LinkedHashMap keeps the
     * order in which keys were first put.
     */
    private final Map<String, AuxContagemItem> mapProduto = new LinkedHashMap<>();

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getCodigoInventario() {
        return codigoInventario;
    }

    public void setCodigoInventario(String codigoInventario) {
        this.codigoInventario = codigoInventario;
    }

    public int getNumeroContagens() {
        return numeroContagens;
    }

    public void setNumeroContagens(int numeroContagens) {
        this.numeroContagens = numeroContagens;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Map<String, AuxContagemItem> getMapProduto() {
        return mapProduto;
    }

    /** Completa com quantidade zero as contagens em que o item nao foi contado, deixando todas em ordem. */
    public void ajustaContagensSemProduto() {
        for (AuxContagemItem item : mapProduto.values()) {
            // Rounds run from 1 to numeroContagens; with 0 nothing is added, but each list is
            // still sorted.
            for (int contagem = 1; contagem <= numeroContagens; contagem++) {
                final int numero = contagem;
                // A match is by round number, and the null check comes before the unboxing
                // comparison.
                boolean existe = item.getListaContagem().stream().anyMatch(c -> c.getContagem() != null && c.getContagem() == numero);
                // Example: with 3 rounds, an item counted only in rounds 1 and 3 gets a zero entry
                // for round 2.
                if (!existe) {
                    AuxProdutoContagem zero = new AuxProdutoContagem();
                    zero.setContagem(numero);
                    zero.setQuantidade(BigDecimal.ZERO);
                    item.addProdutoContagem(zero);
                }
            }
            // AuxProdutoContagem.compareTo puts the padded entries back in round order.
            Collections.sort(item.getListaContagem());
        }
    }
}
