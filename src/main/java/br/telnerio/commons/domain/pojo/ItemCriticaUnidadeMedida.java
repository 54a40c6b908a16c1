/*
 * Records a unit-of-measure issue for a product read from an XML: its key, the linked product id,
 * the XML description and the EAN. Equality uses only chave and idProduto, so duplicates collapse
 * in hash-based collections while the description and EAN are ignored.
 */
package br.telnerio.commons.domain.pojo;

import java.util.Objects;

public class ItemCriticaUnidadeMedida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chave;
    private Long idProduto;
    private String descricaoDadoXml;
    private String ean;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String valor) {
        chave = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getDescricaoDadoXml() {
        return descricaoDadoXml;
    }

    public void setDescricaoDadoXml(String valor) {
        descricaoDadoXml = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    /** O mesmo produto do XML (chave) ligado ao mesmo produto: ValidadorXMLEntrada.verificarProduto o lista uma vez por unidade. */
    @Override
    public boolean equals(Object outro) {
        // A null chave makes an instance equal only to itself. Items with chave A and idProduto 5
        // are equal to each other, while chave A with idProduto 5 versus 6 are not.
        return this == outro || (outro instanceof ItemCriticaUnidadeMedida && chave != null && chave.equals(((ItemCriticaUnidadeMedida) outro).chave)
                && Objects.equals(idProduto, ((ItemCriticaUnidadeMedida) outro).idProduto));
    }

    @Override
    public int hashCode() {
        // Hashing chave alone stays consistent with equals, since equal objects share chave. The
        // null case falls back to identity, which matches the identity-only equality.
        return chave != null ? chave.hashCode() : System.identityHashCode(this);
    }
}
