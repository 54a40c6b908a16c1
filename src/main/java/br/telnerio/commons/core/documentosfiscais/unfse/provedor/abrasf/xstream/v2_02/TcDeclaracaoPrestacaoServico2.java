/*
 * Wraps the declaration info. It has both a getter and a setter, so the same object can be built
 * for writing and read back after XStream fills it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

public class TcDeclaracaoPrestacaoServico2 {

    private TcInfDeclaracaoPrestacaoServico2 InfDeclaracaoPrestacaoServico;

    public TcInfDeclaracaoPrestacaoServico2 getInfDeclaracaoPrestacaoServico() {
        return InfDeclaracaoPrestacaoServico;
    }

    public void setInfDeclaracaoPrestacaoServico(TcInfDeclaracaoPrestacaoServico2 value) {
        this.InfDeclaracaoPrestacaoServico = value;
    }
}
