/*
 * Response type for the supplier load call; it adds nothing to UniRestResponse.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class CargaFornecedoresESSResponse extends UniRestResponse {
}
