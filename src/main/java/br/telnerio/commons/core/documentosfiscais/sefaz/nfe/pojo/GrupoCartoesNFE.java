package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;

public class GrupoCartoesNFE {

    private String autorizacao;
    private String cnpj;
    private TipoIntegracaoNFE tipoIntegracao;
    private String cnpjBeneficiarioPagamento;
    private String nome;
    private TipoBandeiraNFE bandeira;

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String value) {
        this.autorizacao = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setTipoIntegracao(TipoIntegracaoNFE value) {
        this.tipoIntegracao = value;
    }

    public void setCnpjBeneficiarioPagamento(String value) {
        this.cnpjBeneficiarioPagamento = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public TipoBandeiraNFE getBandeira() {
        return bandeira;
    }

    public void setBandeira(TipoBandeiraNFE value) {
        this.bandeira = value;
    }
}
