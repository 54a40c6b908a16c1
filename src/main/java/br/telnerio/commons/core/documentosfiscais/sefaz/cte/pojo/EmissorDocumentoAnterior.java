package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.List;

public class EmissorDocumentoAnterior {

    private String uf;
    private List<InformacaoIdentificacaoDocumentoTransporteAnterior> identificacoes;
    private String cnpj;
    private String inscricaoEstadual;
    private Object cpf;
    private Object nome;

    public void setUf(String value) {
        this.uf = value;
    }

    public List<InformacaoIdentificacaoDocumentoTransporteAnterior> getIdentificacoes() {
        return identificacoes;
    }

    public void setIdentificacoes(List<InformacaoIdentificacaoDocumentoTransporteAnterior> value) {
        this.identificacoes = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setCpf(Object value) {
        this.cpf = value;
    }

    public void setNome(Object value) {
        this.nome = value;
    }
}
