/*
 * Production indicator definition with code, description, an inactive flag, a TipoCampoExtra type
 * and a mask string. Only id has a setter; the rest are exposed through getters alone, and inativo
 * defaults to false as a primitive.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProducaoIndicador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean inativo;
    private String codigo;
    private String descricao;
    private TipoCampoExtra tipo;
    /**
     * Kept as a plain String; this class applies it to no value.
     */
    private String mascara;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public TipoCampoExtra getTipo() {
        return tipo;
    }

    public String getMascara() {
        return mascara;
    }
}
