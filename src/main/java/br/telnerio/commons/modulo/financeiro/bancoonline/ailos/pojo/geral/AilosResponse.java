package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.geral;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class AilosResponse extends UniRestResponse {
}
