/*
 * Holds the value entered for one extra field on a given GNRE, linked by idGnre. It stores the
 * field's Integer code and TipoCampoAdicional next to the value, which is kept as text.
 */
package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;

public class GnreValorCampoAdicional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The value stays a String whatever the field kind, so turning it into a number or other type
     * is left to the code that fills and reads it.
     */
    private String valor;
    private Integer codigo;
    private TipoCampoAdicional tipo;
    private Long idGnre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }

    public TipoCampoAdicional getTipo() {
        return tipo;
    }

    public void setTipo(TipoCampoAdicional valor) {
        tipo = valor;
    }

    public void setIdGnre(Long valor) {
        idGnre = valor;
    }
}
