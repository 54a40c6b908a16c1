/*
 * Checks whether a text can serve as the short product description: it must fit in 40 characters
 * and hold no control characters. The class has only static members and cannot be instantiated.
 */
package evdemex.helper;

/**
 * Regras de texto do Evlarix (pedidos de restaurante): a descrição resumida do produto é o nome curto impresso nas
 * ordens de produção e mostrado nos terminais de cozinha e de entrega.
 */
public final class EvlarixUtil {

    /** Quantos caracteres cabem na descrição resumida (uma linha da ordem de produção em impressora de 40 colunas). */
    public static final int TAMANHO_MAXIMO_DESCRICAO_RESUMIDA = 40;

    private EvlarixUtil() {
    }

    /**
     * Se o texto serve de descrição resumida: cabe no tamanho máximo e fica numa linha só (sem quebras de linha nem
     * tabulações). O texto vazio é válido: sem descrição resumida vale o nome do produto.
     */
    public static boolean descricaoResumidaValida(String texto) {
        // Null and empty both pass before any other check, so a missing short description is
        // accepted.
        if (texto == null || texto.isEmpty()) {
            return true;
        }
        // A text of 41 characters fails here, even when it holds no control characters.
        if (texto.length() > TAMANHO_MAXIMO_DESCRICAO_RESUMIDA) {
            return false;
        }
        for (int i = 0; i < texto.length(); i++) {
            // isISOControl also matches line breaks and tabs, so one such character anywhere
            // rejects the text; for example "Pizza\tG" fails.
            if (Character.isISOControl(texto.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
