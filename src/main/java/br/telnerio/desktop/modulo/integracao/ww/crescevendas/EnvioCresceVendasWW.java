/*
 * Lists CresceVendas send records for a date period and lets the user send the pending ones for
 * the current filial. The header form holds the period picker, the pending checkbox and the query
 * button. consultar passes both filters, with the session, to EnvioCresceVendasRN.getGrid and
 * installs the result in the table panel. The send button asks for confirmation, runs
 * EnvioPendentesCresceVendas for the context filial under a wait cursor, and refreshes the table
 * whether or not the send succeeds.
 */
package br.telnerio.desktop.modulo.integracao.ww.crescevendas;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaocrescevendas.EnvioPendentesCresceVendas;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioCresceVendasRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.time.LocalDate;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class EnvioCresceVendasWW extends JanelaTrabalharCom<EnvioCresceVendasRN> {

    private UnicoButton btnEnviarPendentes;

    private UnicoPeriodoComponente txtPeriodo;

    private UnicoCheckBox chkPendentes;

    private UnicoButton btnConsultar;

    /**
     * Hides the include, change, audit, delete and view buttons, because this window only queries
     * and sends.
     */
    public EnvioCresceVendasWW() {
        super(null, XorStringDecoderA.decode(""));
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnAuditoriaVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);

        // Runs before montaJanela, so the grid controller is set with the default filters (today
        // to today, pending only) before the window is assembled. Each filter component is created
        // the first time consultar reads it.
        consultar();
        montaJanela();
        addComponenteCabecalho(getPanelCabecalho());
        addButtonAcao(getBtnEnviarPendentes());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    /**
     * Created once and then reused, so the action listener is attached only once.
     */
    public UnicoButton getBtnEnviarPendentes() {
        if (btnEnviarPendentes == null) {
            btnEnviarPendentes = new UnicoButton(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.CONFIG);
            btnEnviarPendentes.addActionListener(evento -> enviarPendentes());
        }
        return btnEnviarPendentes;
    }

    /**
     * Start and end are both set to today, so the first query covers a single day.
     */
    private UnicoPeriodoComponente getTxtPeriodo() {
        if (txtPeriodo == null) {
            txtPeriodo = new UnicoPeriodoComponente();

            LocalDate data = DataHoraFactory.getData();
            txtPeriodo.setDataInicial(data);
            txtPeriodo.setDataFinal(data);
        }

        return txtPeriodo;
    }

    /**
     * Starts selected, so the first query shows only pending records.
     */
    private UnicoCheckBox getChkPendentes() {
        if (chkPendentes == null) {
            chkPendentes = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            chkPendentes.setSelected(true);
        }

        return chkPendentes;
    }

    public UnicoButton getBtnConsultar() {
        if (btnConsultar == null) {
            btnConsultar = new UnicoButton(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.PESQUISAR);
            btnConsultar.addActionListener(evento -> consultar());
        }
        return btnConsultar;
    }

    /**
     * Builds a new form on each call; the constructor calls it only once, so the lazily created
     * components end up in a single header.
     */
    private JPanel getPanelCabecalho() {
        UnicoForm unicoForm = new UnicoForm();
        unicoForm.setMargem(2, 2, 2, 2);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPeriodo(), 15, false, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), null, getChkPendentes(), 15, false, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), null, getBtnConsultar(), 13, false, false);
        unicoForm.pack();
        return unicoForm;
    }

    /**
     * Replaces the grid controller on each call instead of only reloading it, so changes to the
     * period or checkbox take effect. atualizaTabela then redraws the table with the new
     * controller.
     */
    private void consultar() {
        getTablePanel().setGridControler(
                EnvioCresceVendasRN.getInstance().getGrid(
                        Contexto.getInstance().getSessao(),
                        getTxtPeriodo().getPeriodoData(),
                        getChkPendentes().isSelected()));
        getTablePanel().atualizaTabela();
    }

    public void enviarPendentes() {
        int i = MensagemSistema.showMensagemPerguntaYESNO(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
        // Any answer other than yes, including closing the dialog, leaves without sending.
        if (i != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            new EnvioPendentesCresceVendas().enviar(
                    Contexto.getInstance().getFilial());
        } catch (UnicoMensagemUsuarioException e) {
            // Only UnicoMensagemUsuarioException is handled here. Any other exception propagates,
            // but the finally block still runs first.
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            // Restores the cursor and reloads the table even after an error, so records sent
            // before a failure show their new state.
            setCursor(Cursor.getDefaultCursor());
            atualizaTabela();
        }
    }

}
