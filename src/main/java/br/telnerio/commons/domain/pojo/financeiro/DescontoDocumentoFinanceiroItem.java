/*
 * Holds one document line of a discount operation: the document, its issue and due dates, gross
 * value, interest, net value, entity, days and monthly rate of discount, a rejection flag, and the
 * bearer and collection type the document had before. The parent operation is linked through
 * idDescontoFinanceiro. The only logic is compareTo, which returns an EnumSimNao id telling
 * whether two items point at the same financial document.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.core.util.EnumSimNao;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class DescontoDocumentoFinanceiroItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDocumentoFinanceiro;
    /**
     * Primitive flag, false until set, so a new item counts as not rejected.
     */
    private boolean rejeitado;
    private LocalDate emissao;
    private String numeroDocumento;
    private Long idTipoDocumentoFinanceiro;
    private LocalDate vencimento;
    private BigDecimal valorBruto;
    private BigDecimal juros;
    private BigDecimal valorLiquido;
    private Long idEntidade;
    /**
     * Saves the document's bearer and collection type from before the discount, in
     * idPortadorAnterior and idTipoCobrancaAnterior, so a caller can put them back; this class
     * only stores them.
     */
    private Long idPortadorAnterior;
    private Long idTipoCobrancaAnterior;
    private Long idDescontoFinanceiro;
    /**
     * Integer, so it may be null, unlike the primitive rejeitado; a caller unboxing
     * getDiasDesconto must check for null first.
     */
    private Integer diasDesconto;
    /**
     * Write-only here: it has a setter and no getter in this class.
     */
    private BigDecimal taxaDescontoMes;
    /**
     * Display text for the entity and for the document type, kept next to idEntidade and
     * idTipoDocumentoFinanceiro without any sync.
     */
    private String entidade;
    private String tipoDocumentoFinanceiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDocumentoFinanceiro() {
        return idDocumentoFinanceiro;
    }

    public void setIdDocumentoFinanceiro(Long valor) {
        idDocumentoFinanceiro = valor;
    }

    public boolean isRejeitado() {
        return rejeitado;
    }

    public void setRejeitado(boolean valor) {
        rejeitado = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public void setJuros(BigDecimal valor) {
        juros = valor;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public Long getIdPortadorAnterior() {
        return idPortadorAnterior;
    }

    public void setIdPortadorAnterior(Long valor) {
        idPortadorAnterior = valor;
    }

    public Long getIdTipoCobrancaAnterior() {
        return idTipoCobrancaAnterior;
    }

    public Long getIdDescontoFinanceiro() {
        return idDescontoFinanceiro;
    }

    public void setIdDescontoFinanceiro(Long valor) {
        idDescontoFinanceiro = valor;
    }

    public Integer getDiasDesconto() {
        return diasDesconto;
    }

    public void setDiasDesconto(Integer valor) {
        diasDesconto = valor;
    }

    public void setTaxaDescontoMes(BigDecimal valor) {
        taxaDescontoMes = valor;
    }

    public void setIdTipoCobrancaAnterior(Long valor) {
        idTipoCobrancaAnterior = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public String getEntidade() {
        return entidade;
    }

    public void setEntidade(String valor) {
        entidade = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public String getTipoDocumentoFinanceiro() {
        return tipoDocumentoFinanceiro;
    }

    public void setTipoDocumentoFinanceiro(String valor) {
        tipoDocumentoFinanceiro = valor;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    /**
     * Compara dois itens do desconto pelo documento financeiro: devolve o id de EnumSimNao.SIM quando os dois se referem
     * ao mesmo documento (item repetido) e o de EnumSimNao.NAO caso contrario.
     */
    public int compareTo(DescontoDocumentoFinanceiroItem outro) {
        // Null-safe on both sides: a null other item or a null own document id both give NAO, and
        // equals then copes with a null id on the other item. For example, two items with document
        // id 7 give SIM, and ids 7 and 8 give NAO.
        boolean mesmoDocumento = outro != null && idDocumentoFinanceiro != null && idDocumentoFinanceiro.equals(outro.getIdDocumentoFinanceiro());
        // The result is the enum's id, not a negative, zero or positive ordering, so it must not
        // be used where a sort comparison is expected.
        return (mesmoDocumento ? EnumSimNao.SIM : EnumSimNao.NAO).getId();
    }
}
