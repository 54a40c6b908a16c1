/*
 * Links an entity to a payment condition, carrying the condition's id, code and description next
 * to the entity id. Equality and hashing rest on the record id alone, so two separately loaded
 * copies match once both have an id, while an unsaved record matches only itself.
 */
package br.telnerio.commons.domain.pojo;

public class EntidadeCondicaoPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCondicaoPagamento;
    private Long idEntidade;
    private String codigoCondicao;
    private String descricaoCondicao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCodigoCondicao(String valor) {
        codigoCondicao = valor;
    }

    public void setDescricaoCondicao(String valor) {
        descricaoCondicao = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public String getCodigoCondicao() {
        return codigoCondicao;
    }

    public String getDescricaoCondicao() {
        return descricaoCondicao;
    }

    /** O mesmo registro (mesmo id): a gravação do cliente exclui só as condições gravadas que não vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // A null id on this side gives false unless both references are the same object; a null id
        // on the other side simply fails the equals call.
        return this == outro || (outro instanceof EntidadeCondicaoPagamento && id != null && id.equals(((EntidadeCondicaoPagamento) outro).id));
    }

    @Override
    public int hashCode() {
        // Without an id the hash is the identity hash, and it changes once setId runs, so assign
        // the id before keeping the record in a hash set or map.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
