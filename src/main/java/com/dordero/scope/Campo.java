/*
 * Plain mutable pair; both parts start null and nothing here checks them.
 */
package com.dordero.scope;

/**
 * Campo (nome e valor) de uma parcela devolvida pelo Scope.
 */
public class Campo {

    private String nome;
    private String valor;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    /**
     * Renders as "nome=valor", e.g. "NSU=123"; an unset part prints as "null".
     */
    @Override
    public String toString() {
        return nome + '=' + valor;
    }
}
