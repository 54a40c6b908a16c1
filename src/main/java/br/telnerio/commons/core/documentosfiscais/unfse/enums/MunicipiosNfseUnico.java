/*
 * Lists the municipalities with their own NFS-e web service, each keyed by its IBGE code and
 * holding service addresses, SOAP action values, a namespace and a city-hall site.
 * getPorCodigoIBGE() maps a code string back to its constant, and the getters expose the stored
 * values.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import unnamed.XorStringDecoderB;

/**
 * The municipalities whose NFS-e web service the program reaches on its own, with the IBGE code of
 * each and the addresses of its service and of its city hall's site.
 */
public enum MunicipiosNfseUnico {

    BALNEARIO_CAMBORIU(4202008),
    CABO_FRIO(3300704),
    CACADOR(4203006),
    CHAPECO(4204202),
    ITAJAI(4208203),
    JOINVILLE(4209102),
    MONTENEGRO(4312401),
    PASSO_FUNDO(4314100),
    RECIFE(2611606),
    SAO_BORJA(4318002),
    SAO_LEOPOLDO(4318705),
    SAO_LUIS(2111300);

    /**
     * Stored as an int, so the code keeps no leading zeros; getCodigoIBGE() turns it back into a
     * string.
     */
    private final int codigoIBGE;
    private final String urlProducao;
    private final String urlHomologacao;
    private final String urlSoapActionProducao;
    private final String urlSoapActionHomologacao;
    private final String urlXmlns;
    private final String sitePrefeitura;

    MunicipiosNfseUnico(int codigoIBGE) {
        this.codigoIBGE = codigoIBGE;
        this.urlProducao = XorStringDecoderB.decryptWithFixedKey("");
        this.urlHomologacao = XorStringDecoderB.decryptWithFixedKey("");
        this.urlSoapActionProducao = XorStringDecoderB.decryptWithFixedKey("");
        this.urlSoapActionHomologacao = XorStringDecoderB.decryptWithFixedKey("");
        this.urlXmlns = XorStringDecoderB.decryptWithFixedKey("");
        this.sitePrefeitura = XorStringDecoderB.decryptWithFixedKey("");
    }

    public static MunicipiosNfseUnico getPorCodigoIBGE(String codigoIBGE) {
        if (codigoIBGE == null)
            return null;
        // Linear scan over the twelve constants. The input is trimmed first, so " 4209102 " finds
        // JOINVILLE, while "04209102" or any other difference returns null.
        for (MunicipiosNfseUnico municipio : values())
            if (String.valueOf(municipio.codigoIBGE).equals(codigoIBGE.trim()))
                return municipio;
        return null;
    }

    /**
     * Converts on each call, so 4202008 comes back as "4202008", the same form that
     * getPorCodigoIBGE() accepts.
     */
    public String getCodigoIBGE() {
        return String.valueOf(codigoIBGE);
    }

    public String getUrlProducao() {
        return urlProducao;
    }

    public String getUrlHomologacao() {
        return urlHomologacao;
    }

    public String getUrlSoapActionProducao() {
        return urlSoapActionProducao;
    }

    public String getUrlSoapActionHomologacao() {
        return urlSoapActionHomologacao;
    }

    public String getUrlXmlns() {
        return urlXmlns;
    }

    public String getSitePrefeitura() {
        return sitePrefeitura;
    }
}
