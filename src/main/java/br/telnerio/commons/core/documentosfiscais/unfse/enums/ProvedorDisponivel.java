package br.telnerio.commons.core.documentosfiscais.unfse.enums;

public class ProvedorDisponivel {

    private String nomeArquivoRps;
    private String nomeArquivoDanfse;

    public String getNomeArquivoRps() {
        return nomeArquivoRps;
    }

    public String getNomeArquivoDanfse() {
        return nomeArquivoDanfse;
    }
}
