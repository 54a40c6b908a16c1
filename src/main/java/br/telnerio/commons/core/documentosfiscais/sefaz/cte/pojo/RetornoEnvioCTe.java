package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class RetornoEnvioCTe {

    private String codigoStatus;
    private String motivo;
    private InformacaoReciboCTe recibo;
    private CTeXML cteXML;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public String getMotivo() {
        return motivo;
    }

    public InformacaoReciboCTe getRecibo() {
        return recibo;
    }

    public CTeXML getCteXML() {
        return cteXML;
    }

    public void setCodigoStatus(String codigoStatus) {
        this.codigoStatus = codigoStatus;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setRecibo(InformacaoReciboCTe recibo) {
        this.recibo = recibo;
    }

    public void setCteXML(CTeXML cteXML) {
        this.cteXML = cteXML;
    }
}
