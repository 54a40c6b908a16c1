/*
 * Holds a production order: the product and variation to make, the ordered quantity, the remaining
 * balance, a code, and the production and consumption entries recorded against it. Neither entry
 * list is ever created here, so getApontamentos and getConsumos return null until a list is set.
 * Callers adding entries must check for null or set a list first. The quantity and balance are
 * stored exactly as given. Nothing here recomputes saldo from the quantity or the entries.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class OrdemProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String descricaoVariacao;
    @BDTransient
    private List<ApontamentoOrdemProducao> apontamentos;
    @BDTransient
    private List<ApontamentoConsumoOrdemProducaoItem> consumos;
    /**
     * Primitive, so an order without a variation reads as 0 instead of null.
     */
    private int variacao;
    private BigDecimal quantidade;
    private BigDecimal saldo;
    /**
     * Readable only; no setter in this class assigns it.
     */
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public List<ApontamentoOrdemProducao> getApontamentos() {
        return apontamentos;
    }

    public List<ApontamentoConsumoOrdemProducaoItem> getConsumos() {
        return consumos;
    }

    public void setApontamentos(List<ApontamentoOrdemProducao> valor) {
        apontamentos = valor;
    }

    public void setConsumos(List<ApontamentoConsumoOrdemProducaoItem> valor) {
        consumos = valor;
    }

    public int getVariacao() {
        return variacao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }
}
