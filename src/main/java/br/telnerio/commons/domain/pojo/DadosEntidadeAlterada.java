/*
 * Records an earlier value of one column of an entity. It holds the TipoColunaEntidade, the value
 * before the change as text, the LocalDate of the change and the entity's id, all nullable and set
 * through plain setters.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import br.telnerio.commons.sped.fiscal.TipoColunaEntidade;

public class DadosEntidadeAlterada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoColunaEntidade tipoColunaEntidade;
    /**
     * Kept as a String whatever the column's type, so the value's original type is known only
     * through tipoColunaEntidade.
     */
    private String valorAnterior;
    private LocalDate dataAlteracao;
    private Long idEntidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoColunaEntidade getTipoColunaEntidade() {
        return tipoColunaEntidade;
    }

    public String getValorAnterior() {
        return valorAnterior;
    }

    public LocalDate getDataAlteracao() {
        return dataAlteracao;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setDataAlteracao(LocalDate valor) {
        dataAlteracao = valor;
    }

    public void setTipoColunaEntidade(TipoColunaEntidade valor) {
        tipoColunaEntidade = valor;
    }

    public void setValorAnterior(String valor) {
        valorAnterior = valor;
    }
}
