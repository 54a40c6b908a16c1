/*
 * Adds to RegistroBiometria three fingerprint strings and the idEntidade they belong to. The
 * fingerprints can only be read here, and idEntidade is the only field with a setter.
 */
package br.telnerio.commons.domain.pojo;

public class EntidadeBiometria extends RegistroBiometria {

    private static final long serialVersionUID = 1L;

    private String impressaoDigital1;
    private String impressaoDigital2;
    private String impressaoDigital3;
    private Long idEntidade;

    public String getImpressaoDigital1() {
        return impressaoDigital1;
    }

    public String getImpressaoDigital2() {
        return impressaoDigital2;
    }

    public String getImpressaoDigital3() {
        return impressaoDigital3;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }
}
