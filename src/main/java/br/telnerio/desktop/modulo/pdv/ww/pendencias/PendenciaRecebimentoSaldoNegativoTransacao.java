/*
 * Resolves a pending record by cancelling the operation it points to. The superclass constructor
 * loads the pending record and its operation, then this constructor builds the cancel view and
 * fills it from that operation. grava reads the reason typed in the view, records the cancellation
 * and deletes the pending record, and depoisGravar then shows a warning message.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

/**
 * Pendencia: Recebimento gerou saldo negativo cliente
 * Solucao: Permite o cancelamento do recebimento
 */
public class PendenciaRecebimentoSaldoNegativoTransacao extends SolucaoPendenciaTransacao<PendenciaRecebimentoSaldoNegativoView> {

    public PendenciaRecebimentoSaldoNegativoTransacao(String titulo, PendenciaProcessamento pendencia) {
        super(titulo, pendencia);
        setFormPanel(new PendenciaRecebimentoSaldoNegativoView());
        // getOperacao already returns the loaded operation here, because the superclass
        // constructor loads it before this body runs.
        getFormPanel().setOperacao(getOperacao());
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // The cancellation reason is whatever the user typed in the history text field of the
        // cancel panel.
        String motivo = getFormPanel().getPanel().getTextHistorico().getText();
        // The status is changed before the operation is passed to gravarCancelamentoOperacao; the
        // pending record is deleted only if that call returns without throwing.
        getOperacao().setStatusProcessamento(StatusProcessamento.PROCESSAR_CANCELAMENTO);
        OperacaoRN.getInstance().gravarCancelamentoOperacao(getOperacao(), motivo, sessao);
        PendenciaProcessamentoRN.getInstance().excluir(getPendencia(), sessao);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        // Runs after grava has completed.
        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
    }
}
