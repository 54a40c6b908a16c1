/*
 * Records one biometric entry as two int codes, dedo and identificacaoMao. Both start at 0 and
 * carry no range check, so their meaning is decided by the callers.
 */
package br.telnerio.commons.domain.pojo;

public class RegistroBiometria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int dedo;
    private int identificacaoMao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getDedo() {
        return dedo;
    }

    public void setDedo(int valor) {
        dedo = valor;
    }

    public int getIdentificacaoMao() {
        return identificacaoMao;
    }

    public void setIdentificacaoMao(int valor) {
        identificacaoMao = valor;
    }
}
