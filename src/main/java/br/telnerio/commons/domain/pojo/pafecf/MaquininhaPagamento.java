/*
 * Payment terminal registered for a branch: a description, an external id string, a brand from
 * MarcaMaquininhaPagamento and the branch id, all set freely with no validation.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.MarcaMaquininhaPagamento;

public class MaquininhaPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    /**
     * A plain String with no format check, separate from the Long id returned by getId.
     */
    private String idExterno;
    private MarcaMaquininhaPagamento marca;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdExterno(String valor) {
        idExterno = valor;
    }

    public void setMarca(MarcaMaquininhaPagamento valor) {
        marca = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getIdExterno() {
        return idExterno;
    }
}
