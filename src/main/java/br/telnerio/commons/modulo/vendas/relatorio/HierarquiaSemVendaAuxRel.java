package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.List;

public class HierarquiaSemVendaAuxRel {

    private Long idHierarquia;
    private String nomeHierarquia;
    private List<Object> produtos;

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public List<Object> getProdutos() {
        return produtos;
    }
}
