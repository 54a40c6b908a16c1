package br.telnerio.commons.domain.pojo;

public class UsuarioBiometria extends RegistroBiometria {

    private static final long serialVersionUID = 1L;

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
