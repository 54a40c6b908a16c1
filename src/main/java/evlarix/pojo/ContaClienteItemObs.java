/*
 * Mutable observation text, with idItem and idItemCombinacao linking it to an item and to a
 * combined part, and id deciding equality.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

// Observação de um item de conta do gourmet
public class ContaClienteItemObs extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String obs;
    private Long idItem;
    private Long idItemCombinacao;
    private Long id;

    public ContaClienteItemObs() {
    }

    /**
     * Sets only the text; both links and the id stay null.
     */
    public ContaClienteItemObs(String obs) {
        this.obs = obs;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long idItem) {
        this.idItem = idItem;
    }

    public Long getIdItemCombinacao() {
        return idItemCombinacao;
    }

    public void setIdItemCombinacao(Long idItemCombinacao) {
        this.idItemCombinacao = idItemCombinacao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /** O mesmo registro (mesmo id): a gravação das observações do item (JanelaObservacaoItemEvlarix, compararGravarLista) compara por ele as da tela com as gravadas. */
    @Override
    public boolean equals(Object outro) {
        // Without an id, only the same object is equal, so new observations never match saved ones
        // or each other.
        return this == outro || (outro instanceof ContaClienteItemObs && id != null && id.equals(((ContaClienteItemObs) outro).id));
    }

    @Override
    public int hashCode() {
        // Agrees with equals. The hash changes when id is set, so keep id fixed while the object
        // sits in a hash set or serves as a map key.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
