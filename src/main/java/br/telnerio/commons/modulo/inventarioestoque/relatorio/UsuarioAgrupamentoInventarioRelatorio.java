/*
 * Groups a user's ContagemUsuario lines under a code and description fixed at construction.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.util.ArrayList;
import java.util.List;

public class UsuarioAgrupamentoInventarioRelatorio {

    private String codigo;
    private String descricao;
    /**
     * Starts empty and has no setter; lines are added through the list that getContagens returns.
     */
    private List<ContagemUsuario> contagens = new ArrayList<>();

    public UsuarioAgrupamentoInventarioRelatorio(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<ContagemUsuario> getContagens() {
        return contagens;
    }
}
