/*
 * A window that lets the user review and edit one notification entry per row before sending them
 * by e-mail or another channel; each entry carries a supplier, contact data, subject, message and
 * a list of purchase orders. The constructor asks PedidoCompraNotificacaoRN to build the entries
 * from the given orders, keeps them in listaDeEmails and binds that list to the table, with the
 * edit fields disabled. Choosing a row, by double-click or the Alterar button, stores it in
 * emailAlterado, copies its values into the edit fields and enables them. The OK button writes the
 * fields back into that same object, refreshes the table, then clears and disables the fields
 * again. getListaNotificacao passes every entry, edited or not, plus the chosen print model to the
 * business rule that builds the notifications.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraNotificacao;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraNotificacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 *
 * Implementa a janela de envio de múltiplas notificações de pedidos de compra
 */
public class JanelaEnviarMultiplasNotificacaoPedidoCompra extends JanelaEnviarNotificacaoModeloImpressao {
    
    private UnicoTextField txtPara;
    
    private UnicoTable<PedidoCompraNotificacao> tableNotificacoes;  
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoAutoCompletionComboBox comboTextoGenerico;
    
    private UnicoButton botaoOk;
    private UnicoButton botaoAlterar;
    
    /**
     * Entry currently loaded into the edit fields, set by alterarNotificacao and cleared by
     * limparCamposEntidade; while it is null, confirmaNotificacao does nothing.
     */
    private PedidoCompraNotificacao emailAlterado;
    
    /**
     * Final list backing the table; edits change its elements in place, and getListaNotificacao
     * sends the whole list.
     */
    private final List<PedidoCompraNotificacao> listaDeEmails = new ArrayList<>();
        
    /**
     * Id of the generic text last applied to the message; it stops a focus loss on the combo from
     * rebuilding the message when the same text is still chosen.
     */
    private Long idUltimoTextoGenericoUtilizado;
    
    private QuickTableFilterField txtFiltro;
    private UnicoButton btnDetalhePedido;
    
    /**
     * Simples construtor
     *
     * @param listaPedidoCompra pedidos de compra a notificar
     * @param tipoNotificacao tipo de notificação a enviar
     */
    public JanelaEnviarMultiplasNotificacaoPedidoCompra(List<PedidoCompra> listaPedidoCompra, TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
        
        // With false the edit fields and the OK button start disabled, so nothing can be edited
        // until a row is chosen.
        bloqueiaCamposEntidade(false);
        
        // The entries are built from the current session and the given orders, and the table is
        // bound only after the list is filled.
        listaDeEmails.addAll(PedidoCompraNotificacaoRN.getInstance().getListaPedidoCompraNotificacao(Contexto.getInstance().getSessao(), listaPedidoCompra));
        getTableNotificacoes().setFonteDados(listaDeEmails);
    }
    
    /** 
     * Retorna e carrega o combo de texto genérico
     *
     * @return AutoCompletion TextGenerico
     */
    @Override
    protected UnicoAutoCompletionComboBox getComboTextoGenerico() {
        // Lazy creation, so the loader and the focus listener are attached once, however many
        // times the getter is called.
        if (comboTextoGenerico == null) {
            comboTextoGenerico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 97);

            // Combo items are loaded on demand and limited to texts whose place of use is the
            // purchase order e-mail.
            comboTextoGenerico.setCarregarComboboxListener(() -> {
                return TextoGenericoRN.getInstance().getComboTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_PEDIDO_COMPRA);
            });

