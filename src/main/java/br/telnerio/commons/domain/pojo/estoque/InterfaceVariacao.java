/*
 * Exposes a grid variation number and its whole-number quantity, both read and written as boxed
 * Integers that can be null.
 */
package br.telnerio.commons.domain.pojo.estoque;

/**
 * Quantidade de uma variacao da grade (indice = (linha - 1) * 100 + coluna).
 */
public interface InterfaceVariacao {

    Integer getValor();

    void setValor(Integer valor);

    Integer getVariacao();

    void setVariacao(Integer variacao);
}
