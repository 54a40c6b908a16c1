package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;

public class ResumoNfe implements InterfaceDocumentoFiscalFornecedor {

    private String chaveAcesso;
    private TipoOperacao tipoOperacao;
    private LocalDateTime dataAutorizacao;
    private String cNPJ;
    private String cPF;
    private LocalDateTime dataEmissao;
    private String iE;
    private String razaoSocial;
    private BigDecimal valor;
    private SituacaoNfe situacaoNfe;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }

    public LocalDateTime getDataAutorizacao() {
        return dataAutorizacao;
    }

    public String getCNPJ() {
        return cNPJ;
    }

    public LocalDateTime getDataEmissao() {
        return dataEmissao;
    }

    public String getIE() {
        return iE;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public SituacaoNfe getSituacaoNfe() {
        return situacaoNfe;
    }

    public String getCPF() {
        return cPF;
    }
}
