/*
 * Converts numeric codes into display text or enum constants through three lookups that follow one
 * pattern. Each getter checks its static map, builds it on the first call and reuses it on every
 * later call. getRespostaSitef looks up a table of negative result codes and falls back to a text
 * chosen by the code's sign. getComandoSitef indexes every CodigosComandoRetornoSitef constant by
 * its id and falls back to NAO_MAPEADO. getTipoCampoSitef checks fixed code ranges before its
 * table and returns the code joined to its description, with all texts coming from
 * XorStringDecoderB.decryptWithFixedKey.
 */
package br.telnerio.commons.core.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Every member is static, so callers use the class without creating an instance. The three maps
 * are private and only the methods of this class fill them.
 */
public class CodigosSitef {

    /**
     * OK, SUCESSO and CONTINUA_TRANSACAO all hold 0, so comparing a code against any of them
     * cannot tell which meaning applies. getRespostaSitef uses OK as the boundary between positive
     * and non-positive codes.
     */
    public static final int OK = 0; //Operação realizada com sucesso
    /**
     * RETORNO_CONTINUAR and CONTINUA_PARAMETRO_PRE_DEFINIDO share the value 10000. Because the
     * response table holds only negative keys, getRespostaSitef(10000) returns the positive
     * fallback text, not a table entry.
     */
    public static final int RETORNO_CONTINUAR = 10000;
    public static final int SUCESSO = 0; //Operação realizada com sucesso
    public static final int CONTINUA_PARAMETRO_PRE_DEFINIDO = 10000; //Continua a transação para próximo parâmetro com informação pre-definida
    public static final int CONTINUA_TRANSACAO = 0; //Continua a transação para o próximo parâmetro
    /**
     * The values 1 and 2, like 0 above, are keys in the field-type table and lie outside the
     * ranges tested first, so getTipoCampoSitef resolves them from that table.
     */
    public static final int RETORNA_CAMPO_ANTERIOR = 1; //Retorna ao campo anterior
    public static final int CANCELA_PAGAMENTO_ATUAL = 2; //Cancela o pagamento atual
    /**
     * -1 is also the first key of the response table, so getRespostaSitef(ENCERRAR_TRANSACAO)
     * returns a mapped text rather than a fallback.
     */
    public static final int ENCERRAR_TRANSACAO = -1; //Encerra a transação

    /**
     * Stays null until the first getRespostaSitef call, then holds the 23 negative codes stored by
     * populaMapResposta. The getter's null check is the only thing that triggers the build.
     */
    private static Map<Integer, String> mapRespostaRetorno;
    /**
     * Stays null until the first getComandoSitef call that completes. After that it maps each enum
     * id to its constant and is not rebuilt.
     */
    private static Map<Integer, CodigosComandoRetornoSitef> mapComando;
    /**
     * Stays null until the first getTipoCampoSitef call, which fills it through populaMapTipoCampo
     * with keys from -1 up to 5501. It is reused for every later lookup.
     */
    private static Map<Integer, String> mapTipoCampo;

    /**
     * @return mensagem de resposta do Sitef de acordo com o codigo de resposta
     */
    public static String getRespostaSitef(final Integer codigo) {
        // The table is built only once. After populaMapResposta assigns the field it is non-null,
        // so later calls go straight to the lookup.
        if (mapRespostaRetorno == null) {
            populaMapResposta();
        }

        // The Integer is used as the key as given. A code with no entry, such as -11 (the table
        // jumps from -10 to -12), yields null and moves on to the fallback.
        String resposta = mapRespostaRetorno.get(codigo);

        // Reached for every positive code and for zero, because populaMapResposta stores only
        // negative keys. It is also reached for the gaps among the negative keys.
        if (resposta == null) {
            // compareTo(OK) is positive only for codes above 0, so getRespostaSitef(10000) takes
            // the first decoded text. Zero and unmapped negatives such as -11 take the second. A
            // null codigo throws a NullPointerException here, because HashMap.get(null) just above
            // returns null without throwing.
            resposta = codigo.compareTo(OK) > 0 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        }
        return resposta;
    }

