/*
 * Reply to the removal request. It adds no fields to UniRestResponse.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class RemoveDevolvidosIMendesResponse extends UniRestResponse {
}
