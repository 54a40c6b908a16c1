package br.telnerio.commons.core.SAT;

/**
 * Documento do CF-e (raiz do XML do SAT): as informações do cupom.
 */
public class CfeXML {

    private InformacaoCFE informacao;

    public CfeXML() {
    }

    public CfeXML(InformacaoCFE informacao) {
        this.informacao = informacao;
    }

    public InformacaoCFE getInformacao() {
        return informacao;
    }

    public void setInformacao(InformacaoCFE informacao) {
        this.informacao = informacao;
    }
}
