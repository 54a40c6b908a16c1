/*
 * A single-method contract: one raw value goes in and the converted Object comes out.
 */
package br.telnerio.commons.modulo.importacao.conversor;

/** Converte o valor lido de uma coluna da base de origem para o tipo do campo do layout de importacao. */
public interface InterfaceConversor {

    Object converterValor(Object valor);
}
