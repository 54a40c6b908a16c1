/*
 * items stays null when the response leaves it out; sequence and index are Integer, so they may be
 * null too.
 */
package evlarix.integracao.ifood.jsonv2;

import java.util.List;

// Categoria do cardápio, com os itens quando pedidos
public class Category {

    public String id;
    public String name;
    public String externalCode;
    public String status;
    public Integer sequence;
    public Integer index;
    public String template;
    public List<CatalogItem> items;
}
