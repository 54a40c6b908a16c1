/*
 * Data holder for one entry of OrderInfo.items. subItems starts empty, so an item without subitems
 * still gives a non-null list.
 */
package evlarix.integracao.anotaai.json;

import java.util.ArrayList;
import java.util.List;

// Item do pedido, com seus subitens
public class Item {

    public Integer id;
    public String externalId;
    public String name;
    public Double quantity;
    public Double price;
    public Double total;
    public String observation;
    public List<SubItem> subItems = new ArrayList<>();
}
