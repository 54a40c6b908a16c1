/*
 * Holds a profile's id, name and three menu flags. Each field is read and written only through its
 * own accessor, with no checks and no values derived from other fields.
 */
package br.telnerio.commons.domain.pojo;

public class Perfil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    /**
     * The three menu flags are primitives, so a new Perfil starts with all of them false and none
     * of them can be null.
     */
    private boolean menuReorganizavel;
    private boolean menuOcultavel;
    private boolean menuFlutuavel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public boolean isMenuReorganizavel() {
        return menuReorganizavel;
    }

    public boolean isMenuOcultavel() {
        return menuOcultavel;
    }

    public boolean isMenuFlutuavel() {
        return menuFlutuavel;
    }

    public void setMenuReorganizavel(boolean valor) {
        menuReorganizavel = valor;
    }

    public void setMenuOcultavel(boolean valor) {
        menuOcultavel = valor;
    }

    public void setMenuFlutuavel(boolean valor) {
        menuFlutuavel = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }
}
