/*
 * Runs a credit-restriction check on a cheque's issuer through an interactive CliSiTef session and
 * reduces the library's final return code to one of three result constants. consultaSerasa opens
 * the session and then loops on ContinuaFuncaoSiTefInterativo. On each pass it answers the command
 * the library placed in the out-parameters by writing a reply into one shared buffer: yes/no
 * questions get "0", menus get "1", the amount prompt gets the formatted value, and data prompts
 * get either the CPF/CNPJ digits or the next cheque field. texto and escreve convert that buffer
 * to and from zero-terminated UTF-8 text.
 */
package Sistema.Terceiros;

import Sistema.Control.PdvControl;
import Sistema.JNA.CLISITEF;
import Sistema.Tef.Sitef;

import br.telnerio.commons.core.util.CodigosSitef;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Consulta de restrição de crédito (Serasa) do emitente de um cheque, feita pela CliSiTef sem interação
 * com o operador: os dados que a consulta pede são respondidos com os do cheque.
 */
public class Serasa {

    /**
     * Values returned by consultaSerasa; callers compare against these rather than against raw
     * CliSiTef codes.
     */
    public static final int SEM_RESTRICAO = 0;
    public static final int NAO_CONSULTADO = 1;
    public static final int COM_RESTRICAO = 2;

    /**
     * Codes that CliSiTef puts into tipoCampo and comando during the loop; the switch below
     * compares against them.
     */
    private static final int TIPO_CAMPO_CPF_CNPJ = 502;
    private static final int COMANDO_ARMAZENAR = 0;
    private static final int COMANDO_SIM_NAO = 20;
    private static final int COMANDO_MENU = 21;
    private static final int COMANDO_OBTER_DADO = 30;
    private static final int COMANDO_OBTER_VALOR = 34;

    private final PdvControl pdvControl;

    public Serasa(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    // 0 sem restrição, 1 não consultado (falha de comunicação), 2 com restrição
    public int consultaSerasa(BigDecimal valor, String cpfCnpj, String banco, String agencia, String cheque) {
        CLISITEF clisitef = Sitef.getCliSitef();
        String valorTexto = Util.formataNumero(valor, decodeString(""), 0);
        LocalDateTime agora = DataHoraFactory.getDataHora();
        // Consumed in order by data requests other than the CPF/CNPJ field: the first gets banco,
        // the second agencia, the third cheque. A fourth gets null from pollFirst, so no reply is
        // written for it.
        Deque<String> dadosCheque = new ArrayDeque<>(Arrays.asList(banco, agencia, cheque));
        pdvControl.getLog().escreveParam("", decodeSerasaText(""), valorTexto, cpfCnpj, banco, agencia, cheque);
        int retorno;
        try {
            retorno = clisitef.IniciaFuncaoSiTefInterativo(pdvControl.getConfiguracao().getInt(decodeValue(""), 0), valorTexto,
                    String.valueOf(pdvControl.getNumeroPdvInt()), Util.formataDataHora(agora, decodeText("")),
                    Util.formataDataHora(agora, decodeString("")), pdvControl.getUsuario() == null ? "" : pdvControl.getUsuario().getCodigo(), "");
            // One-element arrays act as out-parameters of the native call and are reused on every
            // pass, so each pass sees only the latest command.
            int[] comando = {0};
            int[] tipoCampo = {0};
            short[] tamanhoMinimo = {0};
            short[] tamanhoMaximo = {0};
            // Used for both directions: the library writes prompt text here, and the reply is
            // written over it before the next ContinuaFuncaoSiTefInterativo call receives it.
            byte[] buffer = new byte[20000];
            while (retorno == CodigosSitef.RETORNO_CONTINUAR) {
                retorno = clisitef.ContinuaFuncaoSiTefInterativo(comando, tipoCampo, tamanhoMinimo, tamanhoMaximo, buffer,
                        buffer.length, CodigosSitef.CONTINUA_TRANSACAO);
                // Any code other than continue ends the loop before the command is read, so that
                // final code is what gets mapped below.
                if (retorno != CodigosSitef.RETORNO_CONTINUAR) {
                    break;
                }
                String resposta = null;
                switch (comando[0]) {
                    case COMANDO_ARMAZENAR:
                        // The store command is only logged, with its field type and text, and no
                        // reply is written.
                        pdvControl.getLog().escreve("", decodeText(""), tipoCampo[0], ' ', texto(buffer));
                        break;
                    case COMANDO_SIM_NAO:
                        resposta = "0";
                        break;
                    case COMANDO_MENU:
                        resposta = "1";
                        break;
                    case COMANDO_OBTER_VALOR:
                        resposta = valorTexto;
                        break;
                    case COMANDO_OBTER_DADO:
                        resposta = tipoCampo[0] == TIPO_CAMPO_CPF_CNPJ ? Util.apenasNumeros(cpfCnpj) : dadosCheque.pollFirst();
                        break;
                    default:
                        break;
                }
                if (resposta != null) {
                    escreve(buffer, resposta);
                }
            }
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            pdvControl.getLog().escreveErro("", e);
            return NAO_CONSULTADO;
        }
        pdvControl.getLog().escreve("", decodeSerasaText(""), retorno);
        if (retorno == CodigosSitef.SUCESSO) {
            return SEM_RESTRICAO;
        }
        // Any positive code other than SUCESSO gives COM_RESTRICAO; any other code that is not
        // SUCESSO gives NAO_CONSULTADO.
        return retorno > 0 ? COM_RESTRICAO : NAO_CONSULTADO;
    }

    /**
     * Stops at the first zero byte, or at the end of the buffer if there is none; e.g. bytes
     * 'A','B',0 give "AB".
     */
    private static String texto(byte[] buffer) {
        int fim = 0;
        while (fim < buffer.length && buffer[fim] != 0) {
            fim++;
        }
        return new String(buffer, 0, fim, StandardCharsets.UTF_8);
    }

    /**
     * A null reply is written as empty text. The copy is capped at length minus one so the
     * terminating zero always fits: the 20000-byte buffer holds at most 19999 reply bytes.
     */
    private static void escreve(byte[] buffer, String texto) {
        byte[] bytes = (texto == null ? "" : texto).getBytes(StandardCharsets.UTF_8);
        int tamanho = Math.min(bytes.length, buffer.length - 1);
        System.arraycopy(bytes, 0, buffer, 0, tamanho);
        buffer[tamanho] = 0;
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String decodeSerasaText(String texto) {
        return texto;
    }

    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodeValue(String texto) {
        return texto;
    }
}
