/*
 * A batch-level returned message: its code and text plus the TcIdentificacaoRps of the RPS it
 * refers to, all read-only after parsing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

public class TcMensagemRetornoLote {

    private String Mensagem;
    private TcIdentificacaoRps IdentificacaoRps;
    private String Codigo;

    public String getMensagem() {
        return Mensagem;
    }

    public TcIdentificacaoRps getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public String getCodigo() {
        return Codigo;
    }
}
