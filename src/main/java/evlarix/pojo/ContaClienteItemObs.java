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
}
