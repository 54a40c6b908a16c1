/*
 * Models the JSON reply that ElginTefClient.toResult maps with JSONUtil.getObject: a numeric
 * codigo, a mensagem and a tef map of text entries. Every status check first requires codigo to be
 * zero, then compares tef entries looked up under keys from decodeString or decodeXorText. The
 * other accessors pull the sequence number, date and receipt text from the same map.
 */
package Sistema.Tef.Elgin;

import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.ComprovantePagamentoGenerico;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

public class ElginTefResult {

    private int codigo;
    private String mensagem;
    private Map<String, String> tef;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    /**
     * A nonzero codigo returns mensagem. Otherwise the answer comes from a tef entry, empty when
     * absent, so tef must be set whenever codigo is zero.
     */
    public String getMensagemErro() {
        if (codigo != 0) {
            return mensagem;
        }
        return tef.getOrDefault(LibCashProxy.decodeString(""), "");
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Map<String, String> getTef() {
        return tef;
    }

    public void setTef(Map<String, String> tef) {
        this.tef = tef;
    }

    /**
     * Integer.valueOf throws NumberFormatException when the entry is not numeric text, and tef
     * must be set.
     */
    public int getSequencial() {
        return Integer.valueOf(tef.getOrDefault(
                ComprovantePagamentoGenerico.decodeXorText(""), ""));
    }

    public boolean isColetando() {
        if (codigo == 0 && tef != null) {
            // An absent entry is read as an empty string before the comparison.
            if (tef.getOrDefault(LibCashProxy.decodeString(""), "").equals("")) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("PMD.IfStmtsMustUseBraces")
    public boolean isTransacaoAprovada() {
        if (codigo == 0 && tef != null) {
            if ("".contains(
                    tef.getOrDefault(ComprovantePagamentoGenerico.decodeXorText(""),
                            LibCashProxy.decodeString("")))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({"PMD.SimplifyBooleanReturns", "PMD.IfStmtsMustUseBraces"})
    public boolean isOk() {
        // A null tef still counts as success. iniciarClient stops at the first step whose result
        // fails this check.
        if (codigo == 0) {
            if (tef == null || "".contains(tef.getOrDefault(
                    ComprovantePagamentoGenerico.decodeXorText(""), ""))) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings({"PMD.SimplifyBooleanReturns", "PMD.IfStmtsMustUseBraces"})
    public boolean isTransacaoPendente() {
        if (codigo == 0) {
            if (tef != null && tef.getOrDefault(LibCashProxy.decodeString(""),
                    ComprovantePagamentoGenerico.decodeXorText("")).
                    equals(LibCashProxy.decodeString(""))) {
                return true;
            }
        }

        return false;
    }

    public LocalDate getDataTransacao() {
        LocalDate data = null;
        if (tef != null) {
            LocalDateTime dt;
            // Parses an entry with a pattern. A failed parse falls back to
            // DataHoraFactory.getData(), while a null tef returns null.
            if ((dt = DataHoraFactory.string2LocalDateTime(tef.get(ComprovantePagamentoGenerico.decodeXorText(
                            "")), LibCashProxy.decodeString(""))) != null) {
                data = dt.toLocalDate();
            } else {
                data = DataHoraFactory.getData();
            }
        }
        return data;
    }

    public String getViaComprovante(boolean isCliente) {
        var sb = new StringBuilder(512);
        String texto = "";
        if (!(texto = tef.getOrDefault(
                ComprovantePagamentoGenerico.decodeXorText(""), "")).
                isEmpty()) {
            sb.append(texto);
        }
        // This block runs only for the customer copy and only when its entry is non-empty. The
        // separator texts are placed before it.
        if (!(texto = tef.getOrDefault(LibCashProxy.decodeString(""), "")).isEmpty()
                && isCliente) {
            sb.append("");
            sb.append(ComprovantePagamentoGenerico.decodeXorText(""));
            sb.append(texto);
        }
        return sb.toString();
    }

    // Decodifica do fim para o inicio, alternando duas chaves XOR
    public static String decodeResultText(String str) {
        int chaveReserva = 4 << 4 ^ 1 << 1;
        int l = str.length();
        char[] chars = new char[l];
        int chavePar = (2 ^ 5) << 3 ^ (2 ^ 5);
        int chaveImpar = 4 << 4;
        int i = l - 1;
        // For a length of 2, index 1 is XORed with chaveImpar and index 0 with chavePar.
        while (i >= 0) {
            chars[i] = (char) (str.charAt(i) ^ chaveImpar);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (str.charAt(i) ^ chavePar);
            i--;
        }
        return new String(chars);
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }
}
