/*
 * Carries the settings of one transaction (type, amount, installment count and a map of extra
 * parameters), which callers fill through setters. getParametros turns the parameter map into a
 * single string. A static helper reverses an alternating two-key XOR over a string.
 */
package Sistema.Tef.Destaxa;

import Sistema.Util.DownloadArquivo;

import bemajava.BemaInteger;

import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Collectors;

public class DestaxaTransacao {

    private TipoTransacaoDestaxa tipo;
    private BigDecimal valor;
    private int parcelas;
    private Map<String, String> mapParametros;

    public TipoTransacaoDestaxa getTipo() {
        return tipo;
    }

    public void setTipo(TipoTransacaoDestaxa tipoTransacao) {
        tipo = tipoTransacao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valorTransacao) {
        valor = valorTransacao;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int numParcelas) {
        parcelas = numParcelas;
    }

    public Map<String, String> getMapParametros() {
        return mapParametros;
    }

    public void setMapParametros(Map<String, String> mapParametros) {
        this.mapParametros = mapParametros;
    }

    /**
     * Each entry becomes key, separator, value, and entries are joined by a second separator in
     * the map's iteration order. A null map gives an empty string, and String.join writes a null
     * value as the text null.
     */
    public String getParametros() {
        if (mapParametros == null) {
            return "";
        }

        return mapParametros.entrySet().stream()
                .map(entry -> String.join(DownloadArquivo.decodeString(""),
                        entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(BemaInteger.IIiIiiiIIIII("")));
    }

    /** Retorna o valor de {@code parameter} após passar por um
     * processamento de chave
     * @param parameter - Parâmetro a ter o valor decodificado
     * @return - Valor decodificado de {@code parameter}
     */
    public static String decodeString(String parameter) {
        // (1 << 3) ^ 4 is 12; the other key, 5 << 4, is 80.
        int key0 = (1 << 3)^4;
        char[] result = new char[parameter.length()];

        // From the last index backwards, that character and every second one before it use 80 and
        // the others use 12, so a single character uses only 80.
        for (int i = result.length - 1; i >= 0; i--) {
            result[i] = (char) (parameter.charAt(i) ^ (5<<4));
            i--;

            if (i < 0) {
                break;
            }

            result[i] = (char) (parameter.charAt(i) ^ key0);
        }

        return new String(result);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
