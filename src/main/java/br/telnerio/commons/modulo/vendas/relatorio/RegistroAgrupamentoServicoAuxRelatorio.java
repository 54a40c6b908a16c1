package br.telnerio.commons.modulo.vendas.relatorio;

public class RegistroAgrupamentoServicoAuxRelatorio {

    private String descricao;
    private String codigo;
    private String servicos;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getServicos() {
        return servicos;
    }
}
