/*
 * Result of an online-quotation call: a success flag, an error or success message and the returned
 * price-takings. sucesso starts false, and the messages and list start null.
 */
package br.telnerio.commons.core.logtracker.cotacaoonline;

import java.util.List;

public class CotacaoOnlineResponse {

    private boolean sucesso;
    private String mensagemErro;
    /**
     * Unlike CotacaoOnlineDTO.tomadasPrecos, this list is not pre-created, so readers must handle
     * null.
     */
    private List<CotacaoOnlineTomadaPrecoDTO> tomadaPrecos;
    private String mensagemSucesso;

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    public List<CotacaoOnlineTomadaPrecoDTO> getTomadaPrecos() {
        return tomadaPrecos;
    }

    public void setTomadaPrecos(List<CotacaoOnlineTomadaPrecoDTO> tomadaPrecos) {
        this.tomadaPrecos = tomadaPrecos;
    }

    public String getMensagemSucesso() {
        return mensagemSucesso;
    }

    public void setMensagemSucesso(String mensagemSucesso) {
        this.mensagemSucesso = mensagemSucesso;
    }
}
