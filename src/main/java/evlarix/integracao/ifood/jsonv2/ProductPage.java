/*
 * count, page and pageSize are Integer, so any of them may be null; elements holds this page's
 * products.
 */
package evlarix.integracao.ifood.jsonv2;

import java.util.List;

// Página da listagem de produtos da loja
public class ProductPage {

    public Integer count;
    public Integer page;
    public Integer pageSize;
    public List<Product> elements;
}
