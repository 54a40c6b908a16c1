package br.telnerio.commons.core.SAT;

/**
 * Documento do CF-e de cancelamento (raiz do XML devolvido pelo SAT): as informações do cancelamento.
 */
public class CfeCancXML {

    private InformacaoCFECanc informacao;

    public InformacaoCFECanc getInformacao() {
        return informacao;
    }

    public void setInformacao(InformacaoCFECanc informacao) {
        this.informacao = informacao;
    }
}
