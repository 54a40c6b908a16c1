package br.telnerio.commons.modulo.cadastros.relatorio;

import java.util.List;

public class RCliente {

    private String codigo;
    private String nome;
    private List<Object> operacoes;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public List<Object> getOperacoes() {
        return operacoes;
    }
}
