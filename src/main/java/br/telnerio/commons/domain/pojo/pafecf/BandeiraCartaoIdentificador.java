/*
 * Pairs an identificador string with an idBandeira under its own id and implements
 * IAdmBandeiraIdentificador; the accessors store and return each value unchanged.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class BandeiraCartaoIdentificador extends AbstractPojo implements IAdmBandeiraIdentificador {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A Long, so it stays null until set, and an unset link can be told apart from a stored 0.
     */
    private Long idBandeira;
    private String identificador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdBandeira() {
        return idBandeira;
    }

    public void setIdBandeira(Long valor) {
        idBandeira = valor;
    }

    public void setIdentificador(String valor) {
        identificador = valor;
    }

    public String getIdentificador() {
        return identificador;
    }
}
