/*
 * Describes a stock-adjustment reason: a numeric code and description, loss-control and K280
 * flags, average-cost and cost-centre switches, enums for movement, operation and valuation, and
 * the id of a loss-control CFOP. It is plain state over an id, and no method derives or checks
 * anything.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.ValorizacaoMotivoAjusteEstoque;

public class MotivoAjusteEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * codigo is an Integer separate from the Long id, so it reads null until set and unboxing it
     * without a check throws NullPointerException.
     */
    private Integer codigo;
    private String descricao;
    /**
     * controlePerda, gerarK280, baseCalculoCustoMedio and centroCustoObrigatorio are primitive
     * booleans, so they read false on a new instance.
     */
    private boolean controlePerda;
    private boolean gerarK280;
    private boolean baseCalculoCustoMedio;
    /**
     * The three enum fields are independent: any combination of movimentacao, operacao and
     * valorizacao can be stored, and each reads null until assigned.
     */
    private MovimentacaoMotivoAjusteEstoque movimentacao;
    private boolean centroCustoObrigatorio;
    private OperacaoMotivoAjusteEstoque operacao;
    private ValorizacaoMotivoAjusteEstoque valorizacao;
    private Long idCfopControlePerda;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public boolean isControlePerda() {
        return controlePerda;
    }

    public boolean isGerarK280() {
        return gerarK280;
    }

    public boolean isBaseCalculoCustoMedio() {
        return baseCalculoCustoMedio;
    }

    public void setBaseCalculoCustoMedio(boolean valor) {
        baseCalculoCustoMedio = valor;
    }

    public MovimentacaoMotivoAjusteEstoque getMovimentacao() {
        return movimentacao;
    }

    public void setMovimentacao(MovimentacaoMotivoAjusteEstoque valor) {
        movimentacao = valor;
    }

    public boolean isCentroCustoObrigatorio() {
        return centroCustoObrigatorio;
    }

    public OperacaoMotivoAjusteEstoque getOperacao() {
        return operacao;
    }

    public void setOperacao(OperacaoMotivoAjusteEstoque valor) {
        operacao = valor;
    }

    public ValorizacaoMotivoAjusteEstoque getValorizacao() {
        return valorizacao;
    }

    public void setValorizacao(ValorizacaoMotivoAjusteEstoque valor) {
        valorizacao = valor;
    }

    public Long getIdCfopControlePerda() {
        return idCfopControlePerda;
    }
}
