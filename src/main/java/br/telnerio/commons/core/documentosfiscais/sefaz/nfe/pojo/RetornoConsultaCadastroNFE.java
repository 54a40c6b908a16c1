package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.util.List;

public class RetornoConsultaCadastroNFE {

    private RetornoConsultaCadastroNFE retornoConsultaCadastro;
    private Integer codigoStatus;
    private List<DadosSituacaoCadastralNFE> dadosSituacaoCadastral;
    private String descricaoStatus;

    public RetornoConsultaCadastroNFE getRetornoConsultaCadastro() {
        return retornoConsultaCadastro;
    }

    public Integer getCodigoStatus() {
        return codigoStatus;
    }

    public List<DadosSituacaoCadastralNFE> getDadosSituacaoCadastral() {
        return dadosSituacaoCadastral;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }
}
