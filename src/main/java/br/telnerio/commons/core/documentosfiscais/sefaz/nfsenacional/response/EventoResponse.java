package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import java.util.List;

public class EventoResponse extends UniRestResponse {

    private List<ErroAlertaResponse> erro;
    private String xmlAssinado;
    private boolean eventoAutorizado;
    private List<LoteProvedoresResponse> lote;
    private String eventoXml;
    private String eventoXmlGZipB64;
    private String mensagemUsuario;

    public List<ErroAlertaResponse> getErro() {
        return erro;
    }

    public void setErro(List<ErroAlertaResponse> value) {
        this.erro = value;
    }

    public String getXmlAssinado() {
        return xmlAssinado;
    }

    public void setXmlAssinado(String value) {
        this.xmlAssinado = value;
    }

    public boolean isEventoAutorizado() {
        return eventoAutorizado;
    }

    public List<LoteProvedoresResponse> getLote() {
        return lote;
    }

    public String getEventoXml() {
        return eventoXml;
    }

    public void setEventoXml(String value) {
        this.eventoXml = value;
    }

    public String getEventoXmlGZipB64() {
        return eventoXmlGZipB64;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }
}
