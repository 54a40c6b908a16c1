/*
 * Lists the digital-wallet transactions left in TIME_OUT status and lets the operator cancel one,
 * cancel all, or print a cancellation receipt. executa sets up the menu, then iniciarTabela swaps
 * the display for a table, and atualizarLista fills it from TransacaoCarteiraDigitaRN. The field
 * linhaAtual is the shared cursor: the arrow keys move it, the function-key handlers read it as an
 * index into the model list, and every reload clamps it. ESC restores the saved display area and
 * hands control to AdmCarteiraDigitalAcao.
 */
package Sistema.Control;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Label;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.Util.FontePdv;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;
import br.telnerio.commons.modulo.financeiro.regranegocio.TransacaoCarteiraDigitaRN;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class CancelamentoPendenteCarteiraDigitalAcao extends AbstractAcao {

    /**
     * Function-key codes for the menu options; option 3, single cancel, is used as a literal both
     * here and in trataRequisicaoFuncao.
     */
    private static final int CANCELAR_TODOS = 4;
    private static final int IMPRIMIR = 5;

    private Tabela tabela;
    private PdvTableModel<TransacaoCarteiraDigital> model;
    /**
     * Index of the selected row in both the table and model.getLista(). -1 means no row is
     * selected, otherwise it stays between 0 and rowCount - 1.
     */
    private int linhaAtual = -1;

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(DoInBackGround.decodeString(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(PromocaoCondicional.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(3, DoInBackGround.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(CANCELAR_TODOS, PromocaoCondicional.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(IMPRIMIR, DoInBackGround.decodeString(""));
        // The table must exist before moveParaBaixo reads its row count. Right after loading,
        // linhaAtual is still -1, so this step selects row 0 when there is at least one row.
        iniciarTabela();
        moveParaBaixo();
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        switch (tecla) {
            case CANCELAR_TODOS:
                cancelarTodos();
                break;
            case 3:
                cancelarPagamento();
                break;
            case IMPRIMIR:
                imprimirComprovante();
                break;
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        switch (tecla) {
            case KeyEvent.VK_UP:
                moveParaCima();
                break;
            case KeyEvent.VK_DOWN:
                moveParaBaixo();
                break;
            case KeyEvent.VK_ESCAPE:
                getPC().restoreAreaDisplay();
                getPC().executaAcao(new AdmCarteiraDigitalAcao());
                break;
        }
    }

    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            seleciona();
        }
    }

    public void moveParaBaixo() {
        // With an empty table the bound is -1, so linhaAtual stays at -1 and nothing is selected.
        if (linhaAtual < tabela.getRowCount() - 1) {
            linhaAtual++;
            seleciona();
        }
    }

    private void seleciona() {
        // -1 is not a valid row, so selection and scrolling are skipped. With both scrollbars
        // hidden, scrollRectToVisible is what keeps the chosen row in view.
        if (linhaAtual > -1) {
            tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
            tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
        }
    }

    public void cancelarTodos() {
        // An empty list returns before the confirmation dialog appears.
        if (model.getLista().isEmpty()) {
            return;
        }
        if (!getPC().confirma(PromocaoCondicional.decodeText(""), DoInBackGround.decodeString(""), PromocaoCondicional.decodeText(""))) {
            return;
        }
        // Cancellations run in list order and the first exception ends the loop, so later
        // transactions are not attempted. The finally block rebuilds the table from the TIME_OUT
        // query whether the loop finished or stopped.
        try {
            for (TransacaoCarteiraDigital transacao : model.getLista()) {
                CarteiraDigitalManager.getInstance().cancelarPagamento(transacao);
            }
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
        } finally {
            atualizarLista();
        }
    }

    public void imprimirComprovante() {
        // Nothing to print when no row is selected. Otherwise linhaAtual indexes the same list the
        // table shows.
        if (linhaAtual == -1) {
            return;
        }
        TransacaoCarteiraDigital pagamento = model.getLista().get(linhaAtual);
        CarteiraDigitalManager.getInstance().imprimirComprovanteCancelamento(pagamento);
    }

    public void cancelarPagamento() {
        if (linhaAtual == -1) {
            return;
        }
        TransacaoCarteiraDigital pagamento = model.getLista().get(linhaAtual);
        // The confirmation text includes the wallet and the value formatted by Util.formataNumero.
        // Declining returns without calling the manager.
        if (!getPC().confirma(DoInBackGround.decodeString(""),
                PromocaoCondicional.decodeText(""),
                DoInBackGround.decodeString("") + pagamento.getCarteira()
                        + PromocaoCondicional.decodeText("") + Util.formataNumero(
                        pagamento.getValor(),
                        DoInBackGround.decodeString("")))) {
            return;
        }
        try {
            // On success the list is reloaded. On failure only the message is shown and the table
            // keeps its current rows.
            CarteiraDigitalManager.getInstance().cancelarPagamento(pagamento);
            atualizarLista();
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
        }
    }

    public void atualizarLista() {
        List<TransacaoCarteiraDigital> novaLista = TransacaoCarteiraDigitaRN.getInstance().buscarListaPorStatus(StatusTransacaoCarteiraDigital.TIME_OUT);
        model.setLista(novaLista);
        model.fireTableDataChanged();
        // Clamps the cursor to the new size. For example, linhaAtual 3 with 2 rows becomes 1, and
        // any cursor with 0 rows becomes -1, which seleciona ignores. A cursor of -1 stays -1 even
        // when rows appear.
        linhaAtual = Math.min(linhaAtual, novaLista.size() - 1);
        seleciona();
    }

    private void iniciarTabela() {

        // Each row defines one column. Its third entry is the value class, which picks the
        // renderer registered below for the LocalDate and BigDecimal columns, and its last entry
        // is a width.
        Object[][] colunas = {
                {PromocaoCondicional.decodeText(""), DoInBackGround.decodeString(""), String.class, 500},
                {PromocaoCondicional.decodeText(""), DoInBackGround.decodeString(""), String.class, 200},
                {PromocaoCondicional.decodeText(""), "", LocalDate.class, 150},
                {DoInBackGround.decodeString(""), "", BigDecimal.class, 150}
        };
        model = new PdvTableModel<>(colunas);
        tabela = new Tabela(model);
        tabela.setFont(new Font(PromocaoCondicional.decodeText(""), Font.BOLD, 18));
        // The table never takes focus. Row selection changes only through moveParaCima,
        // moveParaBaixo and atualizarLista.
        tabela.setFocusable(false);
        tabela.setOpaque(false);
        tabela.setRowHeight(30);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
        tabela.setDefaultRenderer(LocalDate.class, new LocalDateCellRenderer());
        tabela.ajustarTamanhoColunas();

        Scroll scroll = new Scroll();
        scroll.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scroll.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        scroll.setOpaque(false);
        scroll.setViewportView(tabela);

        RoundedPanel pagamentosPend = new RoundedPanel(false);
        pagamentosPend.setLayout(new BoxLayout(pagamentosPend, BoxLayout.Y_AXIS));

        Label titulo = new Label(DoInBackGround.decodeString(""));
        titulo.setFont(FontePdv.derivar(Font.BOLD, 30F));

        Label telaNos = new Label(PromocaoCondicional.decodeText(""));
        telaNos.setFont(FontePdv.derivar(Font.PLAIN, 16F));
        pagamentosPend.add(titulo);
        pagamentosPend.add(telaNos);

        RoundedPanel panel = new RoundedPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(pagamentosPend, DoInBackGround.decodeString(""));
        panel.add(scroll, PromocaoCondicional.decodeText(""));

        // Saves the current display area before replacing it, so the restoreAreaDisplay call on
        // ESC can bring it back.
        getPC().backupAreaDisplay();
        getPC().setaAreaDisplay(panel);

        atualizarLista();
    }

}
