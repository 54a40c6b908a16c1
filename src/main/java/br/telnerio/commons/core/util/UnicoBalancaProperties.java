/*
 * Lazily created single instance wrapping a UnicoProperties file in the application directory that
 * holds scale settings. The getters read from it, and the setters only update the UnicoProperties
 * object; gravar must be called to persist changes through salvaProperties.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.sistema.UnicoProperties;

import java.io.File;

import unnamed.XorStringDecoderB;

/**
 * Configuração da balança (modelo, porta, velocidade, divisor) guardada no arquivo de propriedades da balança, na
 * pasta do sistema; uma instância por execução.
 */
public final class UnicoBalancaProperties {

    private static UnicoBalancaProperties instance;

    private final UnicoProperties propriedades;

    private UnicoBalancaProperties() {
        propriedades = new UnicoProperties(new File(Util.getAppDir(), XorStringDecoderB.decode("")));
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UnicoBalancaProperties getInstance() {
        if (instance == null) {
            instance = new UnicoBalancaProperties();
        }
        return instance;
    }

    public String getString(String chave) {
        // A missing key falls back to the empty default passed here, not null.
        return propriedades.getProperty(chave, "");
    }

    /** Valor inteiro da chave; zero quando ausente ou inválido. */
    public int getInt(String chave) {
        String valor = propriedades.getProperty(chave);
        if (Util.stringNullOrEmpty(valor)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed before parsing, so " 9600 " reads as 9600, while text
            // like "9600bps" returns 0.
            return Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setString(String chave, String valor) {
        // A null value removes the key instead of storing it, so a later getString returns the
        // default again.
        if (valor == null) {
            propriedades.remove(chave);
        } else {
            propriedades.setProperty(chave, valor);
        }
    }

    public void setInt(String chave, int valor) {
        propriedades.setProperty(chave, String.valueOf(valor));
    }

    /** Grava a configuração no arquivo. */
    public void gravar() {
        propriedades.salvaProperties();
    }
}
