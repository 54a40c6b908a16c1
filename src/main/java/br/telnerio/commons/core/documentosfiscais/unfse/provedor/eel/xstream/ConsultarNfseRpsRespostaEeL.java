/*
 * Response to a query by RPS: repeated Mensagens elements are gathered as Strings and the note
 * arrives in NfeRpsNotaFiscal; each is null when absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class ConsultarNfseRpsRespostaEeL {

    @XStreamImplicit(itemFieldName = "Mensagens")
    private List<String> Mensagens;
    private NfeRpsNotaFiscalEeL NfeRpsNotaFiscal;

    public List<String> getMensagens() {
        return Mensagens;
    }

    public NfeRpsNotaFiscalEeL getNfeRpsNotaFiscal() {
        return NfeRpsNotaFiscal;
    }
}
