/*
 * Holds one contact of an entity: name, email, phones, contact type, a quotation flag and the
 * product groups it is linked to for quotations. Equality and hashing use only the id, so two
 * instances loaded separately for the same saved contact count as one, while a contact not yet
 * saved equals only itself. removerGrupoDeProdutoContato takes a group out of the in-memory list.
 */
package br.telnerio.commons.domain.pojo.crm;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;

import java.util.List;

public class EntidadeContato extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private Long idTipoContato;
    private String nome;
    private String email;
    private String celular;
    @BDTransient
    private List<EntidadeContatoCotacaoGrupo> gruposDeProdutosContato;
    /**
     * A primitive boolean, so a new contact starts with cotacao false.
     */
    private boolean cotacao;
    private String telefone;
    private String descricao;
    /**
     * A description of the contact type kept beside idTipoContato, with its own getter and setter.
     */
    private String descricaoTipoContato;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdTipoContato() {
        return idTipoContato;
    }

    public void setIdTipoContato(Long valor) {
        idTipoContato = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String valor) {
        celular = valor;
    }

    public List<EntidadeContatoCotacaoGrupo> getGruposDeProdutosContato() {
        return gruposDeProdutosContato;
    }

    public void setGruposDeProdutosContato(List<EntidadeContatoCotacaoGrupo> valor) {
        gruposDeProdutosContato = valor;
    }

    public boolean isCotacao() {
        return cotacao;
    }

    public void setCotacao(boolean valor) {
        cotacao = valor;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setDescricaoTipoContato(String valor) {
        descricaoTipoContato = valor;
    }

    public void removerGrupoDeProdutoContato(EntidadeContatoCotacaoGrupo grupo) {
        // Nothing happens when the list was never set; otherwise List.remove drops the first
        // element equal to the given group, as decided by that class's equals.
        if (gruposDeProdutosContato != null) {
            gruposDeProdutosContato.remove(grupo);
        }
    }

    public String getDescricaoTipoContato() {
        return descricaoTipoContato;
    }

    /** O mesmo registro (mesmo id): a gravação dos contatos da entidade exclui só os gravados que não vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // Two instances are equal only when both have the same non-null id; with a null id, equals
        // is true only for the very same object.
        return this == outro || (outro instanceof EntidadeContato && id != null && id.equals(((EntidadeContato) outro).id));
    }

    @Override
    public int hashCode() {
        // The hash agrees with equals: id-based when saved, identity-based when not; since it
        // changes once an id is set, a contact should get its id before going into a hash-based
        // set or map.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
