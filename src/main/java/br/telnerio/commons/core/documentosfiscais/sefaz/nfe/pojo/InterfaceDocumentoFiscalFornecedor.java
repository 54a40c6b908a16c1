package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;

public class InterfaceDocumentoFiscalFornecedor {

    private String chaveAcesso;
    private SituacaoNfe situacaoNfe;
    private String razaoSocial;
    private String iE;
    private String tipoOperacao;
    private String dataAutorizacao;
    private String dataEmissao;
    private String valor;
    private String cPF;
    private String cNPJ;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public SituacaoNfe getSituacaoNfe() {
        return situacaoNfe;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getIE() {
        return iE;
    }

    public String getTipoOperacao() {
        return tipoOperacao;
    }

    public String getDataAutorizacao() {
        return dataAutorizacao;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public String getValor() {
        return valor;
    }

    public String getCPF() {
        return cPF;
    }

    public String getCNPJ() {
        return cNPJ;
    }
}
