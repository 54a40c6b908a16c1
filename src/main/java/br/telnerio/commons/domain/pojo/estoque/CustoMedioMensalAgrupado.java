/*
 * Carries one aggregated stock movement line for average-cost processing: the quantity and value
 * moved for a product in a branch. Each line is tied to a document type, operation, month, year
 * and stock type, and has a flag saying whether it counts toward the average cost.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;

import java.math.BigDecimal;

public class CustoMedioMensalAgrupado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private Long idProduto;
    /**
     * tipoDocumento is a primitive int and baseCustoMedio a primitive boolean, so an instance that
     * never had them set reports 0 and false rather than null.
     */
    private int tipoDocumento;
    private String ano;
    private boolean baseCustoMedio;
    /**
     * The operation comes from OperacaoMotivoAjusteEstoque and is read through getOperacao
     * alongside the moved quantity and value.
     */
    private OperacaoMotivoAjusteEstoque operacao;
    /**
     * Quantity and value start as null; arithmetic over them must check for null or set them
     * first.
     */
    private BigDecimal quantidadeMovimentada;
    private BigDecimal valorMovimentado;
    private Long idEmpresa;
    private MesFiscal mes;
    private TipoEstoque tipoEstoque;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setTipoDocumento(int valor) {
        tipoDocumento = valor;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public void setBaseCustoMedio(boolean valor) {
        baseCustoMedio = valor;
    }

    public OperacaoMotivoAjusteEstoque getOperacao() {
        return operacao;
    }

    public void setOperacao(OperacaoMotivoAjusteEstoque valor) {
        operacao = valor;
    }

    public BigDecimal getQuantidadeMovimentada() {
        return quantidadeMovimentada;
    }

    public void setQuantidadeMovimentada(BigDecimal valor) {
        quantidadeMovimentada = valor;
    }

    public BigDecimal getValorMovimentado() {
        return valorMovimentado;
    }

    public void setValorMovimentado(BigDecimal valor) {
        valorMovimentado = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setMes(MesFiscal valor) {
        mes = valor;
    }

    public TipoEstoque getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(TipoEstoque valor) {
        tipoEstoque = valor;
    }
}
