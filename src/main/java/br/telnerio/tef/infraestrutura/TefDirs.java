/*
 * Holds one relative directory path per backend, each under "tef/"; the private constructor
 * prevents instantiation.
 */
package br.telnerio.tef.infraestrutura;

public class TefDirs {
    public static final String DISCADO = "tef/discado";
    public static final String SITEF = "tef/sitef";
    public static final String SCOPE = "tef/scope";
    public static final String DESTAXA = "tef/destaxa";
    public static final String AUTTAR = "tef/auttar";
    public static final String ELGIN = "tef/elgin";

    private TefDirs() {
    }
}
