/*
 * Groups the analysis-report details of one hierarchy entry, indexed by product code in a
 * LinkedHashMap, so lookups are direct and listing keeps the insertion order. A second addDetalhe
 * with the same code replaces the earlier detail but keeps its original position.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistroMestreAuxRelAnaliseVendas {

    private Long idHierarquia;
    private String nomeHierarquia;
    private final Map<String, RegistroDetalheAuxRelAnaliseVendas> detalhes = new LinkedHashMap<>();

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    /** Detalhes (produtos) do grupo, na ordem em que entraram. */
    public List<RegistroDetalheAuxRelAnaliseVendas> getBuscaListaDetalhes() {
        // Returns a copy, so sorting or changing the list leaves the map untouched. The detail
        // objects themselves are shared.
        return new ArrayList<>(detalhes.values());
    }

    /** Detalhe do produto pelo codigo; null quando o produto ainda nao entrou no grupo. */
    public RegistroDetalheAuxRelAnaliseVendas getDetalhe(String codigoProduto) {
        return detalhes.get(codigoProduto);
    }

    public void addDetalhe(String codigoProduto, RegistroDetalheAuxRelAnaliseVendas detalhe) {
        detalhes.put(codigoProduto, detalhe);
    }
}
