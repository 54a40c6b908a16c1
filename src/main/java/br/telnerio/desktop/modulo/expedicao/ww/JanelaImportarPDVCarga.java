/*
 * Shows a dialog where the user filters delivery documents and ticks the ones to bring into a
 * load. Each filter field and the result table are built lazily by their getters, so the first
 * call creates and configures the component and later calls return it. The filter button runs
 * populaTable, which needs both dates. It picks the branch and passes every filter, plus the
 * operation and item ids given to the constructor, to CargaRN, then replaces the table data. The
 * state combo drives which cities the city combo loads. The caller reads the ticked rows back
 * through buscarListaCargaDocumentosSelecionados.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.Linguagem;

public class JanelaImportarPDVCarga extends UnicoDialog {
    private UnicoButton botaoFiltrar;
    private UnicoTable<CargaDocumento> tableDocumentos;
    private UnicoEntidadeComponente editCliente;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoDateField editDataInicial;
    private UnicoDateField editDataFinal;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoTextField editDocumento;
    private UnicoTextField editNomeConsumidor;
    private UnicoTextField editBairro;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboCidade;
    /**
     * Cloned in the constructor, so later edits to the caller's array do not change the ids that
     * every query receives.
     */
    private final Long[] idsOperacoesJaSelecionadas;
    /**
     * Kept as the caller's own list, not copied, so changes the caller makes to it are seen by
     * later filter runs.
     */
    private final List<Long> idsItensExcluidosNaCarga;

    /**
     * A null idsOperacoesJaSelecionadas throws NullPointerException at clone. Calling getComboRota
     * here creates the route combo before the content panel asks for it, so idRota is already its
     * value when the form is laid out.
     */
    public JanelaImportarPDVCarga(Long[] idsOperacoesJaSelecionadas, Long idRota, final List<Long> idsItensExcluidosNaCarga) {
        super(Linguagem.decryptWithFixedKey(""));
        this.idsOperacoesJaSelecionadas = idsOperacoesJaSelecionadas.clone();
        this.idsItensExcluidosNaCarga = idsItensExcluidosNaCarga;
        getComboRota().setValor(idRota);
    }

    @Override
    protected JPanel criarContentPanel() {
        // Filter components are added in the order they appear on screen, with the filter button
        // last. The results table sits in its own section below them.
        UnicoFormPanel formPanel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), "", getEditCliente(), 35, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getComboFilial(), 50, false, true);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getEditNomeConsumidor(), 35, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getEditDataInicial(), 15, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getEditDataFinal(), 15, false, true);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getEditDocumento(), 20, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getComboRota(), 25, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getComboEstado(), 8, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getComboCidade(), 30, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), getEditBairro(), 21, false, false);
        form.addFormComponente(Linguagem.decryptWithFixedKey(""), "", getBotaoFiltrar(), 10, false, false);

        formPanel.add(Linguagem.decryptWithFixedKey(""), form, true);

        UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
        panelTable.setTable(getTableDocumentos());
        // Fixes the table area at 830 by 270 pixels so the dialog opens with room for several
        // rows.
        panelTable.setPreferredSize(new Dimension(830, 270));
        formPanel.add(Linguagem.decryptWithFixedKey(""), panelTable, true);

        return formPanel;
    }

    /**
     * Column 0 is the checkbox column from getColunasTableModel, pinned to 30 pixels. The field is
     * assigned before getCheckHeader runs. That matters because getCheckHeader calls this getter
     * again, and at that point it must return the existing table instead of recursing without end.
     */
    public UnicoTable<CargaDocumento> getTableDocumentos() {
        if (tableDocumentos == null) {
            tableDocumentos = new UnicoTable<>(getColunasTableModel());
            tableDocumentos.setSortable(true);
            tableDocumentos.setFillsViewportHeight(true);
            tableDocumentos.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
            tableDocumentos.getColumnModel().getColumn(0).setIdentifier("");
            tableDocumentos.getColumnModel().getColumn(0).setResizable(false);
            tableDocumentos.getColumnModel().getColumn(0).setMinWidth(30);
            tableDocumentos.getColumnModel().getColumn(0).setMaxWidth(30);
        }
        return tableDocumentos;
    }

    /**
     * Order matters: index 0 must stay the boolean checkbox column, because getTableDocumentos
     * fits the header checkbox to column 0. Index 3 gets a date renderer and index 4 the
     * BigDecimal renderer. Each call builds a new list, but the table getter calls it only once.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        BigDecimalCellRenderer rendererQuantidade = new BigDecimalCellRenderer(0);

        List<UnicoTableModelTwoColuna> listColunasModel = new ArrayList<>();
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 34));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 110));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 30, new DateCellRenderer()));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 30, rendererQuantidade));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 60));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 4));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 60));
        listColunasModel.add(new UnicoTableModelTwoColuna(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""), 60));

        return listColunasModel;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(Linguagem.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            // Only UnicoMensagemUsuarioException, such as the missing-date error from populaTable,
            // is shown through UnicoTratamentoExcecao. Any other exception propagates out of the
            // listener.
            botaoFiltrar.addActionListener(e -> {
                try {
                    populaTable();
                } catch (UnicoMensagemUsuarioException mue) {
                    UnicoTratamentoExcecao.tratarErro(mue);
                }
            });
        }
        return botaoFiltrar;
    }

    public UnicoAutoCompletionComboBox getComboRota() {
        if (comboRota == null) {
            comboRota = new UnicoAutoCompletionComboBox(Linguagem.decryptWithFixedKey(""), 1341);
            // Options come from RotaCommonRN. The constructor sets the chosen route through
            // setValor on this combo.
            comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return comboRota;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            // NAO_PERMITIR makes the component's behaviour for inactive client records the "do not
            // allow" option.
            editCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return editCliente;
    }

    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(Linguagem.decryptWithFixedKey(""), null);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
            // Setting the context branch is queued with invokeLater, so the combo does not hold it
            // yet when this getter returns. Until the queued task runs, populaTable sees no branch
            // and falls back to the context branch anyway.
            SwingUtilities.invokeLater(() -> comboFilial.setValor(Contexto.getInstance().getFilial().getId()));
        }
        return comboFilial;
    }

    public UnicoDateField getEditDataInicial() {
        if (editDataInicial == null) {
            editDataInicial = new UnicoDateField(Linguagem.decryptWithFixedKey(""));
            // Seeded from DataHoraFactory.getLocalDateInicioMes, so a filter can run at once
            // without typing dates.
            editDataInicial.setValor(DataHoraFactory.getLocalDateInicioMes());
        }
        return editDataInicial;
    }

    public UnicoDateField getEditDataFinal() {
        if (editDataFinal == null) {
            editDataFinal = new UnicoDateField(Linguagem.decryptWithFixedKey(""));
            // Seeded from DataHoraFactory.getLocalDateFimMes. Together with the start date it
            // gives a ready default range.
            editDataFinal.setValor(DataHoraFactory.getLocalDateFimMes());
        }
        return editDataFinal;
    }

    public UnicoCheckboxTableHeader getCheckHeader() {
        if (checkHeader == null) {
            checkHeader = new UnicoCheckboxTableHeader(getTableDocumentos());
            // Keeps the ticked state when the table data is refreshed, so a new filter run does
            // not clear the header's selection behaviour.
            checkHeader.setPermanecerSelecaoAoAtualizar(true);
        }
        return checkHeader;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(Linguagem.decryptWithFixedKey(""), 16);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            // The city list is reloaded only when the state editor loses focus with a state
            // chosen. Clearing the state does not reload, so the previous city list stays until
            // another state is picked.
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (getComboEstado().getValor() != null) {
                        getComboCidade().atualizaDados();
                    }
                }
            });
        }
        return comboEstado;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(Linguagem.decryptWithFixedKey(""), 15);
            // Runs when the combo loads its data, including the atualizaDados call from the state
            // combo. A null or zero state id returns null instead of querying CidadeRN.
            comboCidade.setCarregarComboboxListener(() -> {
                final Long idEstado = getComboEstado().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidade;
    }

    public UnicoTextField getEditBairro() {
        if (editBairro == null) {
            editBairro = new UnicoTextField(50, Linguagem.decryptWithFixedKey(""));
        }
        return editBairro;
    }

    public UnicoTextField getEditDocumento() {
        if (editDocumento == null) {
            editDocumento = new UnicoTextField(11, Linguagem.decryptWithFixedKey(""));
            editDocumento.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // keyTyped consumes any typed character not found in the allowed-character
                    // string, so it never reaches the field. Allowed characters are passed on.
                    if (!Linguagem.decryptWithFixedKey("").contains(String.valueOf(e.getKeyChar()))) {
                        e.consume();
                    } else {
                        super.keyPressed(e);
                    }
                }
            });
        }
        return editDocumento;
    }

    public UnicoTextField getEditNomeConsumidor() {
        if (editNomeConsumidor == null) {
            editNomeConsumidor = new UnicoTextField(60, Linguagem.decryptWithFixedKey(""));
        }
        return editNomeConsumidor;
    }

    /**
     * Runs only from the filter button. With both dates set it queries and refills the table.
     * Otherwise it moves focus to the first empty date and throws a user-facing message.
     */
    private void populaTable() throws UnicoMensagemUsuarioException {
        if (getEditDataInicial().getLocalDate() != null && getEditDataFinal().getLocalDate() != null) {
            Filial filial;

            // A branch id that is null or zero means none was chosen, so the session's branch from
            // Contexto is used. For example, an empty combo gives null and the context branch is
            // sent to CargaRN.
            if (!Util.longNullOuZero(getComboFilial().getValorLong())) {
                filial = FilialRN.getInstance().buscarPorId(getComboFilial().getValorLong());
            } else {
                filial = Contexto.getInstance().getFilial();
            }

            // The retrieval type is always ENTREGA. Empty filter fields are passed as whatever
            // their getters return for an empty value.
            List<CargaDocumento> listDocumentos = CargaRN.getInstance().buscarDadosParaCargaDeOperacao(getEditCliente().getValor(), filial, TipoRetiradaEntregaItem.ENTREGA, getEditDataInicial()
                    .getLocalDate(), getEditDataFinal().getLocalDate(), getComboRota().getValorLong(), idsOperacoesJaSelecionadas, getComboEstado().getValorLong(), getEditBairro().getValorString(), getComboCidade().getValorLong(), getEditDocumento().getValorString(), getEditNomeConsumidor()
                    .getValorString(), idsItensExcluidosNaCarga);

            // Replacing the data source alone does not repaint, so fireTableDataChanged must
            // follow to make the table show the new rows.
            getTableDocumentos().setFonteDados(listDocumentos);
            getTableDocumentos().fireTableDataChanged();
        } else {
            // If both dates are empty, focus goes to the start date first. The end date is focused
            // only when the start date is filled.
            if (getEditDataInicial().getLocalDate() == null) {
                getEditDataInicial().requestFocus();
            } else {
                getEditDataFinal().requestFocus();
            }
            throw new UnicoMensagemUsuarioException(Linguagem.decryptWithFixedKey(""), Linguagem.decryptWithFixedKey(""));
        }
    }

    public List<CargaDocumento> buscarListaCargaDocumentosSelecionados() {
        // Filters the table's current data source, so only rows from the latest filter run can be
        // returned. If nothing is ticked, the list is empty.
        return getTableDocumentos().getFonteDados().stream().filter(CargaDocumento::isSelecionado).collect(Collectors.toList());
    }
}
