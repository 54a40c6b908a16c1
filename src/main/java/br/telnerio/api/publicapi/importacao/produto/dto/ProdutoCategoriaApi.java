/*
 * Code and name of one e-commerce category linked to a product, used both as the main category and
 * in the list of others.
 */
package br.telnerio.api.publicapi.importacao.produto.dto;

/** Categoria do e-commerce a que o produto pertence. */
public class ProdutoCategoriaApi {

    private String codigo;
    private String nome;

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
}