            comboTextoGenerico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {

                    Long valorLong;
                    // The message is rebuilt only for a nonzero id that differs from the last one
                    // applied. For example, if text 5 was applied and focus leaves with 5 still
                    // chosen, nothing changes; if 7 is chosen, the text is rebuilt with 7 and 7
                    // becomes the last id.
                    if (!Util.longNullOuZero(valorLong = comboTextoGenerico.getValorLong())
                            && !valorLong.equals(idUltimoTextoGenericoUtilizado)) {
                        idUltimoTextoGenericoUtilizado = valorLong;

                        // The new text comes from the entry's supplier, its stored message and its
                        // orders, not from what is typed in the editor, and it replaces the
                        // editor's whole content.
                        getEditTexto().setValor(PedidoCompraNotificacaoRN.getInstance().getMensagemTextoGenerico(Contexto.getInstance().getSessao(), emailAlterado.getFornecedor(), valorLong, 
                                                                                                                   emailAlterado.getMensagem(), emailAlterado.getListaPedidoCompra()));
                    }
                    super.focusLost(evento);
                }
            });
        }
        return comboTextoGenerico;
    }
    
    /**
     * 
     * @return UnicoTextField txtPara
     */
    @Override
    protected UnicoTextField getTxtPara() {
        if (txtPara == null) {
            txtPara = new UnicoTextField(500, XorStringDecoderA.decode(""));
        }
        return txtPara;
    }
    
    /**
     * Cria o painel de conteúdo da janela
     *
     * @return painel principal
     *
     * @see JanelaEnviarNotificacaoModeloImpressao#criarContentPanel()
     */
    @Override
    protected JPanel criarContentPanel() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        // E-mail gets To and CC fields; any other type gets only the phone field.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {

            form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtPara(), 120,false,true);
            form.addFormComponente(XorStringDecoderA.decode(""),   XorStringDecoderA.decode(""), getTxtCC(),   120,false,true);
        } else {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFone(), 20,false,true);
        }

        // Subject and generic text apply only to e-mail, so other types show just the message
        // editor.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditAssunto(),120,false,true);
            form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getComboTextoGenerico(),120,false,true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""),   XorStringDecoderA.decode(""), getEditTexto(),120,6,false,false,false,false,false);
        form.addFormComponente(XorStringDecoderA.decode("")                                        , getBotaoOkAlteracao(), 10, true);
        
        UnicoTableBotoesPanel painelBotoesTabela = new UnicoTableBotoesPanel();
        painelBotoesTabela.setTable(getTableNotificacoes(), 22,30);
        painelBotoesTabela.addBotao(getBotaoAlterar());
        painelBotoesTabela.addBotao(getBtnDetalhePedido());
        
        UnicoPanel painelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        painelFiltro.add(new UnicoLabel(XorStringDecoderA.decode("")));
        painelFiltro.add(getTxtFiltro());
        
        UnicoFormPanel painelTabela = new UnicoFormPanel();
        painelTabela.setTitulo("");
        painelTabela.add(XorStringDecoderA.decode("")                                        , painelBotoesTabela, true);
        
        UnicoFormPanel painelPrincipal = new UnicoFormPanel();
        painelPrincipal.add(XorStringDecoderA.decode(""), form, true);
        painelPrincipal.add(XorStringDecoderA.decode(""), painelFiltro, true);
        painelPrincipal.add(XorStringDecoderA.decode(""), painelTabela, true);
                
        // Configuração do Quick Filter Field
        getTxtFiltro().setTable(getTableNotificacoes());
        // The filter must take the table's own model before the table is switched to the filter's
        // display model; in the other order the filter would wrap its own output.
        getTxtFiltro().setTableModel(getTableNotificacoes().getModel());
        
        getTableNotificacoes().setModel(getTxtFiltro().getDisplayTableModel());
        
        // Column widths and the header checkbox are set after the model swap, since replacing a
        // table model can rebuild the column model and drop earlier settings.
        configuraCheckBoxTable();
        return painelPrincipal;
    }
        
    /**
     * Lazily built table whose rows are PedidoCompraNotificacao entries, with several rows
     * selectable at once.
     */
    private UnicoTable<PedidoCompraNotificacao> getTableNotificacoes() {
        
        if (tableNotificacoes == null) {
           
            tableNotificacoes = new UnicoTable<>();
            tableNotificacoes.setModelo(new UnicoTableModelTwo<PedidoCompraNotificacao>(getColunasNotificacao()));
            tableNotificacoes.setPreferredScrollableViewportSize(new Dimension(800, 100));
            tableNotificacoes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            
            tableNotificacoes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);

                    // Two or more clicks load the clicked row into the edit fields; a single click
                    // only selects.
                    if (evento.getClickCount() >= 2) {
                        alterarNotificacao();
                    }
                }
            });
        }
        return tableNotificacoes;
    }
    
    private UnicoCheckboxTableHeader getCheckHeader() {
        if (checkHeader == null) {
            // The header checkbox keeps its selection when the table data is refreshed, for
            // example after confirmaNotificacao.
            checkHeader = new UnicoCheckboxTableHeader(getTableNotificacoes());
            checkHeader.setPermanecerSelecaoAoAtualizar(true);
        }
        return checkHeader;
    }

    /**
     * Monta as colunas da tabela de notificações
     *
     * @return colunas da tabela
     */
    private List<UnicoTableModelTwoColuna> getColunasNotificacao() {
        
        // The column order here fixes the indices used in configuraCheckBoxTable: checkbox first,
        // a license-dependent column, two fixed columns, then two e-mail columns or one for other
        // types. Enterprise with e-mail gives 6 columns and a non-enterprise phone notice gives 4.
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>();
        
        // Column 0 holds a boolean shown and edited as a checkbox.
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 5, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        
        // This column exists only on an enterprise license, which shifts every later column by
        // one.
        if (LicencaManager.getInstance().isEnterprise()) {
            listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        }
        
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 40, null, null, ""));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200, null, null, ""));
        
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200, null, null, XorStringDecoderA.decode("")));
            listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150, null, null, XorStringDecoderA.decode("")));
        } else {
            listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        }
        
        return listaColunas;
    }
    
    private UnicoButton getBotaoAlterar() {
        if (botaoAlterar == null) {
            botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.addActionListener(evento -> {
                alterarNotificacao();
            });
        }
        return botaoAlterar;
    }
    
    /**
     * Configura a table
     */
    public void configuraCheckBoxTable() {

       // Column 0 is fixed at 30 pixels, both minimum and maximum, to fit the checkbox.
       getTableNotificacoes().getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
       getTableNotificacoes().getColumnModel().getColumn(0).setMinWidth(30);
       getTableNotificacoes().getColumnModel().getColumn(0).setMaxWidth(30);
       getTableNotificacoes().getColumnModel().getColumn(0).setIdentifier("");
       
       // Indices follow getColunasNotificacao: the width-200 name column sits at 3 with the
       // enterprise column and at 2 without it.
       if (LicencaManager.getInstance().isEnterprise()) {
            getTableNotificacoes().getColumnModel().getColumn( 1 ).setMinWidth(30);
            getTableNotificacoes().getColumnModel().getColumn( 2 ).setMinWidth(40);
            getTableNotificacoes().getColumnModel().getColumn( 3 ).setMinWidth(200);
            
            if ( getTipoNotificacao().equals(TipoNotificacao.EMAIL) ) {
                getTableNotificacoes().getColumnModel().getColumn( 4 ).setMinWidth(200);
                getTableNotificacoes().getColumnModel().getColumn( 5 ).setMinWidth(150);
            } else {
                getTableNotificacoes().getColumnModel().getColumn( 4 ).setMinWidth(200);

            }
        } else {
           getTableNotificacoes().getColumnModel().getColumn( 1 ).setMinWidth(40);
           getTableNotificacoes().getColumnModel().getColumn( 2 ).setMinWidth(200);
           
           if ( getTipoNotificacao().equals(TipoNotificacao.EMAIL) ) {
               getTableNotificacoes().getColumnModel().getColumn( 3 ).setMinWidth(200);
               getTableNotificacoes().getColumnModel().getColumn( 4 ).setMinWidth(150);
            } else {
               getTableNotificacoes().getColumnModel().getColumn( 3 ).setMinWidth(200);
            }            
        }
        
        getTableNotificacoes().putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE );
    }    
    
    private void alterarNotificacao() {
        
        int indiceLinhaSelecionada;
        // getSelectedRow returns -1 when no row is selected, and then nothing is loaded.
        if ((indiceLinhaSelecionada = getTableNotificacoes().getSelectedRow()) > -1) {
            
            // The view row is mapped to a model index before reading the list, so with sorting or
            // filtering active, view row 0 showing the third entry reads index 2.
            int indiceLinha = getTableNotificacoes().getSortedRowAt(indiceLinhaSelecionada);
            emailAlterado = getTableNotificacoes().getModelo().getFonteDados().get(indiceLinha);
            
            // emailAlterado is set at once, but the fields are filled later on the event thread,
            // after the current click or action event is handled.
            SwingUtilities.invokeLater(
               () -> {
                    bloqueiaCamposEntidade(true);
                    
                    getTxtPara().setValor(emailAlterado.getEmailEnvio());
                    getTxtCC().setValor(emailAlterado.getEmailCC());
                    getTxtFone().setValor(emailAlterado.getFoneEnvio());
                    getEditAssunto().setValor(emailAlterado.getAssunto());
                    getEditAssunto().setValor(emailAlterado.getAssunto());
                    getComboTextoGenerico().setValor(emailAlterado.getIdTextoGenerico());  
                    getEditTexto().setValor(emailAlterado.getMensagem());                           
                    
                    // Reset so that choosing any generic text for this entry rebuilds its message,
                    // even the id applied to the previous entry.
                    idUltimoTextoGenericoUtilizado = null;
                    
                    // Focus goes to the first field that applies to the notification type.
                    if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
                       getComboTipoEmail().requestFocus();
                    } else {
                       getTxtFone().requestFocus();
                    }
                }
            );
            
        }
    }
    
    /**
     * The parameter enables the fields when true and disables them when false.
     */
    private void bloqueiaCamposEntidade(boolean liberar) {
        getTxtPara().setEnabled(liberar);
        getTxtCC().setEnabled(liberar);
        getTxtFone().setEnabled(liberar);
        getEditAssunto().setEnabled(liberar);
        getEditAssunto().setEnabled(liberar);
        getComboTextoGenerico().setEnabled(liberar);
        getEditTexto().setEnabled(liberar);
        getBotaoOkAlteracao().setEnabled(liberar);
    }
    
    private UnicoButton getBotaoOkAlteracao() {
        if (botaoOk == null) {
            botaoOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOk.addActionListener(evento -> {
                confirmaNotificacao();
            });
        }
        return botaoOk;
    }
	
    /**
     * Values go straight into the object held in listaDeEmails; no copy is made, so the change is
     * what getListaNotificacao later sends.
     */
    private void confirmaNotificacao() {
        if (emailAlterado != null) {
            emailAlterado.setEmailEnvio(getTxtPara().getValorString());
            emailAlterado.setEmailCC(getTxtCC().getValorString());
            emailAlterado.setFoneEnvio(getTxtFone().getValorString());
            emailAlterado.setAssunto(getEditAssunto().getValorString());
            emailAlterado.setIdTextoGenerico(getComboTextoGenerico().getValorLong());  
            emailAlterado.setMensagem(getEditTexto().getValorSring());  
            
            // The table is redrawn so the changed values show in their row.
            getTableNotificacoes().fireTableDataChanged();
            limparCamposEntidade();
        }
    }
    
    /**
     * Clears the edit fields and the entry reference, then disables the fields so a new row must
     * be chosen before editing again.
     */
    private void limparCamposEntidade() {
        emailAlterado = null;
        getComboTipoEmail().setValor(null);
        getTxtPara().setValor(null);
        getTxtCC().setValor(null);
        getTxtFone().setValor(null);
        getEditAssunto().setValor(null);
        getEditAssunto().setValor(null);
        getComboTextoGenerico().setValor(null);  
        getEditTexto().setValor(null);     
        
        bloqueiaCamposEntidade(false); 
    }
    
    /**
     * Lazy filter field with wildcard matching, bound to the table's model when created;
     * criarContentPanel binds it again before the table switches to the filtered model.
     */
    public QuickTableFilterField getTxtFiltro() {        
        if (txtFiltro == null) {
            txtFiltro = new QuickTableFilterField();
            txtFiltro.setWildcardEnabled(true);
            txtFiltro.setObjectConverterManagerEnabled(true);       
            txtFiltro.setTableModel(getTableNotificacoes().getModel());

        }
        return txtFiltro;
    }
    
    
    /**
     * @throws UnicoMensagemUsuarioException
     *
     * @return notificações dos pedidos de compra
     */    
    @Override
    public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {
        
        // The print model chosen in the combo is cast to a header model and passed with every
        // entry to build the notifications.
        ModeloImpressaoCabecalho modelo = (ModeloImpressaoCabecalho) getComboModelo().getValor();
        
        List<Notificacao> listaDeNotificacao = PedidoCompraNotificacaoRN.getInstance().getListaNotificacao(Contexto.getInstance().getSessao(), listaDeEmails, getTipoNotificacao(), modelo);
        
        return listaDeNotificacao;
    }

    /**
     * Habilita ou desabilita um componentes do formulário
     * 
     * @param habilitado 
     */
    @Override
    public void habilitaDesabilitaCampos(boolean habilitado) {
        // Extends the base toggle to the generic-text combo, which this class creates and returns
        // through its own getter.
        super.habilitaDesabilitaCampos(habilitado);
        getComboTextoGenerico().setEnabled(habilitado);
    }    
    
    @Override
    public TipoModelo getTipoModelo() {
        return TipoModelo.PEDIDO_COMPRA;
    }

    /**
     * Both answers are fixed for this window, which therefore always shows the e-mail type choice
     * and the print model choice.
     */
    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return true;
    }
    
    @Override
    public boolean isPossuiCampoModelo() {
        return true;
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return LocalUsoTextoGenerico.EMAIL_PEDIDO_COMPRA;
    }

    private UnicoButton getBtnDetalhePedido() {
        if (btnDetalhePedido == null) {
            btnDetalhePedido = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            // Not focusable, so clicking it does not take keyboard focus from the component that
            // holds it.
            btnDetalhePedido.setFocusable(false);
            btnDetalhePedido.addActionListener(evento -> {
                 PedidoCompraNotificacao selecionado;
                 // With no selected entry the click does nothing; otherwise a detail window opens
                 // with the orders behind that entry.
                 if ((selecionado = getTableNotificacoes().getObjetoSelecionado()) != null) {
                     new JanelaPedidoCompraDetalheNotificacao(selecionado.getListaPedidoCompra()).setVisible(true);
                 }
            });
        }
        return btnDetalhePedido;
    }   
    
}
