/*
 * Top of a tree of web service entries: one TipoServicoWebService holds Ambiente entries, and each
 * of those holds Autorizadora entries.
 */
package br.telnerio.commons.domain.pojo.importacao.arquivowebservice;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;

import java.util.ArrayList;
import java.util.List;

public class ArquivoWebService extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<Ambiente> ambientes;
    private TipoServicoWebService tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Creates the list on the first call, so it is never null and every call returns the same
     * list. With no setter, entries are added through this getter.
     */
    public List<Ambiente> getAmbientes() {
        if (ambientes == null) {
            ambientes = new ArrayList<>();
        }
        return ambientes;
    }

    public TipoServicoWebService getTipo() {
        return tipo;
    }

    public void setTipo(TipoServicoWebService valor) {
        tipo = valor;
    }
}
