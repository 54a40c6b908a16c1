package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import java.time.LocalDateTime;
import java.util.List;

public class DPSResponse extends UniRestResponse {

    private boolean autorizada;
    private String xmlDps;
    private Object chaveDps;
    private String protocolo;
    private LocalDateTime dataHoraProcessamento;
    private String chaveAcesso;
    private String xmlNfse;
    private String nfseXmlGZipB64;
    private List<ErroAlertaResponse> erros;
    private boolean loteProcessado;
    private String mensagemUsuario;
    private List<Object> loteProvedores;

    public boolean isAutorizada() {
        return autorizada;
    }

    public String getXmlDps() {
        return xmlDps;
    }

    public void setXmlDps(String value) {
        this.xmlDps = value;
    }

    public void setChaveDps(Object value) {
        this.chaveDps = value;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public void setDataHoraProcessamento(LocalDateTime value) {
        this.dataHoraProcessamento = value;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String value) {
        this.chaveAcesso = value;
    }

    public String getXmlNfse() {
        return xmlNfse;
    }

    public void setXmlNfse(String value) {
        this.xmlNfse = value;
    }

    public String getNfseXmlGZipB64() {
        return nfseXmlGZipB64;
    }

    public List<ErroAlertaResponse> getErros() {
        return erros;
    }

    public boolean isLoteProcessado() {
        return loteProcessado;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public List<Object> getLoteProvedores() {
        return loteProvedores;
    }

    public void setErros(List<ErroAlertaResponse> value) {
        this.erros = value;
    }

    public void setLoteProcessado(boolean value) {
        this.loteProcessado = value;
    }

    public void setAutorizada(boolean value) {
        this.autorizada = value;
    }
}
