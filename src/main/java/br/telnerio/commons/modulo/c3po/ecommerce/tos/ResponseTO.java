/*
 * Reply of the ecommerce service: a ResponseStatus plus an untyped Retorno that callers must cast
 * or convert.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.ResponseStatus;

/**
 * Resposta do serviço do ecommerce; Retorno traz o objeto (ou a lista) pedido ou a mensagem de erro.
 */
public class ResponseTO {

	public ResponseStatus Status;
	public Object Retorno;
}
