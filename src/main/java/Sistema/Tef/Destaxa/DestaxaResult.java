/*
 * Wraps one reply from the native calls in DestaxaClient: a status code and a text payload, which
 * the constructor parses straight into a key/value map. Callers then read fields from that map,
 * get an error message from it or from the code, assemble receipt text from the customer and store
 * copies, or log every entry. The map is filled only during construction, and getMap returns it
 * directly, so changes made through it are seen by the other methods.
 */
package Sistema.Tef.Destaxa;

import Sistema.RN.ComprovanteRpsFactory;

import br.telnerio.commons.core.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class DestaxaResult {

    private final String code;
    private final String data;
    private final Map<String, String> map = new HashMap<>();

    /** Construtor, recebe a resposta da DLL 
     * @param code - Código
     * @param data - Dados
     */
    DestaxaResult(String code, String data) {
        // Both fields must be set before makeParamMap runs, since parsing reads data; a null data
        // would fail there.
        this.code = code;
        this.data = data;

        makeParamMap();
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getMap() {
        return map;
    }

    /** Obtém mensagem de erro
     * @return - Mensagem de erro
     */
    public String getMensagemErro() {
        String error;

        // An explicit error entry in the payload wins over the code-based messages. Null is
        // returned when neither that entry nor any of the listed codes matches.
        if ((error = map.get(ComprovanteRpsFactory.decodeXorString("")))
                != null) {
            return error;
        }

        if (code.equals(ComprovanteRpsFactory.decodeXorString(""))) {
            return ComprovanteRpsFactory.decodeXorString("");
        }

        if (code.equals(ComprovanteRpsFactory.decodeXorString(""))) {
            return ComprovanteRpsFactory.decodeXorString("");
        }

        if (code.equals(ComprovanteRpsFactory.decodeXorString(""))) {
            return ComprovanteRpsFactory.decodeXorString("");
        }

        return null;
    }

    /** Obtém os comprovantes
     * @param comViaLoja - Inclui a segunda via do comprovante caso {@code true}
     * @return - Comprovantes
     */
    public String getViaComprovante(boolean comViaLoja) {
        StringBuilder comprovante = new StringBuilder(512);

        String viaCliente, viaLoja;

        // The customer copy comes first. The store copy is added after a separator only when
        // comViaLoja is true and that copy is present, so the result is empty when neither exists.
        if (!Util.stringNullOrEmpty(viaCliente = map.get(ComprovanteRpsFactory.decodeXorString(""))))
            comprovante.append(viaCliente);

        if (!Util.stringNullOrEmpty(viaLoja = map.get(ComprovanteRpsFactory.decodeXorString("")))
                && comViaLoja) {
            comprovante.append("");
            comprovante.append(ComprovanteRpsFactory.decodeXorString(""));
            comprovante.append(viaLoja);
        }

        return comprovante.toString();
    }

    /** Cria o mapa de parâmetros a partir da resposta recebida
     * pela DLL, que vem na variável {@code data}
     */
    private void makeParamMap() {
        if (data.isEmpty()) {
            return;
        }

        String params[] = data.split(ComprovanteRpsFactory.decodeXorString("")),
                tokens[];
        StringBuilder value = null;

        for (String param : params) {
            // split takes a regular expression and drops trailing empty strings, so a pair with
            // nothing after the separator gives one token and is stored with an empty value.
            tokens = param.split(ComprovanteRpsFactory.decodeXorString(""));

            if (tokens.length == 1) {
                map.put(tokens[0].trim(), "");
            }
            else {
                // When the value itself contained the separator, the pieces are rejoined without
                // it: tokens a, b, c store key a with value bc.
                if (tokens.length > 2) {
                    value = new StringBuilder();

                    for (int i = 1; i < tokens.length; i++) {
                        value.append(tokens[i]);
                    }
                    tokens[1] = value.toString();
                }

                // A repeated key overwrites the earlier value; keys and values are trimmed.
                map.put(tokens[0].trim(), tokens[1].trim());
            }
        }
    }

    /** Loga o mapa de parâmetros disponível na classe
     * @param logger - Logger
     */
    public void logarMap(Consumer<String> logger) {
        // HashMap iteration order is unspecified, so the log lines come out in no fixed order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            logger.accept(String.join(ComprovanteRpsFactory.decodeXorString(""), entry.getKey(),
                    entry.getValue()));
        }
    }
}
