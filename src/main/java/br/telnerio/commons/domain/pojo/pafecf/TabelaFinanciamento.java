/*
 * Groups a financing table's code and name with three child lists: installment rows, finalizer
 * rows and payment-condition rows, each a type defined alongside it in this package. The lists are
 * held by reference and start null. Nothing here creates, copies or links them, so callers fill
 * them through the setters and must null-check them before iterating.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class TabelaFinanciamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    @BDTransient
    private List<TabelaFinanciamentoParcelas> parcelas;
    @BDTransient
    private List<TabelaFinanciamentoFinalizador> finalizadores;
    @BDTransient
    private List<TabelaFinanciamentoCondicoesPagamento> condicoesPagamento;
    private String nome;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public List<TabelaFinanciamentoParcelas> getParcelas() {
        return parcelas;
    }

    public void setParcelas(List<TabelaFinanciamentoParcelas> valor) {
        parcelas = valor;
    }

    public List<TabelaFinanciamentoFinalizador> getFinalizadores() {
        return finalizadores;
    }

    public void setFinalizadores(List<TabelaFinanciamentoFinalizador> valor) {
        finalizadores = valor;
    }

    public List<TabelaFinanciamentoCondicoesPagamento> getCondicoesPagamento() {
        return condicoesPagamento;
    }

    public void setCondicoesPagamento(List<TabelaFinanciamentoCondicoesPagamento> valor) {
        condicoesPagamento = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }
}
