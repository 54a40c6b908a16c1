/*
 * One entry of ListInfo.docs. Its _id field is mapped directly by field name.
 */
package evlarix.integracao.anotaai.json;

// Pedido na listagem da loja (só o identificador e a situação)
public class Doc {

    public String _id;
    public Integer check;
}
