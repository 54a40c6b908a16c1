package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoRetornoEventoCTE {

    private String descricaoStatus;
    private Integer codigoStatus;
    private String chave;
    private String sequenciaEvento;
    private String cnpj;
    private Protocolo protocolo;
    private String dataRecebimento;
    private Object tipoAmbiente;
    private String codigoUf;
    private DetalheEventoCTeCTE detalheEventoCTe;

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public String getChave() {
        return chave;
    }

    public String getSequenciaEvento() {
        return sequenciaEvento;
    }

    public String getCnpj() {
        return cnpj;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public String getDataRecebimento() {
        return dataRecebimento;
    }

    public Object getTipoAmbiente() {
        return tipoAmbiente;
    }

    public String getCodigoUf() {
        return codigoUf;
    }

    public DetalheEventoCTeCTE getDetalheEventoCTe() {
        return detalheEventoCTe;
    }
}
