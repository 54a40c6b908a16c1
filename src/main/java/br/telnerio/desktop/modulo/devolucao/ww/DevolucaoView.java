/*
 * Provides the Swing form for entering and editing a Devolucao: header fields, a notebook with
 * observation and origin-document tabs, an item entry row, an item table with action buttons, and
 * a totals strip. Choosing a product in the prompt field runs carregaItem, which builds the shared
 * itemDevolucao; the key listener keeps the line total current; addItemDevolucao validates it and
 * adds or replaces a table row. The table's fireTableDataChanged override runs calcularTotais,
 * which refreshes the totals fields and spreads the subtotal discount over the rows. Kit parents
 * are followed in the table by their component rows. The fields idItem, itemDevolucao and
 * devolucaoImportada are shared state that several handlers read and reset.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.DevolucaoTipoVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaEditorKit;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * The panel is built once per constructor call; every widget is created lazily by its getter, so a
 * getter may be called from initComponents, from listeners or from the totals logic in any order.
 * The first call creates and configures the widget and later calls return the same instance.
 */
public class DevolucaoView extends UnicoFormPanel<Devolucao>
{

    public static final long serialVersionUID = 798320440625617997L;
    /**
     * The four running totals are rebuilt from zero on every calcularTotais call. totalProdutos is
     * also the divisor in ratearValorEntreItens, so the proration always uses the totals from the
     * latest table refresh.
     */
    private BigDecimal totalQuantidade = BigDecimal.ZERO;
    private BigDecimal totalProdutos = BigDecimal.ZERO;
    private BigDecimal descontoProdutos = BigDecimal.ZERO;
    private BigDecimal outrasDespesas = BigDecimal.ZERO;
    /**
     * This flag is fixed at construction and read by the origin-field getters and by populaView,
     * so it has to be assigned before initComponents creates those fields.
     */
    private boolean isImportando;
    /**
     * -1 means the entry row will append a new item. Any other value is the table index of the row
     * being edited. updateItemDevolucao sets it; limpaCampos, addItemDevolucao and updateRow for a
     * kit parent put it back to -1.
     */
    private int idItem = -1;
    /**
     * This is the item the entry row is editing. carregaItem creates a new instance only when
     * idItem is -1. addRow and atualizaKit set it to null and reuse carregaItem to build kit
     * component rows, so after a kit is added it holds the last component built.
     */
    private DevolucaoItem itemDevolucao;
    /**
     * The only use is in limpaCampos, which records the product field as the last focused
     * component when this reference has been set through setDevolucaoTransacao. A null value just
     * skips that step.
     */
    private DevolucaoTransacao devolucaoTransacao;
    /**
     * criaDevolucao sets this from the chosen source document; the import and balance buttons
     * otherwise take a snapshot from getObjeto on first use. getObjeto then copies its origin id
     * and origin type into every object it returns.
     */
    private Devolucao devolucaoImportada;
    /**
     * Created on demand by getKeyValores and shared by the price and quantity fields. It is
     * transient, so it is not serialized with the panel.
     */
    private transient KeyListener keyValores;

    /**
     * Assigned in getFormPanelItens. limpaCampos and updateItemDevolucao change its title, so the
     * item panel must be built before either runs.
     */
    private UnicoForm formItem;

    private UnicoButton btnAlterar;
    private UnicoButton btnDescontoItem;
    private UnicoButton btnExcluir;
    private UnicoButton btnGravaItem;
    private UnicoButton btnInserir;
    private UnicoButton btnEditarKit;
    private UnicoButton btnImportarDocumento;
    private UnicoButton btnSaldo;

    private UnicoDateField editDataVenda;

    private UnicoComboBox comboTipoVenda;

    private UnicoEnumComboBox<ModeloNotaFiscal> comboModelo;

    private UnicoEntidadeComponente txtCliente;
    private UnicoEntidadeComponente txtVendedor;

    private UnicoEntidadeComponente txtVendedor2;
    private UnicoTable<DevolucaoItem> tableItens;

    private UnicoNumberField txtDesconto;
    private UnicoNumberField txtDocumento;
    private UnicoTextField txtNumeroSerie;
    private UnicoTextArea txtObs;
    private UnicoNumberField txtPrecoUnit;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQtde;
    private UnicoNumberField txtTotal;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;

    /**
     * These four fields are package-visible and created by their getters. calcularTotais reads
     * txtPercDescontoSubTotal and txtDescontoSubTotal directly, so getFormPanelItens must have
     * called the getters before the table first fires a data change.
     */
    UnicoNumberField txtPercDescontoSubTotal;
    UnicoNumberField txtDescontoSubTotal;
    UnicoNumberField txtValorLiquido;
    UnicoNumberField txtTotalProdutos;

    private UnicoNumberField txtOutrasDespesas;
    private UnicoNumberField editTotalQuantidadeItens;
    private UnicoNumberField txtCOO;

    private UnicoNumberField txtPDV;
    private UnicoTextField txtECFSerie;

    private UnicoTextField txtNumeroNF;
    private UnicoTextField txtSerie;
    private UnicoTextField txtChaveAcessoReferenciada;
    private UnicoLocalEstoqueComboBox comboLocalEstoque;
    private UnicoFormPanel<?> panelAbas;
    /**
     * Reassigned on every getFormOrigem call. configuraCampos repacks whichever form is current,
     * so only the form that was added to the tab responds to model changes.
     */
    private UnicoForm formOrigem;

    /**
     * The constructor sets the import flag first because initComponents and the origin-field
     * getters read it. The client field is then made the default component.
     */
    public DevolucaoView(boolean importando)
    {
        super();
        this.isImportando = importando;
        initComponents();
        setComponentDefault(txtCliente);
    }

