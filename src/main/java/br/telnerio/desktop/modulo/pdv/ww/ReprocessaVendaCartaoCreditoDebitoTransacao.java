/*
 * On save, this transaction asks for confirmation and then reprocesses the financial records of
 * card sales over the chosen date range inside one explicit database transaction. If the
 * reprocessing returns a report, the report is shown. The inherited save transaction and
 * close-on-save are both turned off, so grava opens and commits its own transaction and the window
 * stays open for another run.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Cursor;
import java.time.LocalDate;

import javax.swing.JOptionPane;

import evdemex.processa.ReprocessaFinanceiroVendaComCartao;

import unnamed.XorStringDecoderA;

/**
 * Transacao para carregar componentes de formulário e ter sobrescrita no método grava.
 */
public class ReprocessaVendaCartaoCreditoDebitoTransacao extends JanelaTransacao<ReprocessaVendaCartaoCreditoDebitoView> {

    public ReprocessaVendaCartaoCreditoDebitoTransacao() {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new ReprocessaVendaCartaoCreditoDebitoView());
        setFecharAoGravar(false);
        setUsarTransacaoAoGravar(false);
        getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));
        getBtnGravar().setText(XorStringDecoderA.decode(""));
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        setCursor(Cursor.getDefaultCursor());

        super.depoisGravar();
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Validation runs before the question, so an invalid period fails before the user is asked
        // anything.
        getFormPanel().validaForm();

        // Answering no returns before any transaction is opened, so nothing is written.
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.NO_OPTION) {
            return;
        }

        LocalDate dataInicial = getFormPanel().getTextPeriodo().getDataInicial();
        LocalDate dataFinal = getFormPanel().getTextPeriodo().getDataFinal();

        // Opened here because setUsarTransacaoAoGravar(false) disables the inherited transaction.
        ConnectionSql.inicioTransacao();

        // The callback turns each message from the reprocessing into a
        // UnicoMensagemUsuarioException. The first reported problem therefore leaves grava before
        // the commit.
        Remessa remessa = new ReprocessaFinanceiroVendaComCartao().reprocessar(sessao, dataInicial, dataFinal, mensagem -> {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem);
        });

        ConnectionSql.commit();

        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        // A null remessa skips the report, while the success message above is shown either way.
        if(remessa != null){
            JanelaRelatorio2.visualizar(remessa);
        }
    }

}
