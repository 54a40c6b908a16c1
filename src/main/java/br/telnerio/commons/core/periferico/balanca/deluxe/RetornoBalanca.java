package br.telnerio.commons.core.periferico.balanca.deluxe;

import java.math.BigDecimal;

public class RetornoBalanca {

    private boolean erro;
    private BigDecimal peso;
    private boolean instavel;
    private boolean protocoloInvalido;
    private boolean cancelado;
    private String mensagemErro;
    private String codigoErroWindows;
    private String mensagemErroWindows;
    private String protocolo;
    private BigDecimal strPeso;

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public boolean isInstavel() {
        return instavel;
    }

    public void setInstavel(boolean instavel) {
        this.instavel = instavel;
    }

    public boolean isProtocoloInvalido() {
        return protocoloInvalido;
    }

    public void setProtocoloInvalido(boolean protocoloInvalido) {
        this.protocoloInvalido = protocoloInvalido;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    public String getCodigoErroWindows() {
        return codigoErroWindows;
    }

    public void setCodigoErroWindows(String codigoErroWindows) {
        this.codigoErroWindows = codigoErroWindows;
    }

    public String getMensagemErroWindows() {
        return mensagemErroWindows;
    }

    public void setMensagemErroWindows(String mensagemErroWindows) {
        this.mensagemErroWindows = mensagemErroWindows;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public BigDecimal getStrPeso() {
        return strPeso;
    }

    public void setStrPeso(BigDecimal strPeso) {
        this.strPeso = strPeso;
    }
}
