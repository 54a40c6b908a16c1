package br.telnerio.commons.modulo.vendas.relatorio;

public class RankingVendasLucratividadeGrupoProduto {

    private String nomeHierarquia;

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }
}
