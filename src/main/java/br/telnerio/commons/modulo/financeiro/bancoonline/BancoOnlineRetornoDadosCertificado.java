/*
 * Carries the certificate material exchanged with a bank: the CSR that was sent, the certificate
 * and client secret returned, the key pair as strings and p12 content as raw bytes. Every field is
 * mutable and starts null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

/**
 * Certificado e chaves devolvidos pelo banco após o envio do CSR.
 */
public class BancoOnlineRetornoDadosCertificado {

    private String arquivoCSR;
    private String certificado;
    private String clientSecret;
    /**
     * KeyPairBancoOnline writes keys as Base64 text and its two-argument constructor reads that
     * form, so these strings must be in that form if they are passed to it.
     */
    private String chavePublica;
    private String chavePrivada;
    /**
     * The array is stored and returned by reference, so changing the bytes outside this object
     * changes what it holds.
     */
    private byte[] p12Bytes;

    public String getArquivoCSR() {
        return arquivoCSR;
    }

    public void setArquivoCSR(String arquivoCSR) {
        this.arquivoCSR = arquivoCSR;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getChavePublica() {
        return chavePublica;
    }

    public void setChavePublica(String chavePublica) {
        this.chavePublica = chavePublica;
    }

    public String getChavePrivada() {
        return chavePrivada;
    }

    public void setChavePrivada(String chavePrivada) {
        this.chavePrivada = chavePrivada;
    }

    public byte[] getP12Bytes() {
        return p12Bytes;
    }

    public void setP12Bytes(byte[] p12Bytes) {
        this.p12Bytes = p12Bytes;
    }
}
