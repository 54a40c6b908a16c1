/*
 * Holds one certificate-issuance record: an id and a token string, kept and returned exactly as
 * given, with no checks or derivation.
 */
package br.telnerio.commons.domain.pojo;

public class EmissaoCertificado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String token;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String valor) {
        token = valor;
    }
}
