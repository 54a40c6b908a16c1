/*
 * Checks that a promotion header parsed from JSON with an empty promocoes list reports the
 * connection as OK, so an empty reply still counts as an answer.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.download;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import org.junit.jupiter.api.Test;

class CabecalhoPromocaoTest {

    @Test
    void listaLidaDaScanntechRespondeuAConexao() {
        CabecalhoPromocao cabecalho = JSONUtil.getObject("{\"promocoes\":[]}", CabecalhoPromocao.class);
        assertTrue(cabecalho.isConexaoOK());
    }
}
