/*
 * The list is null when the response omits it, or when GoomerClient builds an empty OrderList.
 */
package evlarix.integracao.goomer.json;

import java.util.List;

// Lista dos identificadores de pedidos (novos, cancelados) da loja
public class OrderList {

    public List<String> orders;
}
