/*
 * Builds a screen where the operator collects several open accounts, either comandas or mesas
 * depending on the type given at construction, into a table and merges them into one. executa lays
 * out the menu, the read-only table and a label, then leituraConta prompts for an account number.
 * Each number typed reaches trataEntradaDados, which checks it against the open numbers and the
 * lock, adds it to the table and prompts again. A listener on the table model keeps the label
 * showing the number in row 0, function keys remove, reorder or merge the listed accounts, and ESC
 * or the arrow keys go through trataRequisicaoControle.
 */
package Sistema.evlarix;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.Acao;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.Tef.TefDiscadoDebug;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.OrdemProducaoEvlarix;

public class AgrupamentoContaAcao implements Acao {
    
    /**
     * Function key codes: they are registered with the menu in executa and compared against the
     * key received in trataRequisicaoFuncao, so both places must use the same values.
     */
    private static int TECLA_AGRUPAR = 1;
    private static int TECLA_REMOVER_CONTA = 9;
    private static int TECLA_MOVER_CIMA = 3;
    private static int TECLA_MOVER_BAIXO = 4;
    
    /**
     * When non-null, both ESC and a successful merge hand control to this action; when null, a
     * merge registers local consumption for the new account and ESC returns to EvlarixAcao.
     */
    private Acao acaoRetorno;
    /**
     * Accounts chosen so far, in display order; the merge receives them in this order and row 0 is
     * the one shown in the label.
     */
    private EvlarixTable<ContaCliente> tabelaContas;
    /**
     * Selects both the input prompt and the list of open numbers used for validation; only COMANDA
     * and MESA are handled, so for any other type nothing is prompted and typed input is ignored.
     */
    private TipoPedidoEvlarix tipoConta;
    private EvlarixLabel labelContaFinal;

    public AgrupamentoContaAcao(TipoPedidoEvlarix tipo) {
        this(tipo, null);
    }

    public AgrupamentoContaAcao(TipoPedidoEvlarix tipo, Acao acaoRetorno) {
        this.tipoConta = tipo;
        this.acaoRetorno = acaoRetorno;
    }

    /**
     * Left empty because every method reaches the controller through the
     * PdvControl.getPdvControl() singleton.
     */
    @Override
    public void setaPdvControl(PdvControl pdvControl) {
    }

    /**
     * The order of steps matters: the menu and the table are built before the panel is put on the
     * display, the model listener needs the table to exist, and the prompt comes last so that
     * input begins once the screen is visible.
     */
    @Override
    public void executa() {
        PdvControl.getPdvControl().getLog().escreve("", GeraHtmlValePresente.xorDecodeText(""));

        PdvControl.getPdvControl().evlarixLayout();

        PdvControl.getPdvControl().getPainelMenu().iniciaMenu();
        PdvControl.getPdvControl().getPainelMenu().habilitaOpcao(TECLA_AGRUPAR, TefDiscadoDebug.decodeXorString(""));
        PdvControl.getPdvControl().getPainelMenu().habilitaOpcao(TECLA_REMOVER_CONTA, GeraHtmlValePresente.xorDecodeText(""));
        PdvControl.getPdvControl().getPainelMenu().habilitaOpcao(TECLA_MOVER_CIMA, TefDiscadoDebug.decodeXorString(""));
        PdvControl.getPdvControl().getPainelMenu().habilitaOpcao(TECLA_MOVER_BAIXO, GeraHtmlValePresente.xorDecodeText(""));
        PdvControl.getPdvControl().getPainelMenu().habilitaESC(TefDiscadoDebug.decodeXorString(""));

        DefaultTableCellRenderer alinhamentoCentralizadoAEsquerdar = new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        };
        // The first column's renderer only changes the alignment to the right; the overridden
        // method adds no behaviour of its own.
        alinhamentoCentralizadoAEsquerdar.setHorizontalAlignment(SwingConstants.RIGHT);

