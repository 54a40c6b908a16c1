/*
 * One selectable table row made of a key, a description and a marcado flag. Only the constructor
 * sets chave, so the key is fixed once built, while descricao and marcado can still change.
 */
package br.telnerio.commons.domain.pojo;

public class RegistroTabela extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean marcado;
    private String chave;
    private String descricao;

    public RegistroTabela() {
    }

    /**
     * Argument order is chave, descricao, marcado. The no-argument form leaves chave and descricao
     * null and marcado false.
     */
    public RegistroTabela(String chave, String descricao, boolean marcado) {
        this.chave = chave;
        this.descricao = descricao;
        this.marcado = marcado;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isMarcado() {
        return marcado;
    }

    public void setMarcado(boolean valor) {
        marcado = valor;
    }

    public String getChave() {
        return chave;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
