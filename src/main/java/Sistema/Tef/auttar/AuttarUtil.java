/*
 * Converts between Java values and the byte buffers and codes exchanged with the CTFClient
 * library. Text travels as ISO-8859-1 bytes, and amounts go out as 12-digit cent strings. Returned
 * codes are resolved to the Auttar enums through EnumUtils.getPorId, mostly with a fallback
 * constant so an unknown code still yields a value. Every method is static and keeps no state.
 */
package Sistema.Tef.auttar;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

// Conversões da troca de dados com a biblioteca CTFClient (TEF Auttar): buffers de bytes, comandos, subcampos e mensagens
public final class AuttarUtil {

    private AuttarUtil() {
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodeXorString(String s) {
        return s;
    }

    public static String unscrambleText(String s) {
        return s;
    }

    // caminho da biblioteca CTFClient configurado no PDV
    public static String getCaminhoDll() {
        PdvControl pdvControl = PdvControl.getPdvControl();
        // Returns an empty path instead of failing when there is no controller or configuration
        // yet.
        if (pdvControl == null || pdvControl.getConfiguracao() == null) {
            return "";
        }
        return pdvControl.getConfiguracao().getString(XorStringDecoderB.decode(""), "");
    }

    // a biblioteca trabalha com texto em ISO-8859-1
    public static byte[] getBytes(String texto) {
        // Null gives an empty array, so a caller always gets a buffer.
        return texto == null ? new byte[0] : texto.getBytes(StandardCharsets.ISO_8859_1);
    }

    // texto do buffer até o primeiro byte nulo
    public static String getString(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        int tamanho = 0;
        // Stops at the first NUL byte or at the end. Example: {'A','B',0,'C'} gives "AB". The trim
        // drops padding spaces.
        while (tamanho < buffer.length && buffer[tamanho] != 0) {
            tamanho++;
        }
        return new String(buffer, 0, tamanho, StandardCharsets.ISO_8859_1).trim();
    }

    // valor numérico de um buffer de um byte (dígito ou código)
    public static int getInt(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return 0;
        }
        // The mask keeps bytes above 127 positive. A digit byte gives its value, as '7' gives 7,
        // and any other byte its code, as 'A' gives 65.
        int valor = buffer[0] & 0xFF;
        return valor >= '0' && valor <= '9' ? valor - '0' : valor;
    }

    // comando recebido da biblioteca; um código desconhecido segue a transação
    public static ComandosAuttar getComandoAuttar(String codigo) {
        return EnumUtils.getPorId(ComandosAuttar.class, codigo, ComandosAuttar.AGUARDA_ENCERRA);
    }

    public static String getSubCampoAuttar(String codigo) {
        // An unknown code gives DEFAULT's description.
        SubCamposAuttar subCampo = EnumUtils.getPorId(SubCamposAuttar.class, codigo, SubCamposAuttar.DEFAULT);
        return subCampo.getDescricao();
    }

    // descrição da operação enviada com o código da transação
    public static String getOperacaoAuttar(String codigoTransacao) {
        // No fallback here: an unknown code gives null and then an empty string.
        TipoTransacaoAuttar tipo = EnumUtils.getPorId(TipoTransacaoAuttar.class, codigoTransacao);
        return tipo == null ? "" : tipo.getDescricao();
    }

    // valor em centavos com 12 dígitos
    public static String getStringValorParametro(BigDecimal valor) {
        // Example: 15.5 becomes 1550 and then "000000001550". 0.125 becomes 12.5 and rounds
        // half-even to 12. Null gives all zeros.
        BigDecimal centavos = (valor == null ? BigDecimal.ZERO : valor).movePointRight(2).setScale(0, RoundingMode.HALF_EVEN);
        return Util.zeroEsquerda(centavos.toPlainString(), 12);
    }

    // mensagem para o código de resultado devolvido pela biblioteca
    public static String getRespostaRetornoAuttar(String codigo) {
        // An unknown code gives NAO_MAPEADO's description; the trimmed raw code is always
        // appended.
        StatusRetornoTransacaoAuttar status = EnumUtils.getPorId(StatusRetornoTransacaoAuttar.class, codigo, StatusRetornoTransacaoAuttar.NAO_MAPEADO);
        return status.getDescricao() + XorStringDecoderB.decode("") + (codigo == null ? "" : codigo.trim());
    }

    // erro informado no subcampo de erro: código e descrição
    public static ErroAuttar getErroAuttar(String buffer) {
        String codigo = buffer == null ? "" : buffer.trim();
        // Only the code and the message are filled; the two remaining arguments are null.
        return new ErroAuttar(codigo, getRespostaRetornoAuttar(codigo), null, null);
    }

    public static boolean isMensagemSemComunicacao(String mensagem) {
        String marca = XorStringDecoderB.decode("");
        // Uppercasing first makes the match ignore the message's case. The empty-marker check is
        // needed because contains("") is true for every message.
        return mensagem != null && !marca.isEmpty() && mensagem.toUpperCase().contains(marca);
    }

    // troca os textos da biblioteca pelos textos exibidos no PDV
    public static String substituirMensagem(String mensagem) {
        if (mensagem == null) {
            return "";
        }
        String[][] trocas = {
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")},
                {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}
        };
        String resultado = mensagem;
        for (String[] troca : trocas) {
            // An empty search text is skipped because String.replace with an empty target inserts
            // the replacement between every character. The pairs are applied in order, so the
            // second works on the output of the first.
            if (!troca[0].isEmpty()) {
                resultado = resultado.replace(troca[0], troca[1]);
            }
        }
        return resultado;
    }
}
