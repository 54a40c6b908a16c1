/*
 * Read-only holder for a person's code, name, phone, mobile and birth date. Values are set once in
 * the constructor, and the class has no setters.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import java.time.LocalDate;

public class REntidade {

    private LocalDate nascimento;
    private String nome;
    private String codigo;
    private String telefone;
    private String celular;

    /**
     * The constructor arguments run code, name, phone, mobile, birth date, which is not the order
     * the fields are declared in.
     */
    public REntidade(String codigo, String nome, String telefone, String celular, LocalDate nascimento) {
        this.codigo = codigo;
        this.nome = nome;
        this.telefone = telefone;
        this.celular = celular;
        this.nascimento = nascimento;
    }

    public LocalDate getNascimento() {
        return nascimento;
    }

    public String getNome() {
        return nome;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getCelular() {
        return celular;
    }
}
