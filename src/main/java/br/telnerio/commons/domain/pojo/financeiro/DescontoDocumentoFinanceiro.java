/*
 * Holds one discount operation on financial documents: gross, net and discount amounts, bearer,
 * date, average term, situation, current account, event link, and who recorded and made it
 * effective, and when. The item lines sit in a separate list of DescontoDocumentoFinanceiroItem.
 * No amount is computed here, so the caller must keep valorBruto, valorLiquido, valorDesconto and
 * prazoMedio consistent with the items. The booleans read false until set, and the registration
 * and effective audit fields use date-time while data holds only a day.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.SituacaoDescontoFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.time.LocalDateTime;

public class DescontoDocumentoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Stored as given; valorBruto minus valorDesconto is not checked against valorLiquido, so a
     * setter call on one does not update the others.
     */
    private BigDecimal valorBruto;
    private BigDecimal valorLiquido;
    @BDTransient
    private List<DescontoDocumentoFinanceiroItem> itens;
    /**
     * Primitive flag, false until set, read through isModoEfetivo.
     */
    private boolean modoEfetivo;
    private Long idPortador;
    private String descricao;
    private LocalDate data;
    /**
     * Held as BigDecimal, so a fractional average term is allowed; nothing here derives it from
     * the items.
     */
    private BigDecimal prazoMedio;
    private boolean cartaoDebitoCredito;
    /**
     * Enum state of the operation; the class sets no initial value, so a new instance has a null
     * situacao.
     */
    private SituacaoDescontoFinanceiro situacao;
    private Long idContaCorrente;
    /**
     * Primitive flag, false until set, so document write-off on effectiveness stays off unless a
     * caller turns it on.
     */
    private boolean baixarDocumentosEfetivacao;
    private Long idEventoFinanceiro;
    private Long idUsuarioEfetivo;
    private Long idUsuarioRegistro;
    /**
     * The audit times dataRegistro and dataEfetivacao keep the time of day, while data holds only
     * a calendar day.
     */
    private LocalDateTime dataRegistro;
    private LocalDateTime dataEfetivacao;
    private BigDecimal valorDesconto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public List<DescontoDocumentoFinanceiroItem> getItens() {
        return itens;
    }

    public void setItens(List<DescontoDocumentoFinanceiroItem> valor) {
        itens = valor;
    }

    public boolean isModoEfetivo() {
        return modoEfetivo;
    }

    public void setModoEfetivo(boolean valor) {
        modoEfetivo = valor;
    }

    public Long getIdPortador() {
        return idPortador;
    }

    public String getDescricao() {
        return descricao;
    }

    public LocalDate getData() {
        return data;
    }

    public BigDecimal getPrazoMedio() {
        return prazoMedio;
    }

    public boolean isCartaoDebitoCredito() {
        return cartaoDebitoCredito;
    }

    public void setCartaoDebitoCredito(boolean valor) {
        cartaoDebitoCredito = valor;
    }

    public SituacaoDescontoFinanceiro getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoDescontoFinanceiro valor) {
        situacao = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public boolean isBaixarDocumentosEfetivacao() {
        return baixarDocumentosEfetivacao;
    }

    public Long getIdEventoFinanceiro() {
        return idEventoFinanceiro;
    }

    public void setIdEventoFinanceiro(Long valor) {
        idEventoFinanceiro = valor;
    }

    public void setIdUsuarioEfetivo(Long valor) {
        idUsuarioEfetivo = valor;
    }

    public void setIdUsuarioRegistro(Long valor) {
        idUsuarioRegistro = valor;
    }

    public void setDataRegistro(LocalDateTime valor) {
        dataRegistro = valor;
    }

    public void setDataEfetivacao(LocalDateTime valor) {
        dataEfetivacao = valor;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }

    public void setPrazoMedio(BigDecimal valor) {
        prazoMedio = valor;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public void setIdPortador(Long valor) {
        idPortador = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public void setBaixarDocumentosEfetivacao(boolean valor) {
        baixarDocumentosEfetivacao = valor;
    }

    public Long getIdUsuarioEfetivo() {
        return idUsuarioEfetivo;
    }

    public Long getIdUsuarioRegistro() {
        return idUsuarioRegistro;
    }

    public LocalDateTime getDataRegistro() {
        return dataRegistro;
    }

    public LocalDateTime getDataEfetivacao() {
        return dataEfetivacao;
    }
}
