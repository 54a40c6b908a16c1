/*
 * One returned message with its code, text and suggested correction, read-only after parsing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcMensagemRetorno {

    private String Mensagem;
    private String Correcao;
    private String Codigo;
    /**
     * Implicit list, so MensagemRetorno children nested inside this message are parsed recursively
     * into more TcMensagemRetorno items. Without nested children the field stays null.
     */
    @XStreamImplicit(itemFieldName = "MensagemRetorno")
    private List<TcMensagemRetorno> MensagemRetorno;

    public String getMensagem() {
        return Mensagem;
    }

    public String getCorrecao() {
        return Correcao;
    }

    public String getCodigo() {
        return Codigo;
    }

    public List<TcMensagemRetorno> getMensagemRetorno() {
        return MensagemRetorno;
    }
}
