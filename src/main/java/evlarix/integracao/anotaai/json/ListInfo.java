/*
 * Reply body for the order list. docs starts empty, and count is a primitive that defaults to 0.
 */
package evlarix.integracao.anotaai.json;

import java.util.ArrayList;
import java.util.List;

// Listagem dos pedidos da loja
public class ListInfo {

    public int count;
    public List<Doc> docs = new ArrayList<>();
}
