/*
 * One member of a ListaEntidade: it links the list's id (idListaEntidade) to an entity by
 * idEntidade and carries that entity's code and name alongside.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ListaEntidadeItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idListaEntidade;
    private Long idEntidade;
    /**
     * Code and name are values set by the caller, and changing idEntidade does not refresh them,
     * so the three can disagree when only one is updated.
     */
    private String codigoEntidade;
    private String nomeEntidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdListaEntidade(Long valor) {
        idListaEntidade = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCodigoEntidade(String valor) {
        codigoEntidade = valor;
    }

    public void setNomeEntidade(String valor) {
        nomeEntidade = valor;
    }

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }
}
