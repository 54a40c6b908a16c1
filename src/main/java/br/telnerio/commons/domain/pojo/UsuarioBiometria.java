/*
 * Adds an idUsuario to RegistroBiometria, linking such an entry to a user only by that id.
 */
package br.telnerio.commons.domain.pojo;

public class UsuarioBiometria extends RegistroBiometria {

    private static final long serialVersionUID = 1L;

    private Long idUsuario;

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