        List colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(GeraHtmlValePresente.xorDecodeText(""), TefDiscadoDebug.decodeXorString(""), 90, alinhamentoCentralizadoAEsquerdar));
        // The value column is added only when PdvControl allows account values to be shown, so the
        // table then has one column instead of two.
        if (PdvControl.isExibirValoresContas()) {
            colunas.add(new UnicoTableModelTwoColuna(GeraHtmlValePresente.xorDecodeText(""), "", 90, new PrecoCellRenderer()));
        }
        UnicoTableModelTwo modelo = new UnicoTableModelTwo<OrdemProducaoEvlarix>(colunas) {

            // Every cell is read-only, so rows change only through the function keys.
            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
                return false;
            }
        };

        tabelaContas = new EvlarixTable<ContaCliente>(modelo);
        tabelaContas.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Any model change (add, remove, swap or data refresh) refreshes the label, which keeps it
        // matching row 0 without each operation updating it.
        tabelaContas.getModelo().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                atualizaLabelContaFinal();
            }
        });

        labelContaFinal = new EvlarixLabel("", 28f);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());
        panel.add(Label(TefDiscadoDebug.decodeXorString(""), 24), GeraHtmlValePresente.xorDecodeText(""));
        panel.add(labelContaFinal, TefDiscadoDebug.decodeXorString(""));

        RoundedPanelEvlarix panelFundo = new RoundedPanelEvlarix();
        panelFundo.setTitle(GeraHtmlValePresente.xorDecodeText(""), 36);
        panelFundo.setOpaque(false);
        panelFundo.setLayout(new BorderLayout());

        panelFundo.add(tabelaContas.getPanelWithScroll(), TefDiscadoDebug.decodeXorString(""));
        panelFundo.add(panel, GeraHtmlValePresente.xorDecodeText(""));
        PdvControl.getPdvControl().setaAreaDisplay(panelFundo);

        leituraConta();
    }

    /**
     * Helper with the same name as its return type; it creates an EvlarixLabel with centred text
     * at the given font size.
     */
    private static Label Label(String texto, int tamFonte) {
        EvlarixLabel label = new EvlarixLabel(texto, tamFonte);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    /**
     * Opens the account-number prompt for the current type; trataEntradaDados calls it again after
     * every entry so the operator can keep adding accounts.
     */
    private void leituraConta() {
        switch (tipoConta) {
            case COMANDA:
                PdvControl.getPdvControl().getPainelEntradaSaida().leituraContaEvlarix(TefDiscadoDebug.decodeXorString(""));
                break;
            case MESA:
                PdvControl.getPdvControl().getPainelEntradaSaida().leituraContaEvlarix(GeraHtmlValePresente.xorDecodeText(""));
                break;
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
        if (tecla == TECLA_REMOVER_CONTA) {
            int linhaSelecionada = tabelaContas.getSelectedRow();
            // The bounds check also covers selection -1 (no row selected), in which case the key
            // does nothing.
            if (linhaSelecionada >= 0 && linhaSelecionada < tabelaContas.getModelo().getFonteDados().size()) {
                tabelaContas.getModelo().remove(linhaSelecionada);
                tabelaContas.fireTableDataChanged();
            }
        } else if (tecla == TECLA_MOVER_CIMA) {
            moverItemTabelaParaCima();
        } else if (tecla == TECLA_MOVER_BAIXO) {
            moverItemTabelaParaBaixo();
        } else if (tecla == TECLA_AGRUPAR) {
            // A merge needs at least two accounts; with zero or one a message is shown and nothing
            // is sent.
            if (tabelaContas.getModelo().getFonteDados().size() > 1) {
                if (PdvControl.getPdvControl().confirma(TefDiscadoDebug.decodeXorString(""), GeraHtmlValePresente.xorDecodeText(""), TefDiscadoDebug.decodeXorString(""))) {
                    List<ContaCliente> listaContas = tabelaContas.getModelo().getFonteDados();
                    try {
                        // The whole table list is passed in its current order, so reordering with
                        // the move keys changes what the merge receives.
                        ContaCliente novaConta = SincronizadorEvlarix.get().agruparContas(listaContas);
                        if (acaoRetorno != null) {
                            PdvControl.getPdvControl().executaAcao(acaoRetorno);
                        } else {
                            OperacoesEvlarix.registrarConsumoLocal(novaConta);
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        // On a failed merge the message is shown and then the same path as ESC
                        // runs, so the screen is left instead of staying with the partial list.
                        PdvControl.getPdvControl().exibeMensagem(ex);
                        trataRequisicaoControle(KeyEvent.VK_ESCAPE);
                    }
                }
            } else {
                PdvControl.getPdvControl().exibeMensagem(GeraHtmlValePresente.xorDecodeText(""), TefDiscadoDebug.decodeXorString(""));
            }
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
        // The typed text is parsed once and compared with the server's list of open numbers; for
        // example, with open comandas [5, 12], typing "12" passes, is checked for a lock and is
        // added, while "7" only shows a message.
        Long numeroConta = Util.string2long(entrada);
        switch (tipoConta) {
            case COMANDA:
                List<Long> comandas = PdvControl.getPdvControl().getClientEvlarix().buscarNumerosDasComandasAbertas();
                if (comandas != null && comandas.contains(numeroConta)) {
                    try {
                        // A locked account raises UnicoMensagemUsuarioException, which skips the
                        // add and shows the message instead.
                        TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numeroConta, tipoConta);
                        addContaNaTabela(numeroConta, tipoConta, tabelaContas);
                    } catch (UnicoMensagemUsuarioException ex) {
                        PdvControl.getPdvControl().exibeMensagem(ex);
                    }
                } else {
                    PdvControl.getPdvControl().exibeMensagem(GeraHtmlValePresente.xorDecodeText(""), TefDiscadoDebug.decodeXorString(""));
                }
                break;
            case MESA:
                List<Long> mesas = PdvControl.getPdvControl().getClientEvlarix().buscarNumerosDasMesasAbertas();
                if (mesas != null && mesas.contains(numeroConta)) {
                    try {
                        TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(numeroConta, tipoConta);
                        addContaNaTabela(numeroConta, tipoConta, tabelaContas);
                    } catch (UnicoMensagemUsuarioException ex) {
                        PdvControl.getPdvControl().exibeMensagem(ex);
                    }
                } else {
                    PdvControl.getPdvControl().exibeMensagem(GeraHtmlValePresente.xorDecodeText(""), TefDiscadoDebug.decodeXorString(""));
                }
                break;
        }
        // Runs whatever the outcome (added, rejected or locked), so the prompt is always reopened.
        leituraConta();
    }

    private void atualizaLabelContaFinal() {
        // Shows the number of the first row, or clears the label when the table is empty, and
        // repaints so the change appears immediately.
        if (tabelaContas.getModelo().getFonteDados().size() > 0) {
            ContaCliente cli = tabelaContas.getModelo().get(0);
            labelContaFinal.setText("" + cli.getNumeroConta());
        } else {
            labelContaFinal.setText("");
        }
        labelContaFinal.repaint();
    }

    /**
     * Fetches the open account again by number and type; it adds nothing when the result, its
     * account or its item list is missing, or when the model already contains that account, so a
     * number entered twice is ignored without a message.
     */
    private static void addContaNaTabela(Long numero, TipoPedidoEvlarix tipoPedido, UnicoTableTwo<ContaCliente> tabela) {
        ContaClienteTO contaClienteTO = PdvControl.getPdvControl().getClientEvlarix().buscarContaAberta(numero, tipoPedido);
        if (contaClienteTO != null && contaClienteTO.getConta() != null && contaClienteTO.getItens() != null && !tabela.getModelo().contains(contaClienteTO.getConta())) {
            tabela.getModelo().add(contaClienteTO.getConta());
            tabela.fireTableDataChanged();
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        // ESC first restores the previous display area; with no return action it also rebuilds the
        // default layout, runs EvlarixAcao and gives focus back.
        if (tecla == KeyEvent.VK_ESCAPE) {
            if (acaoRetorno != null) {
                PdvControl.getPdvControl().restauraPainelAreaDisplay();
                PdvControl.getPdvControl().executaAcao(acaoRetorno);
            } else {
                PdvControl.getPdvControl().restauraPainelAreaDisplay();
                PdvControl.getPdvControl().evlarixLayout();
                PdvControl.getPdvControl().setaAreaAuxiliar1Default();
                PdvControl.getPdvControl().executaAcao(EvlarixAcao.get());
                PdvControl.getPdvControl().retomaFoco();
            }
        } else if (tecla == KeyEvent.VK_DOWN) {
            int indiceAtual = tabelaContas.getSelectedRow();
            // The new index is clamped before selecting: with no row selected (-1), Down selects
            // row 0, and Up from row 0 stays on row 0.
            selecionarIndiceTabela(indiceAtual+1);
        } else if (tecla == KeyEvent.VK_UP) {
            int indiceAtual = tabelaContas.getSelectedRow();
            selecionarIndiceTabela(indiceAtual-1);
        }
    }

    /**
     * Move o item na tabela para cima, trocando de lugar com o item atual
     */
    private void moverItemTabelaParaCima() {
        int indiceItemAtual = tabelaContas.getSelectedRow();
        int indiceItemAcima = indiceItemAtual - 1;

        trocarItensTabela(indiceItemAtual, indiceItemAcima);
    }

    /**
     * Move o item na tabela para baixo, trocando de lugar com o item atual
     */
    private void moverItemTabelaParaBaixo() {
        int indiceItemAtual = tabelaContas.getSelectedRow();
        int indiceItemAbaixo = indiceItemAtual + 1;

        trocarItensTabela(indiceItemAtual, indiceItemAbaixo);
    }

    /**
     * Needs at least two rows; both indices are clamped first, so moving the first row up or the
     * last row down makes them equal and nothing is swapped. For example, with three rows and row
     * 2 selected, Down gives 3, which clamps to 2. After a swap the selection follows the moved
     * item to its new index.
     */
    private void trocarItensTabela(int indiceItem1, int indiceItem2) {
        UnicoTableModelTwo<ContaCliente> modelo = tabelaContas.getModelo();
        if (modelo.getRowCount() >= 2) {
            indiceItem1 = normalizarIndiceTabela(indiceItem1);
            indiceItem2 = normalizarIndiceTabela(indiceItem2);
            if (indiceItem1 != indiceItem2) {
                ContaCliente item1 = modelo.get(indiceItem1);
                ContaCliente item2 = modelo.get(indiceItem2);

                modelo.set(indiceItem2, item1);
                modelo.set(indiceItem1, item2);

                tabelaContas.fireTableDataChanged();
                selecionarIndiceTabela(indiceItem2);
            }
        }
    }

    /**
     * Clamps to [0, rowCount - 1]; on an empty table a non-negative index becomes -1 and a
     * negative one becomes 0.
     */
    private int normalizarIndiceTabela(int indice) {
        if (indice < 0) {
            indice = 0;
        } else if (indice >= tabelaContas.getRowCount()) {
            indice = tabelaContas.getRowCount() - 1;
        }
        return indice;
    }

    private void selecionarIndiceTabela(int indice) {
        indice = normalizarIndiceTabela(indice);

        // On an empty table the clamped index is not a valid row, so setRowSelectionInterval
        // throws IllegalArgumentException; catching it leaves the selection unchanged.
        try {
            tabelaContas.setRowSelectionInterval(indice, indice);
        } catch (IllegalArgumentException ex) {
            indice = 0;
        }
    }

}
