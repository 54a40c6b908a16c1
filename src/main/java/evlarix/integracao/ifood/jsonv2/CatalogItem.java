/*
 * Links a category and a product by id; price is an object and sequence an Integer, so either may
 * be null.
 */
package evlarix.integracao.ifood.jsonv2;

// Item de uma categoria do cardápio: o produto com seu preço
public class CatalogItem {

    public String id;
    public String type;
    public String categoryId;
    public String productId;
    public String status;
    public Integer sequence;
    public Price price;
    public String externalCode;
    public String name;
}
