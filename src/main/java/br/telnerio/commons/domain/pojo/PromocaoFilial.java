/*
 * Ties a promotion to one branch, holding the Filial object, its id and several branch and
 * promotion codes. equals and hashCode rest only on idFilial, so collections of these objects
 * treat two entries for the same branch as one, whatever their own id or promotion. The Filial
 * constructor fills filial and idFilial together, while the setters change each field on its own.
 */
package br.telnerio.commons.domain.pojo;

public class PromocaoFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Filial filial;
    private Long idFilial;
    private Long idPromocao;
    private Long idTabelaFinanciamento;
    private String codigoFilial;
    private String descricaoFilial;
    private String cnpjFilial;
    private String codigo;
    private String codigoPromocaoScanntech;
    private String codigoPromocaoMercadoLivre;

    public PromocaoFilial() {
    }

    /** A promocao vale para esta filial. */
    public PromocaoFilial(Filial filial) {
        this.filial = filial;
        // Throws NullPointerException when filial is null. The id is copied once here, and
        // setFilial(Filial) later does not refresh it.
        this.idFilial = filial.getId();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial valor) {
        filial = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public void setDescricaoFilial(String valor) {
        descricaoFilial = valor;
    }

    public void setCnpjFilial(String valor) {
        cnpjFilial = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setCodigoPromocaoScanntech(String valor) {
        codigoPromocaoScanntech = valor;
    }

    public String getCodigoPromocaoMercadoLivre() {
        return codigoPromocaoMercadoLivre;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setCodigoPromocaoMercadoLivre(String valor) {
        codigoPromocaoMercadoLivre = valor;
    }

    /**
     * This String overload writes codigoFilial and leaves the filial object and idFilial
     * unchanged.
     */
    public void setFilial(String valor) {
        codigoFilial = valor;
    }

    // a mesma filial na promoção (BuscaPromocaoScanntech não a repete ao recarregar a promoção)
    @Override
    public boolean equals(Object outro) {
        // Two objects with idFilial 7 are equal even if their id differs, while with a null
        // idFilial only the same instance is equal.
        return this == outro || (outro instanceof PromocaoFilial && idFilial != null && idFilial.equals(((PromocaoFilial) outro).idFilial));
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when idFilial is null, matching equals, which then
        // accepts only the same instance.
        return idFilial != null ? idFilial.hashCode() : System.identityHashCode(this);
    }
}
