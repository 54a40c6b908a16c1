package br.telnerio.commons.core.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CodigosSitef {

    public static final int OK = 0; //Operação realizada com sucesso
    public static final int RETORNO_CONTINUAR = 10000;
    public static final int SUCESSO = 0; //Operação realizada com sucesso
    public static final int CONTINUA_PARAMETRO_PRE_DEFINIDO = 10000; //Continua a transação para próximo parâmetro com informação pre-definida
    public static final int CONTINUA_TRANSACAO = 0; //Continua a transação para o próximo parâmetro
    public static final int RETORNA_CAMPO_ANTERIOR = 1; //Retorna ao campo anterior
    public static final int CANCELA_PAGAMENTO_ATUAL = 2; //Cancela o pagamento atual
    public static final int ENCERRAR_TRANSACAO = -1; //Encerra a transação

    private static Map<Integer, String> mapRespostaRetorno;
    private static Map<Integer, CodigosComandoRetornoSitef> mapComando;
    private static Map<Integer, String> mapTipoCampo;

    /**
     * @return mensagem de resposta do Sitef de acordo com o codigo de resposta
     */
    public static String getRespostaSitef(final Integer codigo) {
        if (mapRespostaRetorno == null) {
            populaMapResposta();
        }

        String resposta = mapRespostaRetorno.get(codigo);

        if (resposta == null) {
            resposta = codigo.compareTo(OK) > 0 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        }
        return resposta;
    }

    /**
     * @return comando de retorno de acordo com o codigo informado pelo Sitef
     */
    public static CodigosComandoRetornoSitef getComandoSitef(final Integer codigo) {
        if (mapComando == null) {
            mapComando = Arrays.stream(CodigosComandoRetornoSitef.values()).collect(Collectors.toMap(CodigosComandoRetornoSitef::getId, e -> e));
        }

        CodigosComandoRetornoSitef sitef = mapComando.get(codigo);

        if (sitef == null) {
            sitef = CodigosComandoRetornoSitef.NAO_MAPEADO;
        }
        return sitef;
    }

    /**
     * @return tipo do campo informado pelo Sitef de acordo com o código passado no parametro
     */
    public static String getTipoCampoSitef(final Integer codigo) {
        if (mapTipoCampo == null) {
            populaMapTipoCampo();
        }

        String valor;
        if ((codigo >= 10 && codigo <= 99) || (codigo >= 3000 && codigo <= 3999)) {
            valor = XorStringDecoderB.decryptWithFixedKey("");
        } else if (codigo >= 800 && codigo <= 849) {
            valor = XorStringDecoderB.decryptWithFixedKey("");
        } else {
            valor = mapTipoCampo.get(codigo);
        }
        if (valor == null) {
            valor = XorStringDecoderB.decryptWithFixedKey("");
        }

        return XorStringDecoderB.decryptWithFixedKey("") + codigo + "" + valor;
    }

    private static void populaMapResposta() {
        mapRespostaRetorno = new HashMap<>();
        mapRespostaRetorno.put(-1, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-2, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-3, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-4, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-5, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-6, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-7, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-8, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-9, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-10, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-12, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-13, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-15, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-20, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-21, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-25, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-30, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-40, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-41, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-42, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-43, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-50, XorStringDecoderB.decryptWithFixedKey(""));
        mapRespostaRetorno.put(-100, XorStringDecoderB.decryptWithFixedKey(""));
    }

}
