package br.telnerio.commons.modulo.vendas.relatorio;

public class RegistroAgrupamentoProdutoAuxRelatorio {

    private String codigo;
    private String descricao;
    private String produtos;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getProdutos() {
        return produtos;
    }
}
