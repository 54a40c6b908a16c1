/*
 * This declaration is used in both directions: GerarNfseEnvio writes it as "Rps", and TcInfNfse
 * reads it back as DeclaracaoPrestacaoServico. Only InfDeclaracaoPrestacaoServico has a setter, so
 * on output IdentificacaoRps and Rps stay null and are omitted. Those two can only be filled by
 * XStream when reading.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;

public class TcDeclaracaoPrestacaoServicoGoiania {

    private TcInfDeclaracaoPrestacaoServico2 InfDeclaracaoPrestacaoServico;
    private TcIdentificacaoRps IdentificacaoRps;
    private TcInfRpsGoiania Rps;

    public TcInfDeclaracaoPrestacaoServico2 getInfDeclaracaoPrestacaoServico() {
        return InfDeclaracaoPrestacaoServico;
    }

    public void setInfDeclaracaoPrestacaoServico(TcInfDeclaracaoPrestacaoServico2 value) {
        this.InfDeclaracaoPrestacaoServico = value;
    }

    public TcIdentificacaoRps getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public TcInfRpsGoiania getRps() {
        return Rps;
    }
}
