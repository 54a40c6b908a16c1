/*
 * Holds one group's code and label with a list of its product rows; the group is filled by adding
 * rows to the list that getLista returns.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.ArrayList;
import java.util.List;

/** Grupo (fornecedor, grupo de produto...) do relatorio de estoque para compras, com os produtos dele. */
public class ComprasAgrupamentoAuxRel {

    private final String codigo;
    private final String descricao;
    /**
     * Created empty and never replaced; getLista hands out this same list, so every addition
     * through it changes the group itself.
     */
    private final List<EstoqueComprasAuxRel> lista = new ArrayList<>();

    public ComprasAgrupamentoAuxRel(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<EstoqueComprasAuxRel> getLista() {
        return lista;
    }
}
