/*
 * Wraps the Elgin DLL calls made through JNA. It exposes them with Java types and turns each JSON
 * reply into an ElginTefResult. Every call is logged before and after it runs; the admin request
 * JSON passes through semSenha first. The client also holds the running transaction sequence
 * number, which configuration seeds and administrative requests advance.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.utils.EnchantedMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsável por encapsular a camada de acesso (JNA) a DLL do TEF Elgin e converter os valores de entrada e saída de
 * dados, fazendo assim com que o resto da aplicação não utilize os tipos de dados JNA
 */
class ElginTefClient {
    private static final Logger log = LoggerFactory.getLogger(ElginTefClient.class);
    /**
     * Last sequence number used. It is seeded from the start-up reply, and addSequencial
     * increments it.
     */
    private int sequencial;
    private ElginTefJNA jna;

    public ElginTefClient(final ElginTefJNA jna) {
        this.jna = jna;
    }

    public ElginTefResult setClientTCP(final TefConfig config) throws UniTefException {
        // A port of zero or less in the config falls back to 60906; the host is always the local
        // machine.
        final var porta = config.getPortaServidor() > 0 ? config.getPortaServidor() : 60906;
        log.info("SetClientTCP({},{})", "127.0.0.1", porta);
        final var ret = jna.SetClientTCP("127.0.0.1", porta);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult configurarDadosPdv(final TefConfig config) throws UniTefException {
        final var pdv = Integer.toString(config.getNumeroPdv());
        log.info("ConfigurarDadosPDV({},{},{},{},{})", config.getMensagemPinpad(), config.getVersaoAplicacao(),
            config.getNomeFilial(), config.getCodigoFilial(), pdv);
        final var ret = jna.ConfigurarDadosPDV(config.getMensagemPinpad(), config.getVersaoAplicacao(),
            config.getNomeFilial(), config.getCodigoFilial(), pdv);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult iniciarOperacao() throws UniTefException {
        log.info("IniciarOperacaoTEF()");
        // Starts the operation with an empty JSON object; the reply carries the sequence number
        // that ElginTefConfiguracao stores.
        final var ret = jna.IniciarOperacaoTEF("{}");
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult realizarPagamento(final int codigoOperacao, final String jsonVoorhees,
                                            final boolean novaTransacao) throws UniTefException {
        log.info("RealizarPagamentoTEF({}, {}, {})", codigoOperacao, jsonVoorhees, novaTransacao);
        final var ret = jna.RealizarPagamentoTEF(codigoOperacao, jsonVoorhees, novaTransacao);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult realizarPix(final String json, final boolean novaTransacao) throws UniTefException {
        log.info("RealizarPixTEF({}, {})", json, novaTransacao);
        final var ret = jna.RealizarPixTEF(json, novaTransacao);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult realizarAdm(final int codigoOperacao, final String jsonVoorhees,
                                      final boolean novaTransacao) throws UniTefException {
        // Only the log line is masked; the DLL receives the unmodified JSON.
        log.info("RealizarAdmTEF({}, {}, {})", codigoOperacao, semSenha(jsonVoorhees), novaTransacao);
        final var ret = jna.RealizarAdmTEF(codigoOperacao, jsonVoorhees, novaTransacao);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult realizarColetaPinPad(final int tipoColeta, final boolean confirmar) throws UniTefException {
        log.info("RealizarColetaPinPad({},{})", tipoColeta, confirmar);
        final var ret = jna.RealizarColetaPinPad(tipoColeta, confirmar);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    public ElginTefResult confirmarOperacao(final int sequencial, final boolean confirmar) throws UniTefException {
        log.info("ConfirmarOperacaoTEF({},{})", sequencial, confirmar);
        // The DLL takes the confirmation flag as an int: 1 to confirm, 0 to undo.
        final var ret = jna.ConfirmarOperacaoTEF(sequencial, confirmar ? 1 : 0);
        log.info("Ret: {}", ret);
        return toResult(ret);
    }

    /**
     * The request as logged: the administrative password is sent to the DLL but never written to the log.
     */
    static String semSenha(final String json) {
        // Matches only when the value directly follows the colon with no space, and it allows
        // escaped quotes inside the value: {"admSenha":"a\"b"} becomes {"admSenha":""}.
        return json.replaceAll("(\"admSenha\":)\"(?:[^\"\\\\]|\\\\.)*\"", "$1\"\"");
    }

    /**
     * A reply needs an integer "codigo" and a string "mensagem"; malformed or missing values turn
     * the JSONException into a UniTefException.
     */
    private ElginTefResult toResult(final String jsonVoorhees) throws UniTefException {
        final var result = new ElginTefResult();
        try {
            final var jsonObj = new JSONObject(jsonVoorhees);
            result.setCodigo(jsonObj.getInt("codigo"));
            result.setMensagem(jsonObj.getString("mensagem"));
            result.setTef(getMapTef(jsonObj));
            return result;
        } catch (JSONException e) {
            throw new UniTefException("Json retornando pela Elgin está inválido", e);
        }
    }

    /**
     * A missing "tef" object yields an empty map, so the getString defaults in callers apply. Each
     * present value is read with getString, so the map holds strings only.
     */
    private EnchantedMap<String> getMapTef(final JSONObject jsonObj) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (jsonObj.has("tef")) {
            final var jsonTef = jsonObj.getJSONObject("tef");
            final var it = jsonTef.keys();
            while (it.hasNext()) {
                final var chave = it.next();
                map.put(chave, jsonTef.getString(chave));
            }
        }
        return new EnchantedMap<>(map);
    }

    public void setSequencial(final int sequencial) {
        this.sequencial = sequencial;
    }

    /**
     * Pre-increment: after setSequencial(41) the next call returns 42 and leaves 42 stored.
     */
    public int addSequencial() {
        return ++sequencial;
    }
}
