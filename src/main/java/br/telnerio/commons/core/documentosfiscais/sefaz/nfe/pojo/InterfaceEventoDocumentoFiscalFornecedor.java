package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class InterfaceEventoDocumentoFiscalFornecedor {

    private String chaveAcesso;
    private String tipoEvento;
    private String sequencia;
    private String protocolo;
    private String descricaoEvento;
    private String dataEvento;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public String getSequencia() {
        return sequencia;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public String getDataEvento() {
        return dataEvento;
    }
}
