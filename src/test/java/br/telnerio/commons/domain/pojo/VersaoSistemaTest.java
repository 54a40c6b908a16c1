/*
 * Checks that JSONUtil writes VersaoSistema's ip, nomeEstacao and build under exactly those keys.
 * org.json's getString throws JSONException for an absent key, so a renamed property fails before
 * any value is compared.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The database updater of a PDV station posts its version record as JSON (AtualizarBaseAtualizador).
 */
class VersaoSistemaTest {

    @Test
    void jsonEnviadoPeloAtualizadorLevaEstacaoIpEBuild() {
        VersaoSistema versao = new VersaoSistema();
        versao.setIp("10.0.0.5");
        versao.setNomeEstacao("CAIXA01");
        versao.setBuild("6.12.47");

        JSONObject json = JSONUtil.getJSONObject(versao);

        assertEquals("10.0.0.5", json.getString("ip"));
        assertEquals("CAIXA01", json.getString("nomeEstacao"));
        assertEquals("6.12.47", json.getString("build"));
    }
}
