/*
 * Keeps an id and the last synchronization marker, a Long that starts at 0 instead of null, so
 * getUltimaSincronizacao returns 0 on a fresh object.
 */
package br.telnerio.commons.domain.pojo;

public class ControleEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long ultimaSincronizacao = 0L;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getUltimaSincronizacao() {
        return ultimaSincronizacao;
    }
}
