package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ResumoVendaDiaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private Long idFilial;
    private Long idEmpresa;
    private Long idProduto;
    private Integer variacao;
    private BigDecimal quantidadeTotal;
    private BigDecimal quantidadeTotalPromocao;
    private BigDecimal valorTotal;
    private BigDecimal valorTotalPromocao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public BigDecimal getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public BigDecimal getQuantidadeTotalPromocao() {
        return quantidadeTotalPromocao;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getValorTotalPromocao() {
        return valorTotalPromocao;
    }

    public void somaCofins(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaComissao(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaICMS(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaICMSST(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaIPI(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaPIS(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaQuantidade(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaQuantidadePromocao(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaValor(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void somaValorPromocao(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
