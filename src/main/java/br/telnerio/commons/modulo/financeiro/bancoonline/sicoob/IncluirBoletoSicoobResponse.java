/*
 * Pairs a BoletoSicoob resultado with a list of MensagemSicoob, so one response carries both the
 * returned boleto data and any messages; either may be null when it was not set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BoletoSicoob;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;

import java.util.List;

public class IncluirBoletoSicoobResponse extends UniRestResponse {

    /**
     * The same BoletoSicoob type that is sent as a request is reused here as the returned value.
     */
    private BoletoSicoob resultado;
    private List<MensagemSicoob> mensagens;

    public BoletoSicoob getResultado() {
        return resultado;
    }

    public void setResultado(BoletoSicoob resultado) {
        this.resultado = resultado;
    }

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }
}