    /**
     * Builds the data tab, the observation tab and the origin tab, then the item area. Feature
     * flags decide whether the second commissioned field, the stock location combo and the F7
     * import shortcut are included. The final habilitaCampos call is deferred with invokeLater, so
     * it runs after construction has finished.
     */
    private void initComponents()
    {

        UnicoForm formDados;

        panelAbas = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));

        formDados = new UnicoForm();
        panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), formDados, true);

        formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocumento(), 20, true);
        formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 70, true);

        formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVendedor(), 70, true);

        // The second commissioned field is added only while this feature is active. criaDevolucao
        // checks the same flag before filling it, so the widget is never populated while it is not
        // on screen.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO))
        {
            formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVendedor2(), 70, true);
        }

        formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoVenda(), 30, true);

        // The stock location combo is placed on the form only with this feature. chamaJanelaLote
        // still reads getComboLocalEstoque, which creates the combo even when it is not shown.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
        {
            formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLocalEstoque(), 40, true);
        }

        UnicoForm formObservacao = new UnicoForm();
        panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), formObservacao, true);

        formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObs(), 115, 4, true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""), panelAbas, true);

        panelAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        panelAbas.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOrigem(), true);

        // When the financial balance control is on, the item area is wrapped in an extra untitled
        // panel. getFormPanelItens then skips its own title and makes the table taller.
        if (isFinanceiroControlaSaldoDevolucao())
        {
            UnicoFormPanel<?> main = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            main.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPanelItens(), true);
            this.add(XorStringDecoderA.decryptWithFixedKey(""), main, true);
        }
        else
        {
            this.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPanelItens(), true);
        }

        // F2, F3, F4 and F9 reuse the button action objects, so a shortcut and a click run the
        // same handler. F6 for the kit editor is registered separately in getBtnEditarKit.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnInserir().getActionPerformed());

        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());

        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_DOCUMENTO_DEVOLUCAO))
        {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, getBtnImportarDocumento().getActionPerformed());
        }

        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, getBtnDescontoItem().getActionPerformed());

        // In import mode with balance control, the editable fields follow branch property 380 and
        // the balance button is enabled. In every other case the fields are enabled and the
        // balance button is disabled.
        if (isImportando && isFinanceiroControlaSaldoDevolucao())
        {
            habilitaCampos(isHabilitaCamposImportacao(), true);
        }
        else
        {
            habilitaCampos(true, false);
        }

    }

    /**
     * Assembles three stacked parts: the entry row (formItem), the table with its button column,
     * and the totals form. Creating the totals fields here guarantees that calcularTotais finds
     * them when the table is first refreshed.
     */
    private UnicoFormPanel<?> getFormPanelItens()
    {
        UnicoFormPanel<?> panelItens = new UnicoFormPanel<>();

        if (!isFinanceiroControlaSaldoDevolucao())
        {
            panelItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        }

        UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();

        formItem = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 25, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto().getTextDisplay(), 36, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedida(), 16, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroSerie(), 15, false, true);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoUnit(), 14, false, false);
        formItem.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQtde(), 14, false, false);

        // The discount field is shown only when the user's permission allows it. getTxtDesconto
        // still creates the widget on demand, and calculaPreco and addItemDevolucao read its
        // value, which limpaCampos resets to zero.
        if (this.isPerfilUsuarioPermiteDescontoItem())
        {
            formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDesconto(), 12, false, false);

        }
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotal(), 14, false, false);
        // The save-item button sits on the entry row. Its handler calls addItemDevolucao, the same
        // method the Enter key in the discount field calls.
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnGravaItem(), null, 10, true);

        tableBotoesPanel.setTable(getTableItens());
        tableBotoesPanel.setLarguraPadraoBotao(90);
        tableBotoesPanel.addBotao(getBtnInserir());
        tableBotoesPanel.addBotao(getBtnAlterar());
        tableBotoesPanel.addBotao(getBtnExcluir());
        tableBotoesPanel.addBotao(getBtnDescontoItem());
        // The kit-editor button, and with it the F6 shortcut registered in getBtnEditarKit, exists
        // only when kits are active in the system.
        if (KitRN.getInstance().isKitAtivoSistema())
        {
            tableBotoesPanel.addBotao(getBtnEditarKit());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_DOCUMENTO_DEVOLUCAO))
        {
            tableBotoesPanel.addBotao(getBtnImportarDocumento());
        }
        // verifica se a funcionalidade de controle de devolução está ativa
        if (isFinanceiroControlaSaldoDevolucao())
        {
            tableBotoesPanel.addBotao(getBtnSaldo());
        }

        // The table area is 280 pixels high when balance control is on and 250 otherwise.
        tableBotoesPanel.setPreferredSize(new Dimension(1044, isFinanceiroControlaSaldoDevolucao() ? 280 : 250));

        UnicoForm formObservacao = new UnicoForm();
        // The products total and the liquid value are computed by calcularTotais. Outras despesas,
        // the discount percent, the discount value and the liquid value have focus listeners that
        // trigger recalculation when the user leaves them.
        formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotalProdutos(), 15, false, false);
        formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOutrasDespesas(), 15, false, false);
        formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercDescontoSubTotal(), 15, false, false);
        formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal(), 15, false);
        formObservacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorLiquido(), 15, false);

        panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), formItem, true);
        panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), tableBotoesPanel, true);
        panelItens.add(XorStringDecoderA.decryptWithFixedKey(""), formObservacao, true);

        return panelItens;
    }

    /**
     * Builds a new origin form each time it is called and stores it in formOrigem before calling
     * getComboModelo. This means the combo's selection listener always finds a form to repack.
     * Field visibility is then set by configuraCampos according to the chosen model.
     */
    public UnicoForm getFormOrigem()
    {
        formOrigem = new UnicoForm();
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboModelo(), 26, true);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCOO(), 15, false);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPDV(), 12, true);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtECFSerie(), 30, true);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroNF(), 15, false);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtChaveAcessoReferenciada(), 70, false);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSerie(), 12, true);
        formOrigem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataVenda(), 14, false);
        return formOrigem;

    }

    /**
     * The inactive-behaviour setup for client and vendor runs before super.populaView so it is in
     * place when the values arrive. The method then adjusts field enablement by transaction mode
     * and by whether the object has an origin id, and fills the origin fields.
     */
    @Override
    public void populaView(Devolucao objeto) throws UnicoMensagemUsuarioException
    {
        this.getTxtCliente().configurarComportamentoInativo(getTransacao().getModo());
        this.getComboVendedor().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(objeto);

        // In mode 0 the document number is cleared after super.populaView, so whatever value it
        // copied does not stay on screen.
        if (getTransacao().getModo() == 0)
        {
            this.getTxtDocumento().setValor(null);
        }

        if (isFinanceiroControlaSaldoDevolucao())
        {
            // With balance control, an object loaded in mode 1 that has an origin id gets its
            // editable fields locked and the balance button enabled. In mode 0, outside an import,
            // every field is enabled and the balance button is disabled.
            if (objeto != null && getTransacao().getModo() == 1 && !Util.longNullOuZero(objeto.getIdOrigem()))
            {
                habilitaCampos(false, true);
            }
            else
            {
                if (getTransacao().getModo() == 0 && !isImportando)
                {
                    habilitaCampos(true, false);
                }
            }

            // Any object with a nonzero origin id has its origin-document fields locked, whatever
            // the mode.
            if (objeto != null && !Util.longNullOuZero(objeto.getIdOrigem()))
            {
                desabilitaCamposOrigem();
            }
        }

        if (objeto != null)
        {
            // populaCamposOrigem reads the selected model inside invokeLater, so the field filling
            // happens after this method returns, on the event thread.
            populaCamposOrigem(objeto);
        }

        if (getTransacao().getModo() == 4)
        {
            this.desabilitaCamposOrigem();
        }

    }

    /**
     * Builds on super.getObjeto, then sets the value from the liquid-value field and the items
     * from the table's data source. If a document was imported, its origin id and origin type are
     * copied over.
     */
    @Override
    public Devolucao getObjeto() throws UnicoMensagemUsuarioException
    {
        Devolucao devolucao = super.getObjeto();
        devolucao.setValor(getTxtValorLiquido().getValor());
        devolucao.setItens(this.getTableItens().getFonteDados());

        if (devolucaoImportada != null)
        {
            devolucao.setIdOrigem(devolucaoImportada.getIdOrigem());
            devolucao.setOrigem(devolucaoImportada.getOrigem());
        }
        return devolucao;
    }

    public void setDevolucaoTransacao(DevolucaoTransacao devolucaoTransacao)
    {
        this.devolucaoTransacao = devolucaoTransacao;
    }

    /**
     * The serial-number field is made visible but disabled each time the panel is shown.
     * carregaItem enables it only for products that use serial numbers.
     */
    @Override
    public void eventoMostraFormPanel(Janela janela)
    {
        super.eventoMostraFormPanel(janela);
        setComponentDefault(getTxtCliente());
        this.getTxtNumeroSerie().setVisible(true);
        this.getTxtNumeroSerie().setEnabled(false);
    }

    /**
     * A null or zero id skips the lookup, so the table receives a null item list. The table
     * refresh runs calcularTotais before the percent field is rederived from the current discount
     * and products total through Util.percentual.
     */
    public void carregaItensDevolucao(Long devolucao_id)
    {
        List<DevolucaoItem> itens = null;

        if (!Util.longNullOuZero(devolucao_id))
        {
            itens = DevolucaoItemRN.getInstance().buscarListaPorIdDevolucao(devolucao_id);
        }

        this.getTableItens().setFonteDados(itens);
        this.getTableItens().fireTableDataChanged();
        this.getTxtPercDescontoSubTotal().setValor(Util.percentual(this.getTxtDescontoSubTotal().getValor(), this.getTxtTotalProdutos().getValor()));
    }

    /**
     * Reads the field directly, so it must only be called after getTxtValorLiquido has created the
     * widget.
     */
    public BigDecimal getValorLiquido()
    {
        return this.txtValorLiquido.getValor();

    }
    /**
     * Reads the field directly, so it needs the widget that getTxtDescontoSubTotal creates.
     */
    public BigDecimal getDescontoSubTotal()
    {
        return this.txtDescontoSubTotal.getValor();
    }

    /**
     * Each call creates a new listener bound to this view. Every totals field therefore owns its
     * own instance that triggers the recalculation on focus events.
     */
    private FocusAdapter getListenerValores()
    {
        return new DevolucaoViewRecalculoTotaisListener(this);
    }

    /**
     * When the user enters a percent, the validator passes it to Desconto.getDescontoPermitido
     * together with the session and the selected client. Any exception from that call rejects the
     * value. An empty value skips the check.
     */
    public UnicoNumberField getTxtPercDescontoSubTotal()
    {
        if (txtPercDescontoSubTotal == null)
        {

            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));

            txtPercDescontoSubTotal.addValidador(new UnicoValidadorListener()
            {
                @Override
                public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException
                {

                    if (!Util.stringNullOrEmpty(valor))
                    {
                        Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), Util.string2BigDecimal(valor), getTxtCliente().getEntidade());
                    }

                }
            });

            txtPercDescontoSubTotal.addFocusListener(getListenerValores());

        }
        return txtPercDescontoSubTotal;
    }
    /**
     * Editable subtotal discount value. calcularTotais uses it only when the percent field is not
     * above zero, and overwrites it with the value derived from the percent otherwise.
     */
    public UnicoNumberField getTxtDescontoSubTotal()
    {
        if (txtDescontoSubTotal == null)
        {
            txtDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDescontoSubTotal.addFocusListener(this.getListenerValores());
        }

        return txtDescontoSubTotal;
    }
    /**
     * Disabled because calcularTotais is the only writer. It holds the sum of the totals of the
     * non-component rows.
     */
    public UnicoNumberField getTxtTotalProdutos()
    {
        if (txtTotalProdutos == null)
        {
            txtTotalProdutos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtTotalProdutos.setEnabled(false);

        }
        return txtTotalProdutos;
    }
    /**
     * Editable, but calcularTotais overwrites it with the sum of the rows' outras despesas each
     * time the table refreshes.
     */
    public UnicoNumberField getTxtOutrasDespesas()
    {
        if (txtOutrasDespesas == null)
        {
            txtOutrasDespesas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtOutrasDespesas.addFocusListener(getListenerValores());
        }
        return txtOutrasDespesas;
    }
    /**
     * Holds the products total minus the discount plus outras despesas. ratearValorEntreItens
     * marks it invalid when the rounding adjustment leaves a negative subtotal discount on a row.
     */
    public UnicoNumberField getTxtValorLiquido()
    {
        if (txtValorLiquido == null)
        {
            txtValorLiquido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorLiquido.addFocusListener(this.getListenerValores());

        }
        return txtValorLiquido;
    }

    /**
     * Sets the price and quantity decimal places for the product first. For a new entry (idItem
     * -1) it creates itemDevolucao and seeds the price from the chosen packaging or from the
     * product price. When editing, it only repoints the unit combo. It then copies product data,
     * unit and kit type into the item, runs the lot dialog, sets commission values and moves focus
     * according to serial or lot handling.
     */
    private void carregaItem(Produto produto) throws UnicoMensagemUsuarioException
    {

        if (produto != null)
        {
            this.getTxtPrecoUnit().setCasasDecimais(ProdutoRN.getInstance().getCasasDecimais(produto));
            this.getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));

            if (this.idItem == -1)
            {
                this.itemDevolucao = new DevolucaoItem();

                if (getTxtProduto().getEmbalagem() != null)
                {
                    // When the prompt returned a packaging, its price is used directly and the
                    // unit combo is preselected with that packaging id.
                    itemDevolucao.setPreco(getTxtProduto().getEmbalagem().getPreco());
                    getComboUnidadeMedida().setIdProduto(produto.getId(), getTxtProduto().getEmbalagem().getId());

                }
                else
                {

                    // The product price is rounded to the product's decimal places with
                    // ROUND_HALF_DOWN, so with two places 10.125 becomes 10.12 and 10.126 becomes
                    // 10.13.
                    itemDevolucao.setPreco(ProdutoRN.getInstance().buscaPrecoProduto(Contexto.getInstance().getSessao(), produto).setScale(ProdutoRN.getInstance().getCasasDecimais(produto), BigDecimal.ROUND_HALF_DOWN));
                    getComboUnidadeMedida().setIdProduto(produto.getId(), null);

                }
                this.getTxtPrecoUnit().setValor(itemDevolucao.getPreco());

            }
            else
            {
                // When an existing row is being edited, the item keeps its saved price, and only
                // the unit combo is reloaded with the packaging saved on the item.
                this.getComboUnidadeMedida().setIdProduto(produto.getId(), this.itemDevolucao.getIdEmbalagem());
            }

            itemDevolucao.setIdproduto(produto.getId());
            this.itemDevolucao.setProduto(produto.getCodigo());
            this.itemDevolucao.setDescricaoProduto(produto.getNome());
            // obter no combo a unidade de medida
            this.itemDevolucao.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
            this.itemDevolucao.setIdEmbalagem(getComboUnidadeMedida().getValorLong());
            this.itemDevolucao.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
            // The return value of chamaJanelaLote is ignored here. For lot-controlled products the
            // dialog can still change the item's lots, quantity, quantity field and packaging.
            chamaJanelaLote(produto, itemDevolucao);

            // The vendor is loaded only when the vendor field holds a nonzero id. Otherwise a null
            // vendor is passed to the commission lookup.
            Entidade vendedor = null;
            if (!Util.longNullOuZero(getComboVendedor().getValor()))
            {
                vendedor = EntidadeRN.getInstance().buscarPorId(getComboVendedor().getValor());
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO))
            {
                // The commission is looked up for the current branch with zero numeric arguments.
                // Its four rates are copied onto the item only while the commission module is
                // active.
                Comissao comissao = ComissaoRN.getInstance().getComissao(Contexto.getInstance().getFilial(), vendedor, produto, null, Long.valueOf(0), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                itemDevolucao.setComissao(comissao.getComissao());
                itemDevolucao.setComissaoAVista(comissao.getComissaoAVista());
                itemDevolucao.setComissaoAPrazo(comissao.getComissaoAPrazo());
                itemDevolucao.setComissaoQuitacao(comissao.getComissaoQuitacao());
            }

            // Serial-numbered products always take quantity 1, with the quantity field locked and
            // the total copied from the unit price text. Focus then goes to the serial field,
            // which addItemDevolucao requires to be filled.
            if (produto.isNumeroSerie())
            {
                getTxtNumeroSerie().setEnabled(true);
                getTxtQtde().setValor(BigDecimal.ONE);
                getTxtQtde().setEnabled(false);
                this.getTxtTotal().setText(this.getTxtPrecoUnit().getText());
                UtilDesktop.setFocoNoComponente(getTxtNumeroSerie());

            }
            else if (produto.isPossuiLote())
            {
                // For lot products the quantity comes from the lot dialog, so the field is locked.
                // Focus then goes to the unit combo if it is enabled, else to the price, else to
                // the discount.
                getTxtQtde().setEnabled(false);
                if (this.getComboUnidadeMedida().isEnabled())
                {
                    UtilDesktop.setFocoNoComponente(this.getComboUnidadeMedida());
                }
                else if (this.getTxtPrecoUnit().isEnabled())
                {
                    UtilDesktop.setFocoNoComponente(getTxtPrecoUnit());
                }
                else
                {
                    UtilDesktop.setFocoNoComponente(getTxtDesconto());
                }
            }
            else
            {
                // For all other products, focus goes to the unit combo, the price or the quantity,
                // in that order of preference.
                if (this.getComboUnidadeMedida().isEnabled())
                {
                    UtilDesktop.setFocoNoComponente(this.getComboUnidadeMedida());
                }
                else if (this.getTxtPrecoUnit().isEnabled())
                {
                    UtilDesktop.setFocoNoComponente(getTxtPrecoUnit());
                }
                else
                {
                    UtilDesktop.setFocoNoComponente(getTxtQtde());
                }
            }
        }
    }

    /**
     * Runs only when the system controls lots and the product has lots. It opens JanelaLote for a
     * stock exit on the selected stock location and copies the result into the item. It returns
     * true only when the confirmed lot total differs from the quantity field's value before the
     * update.
     */
    private boolean chamaJanelaLote(Produto produto, DevolucaoItem item)
    {
        boolean houveAlteracao = false;
        boolean controlaEstoque = LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote();
        if (controlaEstoque)
        {
            // Gathers the lot codes already used by every table row with the same product. For
            // example, two rows of one product holding lots A and B give the list [A, B] to the
            // dialog.
            List<String> codigosAdicionados = this.getTableItens().getFonteDados().stream().filter(i -> i.getIdproduto().equals(produto.getId())).map(i -> i.getLotes().stream().map(AbstractItemLote::getCodigoLote)).flatMap(Function.identity()).collect(Collectors.toList());
            Long idEmbalagem = null;
            // The packaging id is sent to the dialog only when the unit combo is visible.
            // Otherwise null is sent.
            if (this.getComboUnidadeMedida().isVisible())
            {
                idEmbalagem = this.getComboUnidadeMedida().getValorLong();
            }
            JanelaLote janelaLote = new JanelaLote<>(DevolucaoItemLote.class, produto, this.getComboLocalEstoque().getValorLong(), TipoMovimento.SAIDA, false, item.getLotes(), true, codigosAdicionados, idEmbalagem);
            janelaLote.setVisible(true);
            if (janelaLote.isOk())
            {
                idEmbalagem = janelaLote.getIdEmbalagem();
                // A packaging chosen in the dialog replaces the combo value and reloads the price
                // through executaTrocaDeUnidadeMedida, but only when the combo is visible.
                if (!Util.longNullOuZero(idEmbalagem) && this.getComboUnidadeMedida().isVisible())
                {
                    this.getComboUnidadeMedida().setValor(idEmbalagem);
                    this.executaTrocaDeUnidadeMedida();
                }

                item.setLotes(janelaLote.getLotes());
                item.setQuantidade(janelaLote.getQuantidadeTotal());
                // The comparison runs before the quantity field is overwritten. A field value of 2
                // and a dialog total of 3 gives true; equal values give false.
                houveAlteracao = this.getTxtQtde().getValor().compareTo(item.getQuantidade()) != 0;
                this.getTxtQtde().setValor(janelaLote.getQuantidadeTotal());
            }
            else
            {
                // When the dialog is cancelled, the transaction's last focused component and the
                // actual focus both go back to the product field, and the item is left unchanged.
                getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
            }

        }
        return houveAlteracao;
    }

    /**
     * Returns the entry row to its blank state: unit combo cleared and disabled, price and
     * quantity enabled, all numbers zero, serial number cleared and disabled, product cleared,
     * focus on the product field. It resets idItem last, so the next save appends a new row.
     */
    private void limpaCampos()
    {
        getComboUnidadeMedida().setValor(null);
        getComboUnidadeMedida().setEnabled(false);
        getTxtPrecoUnit().setValor(BigDecimal.ZERO);
        getTxtPrecoUnit().setEnabled(true);
        getTxtDesconto().setValor(BigDecimal.ZERO);
        getTxtQtde().setValor(BigDecimal.ZERO);
        getTxtQtde().setEnabled(true);
        getTxtTotal().setValor(BigDecimal.ZERO);
        this.getTxtNumeroSerie().setValor(null);
        this.getTxtNumeroSerie().setEnabled(false);
        this.getTxtProduto().setValor((Long) null);

        if (devolucaoTransacao != null)
        {
            devolucaoTransacao.setUltimoComponenteComFoco(this.getTxtProduto());
        }
        UtilDesktop.setFocoNoComponente(this.getTxtProduto());
        this.formItem.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        idItem = -1;
    }

    /**
     * Runs a fixed chain of checks. Each failing check moves focus to the offending field and
     * returns without changing the table. After all checks pass, it copies the entry values into
     * itemDevolucao, handles variations, packaging and rounding, then appends the row or replaces
     * the edited one, and clears the entry row.
     */
    private void addItemDevolucao() throws UnicoMensagemUsuarioException
    {
        // With no product loaded yet there is no item to save, so focus simply returns to the
        // product field.
        if (this.itemDevolucao == null)
        {
            this.getTxtProduto().requestFocusInWindow();
            return;
        }

        if (getTxtProduto().getValor() == null)
        {
            this.getTxtProduto().requestFocus();
            return;
        }

        // The serial checks apply only when the field is enabled, which carregaItem does for
        // serial-numbered products. The number must be non-empty, must not repeat on another row
        // of the same product, and must pass usarNumeroDeSerie for an entry movement.
        if (this.getTxtNumeroSerie().isEnabled())
        {
            if (Util.stringNullOrEmpty(this.getTxtNumeroSerie().getValorString()))
            {
                String mensagem = XorStringDecoderA.decryptWithFixedKey("");
                if (!Util.stringNullOrEmpty(this.getTxtNumeroSerie().getErro()))
                {
                    mensagem = this.getTxtNumeroSerie().getErro();
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), mensagem);
                this.getTxtNumeroSerie().requestFocus();

                return;
            }

            this.getTxtNumeroSerie().setDica(XorStringDecoderA.decryptWithFixedKey(""));

            // Passing idItem excludes the row being edited from the duplicate search, so saving an
            // edited row with its own serial number passes.
            if (existeNumeroSerie(itemDevolucao.getIdproduto(), this.getTxtNumeroSerie().getValorString(), idItem))
            {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                this.getTxtNumeroSerie().requestFocus();
                return;
            }

            if (!UtilDesktop.usarNumeroDeSerie(TipoMovimento.ENTRADA, itemDevolucao.getIdproduto(), this.getTxtNumeroSerie().getValorString()))
            {
                this.getTxtNumeroSerie().requestFocus();
                return;
            }

        }

        // A null or zero unit price stops the save before any item field is written.
        if (Util.bigDecimalNullOrZero(this.getTxtPrecoUnit().getValor()))
        {
            this.getTxtPrecoUnit().requestFocus();
            return;
        }

        // verifica se é importação
        if (itemDevolucao.getQuantidadeImportada().compareTo(BigDecimal.ZERO) == 1 && itemDevolucao.getQuantidadeImportada().compareTo(this.getTxtQtde().getValor()) == -1)
        {
            // This applies only to imported items. With an imported quantity of 5, a typed
            // quantity of 6 is rejected, while 5 or 4 pass. Items with an imported quantity of
            // zero skip this check.
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.getTxtQtde().requestFocus();
            return;
        }

        if (Util.bigDecimalNullOrZero(this.getTxtQtde().getValor()))
        {
            this.getTxtQtde().requestFocus();
            return;
        }
        // The discount and total are checked with their own validators here, because both fields
        // are excluded from validation when the form is saved.
        if (!this.getTxtDesconto().validar())
        {
            this.getTxtDesconto().requestFocus();
            return;
        }

        if (!this.getTxtTotal().validar())
        {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

            this.getTxtPrecoUnit().requestFocus();
            return;
        }

        // busca o valor que o usuário digitou nos campos
        itemDevolucao.setPreco(this.getTxtPrecoUnit().getValor());
        // The line total is taken from the total field as calculaPreco last computed it, not
        // recomputed here. The discount value is then derived from price times quantity and the
        // percent, with two decimals.
        itemDevolucao.setQuantidade(this.getTxtQtde().getValor());
        itemDevolucao.setTotal(this.getTxtTotal().getValor());
        itemDevolucao.setNumeroSerie((String) this.getTxtNumeroSerie().getValor());
        BigDecimal percDesconto = this.getTxtDesconto().getValor();
        itemDevolucao.setPercentualdesconto(percDesconto);
        BigDecimal valorDesconto = Util.valorDesconto(itemDevolucao.getPreco().multiply(itemDevolucao.getQuantidade()), percDesconto, 2);
        itemDevolucao.setDesconto(valorDesconto);
        // obtem do combo a unidade de medida
        itemDevolucao.setIdUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
        itemDevolucao.setIdEmbalagem(this.getComboUnidadeMedida().getValorLong());

        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema())
        {
            // When packagings are active, the packaging and quantity are checked before the row is
            // committed. An exception here aborts the save with the entry row untouched.
            EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(itemDevolucao.getIdEmbalagem(), itemDevolucao.getQuantidade());
        }

        // Variation handling runs only for products that have variations with variations active.
        // An item already configured from the prompt keeps its variation text up to and including
        // the first match of the marker string, and the integer part of the quantity is appended,
        // so 2.7 is written as 2. If the marker is missing, indexOf returns -1 and the prefix
        // becomes empty.
        if ( VariacaoRN.getInstance().isVariacao(itemDevolucao.getIdproduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemDevolucao.getIdproduto()))
        {
            //alterando a quantidade tem que alterar também a configuração das variações
            if(itemDevolucao.isVariacaoJaConfigurada())
            {
                String variacoes = itemDevolucao.getVariacoes();
                int posDaquantidade = variacoes.indexOf(XorStringDecoderA.decryptWithFixedKey(""))+1;
                variacoes = variacoes.substring(0,posDaquantidade);
                variacoes += itemDevolucao.getQuantidade().intValue();
                itemDevolucao.setVariacoes(variacoes);
            }
            else
            {

                // When variations are not configured yet, the grade window is opened without a
                // stock check. Cancelling it returns focus to the quantity field and keeps the
                // entry row as it is.
                GradeManager janelaGrade = new GradeManager(itemDevolucao.getIdproduto(), itemDevolucao.getQuantidade().intValue(),false);
                janelaGrade.setVariacoes(itemDevolucao.getVariacoes());
                janelaGrade.setVerificarEstoque(false);
                janelaGrade.setVisible(true);
                if (!janelaGrade.isOk())
                {
                    // coloca o foco no campo quantidade
                    UtilDesktop.setFocoNoComponente(getTxtQtde());
                    return;
                }
                else
                {
                    itemDevolucao.setVariacoes(janelaGrade.getStringVariacoes());
                    itemDevolucao.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(itemDevolucao.getIdproduto(), itemDevolucao.getVariacoes()));

                }

            }

        }
        // The conversion factor comes from the item's packaging. It falls back to 1 when no
        // packaging record is found.
        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema())
        {
            Embalagem embalagem = null;
            embalagem = EmbalagemRN.getInstance().buscarPorId(itemDevolucao.getIdEmbalagem());
            if (embalagem != null)
            {
                itemDevolucao.setFatorConversao(embalagem.getFatorConversao());
            }
            else
            {
                itemDevolucao.setFatorConversao(BigDecimal.ONE);
            }
        }

        // The quantity is rounded to the unit's decimal places and the price to the product's,
        // both HALF_EVEN. With three places, 1.2345 becomes 1.234 and 1.2355 becomes 1.236.
        itemDevolucao.setQuantidade(itemDevolucao.getQuantidade().setScale(UnidademedidaRN.getInstance().getCasasDecimais(itemDevolucao.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
        itemDevolucao.setPreco(itemDevolucao.getPreco().setScale(ProdutoRN.getInstance().getCasasDecimais(itemDevolucao.getIdproduto()), RoundingMode.HALF_EVEN));

        // A new item is appended and the table scrolls to the last row. An edited item replaces
        // its row through updateRow, and idItem is reset afterwards.
        if (this.idItem == -1)
        {
            addRow(itemDevolucao);
            this.getTableItens().scrollRectToVisible( this.getTableItens().getCellRect(this.getTableItens().getFonteDados().size() - 1, 0, true));
        }
        else
        {
            updateRow(itemDevolucao, idItem);

            this.getTableItens().scrollRectToVisible(this.getTableItens().getCellRect(idItem, 0, true));

            idItem = -1;
        }
        limpaCampos();

    }
    /**
     * Loads the selected row into the entry row for editing. It works on a clone from
     * DevolucaoItemRN, so the table row changes only when addItemDevolucao saves. idItem and the
     * clone are set even for kit component rows, but their fields are not loaded into the form.
     * The price stays editable only when the item has no imported quantity.
     */
    private void updateItemDevolucao()
    {
        if (this.getTableItens().getSelectedRow() > -1)
        {
            idItem = this.getTableItens().getSelectedRow();
            itemDevolucao = DevolucaoItemRN.getInstance().clonar(this.getTableItens().getObjeto(idItem));

            if (itemDevolucao != null && itemDevolucao.getTipoKit() != TipoKit.KIT_COMPONENTE.getId())
            {
                this.getTxtProduto().requestFocus();
                this.getTxtProduto().setValor(itemDevolucao.getIdproduto());
                this.getComboUnidadeMedida().setIdProduto(itemDevolucao.getIdproduto(), itemDevolucao.getIdEmbalagem());
                this.getTxtNumeroSerie().setValor(itemDevolucao.getNumeroSerie());
                this.getTxtPrecoUnit().setValor(itemDevolucao.getPreco());
                this.getTxtPrecoUnit().setEnabled(itemDevolucao.getQuantidadeImportada().compareTo(BigDecimal.ZERO) == 0);
                this.getTxtQtde().setValor(itemDevolucao.getQuantidade());
                this.getTxtDesconto().setValor(itemDevolucao.getPercentualdesconto());
                this.getTxtTotal().setValor(itemDevolucao.getTotal());
                this.formItem.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            }

        }
    }

    /**
     * Deletes the selected row through removeRow, which also drops a kit parent's components, and
     * then clears the entry row. Without a selection nothing happens.
     */
    private void removeItemPrevenda()
    {
        if (this.getTableItens().getSelectedRow() > -1)
        {
            removeRow( this.getTableItens().getSelectedRow());
            limpaCampos();
        }
    }

    /**
     * Opens the discount dialog for the selected row unless it is a kit component. On confirmation
     * the returned item replaces the row through updateRow, which for a kit parent also rebuilds
     * its components.
     */
    private void chamaJanelaDesconto() throws UnicoMensagemUsuarioException
    {
        if (this.getTableItens().getSelectedRow() < 0)
        {
            return;
        }

        DevolucaoItem item = this.getTableItens().getObjeto( this.getTableItens().getSelectedRow());

        if (item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId())
        {
            JanelaDesconto janelaDesconto = new JanelaDesconto(getTxtCliente().getEntidade());
            janelaDesconto.setItem(item);
            janelaDesconto.setVisible(true);

            if (janelaDesconto.isOk())
            {
                updateRow((DevolucaoItem) janelaDesconto.getItem(),  this.getTableItens().getSelectedRow());
            }
        }
    }
    /**
     * Defines the six table columns with fixed widths. The table's getCellRenderer override gives
     * columns 2 to 5 the BigDecimal renderer.
     */
    public List<UnicoTableModelTwoColuna> getColunas()
    {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 126));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 216));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 86));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 76));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 66));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 65));
        return colunas;
    }
    /**
     * Each action button is created once with its icon, action name, text and size. The click
     * listeners call the private handler methods, and initComponents binds the same action objects
     * to function-key shortcuts.
     */
    public UnicoButton getBtnAlterar()
    {
        if (btnAlterar == null)
        {
            btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterar.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnAlterar.setPreferredSize(new Dimension(108, 31));
            btnAlterar.addActionListener(evento -> btnAlterarActionPerformed());
            btnAlterar.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnAlterar.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return btnAlterar;
    }
    public UnicoButton getBtnDescontoItem()
    {
        if (btnDescontoItem == null)
        {
            btnDescontoItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DESCONTO_ITEM);
            btnDescontoItem.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnDescontoItem.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnDescontoItem.setPreferredSize(new Dimension(108, 31));
            // This handler can throw a checked user-message exception, so it is caught and passed
            // to UnicoTratamentoExcecao. The alter and delete handlers throw no checked exception
            // and are wired directly.
            btnDescontoItem.addActionListener(evento -> {
                try
                {
                    btnDescontoItemActionPerformed();
                }
                catch (UnicoMensagemUsuarioException ex)
                {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnDescontoItem;
    }
    public UnicoButton getBtnExcluir()
    {
        if (btnExcluir == null)
        {
            btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluir.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluir.setPreferredSize(new Dimension(108, 31));
            btnExcluir.addActionListener(evento -> btnExcluirActionPerformed());
            btnExcluir.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluir.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return btnExcluir;
    }
    public UnicoButton getBtnGravaItem()
    {
        if (btnGravaItem == null)
        {
            btnGravaItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnGravaItem.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnGravaItem.addActionListener(evento -> {
                try
                {
                    btnGravaItemActionPerformed();
                }
                catch (UnicoMensagemUsuarioException ex)
                {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnGravaItem;
    }
    public UnicoButton getBtnInserir()
    {
        if (btnInserir == null)
        {
            btnInserir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnInserir.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnInserir.setPreferredSize(new Dimension(108, 31));
            btnInserir.addActionListener(evento -> btnInserirActionPerformed());
            btnInserir.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnInserir.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return btnInserir;
    }
    
    /**
     * The F6 shortcut is registered only when this button is first created, which
     * getFormPanelItens does only while kits are active in the system.
     */
    public UnicoButton getBtnEditarKit()
    {
        if (btnEditarKit == null)
        {
            btnEditarKit = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnEditarKit.addActionListener(evt -> {
                try
                {
                    chamaJanelaEditorKit();
                }
                catch (UnicoMensagemUsuarioException ex)
                {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, btnEditarKit.getActionPerformed());

        }
        return btnEditarKit;
    }
    
    /**
     * Opens the import window over the table's current items. Its gravarObjeto override passes the
     * chosen Devolucao to criaDevolucao, which fills this form.
     */
    public UnicoButton getBtnImportarDocumento()
    {
        if (btnImportarDocumento == null)
        {
            btnImportarDocumento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
            btnImportarDocumento.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnImportarDocumento.addActionListener(evt -> {
                Long idOrigem = null;
                int origem = 0;

                // On the first click the current form is converted with getObjeto, so the origin
                // id and type start from whatever the form holds. Later clicks reuse that snapshot
                // or the document set by criaDevolucao. A validation error ends the click without
                // opening the window.
                if (devolucaoImportada == null)
                {
                    try
                    {
                        devolucaoImportada = this.getObjeto();
                    }
                    catch (UnicoMensagemUsuarioException ex)
                    {
                        UnicoTratamentoExcecao.tratarErro(ex);
                        return;
                    }
                }

                idOrigem = devolucaoImportada.getIdOrigem();
                origem = devolucaoImportada.getOrigem();

                JanelaImportarItensParaDevolucao janela2 = new JanelaImportarItensParaDevolucao(getTableItens().getFonteDados(), idOrigem, origem)
                {
                    public static final long serialVersionUID = -1899500354642632233L;

                    @Override
                    public void gravarObjeto() throws UnicoMensagemUsuarioException
                    {
                        Devolucao objetoDev = getObjetoDevolucao();
                        if (objetoDev != null)
                        {
                            DevolucaoView.this.criaDevolucao(objetoDev);

                        }
                    }
                };
                janela2.setVisible(true);

            });
        }
        return btnImportarDocumento;
    }
    
    /**
     * Requires the selected row to be a kit parent and warns otherwise. It builds a Kit from the
     * parent row and the component list from getItensKit, and on confirmation applies the edited
     * kit back to the same row with atualizaKit.
     */
    private void chamaJanelaEditorKit() throws UnicoMensagemUsuarioException
    {
        DevolucaoItem itemDevolucao = this.getTableItens().getObjeto(tableItens.getSelectedRow());
        if (itemDevolucao == null)
        {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        if (itemDevolucao.getTipoKit() != TipoKit.KIT_PAI.getId())
        {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

            return;
        }

        Kit kit = new Kit();
        kit.setIdproduto(itemDevolucao.getIdproduto());
        kit.setCodigoProduto(itemDevolucao.getProduto());
        Produto produtoTemp = ProdutoRN.getInstance().buscarPorId(itemDevolucao.getIdproduto());
        if (produtoTemp != null)
        {
            kit.setDescricaoProduto(produtoTemp.getNome());
        }
        kit.setPrecoProduto(itemDevolucao.getPreco());
        kit.setQuantidade(itemDevolucao.getQuantidade());
        kit.setDescontoProduto(itemDevolucao.getPercentualdesconto());
        kit.setTotalProduto(itemDevolucao.getTotal());

        JanelaEditorKit janelaEditorKit = new JanelaEditorKit();
        janelaEditorKit.setProdutoKit(kit);
        janelaEditorKit.setItensKit(getItensKit(tableItens.getSelectedRow()));
        janelaEditorKit.setVisible(true);

        if (janelaEditorKit.isOk())
        {
            atualizaKit(janelaEditorKit.getProdutoKit(), janelaEditorKit.getItensKit(), tableItens.getSelectedRow());
        }

    }
    
    /**
     * Unless branch property 327 is true, the client is mandatory, and in paginated mode the
     * validator also requires a loaded entity whose code matches the typed text, ignoring case. On
     * focus loss, the client's representative fills the vendor field only when the vendor is still
     * empty.
     */
    public UnicoEntidadeComponente getTxtCliente()
    {
        if (txtCliente == null)
        {
            txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 327))
            {
                txtCliente.setObrigatorio(true);
                txtCliente.addValidador((componente, valor) -> {
                    if (txtCliente.isPaginado() && (txtCliente.getEntidade() == null || !txtCliente.getEntidade().getCodigo().equalsIgnoreCase(txtCliente.getValorString())))
                    {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }
                });
            }
            txtCliente.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent evento)
                {
                    Entidade cliente = null;
                    cliente = EntidadeRN.getInstance().buscarPorId(getTxtCliente().getValor());
                    if (cliente != null && getComboVendedor().getValor() == null)
                    {
                        getComboVendedor().setValor(cliente.getIdRepresentante());
                    }

                }
            });
        }
        return txtCliente;
    }
    /**
     * Defaults to the cash-sale option and is mandatory. criaDevolucao overwrites it with the
     * imported document's sale type.
     */
    public UnicoComboBox getComboTipoVenda()
    {
        if (comboTipoVenda == null)
        {
            comboTipoVenda = new UnicoEnumComboBox<>(DevolucaoTipoVenda.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoVenda.setValorDefault(DevolucaoTipoVenda.AVISTA);
            comboTipoVenda.setObrigatorio(true);
        }

        return comboTipoVenda;
    }
    /**
     * Always mandatory. The validator repeats the client rule: in paginated mode, a loaded entity
     * must match the typed code, ignoring case.
     */
    public UnicoEntidadeComponente getComboVendedor()
    {
        if (txtVendedor == null)
        {
            txtVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
            txtVendedor.setObrigatorio(true);
            txtVendedor.setDica(XorStringDecoderA.decryptWithFixedKey(""));
            txtVendedor.addValidador((componente, valor) -> {
                if (txtVendedor.isPaginado() && txtVendedor.isObrigatorio() && (txtVendedor.getEntidade() == null || !txtVendedor.getEntidade().getCodigo().equalsIgnoreCase(txtVendedor.getValorString())))
                {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return txtVendedor;

    }
    /**
     * The optional second commissioned person. It is not mandatory and has no validator.
     */
    public UnicoEntidadeComponente getComboVendedor2()
    {
        if (txtVendedor2 == null)
        {
            txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
            txtVendedor2.setDica(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtVendedor2;
    }
    /**
     * The anonymous subclass ties totals to every table refresh, colours rows by kit role, and
     * opens a row for editing on double-click.
     */
    public UnicoTable<DevolucaoItem> getTableItens()
    {
        if (tableItens == null)
        {
            tableItens = new UnicoTable<DevolucaoItem>(getColunas())
            {

                public static final long serialVersionUID = -3733522262340984356L;

                @Override
                public void fireTableDataChanged()
                {
                    // calcularTotais runs before listeners are told about the change, so every
                    // add, edit or removal followed by this call leaves the totals fields and the
                    // prorated discount up to date.
                    calcularTotais();
                    super.fireTableDataChanged();
                }

                @Override
                public TableCellRenderer getCellRenderer(int rowIndex, int vColIndex)
                {
                    // Columns 2 to 5 get a new BigDecimal renderer on each call. Columns 0 and 1
                    // keep the default renderer.
                    if (vColIndex > 1 && vColIndex < 6)
                    {
                        return new BigDecimalCellRenderer();
                    }

                    return super.getCellRenderer(rowIndex, vColIndex);
                }

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex)
                {
                    Component c = super.prepareRenderer(renderer, rowIndex, colIndex);

                    // Colours apply only to unselected rows, so the selection highlight is kept.
                    // Kit parents are grey and bold, components light grey, and other rows white.
                    if (!this.isRowSelected(rowIndex))
                    {
                        DevolucaoItem itemPrevenda = getTableItens().getObjeto(rowIndex);
                        if (itemPrevenda != null)
                        {
                            if (itemPrevenda.getTipoKit() == TipoKit.KIT_PAI.getId())
                            {
                                c.setBackground(Color.GRAY);
                                c.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 12));
                                c.setForeground(Color.BLACK);
                            }
                            else if (itemPrevenda.getTipoKit() == TipoKit.KIT_COMPONENTE.getId())
                            {
                                c.setBackground(Color.LIGHT_GRAY);
                                c.setForeground(Color.BLACK);
                            }
                            else
                            {
                                c.setForeground(Color.BLACK);
                                c.setBackground(Color.WHITE);
                            }
                        }
                    }

                    return c;
                }
            };
            tableItens.getTableHeader().setReorderingAllowed(false);
            tableItens.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent evento)
                {
                    // A double-click on a row does the same as the alter button and loads the row
                    // into the entry form.
                    if (evento.getClickCount() == 2)
                    {
                        updateItemDevolucao();
                    }
                }
            });
        }
        return tableItens;
    }
    /**
     * Discount percent for the line. Its behaviour mode is set to 2, it is skipped when the form
     * is saved, and focus cannot leave it while it is invalid. addItemDevolucao calls its
     * validator explicitly.
     */
    public UnicoNumberField getTxtDesconto()
    {
        if (txtDesconto == null)
        {
            txtDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDesconto.addKeyListener(keyValores);
            txtDesconto.setValidaComponenteAoGravar(false);
            txtDesconto.setComportamentoAtual(2);
            txtDesconto.setPermiteSairCampoQuandoInvalido(false);
        }

        return txtDesconto;
    }

    /**
     * Read-only document number. populaView clears it in mode 0.
     */
    public UnicoNumberField getTxtDocumento()
    {
        if (txtDocumento == null)
        {
            txtDocumento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDocumento.setEnabled(false);
        }

        return txtDocumento;
    }
    /**
     * Serial number, at most 40 characters, disabled until carregaItem loads a serial-numbered
     * product. The validator acts only while the field is enabled and rejects an empty value, a
     * duplicate on another row of the same product, and a number refused by usarNumeroDeSerie.
     * Each rejection sets the field hint to the same message.
     */
    public UnicoTextField getTxtNumeroSerie()
    {
        if (txtNumeroSerie == null)
        {
            txtNumeroSerie = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
            this.txtNumeroSerie.setEnabled(false);
            txtNumeroSerie.setPermiteSairCampoQuandoInvalido(false);
            txtNumeroSerie.setValidaComponenteAoGravar(false);
            txtNumeroSerie.addValidador((componente, valor) -> {
                if (((Component) componente).isEnabled())
                {
                    String numeroSerie = valor;
                    txtNumeroSerie.setDica(XorStringDecoderA.decryptWithFixedKey(""));
                    if (Util.stringNullOrEmpty(numeroSerie))
                    {
                        String dica = XorStringDecoderA.decryptWithFixedKey("");
                        txtNumeroSerie.setDica(dica);
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), dica);
                    }

                    // This check reads itemDevolucao's product id. The field is enabled only after
                    // carregaItem has set itemDevolucao.
                    if (existeNumeroSerie(itemDevolucao.getIdproduto(), numeroSerie, idItem))
                    {
                        String dica = XorStringDecoderA.decryptWithFixedKey("");
                        txtNumeroSerie.setDica(dica);
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), dica);
                    }

                    Produto produto = getTxtProduto().getValor();

                    if (produto != null)
                    {
                        if (!UtilDesktop.usarNumeroDeSerie(TipoMovimento.ENTRADA, produto.getId(), numeroSerie))
                        {
                            String dica = XorStringDecoderA.decryptWithFixedKey("");
                            txtNumeroSerie.setDica(dica);
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), dica);
                        }
                    }
                }
            });

        }
        return txtNumeroSerie;
    }

    public UnicoTextArea getTxtObs()
    {
        if (txtObs == null)
        {
            txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObs.setColumns(20);
            txtObs.setRows(5);
            txtObs.setBorder(null);
        }

        return txtObs;
    }

    /**
     * Unit price for the line. It shares the key listener with the quantity, so every keystroke
     * recomputes the line total.
     */
    public UnicoNumberField getTxtPrecoUnit()
    {
        if (txtPrecoUnit == null)
        {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPrecoUnit.setValidaComponenteAoGravar(false);
            txtPrecoUnit.addKeyListener(this.getKeyValores());

        }
        return txtPrecoUnit;
    }

    /**
     * Branch property 758 switches off the product search. When a product is chosen, an inactive
     * product is rejected unless branch property 91 allows it. Otherwise carregaItem loads it, the
     * prompt's variation text marks the item as already configured, and a positive weight from the
     * prompt replaces the quantity.
     */
    public UnicoPromptTextFieldProduto getTxtProduto()
    {
        if (txtProduto == null)
        {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758))
            {
                txtProduto.desabilitarPesquisaProduto();
            }
            txtProduto.addPromptListener(produto -> {

                if (produto != null)
                {
                    if (produto.isInativo() && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91))
                    {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

                    }
                    else
                    {
                        this.carregaItem(produto);

                        if (this.txtProduto.getVariacoesString() != null && !this.txtProduto.getVariacoesString().trim().isEmpty())
                        {
                            this.itemDevolucao.setVariacoes(this.txtProduto.getVariacoesString());
                            this.itemDevolucao.setVariacaoJaConfigurada(true);
                        }
                        else
                        {
                            this.itemDevolucao.setVariacaoJaConfigurada(false);
                        }
                        if(this.txtProduto.getPeso().compareTo(BigDecimal.ZERO)>0)
                        {
                            this.getTxtQtde().setValor(this.txtProduto.getPeso());
                        }

                    }
                }
            });
        }

        return txtProduto;
    }

    /**
     * Quantity for the line. carregaItem and the unit combo adjust its decimal places, and the
     * shared key listener recomputes the total as it changes.
     */
    public UnicoNumberField getTxtQtde()
    {
        if (txtQtde == null)
        {
            txtQtde = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtQtde.setValidaComponenteAoGravar(false);
            txtQtde.addKeyListener(this.getKeyValores());

        }
        return txtQtde;
    }
    /**
     * Read-only line total, written by calculaPreco, carregaItem for serial products and
     * updateItemDevolucao.
     */
    public UnicoNumberField getTxtTotal()
    {
        if (txtTotal == null)
        {
            txtTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtTotal.setEnabled(false);
        }
        return txtTotal;
    }

    /**
     * Starts disabled and lists sale packagings. Swing sends one deselect and one select event per
     * change, and both run this listener. Each event updates the quantity decimal places; the
     * price is reloaded only for a new entry that already has a product and an item.
     */
    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida()
    {
        if (comboUnidadeMedida == null)
        {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedida.setEnabled(false);
            comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.VENDA);
            comboUnidadeMedida.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent evento)
                {
                    int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
                    DevolucaoView.this.getTxtQtde().setCasasDecimais(casasDecimais);
                    if (DevolucaoView.this.idItem == -1 && getTxtProduto().getValor() != null && itemDevolucao != null)
                    {
                        executaTrocaDeUnidadeMedida();

                    }

                }
            });
        }
        return comboUnidadeMedida;
    }

    /**
     * Looks up the price for the current branch, product, the item's variations and the selected
     * packaging. The price field changes only when a price is found, otherwise it keeps its
     * previous value.
     */
    private void executaTrocaDeUnidadeMedida()
    {

        ProdutoPreco precoProduto = null;

        precoProduto = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), getTxtProduto().getValor().getId(), Long.valueOf(0), VariacaoRN.getInstance().stringToMap(itemDevolucao.getVariacoes()), getComboUnidadeMedida().getValorLong()));

        if (precoProduto != null)
        {
            getTxtPrecoUnit().setValor(precoProduto.getPreco());
        }
    }

    /**
     * Shared key listener. Enter on the discount field with text present saves the item. Every key
     * event recomputes the total; keyReleased is the one that sees the text after the keystroke,
     * because keyPressed and keyTyped arrive before the field's text changes.
     */
    public KeyListener getKeyValores()
    {
        if (keyValores == null)
        {
            keyValores = new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent evento)
                {
                    if (evento.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        if (!Util.stringNullOrEmpty(((JTextField) evento.getSource()).getText()))
                        {
                            if (evento.getSource() == DevolucaoView.this.getTxtDesconto())
                            {
                                try
                                {
                                    addItemDevolucao();
                                }
                                catch (UnicoMensagemUsuarioException ex)
                                {
                                    UnicoTratamentoExcecao.tratarErro(ex);
                                }
                            }

                        }

                        calculaPreco();

                    }
                }
                // Total equals price times quantity minus Util.valorDesconto at two decimals. For
                // example, price 12.50 and quantity 4 give a gross value of 50.00, from which the
                // percent discount is subtracted.
                private void calculaPreco()
                {
                    BigDecimal qtde = getTxtQtde().getValor();
                    BigDecimal preco = getTxtPrecoUnit().getValor();
                    BigDecimal percentDesconto = getTxtDesconto().getValor();
                    BigDecimal valorTotal = preco.multiply(qtde);
                    BigDecimal valorDesconto = Util.valorDesconto(valorTotal, percentDesconto, 2);
                    BigDecimal liquido = valorTotal.subtract(valorDesconto);
                    getTxtTotal().setValor(liquido);
                }

                @Override
                public void keyReleased(KeyEvent evento)
                {

                    calculaPreco();
                }

                @Override
                public void keyTyped(KeyEvent evento)
                {
                    calculaPreco();
                }
            };
        }
        return keyValores;
    }

    /**
     * Insert only clears the entry row. The next save appends a new row because limpaCampos resets
     * idItem to -1.
     */
    private void btnInserirActionPerformed()
    {

        this.limpaCampos();
    }

    private void btnAlterarActionPerformed()
    {
        this.updateItemDevolucao();
    }

    private void btnExcluirActionPerformed()
    {
        this.removeItemPrevenda();
    }

    private void btnGravaItemActionPerformed() throws UnicoMensagemUsuarioException
    {
        this.addItemDevolucao();
    }

    private void btnDescontoItemActionPerformed() throws UnicoMensagemUsuarioException
    {
        this.chamaJanelaDesconto();
    }

    /**
     * Scans the rows after the kit parent and stops at the next kit parent. It collects the rows
     * whose idProdutoKit equals the parent's product id. With rows [kit A, component of A,
     * component of A, plain item, kit B], row 0 gives the two components; the plain item is
     * skipped because its idProdutoKit is null. This relies on components following their parent.
     */
    public List<DevolucaoItem> getDevolucaoItensKit(int selectedRow)
    {
        List<DevolucaoItem> itens = new ArrayList<>();

        DevolucaoItem kit = this.getTableItens().getObjeto(selectedRow);
        List<DevolucaoItem> temp = this.getTableItens().getFonteDados();
        for (int i = selectedRow + 1; i < temp.size(); i++)
        {
            DevolucaoItem devolucaoTemp = temp.get(i);
            if (devolucaoTemp.getTipoKit() != TipoKit.KIT_PAI.getId())
            {
                if ((devolucaoTemp.getIdProdutoKit() != null) && devolucaoTemp.getIdProdutoKit().equals(kit.getIdproduto()))
                {
                    itens.add(devolucaoTemp);
                }
            }
            else
            {
                break;
            }
        }

        return itens;
    }
    /**
     * Turns each component row of the parent at this line into a Kit for the editor. Quantity is
     * rounded to the unit's decimals HALF_EVEN. The discount passed is the value, not the percent,
     * and every Kit points back to the parent's product id.
     */
    public List<Kit> getItensKit(int linha)
    {
        List<Kit> itensKit = new ArrayList<>();

        DevolucaoItem produtoKit = this.getTableItens().getObjeto(linha);
        List<DevolucaoItem> itensTemp = getDevolucaoItensKit(linha);

        for (DevolucaoItem kitItemTemp : itensTemp)
        {

            Kit kit = new Kit();
            kit.setIdproduto(kitItemTemp.getIdproduto());

            Produto produto = ProdutoRN.getInstance().buscarPorId(kitItemTemp.getIdproduto());
            if (produto != null)
            {
                kit.setCodigoProduto(produto.getCodigo());
                kit.setDescricaoProduto(produto.getNome());
                kit.setUnidadeProduto(produto.getUnidadeMedida());
            }
            kit.setPrecoProduto(kitItemTemp.getPreco());
            int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(kitItemTemp.getIdUnidadeMedida());
            kit.setQuantidade(kitItemTemp.getQuantidade().setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN));
            kit.setDescontoProduto(kitItemTemp.getDesconto());
            kit.setTotalProduto(kitItemTemp.getTotal());

            kit.setIdprodutokit(produtoKit.getIdproduto());

            itensKit.add(kit);
        }

        return itensKit;
    }
    /**
     * Writes the edited kit back to the parent row, removes the old component rows, rebuilds new
     * ones from the editor's list and inserts them right after the parent. Building through
     * carregaItem also triggers its lot dialog, commission lookup and focus moves for each
     * component.
     */
    public void atualizaKit(Kit kit, List<Kit> itensKit, int row) throws UnicoMensagemUsuarioException
    {

        DevolucaoItem devolucaoItem = this.getTableItens().getObjeto(row);
        devolucaoItem.setPreco(kit.getPrecoProduto());
        devolucaoItem.setPercentualdesconto(kit.getDescontoProduto());
        devolucaoItem.setQuantidade(kit.getQuantidade());
        devolucaoItem.setTotal(kit.getTotalProduto());
        devolucaoItem.setDesconto(Util.valorDesconto(devolucaoItem.getTotal(), kit.getDescontoProduto(), 2));

        // remove os itens antigos
        this.getTableItens().getFonteDados().removeAll(getDevolucaoItensKit(row));

        // trata os novos itens para adicionar
        List<DevolucaoItem> itensKit2 = new ArrayList<>();
        for (Kit kitItem : itensKit)
        {
            Produto produtoTemp = ProdutoRN.getInstance().buscarPorId(kitItem.getIdproduto());

            itemDevolucao = null;
            this.carregaItem(produtoTemp);

            if (itemDevolucao != null)
            {
                itemDevolucao.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
                itemDevolucao.setIdProdutoKit(kit.getIdproduto());
                itemDevolucao.setIdUnidadeMedida(produtoTemp.getIdUnidadeMedida());
                itemDevolucao.setQuantidade(kitItem.getQuantidade());
                itemDevolucao.setPreco(kitItem.getPrecoProduto());
                itemDevolucao.setDesconto(kitItem.getDescontoProduto());
                // Each component's percent is derived from its own total and the kit-level
                // discount through Util.percentualComArredondamento.
                BigDecimal percentual = Util.percentualComArredondamento(kitItem.getTotalProduto(), kit.getDescontoProduto());
                itemDevolucao.setPercentualdesconto(percentual);
                itemDevolucao.setTotal(kitItem.getTotalProduto());
                itensKit2.add(itemDevolucao);

            }
        }

        List<DevolucaoItem> fonteDados = this.getTableItens().getFonteDados();
        // adiciona os novos itens na lista
        if (row < fonteDados.size() - 1)
        {
            // Removing the old components does not move the parent, since they came after it. With
            // five rows and the parent at index 2, the new components go in at index 3; with the
            // parent at index 4, the last row, they are appended.
            fonteDados.addAll(row + 1, itensKit2);
        }
        else
        {
            fonteDados.addAll(itensKit2);
        }

        this.getTableItens().setFonteDados(fonteDados);
        this.getTableItens().fireTableDataChanged();

        limpaCampos();
    }
    /**
     * Appends the item. For a kit parent, it then appends one component row per kit definition and
     * spreads the difference between the component sum and the parent total with
     * calculaRateioTotalKit. The parent index is taken before the components are added, so it
     * points at the parent.
     */
    public void addRow(DevolucaoItem item) throws UnicoMensagemUsuarioException
    {
        this.getTableItens().getModelo().add(item);

        int row = this.getTableItens().getFonteDados().size() - 1;
        // item pai do kit

        if (item != null)
        {
            if (item.getTipoKit() == TipoKit.KIT_PAI.getId())
            {
                // Adiciona os componentes do kit
                List<Kit> componentes = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdproduto());
                for (Kit kitItem : componentes)
                {
                    Produto produtoTemp = ProdutoRN.getInstance().buscarPorId(kitItem.getIdproduto());

                    itemDevolucao = null;
                    this.carregaItem(produtoTemp);

                    if (itemDevolucao != null)
                    {
                        itemDevolucao.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
                        itemDevolucao.setIdUnidadeMedida(produtoTemp.getIdUnidadeMedida());
                        // quantidade do componente multiplicada pela quantidade do kit
                        itemDevolucao.setQuantidade(kitItem.getQuantidade().multiply(item.getQuantidade()));
                        itemDevolucao.setTotal(itemDevolucao.getPreco().multiply(itemDevolucao.getQuantidade()));
                        itemDevolucao.setIdProdutoKit(item.getIdproduto());
                        this.getTableItens().getModelo().add(itemDevolucao);
                    }
                }

                calculaRateioTotalKit(row);
            }
        }

        this.getTableItens().fireTableDataChanged();
    }
    /**
     * A kit parent is replaced by removing it with its components and adding it again at the end
     * of the table, which also regenerates the components. Other rows are replaced at their index.
     */
    public void updateRow(DevolucaoItem object, int selectedRow) throws UnicoMensagemUsuarioException
    {
        if (object.getTipoKit() == TipoKit.KIT_PAI.getId())
        {

            this.idItem = -1;

            this.removeRow(selectedRow);
            this.addRow(object);

        }
        else
        {
            this.getTableItens().getModelo().set(selectedRow, object);
        }

        this.getTableItens().fireTableDataChanged();
    }
    /**
     * Plain items are removed by index. A kit parent is removed together with the rows
     * getDevolucaoItensKit finds. Rows of any other kit type are left in the list. The table is
     * refreshed afterwards in every case, which recomputes the totals.
     */
    public void removeRow(int selectedPosition)
    {
        List<DevolucaoItem> temp = this.getTableItens().getFonteDados();

        DevolucaoItem itemSelecionado = this.getTableItens().getObjeto(selectedPosition);

        if (itemSelecionado != null)
        {
            if (itemSelecionado.getTipoKit() == TipoKit.SEM_KIT.getId())
            {
                temp.remove(selectedPosition);
            }
            else if (itemSelecionado.getTipoKit() == TipoKit.KIT_PAI.getId())
            {
                List<DevolucaoItem> itens = getDevolucaoItensKit(selectedPosition);

                temp.removeAll(itens);
                temp.remove(itemSelecionado);

            }
        }

        this.getTableItens().setFonteDados(temp);
        this.getTableItens().fireTableDataChanged();

    }
    /**
     * Sums the totals of plain items and kit parents. Component rows are skipped because their
     * value is already counted in the parent.
     */
    public BigDecimal getPrecoTotal()
    {
        List<DevolucaoItem> temp = this.getTableItens().getFonteDados();
        BigDecimal soma = BigDecimal.ZERO;
        for (DevolucaoItem item : temp)
        {
            if (item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId())
            {
                soma = soma.add(item.getTotal());
            }
        }
        return soma;
    }

    /**
     * Sets the named BigDecimal property of every row to zero through BeanUtil and recomputes each
     * row total.
     */
    public void zerarValorItens(String nomePropriedade)
    {
        for (DevolucaoItem item : this.getTableItens().getFonteDados())
        {
            BeanUtil.set(item, nomePropriedade, BigDecimal.ZERO);
            calculaTotalItem(item);
        }
        this.getTableItens().getModelo().fireTableDataChanged();

    }
    /**
     * Gives each row a share of total proportional to its total over totalProdutos: the ratio is
     * kept to 10 decimals HALF_DOWN and the share to 2 decimals. For total 10 and rows of 30 and
     * 70 out of 100, the shares are 3.00 and 7.00. With three equal rows of 1 out of 3, each share
     * is 3.33 and the missing 0.01 goes to the largest row.
     */
    public void ratearValorEntreItens(String nomePropriedade, BigDecimal total)
    {
        // sem valor positivo a ratear, zera a propriedade nos itens
        if (total.compareTo(BigDecimal.ZERO) <= 0)
        {
            zerarValorItens(nomePropriedade);
            return;

        }
        // variaveis para calcular o valor do rateio e identificar o maior item
        // da lista
        DevolucaoItem maiorValor = null;
        BigDecimal totalTemp = BigDecimal.ZERO;
        // rateia o valor entre os registros da lista
        for (DevolucaoItem item : this.getTableItens().getFonteDados())
        {
            BigDecimal valorRateio = total.multiply(item.getTotal().divide(this.totalProdutos, 10, BigDecimal.ROUND_HALF_DOWN)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            BeanUtil.set(item, nomePropriedade, valorRateio);
            calculaTotalItem(item);
            totalTemp = totalTemp.add(valorRateio);
            // guarda o item de maior total
            if (maiorValor == null || item.getTotal().compareTo(maiorValor.getTotal()) > 0)
            {
                // Only a strictly larger total replaces the current largest row, so among equal
                // totals the first row receives the rounding difference.
                maiorValor = item;
            }
        }
        // verifica se teve diferença causada por arredondamento e ajusta no
        // item maior
        if (total.compareTo(totalTemp) != 0)
        {
            BigDecimal diferenca = total.subtract(totalTemp);

            BeanUtil.set(maiorValor, nomePropriedade, ((BigDecimal) BeanUtil.get(maiorValor, nomePropriedade)).add(diferenca));
            calculaTotalItem(maiorValor);

            // If the adjustment leaves the largest row with a negative subtotal discount, the user
            // is warned and the liquid-value field is marked invalid. The prorated values are
            // kept.
            if (maiorValor.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0)
            {
                String msg = XorStringDecoderA.decryptWithFixedKey("");
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), msg);
                this.txtValorLiquido.marcarInvalido(msg);
            }
        }
        this.getTableItens().getModelo().fireTableDataChanged();
    }

    /**
     * Rebuilds the running totals from plain items and kit parents. A percent above zero takes
     * precedence and derives the discount from totalProdutos; otherwise the typed discount value
     * is used. The liquid value is totalProdutos minus the discount plus outras despesas, at 2
     * decimals HALF_DOWN: 200, discount 15 and outras despesas 5 give 190.00. The discount is then
     * prorated over the rows.
     */
    private void calcularTotais()
    {
        totalQuantidade = BigDecimal.ZERO;
        totalProdutos = BigDecimal.ZERO;
        descontoProdutos = BigDecimal.ZERO;
        outrasDespesas = BigDecimal.ZERO;
        for (DevolucaoItem item : this.getTableItens().getFonteDados())
        {
            if (item.getTipoKit() != TipoKit.KIT_COMPONENTE.getId())
            {
                descontoProdutos = descontoProdutos.add(item.getDesconto());
                outrasDespesas = outrasDespesas.add(item.getOutrasDespesas());

                totalQuantidade = totalQuantidade.add(item.getQuantidade());
                totalProdutos = totalProdutos.add(item.getTotal());

            }
        }
        BigDecimal percDesconto = this.txtPercDescontoSubTotal.getValor();
        BigDecimal valorDesconto = BigDecimal.ZERO;

        if (percDesconto.compareTo(BigDecimal.ZERO) > 0)
        {
            valorDesconto = Util.valorDesconto(totalProdutos, percDesconto, 2);
        }
        else
        {
            valorDesconto = this.txtDescontoSubTotal.getValor();
        }

        BigDecimal valorLiquido = totalProdutos.subtract(valorDesconto);
        valorLiquido = valorLiquido.add(outrasDespesas).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        this.txtTotalProdutos.setValor(totalProdutos);
        this.txtDescontoSubTotal.setValor(valorDesconto);
        this.txtValorLiquido.setValor(valorLiquido);
        this.getEditTotalQuantidadeItens().setValor(this.totalQuantidade);
        this.getTxtOutrasDespesas().setValor(this.outrasDespesas);

        ratearValorEntreItens(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescontoSubTotal().getValor());
    }
    /**
     * Spreads the gap between the component sum and the parent total over the components,
     * proportionally. With components of 60 and 40 and a parent total of 90, the gap is 10, so the
     * discounts are 6.00 and 4.00 and the totals become 54 and 36. The rounding remainder goes to
     * the largest component at 3 decimals.
     */
    public void calculaRateioTotalKit(int row)
    {

        DevolucaoItem itemKit = this.getTableItens().getObjeto(row);

        List<DevolucaoItem> itensKit = getDevolucaoItensKit(row);
        BigDecimal desconto_aplicado = BigDecimal.ZERO;
        BigDecimal sub_total_itens_kit = BigDecimal.ZERO;

        for (DevolucaoItem itemTemp : itensKit)
        {
            sub_total_itens_kit = sub_total_itens_kit.add(itemTemp.getTotal());
        }

        desconto_aplicado = sub_total_itens_kit.subtract(itemKit.getTotal());
        BigDecimal desconto_rateado = BigDecimal.ZERO;

        DevolucaoItem itemMaior = null;
        // percorre os itens para aplicar o desconto
        for (DevolucaoItem itemTemp : itensKit)
        {
            // The share ratio keeps 30 decimals HALF_EVEN before it is multiplied by the gap, and
            // only the resulting discount is rounded to 2 decimals.
            BigDecimal desconto = itemTemp.getTotal().divide(sub_total_itens_kit, 30, BigDecimal.ROUND_HALF_EVEN).multiply(desconto_aplicado).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            desconto_rateado = desconto_rateado.add(desconto);
            itemTemp.setDesconto(desconto);
            calculaTotalItem(itemTemp);
            // guarda o item de maior total
            if (itemMaior == null || itemTemp.getTotal().compareTo(itemMaior.getTotal()) > 0)
            {
                itemMaior = itemTemp;
            }

        }
        // pega a diferença entre o desconto calculado e o desconto rateado
        // causada por arredondamento
        BigDecimal diferenca = desconto_aplicado.subtract(desconto_rateado);
        if (itemMaior != null && diferenca.compareTo(BigDecimal.ZERO) != 0)
        {
            itemMaior.setDesconto(itemMaior.getDesconto().add(diferenca).setScale(3, BigDecimal.ROUND_HALF_EVEN));
            calculaTotalItem(itemMaior);
        }

        // With branch property 205, each component's price is reset to total divided by quantity
        // at the product's decimals. If that price rebuilds a total below the real one, the price
        // is rounded up. For 10.00 over 3 units: 3.33 gives 9.99, so 3.34 is used, giving 10.02
        // and a stored difference of 0.02.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205))
        {
            BigDecimal preco;
            for (DevolucaoItem itemTemp : itensKit)
            {
                BigDecimal precoMedio = itemTemp.getTotal().divide(itemTemp.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(itemTemp.getIdproduto()), BigDecimal.ROUND_HALF_EVEN);
                preco = precoMedio;
                BigDecimal novoTotal = preco.multiply(itemTemp.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal desconto = novoTotal.subtract(itemTemp.getTotal());
                if (desconto.compareTo(BigDecimal.ZERO) < 0)
                {
                    preco = itemTemp.getTotal().divide(itemTemp.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(itemTemp.getIdproduto()), BigDecimal.ROUND_UP);
                    novoTotal = preco.multiply(itemTemp.getQuantidade()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    desconto = novoTotal.subtract(itemTemp.getTotal());
                }

                itemTemp.setDesconto(desconto);
                itemTemp.setPreco(preco);
            }
        }

    }

    /**
     * Computes price times quantity minus the discount value and rounds HALF_EVEN to 2 places. A
     * quantity of 3 at 2.345 with no discount gives 7.035, stored as 7.04.
     */
    private void calculaTotalItem(DevolucaoItem item)
    {
        BigDecimal total = item.getPreco().multiply(item.getQuantidade());
        total = total.subtract(item.getDesconto());
        item.setTotal(total.setScale(2, BigDecimal.ROUND_HALF_EVEN));
    }
    /**
     * Compares serial numbers ignoring case, and only among rows of the same product. The row at
     * indexAtual is skipped, so -1 checks every row. An empty or null number always returns false.
     */
    public boolean existeNumeroSerie(Long idproduto, String numeroSerie, int indexAtual)
    {
        if (!Util.stringNullOrEmpty(numeroSerie))
        {
            List<DevolucaoItem> itens = this.getTableItens().getFonteDados();

            for (int i = 0; i < itens.size(); i++)
            {
                DevolucaoItem item = itens.get(i);
                if (item.getIdproduto().equals(idproduto))
                {
                    if ((numeroSerie.equalsIgnoreCase(item.getNumeroSerie())) && (indexAtual != i))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    /**
     * Writes the four totals fields directly. Setting a value does not go through the focus
     * listeners, so no recalculation follows.
     */
    final void showTotais(BigDecimal percDesconto, BigDecimal desconto, BigDecimal outras, BigDecimal valorlLiquido)
    {
        this.getTxtOutrasDespesas().setValor(outras);
        this.getTxtPercDescontoSubTotal().setValor(percDesconto);
        this.getTxtDescontoSubTotal().setValor(desconto);
        this.getTxtValorLiquido().setValor(valorlLiquido);

    }
    /**
     * Read-only total quantity, written by calcularTotais from plain items and kit parents.
     */
    public UnicoNumberField getEditTotalQuantidadeItens()
    {
        if (editTotalQuantidadeItens == null)
        {
            editTotalQuantidadeItens = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editTotalQuantidadeItens.setEnabled(false);
        }
        return editTotalQuantidadeItens;
    }
    /**
     * Opens the balance window for the selected row with the origin id and type of the imported
     * document. Without an import it first takes a getObjeto snapshot, the same as the import
     * button. Without a selection nothing happens.
     */
    public UnicoButton getBtnSaldo()
    {
        if (btnSaldo == null)
        {
            btnSaldo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRADEPRODUTO);
            btnSaldo.addActionListener(l -> {
                try
                {
                    if (this.getTableItens().getSelectedRow() > -1)
                    {
                        DevolucaoItem item = (DevolucaoItem) this.getTableItens().getObjetoSelecionado();

                        Long idOrigem = null;
                        int origem = 0;
                        if (devolucaoImportada == null)
                        {
                            Devolucao devolucao = getObjeto();
                            devolucaoImportada = devolucao;
                        }

                        idOrigem = devolucaoImportada.getIdOrigem();
                        origem = devolucaoImportada.getOrigem();

                        if (item != null)
                        {
                            new JanelaSaldoItemDevolucao(item, idOrigem, origem).setVisible(true);
                        }
                    }

                }
                catch (UnicoMensagemUsuarioException ex)
                {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }

            });
        }
        return btnSaldo;
    }
    /**
     * The list is replaced by the return models from getModelosDevolucao, with cupom fiscal as
     * default. The combo is disabled during an import. Only SELECTED events call configuraCampos,
     * so setting the item that is already selected leaves the origin fields alone.
     */
    public UnicoEnumComboBox<ModeloNotaFiscal> getComboModelo()
    {
        if (comboModelo == null)
        {
            comboModelo = new UnicoEnumComboBox<>(ModeloNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
            this.comboModelo.removeAllItems();

            for (ModeloNotaFiscal modelo : ModeloNotaFiscal.getModelosDevolucao(true, Contexto.getInstance().getSessao()))
            {
                this.comboModelo.addItem(modelo);
            }

            comboModelo.setValorDefault(ModeloNotaFiscal.CUPOM_FISCAL);
            comboModelo.setObrigatorio(true);
            comboModelo.setEnabled(!isImportando);
            comboModelo.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    configuraCampos();
                }

            });
        }
        return comboModelo;
    }

    /**
     * Hidden until configuraCampos shows it for the electronic models. Its validator requires 44
     * digits and a matching check digit.
     */
    public UnicoTextField getTxtChaveAcessoReferenciada()
    {
        if (txtChaveAcessoReferenciada == null)
        {
            txtChaveAcessoReferenciada = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtChaveAcessoReferenciada.addValidador(getValidadorChaveNfeEntrada());
            txtChaveAcessoReferenciada.setEnabled(!isImportando);
            txtChaveAcessoReferenciada.setVisible(false);
        }
        return txtChaveAcessoReferenciada;
    }
    public UnicoTextField getTxtNumeroNF()
    {
        if (txtNumeroNF == null)
        {
            txtNumeroNF = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNumeroNF.setEnabled(!isImportando);
            txtNumeroNF.setVisible(false);
        }
        return txtNumeroNF;
    }
    public UnicoTextField getTxtSerie()
    {
        if (txtSerie == null)
        {
            txtSerie = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtSerie.setEnabled(!isImportando);
            txtSerie.setVisible(false);
        }
        return txtSerie;
    }
    /**
     * COO, PDV and ECF series start mandatory with behaviour mode 1 where set, and are disabled
     * during an import. configuraCampos resets their visibility and mandatory flag whenever the
     * model changes.
     */
    public UnicoNumberField getTxtCOO()
    {
        if (txtCOO == null)
        {
            txtCOO = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtCOO.setEnabled(!isImportando);
            txtCOO.setObrigatorio(true);
            txtCOO.setComportamentoAtual(1);
        }
        return txtCOO;
    }

    public UnicoNumberField getTxtPDV()
    {
        if (txtPDV == null)
        {
            txtPDV = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtPDV.setEnabled(!isImportando);
            txtPDV.setObrigatorio(true);
            txtPDV.setComportamentoAtual(1);

        }
        return txtPDV;
    }
    public UnicoTextField getTxtECFSerie()
    {
        if (txtECFSerie == null)
        {
            txtECFSerie = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtECFSerie.setObrigatorio(true);
            txtECFSerie.setEnabled(!isImportando);
        }

        return txtECFSerie;
    }
    /**
     * Sale date, mandatory and disabled during an import. configuraCampos shows it for every model
     * except the electronic ones.
     */
    public UnicoDateField getEditDataVenda()
    {
        if (editDataVenda == null)
        {
            editDataVenda = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataVenda.setEnabled(!isImportando);
            editDataVenda.setObrigatorio(true);
        }
        return editDataVenda;
    }

    /**
     * Fills the form from the document chosen in the import window and keeps it as
     * devolucaoImportada. Items are appended to the table without clearing existing rows, then
     * totals, subtotal discount, observation, balance button and origin fields are set, and the
     * subtotal discount is prorated again at the end.
     */
    public void criaDevolucao(Devolucao objetoDev)
    {
        devolucaoImportada = objetoDev;
        getTxtCliente().setValor(objetoDev.getIdcliente());
        getComboVendedor().setValor(objetoDev.getIdrepresentante());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO))
        {
            getComboVendedor2().setValor(objetoDev.getIdrepresentante2());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
        {
            getComboLocalEstoque().setValor(objetoDev.getIdLocalEstoque());
        }
        getComboTipoVenda().setValor(objetoDev.getTipoVenda());
        for (DevolucaoItem itemDevolucao : objetoDev.getItens())
        {
            if (!Util.stringNullOrEmpty(itemDevolucao.getVariacoes()))
            {
                itemDevolucao.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(itemDevolucao.getIdproduto(), itemDevolucao.getVariacoes()));
            }

            getTableItens().getModelo().add(itemDevolucao);
        }
        getTableItens().fireTableDataChanged();

        // The percent is derived against the liquid value as it stands before the next line
        // changes it, and the liquid value then becomes the products total minus the imported
        // discount.
        if (objetoDev.getDescontoSubTotal() != null && objetoDev.getDescontoSubTotal().compareTo(BigDecimal.ZERO) > 0)
        {
            getTxtDescontoSubTotal().setValor(objetoDev.getDescontoSubTotal());
            getTxtPercDescontoSubTotal().setValor(Util.percentual(objetoDev.getDescontoSubTotal(), getTxtValorLiquido().getValor()));
            getTxtValorLiquido().setValor(getTxtTotalProdutos().getValor().subtract(objetoDev.getDescontoSubTotal()));
        }
        // An empty observation takes the imported one. When the current text contains the marker
        // string, the marker plus the second segment of the imported observation, split on that
        // same marker, is appended.
        if (Util.stringNullOrEmpty(getTxtObs().getText()))
        {
            getTxtObs().setValor(objetoDev.getObservacao());
        }
        else
        {
            String obs = getTxtObs().getText();
            if (obs.contains(XorStringDecoderA.decryptWithFixedKey("")))
            {
                obs = obs.concat((XorStringDecoderA.decryptWithFixedKey("") + objetoDev.getObservacao().split(XorStringDecoderA.decryptWithFixedKey(""))[1]));
            }
            getTxtObs().setValor(obs);
        }
        this.getBtnSaldo().setVisible(true);

        // populando os campos origem
        if (objetoDev.getOrigem() == 2)
        {

            // For origin type 2, the fields are filled only when the NotaFiscal with the origin id
            // is found. Selecting the model first matters: its listener clears the origin fields
            // through configuraCampos, so filling them afterwards keeps the values.
            NotaFiscal notaFiscalTemp = NotaFiscalRN.getInstance().buscarPorId(objetoDev.getIdOrigem());

            if (notaFiscalTemp != null)
            {
                getComboModelo().setSelectedItem(objetoDev.getModelo());

                if (objetoDev.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
                {
                    getTxtChaveAcessoReferenciada().setValor(objetoDev.getChaveNfeReferenciada());
                }
                else
                {
                    getTxtNumeroNF().setValor(objetoDev.getNumeroNotaFiscal());
                    getTxtSerie().setValor(objetoDev.getSerieNotaFiscal());
                    getEditDataVenda().setLocalDate(objetoDev.getDataVenda());
                }

            }

        }
        else
        {
            // For every other origin type, the model is selected first for the same reason. Type 1
            // fills COO, PDV, ECF series and date; types 35 and 42 fill the access key.
            getComboModelo().setSelectedItem(objetoDev.getModelo());

            if (objetoDev.getOrigem() == 1)
            {
                getTxtCOO().setValor(objetoDev.getCooImportado());
                getTxtPDV().setValor(objetoDev.getPdvImportado());
                getTxtECFSerie().setValor(objetoDev.getEcfSerieImportado());
                getEditDataVenda().setValor(objetoDev.getDataVenda());
            }
            else if (objetoDev.getOrigem() == 35 || objetoDev.getOrigem() == 42)
            {
                getTxtChaveAcessoReferenciada().setValor(objetoDev.getChaveNfeReferenciada());
            }

        }
        ratearValorEntreItens(XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal().getValor());

    }

    /**
     * The change is deferred with invokeLater and only applies when the transaction mode is 0 or 1
     * at the moment it runs. The balance button follows its own flag, independent of the other
     * fields.
     */
    public void habilitaCampos(boolean habilita, boolean habilitaSaldo)
    {
        SwingUtilities.invokeLater(() -> {

            if (getTransacao().getModo() == 0 || getTransacao().getModo() == 1)
            {

                getComboVendedor().setEnabled(habilita);
                getComboTipoVenda().setEnabled(habilita);
                getTxtPrecoUnit().setEnabled(habilita);
                getTxtDesconto().setEnabled(habilita);

                getTxtDescontoSubTotal().setEnabled(habilita);
                getTxtPercDescontoSubTotal().setEnabled(habilita);
                getTxtValorLiquido().setEnabled(habilita);

                getBtnDescontoItem().setEnabled(habilita);
                getBtnSaldo().setEnabled(habilitaSaldo);
            }
        });

    }

    private boolean isHabilitaCamposImportacao()
    {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 380);
    }

    private boolean isFinanceiroControlaSaldoDevolucao()
    {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
    }

    /**
     * Always hides and clears every origin field first, then shows and requires one group
     * according to the model: the access key for the electronic models, number, series and date
     * for model 01 and MEI, and COO, PDV, ECF series and date otherwise. It finishes by repacking
     * the form for the new layout.
     */
    private void configuraCampos()
    {
        setCamposInvisiveisOrigem();
        ModeloNotaFiscal modeloSelecionado = (ModeloNotaFiscal) getComboModelo().getSelectedItem();
        if (modeloSelecionado == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA || modeloSelecionado == ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA || modeloSelecionado == ModeloNotaFiscal.CUPOM_FISCAL_SAT)
        {
            getTxtChaveAcessoReferenciada().setVisible(true);
            getTxtChaveAcessoReferenciada().setObrigatorio(true);
        }
        else if (modeloSelecionado == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01 || modeloSelecionado == ModeloNotaFiscal.MEI)
        {
            getTxtNumeroNF().setVisible(true);
            getTxtSerie().setVisible(true);
            getEditDataVenda().setVisible(true);
            getTxtNumeroNF().setObrigatorio(true);
            getTxtSerie().setObrigatorio(true);
            getEditDataVenda().setObrigatorio(true);
        }
        else
        {
            getTxtCOO().setVisible(true);
            getTxtPDV().setVisible(true);
            getTxtECFSerie().setVisible(true);
            getEditDataVenda().setVisible(true);
            getTxtCOO().setObrigatorio(true);
            getTxtPDV().setObrigatorio(true);
            getTxtECFSerie().setObrigatorio(true);
            getEditDataVenda().setObrigatorio(true);

        }
        formOrigem.repack();
    }
    /**
     * Besides hiding the fields and removing the mandatory flag, this also clears their values.
     * Changing the model therefore discards anything typed in the origin tab.
     */
    private void setCamposInvisiveisOrigem()
    {
        getTxtChaveAcessoReferenciada().setVisible(false);
        getTxtCOO().setVisible(false);
        getTxtECFSerie().setVisible(false);
        getTxtPDV().setVisible(false);
        getTxtNumeroNF().setVisible(false);
        getTxtSerie().setVisible(false);
        getEditDataVenda().setVisible(false);
        getTxtChaveAcessoReferenciada().setObrigatorio(false);
        getTxtCOO().setObrigatorio(false);
        getTxtPDV().setObrigatorio(false);
        getTxtNumeroNF().setObrigatorio(false);
        getTxtSerie().setObrigatorio(false);
        getEditDataVenda().setObrigatorio(false);
        getTxtECFSerie().setObrigatorio(false);
        getEditDataVenda().setValor(null);
        getTxtChaveAcessoReferenciada().setValor(null);
        getTxtCOO().setValor(null);
        getTxtPDV().setValor(null);
        getTxtNumeroNF().setValor(null);
        getTxtSerie().setValor(null);
        getTxtECFSerie().setValor(null);

    }

    /**
     * Disables the model combo and every origin field. Visibility is not touched, so the fields
     * configuraCampos showed remain visible but read-only.
     */
    private void desabilitaCamposOrigem()
    {
        getComboModelo().setEnabled(false);
        getTxtChaveAcessoReferenciada().setEnabled(false);
        getTxtCOO().setEnabled(false);
        getTxtPDV().setEnabled(false);
        getTxtNumeroNF().setEnabled(false);
        getTxtSerie().setEnabled(false);
        getEditDataVenda().setEnabled(false);
        getTxtECFSerie().setEnabled(false);
    }

    private UnicoValidadorListener getValidadorChaveNfeEntrada()
    {
        UnicoValidadorListener validadorChave = new UnicoValidadorListener()
        {
            @Override
            public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException
            {
                if (!Util.stringNullOrEmpty(valor))
                {
                    // The length check counts digits only. The check digit, however, is computed
                    // from the raw text minus its last character, and the value has to end with
                    // that digit.
                    String chave = Util.apenasNumeros(valor);
                    if (chave.length() != 44)
                    {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }

                    // calcula o dígito verificador sobre a chave sem o último caractere
                    String dv = valor.substring(0, valor.length() - 1);
                    dv = Util.digitoVerificador(dv, 1);
                    // a chave deve terminar com o dígito verificador calculado
                    if (!valor.endsWith(dv))
                    {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }

            }
        };

        return validadorChave;
    }

    /**
     * Deferred with invokeLater so it sees the model selected after the view is populated. The
     * electronic models fill the key, model 01 fills number, series and date, and every other
     * model fills COO, PDV and ECF series.
     */
    private void populaCamposOrigem(Devolucao objeto)
    {

        SwingUtilities.invokeLater(() -> {
            if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA || getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA || getComboModelo().getSelectedItem() == ModeloNotaFiscal.CUPOM_FISCAL_SAT)
            {
                getTxtChaveAcessoReferenciada().setValor(objeto.getChaveNfeReferenciada());
            }
            else if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01)
            {
                getTxtNumeroNF().setValor(objeto.getNumeroNotaFiscal());
                getTxtSerie().setValor(objeto.getSerieNotaFiscal());
                getEditDataVenda().setLocalDate(objeto.getDataVenda());
            }
            else
            {
                getTxtCOO().setValor(objeto.getCooImportado());
                getTxtPDV().setValor(objeto.getPdvImportado());
                getTxtECFSerie().setValor(objeto.getEcfSerieImportado());

            }

        });

    }
    /**
     * Created with no initial value. chamaJanelaLote reads its id even when the stock location
     * feature keeps the combo off the form.
     */
    public UnicoLocalEstoqueComboBox getComboLocalEstoque()
    {
        if (comboLocalEstoque == null)
        {
            comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
        }
        return comboLocalEstoque;
    }

    private boolean isPerfilUsuarioPermiteDescontoItem()
    {
        boolean permitido = true;

        Usuario user = Contexto.getInstance().getUsuario();

        if (user != null)
        {
            // With no logged user the discount field is allowed. Otherwise permission 104 decides
            // whether getFormPanelItens places the field on the entry row.
            permitido = PermissaoAcaoRN.getInstance().possuiPermissao(user, 104, XorStringDecoderA.decryptWithFixedKey(""));
        }

        return permitido;
    }

}
