/*
 * Closes a PDV cash closing once its counted balance is known. conferir validates the record,
 * fills in the computed balance, timestamp and status, saves it, and then generates its financial
 * entries. This order means the record is already saved as FECHADO, with financeiro marked, before
 * GeraFinanceiroFechamentoPdv runs.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;

/**
 * Conferencia do fechamento de caixa do PDV: com o saldo contado (conferido) ja informado no fechamento, grava o saldo
 * apurado pelo sistema, a data e hora do fechamento, o fecha e lanca o seu financeiro.
 */
public class ConferenciaFechamentoPdv {

    private final Sessao sessao;
    private final FechamentoPdv fechamento;

    public ConferenciaFechamentoPdv(Sessao sessao, FechamentoPdv fechamento) {
        this.sessao = sessao;
        this.fechamento = fechamento;
    }

    public void conferir() throws UnicoMensagemUsuarioException {
        // A null fechamento is ignored rather than rejected: nothing is saved or generated.
        if (fechamento == null) {
            return;
        }
        // Refuses to confer a closing that is already FECHADO, quoting its codigo in the message.
        if (fechamento.getStatus() == StatusFechamentoPdv.FECHADO) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fechamento.getCodigo() + XorStringDecoderB.decode(""));
        }
        // The counted balance must already be filled in; the computed balance alone is not enough
        // to close.
        if (fechamento.getSaldoConferido() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        fechamento.setSaldoApurado(FechamentoPdvCommonRN.getInstance().getSaldo(fechamento));
        fechamento.setDataHoraFechamento(DataHoraFactory.getDataHora());
        fechamento.setStatus(StatusFechamentoPdv.FECHADO);
        // Set before saving, so the flag is stored in the same gravar call that closes the record.
        fechamento.setFinanceiroGerado(true);
        FechamentoPdvCommonRN.getInstance().gravar(1, fechamento, false, sessao);
        new GeraFinanceiroFechamentoPdv(sessao, fechamento).gerar();
    }
}
