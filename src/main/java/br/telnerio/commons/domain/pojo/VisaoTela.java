/*
 * Stores a saved value for one field of a screen, scoped by screen name and number, user profile
 * and branch. campo and valor can be read back, while the scoping fields can only be set.
 */
package br.telnerio.commons.domain.pojo;

public class VisaoTela extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeTela;
    private int idTela;
    private String campo;
    private Long idPerfilUsuario;
    private String valor;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNomeTela(String valor) {
        nomeTela = valor;
    }

    public void setIdTela(int valor) {
        idTela = valor;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String valor) {
        campo = valor;
    }

    public void setIdPerfilUsuario(Long valor) {
        idPerfilUsuario = valor;
    }

    public String getValor() {
        return valor;
    }

    /**
     * The parameter has the same name as the field, so the explicit this is what makes the
     * assignment reach the field.
     */
    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
