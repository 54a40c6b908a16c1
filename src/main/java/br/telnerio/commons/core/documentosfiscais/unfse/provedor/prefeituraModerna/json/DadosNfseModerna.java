/*
 * Note data as returned by Prefeitura Moderna. It has only getters, so its fields are filled from
 * outside and read by callers.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

public class DadosNfseModerna {

    /**
     * A Long, so a missing situation reads as null rather than 0.
     */
    private Long situacaoNfse;
    private String numeroNfse;
    private String linkNfse;
    private String codigoValidacao;
    private String numero;
    private String mensagem;
    /**
     * Kept as the string received; this class does not unpack it.
     */
    private String xmlCompactado;

    public Long getSituacaoNfse() {
        return situacaoNfse;
    }

    public String getNumeroNfse() {
        return numeroNfse;
    }

    public String getLinkNfse() {
        return linkNfse;
    }

    public String getCodigoValidacao() {
        return codigoValidacao;
    }

    public String getNumero() {
        return numero;
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getXmlCompactado() {
        return xmlCompactado;
    }
}
