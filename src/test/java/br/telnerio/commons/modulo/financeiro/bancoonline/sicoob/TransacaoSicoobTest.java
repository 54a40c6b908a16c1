/*
 * Parses a Sicoob statement transaction from JSON, looks its tipo up in TipoMovimentoSicoob
 * through EnumUtils.getPorId, and checks the accounting movement it resolves to.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.TransacaoSicoob;

import org.junit.jupiter.api.Test;

class TransacaoSicoobTest {

    @Test
    void tipoDaTransacaoDoExtratoAchaOMovimento() {
        // tipo arrives quoted, so the lookup must match the value as parsed from the JSON string.
        TransacaoSicoob transacao = JSONUtil.getObject("{\"tipo\":\"2\"}", TransacaoSicoob.class);
        TipoMovimentoSicoob movimento = EnumUtils.getPorId(TipoMovimentoSicoob.class, transacao.getTipo());
        assertEquals(TipoMovimentoContabil.CREDITO, movimento.getTipoMovimento());
    }
}
