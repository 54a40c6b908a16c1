/*
 * Gateway that sends one text to one or many mobile numbers and reports with a boolean whether the
 * message was accepted.
 */
package br.telnerio.commons.modulo.c3po.sms.provedor;

import java.util.List;

/**
 * Provedor (gateway) de envio de SMS; devolve se o provedor aceitou a mensagem.
 */
public interface IProvedorSMS {

	boolean enviar(String mensagem, String numeroCelular);

	boolean enviar(String mensagem, List<String> numerosCelular);
}
