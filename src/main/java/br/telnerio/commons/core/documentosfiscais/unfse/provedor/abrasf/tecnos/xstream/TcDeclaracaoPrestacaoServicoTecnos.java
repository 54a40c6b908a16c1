/*
 * Single-child wrapper: XStream writes the information block as an InfDeclaracaoPrestacaoServico
 * element inside this one.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class TcDeclaracaoPrestacaoServicoTecnos {

    private TcInfDeclaracaoPrestacaoServicoTecnos InfDeclaracaoPrestacaoServico;

    public void setInfDeclaracaoPrestacaoServico(TcInfDeclaracaoPrestacaoServicoTecnos value) {
        this.InfDeclaracaoPrestacaoServico = value;
    }
}
