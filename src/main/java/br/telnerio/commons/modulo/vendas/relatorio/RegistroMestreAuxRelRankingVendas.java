/*
 * Groups the ranking-report details of one hierarchy or client entry, indexed by a key the caller
 * chooses, in insertion order. It returns them sorted for printing. Each sort works on a fresh
 * copy, so the stored order never changes, and every call recomputes the sort keys, including each
 * margin.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistroMestreAuxRelRankingVendas {

    private String codigoHierarquia;
    private String nomeHierarquia;
    private String nomeCliente;
    private Long idHierarquia;
    private Long idCliente;

    public String getCodigoHierarquia() {
        return codigoHierarquia;
    }

    public void setCodigoHierarquia(String codigoHierarquia) {
        this.codigoHierarquia = codigoHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long idCliente) {
        this.idCliente = idCliente;
    }


    private final Map<String, RegistroDetalheAuxRelRankingVendas> detalhes = new LinkedHashMap<>();

    public void addDetalhe(String chave, RegistroDetalheAuxRelRankingVendas detalhe) {
        // Adding the same key twice replaces the detail but keeps the position of the first
        // insertion.
        detalhes.put(chave, detalhe);
    }

    public RegistroDetalheAuxRelRankingVendas getDetalhe(String chave) {
        return detalhes.get(chave);
    }

    /** Detalhes na ordem escolhida: por produto (nome) ou, do maior para o menor, por margem de lucro, quantidade ou valor. */
    public List<RegistroDetalheAuxRelRankingVendas> getDetalhesOrdenadoPor(RankingVendasLucratividadeOrdem ordem, ModoCalculoPreco modoCalculoPreco) {
        List<RegistroDetalheAuxRelRankingVendas> lista = new ArrayList<>(detalhes.values());
        // Nulls sort first in ascending order, so after reversed() a null quantity or value ends
        // up last.
        Comparator<BigDecimal> valores = Comparator.nullsFirst(Comparator.naturalOrder());
        // A null ordem falls back to the product-name order. Null names come first.
        if (ordem == null || ordem == RankingVendasLucratividadeOrdem.PRODUTO) {
            lista.sort(Comparator.comparing(RegistroDetalheAuxRelRankingVendas::getNomeProduto, Comparator.nullsFirst(Comparator.naturalOrder())));
        } else if (ordem == RankingVendasLucratividadeOrdem.PERC_LUCRO) {
            // The margin is recomputed in each comparison using the given mode, so the ranking
            // follows that mode. For example, margins of 50, 20 and 35 come out as 50, 35, 20.
            lista.sort(Comparator.comparing((RegistroDetalheAuxRelRankingVendas d) -> d.getMargemLucro(modoCalculoPreco), valores).reversed());
        } else if (ordem == RankingVendasLucratividadeOrdem.QUANTIDADE) {
            lista.sort(Comparator.comparing(RegistroDetalheAuxRelRankingVendas::getQuantidade, valores).reversed());
        } else {
            // Any other ordem value sorts by the gross valorTotal, highest first.
            lista.sort(Comparator.comparing(RegistroDetalheAuxRelRankingVendas::getValorTotal, valores).reversed());
        }
        return lista;
    }
}
