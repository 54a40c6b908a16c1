/*
 * Holds one order-type entry: a code and description, the idConfiguracaoEcommerce of the
 * configuration it belongs to, and its own Long id.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoEcommerceTipoPedido extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private Long idConfiguracaoEcommerce;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * No check ties this id to an existing configuration, and this class offers no getter for it.
     */
    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
