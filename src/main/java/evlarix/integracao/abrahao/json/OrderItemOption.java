/*
 * Data holder for one option of an OrderItem, with the same code, name, quantity and price fields
 * as the item itself. The Double fields are boxed, so a missing value stays null rather than zero.
 */
package evlarix.integracao.abrahao.json;

// Opcional (ou sabor) de um item do pedido
public class OrderItemOption {

    private String code;
    private String name;
    private Double quantity;
    private Double price;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
