package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;

public class Tomador4CTe {

    private TomadorServico tomador;
    private String cnpj;
    private String inscricaoEstadual;
    private Object cpf;
    private String razaoSocial;
    private String nome;
    private String fone;
    private EnderecoCTe endereco;
    private String email;

    public void setTomador(TomadorServico value) {
        this.tomador = value;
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

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public EnderecoCTe getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }
}
