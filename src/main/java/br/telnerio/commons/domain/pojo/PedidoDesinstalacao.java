/*
 * Record with an id, a chave string and a utilizado flag; chave and utilizado have getters only,
 * and this class declares no setter for either.
 */
package br.telnerio.commons.domain.pojo;

public class PedidoDesinstalacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean utilizado;
    private String chave;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isUtilizado() {
        return utilizado;
    }

    public String getChave() {
        return chave;
    }
}
