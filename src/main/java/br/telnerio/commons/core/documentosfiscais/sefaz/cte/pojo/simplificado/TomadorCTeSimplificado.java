package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

public class TomadorCTeSimplificado {

    private EnderecoCTe endereco;
    private TomadorServico tomador;
    private TipoContribuinte tipoContribuinte;
    private String cnpj;
    private String inscricaoEstadual;
    private Object cpf;
    private String razaoSocial;
    private String fone;
    private String email;

    public EnderecoCTe getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    public void setTomador(TomadorServico value) {
        this.tomador = value;
    }

    public void setTipoContribuinte(TipoContribuinte value) {
        this.tipoContribuinte = value;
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

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }
}
