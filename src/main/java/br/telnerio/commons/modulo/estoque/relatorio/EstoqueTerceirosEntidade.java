/*
 * Mutable holder for one third party in the third-party stock report: its name, its code and the
 * products tied to it. The product list starts empty and is never replaced, so callers add to
 * getProdutos directly.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.ArrayList;
import java.util.List;

public class EstoqueTerceirosEntidade {

    private String nome;
    private String codigo;
    private List<EstoqueTerceirosProduto> produtos = new ArrayList<>();

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public List<EstoqueTerceirosProduto> getProdutos() {
        return produtos;
    }
}
