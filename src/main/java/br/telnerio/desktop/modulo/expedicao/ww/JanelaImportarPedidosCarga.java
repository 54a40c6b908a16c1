/*
 * A dialog for picking delivery orders to add to a load. The filter fields are built on demand by
 * their getters, and criarContentPanel lays them out above the document table. Pressing the filter
 * button runs populaTable, which sends every filter value, the current branch and the two id
 * collections from the constructor to CargaRN, then loads the result into the table. Rows ticked
 * in the first column are read back through buscarListaCargaDocumentosSelecionados. When the
 * LOCAL_ESTOQUE feature is active, the table gets an extra column, auto-resize is turned off and
 * the panel is wider. The city combo loads its list from the state chosen in the state combo.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class JanelaImportarPedidosCarga extends UnicoDialog {
    
    private UnicoButton botaoFiltrar;
    private UnicoTable<CargaDocumento> tableDocumentos;
    private UnicoEntidadeComponente editCliente;
    private UnicoEntidadeComponente editVendedor;
    private UnicoPeriodoComponente editEmissao;
    private UnicoPeriodoComponente editEntrega;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoTextField editDocumento;
    private UnicoTextField editBairro;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboCidade;
    /**
     * A private copy of the caller's array, so later changes to the caller's array do not reach
     * the searches this dialog runs.
     */
    private final Long[] idsPedidosJaSelecionados;
    /**
     * Stored by reference, not copied, so each search sees the caller's list as it is at that
     * moment.
     */
    private final List<Long> idsItensExcluidosNaCarga;

    public JanelaImportarPedidosCarga(Long[] idsPedidos, Long idRota, List<Long> idsItensExcluidos) {
        super(XorStringDecoderA.decode(""));
        // Cloning fails with a NullPointerException when idsPedidos is null.
        this.idsPedidosJaSelecionados = idsPedidos.clone();
        this.idsItensExcluidosNaCarga = idsItensExcluidos;
        // getComboRota creates the combo if needed, so the route can be preset before
        // criarContentPanel places the combo.
        this.getComboRota().setValor(idRota);
    }
    
    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panelPrincipal = new UnicoFormPanel();
        
        UnicoForm formFiltro = new UnicoForm("");
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditCliente(), 35, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditVendedor(), 35, false, true);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditEmissao(), 15, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditEntrega(), 15, false, true);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDocumento(), 20, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboRota(), 25, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEstado(), 8, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCidade(), 30, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditBairro(), 21, false, false);
        formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", this.getBotaoFiltrar(), 10, false, false);
        
        panelPrincipal.add(XorStringDecoderA.decode(""), formFiltro, true);
        UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
        // The LOCAL_ESTOQUE check must match the ones in getTableDocumentos and
        // getColunasTableModel. With the feature on, the table has one more column and keeps fixed
        // column widths, so the panel is 100 pixels wider (930 instead of 830).
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            tableBotoesPanel.setTable(this.getTableDocumentos(), 22, 32);
            tableBotoesPanel.setPreferredSize(new Dimension(930, 270));
        } else {
            tableBotoesPanel.setTable(this.getTableDocumentos());
            tableBotoesPanel.setPreferredSize(new Dimension(830, 270));
        }
        
        panelPrincipal.add(XorStringDecoderA.decode(""), tableBotoesPanel, true);
        return panelPrincipal;
    }
    
    public UnicoTable<CargaDocumento> getTableDocumentos() {
        if (this.tableDocumentos == null) {
            // The field is assigned before the header is built. getCheckHeader calls back into
            // this getter, and that call then returns this table instead of recursing again.
            this.tableDocumentos = new UnicoTable<CargaDocumento>(this.getColunasTableModel());
            this.tableDocumentos.setSortable(true);
            this.tableDocumentos.setFillsViewportHeight(true);
            // Column 0 is the boolean checkbox column, because getColunasTableModel adds it first.
            // Any change to that column order must keep this index in step.
            this.tableDocumentos.getColumnModel().getColumn(0).setHeaderRenderer(this.getCheckHeader());
            this.tableDocumentos.getColumnModel().getColumn(0).setIdentifier("");
            this.tableDocumentos.getColumnModel().getColumn(0).setResizable(false);
            // Equal minimum and maximum widths fix the checkbox column at 30 pixels.
            this.tableDocumentos.getColumnModel().getColumn(0).setMinWidth(30);
            this.tableDocumentos.getColumnModel().getColumn(0).setMaxWidth(30);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                // Without auto-resize, JTable keeps each column's width instead of squeezing them
                // all into the viewport. This matters because the feature adds a wide extra
                // column.
                this.tableDocumentos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
        }
        return this.tableDocumentos;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		BigDecimalCellRenderer cellRenderer = new BigDecimalCellRenderer(0);
		
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        // The order of this list sets the column indexes. Index 0 is the editable checkbox column
        // that getTableDocumentos configures by index.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 5, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 180));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new DateCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, cellRenderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        
        // This extra column exists only when the feature is active, which is the same condition
        // that turns off auto-resize and widens the panel.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        }
        
        return colunas;
	}
    
    public UnicoButton getBotaoFiltrar() {
        if (this.botaoFiltrar == null) {
            this.botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            this.botaoFiltrar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    // User-message exceptions from the search are handed to UnicoTratamentoExcecao
                    // instead of escaping the event handler. Other exception types are not caught
                    // here.
                    try {
                        populaTable();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return this.botaoFiltrar;
    }
    
    public UnicoAutoCompletionComboBox getComboRota() {
        if(this.comboRota == null) {
            this.comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
            // RotaCommonRN supplies the route choices. The constructor's idRota is set as the
            // value of this combo.
            this.comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return this.comboRota;
    }
    
	public UnicoEntidadeComponente getEditCliente() {
		if (this.editCliente == null) {
			this.editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			// Clients use the NAO_PERMITIR behaviour for inactive records, the same setting the
			// seller field uses.
			this.editCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.editCliente;
	}

    public UnicoCheckboxTableHeader getCheckHeader() {
         if (this.checkHeader == null) {
             // The header is bound to the same table whose column 0 it renders.
             this.checkHeader = new UnicoCheckboxTableHeader(this.getTableDocumentos());
             // Set to true so the header's setting holds each time populaTable replaces the rows.
             this.checkHeader.setPermanecerSelecaoAoAtualizar(true);
         }
         return this.checkHeader;
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (this.comboEstado == null) {
            this.comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            this.comboEstado.setRegraNegocio(EstadoRN.getInstance());
            // The listener is on the editor component, because focus goes to the combo's editable
            // field. A cleared state skips the reload, so the city list stays as it was.
            this.comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    if (getComboEstado().getValor() != null) {
                        // Reloading the city combo runs its load listener, which reads the state
                        // id chosen here.
                        getComboCidade().atualizaDados();
                    }
                }
            });
        }
        return this.comboEstado;
    }
    
    public UnicoAutoCompletionComboBox getComboCidade() {
        if (this.comboCidade == null) {
            this.comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            this.comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstado().getValorLong();
                // A null or zero state id returns null instead of querying. For example, with no
                // state chosen, no city list is fetched.
                return Util.longNullOuZero(idEstado) ? null : CidadeRN.getInstance().getComboPorEstado(idEstado);
            });                        
        }
        return this.comboCidade;
    }

    public UnicoTextField getEditBairro() {
        if (this.editBairro == null) {
            this.editBairro = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return this.editBairro;
    }
    
    public UnicoTextField getEditDocumento() {
        if (this.editDocumento == null) {
            this.editDocumento = new UnicoTextField(11, XorStringDecoderA.decode(""));
            // keyTyped consumes any character outside the fixed allowed set, so the field never
            // inserts it. Allowed characters pass through because they are not consumed.
            this.editDocumento.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent evento) {
                    // discards any typed character outside the allowed set
                    if(!XorStringDecoderA.decode("").contains(String.valueOf(evento.getKeyChar()))) {
                        evento.consume();
                    } else {
                        // KeyAdapter's methods are empty, so this call has no effect on the
                        // character.
                        super.keyPressed(evento);
                    }
                }
            });
        }
        return this.editDocumento;
    }

    public UnicoEntidadeComponente getEditVendedor() {
        if (this.editVendedor == null) {
        	    this.editVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
        	    this.editVendedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return this.editVendedor;
    }
    
    /**
     * @throws UnicoMensagemUsuarioException
     */
    private void populaTable() throws UnicoMensagemUsuarioException {
        // Entrega passes both date and time bounds, while emissão passes dates only. The delivery
        // type is fixed to ENTREGA and the branch comes from Contexto. If this call throws, the
        // table keeps its previous rows.
        List<CargaDocumento> fonteDados = CargaRN.getInstance().buscarDadosParaCargaDePedidos(
            this.getEditCliente().getValor(),
            Contexto.getInstance().getFilial(),
            TipoRetiradaEntregaItem.ENTREGA,
            this.getEditEntrega().getDataHoraInicial(),
            this.getEditEntrega().getDataHoraFinal(),
            this.getComboRota().getValorLong(),
            idsPedidosJaSelecionados,
            this.getComboEstado().getValorLong(),
            this.getEditBairro().getValorString(),
            this.getComboCidade().getValorLong(),
            this.getEditDocumento().getValorString(),
            this.getEditVendedor().getValor(),
            this.idsItensExcluidosNaCarga,
            this.getEditEmissao().getDataInicial(),
            this.getEditEmissao().getDataFinal()
        );
        // The new list replaces the old rows entirely, including when it is empty. The change
        // event must come after the new source is set so the view redraws from it.
        this.getTableDocumentos().setFonteDados(fonteDados);
        this.getTableDocumentos().fireTableDataChanged();
    }
    
    public List<CargaDocumento> buscarListaCargaDocumentosSelecionados() {
        // Selection is read from each row's own isSelecionado flag. Only rows from the latest
        // search are considered.
        return this.getTableDocumentos().getFonteDados().stream().filter(CargaDocumento::isSelecionado).collect(Collectors.toList());
    }

    public UnicoPeriodoComponente getEditEmissao() {
        if (this.editEmissao == null) {
            this.editEmissao = new UnicoPeriodoComponente();
        }
        return this.editEmissao;
    }
    
    /**
     * This period is created with true, unlike emissão. populaTable reads date-time bounds from it
     * but only dates from emissão.
     */
    public UnicoPeriodoComponente getEditEntrega() {
        if (this.editEntrega == null) {
            this.editEntrega = new UnicoPeriodoComponente(true);
        }
        return this.editEntrega;
    }
}
