/*
 * Holds two process-wide support passwords in static fields, set at run time.
 */
package br.telnerio.commons.core.util;

/**
 * Senhas de suporte aceitas pelas telas restritas. As senhas não fazem parte deste código: enquanto não forem
 * informadas, nenhuma senha digitada é aceita (a verificação continua valendo).
 */
public final class SenhaMagicaUtil {

    private static String senhaValida1;
    private static String senhaValida2;

    private SenhaMagicaUtil() {
    }

    public static String getSenhaValida1() {
        return senhaValida1;
    }

    public static void setSenhaValida1(String senha) {
        // Input that Util.stringNullOrEmpty flags is stored as null, so the getter returns either
        // null or the text given.
        senhaValida1 = Util.stringNullOrEmpty(senha) ? null : senha;
    }

    public static String getSenhaValida2() {
        return senhaValida2;
    }

    public static void setSenhaValida2(String senha) {
        senhaValida2 = Util.stringNullOrEmpty(senha) ? null : senha;
    }
}
