/*
 * Shows a grid of BonificacaoRN records with two tabbed sub-grids, BonificacaoDestinoRN and
 * BonificacaoOrigemRN, that list the rows tied to one record. When an id is passed, the main grid
 * and both tabs are fixed to that id and loaded once. Without an id, a date-period filter appears
 * in the header, and the tabs reload for whichever main row is selected. The F6 reversal button
 * runs BonificacaoRN.estornar inside a database transaction, refreshes all three grids and then
 * closes the window. Every component is created lazily by its getter, so the getters can be called
 * in any order.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoDestinoRN;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoOrigemRN;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.StringDecoder;

public class BonificacaoWW extends JanelaTrabalharCom<BonificacaoRN> {

    private UnicoTablePanel<BonificacaoDestinoRN> tableCustos;
    private UnicoTablePanel<BonificacaoOrigemRN> tableDocumentos;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoButton botaoAplicarFiltro;
    private UnicoButton botaoLimparFiltro;
    private UnicoButton botaoEstornar;

    /**
     * A non-null, non-zero id is appended to the title and passed to the main grid query. The
     * include, alter, delete, view and audit buttons are hidden, so reversal is the only record
     * action offered. The window is built first, then the reversal button and the tabs are added
     * to it.
     */
    public BonificacaoWW(final Long idBonificacao) {
        super(null, !Util.longNullOuZero(idBonificacao) ?
                StringDecoder.decode("") + idBonificacao : StringDecoder.decode(""));
        getTablePanel().setGridControler(BonificacaoRN.getInstance()
                .getGrid(Contexto.getInstance().getSessao(), idBonificacao));
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        montaJanela();
        addButtonAcao(getBotaoEstornar(), 0);
        configurarGrid(idBonificacao);
    }

    /**
     * Only the id-less mode gets the period filter in the header. Each setCondicoes call below
     * receives a single-element list, so it replaces any earlier condition on that tab rather than
     * adding to it.
     */
    private void configurarGrid(final Long idBonificacao) {
        if (Util.longNullOuZero(idBonificacao)) {
            final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(new UnicoLabel(StringDecoder.decode("")));
            panel.add(getEditPeriodo());
            panel.add(getBotaoAplicarFiltro());
            panel.add(getBotaoLimparFiltro());
            addComponenteCabecalho(panel);
        }
        final JTabbedPane pane = new JTabbedPane();
        pane.addTab(StringDecoder.decode(""), getTableCustos());
        pane.addTab(StringDecoder.decode(""), getTableDocumentos());
        final JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(pane, StringDecoder.decode(""));
        addPainelTrabalho(panel, 1);
        if (!Util.longNullOuZero(idBonificacao)) {
            getTableCustos().getGridControler().setCondicoes(Collections.singletonList(
                    new Condicao(StringDecoder.decode(""), Operador.IGUAL, idBonificacao)
            ));
            getTableCustos().atualizaTabela(false);
            getTableDocumentos().getGridControler().setCondicoes(Collections.singletonList(
                    new Condicao(StringDecoder.decode(""), Operador.IGUAL, idBonificacao)
            ));
            getTableDocumentos().atualizaTabela(false);
        }
        else {
            // Each selection event that leaves a row selected, outside view-only mode, re-points
            // both tabs at the selected row's id and reloads them. With no row selected, the tabs
            // keep showing the previous row's data.
            getTable().getSelectionModel().addListSelectionListener(evento -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    getTableCustos().getGridControler().setCondicoes(Collections.singletonList(
                            new Condicao(StringDecoder.decode(""), Operador.IGUAL, getValorFromLinhaSelecionadaLong(""))
                    ));
                    getTableCustos().atualizaTabela(false);
                    getTableDocumentos().getGridControler().setCondicoes(Collections.singletonList(
                            new Condicao(StringDecoder.decode(""), Operador.IGUAL, getValorFromLinhaSelecionadaLong(""))
                    ));
                    getTableDocumentos().atualizaTabela(false);
                }
            });
        }
    }

    /**
     * No child transaction window exists, which matches the hidden include and alter buttons.
     */
    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return null;
    }

    /**
     * The table is created before the custo renderers from CustoProdutoWW are copied into its
     * renderer map, keyed by column.
     */
    public UnicoTablePanel<BonificacaoDestinoRN> getTableCustos() {
        if (tableCustos == null) {
            tableCustos = new UnicoTablePanel<>();
            tableCustos.setPreferredSize(new Dimension(1024, 10));
            tableCustos.setGridControler(BonificacaoDestinoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            tableCustos.createTable();
            CustoProdutoWW.mapRendererCusto().forEach((coluna, renderer) -> tableCustos.getMapRenderer().put(coluna, renderer));
        }
        return tableCustos;
    }

    public UnicoTablePanel<BonificacaoOrigemRN> getTableDocumentos() {
        if (tableDocumentos == null) {
            tableDocumentos = new UnicoTablePanel<>();
            tableDocumentos.setPreferredSize(new Dimension(1024, 10));
            tableDocumentos.setGridControler(BonificacaoOrigemRN.getInstance()
                    .getGrid(Contexto.getInstance().getSessao()));
            tableDocumentos.createTable();
        }
        return tableDocumentos;
    }

    /**
     * Defaults to the first and last day of the current month. These dates only reach the main
     * grid once the apply button is pressed.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente(false);
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    /**
     * Only clears both dates and does not reload the grid. The next apply then sends empty
     * condition and reference lists, which removes the period filter.
     */
    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            botaoLimparFiltro = new UnicoButton(StringDecoder.decode(""),
                    StringDecoder.decode(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.addActionListener(evento -> {
                getEditPeriodo().setDataFinal(null);
                getEditPeriodo().setDataInicial(null);
            });
        }
        return botaoLimparFiltro;
    }

    /**
     * Each non-null end of the period adds one condition plus a matching reference. For example, a
     * start of the 1st and no end date produce one ">=" condition and one reference. Both lists
     * replace whatever the main grid held before, and the grid is then reloaded.
     */
    public UnicoButton getBotaoAplicarFiltro() {
        if (botaoAplicarFiltro == null) {
            botaoAplicarFiltro = new UnicoButton(StringDecoder.decode(""),
                    StringDecoder.decode(""), IconesFactory.Botoes.FILTRO);
            botaoAplicarFiltro.addActionListener(evento -> {
                final List<Condicao> condicoes = new ArrayList<>();
                final List<Referencia> referencias = new ArrayList<>();
                LocalDate data;
                if ((data = getEditPeriodo().getDataInicial()) != null) {
                    condicoes.add(new Condicao(StringDecoder.decode(""),
                            Operador.MAIOR_IGUAL_QUE, data));
                    referencias.add(new Referencia(StringDecoder.decode(""),
                            StringDecoder.decode("")));
                }
                if ((data = getEditPeriodo().getDataFinal()) != null) {
                    condicoes.add(new Condicao(StringDecoder.decode(""),
                            Operador.MENOR_IGUAL_QUE, data));
                    referencias.add(new Referencia(StringDecoder.decode(""),
                            StringDecoder.decode("")));
                }
                getTablePanel().getGridControler().setCondicoes(condicoes);
                getTablePanel().getGridControler().setReferencias(referencias);
                atualizaTabela();
            });
        }
        return botaoAplicarFiltro;
    }

    /**
     * F6 triggers the same action as clicking the button.
     */
    public UnicoButton getBotaoEstornar() {
        if (botaoEstornar == null) {
            botaoEstornar = new UnicoButton(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoEstornar.setNomeAcao(StringDecoder.decode(""));
            configuraTeclaAtalho(KeyEvent.VK_F6, botaoEstornar.getActionPerformed());
            botaoEstornar.addActionListener(evento -> {
                // Nothing happens unless a row is selected and the user answers YES to the
                // confirmation.
                if (isLinhaSelecionada() && MensagemSistema.showMensagemPerguntaYESNO(
                        StringDecoder.decode(""), StringDecoder.decode(""))
                        == JOptionPane.YES_OPTION) {
                    try {
                        // The transaction is committed before any grid refresh, so the grids
                        // reload from committed data.
                        ConnectionSql.inicioTransacao();
                        BonificacaoRN.getInstance().estornar(Contexto.getInstance().getSessao(),
                                getValorFromLinhaSelecionadaLong(""));
                        ConnectionSql.commit();
                        atualizaTabela();
                        getTableDocumentos().atualizaTabela();
                        getTableCustos().atualizaTabela();
                        MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        // The window closes only after a successful reversal. When estornar throws
                        // UnicoMensagemUsuarioException, the error goes to tratarErro, the commit
                        // and refreshes are skipped and the window stays open.
                        fechar();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return botaoEstornar;
    }
}
