/*
 * Result of an Ailos boleto query. It inherits the user message and the possuiErro check from
 * AilosResponse and carries the boleto, typed as BoletoAilosRequest.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto;

import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.geral.AilosResponse;

public class ConsultaBoletoAilosResponse extends AilosResponse {

    private BoletoAilosRequest boleto;

    public BoletoAilosRequest getBoleto() {
        return boleto;
    }

    public void setBoleto(BoletoAilosRequest boleto) {
        this.boleto = boleto;
    }
}
