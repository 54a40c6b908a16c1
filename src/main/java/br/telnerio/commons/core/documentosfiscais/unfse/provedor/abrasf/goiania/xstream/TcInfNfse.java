/*
 * Read-only body of an issued Goiania NFS-e: the declaration echoed back plus the number,
 * verification code and link. XStream fills each from a child named like the field, and any
 * missing one reads as null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

public class TcInfNfse {

    private TcDeclaracaoPrestacaoServicoGoiania DeclaracaoPrestacaoServico;
    private String Numero;
    private String CodigoVerificacao;
    private String LinkNota;

    public TcDeclaracaoPrestacaoServicoGoiania getDeclaracaoPrestacaoServico() {
        return DeclaracaoPrestacaoServico;
    }

    public String getNumero() {
        return Numero;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public String getLinkNota() {
        return LinkNota;
    }
}
