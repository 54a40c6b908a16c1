package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.List;

public class ComprasAgrupamentoAuxRel {

    private String codigo;
    private String descricao;
    private List<Object> lista;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<Object> getLista() {
        return lista;
    }
}
