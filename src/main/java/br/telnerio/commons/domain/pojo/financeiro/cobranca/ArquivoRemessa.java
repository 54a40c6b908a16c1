/*
 * Describes one generated remittance file: the account and wallet it belongs to, the protest and
 * collection-action settings applied, the file name, sequence, recording date and the
 * DocumentoCobranca entries it carries. All accessors are plain field reads and writes except
 * getInstrucaoProtesto, which maps a missing value to 0. The document list is held by reference,
 * so adding to the list returned by getDocumentosCobranca changes this remessa too.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Observacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ArquivoRemessa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Stored as a boxed Integer, so it can be null and callers unboxing it must check first.
     */
    private Integer numeroDiasInstrucao;
    private Long idContaCorrente;
    private Long idContaCorrenteCarteira;
    private Integer instrucaoProtesto;
    private BigDecimal percDescontoAteVencimento;
    private String codigoAcaoCobranca;
    private String descricaoAcaoCobranca;
    /**
     * Null until setDocumentosCobranca is called; no empty list is created here, unlike the
     * occurrences list in ArquivoRetorno.
     */
    private List<DocumentoCobranca> documentosCobranca;
    private LocalDate dataGravacao;
    private String descricaoContaCorrente;
    private String observacao;
    /**
     * Boxed and unset by default; nothing in this class increments it, so the next sequence number
     * has to be computed and set by the caller.
     */
    private Integer sequencia;
    private String nomeArquivo;
    private Long idUsuario;
    private Long idFilial;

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

    /** Id da instrução de cobrança; 0 (nenhuma instrução) quando a remessa foi gerada sem instrução. */
    public Integer getInstrucaoProtesto() {
        // The null test runs before unboxing, so a stored null yields 0 instead of a
        // NullPointerException; after setInstrucaoProtesto(null) this returns 0, after
        // setInstrucaoProtesto(3) it returns 3, and a stored 0 cannot be told apart from null.
        return instrucaoProtesto == null ? 0 : instrucaoProtesto;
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

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public void setIdContaCorrenteCarteira(Long valor) {
        idContaCorrenteCarteira = valor;
    }

    public void setSequencia(Integer valor) {
        sequencia = valor;
    }

    public void setDataGravacao(LocalDate valor) {
        dataGravacao = valor;
    }

    public void setPercDescontoAteVencimento(BigDecimal valor) {
        percDescontoAteVencimento = valor;
    }

    public void setInstrucaoProtesto(Integer valor) {
        // Accepts null; the getter, not this setter, applies the default of 0.
        instrucaoProtesto = valor;
    }

    public void setCodigoAcaoCobranca(String valor) {
        codigoAcaoCobranca = valor;
    }

    public void setDescricaoAcaoCobranca(String valor) {
        descricaoAcaoCobranca = valor;
    }

    public void setNomeArquivo(String valor) {
        nomeArquivo = valor;
    }

    public void setDescricaoContaCorrente(String valor) {
        descricaoContaCorrente = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }
}