    /**
     * @return comando de retorno de acordo com o codigo informado pelo Sitef
     */
    public static CodigosComandoRetornoSitef getComandoSitef(final Integer codigo) {
        // Built on first use from every constant of CodigosComandoRetornoSitef, keyed by getId. If
        // two constants share an id, Collectors.toMap throws IllegalStateException and the field
        // stays null, so each later call repeats the attempt and fails the same way.
        if (mapComando == null) {
            mapComando = Arrays.stream(CodigosComandoRetornoSitef.values()).collect(Collectors.toMap(CodigosComandoRetornoSitef::getId, e -> e));
        }

        // The lookup needs an exact id match. NAO_MAPEADO is itself in the map under its own id,
        // so asking for that id returns it from this line, not through the fallback.
        CodigosComandoRetornoSitef sitef = mapComando.get(codigo);

        // Any code with no matching constant, whether unknown, negative or zero, becomes
        // NAO_MAPEADO. Callers therefore always receive an enum constant and never null.
        if (sitef == null) {
            sitef = CodigosComandoRetornoSitef.NAO_MAPEADO;
        }
        return sitef;
    }

    /**
     * @return tipo do campo informado pelo Sitef de acordo com o código passado no parametro
     */
    public static String getTipoCampoSitef(final Integer codigo) {
        // The table is built before the range checks run. So even a call answered by the ranges,
        // such as getTipoCampoSitef(45), fills mapTipoCampo on first use.
        if (mapTipoCampo == null) {
            populaMapTipoCampo();
        }

        String valor;
        // Codes 10 to 99 and 3000 to 3999, bounds included, share one decoded text and skip the
        // table: 99 is answered here, while 100 goes to mapTipoCampo. codigo is unboxed for these
        // comparisons, so a null argument throws a NullPointerException at this line.
        if ((codigo >= 10 && codigo <= 99) || (codigo >= 3000 && codigo <= 3999)) {
            valor = XorStringDecoderB.decryptWithFixedKey("");
        } else if (codigo >= 800 && codigo <= 849) {
            // Codes 800 to 849 inclusive share a second decoded text. 850 falls through to the
            // table, which has no 850 key, and ends at the fallback below.
            valor = XorStringDecoderB.decryptWithFixedKey("");
        } else {
            // Every remaining code is resolved only through the table, including negatives, 100 to
            // 799, 850 to 2999 and anything from 4000 up. For example, getTipoCampoSitef(4000)
            // returns the text stored for 4000.
            valor = mapTipoCampo.get(codigo);
        }
        // Covers gaps in the table. Examples are 103 (the keys jump from 102 to 105), 850, and
        // 6000, which lies above the largest key, 5501. The fallback text is decoded on each call
        // that reaches this line.
        if (valor == null) {
            valor = XorStringDecoderB.decryptWithFixedKey("");
        }

        // The result is a decoded prefix, then the code in decimal, then a literal separator, then
        // the description. So getTipoCampoSitef(500) yields the prefix, the digits 500, the
        // separator and the table text for 500. The prefix is decoded again on every call rather
        // than cached.
        return XorStringDecoderB.decryptWithFixedKey("") + codigo + "" + valor;
    }

