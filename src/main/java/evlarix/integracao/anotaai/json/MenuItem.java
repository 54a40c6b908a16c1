/*
 * Data holder filled from ResponseMenu.info. SincronizadorAnotaAI reads externalId to find the
 * product, and sets it after a successful PATCH.
 */
package evlarix.integracao.anotaai.json;

// Item do cardápio da loja na plataforma; o código externo é o código do produto no PDV
public class MenuItem {

    private String id;
    private String name;
    /**
     * Null or empty means the item is not linked to a PDV product yet, and SincronizadorAnotaAI
     * then skips the lookup.
     */
    private String externalId;
    private String category;
    private Double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // a plataforma manda o identificador do item como _id
    public void set_id(String valor) {
        // Both id and _id write the same field, so whichever key the reply carries ends up in
        // getId.
        this.id = valor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
