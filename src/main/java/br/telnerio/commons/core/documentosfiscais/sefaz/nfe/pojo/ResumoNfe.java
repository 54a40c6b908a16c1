package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;

public class ResumoNfe implements InterfaceDocumentoFiscalFornecedor {

    private String chaveAcesso;
    private TipoOperacao tipoOperacao;
    private String dataAutorizacao;
    private String cNPJ;
    private String cPF;
    private String dataEmissao;
    private String iE;
    private String razaoSocial;
    private String valor;
    private SituacaoNfe situacaoNfe;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }

    public String getDataAutorizacao() {
        return dataAutorizacao;
    }

    public String getCNPJ() {
        return cNPJ;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public String getIE() {
        return iE;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getValor() {
        return valor;
    }

    public SituacaoNfe getSituacaoNfe() {
        return situacaoNfe;
    }

    public String getCPF() {
        return cPF;
    }
}
