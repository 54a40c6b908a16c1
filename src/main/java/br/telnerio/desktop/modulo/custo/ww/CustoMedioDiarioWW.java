/*
 * Desktop window that lists the daily average cost records of the current company and lets the
 * user calculate, reopen and print them. On opening, it queues a pass on the Swing event thread
 * that initializes records for each branch of the company not yet initialized, commits, and
 * refreshes the table. The three calculate actions each pick a list of records, call
 * verificaIndice to make sure a database index exists, then hand the list to calcular. calcular
 * groups the list by year and month and starts a background worker while a progress window is
 * shown. The cont and listener fields carry progress state between calcular and its callbacks.
 */
package br.telnerio.desktop.modulo.custo.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.relatorio.ProdutosIncorretosCustoMedioRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class CustoMedioDiarioWW extends JanelaTrabalharCom<CustoMedioDiarioRN> {
    /**
     * Progress counter shared with the listener built in calcular. It is reset to 0 at the start
     * of each calculation and again whenever the listener receives a new total.
     */
    private int cont = 0;
    private UnicoButton btnCalcular;
    private UnicoButton btnReabrirCalculo;
    private UnicoButton btnCalcularTodosRegistros;
    private UnicoButton btnImprimirCriticas;
    private UnicoButton btnCalcularProximoPendente;

    /**
     * Progress callbacks of the latest calculation; calcular replaces this field on every call, so
     * only the most recent run's listener is held here.
     */
    CustoProdutoListener listener;

    public CustoMedioDiarioWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        setRegraNegocio(CustoMedioDiarioRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        montaJanela();

        // Each action is registered at a position index (0, 1, 3, 4 and 5 for the five buttons)
        // and bound to a function key from F1 to F5 that runs the same action handler as a click
        // on the button.
        addButtonAcao(getBtnCalcular(), 0);
        configuraTeclaAtalho(KeyEvent.VK_F1, getBtnCalcular().getActionPerformed());

        addButtonAcao(getBtnReabrirCalculo(), 1);
        configuraTeclaAtalho(KeyEvent.VK_F2, getBtnReabrirCalculo().getActionPerformed());

        addButtonAcao(getBtnCalcularTodosRegistros(), 3);
        configuraTeclaAtalho(KeyEvent.VK_F3, getBtnCalcularTodosRegistros().getActionPerformed());

        addButtonAcao(getBtnImprimirCriticas(), 4);
        configuraTeclaAtalho(KeyEvent.VK_F4, getBtnImprimirCriticas().getActionPerformed());

        addButtonAcao(getBtnCalcularProximoPendente(), 5);
        configuraTeclaAtalho(KeyEvent.VK_F5, getBtnCalcularProximoPendente().getActionPerformed());

        // Deferred with invokeLater so the initialization runs after the constructor returns, on
        // the event thread, with the wait cursor shown while it works.
        SwingUtilities.invokeLater(() -> {
            ConnectionSql.inicioTransacao();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // Only branches whose average cost is not yet initialized get their records
                // created; branches already initialized are skipped.
                for (Filial filial : FilialRN.getInstance().getFiliaisPorEmpresa(Contexto.getInstance().getFilial().getIdEmpresa())) {
                    if (!CustoMedioDiarioRN.getInstance().isCustoMedioInicializado(filial)) {
                        CustoMedioDiarioRN.getInstance().verificaInicializacaoRegistroCustoMedio(Contexto.getInstance().getSessao(), filial);
                    }
                }
                CustoMedioDiarioRN.getInstance().populaEmpresaRegistro(Contexto.getInstance().getSessao());
                // One commit covers both the branch initialization and populaEmpresaRegistro,
                // inside the transaction opened above. If either throws
                // UnicoMensagemUsuarioException, the commit and the table refresh are skipped, the
                // cursor is restored and the shared handler shows the error.
                ConnectionSql.commit();
                atualizaTabela();

                setCursor(Cursor.getDefaultCursor());
            } catch (UnicoMensagemUsuarioException e) {
                setCursor(Cursor.getDefaultCursor());
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
    }

    private UnicoButton getBtnCalcular() {
        if (btnCalcular == null) {
            btnCalcular = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            btnCalcular.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Works only on the company's pending records. When the list is null or empty the
            // click does nothing, and if the user refuses index creation, no calculation starts.
            btnCalcular.addActionListener(evento -> {
                List<CustoMedioDiario> list;
                if (!Util.listNullOrEmpty((list = CustoMedioDiarioRN.getInstance().buscarRegistrosPendentesEmpresaOrdenadaAnoMes(Contexto.getInstance().getFilial().getIdEmpresa())))) {
                    if (!verificaIndice()) {
                        return;
                    }
                    calcular(list);
                }
            });
        }
        return btnCalcular;
    }

    private UnicoButton getBtnCalcularTodosRegistros() {
        if (btnCalcularTodosRegistros == null) {
            btnCalcularTodosRegistros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            btnCalcularTodosRegistros.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Recalculates every record of the company, but only after the yes/no question returns
            // 0. A null or empty list ends the action silently.
            btnCalcularTodosRegistros.addActionListener(evento -> {
                List<CustoMedioDiario> list;
                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0) {
                    if (!Util.listNullOrEmpty((list = CustoMedioDiarioRN.getInstance().buscarListaPorEmpresaOrdenadaAnoMes(Contexto.getInstance().getFilial().getIdEmpresa())))) {
                        if (!verificaIndice()) {
                            return;
                        }
                        calcular(list);
                    }
                }
            });
        }
        return btnCalcularTodosRegistros;
    }

    private UnicoButton getBtnCalcularProximoPendente() {
        if (btnCalcularProximoPendente == null) {
            btnCalcularProximoPendente = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            btnCalcularProximoPendente.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnCalcularProximoPendente.addActionListener(evento -> {
                CustoMedioDiario cm;

                // Fetches a single next pending record for the company. The confirmation text is
                // built from that record's month description and year; a null result shows an
                // error message instead.
                if ((cm = CustoMedioDiarioRN.getInstance().buscarProximoMesPendente(Contexto.getInstance().getFilial().getIdEmpresa())) != null) {
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderA.decryptWithFixedKey("")).
                            append(cm.getMes().getDescricao()).append(XorStringDecoderA.decryptWithFixedKey("")).append(cm.getAno()).append(XorStringDecoderA.decryptWithFixedKey("")).toString()) == 0) {
                        if (!verificaIndice()) {
                            return;
                        }

                        // Arrays.asList wraps the single record so it follows the same grouping,
                        // progress and worker path as the list actions.
                        calcular(Arrays.asList(cm));
                    }
                } else {
                    MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return btnCalcularProximoPendente;
    }

    private UnicoButton getBtnReabrirCalculo() {
        if (btnReabrirCalculo == null) {
            btnReabrirCalculo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnReabrirCalculo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // Errors from reabrirCalculo, such as having no row selected, are passed to the shared
            // handler and do not propagate out of the listener.
            btnReabrirCalculo.addActionListener(evento -> {
                try {
                    reabrirCalculo();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnReabrirCalculo;
    }

    private UnicoButton getBtnImprimirCriticas() {
        if (btnImprimirCriticas == null) {
            btnImprimirCriticas = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
            btnImprimirCriticas.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnImprimirCriticas.addActionListener(evento -> {
                try {
                    imprimirProdutosIncorretos();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnImprimirCriticas;
    }

    /**
     * Builds one group per key made of the year string, a separator and the month id, in a
     * LinkedHashMap so groups keep the order in which their first record appears. Example: three
     * records whose first two share a year and month id 3 and whose third has month id 4 give two
     * groups, the month 3 group first with two records.
     */
    private Map<String, List<CustoMedioDiario>> getLinkedHashAgrupadoPorAnoMes(List<CustoMedioDiario> list) {
        return list.stream().collect(Collectors
                .groupingBy(c ->
                                c.getAno()
                                        .concat(XorStringDecoderA.decryptWithFixedKey(""))
                                        .concat(c.getMes().getId().toString())
                        , LinkedHashMap::new, Collectors.toList()));
    }

    private void reabrirCalculo() throws UnicoMensagemUsuarioException {
        Long id;
        // A null or zero id means no usable row is selected. The exception stops the method, and
        // the button's handler shows it to the user.
        if (Util.longNullOuZero((id = getValorFromLinhaSelecionadaLong("")))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        CustoMedioDiario cm;
        // Only a record whose situation is CONCLUIDO is reopened, after which the table is
        // refreshed and the user is informed. Any other situation leaves the record as it is and
        // shows no message.
        if ((cm = CustoMedioDiarioRN.getInstance().buscarPorId(id)).getSituacao() == SituacaoCustoMedio.CONCLUIDO) {
            CustoMedioDiarioRN.getInstance().reabrirCalculo(Contexto.getInstance().getSessao(), cm);
            atualizaTabela();
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void calcular(List<CustoMedioDiario> list) {
        // Resets the shared counter so a new run does not start from the previous run's value.
        cont = 0;

        // The grouping keeps the order of the incoming list, so the worker receives the groups in
        // the same order the caller fetched the records.
        Map<String, List<CustoMedioDiario>> mapAgrupadoPorAnoMes = getLinkedHashAgrupadoPorAnoMes(list);

        final JanelaProgresso progresso;
        (progresso = new JanelaProgresso(true, new Dimension(460, 83), false)).setFocusable(false);
        progresso.getProgressBar().setStringPainted(true);
        progresso.getProgressBar().setIndeterminate(false);

        // Callbacks that drive the progress window. setTotalLinhas sets a new maximum and restarts
        // the count, setMensagem updates the action label, and atualizador advances the bar.
        listener = new CustoProdutoListener() {
            @Override
            public void setTotalLinhas(int totalLinhas) {
                progresso.getProgressBar().setMaximum(totalLinhas);
                cont = 0;
            }

            @Override
            public void setMensagem(String mensagem) {
                progresso.atualizaLabelAcao(mensagem);
            }

            @Override
            public void atualizador() {
                // Uses a post-increment, so each call shows the number of calls made before it.
                // For a total of 3, three calls paint 0, 1 and 2.
                progresso.getProgressBar().setValue(cont++);
            }
        };

        // Processa os grupos por ano/mês em segundo plano enquanto a janela de progresso fica aberta
        new CustoMedioDiarioWWRecalculoWorker(this, progresso, mapAgrupadoPorAnoMes).execute();

        // The worker is started with execute before the progress window is shown, so the work is
        // already running when setVisible is called.
        progresso.setVisible(true);
    }

    /**
     * Returns false only when the index is missing and the user answers no. Otherwise it returns
     * true, and the caller goes on to calcular.
     */
    private boolean verificaIndice() {
        if (!SGBDManager.getInstance().existeIndice(XorStringDecoderA.decryptWithFixedKey(""))) {
            // A result of 1 cancels the calling action. Any other answer goes on to create the
            // index.
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 1) {
                return false;
            }

            final JanelaProgresso progresso;
            (progresso = new JanelaProgresso(false, new Dimension(460, 83), false)).setFocusable(false);
            progresso.getProgressBar().setStringPainted(true);
            progresso.getProgressBar().setIndeterminate(true);
            progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

            // The index is created in its own transaction on a background thread. SwingWorker
            // calls done after doInBackground ends, whether it returned or threw, so the progress
            // window is hidden in both cases.
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws UnicoMensagemUsuarioException {
                    ConnectionSql.inicioTransacao();
                    SGBDManager.getInstance().criarIndice(XorStringDecoderA.decryptWithFixedKey(""), new Indice(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
                    ConnectionSql.commit();
                    return null;
                }

                @Override
                protected void done() {
                    progresso.setVisible(false);
                }
            }.execute();
            progresso.setVisible(true);
        }

        // Also reached directly when the index already exists, so each calculate action costs one
        // existence query.
        return true;
    }

    private void imprimirProdutosIncorretos() throws UnicoMensagemUsuarioException {
        Long id;

        // Unlike reabrirCalculo, a missing selection shows an attention message and returns
        // instead of throwing.
        if (Util.longNullOuZero((id = getValorFromLinhaSelecionadaLong(""))) == true) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        // The report is built from the record loaded for the selected id and opened in the report
        // viewer.
        CustoMedioDiario cm = CustoMedioDiarioRN.getInstance().buscarPorId(id);
        JanelaRelatorio2.visualizar(new ProdutosIncorretosCustoMedioRelatorio().getRelatorio(cm));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }
}
