/*
 * Stores one configuration entry as a chave/valor string pair, tagged with an int modeloEcf and a
 * perfil string; the accessors move each value in and out unchanged.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chave;
    private String valor;
    private int modeloEcf;
    private String perfil;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String valor) {
        chave = valor;
    }

    public String getValor() {
        return valor;
    }

    /**
     * The parameter shadows the field named valor, so this.valor is needed; without it the
     * parameter would be assigned to itself and the field would never change.
     */
    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setModeloEcf(int valor) {
        modeloEcf = valor;
    }

    public void setPerfil(String valor) {
        perfil = valor;
    }
}
