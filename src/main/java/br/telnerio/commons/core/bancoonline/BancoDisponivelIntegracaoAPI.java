package br.telnerio.commons.core.bancoonline;

public class BancoDisponivelIntegracaoAPI {

    private boolean usaCertificado;
    private boolean usaChaveApi;
    private boolean usaClientCredentials;
    private boolean usaCertificadoDinamico;
    private String carteiraDefault;
    private boolean trataMovimentacaoPorArquivo;
    private boolean usaTokenTemporario;

    public boolean isUsaCertificado() {
        return usaCertificado;
    }

    public void setUsaCertificado(boolean usaCertificado) {
        this.usaCertificado = usaCertificado;
    }

    public boolean isUsaChaveApi() {
        return usaChaveApi;
    }

    public void setUsaChaveApi(boolean usaChaveApi) {
        this.usaChaveApi = usaChaveApi;
    }

    public boolean isUsaClientCredentials() {
        return usaClientCredentials;
    }

    public void setUsaClientCredentials(boolean usaClientCredentials) {
        this.usaClientCredentials = usaClientCredentials;
    }

    public boolean isUsaCertificadoDinamico() {
        return usaCertificadoDinamico;
    }

    public void setUsaCertificadoDinamico(boolean usaCertificadoDinamico) {
        this.usaCertificadoDinamico = usaCertificadoDinamico;
    }

    public String getCarteiraDefault() {
        return carteiraDefault;
    }

    public void setCarteiraDefault(String carteiraDefault) {
        this.carteiraDefault = carteiraDefault;
    }

    public boolean isTrataMovimentacaoPorArquivo() {
        return trataMovimentacaoPorArquivo;
    }

    public void setTrataMovimentacaoPorArquivo(boolean trataMovimentacaoPorArquivo) {
        this.trataMovimentacaoPorArquivo = trataMovimentacaoPorArquivo;
    }

    public boolean isUsaTokenTemporario() {
        return usaTokenTemporario;
    }

    public void setUsaTokenTemporario(boolean usaTokenTemporario) {
        this.usaTokenTemporario = usaTokenTemporario;
    }
}
