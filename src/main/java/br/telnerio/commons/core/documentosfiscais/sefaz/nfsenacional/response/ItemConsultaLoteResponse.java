package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

public class ItemConsultaLoteResponse {

    private String arquivoXml;

    public String getArquivoXml() {
        return arquivoXml;
    }
}
