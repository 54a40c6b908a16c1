/*
 * Checks OperacaoNfceRN.getRetornoAutorizacao for an operation issued in contingency. The reply
 * copies the NFC-e status and gives 0 for the return and protocol codes, which the operation never
 * received.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import evdemex.pojo.nfce.RetornoAutorizacao;

import org.junit.jupiter.api.Test;

/**
 * The reply of the NFC-e transmission for a note issued off-line: the SEFAZ has not answered yet, so the
 * operation has no return or protocol code, and the reply carries 0 for both (the sale windows test them with > 0).
 */
class OperacaoNfceRetornoAutorizacaoTest {

    @Test
    void contingenciaSemRetornoDaSefazDevolveCodigosZero() {
        Operacao operacao = new Operacao();
        // Only the status is set, so the rule must turn the missing return and protocol codes into
        // 0 instead of failing on them.
        operacao.setStatusNfce(StatusNfce.EMITIDA_EM_CONTIGENCIA);

        RetornoAutorizacao retorno = new OperacaoNfceRN().getRetornoAutorizacao(operacao);

        assertEquals(StatusNfce.EMITIDA_EM_CONTIGENCIA, retorno.getStatusNfce());
        assertEquals(0, retorno.getStatusRetorno());
        assertEquals(0, retorno.getStatusProtocolo());
    }
}