    /**
     * Called only from getRespostaSitef while mapRespostaRetorno is null. Each call assigns a new
     * HashMap to the field, so calling it again would rebuild and re-decode all 23 entries.
     */
    private static void populaMapResposta() {
        mapRespostaRetorno = new HashMap<>();
        // Each value is decoded once here and kept in the map. Later getRespostaSitef lookups for
        // mapped codes therefore return the stored text without calling the decoder.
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
        // The negative keys are not continuous. -11 and -14 are skipped, and after -15 the keys
        // jump to -20, -21, -25, -30, -40 to -43, -50 and -100. Any skipped negative code gets the
        // non-positive fallback in getRespostaSitef.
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

	/**
	 * Mapa de código -> Descrição do Campo
	 */
	private static void populaMapTipoCampo()
	{

		// Assigns a fresh map each time it runs, and getTipoCampoSitef calls it only while the
		// field is null. Every value except the one for 2018 is decoded once here and then served
		// from the map.
		mapTipoCampo = new HashMap<Integer, String>();
		// Keys -1, 0, 1 and 2 lie outside all the ranges that getTipoCampoSitef checks first, so
		// lookups for them reach these entries directly.
		mapTipoCampo.put(-1, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(0, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 100 to 178 follow with gaps, such as 103, 104, 113 and 114. A code in a gap
		// resolves to the fallback text in getTipoCampoSitef.
		mapTipoCampo.put(100, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(101, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(102, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(105, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(106, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(107, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(108, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(109, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(110, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(111, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(112, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(115, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(120, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(121, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(122, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(123, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(125, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(130, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(131, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(132, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(133, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(134, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(135, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(136, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(137, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(138, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(139, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(140, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(143, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(144, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(145, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(146, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(147, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(148, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(150, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(151, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(153, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(154, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(155, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(156, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(157, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(158, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(160, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(161, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(170, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(171, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(172, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(173, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(174, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(175, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(176, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(177, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(178, XorStringDecoderB.decryptWithFixedKey(""));
		// Only 200 and 201 exist between 179 and 499, so codes like 202 or 300 end at the fallback
		// text.
		mapTipoCampo.put(200, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(201, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 500 to 599 follow, with gaps such as 528, 538 to 544 and 586. All of them lie below
		// the 800 to 849 range, so the plain table lookup reaches them.
		mapTipoCampo.put(500, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(501, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(502, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(503, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(504, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(505, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(506, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(507, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(508, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(509, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(510, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(511, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(512, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(513, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(514, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(515, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(516, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(517, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(518, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(519, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(520, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(521, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(522, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(523, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(524, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(525, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(526, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(527, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(529, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(530, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(531, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(532, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(533, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(534, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(535, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(536, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(537, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(545, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(546, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(550, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(551, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(552, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(553, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(554, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(555, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(556, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(557, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(558, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(559, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(560, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(561, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(562, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(563, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(564, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(565, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(566, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(567, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(568, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(569, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(570, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(571, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(572, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(573, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(574, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(575, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(576, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(577, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(578, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(579, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(580, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(581, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(582, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(583, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(584, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(585, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(587, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(588, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(593, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(594, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(595, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(596, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(597, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(599, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 600 to 649 skip 615 to 619, and 670 stands alone after them. All are answered only
		// by this table.
		mapTipoCampo.put(600, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(601, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(602, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(603, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(604, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(605, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(606, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(607, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(608, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(609, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(610, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(611, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(612, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(613, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(614, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(620, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(621, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(622, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(623, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(624, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(625, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(626, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(627, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(628, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(629, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(630, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(631, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(632, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(633, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(634, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(635, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(636, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(637, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(638, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(639, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(640, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(641, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(642, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(643, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(644, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(645, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(646, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(647, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(648, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(649, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(670, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 700 to 751 follow, with gaps such as 720, 721 and 728. The next block starts at
		// 950, so a code like 900 has no entry and takes the fallback.
		mapTipoCampo.put(700, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(701, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(702, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(703, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(704, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(705, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(706, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(707, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(708, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(709, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(710, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(711, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(712, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(713, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(714, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(715, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(716, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(717, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(718, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(719, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(722, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(723, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(724, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(725, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(726, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(727, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(729, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(730, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(731, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(732, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(734, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(738, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(739, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(740, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(742, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(743, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(744, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(750, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(751, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 950 to 953 lie outside both special ranges, so the plain lookup in
		// getTipoCampoSitef reaches them.
		mapTipoCampo.put(950, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(951, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(952, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(953, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 1002 and 1003 come first, then 1010 to 1048 without gaps, then 1051, 1052 and 1058.
		// Codes 1000, 1001 and 1004 to 1009 are absent and fall back.
		mapTipoCampo.put(1002, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1003, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1010, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1011, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1012, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1013, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1014, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1015, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1016, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1017, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1018, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1019, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1020, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1021, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1022, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1023, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1024, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1025, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1026, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1027, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1028, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1029, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1030, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1031, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1032, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1033, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1034, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1035, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1036, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1037, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1038, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1039, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1040, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1041, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1042, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1043, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1044, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1045, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1046, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1047, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1048, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1051, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1052, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1058, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 1100 to 1126 are continuous, then 1128 to 1137 skip only 1130, and the last keys of
		// this block are 1152, 1160 and 1190.
		mapTipoCampo.put(1100, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1101, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1102, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1103, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1104, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1105, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1106, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1107, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1108, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1109, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1110, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1111, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1112, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1113, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1114, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1115, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1116, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1117, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1118, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1119, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1120, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1121, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1122, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1123, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1124, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1125, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1126, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1128, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1129, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1131, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1132, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1133, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1134, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1135, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1136, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1137, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1152, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1160, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1190, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 1200 to 1209 and the single keys 1321 and 1323 close the 1000s. No key lies between
		// 1324 and 2005.
		mapTipoCampo.put(1200, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1201, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1202, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1203, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1204, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1205, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1206, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1207, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1208, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1209, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1321, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(1323, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 2006 to 2020 skip only 2016. The rest of the 2000s are scattered, with short runs
		// such as 2047 and 2048, or 2053 to 2059.
		mapTipoCampo.put(2006, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2007, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2008, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2009, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2010, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2011, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2012, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2013, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2014, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2015, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2017, XorStringDecoderB.decryptWithFixedKey(""));
		// 2018 is the one entry stored as a literal instead of a decoded text. Because it is not
		// null, getTipoCampoSitef returns it as it is rather than replacing it with the fallback.
		mapTipoCampo.put(2018, "");
		mapTipoCampo.put(2019, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2020, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2047, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2048, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2053, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2054, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2055, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2056, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2057, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2058, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2059, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2061, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2062, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2064, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2065, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2067, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2078, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2079, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2081, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2082, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2083, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2086, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2087, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2088, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2089, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2090, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2091, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2093, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2103, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2109, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2124, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2125, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2126, XorStringDecoderB.decryptWithFixedKey(""));
		// 2301 is followed by the run 2320 to 2334, the longest in the 2300s. After it come 2355,
		// 2361 to 2364 and 2369.
		mapTipoCampo.put(2301, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2320, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2321, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2322, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2323, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2324, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2325, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2326, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2327, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2328, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2329, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2330, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2331, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2332, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2333, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2334, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2355, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2361, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2362, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2363, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2364, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2369, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2421, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2467, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2468, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2469, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2470, XorStringDecoderB.decryptWithFixedKey(""));
		// 2601 to 2603 and 2699 open the 2600s, and 2925 to 2976 are the last keys below 3000.
		mapTipoCampo.put(2601, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2602, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2603, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2699, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2925, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2965, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2972, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2974, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2975, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(2976, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(3481, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(3988, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(3989, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 4000 to 4249 lie above the 3000 to 3999 range, so getTipoCampoSitef answers them
		// from this table. Within the block, 4000 to 4008 and 4016 to 4034 are continuous runs.
		mapTipoCampo.put(4000, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4001, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4002, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4003, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4004, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4005, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4006, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4007, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4008, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4016, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4017, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4018, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4019, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4020, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4021, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4022, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4023, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4024, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4025, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4026, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4027, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4028, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4029, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4030, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4031, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4032, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4033, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4034, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4039, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4040, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4041, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4043, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4044, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4045, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4046, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4047, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4058, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4076, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4077, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4095, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4096, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4097, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4100, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4125, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4126, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4127, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4128, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4153, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4154, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4155, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4156, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4157, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(4249, XorStringDecoderB.decryptWithFixedKey(""));
		// Keys 5000 to 5021 are continuous, followed by shorter runs up to 5063 and then 5074.
		mapTipoCampo.put(5000, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5001, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5002, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5003, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5004, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5005, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5006, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5007, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5008, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5009, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5010, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5011, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5012, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5013, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5014, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5015, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5016, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5017, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5018, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5019, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5020, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5021, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5027, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5028, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5029, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5030, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5031, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5036, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5037, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5038, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5039, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5040, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5041, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5042, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5043, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5044, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5049, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5050, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5051, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5052, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5053, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5054, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5055, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5056, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5057, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5058, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5059, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5060, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5061, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5062, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5063, XorStringDecoderB.decryptWithFixedKey(""));
		mapTipoCampo.put(5074, XorStringDecoderB.decryptWithFixedKey(""));
		// 5501 is the largest key, so getTipoCampoSitef(5502) and every higher code take the
		// fallback text.
		mapTipoCampo.put(5501, XorStringDecoderB.decryptWithFixedKey(""));
	}

}
