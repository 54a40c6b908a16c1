/*
 * Carries one payment of a sale (payment-method identification and description, instalment count,
 * instalment value and amount paid). It is linked to the sale by documento, filial and numeroCaixa
 * rather than by a sale id. Its own id backs the overridden AbstractPojo accessors.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class VendaPagamentoAuxMercaFacil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String identificacaoFormaPgmto;
    private String descricaoFormaPgmto;
    /**
     * A primitive, so a payment whose instalment count was never set reads as 0.
     */
    private int numerosParcelas;
    private BigDecimal valorParcela;
    /**
     * Stored independently of valorParcela and numerosParcelas; nothing here checks, for example,
     * that 3 instalments of 10.00 match 30.00 paid.
     */
    private BigDecimal valorPago;
    private String documento;
    private String filial;
    private int numeroCaixa;

    public String getIdentificacaoFormaPgmto() {
        return identificacaoFormaPgmto;
    }

    public void setIdentificacaoFormaPgmto(String identificacaoFormaPgmto) {
        this.identificacaoFormaPgmto = identificacaoFormaPgmto;
    }

    public String getDescricaoFormaPgmto() {
        return descricaoFormaPgmto;
    }

    public void setDescricaoFormaPgmto(String descricaoFormaPgmto) {
        this.descricaoFormaPgmto = descricaoFormaPgmto;
    }

    public int getNumerosParcelas() {
        return numerosParcelas;
    }

    public void setNumerosParcelas(int numerosParcelas) {
        this.numerosParcelas = numerosParcelas;
    }

    public BigDecimal getValorParcela() {
        return valorParcela;
    }

    public void setValorParcela(BigDecimal valorParcela) {
        this.valorParcela = valorParcela;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public int getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(int numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    /**
     * Overrides the inherited accessor, so the identity comes from this class's id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
