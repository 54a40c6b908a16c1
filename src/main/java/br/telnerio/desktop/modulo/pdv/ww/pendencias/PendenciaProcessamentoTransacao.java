/*
 * Window transaction for viewing pending processing records and printing them. It wires the view
 * and PendenciaProcessamentoRN into JanelaTransacao. When a record is bound, it also fills display
 * fields from the operation the record points to.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PendenciaProcessamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class PendenciaProcessamentoTransacao extends JanelaTransacao<PendenciaProcessamentoView> {

    /**
     * setTransacaoImprimivel(true) marks this window as printable.
     */
    public PendenciaProcessamentoTransacao(final String nome, final String nomeComponente) {
        super(nome, nomeComponente);
        setTransacaoImprimivel(true);
        setFormPanel(new PendenciaProcessamentoView());
        setRegraNegocio(PendenciaProcessamentoRN.getInstance());
    }

    /**
     * super.setIdBinding must run first, because it is what fills the form's original object read
     * on the next line.
     */
    @Override
    public void setIdBinding(final Object object) throws UnicoMensagemUsuarioException {
        super.setIdBinding(object);
        final PendenciaProcessamento pendencia = (PendenciaProcessamento)getFormPanel().getObjetoOriginal();
        // The COO, date, PDV, user and NFC-e number shown come from the linked operation, not from
        // the pending record itself.
        final Operacao operacao = OperacaoRN.getInstance().buscarPorId(pendencia.getIdOperacao());
        getFormPanel().getTextCoo().setValor(operacao.getCoo());
        getFormPanel().getTextData().setValor(operacao.getData());
        getFormPanel().getTextPdv().setValor(operacao.getPdv());
        getFormPanel().getTextUsuario().setValor(operacao.getUsuario());
        getFormPanel().getTextNumeroNfce().setValor(operacao.getNumeroNfce());
        // The checkbox is ticked only when the pending type is CANCELAMENTO; every other type
        // leaves it cleared.
        getFormPanel().getChkProcessamentoCancelamento().setSelected(pendencia.getTipo() == TipoPendencia.CANCELAMENTO);
    }

}
