/*
 * Holds an additional apuracao information record: the AbstractPojo id plus the idFilial of the
 * branch it belongs to.
 */
package br.telnerio.commons.domain.pojo;

public class InformacaoAdicionalApuracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
