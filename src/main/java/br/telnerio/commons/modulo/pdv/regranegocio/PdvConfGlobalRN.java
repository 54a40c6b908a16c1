/*
 * Reads per-branch PDV settings stored as one JSON object of string keys and values.
 * getConfiguracoes parses the stored text with Gson on every call. The typed getters build on
 * getString and fall back to the caller's default when a key is absent, blank or unparseable.
 * Nothing is cached, so each read queries the DAO again.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfGlobal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PdvConfGlobalDAO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Map;

/**
 * Configurações globais do PDV por filial, gravadas como um mapa chave/valor em JSON.
 */
public class PdvConfGlobalRN extends AbstractRegraNegocio<PdvConfGlobal, PdvConfGlobalDAO> {

    public PdvConfGlobalRN() {
        super(new PdvConfGlobalDAO());
    }

    public PdvConfGlobal buscarPorFilial(Long idFilial) {
        return getDao().buscarPorFilial(idFilial);
    }

    private Map<String, String> getConfiguracoes(Long idFilial) {
        // A null branch id skips the query and yields the empty map.
        PdvConfGlobal conf = idFilial != null ? buscarPorFilial(idFilial) : null;
        if (conf == null || Util.stringNullOrEmpty(conf.getConfiguracao())) {
            return Collections.emptyMap();
        }
        // Malformed JSON is not caught here, so the Gson exception reaches the caller. A null
        // result becomes the empty map below.
        Map<String, String> mapa = new Gson().fromJson(conf.getConfiguracao(), new TypeToken<Map<String, String>>() {}.getType());
        return mapa != null ? mapa : Collections.emptyMap();
    }

    public String getString(String chave, String padrao, Long idFilial) {
        String valor = getConfiguracoes(idFilial).get(chave);
        // A key stored with an empty string returns that empty string, not padrao. The numeric
        // getters treat it as absent.
        return valor != null ? valor : padrao;
    }

    public String getString(String chave, String padrao, Sessao sessao) {
        return getString(chave, padrao, sessao.getIdFilial());
    }

    public int getInt(String chave, int padrao, Long idFilial) {
        String valor = getString(chave, null, idFilial);
        try {
            // Spaces are trimmed before parsing. Text like "12a" or a number beyond int range
            // raises NumberFormatException and yields padrao.
            return Util.stringNullOrEmpty(valor) ? padrao : Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    public long getLong(String chave, long padrao, Long idFilial) {
        String valor = getString(chave, null, idFilial);
        try {
            // The same fallback applies, with the long range.
            return Util.stringNullOrEmpty(valor) ? padrao : Long.parseLong(valor.trim());
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    public BigDecimal getBigDecimal(String chave, Long idFilial, int casasDecimais, BigDecimal padrao) {
        String valor = getString(chave, null, idFilial);
        try {
            // A comma decimal separator is accepted: "1,5" with casasDecimais 2 gives 1.50, and
            // "2,345" rounds HALF_UP to 2.35. Text with both dots and commas fails to parse.
            BigDecimal numero = Util.stringNullOrEmpty(valor) ? padrao : new BigDecimal(valor.trim().replace(',', '.'));
            // A stored value and the default are both rescaled. With no stored value and a null
            // default, the result is null. After a parse failure, padrao comes back without
            // rescaling.
            return numero != null ? numero.setScale(casasDecimais, RoundingMode.HALF_UP) : null;
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    /** Configuração ligada: gravada como 1, como no PDV (Configuracao.isHabilitado). */
    public boolean isHabilitado(String chave, Sessao sessao) {
        // Any value other than 1, including "true", reads as disabled, because a parse failure
        // falls back to 0.
        return getInt(chave, 0, sessao.getIdFilial()) == 1;
    }

    public static PdvConfGlobalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PdvConfGlobalRN.class);
    }
}
