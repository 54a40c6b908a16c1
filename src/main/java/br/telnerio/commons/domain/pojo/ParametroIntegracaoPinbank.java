/*
 * Plain bean holding the username, password and store key for the integration this class is named
 * for, plus the persistence id; each accessor stores or returns its field as given.
 */
package br.telnerio.commons.domain.pojo;

public class ParametroIntegracaoPinbank extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * All three credentials are nullable Strings, with no validation or trimming here; getters
     * return exactly what the setters received.
     */
    private String usernamePinbank;
    private String passwordPinbank;
    private String keyLojaPinbank;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getUsernamePinbank() {
        return usernamePinbank;
    }

    public void setUsernamePinbank(String valor) {
        usernamePinbank = valor;
    }

    public String getPasswordPinbank() {
        return passwordPinbank;
    }

    public void setPasswordPinbank(String valor) {
        passwordPinbank = valor;
    }

    public String getKeyLojaPinbank() {
        return keyLojaPinbank;
    }

    public void setKeyLojaPinbank(String valor) {
        keyLojaPinbank = valor;
    }
}
