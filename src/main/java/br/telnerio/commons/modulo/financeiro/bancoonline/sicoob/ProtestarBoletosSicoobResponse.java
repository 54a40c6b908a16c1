/*
 * Extends UniRestResponse with only a list of MensagemSicoob, stored and returned by reference;
 * when no list was set, the getter returns null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;

import java.util.List;

public class ProtestarBoletosSicoobResponse extends UniRestResponse {

    private List<MensagemSicoob> mensagens;

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }
}
