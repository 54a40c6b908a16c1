/*
 * Links a filial to a local estoque by their ids and also carries both names as plain text, under
 * its own id from the overridden accessors; every value is stored and returned as given.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class FilialLocalEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    /**
     * The names sit beside the ids and are set on their own, so nothing here keeps a name in step
     * with its id.
     */
    private String nomeFilial;
    private String nomeLocalEstoque;
    private Long idLocalEstoque;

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

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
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
}
