/*
 * Holds one row for a price panel: a code, an EAN, a name, a price and a promotion flag.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoPainelPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean promocao;
    private String codigo;
    private String ean;
    /**
     * Declared as Object, but the only setters take String and BigDecimal. Values set through them
     * come back from getNome and getPreco as those types, so callers cast them or call toString.
     */
    private Object nome;
    private Object preco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPromocao() {
        return promocao;
    }

    public void setPromocao(boolean valor) {
        promocao = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public Object getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public Object getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }
}
