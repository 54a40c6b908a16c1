/*
 * Holds a fiscal-entry observation as a plain bean: an id reached through the accessors it
 * overrides from AbstractPojo, a base type from TipoBaseCalculoObservacoesFiscais and a free-text
 * description, all nullable, with no checks in the setters.
 */
package br.telnerio.commons.domain.pojo.sped;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;

public class ObservacaoLancamentoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * An enum value chosen by the caller; it stays null until setTipoBase runs.
     */
    private TipoBaseCalculoObservacoesFiscais tipoBase;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoBaseCalculoObservacoesFiscais getTipoBase() {
        return tipoBase;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTipoBase(TipoBaseCalculoObservacoesFiscais valor) {
        tipoBase = valor;
    }
}
