package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class ProrrogarVencimentoItauRequest extends UniRestRequest {
}
