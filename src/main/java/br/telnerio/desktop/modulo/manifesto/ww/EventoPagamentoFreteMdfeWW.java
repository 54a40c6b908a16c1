/*
 * Lists the freight payment events of one manifest in a grid, colours the status column by each
 * event's status, and adds a transmit action that sends the selected event. The grid is scoped to
 * the manifest id given to the constructor. The same id is passed to the child transaction used to
 * add or edit events. Button states are set in two places. The selection listener sets them from
 * the selected row's status. habilitaDesabilitaBotoes sets them only from whether the table has
 * rows, and it runs after construction and after every table refresh.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusEventoPagamentoFrete;
import br.telnerio.commons.domain.regranegocio.ManifestoEventoPagFreteCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class EventoPagamentoFreteMdfeWW extends JanelaTrabalharCom<ManifestoEventoPagFreteCommonRN> {

    public static final long serialVersionUID = -1L;

    private Long idManifesto;

    private UnicoButton btnTransmitir;

    public EventoPagamentoFreteMdfeWW(Long idManifesto) {
        super(null, XorStringDecoderA.decode(""));
        this.idManifesto = idManifesto;

        // Grid rows come from the business rule, filtered by the current session and this manifest
        // id, so only this manifest's events are listed.
        getTablePanel().setGridControler(ManifestoEventoPagFreteCommonRN.getInstance().getGridPorIdManifesto(Contexto.getInstance().getSessao(), idManifesto));

        setBtnImprimirVisible(false);
        setBtnAuditoriaVisible(false);
        montaJanela();

        setColunaDescricao(XorStringDecoderA.decode(""));
        addButtonAcao(getBtnTransmitir());

        // For the status column, the row's id is looked up through the business rule, its status
        // value is mapped to the enum, and the cell background takes that status colour. When no
        // status matches, the background is left as it was. All other columns are painted white.
        getTablePanel().setConfiguradorTableCellRenderer(
            (component, linha, coluna) -> {
                if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                    Long valorPorIdColuna = (Long) getTable().getValorPorIdColuna("", linha);

                    StatusEventoPagamentoFrete status = EnumUtils.getPorId(StatusEventoPagamentoFrete.class,
                        ManifestoEventoPagFreteCommonRN.getInstance().buscarValoresPorID(valorPorIdColuna, XorStringDecoderA.decode(""))
                            .get(XorStringDecoderA.decode("")));

                    if (status != null) {
                        component.setBackground(status.getPaleta().getCor());
                    }
                } else {
                    component.setBackground(Color.WHITE);
                }
            });

        // Runs only when a row is selected and the window is not view-only. In this branch the
        // table has rows, so isLinhaSelecionada is true and Incluir is disabled. Transmit, alter
        // and delete are enabled unless the selected event's status equals AUTORIZADA, so NORMAL
        // or any other status enables them.
        getTable().getSelectionModel().addListSelectionListener(evento -> {
            if (isLinhaSelecionada() && !isApenasVisualizar()) {
                Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");

                boolean isLinhaSelecionada = getTable().getRowCount() > 0;

                StatusEventoPagamentoFrete status = EnumUtils.getPorId(StatusEventoPagamentoFrete.class,
                    ManifestoEventoPagFreteCommonRN.getInstance().buscarValoresPorID(valorFromLinhaSelecionadaLong, XorStringDecoderA.decode("")).get(XorStringDecoderA.decode("")),
                    StatusEventoPagamentoFrete.NORMAL);

                boolean habilitaOperacao = isLinhaSelecionada;
                if (isLinhaSelecionada) {
                    habilitaOperacao = !StatusEventoPagamentoFrete.AUTORIZADA.equals(status);
                }

                getBtnTransmitir().setEnabled(habilitaOperacao);
                getBtnAlterar().setEnabled(habilitaOperacao);
                getBtnIncluir().setEnabled(!isLinhaSelecionada);
                getBtnExcluir().setEnabled(habilitaOperacao);
            }
        });

        habilitaDesabilitaBotoes();
    }

    /**
     * All four buttons share one flag: they are enabled when the table has no rows and disabled
     * when it has any. The selection listener resets them once a row is picked.
     */
    private void habilitaDesabilitaBotoes() {
        boolean isTabelaVazia = getTable().getRowCount() <= 0;
        getBtnTransmitir().setEnabled(isTabelaVazia);
        getBtnAlterar().setEnabled(isTabelaVazia);
        getBtnIncluir().setEnabled(isTabelaVazia);
        getBtnExcluir().setEnabled(isTabelaVazia);
    }

    @Override
    public void atualizaTabela() {
        // The grid is refreshed first so the row count read by habilitaDesabilitaBotoes reflects
        // the new data.
        super.atualizaTabela();
        habilitaDesabilitaBotoes();
    }

    /**
     * The button is built once, so its listener and the F9 shortcut are registered a single time
     * however often this getter is called.
     */
    private UnicoButton getBtnTransmitir() {
        if (btnTransmitir == null) {
            btnTransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.TRANSFERIR);
            btnTransmitir.setNomeAcao(XorStringDecoderA.decode(""));
            btnTransmitir.addActionListener(evento -> {
                // The wait cursor spans the transmission. A UnicoMensagemUsuarioException goes to
                // the common handler, and the default cursor is restored afterwards.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    transmitirEvento();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

                setCursor(Cursor.getDefaultCursor());
            });

            configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
        }

        return btnTransmitir;
    }

    private void transmitirEvento() throws UnicoMensagemUsuarioException {
        // Does nothing without a selected row. Otherwise it sends the event for the selected row
        // id, shows an information message and refreshes the table, which reapplies the button
        // states.
        if (isLinhaSelecionada()) {
            MdfeManagerView.getInstance().enviarEventoPagamentoFrete(getValorFromLinhaSelecionadaLong(""));
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            atualizaTabela();
        }
    }

    @Override
    protected JanelaTransacao<EventoPagamentoFreteMdfeView> criaTransacaoFilha() {
        // The child transaction receives this window's id and the manifest id, so events created
        // or edited there belong to the same manifest.
        return new EventoPagamentoFreteMdfeTransacao(getId(), XorStringDecoderA.decode(""), idManifesto);
    }

}
