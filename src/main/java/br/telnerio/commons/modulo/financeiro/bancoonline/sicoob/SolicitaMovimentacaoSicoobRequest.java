package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class SolicitaMovimentacaoSicoobRequest extends UniRestRequest {
}
