/*
 * Holds an extra address of an entity, of a given TipoEndereco, with its Endereco and Contato as
 * @Componente members that start as empty objects rather than null. Equality and hashing follow
 * the record id alone, and an unsaved record equals only itself.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.annotations.Componente;
import br.telnerio.commons.domain.pojo.enuns.TipoEndereco;

public class EntidadeEnderecoAdicional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @Componente
    private Endereco endereco = new Endereco();
    @Componente
    private Contato contato = new Contato();
    private Long idEntidade;
    private TipoEndereco tipoEndereco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Endereco getEndereco() {
        return endereco;
    }

    public Contato getContato() {
        return contato;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setTipoEndereco(TipoEndereco valor) {
        tipoEndereco = valor;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof EntidadeEnderecoAdicional && id != null && id.equals(((EntidadeEnderecoAdicional) outro).id));
    }

    @Override
    public int hashCode() {
        // An unsaved record hashes by identity, and its hash changes once setId gives it an id, so
        // assign the id before putting the record in a hash set or map.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public TipoEndereco getTipoEndereco() {
        return tipoEndereco;
    }
}
