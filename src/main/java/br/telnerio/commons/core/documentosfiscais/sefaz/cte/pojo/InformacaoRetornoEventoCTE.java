package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;

public class InformacaoRetornoEventoCTE {

    private String descricaoStatus;
    private Integer codigoStatus;
    private String chave;
    private String sequenciaEvento;
    private String cnpj;
    private Protocolo protocolo;
    private String dataRecebimento;
    private TipoAmbiente tipoAmbiente;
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

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public String getCodigoUf() {
        return codigoUf;
    }

    public DetalheEventoCTeCTE getDetalheEventoCTe() {
        return detalheEventoCTe;
    }
}
