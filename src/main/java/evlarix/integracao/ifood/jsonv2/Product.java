/*
 * All text fields mapped from the platform's JSON; absent values stay null.
 */
package evlarix.integracao.ifood.jsonv2;

// Produto cadastrado na plataforma (o código externo é o código do produto no PDV)
public class Product {

    public String id;
    public String externalCode;
    public String name;
    public String description;
    public String image;
    public String serving;
}
