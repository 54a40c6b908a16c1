/*
 * Bundles the outcome of importing price takings: a return message and the list of TomadaPreco
 * that was read. The list is null until set, and the getter hands back the very list stored, so
 * edits to it change this object.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class ImportacaoTomadaPrecoCotacao<T> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagemRetorno;
    @BDTransient
    private List<TomadaPreco> tomadaPrecos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public List<TomadaPreco> getTomadaPrecos() {
        return tomadaPrecos;
    }

    public void setTomadaPrecos(List<TomadaPreco> valor) {
        tomadaPrecos = valor;
    }
}
