/*
 * Carries the outcome of one scale operation. The static factories build error and cancellation
 * results, and the extractor or the caller fills a normal reading through setters. LogBalanca
 * reads the flags in a fixed precedence, so a maintainer adding a flag must also place it there.
 * The weight is never null, because both the initializer and setPeso fall back to zero.
 */
package br.telnerio.commons.core.periferico.balanca.deluxe;

import java.math.BigDecimal;

/**
 * Resultado de uma operação com a balança: o peso lido (ou zero), se estava instável, se o quadro recebido não
 * seguia o protocolo, se a leitura foi cancelada ou falhou (com a mensagem e o código de erro do sistema).
 */
public class RetornoBalanca {

    /**
     * Zero until set, so error and cancellation results report a weight of zero.
     */
    private BigDecimal peso = BigDecimal.ZERO;
    private String strPeso;
    private String protocolo;
    private boolean instavel;
    private boolean protocoloInvalido;
    private boolean cancelado;
    private boolean erro;
    private String mensagemErro;
    /**
     * Stays 0 for results built by the factories with code 0, which LogBalanca then leaves out of
     * the line.
     */
    private int codigoErroWindows;
    private String mensagemErroWindows;

    /**
     * Only erro, the two messages and the code are set; peso stays zero and the other flags false.
     */
    public static RetornoBalanca erro(String mensagem, int codigoErro, String mensagemErroSistema) {
        final RetornoBalanca retorno = new RetornoBalanca();
        retorno.erro = true;
        retorno.mensagemErro = mensagem;
        retorno.codigoErroWindows = codigoErro;
        retorno.mensagemErroWindows = mensagemErroSistema;
        return retorno;
    }

    /**
     * Only the cancelado flag is set; nothing else is filled in.
     */
    public static RetornoBalanca cancelado() {
        final RetornoBalanca retorno = new RetornoBalanca();
        retorno.cancelado = true;
        return retorno;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        // Null becomes zero, keeping getPeso free of null.
        this.peso = peso == null ? BigDecimal.ZERO : peso;
    }

    /** O peso como veio no quadro. */
    public String getStrPeso() {
        return strPeso;
    }

    public void setStrPeso(String strPeso) {
        this.strPeso = strPeso;
    }

    /** O quadro recebido da balança. */
    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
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

    public boolean isErro() {
        return erro;
    }

    public void setErro(boolean erro) {
        this.erro = erro;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    public int getCodigoErroWindows() {
        return codigoErroWindows;
    }

    public void setCodigoErroWindows(int codigoErroWindows) {
        this.codigoErroWindows = codigoErroWindows;
    }

    public String getMensagemErroWindows() {
        return mensagemErroWindows;
    }

    public void setMensagemErroWindows(String mensagemErroWindows) {
        this.mensagemErroWindows = mensagemErroWindows;
    }
}
