/*
 * Links an account plan id to a TipoOperacao within one branch, all held as plain values with no
 * lookup. idFilial has a setter but no getter in this class. Nothing here prevents two rows with
 * the same plan, operation and branch.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class PlanoContaOperacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idPlanoConta;
    private TipoOperacao tipoOperacao;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdPlanoConta() {
        return idPlanoConta;
    }

    public void setIdPlanoConta(Long valor) {
        idPlanoConta = valor;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(TipoOperacao valor) {
        tipoOperacao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
