package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class DetalheExportacaoItemNFE {

    private String numeroDrawback;
    private ExportacaoIndiretaNFE exportacaoIndiretaNFE;

    public void setNumeroDrawback(String value) {
        this.numeroDrawback = value;
    }

    public void setExportacaoIndiretaNFE(ExportacaoIndiretaNFE value) {
        this.exportacaoIndiretaNFE = value;
    }
}
