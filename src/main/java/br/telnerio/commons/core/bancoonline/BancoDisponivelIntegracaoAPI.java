/*
 * Lists the banks whose billing integration runs through an API. Each constant fixes a
 * compensation code, a default wallet and six capability flags, and callers read them through the
 * getters. The constructor takes its arguments in the order given by the comment above the
 * constants, so a new bank must pass them in that same order. getId turns the numeric code into
 * three-digit text, and getCarteiraDefault turns a zero wallet into null.
 */
package br.telnerio.commons.core.bancoonline;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Bancos com integração de cobrança por API, identificados pelo código de compensação do banco.
 */
public enum BancoDisponivelIntegracaoAPI implements AbstractEnum<String> {

    // código, carteira padrão, certificado, chave API, client credentials, certificado dinâmico, movimentação por arquivo, token temporário
    BANCO_DO_BRASIL(1, 17, false, true, true, false, false, false),
    ITAU(341, 109, false, true, false, true, false, true),
    SICOOB(756, 1, true, true, false, false, true, false),
    AILOS(85, 1, true, true, false, false, true, true),
    ASAAS(461, 0, false, true, false, false, false, false);

    /**
     * Set once per constant by the constructor and never changed, so each bank's configuration is
     * fixed for the life of the program.
     */
    private final int codigo;
    private final int carteiraDefault;
    private final boolean usaCertificado;
    private final boolean usaChaveApi;
    private final boolean usaClientCredentials;
    private final boolean usaCertificadoDinamico;
    private final boolean trataMovimentacaoPorArquivo;
    private final boolean usaTokenTemporario;

    BancoDisponivelIntegracaoAPI(int codigo, int carteiraDefault, boolean usaCertificado, boolean usaChaveApi,
            boolean usaClientCredentials, boolean usaCertificadoDinamico, boolean trataMovimentacaoPorArquivo,
            boolean usaTokenTemporario) {
        this.codigo = codigo;
        this.carteiraDefault = carteiraDefault;
        this.usaCertificado = usaCertificado;
        this.usaChaveApi = usaChaveApi;
        this.usaClientCredentials = usaClientCredentials;
        this.usaCertificadoDinamico = usaCertificadoDinamico;
        this.trataMovimentacaoPorArquivo = trataMovimentacaoPorArquivo;
        this.usaTokenTemporario = usaTokenTemporario;
    }

    /** Código de compensação com três dígitos, como gravado no cadastro de bancos. */
    @Override
    public String getId() {
        // Adding 1000 and dropping the first digit zero-pads codes below 1000: 1 becomes "1001"
        // and then "001", 85 becomes "085", and 341 stays "341".
        return Integer.toString(1000 + codigo).substring(1);
    }

    @Override
    public String getDescricao() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    public String getCarteiraDefault() {
        // A wallet of zero means no default: ASAAS, built with 0, returns null, while
        // BANCO_DO_BRASIL returns "17".
        return carteiraDefault > 0 ? String.valueOf(carteiraDefault) : null;
    }

    public boolean isUsaCertificado() {
        return usaCertificado;
    }

    public boolean isUsaChaveApi() {
        return usaChaveApi;
    }

    public boolean isUsaClientCredentials() {
        return usaClientCredentials;
    }

    public boolean isUsaCertificadoDinamico() {
        return usaCertificadoDinamico;
    }

    public boolean isTrataMovimentacaoPorArquivo() {
        return trataMovimentacaoPorArquivo;
    }

    public boolean isUsaTokenTemporario() {
        return usaTokenTemporario;
    }
}
