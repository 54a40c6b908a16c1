package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class ResumoEventoNFE {

    private String chaveAcesso;
    private String tipoEvento;
    private String dataRecebimento;
    private String dataEvento;
    private String sequencia;
    private String descricao;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public String getDataRecebimento() {
        return dataRecebimento;
    }

    public String getDataEvento() {
        return dataEvento;
    }

    public String getSequencia() {
        return sequencia;
    }

    public String getDescricao() {
        return descricao;
    }
}
