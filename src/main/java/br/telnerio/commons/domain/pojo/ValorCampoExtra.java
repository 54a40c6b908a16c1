/*
 * Stores one valor for a named campo, alongside a programa number and an idRegistro. Both campo
 * and valor are plain strings, so any parsing or typing of the value is left to the callers.
 */
package br.telnerio.commons.domain.pojo;

public class ValorCampoExtra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String campo;
    private String valor;
    private Integer programa;
    private Long idRegistro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String valor) {
        campo = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        // The this prefix is needed because the parameter shares the field's name; without it the
        // assignment would set the parameter to itself and leave the field unchanged.
        this.valor = valor;
    }

    public void setPrograma(Integer valor) {
        programa = valor;
    }

    public Integer getPrograma() {
        return programa;
    }

    public Long getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(Long valor) {
        idRegistro = valor;
    }
}
