package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.TipoVariavel;

public class VariavelLayoutSecundaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String comando;
    private String mascara;
    private Integer x;
    private Integer y;
    private TipoVariavel tipoVariavel;
    private String prefixo;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getComando() {
        return comando;
    }

    public String getMascara() {
        return mascara;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public TipoVariavel getTipoVariavel() {
        return tipoVariavel;
    }

    public String getPrefixo() {
        return prefixo;
    }

    public String getCodigo() {
        return codigo;
    }
}
