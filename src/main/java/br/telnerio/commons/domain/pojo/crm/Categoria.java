/*
 * Holds a case category: an id, a description and a layout kept as a plain String, each with
 * getter and setter.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Layout;

public class Categoria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Stored as a String; this class never converts it to or from the imported Layout type.
     */
    private String layout;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getLayout() {
        return layout;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setLayout(String valor) {
        layout = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
