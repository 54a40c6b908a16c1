/*
 * Extends the base integration record with the code and name of a product that was not found and
 * the code of the product given as the solution, all strings and null until set; the shared fields
 * come from the parent class.
 */
package br.telnerio.commons.domain.pojo;

public class CriticaIntegracaoEvlarixProdutoInexistente extends CriticaIntegracaoEvlarix {

    private static final long serialVersionUID = 1L;

    private String codigoProdutoInexistente;
    private String nomeProdutoInexistente;
    private String codigoProdutoSolucao;

    public String getCodigoProdutoInexistente() {
        return codigoProdutoInexistente;
    }

    public void setCodigoProdutoInexistente(String valor) {
        codigoProdutoInexistente = valor;
    }

    public String getNomeProdutoInexistente() {
        return nomeProdutoInexistente;
    }

    public void setNomeProdutoInexistente(String valor) {
        nomeProdutoInexistente = valor;
    }

    public String getCodigoProdutoSolucao() {
        return codigoProdutoSolucao;
    }

    public void setCodigoProdutoSolucao(String valor) {
        codigoProdutoSolucao = valor;
    }
}
