/*
 * One entry of Item.subItems, carrying the same quantity, price and total fields as its parent
 * Item.
 */
package evlarix.integracao.anotaai.json;

// Subitem (opcional, sabor) de um item do pedido; idParent liga o opcional ao sabor a que pertence
public class SubItem {

    public Integer id;
    public Integer idParent;
    public String externalId;
    public String name;
    public Double quantity;
    public Double price;
    public Double total;
}
