/*
 * A dialog for choosing delivery documents to bring into a load. The user filters by client,
 * branch, date range, note number, billing order, route, state, city and neighborhood, presses the
 * filter button, and the matching CargaDocumento rows fill a table with a checkbox column. Each
 * component is built lazily by its own getter on first call, so the constructor, the layout method
 * and the listeners all share one instance whatever order they reach it in. The filter button runs
 * populaTable, which reads every field, asks CargaRN for rows and replaces the table data. The
 * caller then collects the checked rows with buscarListaCargaDocumentosSelecionados.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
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

import unnamed.XorStringDecoderA;

public class JanelaImportarNotaFiscaisCarga extends UnicoDialog {
    private UnicoButton botaoFiltrar;
    private UnicoTable<CargaDocumento> tableDocumentos;
    private UnicoEntidadeComponente editCliente;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoDateField editDataInicial;
    private UnicoDateField editDataFinal;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoTextField editNumeroNota;
    private UnicoTextField editBairro;
    private UnicoTextField editPedidoFaturamento;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboCidade;

    /**
     * Copied from the caller's array in the constructor, so later changes to that array do not
     * alter the ids sent with each search.
     */
    private final Long[] idsNotasJaSelecionadas;
    /**
     * Stored as the caller's own list reference, not a copy, so changes the caller makes to it
     * afterwards are seen by the next search.
     */
    private final List<Long> idsItensExcluidosNaCarga;

    /**
     * Throws NullPointerException when idsNotasSelecionadas is null, because clone is called on
     * it. The route is set through getComboRota, which creates the combo if needed, so the
     * preselected route lands in the same instance that the form later shows and populaTable
     * reads.
     */
    public JanelaImportarNotaFiscaisCarga(Long[] idsNotasSelecionadas, Long idRota, List<Long> idsItensExcluidos) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.idsNotasJaSelecionadas = idsNotasSelecionadas.clone();
        this.idsItensExcluidosNaCarga = idsItensExcluidos;
        getComboRota().setValor(idRota);
    }

    @Override
    protected JPanel criarContentPanel() {
        // Builds one filter form followed by the documents table, each fetched through its lazy
        // getter so the layout reuses any component the constructor already created.
        UnicoFormPanel internalContent = new UnicoFormPanel();
        UnicoForm formulario = new UnicoForm("");

        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 35, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 50, false, true);

        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataInicial(), 15, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataFinal(), 15, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroNota(), 20, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPedidoFaturamento(), 20, false, true);

        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboRota(), 35, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 5, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidade(), 30, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditBairro(), 21, false, false);
        formulario.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBotaoFiltrar(), 10, false, false);

        internalContent.add(XorStringDecoderA.decryptWithFixedKey(""), formulario, true);

        // The table sits in a UnicoTableBotoesPanel with a preferred size of 1000 by 270 pixels,
        // which sets its starting area in the dialog.
        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setTable(getTableDocumentos());
        tablePanel.setPreferredSize(new Dimension(1000, 270));
        internalContent.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);

        return internalContent;
    }

    public UnicoTable<CargaDocumento> getTableDocumentos() {
        if (this.tableDocumentos == null) {
            // The field is assigned before the header setup because getCheckHeader calls back into
            // this getter. With the field already set, that inner call returns the table under
            // construction instead of recursing without end.
            this.tableDocumentos = new UnicoTable<>(getColunasTableModel());
            this.tableDocumentos.setSortable(true);
            // Column 0 is the checkbox column from getColunasTableModel. It gets the checkbox
            // header and is pinned at 30 pixels by equal minimum and maximum widths with resizing
            // turned off.
            this.tableDocumentos.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
            this.tableDocumentos.getColumnModel().getColumn(0).setIdentifier("");
            this.tableDocumentos.getColumnModel().getColumn(0).setResizable(false);
            this.tableDocumentos.getColumnModel().getColumn(0).setMinWidth(30);
            this.tableDocumentos.getColumnModel().getColumn(0).setMaxWidth(30);
            this.tableDocumentos.getColumnModel().getColumn(1).setPreferredWidth(60);
            this.tableDocumentos.getColumnModel().getColumn(2).setPreferredWidth(180);
            this.tableDocumentos.getColumnModel().getColumn(3).setPreferredWidth(80);
            this.tableDocumentos.getColumnModel().getColumn(4).setPreferredWidth(70);
            this.tableDocumentos.getColumnModel().getColumn(5).setPreferredWidth(150);
            this.tableDocumentos.getColumnModel().getColumn(6).setPreferredWidth(50);
            this.tableDocumentos.getColumnModel().getColumn(7).setPreferredWidth(150);
            this.tableDocumentos.getColumnModel().getColumn(8).setPreferredWidth(150);
            // Column 9 exists only when LOCAL_ESTOQUE is active, which is the same test
            // getColunasTableModel uses to add the tenth column. The two checks must stay alike,
            // or getColumn(9) throws an index exception when the column is absent.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                this.tableDocumentos.getColumnModel().getColumn(9).setPreferredWidth(150);
            }
        }
        return this.tableDocumentos;
    }

    /**
     * Builds a new list on each call: ten columns when LOCAL_ESTOQUE is active, nine otherwise, in
     * the order that getTableDocumentos sizes by index.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        BigDecimalCellRenderer rightRenderer = new BigDecimalCellRenderer(0);
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // The JIDE boolean renderer and editor make the first column an editable checkbox, which
        // is what buscarListaCargaDocumentosSelecionados later filters on.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
        // Index 3 is drawn with the date renderer and index 4 with the shared BigDecimal renderer.
        // No other column uses that renderer.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, new DateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, rightRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        }

        return colunas;
    }

    public UnicoButton getBotaoFiltrar() {
        if (this.botaoFiltrar == null) {
            this.botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
            // A UnicoMensagemUsuarioException from the search, including the one populaTable
            // throws itself for a missing date, goes to UnicoTratamentoExcecao instead of the
            // event thread. Other exception types are not caught here.
            this.botaoFiltrar.addActionListener(evento -> {
                try {
                    populaTable();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return this.botaoFiltrar;
    }

    public UnicoAutoCompletionComboBox getComboRota() {
        if (this.comboRota == null) {
            this.comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1341);
            // The combo draws its options from RotaCommonRN.
            this.comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return this.comboRota;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (this.editCliente == null) {
            this.editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            // Inactive client records are handled with the NAO_PERMITIR behavior.
            this.editCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return this.editCliente;
    }

    public UnicoAutoCompletionComboBox getComboFilial() {
        if (this.comboFilial == null) {
            this.comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboFilial.setRegraNegocio(FilialRN.getInstance());
            // The default branch is set through invokeLater, so it runs on the event thread after
            // the events already queued. If Contexto has no filial at that moment, the getId call
            // throws NullPointerException.
            SwingUtilities.invokeLater(() -> {
                comboFilial.setValor(Contexto.getInstance().getFilial().getId());
            });
        }
        return this.comboFilial;
    }

    public UnicoDateField getEditDataInicial() {
        if (this.editDataInicial == null) {
            this.editDataInicial = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            // The starting value comes from a DataHoraFactory helper. The user may clear it, but
            // populaTable refuses to search until both dates are filled.
            this.editDataInicial.setValor(DataHoraFactory.getLocalDateInicioMes());
        }
        return this.editDataInicial;
    }

    public UnicoDateField getEditDataFinal() {
        if (this.editDataFinal == null) {
            this.editDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            // The end date is seeded the same way, from the matching DataHoraFactory helper.
            this.editDataFinal.setValor(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editDataFinal;
    }

    public UnicoCheckboxTableHeader getCheckHeader() {
        if (this.checkHeader == null) {
            this.checkHeader = new UnicoCheckboxTableHeader(getTableDocumentos());
            // Called from inside getTableDocumentos once its field is set, so the header is bound
            // to that same table instance.
            this.checkHeader.setPermanecerSelecaoAoAtualizar(true);
        }
        return this.checkHeader;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (this.comboEstado == null) {
            this.comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            this.comboEstado.setRegraNegocio(EstadoRN.getInstance());
            // The listener sits on the editor component, so it fires when keyboard focus leaves
            // the typed state text. The city list is reloaded only when a state is chosen, so
            // clearing the state leaves the current city options untouched.
            this.comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    if (getComboEstado().getValor() != null) {
                        getComboCidade().atualizaDados();
                    }
                }
            });
        }
        return this.comboEstado;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (this.comboCidade == null) {
            this.comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            // The loader reads the state combo each time it runs. For a state id that is null or
            // zero it returns null instead of querying CidadeRN. For example, an empty state box
            // means no call to getComboPorEstado.
            this.comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado;
                if (!Util.longNullOuZero((idEstado = getComboEstado().getValorLong()))) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return this.comboCidade;
    }

    public UnicoTextField getEditBairro() {
        if (editBairro == null) {
            editBairro = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editBairro;
    }

    public UnicoTextField getEditNumeroNota() {
        if (this.editNumeroNota == null) {
            this.editNumeroNota = new UnicoTextField(11, XorStringDecoderA.decryptWithFixedKey(""));
            this.editNumeroNota.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evento) {
                    // descarta caracteres fora do conjunto permitido
                    if (!XorStringDecoderA.decryptWithFixedKey("").contains(String.valueOf(evento.getKeyChar()))) {
                        // Consuming the typed event keeps the character out of the field. Only
                        // characters found in the allowed string get through.
                        evento.consume();
                    } else {
                        super.keyPressed(evento);
                    }
                }
            });
        }
        return this.editNumeroNota;
    }

    public UnicoTextField getEditPedidoFaturamento() {
        if (this.editPedidoFaturamento == null) {
            this.editPedidoFaturamento = new UnicoTextField(11, XorStringDecoderA.decryptWithFixedKey(""));
            this.editPedidoFaturamento.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evento) {
                    // descarta caracteres fora do conjunto permitido
                    if (!XorStringDecoderA.decryptWithFixedKey("").contains(String.valueOf(evento.getKeyChar()))) {
                        // Uses the same typed-character filter as the note number field.
                        evento.consume();
                    } else {
                        super.keyPressed(evento);
                    }
                }
            });
        }
        return this.editPedidoFaturamento;
    }

    /**
     * Searches only when both dates are set. Otherwise it moves focus to a missing date and
     * throws, and the filter button's listener shows the resulting message.
     */
    private void populaTable() throws UnicoMensagemUsuarioException {
        if (getEditDataInicial().getLocalDate() != null && getEditDataFinal().getLocalDate() != null) {

            Filial filial;
            // A branch id that is null or zero falls back to the session's filial, so a cleared
            // branch box still limits the search to one branch. For example, id 0 uses the
            // Contexto filial, while id 7 is loaded through FilialRN.buscarPorId.
            if (!Util.longNullOuZero(getComboFilial().getValorLong())) {
                filial = FilialRN.getInstance().buscarPorId(getComboFilial().getValorLong());
            } else {
                filial = Contexto.getInstance().getFilial();
            }

            // Every search asks for ENTREGA items and also passes the two id collections given to
            // the constructor, so they apply for the dialog's whole life. The text fields are sent
            // as their getValorString values, and the last two arguments are fixed at null and
            // true.
            List<CargaDocumento> carga = CargaRN.getInstance().buscarDadosParaCargaDeNotaFiscal(getEditCliente().getValor(), filial,
                    TipoRetiradaEntregaItem.ENTREGA, getEditDataInicial().getLocalDate(), getEditDataFinal().getLocalDate(),
                    getComboRota().getValorLong(), idsNotasJaSelecionadas, getComboEstado().getValorLong(), getEditBairro().getValorString(), getComboCidade().getValorLong(),
                    getEditNumeroNota().getValorString(), getEditPedidoFaturamento().getValorString(), idsItensExcluidosNaCarga, null, true);
            // The table's data source is replaced with the new result, not merged with it. The
            // change notice follows the swap so listeners see the new rows.
            getTableDocumentos().setFonteDados(carga);
            getTableDocumentos().fireTableDataChanged();
        } else {
            // When both dates are missing, focus goes to the start date first. The focus request
            // comes before the throw so the user lands on the field to fill once the message is
            // shown.
            if (getEditDataInicial().getLocalDate() == null) {
                getEditDataInicial().requestFocus();
            } else {
                getEditDataFinal().requestFocus();
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    public List<CargaDocumento> buscarListaCargaDocumentosSelecionados() {
        // Filters the rows now in the table's data source by their selection flag and collects
        // them into a new list, which is empty when nothing is checked. Each filter run replaces
        // the rows, so only checks made on the latest result count.
        return getTableDocumentos().getFonteDados().stream().filter(CargaDocumento::isSelecionado).collect(Collectors.toList());
    }
}
