/*
 * Wraps the four native Destaxa calls loaded through JNA. It turns key maps into a
 * semicolon-separated parameter string, and turns each two-character return code plus output text
 * into a DestaxaResult. iniciarClient runs once at configuration. A transaction then starts with
 * iniciarTransacao, is driven by continuarTransacao while the code is "99", and is closed with
 * finalizarTransacao. Every call reuses the same result and output buffers, so calls on one
 * instance must not overlap, and each result is copied into Strings before the method returns.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.utils.EnchantedMap;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DestaxaClient {
    private static final Logger log = LoggerFactory.getLogger(DestaxaClient.class);
    /**
     * Two-byte return code buffer, overwritten by every native call.
     */
    private final byte[] result = new byte[2];
    /**
     * Output buffer for transaction data; its length is the capacity offered to the native side.
     */
    private final byte[] output = new byte[99000];
    private final int[] outputSize = new int[1];
    /**
     * Set by DestaxaConfiguracao when startup returns "A1", and cleared by DestaxaFinalizacao
     * after it finalizes that transaction.
     */
    private boolean transacaoNaoConcluida;
    private final DestaxaJNA jna;

    public DestaxaClient(DestaxaJNA jna) {
        this.jna = jna;
    }

    public DestaxaResult iniciarClient(Map<String, String> chaves) {
        // Preset to '0' characters so that a code left in the shared buffer by an earlier call is
        // not read back.
        Arrays.fill(result, (byte) '0');

        String param = mapToString(chaves);

        log.info("iniciaClientDestaxa({})", param);

        jna.iniciaClientDestaxa(result, param.getBytes(), param.length());

        String code = new String(result);
        log.info("Ret: {}", code);
        return toResult(code, "");
    }

    public DestaxaResult iniciarTransacao(String codigo, Map<String, String> chaves) {
        Arrays.fill(result, (byte) '0');
        // Reset to full capacity on each call because the native side writes back the length it
        // used, and that length bounds the String built from output below.
        outputSize[0] = output.length;

        String param = mapToString(chaves);

        log.info("iniciaTransacaoDestaxa({},{})", codigo, param);

        jna.iniciaTransacaoDestaxa(result,
                codigo.getBytes(),
                param.getBytes(),
                param.length(),
                output,
                outputSize);

        String code = new String(result);
        log.info("Ret: {}", code);
        return toResult(code, new String(output, 0, outputSize[0]));
    }

    public DestaxaResult continuarTransacao(String param) {
        Arrays.fill(result, (byte) '0');
        outputSize[0] = output.length;

        log.info("continuaTransacaoDestaxa({})", param);

        jna.continuaTransacaoDestaxa(result, param.getBytes(), param.length(), output, outputSize);

        String code = new String(result);
        log.info("Ret: {}", code);
        return toResult(code, new String(output, 0, outputSize[0]));
    }

    public DestaxaResult finalizarTransacao(int code) {
        Arrays.fill(result, (byte) '0');

        log.info("finalizaTransacaoDestaxa({})", code);

        jna.finalizaTransacaoDestaxa(result, code);

        String codeRes = new String(result);
        log.info("Ret: {}", codeRes);
        return toResult(codeRes, "");
    }

    /**
     * Logs every parsed key=value pair; the null check covers a result whose data gave no map.
     */
    private DestaxaResult toResult(String code, String data) {
        DestaxaResult result = new DestaxaResult(code, data);
        EnchantedMap<String> map = result.getMap();
        if (map != null) {
            map.entrySet().forEach(e -> log.info("{}={}", e.getKey(), e.getValue()));
        }
        return result;
    }

    /**
     * Joins entries as key=value separated by ';', for example {coleta_pinpad_formato=1} becomes
     * "coleta_pinpad_formato=1". The order follows the map's iteration order, and an empty map
     * gives "".
     */
    private String mapToString(Map<String, String> chaves) {
        if (chaves.isEmpty()) {
            return "";
        }
        return chaves.entrySet().stream()
                .map(entry -> String.join("=", entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(";"));
    }

    public boolean isTransacaoNaoConcluida() {
        return transacaoNaoConcluida;
    }

    public void setTransacaoNaoConcluida(boolean transacaoNaoConcluida) {
        this.transacaoNaoConcluida = transacaoNaoConcluida;
    }
}
