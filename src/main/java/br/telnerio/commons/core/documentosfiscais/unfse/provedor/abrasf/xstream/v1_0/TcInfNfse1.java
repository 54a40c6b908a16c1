/*
 * Holds the NFS-e data returned by the service: number, verification code, originating RPS
 * identification, service, free text, viewing link and the declaration. It has only getters, so
 * its fields are filled by XStream while a response is read.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.Servico;

public class TcInfNfse1 {

    private String CodigoVerificacao;
    private TcIdentificacaoRps1 IdentificacaoRps;
    private String Numero;
    /**
     * Uses the shared Servico type rather than a v1_0 class, so the XML under this element must
     * match that type's fields.
     */
    private Servico Servico;
    private String OutrasInformacoes;
    private String LinkVisualizacaoNfse;
    private TcDeclaracaoPrestacaoServico1 DeclaracaoPrestacaoServico;

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public TcIdentificacaoRps1 getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public String getNumero() {
        return Numero;
    }

    public Servico getServico() {
        return Servico;
    }

    public String getOutrasInformacoes() {
        return OutrasInformacoes;
    }

    public String getLinkVisualizacaoNfse() {
        return LinkVisualizacaoNfse;
    }

    public TcDeclaracaoPrestacaoServico1 getDeclaracaoPrestacaoServico() {
        return DeclaracaoPrestacaoServico;
    }
}
