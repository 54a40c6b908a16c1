/*
 * Lot query response: repeated Mensagens elements are collected as Strings and repeated
 * NotasFiscais elements as NfseRpsEeL objects. Neither list has a wrapping element, and an absent
 * list stays null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ConsultarLoteRespostaEeL {

    @XStreamImplicit(itemFieldName = "Mensagens")
    private List<String> Mensagens;
    @XStreamImplicit(itemFieldName = "NotasFiscais")
    private List<NfseRpsEeL> NotasFiscais;

    public List<String> getMensagens() {
        return Mensagens;
    }

    public List<NfseRpsEeL> getNotasFiscais() {
        return NotasFiscais;
    }
}
