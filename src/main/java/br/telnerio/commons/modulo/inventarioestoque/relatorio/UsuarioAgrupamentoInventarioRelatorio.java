package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.util.List;

public class UsuarioAgrupamentoInventarioRelatorio {

    private String codigo;
    private String descricao;
    private List<ContagemUsuario> contagens;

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
