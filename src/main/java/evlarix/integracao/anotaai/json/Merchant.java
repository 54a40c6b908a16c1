package evlarix.integracao.anotaai.json;

// Loja do pedido
public class Merchant {

    public String id;
    public String name;
}
