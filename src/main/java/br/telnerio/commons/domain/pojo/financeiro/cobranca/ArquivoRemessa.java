package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Observacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ArquivoRemessa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer numeroDiasInstrucao;
    private Long idContaCorrente;
    private Long idContaCorrenteCarteira;
    private Integer instrucaoProtesto;
    private BigDecimal percDescontoAteVencimento;
    private String codigoAcaoCobranca;
    private String descricaoAcaoCobranca;
    private List<DocumentoCobranca> documentosCobranca;
    private LocalDate dataGravacao;
    private String descricaoContaCorrente;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getNumeroDiasInstrucao() {
        return numeroDiasInstrucao;
    }

    public void setNumeroDiasInstrucao(Integer valor) {
        numeroDiasInstrucao = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public Long getIdContaCorrenteCarteira() {
        return idContaCorrenteCarteira;
    }

    public Integer getInstrucaoProtesto() {
        return instrucaoProtesto;
    }

    public BigDecimal getPercDescontoAteVencimento() {
        return percDescontoAteVencimento;
    }

    public String getCodigoAcaoCobranca() {
        return codigoAcaoCobranca;
    }

    public String getDescricaoAcaoCobranca() {
        return descricaoAcaoCobranca;
    }

    public List<DocumentoCobranca> getDocumentosCobranca() {
        return documentosCobranca;
    }

    public void setDocumentosCobranca(List<DocumentoCobranca> valor) {
        documentosCobranca = valor;
    }

    public LocalDate getDataGravacao() {
        return dataGravacao;
    }

    public String getDescricaoContaCorrente() {
        return descricaoContaCorrente;
    }

    public String getObservacao() {
        return observacao;
    }
}
