package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GnreValorCampoAdicional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String valor;
    private Integer codigo;
    private String tipo;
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

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }

    public void setIdGnre(Long valor) {
        idGnre = valor;
    }
}
