package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

/**
 * CT-e transportado no MDF-e (grupo infCTe): a chave, a segunda chave (código de barras da contingência) e, na prestação parcial, as chaves das NF-e entregues.
 */
public class CteMDFE {

    private String chaveAcesso;
    private String segundaChaveAcesso;
    private boolean prestacaoParcial;
    private String[] chavesNFePrestacaoParcial;

    public CteMDFE() {
    }

    public CteMDFE(String chaveAcesso, boolean prestacaoParcial, String[] chavesNFePrestacaoParcial) {
        this.chaveAcesso = chaveAcesso;
        this.prestacaoParcial = prestacaoParcial;
        this.chavesNFePrestacaoParcial = chavesNFePrestacaoParcial;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getSegundaChaveAcesso() {
        return segundaChaveAcesso;
    }

    public void setSegundaChaveAcesso(String segundaChaveAcesso) {
        this.segundaChaveAcesso = segundaChaveAcesso;
    }

    public boolean isPrestacaoParcial() {
        return prestacaoParcial;
    }

    public void setPrestacaoParcial(boolean prestacaoParcial) {
        this.prestacaoParcial = prestacaoParcial;
    }

    public String[] getChavesNFePrestacaoParcial() {
        return chavesNFePrestacaoParcial;
    }

    public void setChavesNFePrestacaoParcial(String[] chavesNFePrestacaoParcial) {
        this.chavesNFePrestacaoParcial = chavesNFePrestacaoParcial;
    }
}
