/*
 * Declares the class StatusTransmissao, which has no fields or methods.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

public class StatusTransmissao {
}
