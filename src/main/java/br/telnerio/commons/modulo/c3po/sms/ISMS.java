/*
 * EnumSMS constants implement this, and their getMensagem builds the text anew on every call.
 */
package br.telnerio.commons.modulo.c3po.sms;

/**
 * Mensagem SMS que o usuário pode assinar: o nome mostrado na tela e o texto montado na hora do envio.
 */
public interface ISMS {

	String getNome();

	String getMensagem();
}
