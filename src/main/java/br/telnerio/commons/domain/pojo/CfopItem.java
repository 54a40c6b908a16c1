/*
 * Holds an id, a state text, an operation id, a TipoContribuinte and a text field named cnjp.
 * Apart from the id, this class declares only getters for its fields.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

public class CfopItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String estado;
    private Long idOperacaoFiscal;
    private TipoContribuinte tipoContribuinte;
    private String cnjp;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getEstado() {
        return estado;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public String getCnjp() {
        return cnjp;
    }
}
