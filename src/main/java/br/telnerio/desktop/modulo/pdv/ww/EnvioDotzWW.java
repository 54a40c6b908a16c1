/*
 * Lists the current branch's sale operations with their Dotz send status in a grid, and lets the
 * user resend one row or every listed row and print an error report. The search button rebuilds
 * the grid's filter from the branch, the sale operation type, the pending-only check box and the
 * date period, then reloads the table. Both send actions funnel into enviar, which walks a range
 * of table rows on a SwingWorker, calls the back-office client for each row not yet sent, and
 * refreshes the table when the worker finishes.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaodotz.ClientDotzRetaguarda;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioDotzRN;
import br.telnerio.commons.modulo.pdv.relatorio.EnvioDotzRelatorioErros;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import evdemex.dto.pdv.EnvioDotzRequest;

import unnamed.XorStringDecoderA;

public class EnvioDotzWW extends JanelaTrabalharCom<EnvioDotzRN> {

    /**
     * Taken once at construction and used for the grid and the report; filtrar reads the session
     * from the context again instead.
     */
    private final Sessao sessao = Contexto.getInstance().getSessao();

    private UnicoButton botaoEnviar;
    private UnicoButton botaoEnviarTodos;
    private UnicoButton botaoAtualizar;
    private UnicoButton botaoImprimir;
    private UnicoCheckBox checkPendentes;
    private UnicoPeriodoComponente textPeriodo;
    private UnicoButton botaoConsulta;

    public EnvioDotzWW() {
        super(null, XorStringDecoderA.decode("")); 
        setBtnAlterarVisible(false);
        setBtnAuditoriaVisible(false);
        setBtnIncluirVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnImprimirVisible(false);
        // The grid controller must be attached here because filtrar and atualizaTabela later work
        // through getTablePanel().getGridControler().
        getTablePanel().setGridControler(EnvioDotzRN.getInstance().getGrid(sessao));
        montaJanela();
        // With auto-resize off, columns keep their own widths and the table scrolls horizontally.
        getTablePanel().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
        addButtonAcao(getBotaoEnviar());
        addButtonAcao(getBotaoEnviarTodos());
        addButtonAcao(getBotaoAtualizar());
        addButtonAcao(getBotaoImprimir());
        // The function keys F2 to F5 fire the same actions as the four buttons, so both paths
        // behave alike.
        configuraTeclaAtalho(KeyEvent.VK_F2, getBotaoEnviar().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F3, getBotaoEnviarTodos().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F4, getBotaoAtualizar().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F5, getBotaoImprimir().getActionPerformed());
        addComponenteCabecalho(getTextPeriodo());
        addComponenteCabecalho(getCheckPendentes());
        addComponenteCabecalho(getBotaoConsulta());
    }

    /**
     * Each getter builds its component on the first call and returns the same instance afterwards;
     * the constructor calls them all, so every component exists once construction ends.
     */
    public UnicoButton getBotaoEnviar() {
        if (botaoEnviar == null) {
            botaoEnviar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
            // Sending goes through tarefa, so a UnicoMensagemUsuarioException thrown by the
            // validation in enviarSelecionado is handled there.
            botaoEnviar.addActionListener(evento -> tarefa(this::enviarSelecionado));
        }
        return botaoEnviar;
    }

    public UnicoButton getBotaoEnviarTodos() {
        if (botaoEnviarTodos == null) {
            botaoEnviarTodos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
            botaoEnviarTodos.addActionListener(evento -> tarefa(this::enviarTodos));
        }
        return botaoEnviarTodos;
    }

    public UnicoButton getBotaoAtualizar() {
        if (botaoAtualizar == null) {
            botaoAtualizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH);
            botaoAtualizar.addActionListener(evento -> atualizaTabela());
        }
        return botaoAtualizar;
    }

    public UnicoButton getBotaoImprimir() {
        if (botaoImprimir == null) {
            botaoImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            // The report is built from the stored session and opened in a report viewer on each
            // click.
            botaoImprimir.addActionListener(evento -> tarefa(() ->
                    JanelaRelatorio2.visualizar(new EnvioDotzRelatorioErros().getRelatorio(sessao))));
        }
        return botaoImprimir;
    }

    public UnicoCheckBox getCheckPendentes() {
        if (checkPendentes == null) {
            checkPendentes = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Starting selected means the first search shows only rows still waiting to be sent,
            // and no period is filled in yet.
            checkPendentes.setSelected(true);
            // Runs only on user clicks; setDatas fills dates only when the box has just been
            // cleared.
            checkPendentes.addActionListener(evento -> setDatas());
        }
        return checkPendentes;
    }

    public UnicoPeriodoComponente getTextPeriodo() {
        if (textPeriodo == null) {
            textPeriodo = new UnicoPeriodoComponente();
        }
        return textPeriodo;
    }

    public UnicoButton getBotaoConsulta() {
        if (botaoConsulta == null) {
            botaoConsulta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
            botaoConsulta.addActionListener(evento -> filtrar());
        }
        return botaoConsulta;
    }

    /**
     * When the pending filter is turned off, each empty end of the period is set to today, so the
     * search does not return the whole history; dates already typed are kept, and re-selecting the
     * box clears nothing.
     */
    private void setDatas() {
        if (!getCheckPendentes().isSelected()) {
            LocalDate data = DataHoraFactory.getData();
            if (getTextPeriodo().getDataInicial() == null) {
                getTextPeriodo().setDataInicial(data);
            }
            if (getTextPeriodo().getDataFinal() == null) {
                getTextPeriodo().setDataFinal(data);
            }
        }
    }

    private void filtrar() {
        // Conditions are cleared first so that repeated searches replace the filter rather than
        // stacking on it.
        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getSessao().getIdFilial()));
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        // Pending means any of the three statuses ENVIAR, EXCECAO or ERRO; ENVIADO rows are left
        // out.
        if (getCheckPendentes().isSelected()) {
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM,
                    StatusEnvioDotz.ENVIAR.getId(), StatusEnvioDotz.EXCECAO.getId(), StatusEnvioDotz.ERRO.getId()));
        }
        // A missing date leaves that side of the period open; with both dates set, the range
        // includes both days.
        if (getTextPeriodo().getDataInicial() != null) {
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, getTextPeriodo().getDataInicial()));
        }
        if (getTextPeriodo().getDataFinal() != null) {
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, getTextPeriodo().getDataFinal()));
        }
        atualizaTabela();
    }

    public void enviarSelecionado() throws UnicoMensagemUsuarioException {
        int selectedRow;
        // getSelectedRow returns -1 when no row is selected, which is reported to the user instead
        // of sending.
        if ((selectedRow = getTable().getSelectedRow()) == -1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        // The status is compared by its display text, so a row whose status cell shows ENVIADO's
        // description is refused.
        if (getTablePanel().getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")).equals(StatusEnvioDotz.ENVIADO.getDescricao())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        enviar(selectedRow, selectedRow);
    }

    public void enviarTodos() throws UnicoMensagemUsuarioException {
        int lastRow;
        // The last index is the row count minus one: three rows give 2 and a send over rows 0 to
        // 2, while an empty table gives -1 and an error message.
        if ((lastRow = getTable().getRowCount() - 1) < 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), 
                XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
            enviar(0, lastRow);
        }
    }

    public void enviar(int startRow, int endRow) throws UnicoMensagemUsuarioException {
        ClientDotzRetaguarda clientDotzRetaguarda = new ClientDotzRetaguarda();
        JanelaProgresso janelaProgresso = new JanelaProgresso(true, null, false);
        janelaProgresso.setProgressoIndeterminado(false);
        // The maximum equals the number of rows in the range, for example 5 for rows 0 to 4 and 1
        // for a single selected row.
        janelaProgresso.setProgressoMaximo(endRow - startRow + 1);
        janelaProgresso.setTitle(XorStringDecoderA.decode(""));
        new SwingWorker<Object, Object>() {
            // Written by doInBackground and read in done, which the worker runs after the
            // background work ends; it counts attempted sends, including one that failed.
            int enviados = 0;

            @Override
            protected Object doInBackground() throws UnicoMensagemUsuarioException {
                // Progress advances once per row, including rows skipped because they are already
                // sent, so it reaches the maximum set above unless a failure breaks the loop.
                int progresso = 1;
                for (int loopRow = startRow; loopRow <= endRow; loopRow++) {
                    janelaProgresso.setProgresso(progresso++);
                    // Rows already marked as sent are skipped without calling the client.
                    if (!((String) getValorLinha(loopRow, XorStringDecoderA.decode(""))).equals(StatusEnvioDotz.ENVIADO.getDescricao())) {
                        Long idFilial = getValorLinha(loopRow, XorStringDecoderA.decode(""));
                        Long idOperacao = getValorLinha(loopRow, "");
                        // The client returns false on a failed send, which ends the loop below.
                        boolean reenviar = clientDotzRetaguarda.reenviar(new EnvioDotzRequest(idFilial, idOperacao));
                        enviados++;
                        // stop at the first failed send
                        if (!reenviar) {
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                try {
                    // The progress window is hidden before get, so an error dialog from the
                    // handler below is not covered by it.
                    janelaProgresso.setVisible(false);
                    get();
                    // No attempts means every row in the range was already sent, so the user gets
                    // an information message instead of silence.
                    if (enviados == 0) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // get rethrows any exception from doInBackground wrapped in an
                    // ExecutionException, which is passed to the common worker error handler.
                    UnicoTratamentoExcecao.tratarErroSwingWorker(e);
                } finally {
                    // The table is reloaded whatever the outcome, so statuses changed by the sends
                    // appear.
                    atualizaTabela();
                }
            }
        }.execute();
        // The window is shown after the worker starts, and done hides it again.
        janelaProgresso.setVisible(true);
    }

    /**
     * Finds the column by its identifier in the column model, converts that view index to a model
     * index and reads the cell at the given row; the caller's target type fixes E, so an
     * unexpected cell type fails with a ClassCastException at that assignment.
     */
    private <E> E getValorLinha(int row, String columnName) {
        int columnIndex = getTable().getColumnModel().getColumnIndex(columnName);
        int convertColumnIndexToModel = getTable().convertColumnIndexToModel(columnIndex);
        return (E) getTable().getValueAt(row, convertColumnIndexToModel);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

}
