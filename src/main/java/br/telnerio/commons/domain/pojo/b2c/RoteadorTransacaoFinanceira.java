/*
 * Holds one routing rule for a financial transaction: the entity and payment method it applies to,
 * the ids of the payment condition, financial document type and card administrator, and the fee,
 * instalment flag and due-date term that go with them. Values are only stored and returned; no
 * method checks or combines them. Its entidade, meioPagamento, identificador, taxa, parcelado and
 * prazoVencimentoFinanceiro fields match the same-named fields of TransacaoFinanceira.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;

public class RoteadorTransacaoFinanceira extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TransacaoFinanceiraEntidade entidade;
    private String identificador;
    private Long idConfiguracaoEcommerce;
    private Long idCondicaoPagamento;
    private Long idTipoDocumentoFinanceiro;
    private Long idAdministradoraCartao;
    private TransacaoFinanceiraMeioPagamento meioPagamento;
    /**
     * BigDecimal, so the fee keeps its exact decimal scale; it is null until setTaxa is called.
     */
    private BigDecimal taxa;
    /**
     * Primitive, so it reads false until set, while prazoVencimentoFinanceiro below is a nullable
     * Integer that stays null when no term was given.
     */
    private boolean parcelado;
    private Integer prazoVencimentoFinanceiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TransacaoFinanceiraEntidade getEntidade() {
        return entidade;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String valor) {
        identificador = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public Long getIdAdministradoraCartao() {
        return idAdministradoraCartao;
    }

    public TransacaoFinanceiraMeioPagamento getMeioPagamento() {
        return meioPagamento;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public boolean isParcelado() {
        return parcelado;
    }

    public void setParcelado(boolean valor) {
        parcelado = valor;
    }

    public Integer getPrazoVencimentoFinanceiro() {
        return prazoVencimentoFinanceiro;
    }

    public void setPrazoVencimentoFinanceiro(Integer valor) {
        prazoVencimentoFinanceiro = valor;
    }

    public void setEntidade(TransacaoFinanceiraEntidade valor) {
        entidade = valor;
    }

    public void setMeioPagamento(TransacaoFinanceiraMeioPagamento valor) {
        meioPagamento = valor;
    }

    public void setIdAdministradoraCartao(Long valor) {
        idAdministradoraCartao = valor;
    }
}
