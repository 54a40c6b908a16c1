/*
 * Ties an ecommerce configuration, by id, to a filial and a local estoque, also by id. It also
 * carries display names for the filial and the local estoque.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;

public class ConfiguracaoEcommerceFilialEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private Long idLocalEstoque;
    private Long idConfiguracaoEcommerce;
    @BDTransient
    private String nomeFilial;
    @BDTransient
    private String nomeLocalEstoque;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public String getNomeLocalEstoque() {
        return nomeLocalEstoque;
    }

    public void setNomeLocalEstoque(String valor) {
        nomeLocalEstoque = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }
}
