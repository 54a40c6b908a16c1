/*
 * modifiedAt stays a plain string; it is not parsed into a date-time here.
 */
package evlarix.integracao.ifood.jsonv2;

import java.util.List;

// Cardápio da loja na plataforma
public class Catalog {

    public String catalogId;
    public List<String> context;
    public String status;
    public String modifiedAt;
}
