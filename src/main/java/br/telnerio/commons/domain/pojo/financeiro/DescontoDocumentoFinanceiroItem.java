package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class DescontoDocumentoFinanceiroItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDocumentoFinanceiro;
    private boolean rejeitado;
    private BigDecimal emissao;
    private String numeroDocumento;
    private Long idTipoDocumentoFinanceiro;
    private BigDecimal vencimento;
    private BigDecimal valorBruto;
    private BigDecimal juros;
    private BigDecimal valorLiquido;
    private Long idEntidade;
    private Long idPortadorAnterior;
    private Long idTipoCobrancaAnterior;
    private Long idDescontoFinanceiro;
    private int diasDesconto;
    private BigDecimal taxaDescontoMes;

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

    public BigDecimal getEmissao() {
        return emissao;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public BigDecimal getVencimento() {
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

    public void setIdDescontoFinanceiro(Long valor) {
        idDescontoFinanceiro = valor;
    }

    public int getDiasDesconto() {
        return diasDesconto;
    }

    public void setDiasDesconto(int valor) {
        diasDesconto = valor;
    }

    public void setTaxaDescontoMes(BigDecimal valor) {
        taxaDescontoMes = valor;
    }


    public void setIdTipoCobrancaAnterior(Long valor) {
        idTipoCobrancaAnterior = valor;
    }
}
