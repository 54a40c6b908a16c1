/*
 * Stores the reference an entity has at a ParceiroBilling partner for one branch, holding the
 * branch id, the entity id, the partner value and the reference string. It is a mutable bean.
 * Nothing here checks that the ids are set or that a reference is unique for each partner or
 * branch.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ParceiroBilling;

public class EntidadeParceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private String referencia;
    private Long idEntidade;
    private ParceiroBilling parceiro;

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

    public String getReferencia() {
        return referencia;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setParceiro(ParceiroBilling valor) {
        parceiro = valor;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public ParceiroBilling getParceiro() {
        return parceiro;
    }
}
