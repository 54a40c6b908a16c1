package br.telnerio.commons.core.logtracker.retorno;

public class ExternalOAuth2Token {

    private String parametro6;
    private String parametro5;
    private String parametro4;
    private int parametro2;
    private String accessToken;
    private String refreshToken;

    public ExternalOAuth2Token() {
    }

    public ExternalOAuth2Token(String valor1, int valor2, String valor3, String valor4, String valor5, String valor6) {
        this.accessToken = valor1;
        this.parametro2 = valor2;
        this.refreshToken = valor3;
        this.parametro4 = valor4;
        this.parametro5 = valor5;
        this.parametro6 = valor6;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getParametro2() {
        return parametro2;
    }

    public String getParametro4() {
        return parametro4;
    }

    public String getParametro5() {
        return parametro5;
    }

    public String getParametro6() {
        return parametro6;
    }
}
