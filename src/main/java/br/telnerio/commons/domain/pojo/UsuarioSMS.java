/*
 * Links an idUsuario to an idSMS and has its own id. idSMS is a String rather than a number, so it
 * is kept exactly as given.
 */
package br.telnerio.commons.domain.pojo;

public class UsuarioSMS extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuario;
    private String idSMS;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setIdSMS(String valor) {
        idSMS = valor;
    }
}
