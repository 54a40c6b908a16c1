/*
 * Holds one numeroSerie string linked to an OrdemServicoItem by idOrdemServicoItem, plus its own
 * id. Every field is a plain nullable reference with a getter and setter, and nothing here
 * validates or derives values.
 */
package br.telnerio.commons.domain.pojo;

public class OrdemServicoItemNumeroSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrdemServicoItem;
    private String numeroSerie;

    /**
     * The no-argument form leaves all three fields null, for code that fills the object through
     * setters.
     */
    public OrdemServicoItemNumeroSerie() {
    }

    /**
     * Sets the link and numeroSerie but leaves id null, so the record has no id until setId is
     * called.
     */
    public OrdemServicoItemNumeroSerie(Long idOrdemServicoItem, String numeroSerie) {
        this.idOrdemServicoItem = idOrdemServicoItem;
        this.numeroSerie = numeroSerie;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOrdemServicoItem() {
        return idOrdemServicoItem;
    }

    public void setIdOrdemServicoItem(Long valor) {
        idOrdemServicoItem = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }
}
