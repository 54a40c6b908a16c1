/*
 * Base of the PDV configuration models: a sorted map from property key to text, optionally seeded
 * from a properties resource the subclass names, with typed setters and getters that convert
 * values on the way in and out. Setters never store null and write empty text instead; booleans go
 * in as 1 or 0, which isHabilitado reads back. Numeric getters fall back to a default instead of
 * throwing when a value is missing, blank or unparsable.
 */
package evdemex.pdvconf.model;

import br.telnerio.commons.core.util.Util;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

// Propriedades de configuração do PDV (chave -> valor em texto); booleanos gravados como 1/0
public abstract class PdvConfModel {

    private Map<String, String> propPdv = new TreeMap<>();
    private boolean padrao;

    protected PdvConfModel() {
    }

    // com padrao, começa com o conjunto das propriedades e os seus valores padrão
    protected PdvConfModel(boolean padrao) {
        this.padrao = padrao;
        if (padrao) {
            // getArquivoPadrao runs here, before subclass field initialisers, so overrides must
            // not depend on subclass fields.
            carregarPadrao(getArquivoPadrao(), propPdv);
        }
    }

    // recurso .properties com os valores padrão das propriedades deste modelo
    protected abstract String getArquivoPadrao();

    protected static void carregarPadrao(String recurso, Map<String, String> destino) {
        if (Util.stringNullOrEmpty(recurso)) return;
        // A name without a leading slash is resolved relative to this class's package. A missing
        // resource or any load error leaves destino unchanged, because entries are copied only
        // after load succeeds.
        try (InputStream in = PdvConfModel.class.getResourceAsStream(recurso)) {
            if (in == null) return;
            Properties propriedades = new Properties();
            propriedades.load(in);
            for (String chave : propriedades.stringPropertyNames()) {
                // Keys already in destino are overwritten with the resource's values.
                destino.put(chave, propriedades.getProperty(chave));
            }
        } catch (Exception e) {
            // sem o arquivo de padrões o modelo começa vazio
        }
    }

    public Map<String, String> getPropPdv() {
        return propPdv;
    }

    public void setMapPropPdv(Map<String, String> mapa) {
        if (mapa != null) {
            propPdv.putAll(mapa);
        }
    }

    public boolean isPadrao() {
        return padrao;
    }

    public void setPadrao(boolean padrao) {
        this.padrao = padrao;
    }

    public void setProp(String chave, String valor) {
        propPdv.put(chave, valor == null ? "" : valor);
    }

    public void setProp(String chave, int valor) {
        propPdv.put(chave, String.valueOf(valor));
    }

    public void setProp(String chave, Long valor) {
        propPdv.put(chave, valor == null ? "" : String.valueOf(valor));
    }

    public void setProp(String chave, boolean valor) {
        propPdv.put(chave, String.valueOf(valor ? 1 : 0));
    }

    public String getString(String chave) {
        return getString(chave, "");
    }

    public String getString(String chave, String padrao) {
        String valor = propPdv.get(chave);
        // An empty stored value is returned unchanged; the default applies only when the key is
        // absent. This differs from getInt, where a blank value also gives the default.
        return valor == null ? padrao : valor;
    }

    public String getString(String chave, Integer padrao) {
        return getString(chave, padrao == null ? "" : String.valueOf(padrao));
    }

    public int getInt(String chave) {
        return getInt(chave, 0);
    }

    public int getInt(String chave, int padrao) {
        String valor = propPdv.get(chave);
        if (Util.stringNullOrEmpty(valor)) return padrao;
        try {
            return Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    public long getLong(String chave) {
        return getLong(chave, 0L);
    }

    /** O valor numérico da chave com as casas decimais informadas (zero quando ausente ou inválido). */
    public BigDecimal getBigDecimal(String chave, int casasDecimais) {
        String valor = propPdv.get(chave);
        if (Util.stringNullOrEmpty(valor)) {
            return BigDecimal.ZERO.setScale(casasDecimais, RoundingMode.HALF_EVEN);
        }
        try {
            // Commas become dots, and rounding is HALF_EVEN. With 2 places, "1,5" gives 1.50 and
            // "2.345" gives 2.34, while "1.234,56" becomes "1.234.56", fails to parse and gives
            // zero.
            return new BigDecimal(valor.trim().replace(',', '.')).setScale(casasDecimais, RoundingMode.HALF_EVEN);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(casasDecimais, RoundingMode.HALF_EVEN);
        }
    }

    public long getLong(String chave, long padrao) {
        String valor = propPdv.get(chave);
        if (Util.stringNullOrEmpty(valor)) return padrao;
        try {
            return Long.parseLong(valor.trim());
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    public boolean isHabilitado(String chave) {
        // Only a value that parses to 1 counts, so "true" or "2" reads as disabled.
        return getInt(chave, 0) == 1;
    }
}
