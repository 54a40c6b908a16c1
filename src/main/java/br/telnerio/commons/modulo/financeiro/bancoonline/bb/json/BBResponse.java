/*
 * Response type for the BB JSON calls, adding no members to UniRestResponse.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class BBResponse extends UniRestResponse {
}
