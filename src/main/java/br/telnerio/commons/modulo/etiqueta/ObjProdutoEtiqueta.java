/*
 * Package-private product fields with no accessors; quantidade starts at zero and the rest start
 * at null.
 */
package br.telnerio.commons.modulo.etiqueta;

import java.math.BigDecimal;

public class ObjProdutoEtiqueta {

    String codigo;
    String referencia;
    String nome;
    String nomeecf;
    String ean;
    String unidademedida;
    BigDecimal quantidade = BigDecimal.ZERO;
    String variacao;
}
