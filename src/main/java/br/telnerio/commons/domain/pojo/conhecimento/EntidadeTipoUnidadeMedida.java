/*
 * Maps a TipoUnidadeMedida to a codigo string for the entity given by idEntidade. Each accessor
 * reads or writes its field with no checks.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;

public class EntidadeTipoUnidadeMedida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoUnidadeMedida tipoUnidade;
    private Long idEntidade;
    /**
     * The code is free text. Nothing here checks it for uniqueness per entity or per unit type.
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

    public TipoUnidadeMedida getTipoUnidade() {
        return tipoUnidade;
    }

    public void setTipoUnidade(TipoUnidadeMedida valor) {
        tipoUnidade = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }
}
