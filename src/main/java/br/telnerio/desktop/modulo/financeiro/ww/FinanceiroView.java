package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.SimNao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroImagemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoletoHistorico;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoPagamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelCentroCustoRateio;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to a FinanceiroDado. Because the getters create components on first use, a
 * getter may be called before or after initComponents and still return the component that sits in
 * the layout.
 */
public class FinanceiroView extends UnicoFormPanel<FinanceiroDado> {
    private UnicoFormPanel<?> formPanelGeral;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoAutoCompletionComboBox comboBanco;
    private UnicoPlanoContasComponente comboPlanoContas;
    /**
     * Last plan-of-accounts id recorded by the overridden setValor or by the focus listener in
     * getComboPlanoContas. On focus loss it is compared with the combo's value to decide whether
     * the cost-center panel must be rebuilt.
     */
    private Long idPlanoContasAtual;
    private UnicoEntidadeComponente comboEntidade;
    private UnicoEntidadeComponente comboPortador;
    private UnicoAutoCompletionComboBox comboTipoDocumento;
    private UnicoAutoCompletionComboBox comboTipoCobranca;
    private UnicoDateField txtEntrada;
    private UnicoDateField txtEmissao;
    private UnicoDateField txtVencimento;
    private UnicoDateField txtDataReferencia;
    private UnicoTextField txtAgencia;
    private UnicoTextField txtConta;
    /**
     * Package-visible, unlike most fields, so other classes in this package can reach the
     * document-number field directly.
     */
    UnicoTextField txtDocto;
    private UnicoTextField txtEmitente;
    private UnicoTextArea txtObservacao;
    private UnicoTextField txtCpfCnpjEmitente;
    private UnicoMaskField txtCodigoBarras;
    /**
     * Mask currently applied to the barcode field. The barcode key listener reads it so it only
     * swaps masks when the first digit moves the value into the other category, instead of
     * re-masking on every keystroke.
     */
    private TipoMascara tipoMascaraCodigoBarras = TipoMascara.CODIGO_BARRAS_TITULO;
    private UnicoNumberField txtValor;
    private UnicoForm formCheque;
    private UnicoForm formDadosCartao;
    private UnicoAutoCompletionComboBox comboAdm;
    private UnicoAutoCompletionComboBox comboBandeira;
    private UnicoCheckBox chkRepeticao;
    private UnicoButton btnDetalhesRecorrentes;
    private UnicoNumberField txtNumeroRepeticoes;
    private UnicoTablePanel<FinanceiroLancamentoRN> tableBaixas;
    private PainelCentroCustoRateio componenteCentroCusto;
    /**
     * PAGAR or RECEBER, fixed before initComponents runs. It chooses the entity type, the
     * plan-of-accounts movement filter, the combo loaders, the extra-field table and which tabs
     * and fields are built.
     */
    protected TipoFinanceiro tipoFinanceiro;
    private UnicoPromptTextFieldEntidade txtDependente;
    private UnicoPromptTextFieldEntidade comboVendedor;
    private UnicoNumberField editPercentualComissaoQuitacao;
    private UnicoNumberField editValorComissaoQuitacao;
    /**
     * One listener instance is attached to the amount field and to both commission pairs, so the
     * handler tells the fields apart by the event source.
     */
    private KeyListener keyListenerComissao;
    private UnicoPromptTextFieldEntidade comboVendedor2;
    private UnicoNumberField editPercentualComissaoQuitacao2;
    private UnicoNumberField editValorComissaoQuitacao2;
    private UnicoForm formComissao;
    /**
     * Extra argument passed to both document-type combo loaders. Changing it through the setter
     * only affects the next time the combo loads its data.
     */
    private Long idTipoDocumentoFinanceiroDocumento;
    private UnicoCadastroLista<FinanceiroImagem> cadastroArquivos;
    private UnicoEnumComboBox<SimNao> gravarArquivoTodosDocumentos;
    private UnicoTextField txtDescricaoArquivo;
    private UnicoTextField txtCaminhoArquivo;
    private UnicoButton btnBuscarArquivo;
    private UnicoButton btnAbrirArquivo;
    private UnicoForm formEsquerdo;
    private ChangeListener listenerTabFoco;
    private UnicoFormPanel<?> formCobranca;
    /**
     * Filled in populaView only when a receivable is edited in mode 1 or 4 and its boleto account
     * has online integration. The tab listener starts a boleto query only while this is non-null.
     */
    ContaCorrente contaCorrenteAPI;
    /**
     * Stays null until filled from outside this class. The tab listener starts a boleto query only
     * while it is null, so once it is set, selecting the tab again starts no new query.
     */
    BancoOnlineRetornoBoleto boletoBanco;
    private UnicoTextField editNossoNumero;
    private UnicoTextArea editQrCode;
    private UnicoDateField editDataLimitePagamento;
    private UnicoEnumComboBox<StatusDocumentoFinanceiro> comboStatus;
    private UnicoTable<BancoOnlineRetornoBoletoHistorico> tableHistorico;
    private UnicoForm formPagamento;
    /**
     * Used like boletoBanco: while it is null, selecting the payment tab starts a payment query.
     */
    BancoOnlineRetornoPagamento pagamentoBanco;
    private UnicoTextField editStatusPagamento;
    private UnicoTextField editIdentificacaoPagamento;
    private UnicoTextField editNumeroAutenticacaoPagamento;
    private UnicoTextArea editObservacaoPagamento;

    /**
     * tipoFinanceiro must be assigned before initComponents, because many getters called while the
     * layout is built branch on it.
     */
    public FinanceiroView(TipoFinanceiro tipoFinanceiro) {
        super();
        this.tipoFinanceiro = tipoFinanceiro;
        this.initComponents();
    }
    
    /**
     * The order of the add and addNovaTab calls fixes the order of tabs and sections. After the
     * first section holds the left, right, cheque and card forms, optional tabs follow: banking,
     * only with BANCO_ONLINE; commission, only for receivables with the COMISSAO module. The
     * additional-information and file tabs come last and are always added. Finally, the tabbed
     * form and the settlements table go into this panel, and the document-type combo is set as the
     * default component.
     */
    private void initComponents() {
        formPanelGeral = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelEsquerdo(), false);
        formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelDireito(), true);
        formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelCheque(), true);
        formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormDadosCartao(), true);
        // The tab change listener is registered only with this feature. Receivables get the charge
        // form and payables get the payment form, so only one of the two banking tabs exists per
        // instance.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
            formPanelGeral.getTabbedPane().addChangeListener(getListenerTabFoco());
            if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER)) {
                formPanelGeral.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCobranca(), true);
            } else {
                formPanelGeral.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPagamento(), true);
            }
        }
        if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
            formPanelGeral.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            formComissao = new UnicoForm();
            // Each commissioned person takes a row: the entity field, its description display,
            // then percentage and value. The second pair is added only when SEGUNDO_COMISSIONADO
            // is active, but the commission key listener still creates those fields through their
            // getters.
            formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboVendedor(), 15, true, false);
            formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboVendedor().getTextDisplay(), 50, false, true);
            formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPercentualComissaoQuitacao(), 15, false);
            formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditValorComissaoQuitacao(), 15, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
                formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboVendedor2(), 15, true, false);
                formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboVendedor2().getTextDisplay(), 50, false, true);
                formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPercentualComissaoQuitacao2(), 15, false);
                formComissao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditValorComissaoQuitacao2(), 15, true);
            }
            formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), formComissao, true);
        }
        formPanelGeral.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormInfoAdicionais(), true);
        formPanelGeral.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
        formPanelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelArquivos(),true);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), formPanelGeral, true);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), getTableBaixas(), true);
        // The document-type combo is the default component; its focus listener is what
        // re-evaluates the cheque and card panels after the user changes it.
        this.setComponentDefault(this.getComboTipoDocumento());
    }

    /**
     * Built once. The charge form combines a read-only block (our number, status, payment
     * deadline, QR code) with the history table. Every field in it is created disabled or
     * non-editable, so this tab only displays values.
     */
    public UnicoFormPanel<?> getFormCobranca() {
        if (formCobranca == null) {
            formCobranca = new UnicoFormPanel<>();
            UnicoForm formDadosCobranca = new UnicoForm();
            formDadosCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditNossoNumero(), 30, false,false);
            formDadosCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboStatus(), 30, false, true);
            formDadosCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditDataLimitePagamento(), 15, false, true);
            formDadosCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditQrCode(), 120, 3, false, true);
            UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
            panelTable.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            panelTable.setTable(getTableHistorico(), 22, 30);
            formCobranca.add(XorStringDecoderA.decryptWithFixedKey(""), formDadosCobranca, true);
            formCobranca.add(XorStringDecoderA.decryptWithFixedKey(""),panelTable, true);
        }
        return formCobranca;
    }

	/**
	 * Disabled on creation; the user cannot edit our number, the value is only displayed.
	 */
	public UnicoTextField getEditNossoNumero() {
    	if (editNossoNumero == null) {
    		editNossoNumero = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
    		editNossoNumero.setEnabled(false);
    	}
		return editNossoNumero;
	}
    
	/**
	 * Uses setEditable(false), not setEnabled(false), so the text stays selectable and can be
	 * copied while remaining read-only.
	 */
	public UnicoTextArea getEditQrCode() {
		if (editQrCode == null) {
			editQrCode = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""), 5, 500);
			editQrCode.setEditable(false);
		}
		return editQrCode;
	}
	
    /**
     * Disabled on creation, like the other charge fields; it is display only.
     */
    public UnicoDateField getEditDataLimitePagamento() {
        if (editDataLimitePagamento == null) {
            editDataLimitePagamento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataLimitePagamento.setEnabled(false);
        }
		return editDataLimitePagamento;
	}

	/**
	 * The status combo lists StatusDocumentoFinanceiro values but is disabled, so it only shows
	 * the current status.
	 */
	public UnicoEnumComboBox<StatusDocumentoFinanceiro> getComboStatus() {
    	if (comboStatus == null) {
    		comboStatus = new UnicoEnumComboBox<>(StatusDocumentoFinanceiro.class, XorStringDecoderA.decryptWithFixedKey(""));
    		comboStatus.setEnabled(false);
    	}
		return comboStatus;
	}

    /**
     * Auto-resize is turned off so the columns keep the widths from getcolunasHistorico (120 and
     * 700), which exceed the 800-pixel preferred viewport together, instead of being squeezed to
     * fit.
     */
    public UnicoTable<BancoOnlineRetornoBoletoHistorico> getTableHistorico() {
        if (tableHistorico == null) {
            tableHistorico = new UnicoTable<>(getcolunasHistorico());
            tableHistorico.setPreferredScrollableViewportSize(new Dimension(800, 100));
            tableHistorico.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableHistorico;
    }

    /**
     * Two columns: a date column rendered by LocalDateCellRenderer, 120 wide, then a 700-wide text
     * column.
     */
    private List<UnicoTableModelTwoColuna> getcolunasHistorico() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120,new LocalDateCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 700));
        return colunas;
    }
    
    /**
     * Built once. It holds four disabled fields for the payment returned on the payable side; none
     * of them can be edited here.
     */
    public UnicoForm getFormPagamento() {
        if (formPagamento == null) {
            formPagamento = new UnicoForm();
            formPagamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditStatusPagamento(), 50, false, true);
            formPagamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditIdentificacaoPagamento(), 50, false, true);
            formPagamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditNumeroAutenticacaoPagamento(), 50, false, true);
            formPagamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditObservacaoPagamento(), 120, 3, false, true);
        }
        return formPagamento;
    }

    /**
     * Disabled on creation; the payment status is only displayed.
     */
    public UnicoTextField getEditStatusPagamento() {
    	if (editStatusPagamento == null) {
    		editStatusPagamento = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
    		editStatusPagamento.setEnabled(false);
    	}
		return editStatusPagamento;
	}

    /**
     * Disabled on creation; the payment identification is only displayed.
     */
    public UnicoTextField getEditIdentificacaoPagamento() {
    	if (editIdentificacaoPagamento == null) {
    		editIdentificacaoPagamento = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
    		editIdentificacaoPagamento.setEnabled(false);
    	}
		return editIdentificacaoPagamento;
	}

    /**
     * Disabled on creation; the authentication number is only displayed.
     */
    public UnicoTextField getEditNumeroAutenticacaoPagamento() {
    	if (editNumeroAutenticacaoPagamento == null) {
    		editNumeroAutenticacaoPagamento = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
    		editNumeroAutenticacaoPagamento.setEnabled(false);
    	}
		return editNumeroAutenticacaoPagamento;
	}

	/**
	 * Unlike the QR code area, this one is disabled rather than only non-editable.
	 */
	public UnicoTextArea getEditObservacaoPagamento() {
		if (editObservacaoPagamento == null) {
			editObservacaoPagamento = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""), 5, 500);
			editObservacaoPagamento.setEnabled(false);
		}
		return editObservacaoPagamento;
	}

	/**
	 * Creates one UnicoExtraComponente for each extra field given by
	 * QuantidadeCampoExtra.CONTAS_RECEBER_PAGAR, numbered from 1. The form key for each index
	 * depends on whether i falls in the first half (i <= qtdCampos / 2, integer division). Indexes
	 * that share a key share one form. For example, with 5 fields the test is true for 1 and 2 and
	 * false for 3 to 5. The LinkedHashMap keeps the forms in the order they were first created,
	 * and the outer form adds them in that order.
	 */
	private UnicoForm getFormInfoAdicionais() {
        final Map<String, UnicoForm> formsPorGrupo = new LinkedHashMap<>(2);
        int qtdCampos = QuantidadeCampoExtra.CONTAS_RECEBER_PAGAR.getQuantidade();
        for (int i = 1; i <= qtdCampos; i++) {
            String chaveForm = XorStringDecoderA.decryptWithFixedKey("") + (i <= qtdCampos / 2 ? "" : "");
            UnicoForm form = formsPorGrupo.get(chaveForm);
            if (form == null) {
                form = new UnicoForm();
                // Zero margins, so the nested group forms line up inside the outer form without
                // extra padding.
                form.setMargem(0,0,0,0);
                formsPorGrupo.put(chaveForm, form);
            }
            // The component id and its field name both carry the index i, and the table name
            // depends on tipoFinanceiro, so payables and receivables bind to separate extra-field
            // tables.
            UnicoExtraComponente componente = new UnicoExtraComponente(XorStringDecoderA.decryptWithFixedKey("") + i, this.getNomeTabelaExtra(), XorStringDecoderA.decryptWithFixedKey("") + i);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + (i), componente, true);
        }
        UnicoForm formInfo = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        for(Map.Entry<String, UnicoForm> entry : formsPorGrupo.entrySet()) {
        	formInfo.addFormComponente(entry.getKey(), entry.getValue(), false);
        }
        return formInfo;
    }

    /**
     * Builds the extra-field table name from a fixed prefix and the lower-cased description of
     * tipoFinanceiro.
     */
    private String getNomeTabelaExtra() {
        return XorStringDecoderA.decryptWithFixedKey("") + this.tipoFinanceiro.getDescricao().toLowerCase();
    }

    /**
     * Prepares fields before and after super.populaView binds obj. Steps before binding set entity
     * modes, filters, tab visibility and file bytes. Steps after binding override enablement from
     * the mode and from branch properties. Several steps are queued with invokeLater, so they run
     * after this method has returned.
     */
    @Override
    public void populaView(FinanceiroDado obj) throws UnicoMensagemUsuarioException {
        // Entity fields get the transaction mode before they receive a value. The representative
        // is filled only when the mode is not 0 and the document has a non-zero representative id.
        this.getComboVendedor().configurarComportamentoInativo(this.getTransacao().getModo());
        if (this.getTransacao().getModo() != 0 && !Util.longNullOuZero(obj.getIdRepresentante())) {
            this.getComboVendedor().setIdEntidade(obj.getIdRepresentante());
        }
        this.getTxtEntidade().configurarComportamentoInativo(this.getTransacao().getModo());
        this.getComboPortador().configurarComportamentoInativo(this.getTransacao().getModo());
        // If the stored account's movement type is opposite to the document (ENTRADA on a payable,
        // SAIDA on a receivable), the movement filter set in getComboPlanoContas is cleared so the
        // combo can show that account. The validator added there still rejects such an account
        // when the form is validated.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            this.getComboPlanoContas().configurarComportamentoInativo(this.getTransacao().getModo());
        
            if (obj != null && !Util.longNullOuZero(obj.getIdCodigoContabil())) {
                HierarquiaPlanoContas hierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(obj.getIdCodigoContabil());
                if (hierarquiaPlanoContas != null &&
                    ((tipoFinanceiro.equals(TipoFinanceiro.PAGAR) && TipoMovimentoPlanoContas.ENTRADA.equals(hierarquiaPlanoContas.getTipoMovimento())) ||
                    (tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && TipoMovimentoPlanoContas.SAIDA.equals(hierarquiaPlanoContas.getTipoMovimento())))) {
                    this.getComboPlanoContas().setTipoMovimentoPlanoContas(null);
                }
            }
        }
        if (obj != null) {
        	// The banking tabs stay visible only when the mode is 1 or 4, the document is a
        	// receivable, and its boleto account has online integration. In that case the account
        	// is loaded when its id is non-zero. In every other case both banking tabs are hidden
        	// by name.
        	boolean isEdicao = getTransacao().getModo() == 1 || getTransacao().getModo() == 4;
        	boolean isRecebido = obj.getTipo().equals(TipoFinanceiro.RECEBER.getId());
        	boolean possuiIntegracoOnLine = isRecebido && ContaCorrenteRN.getInstance().possuiIntegracaoOnline(obj.getIdContaGeraBoleto());
        	if (isEdicao && isRecebido && possuiIntegracoOnLine ) {
                if (!Util.longNullOuZero(obj.getIdContaGeraBoleto())) {
	        		contaCorrenteAPI = ContaCorrenteRN.getInstance().buscarPorId(obj.getIdContaGeraBoleto());
	        	}
        	} else {
                formPanelGeral.hideTab(XorStringDecoderA.decryptWithFixedKey(""));
                formPanelGeral.hideTab(XorStringDecoderA.decryptWithFixedKey(""));
        	}
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(obj.getIdEntidade());
            if (entidade != null) {
                // The entity id is copied into the entity field only when the entity's fornecedor
                // flag (on payables) or cliente flag (on receivables) equals 0. Otherwise the
                // field keeps whatever super.populaView binds.
                if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR) && entidade.getFornecedor().equals(0)) {
                    this.getTxtEntidade().setIdEntidade(obj.getIdEntidade());
                } else {
                    if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && entidade.getCliente().equals(0)) {
                        this.getTxtEntidade().setIdEntidade(obj.getIdEntidade());
                    }
                }
            }
            // The attachment list is reloaded for this document, restricted to
            // TipoArquivoOS.ARQUIVO. Any entry with no bytes but with a path gets its bytes read
            // from disk. A failed read is reported through tratarErro, and forEach carries on with
            // the next entry.
            obj.setArquivos(FinanceiroImagemCommonRN.getInstance().buscarListaPorIdFinanceiroTipoArquivo(obj.getId(), TipoArquivoOS.ARQUIVO));
            Consumer<FinanceiroImagem> action = imagem -> {
				if (imagem.getArquivo() == null && !Util.stringNullOrEmpty(imagem.getCaminho())) {
        			try {
						imagem.setArquivo(Util.file2ByteArray(new File(imagem.getCaminho())));
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
        		}
        	};
            if (!Util.listNullOrEmpty(obj.getArquivos())) {
            	obj.getArquivos().forEach(action);
            }
        }
        // In mode 0 with the banking feature, both banking tabs are hidden, whatever the earlier
        // block decided.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) { 
        	if (getTransacao().getModo() == 0) {
        		formPanelGeral.hideTab(XorStringDecoderA.decryptWithFixedKey(""));
        		formPanelGeral.hideTab(XorStringDecoderA.decryptWithFixedKey(""));
        	}
        }      
        // Queued with invokeLater, so the details button is disabled only after this whole method,
        // including super.populaView, has run.
        SwingUtilities.invokeLater(() -> {
            this.getBtnDetalhesRecorrentes().setEnabled(false);
        });
        if (obj != null) {
            // In mode 1, the due date can be edited only if the user preference allows changing
            // the due date.
            if (getTransacao().getModo() == 1) {
                this.getTxtVencimento().setEnabled(//preenche de acordo com a propriedade permite manipular vencimento   
                		Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularDataVencimento());
            }
        }
        super.populaView(obj);
        // In mode 0, the reference date is set to today. A queued task also fills a default plan
        // of accounts when branch boolean property 597 is true. The id comes from long property
        // 595 for payables or 596 for receivables and is applied only when positive, through the
        // overridden setValor that can rebuild the cost-center panel.
        if (this.getTransacao().getModo() == 0) {
            SwingUtilities.invokeLater(() -> {
                long id;
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 597)) {
                    if ((id = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 
                                this.tipoFinanceiro == TipoFinanceiro.PAGAR ? 595 : 596)) > 0L) {
                        this.getComboPlanoContas().setValor(Long.valueOf(id));
                    }
                }
            });
            this.getTxtDataReferencia().setValor(DataHoraFactory.getData());
        }
        // In mode 1, repetition cannot be turned on. The "file for all documents" combo is enabled
        // only when the document's event has more than one destination, for example two
        // destinations enables it and one leaves it disabled.
        if (this.getTransacao().getModo() == 1 && obj != null) {
            this.getChkRepeticao().setEnabled(false);
            if (!Util.longNullOuZero(obj.getEvento())) {
                this.getGravarArquivoTodosDocumentos().setEnabled(EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(obj.getEvento()).size() > 1);
            }
            // When branch property 395 is true and the document has a non-zero origin type or
            // already has a launch, the identifying and value fields are locked. The plan of
            // accounts stays editable only while it is empty, so a missing account can still be
            // filled in.
            if ((PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 395)) 
            	&& (!Util.intNullOuZero(obj.getTipoOrigem()) || FinanceiroDadoRN.getInstance().existeLancamento(obj))) {
                this.getComboFilial().setEnabled(false);
                this.getComboTipoDocumento().setEnabled(false);
                this.getTxtDocto().setEnabled(false);
                this.getTxtEmissao().setEnabled(false);
                this.getTxtEntidade().setEnabled(false);
                this.getTxtValor().setEnabled(false);
                this.getTxtEntrada().setEnabled(false);
                this.getComboBanco().setEnabled(false);
                this.getTxtDataReferencia().setEnabled(false);
                this.getComboPlanoContas().setEnabled(Util.longNullOuZero(this.getComboPlanoContas().getValor()));
                if (formComissao != null) {
                    this.formComissao.setEnabled(false);
                }
                this.getTxtDependente().setEnabled(false);
                this.getComboAdm().setEnabled(false);
                this.getComboBandeira().setEnabled(false);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                this.getComboPlanoContas().verificarPlanoContasInativo(obj.getIdCodigoContabil());
            }
        }
        // In mode 4, the files table and the open button are re-enabled after the current event
        // finishes, so attachments can still be browsed and opened.
        if (this.getTransacao().getModo() == 4 && cadastroArquivos != null) {
            SwingUtilities.invokeLater(() -> {
                cadastroArquivos.getTable().setEnabled(true);
                this.getBtnAbrirArquivo().setEnabled(true);
            });
        }
    }

    /**
     * The cheque and card panels are hidden and the repetition count is reset to zero before the
     * document type is re-evaluated, which may show one of the panels again. In mode 4, the
     * cost-center, cheque and card panels are disabled later, through invokeLater.
     */
    @Override
    public void eventoMostraFormPanel(Janela janela) {
        this.getPanelCheque().setVisivel(false);
        this.getFormDadosCartao().setVisivel(false);
        this.getTxtNumeroRepeticoes().setValor(BigDecimal.ZERO);
        this.comboTipoDocumentoItemStateChanged();
        if (this.getTransacao().getModo() == 4) {
            SwingUtilities.invokeLater(() -> {
                this.getPainelCentroCusto().setEnabled(false);
                this.getPanelCheque().setEnabled(false);
                this.getFormDadosCartao().setEnabled(false);
            });
        }
    }

    /**
     * Built once. Branch filial appears only for enterprise licenses, the portador only for
     * receivables when EntidadeCommonRN allows it, the entry date only with
     * MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO, and the barcode only for payables. The caption for
     * the entity field comes from the label chosen by type.
     */
    protected UnicoForm getPanelEsquerdo() {
        if (formEsquerdo == null) {
            formEsquerdo = new UnicoForm();
            String label;
            if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                label  = "";
            } else {
                label  = "";
            }
            if (LicencaManager.getInstance().isEnterprise()) {
                formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboFilial(), 51, true);
            }
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoDocumento(), 30, false, true);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoCobranca(), 30, true);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBanco(), 51, true);
            if (tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && EntidadeCommonRN.getInstance().isExibePortador()) {
                formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboPortador(), 51, true);
            }
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDocto(), 45, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
                formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEntrada(), 15, false);
            }
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEmissao(), 15, true);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtVencimento(), 15, false);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDataReferencia(), 15, true);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), label, this.getTxtEntidade(), 56, true);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtValor(), 20, true);
            // The repetition checkbox, the repetition count and the details button share one row.
            // The count and the button start disabled and follow the checkbox's state.
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkRepeticao(), 30, false, false);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtNumeroRepeticoes(), 7, false, false);
            formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getBtnDetalhesRecorrentes(), 4, false, true);
            if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
            	formEsquerdo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtCodigoBarras(), 80, false);
            }
        }
        return formEsquerdo;
    }

    /**
     * Not cached: each call builds new forms, and initComponents calls it once. The plan of
     * accounts, cost-center panel and dependent form are added only when their features are
     * active.
     */
    private UnicoFormPanel<?> getPanelDireito() {
        UnicoForm formDireito = new UnicoForm();
        formDireito.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtObservacao(), 70, 3, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            formDireito.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboPlanoContas(), 50, true);
        }
        UnicoFormPanel formPanel = new UnicoFormPanel<>();
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formDireito, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)){
            formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPainelCentroCusto(), true);
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DEPENDENTES_ENTIDADE)){
            formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDependente(), true);
        }
        return formPanel;
    }

    /**
     * Built once. It starts hidden and becomes visible through comboTipoDocumentoItemStateChanged
     * when the document action counts as a cheque.
     */
    private UnicoForm getPanelCheque() {
        if (formCheque == null) {
            formCheque = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formCheque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAgencia(), 20, true);
            formCheque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtConta(), 40, true);
            formCheque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEmitente(), 50, true);
            formCheque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtCpfCnpjEmitente(), 30, true);
        }
        return formCheque;
    }

    /**
     * Built once. It is made visible only for card actions of the matching side.
     */
    public UnicoForm getFormDadosCartao() {
        if (formDadosCartao == null) {
            formDadosCartao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formDadosCartao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboAdm(), 30, true);
            formDadosCartao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBandeira(), 30, true);
        }
        return formDadosCartao;
    }

    /**
     * Administrator combo whose data is not loaded on focus. When an administrator is selected,
     * the flag combo reloads through its loader and becomes required only if at least one flag is
     * available. For example, an administrator with no linked flags leaves the flag combo
     * optional.
     */
    public UnicoAutoCompletionComboBox getComboAdm() {
        if (comboAdm == null) {
            comboAdm = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboAdm.setLoadDataOnFocus(false);
            comboAdm.setRegraNegocio(AdministradoraCartaoRN.getInstance());
            comboAdm.addItemListener(comboAdmItemListener -> {
            	if (comboAdmItemListener.getStateChange() == ItemEvent.SELECTED) {
            		getComboBandeira().atualizaDados();
            		getComboBandeira().setObrigatorio(getComboBandeira().getIds().size() > 0);
            	}
            });
        }
        return comboAdm;
    }

    /**
     * The flag loader returns the flags linked to the selected administrator, or null when no
     * administrator is chosen. Reloads are started by the administrator's item listener, because
     * loading on focus is turned off.
     */
    public UnicoAutoCompletionComboBox getComboBandeira() {
        if (comboBandeira == null) {
            comboBandeira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboBandeira.setLoadDataOnFocus(false);
			comboBandeira.setRegraNegocio(BandeiraCartaoRN.getInstance());
            comboBandeira.setCarregarComboboxListener(() -> {
                Long idAdm;
                if (!Util.longNullOuZero(idAdm = this.getComboAdm().getValorLong())) {
                    return RelacionaBandeiraRN.getInstance().getComboPorAdministradora(idAdm);
                }
                return null;
            });
        }
        return comboBandeira;
    }

    public Long getIdTipoDocumentoFinanceiroDocumento() {
        return idTipoDocumentoFinanceiroDocumento;
    }

    public void setIdTipoDocumentoFinanceiroDocumento(Long idTipoDocumentoFinanceiroDocumento) {
        this.idTipoDocumentoFinanceiroDocumento = idTipoDocumentoFinanceiroDocumento;
    }

    /**
     * Required combo whose loader depends on tipoFinanceiro, the session and
     * idTipoDocumentoFinanceiroDocumento. The focus listener remembers the id when focus arrives.
     * On focus loss it re-evaluates the dependent panels and combos if that remembered id was null
     * or differs. For example, focus gained with 3 and lost with 3 does nothing, while gained with
     * 3 and lost with 5 triggers the update.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboTipoDocumento.setCarregarComboboxListener(() -> {
                if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoPagar(Contexto.getInstance().getSessao(), this.getIdTipoDocumentoFinanceiroDocumento());
                } else {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao(), this.getIdTipoDocumentoFinanceiroDocumento());
                }
            });
            comboTipoDocumento.setObrigatorio(true);
            comboTipoDocumento.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Long ultimoIdTipoDocumento;

                @Override
                public void focusLost(FocusEvent e) {
                    Long idTipoDocumento = getComboTipoDocumento().getValorLong();
                    if (ultimoIdTipoDocumento == null || !ultimoIdTipoDocumento.equals(idTipoDocumento)) {
                        comboTipoDocumentoItemStateChanged();
                    }
                }

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoIdTipoDocumento = getComboTipoDocumento().getValorLong();
                }
            });
        }
        return comboTipoDocumento;
    }

    /**
     * Its loader filters charge types by the current document-type id, so the list is stale until
     * comboTipoDocumentoItemStateChanged calls atualizaDados.
     */
    public UnicoAutoCompletionComboBox getComboTipoCobranca() {
        if (comboTipoCobranca == null) {
            comboTipoCobranca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboTipoCobranca.setCarregarComboboxListener(() -> {
                return TipoCobrancaRN.getInstance().getComboPorIdTipoDocumentoFinanceiro(this.getComboTipoDocumento().getValorLong());
            });
        }
        return comboTipoCobranca;
    }

    /**
     * For a payable whose document action is CHEQUE, the loader lists current accounts. In every
     * other case it lists banks. It is reloaded when the document type changes.
     */
    public UnicoAutoCompletionComboBox getComboBanco() {
        if (comboBanco == null) {
            comboBanco = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 74);
            comboBanco.setCarregarComboboxListener(() -> {
                TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(this.getComboTipoDocumento().getValorLong());
                if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro) && tipoDocumentoFinanceiro != null && tipoDocumentoFinanceiro.getAcao() == TipoAcaoFinanceiro.CHEQUE) {
                    return ContaCorrenteRN.getInstance().getCombo(Contexto.getInstance().getSessao());
                } 
                return BancoRN.getInstance().getCombo(Contexto.getInstance().getSessao());
            });
        }
        return comboBanco;
    }

    /**
     * Barcode field that starts with the titulo mask. The key listener ignores Enter and Tab. It
     * switches to the arrecadacao mask when the unmasked value starts with '8' and back to the
     * titulo mask otherwise. On a switch, the value is set again after its mask characters are
     * removed, so the same digits are laid out under the new mask. Later keystrokes in the same
     * category leave the mask alone because tipoMascaraCodigoBarras already matches.
     */
    public UnicoMaskField getTxtCodigoBarras() {
        if (txtCodigoBarras == null) {
            txtCodigoBarras = new UnicoMaskField(TipoMascara.CODIGO_BARRAS_TITULO.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            this.txtCodigoBarras.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    super.keyReleased(e);
                    int keyCode = e.getKeyCode();
                    if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB) {
                        e.consume();
                        return;
                    }
                    String codBarras;
                    if (!Util.stringNullOrEmpty(codBarras = txtCodigoBarras.getValorString())) {
                        if (codBarras.charAt(0) == '8') {
                            if (!tipoMascaraCodigoBarras.equals(TipoMascara.CODIGO_BARRAS_ARRECADACAO)) {
                                tipoMascaraCodigoBarras = TipoMascara.CODIGO_BARRAS_ARRECADACAO;
                                txtCodigoBarras.setMascara(TipoMascara.CODIGO_BARRAS_ARRECADACAO.getId(), false);
                                txtCodigoBarras.setValor(Util.limpaMascara(codBarras, XorStringDecoderA.decryptWithFixedKey("")));
                            }
                        } else {
                            if (!tipoMascaraCodigoBarras.equals(TipoMascara.CODIGO_BARRAS_TITULO)) {
                                tipoMascaraCodigoBarras = TipoMascara.CODIGO_BARRAS_TITULO;
                                txtCodigoBarras.setMascara(TipoMascara.CODIGO_BARRAS_TITULO.getId(), false);
                                txtCodigoBarras.setValor(Util.limpaMascara(codBarras, XorStringDecoderA.decryptWithFixedKey("")));
                            }
                        }
                    }
                }
            });
        }
        return txtCodigoBarras;
    }

    /**
     * Required document number. getGeraPagamentosRecorrentes refuses to build a schedule while it
     * is empty.
     */
    public UnicoTextField getTxtDocto() {
        if (txtDocto == null) {
            txtDocto = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
            txtDocto.setObrigatorio(true);
            txtDocto.addFocusListener(new FinanceiroViewPreenchimentoDocumentoListener(this));
        }
        return txtDocto;
    }

    /**
     * Required emission date, defaulting to today. The focus listener records the date on focus
     * gain. It rebuilds the recurring list only if both the old and the new date are non-null and
     * differ, so clearing the field or leaving it unchanged keeps the list. Errors, including a
     * missing document number, are shown through tratarErro.
     */
    public UnicoDateField getTxtEmissao() {
        if (txtEmissao == null) {
            txtEmissao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            txtEmissao.setObrigatorio(true);
            txtEmissao.setValorDefault(DataHoraFactory.getData());
            txtEmissao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                LocalDate emissaoAnterior;
                
                @Override
                public void focusGained(FocusEvent e) {
                	emissaoAnterior = txtEmissao.getLocalDate();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                    	if (emissaoAnterior == null || txtEmissao.getLocalDate() == null) {
                			return;
                		}
                    	if (emissaoAnterior.compareTo(txtEmissao.getLocalDate()) == 0) {
                			return;
                		}
                        getObjeto().setListaPagamentoRecorrente(getGeraPagamentosRecorrentes());
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return txtEmissao;
    }

    /**
     * Required entry date, defaulting to today. It is editable only when the user preference
     * allows changing entry and settlement dates. A changed date rebuilds the recurring list in
     * the same way as the emission date.
     */
    public UnicoDateField getTxtEntrada() {
        if (txtEntrada == null) {
            txtEntrada = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            txtEntrada.setObrigatorio(true);
            txtEntrada.setValorDefault(DataHoraFactory.getData());
            txtEntrada.setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularEntradaBaixa());
            txtEntrada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            	LocalDate entradaAnterior;
            	
                @Override
                public void focusGained(FocusEvent e) {
                	entradaAnterior = txtEntrada.getLocalDate();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                    	if (entradaAnterior == null || txtEntrada.getLocalDate() == null) {
                			return;
                		}
                    	if (entradaAnterior.compareTo(txtEntrada.getLocalDate()) == 0) {
                			return;
                		}
                        getObjeto().setListaPagamentoRecorrente(getGeraPagamentosRecorrentes());
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return txtEntrada;
    }

    /**
     * Not required and with no default here. populaView sets it to today in mode 0. A change
     * between focus gain and loss rebuilds the recurring list.
     */
    public UnicoDateField getTxtDataReferencia() {
        if (txtDataReferencia == null) {
            txtDataReferencia = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDataReferencia.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            	LocalDate dataReferenciaAnterior;
            	
                @Override
                public void focusGained(FocusEvent e) {
                	dataReferenciaAnterior = txtDataReferencia.getLocalDate();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                    	if (dataReferenciaAnterior == null || txtDataReferencia == null || txtDataReferencia.getLocalDate() == null) {
                			return;
                		}
                    	if (dataReferenciaAnterior.compareTo(txtDataReferencia.getLocalDate()) == 0) {
                			return;
                		}
                        getObjeto().setListaPagamentoRecorrente(getGeraPagamentosRecorrentes());
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return txtDataReferencia;
    }

    /**
     * Required due date, defaulting to today. The validator parses the typed text with
     * formataDataAnoSeculoXX and passes it, together with the branch and the emission date, to
     * FinanceiroDadoRN.validaDataVencimento. The focus listener rebuilds the recurring list when
     * the date changes, as the other date fields do.
     */
    public UnicoDateField getTxtVencimento() {
        if (txtVencimento == null) {
            txtVencimento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            txtVencimento.setObrigatorio(true);
            txtVencimento.setValorDefault(DataHoraFactory.getData());
            txtVencimento.setEnabled(true);
            txtVencimento.addValidador((campo, context) -> {
            	LocalDate data = DataHoraFactory.formataDataAnoSeculoXX(context, "");
            	FinanceiroDadoRN.getInstance().validaDataVencimento(Contexto.getInstance().getFilial(),
            			getTxtEmissao().getLocalDate(), data);
            });
            txtVencimento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            	LocalDate vencimentoAnterior;
            	
                @Override
                public void focusGained(FocusEvent e) {
                	vencimentoAnterior = txtVencimento.getLocalDate();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                    	if (vencimentoAnterior == null || txtVencimento.getLocalDate() == null) {
                			return;
                		}
                    	if (vencimentoAnterior.compareTo(txtVencimento.getLocalDate()) == 0) {
                			return;
                		}
                        getObjeto().setListaPagamentoRecorrente(getGeraPagamentosRecorrentes());
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return txtVencimento;
    }

    /**
     * The entity type is FORNECEDOR for payables and CLIENTE otherwise. For payables, leaving the
     * field copies the entity's plan of accounts into the plan combo when that id is non-zero.
     * This goes through the overridden setValor, so the cost-center panel can be rebuilt.
     */
    public UnicoEntidadeComponente getTxtEntidade() {
        if (comboEntidade == null) {
            comboEntidade = new UnicoEntidadeComponente(TipoFinanceiro.PAGAR.equals(tipoFinanceiro) ? TipoEntidade.FORNECEDOR : TipoEntidade.CLIENTE, true);
            comboEntidade.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    Entidade entidade;
                    if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro) &&
                        (entidade = EntidadeRN.getInstance().buscarPorId(getTxtEntidade().getValor())) != null) {
                        if (!Util.longNullOuZero(entidade.getIdPlanoContas()))
                            getComboPlanoContas().setValor(entidade.getIdPlanoContas());
                    }
                }
            });
            comboEntidade.setObrigatorio(true);
        }
        return comboEntidade;
    }

    public UnicoEntidadeComponente getComboPortador() {
        if (comboPortador == null) {
            comboPortador = new UnicoEntidadeComponente(TipoEntidade.PORTADOR);
        }
        return comboPortador;
    }

    /**
     * Accepts only REPRESENTANTE entities, unlike the second commission field.
     */
    public UnicoPromptTextFieldEntidade getComboVendedor() {
        if (comboVendedor == null) {
            comboVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return comboVendedor;
    }

    /**
     * The percentage for the first commissioned person. Each keystroke goes to the shared
     * commission listener, which recomputes the matching value.
     */
    public UnicoNumberField getEditPercentualComissaoQuitacao() {
        if (editPercentualComissaoQuitacao == null) {
            editPercentualComissaoQuitacao = new UnicoNumberField(
                "", XorStringDecoderA.decryptWithFixedKey("")
            );
            editPercentualComissaoQuitacao.addKeyListener(this.getKeyListenerComissao());
        }
        return editPercentualComissaoQuitacao;
    }

    public UnicoNumberField getEditValorComissaoQuitacao() {
        if (editValorComissaoQuitacao == null) {
            editValorComissaoQuitacao = new UnicoNumberField(
                "", XorStringDecoderA.decryptWithFixedKey("")
            );
            editValorComissaoQuitacao.addKeyListener(this.getKeyListenerComissao());
        }
        return editValorComissaoQuitacao;
    }

    /**
     * Runs only for receivables with the COMISSAO module, and only while one of the two percentage
     * fields is enabled. Enter and Tab are consumed and ignored. A keystroke in the amount or in
     * either percentage recomputes both values as amount times percentage/100, rounded HALF_EVEN
     * to 2 places. For example, an amount of 250.00 at 3.5 percent gives 0.035000 and then 8.75. A
     * keystroke in a value field recomputes only its own percentage.
     */
    public KeyListener getKeyListenerComissao() {
        if (keyListenerComissao == null) {
            keyListenerComissao = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    if (e != null && tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {e.consume();
                            return;
                        }
                        // Calling the second-pair getters here creates those fields even when the
                        // second commission row is not on the form, so the reads below never see
                        // null.
                        if (getEditPercentualComissaoQuitacao().isEnabled() || getEditPercentualComissaoQuitacao2().isEnabled()) {
                            BigDecimal perc  = BigDecimal.ZERO;
                            BigDecimal valor = BigDecimal.ZERO;
                            if (
                                e.getSource().equals(getTxtValor()) || 
                                e.getSource().equals(getEditPercentualComissaoQuitacao()) ||
                                e.getSource().equals(getEditPercentualComissaoQuitacao2())
                            ) {
                                BigDecimal p  = getEditPercentualComissaoQuitacao().getValor();
                                BigDecimal p2 = getEditPercentualComissaoQuitacao2().getValor();
                                BigDecimal v  = getTxtValor().getValor().multiply(p.divide(Util.CEM, 6, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                                BigDecimal v2 = getTxtValor().getValor().multiply(p2.divide(Util.CEM, 6, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                                getEditValorComissaoQuitacao().setValor(v);
                                getEditValorComissaoQuitacao2().setValor(v2);
                            } else if (e.getSource().equals(getEditValorComissaoQuitacao())) {
                                BigDecimal v = getEditValorComissaoQuitacao().getValor();
                                // The percentage is value/amount to 6 places, times 100, rounded
                                // to 2 places. For example, 8.75 / 250.00 is 0.035000, which gives
                                // 3.50. A null or zero amount leaves the percentage at zero
                                // instead of dividing.
                                if (!Util.bigDecimalNullOrZero(getTxtValor().getValor())) {
                                    perc = v.divide(getTxtValor().getValor(), 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                                }
                                getEditPercentualComissaoQuitacao().setValor(perc);
                            } else if (e.getSource().equals(getEditValorComissaoQuitacao2())) {
                                BigDecimal v = getEditValorComissaoQuitacao2().getValor();
                                // Same calculation for the second pair; the result is stored in
                                // the variable named valor but written to the second percentage.
                                if (!Util.bigDecimalNullOrZero(getTxtValor().getValor())) {
                                    valor = v.divide(getTxtValor().getValor(), 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                                }
                                getEditPercentualComissaoQuitacao2().setValor(valor);
                            }
                        }
                    }
                }
            };
        }
        return keyListenerComissao;
    }

    /**
     * The second commissioned person may be either a REPRESENTANTE or a COMISSIONADO entity.
     */
    public UnicoPromptTextFieldEntidade getComboVendedor2() {
        if (comboVendedor2 == null) {
            comboVendedor2 = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE, TipoEntidade.COMISSIONADO);
        }
        return comboVendedor2;
    }

    public UnicoNumberField getEditPercentualComissaoQuitacao2() {
        if (editPercentualComissaoQuitacao2 == null) {
            editPercentualComissaoQuitacao2 = new UnicoNumberField(
                    "", XorStringDecoderA.decryptWithFixedKey("")
            );
            editPercentualComissaoQuitacao2.addKeyListener(this.getKeyListenerComissao());
        }
        return editPercentualComissaoQuitacao2;
    }

    public UnicoNumberField getEditValorComissaoQuitacao2() {
        if (editValorComissaoQuitacao2 == null) {
            editValorComissaoQuitacao2 = new UnicoNumberField(
                    "", XorStringDecoderA.decryptWithFixedKey("")
            );
            editValorComissaoQuitacao2.addKeyListener(this.getKeyListenerComissao());
        }
        return editValorComissaoQuitacao2;
    }

    /**
     * Anonymous subclass: every setValor, including binding by super.populaView, also pushes the
     * new amount to the cost-center panel as its base when the chosen account requires cost
     * centers. The amount also feeds the commission listener.
     */
    public UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            txtValor = new UnicoNumberField(
                "", XorStringDecoderA.decryptWithFixedKey("")
            ) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    if (isPlanoContasUtilizaCentroCusto()) {
                    	getPainelCentroCusto().setValorBase(this.getValor());
                    }
                }
            };
            this.txtValor.setComportamentoAtual(1);
            this.txtValor.addKeyListener(this.getKeyListenerComissao());
        }
        return txtValor;
    }

    public UnicoTextArea getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtObservacao;
    }

    /**
     * Anonymous subclass: setValor records idPlanoContasAtual and rebuilds the cost-center panel
     * only when the new value is non-null and differs from the old one, with a null old value
     * counted as 0. For example, 10 to 12 rebuilds, 10 to 10 does not, and 10 to null does not.
     */
    private UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente() {
                @Override
                public void setValor(Long value) {
                    Long valorAntigo = 0L;
                    if (getValor() != null)
                        valorAntigo = getValor();
                    super.setValor(value);
                    idPlanoContasAtual = value;
                    if (value != null && !valorAntigo.equals(value)) {
                        atualizaPainelCentroCusto();
                    }
                }
            };
            this.comboPlanoContas.setObrigatorio(true);
            // Filters accounts to SAIDA for payables and ENTRADA for receivables. populaView may
            // clear this filter so an existing opposite-movement account can be displayed.
            this.comboPlanoContas.setTipoMovimentoPlanoContas(this.tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ? TipoMovimentoPlanoContas.SAIDA : TipoMovimentoPlanoContas.ENTRADA);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                // Catches changes made by typing, which do not pass through setValor. On a
                // permanent focus loss, if the value is non-null and differs from
                // idPlanoContasAtual, the panel is rebuilt and focus moves on. Temporary losses,
                // such as switching windows, are ignored.
                this.comboPlanoContas.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        if (!e.isTemporary() && ((idPlanoContasAtual == null && comboPlanoContas.getValor() != null) ||
                                (comboPlanoContas.getValor() != null && !comboPlanoContas.getValor().equals(idPlanoContasAtual)))) {
                            idPlanoContasAtual = comboPlanoContas.getValor();
                            atualizaPainelCentroCusto();
                            comboPlanoContas.transferFocus();
                        }
                    }
                });
            }
            // Rejects an account whose movement type is opposite to the document: ENTRADA on a
            // payable or SAIDA on a receivable. An empty or zero value, or an id that finds no
            // account, passes this check.
            comboPlanoContas.addValidador((campo, context) -> {
                Long idPlanoContas;
                if (!Util.longNullOuZero(idPlanoContas = (Long) campo.getValor())) {
                    HierarquiaPlanoContas hierarquiaPlanoContas;
                    if ((hierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas)) != null &&
                            ((tipoFinanceiro.equals(TipoFinanceiro.PAGAR) && TipoMovimentoPlanoContas.ENTRADA.equals(hierarquiaPlanoContas.getTipoMovimento())) ||
                             (tipoFinanceiro.equals(TipoFinanceiro.RECEBER) && TipoMovimentoPlanoContas.SAIDA.equals(hierarquiaPlanoContas.getTipoMovimento())))) {
                        throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decryptWithFixedKey(""), 
                            XorStringDecoderA.decryptWithFixedKey("") + (tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ?
                                XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""))
                        );
                    }
                }
            });
        }
        return comboPlanoContas;
    }

    public UnicoTextField getTxtAgencia() {
        if (txtAgencia == null) {
            txtAgencia = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAgencia;
    }

    public UnicoTextField getTxtConta() {
        if (txtConta == null) {
            txtConta = new UnicoTextField(40, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtConta;
    }

    public UnicoTextField getTxtEmitente() {
        if (txtEmitente == null) {
            txtEmitente = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtEmitente;
    }

    /**
     * The CPF/CNPJ validator runs only when the text is non-empty. The action listener, fired on
     * Enter, replaces the text with its formatted form when the formatter returns a value and the
     * text is not empty.
     */
    public UnicoTextField getTxtCpfCnpjEmitente() {
        if (txtCpfCnpjEmitente == null) {
            txtCpfCnpjEmitente = new UnicoTextField(20,XorStringDecoderA.decryptWithFixedKey(""));
            this.txtCpfCnpjEmitente.addValidador((campo, context) -> {
                if (!Util.stringNullOrEmpty(context)) {
                    Util.validaCPFCNPJ(2, context);
                }
            });
            this.txtCpfCnpjEmitente.addActionListener((actionEvent) -> {
                String valorFormatado;
                if ((valorFormatado = Util.formataCpfCnpj(txtCpfCnpjEmitente.getText())) != null) {
                    if (!this.txtCpfCnpjEmitente.getText().isEmpty()) {
                        this.txtCpfCnpjEmitente.setValor(valorFormatado);
                    }
                }
            });
        }
        return txtCpfCnpjEmitente;
    }

    /**
     * Selecting or clearing the box enables or disables the repetition count, the details button
     * and the "file for all documents" combo together.
     */
    public UnicoCheckBox getChkRepeticao() {
        if (chkRepeticao == null) {
            chkRepeticao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            chkRepeticao.setText(XorStringDecoderA.decryptWithFixedKey(""));
            this.chkRepeticao.setEnabled(true);
            this.chkRepeticao.addChangeListener(changeEvent -> {
                this.getTxtNumeroRepeticoes().setEnabled(chkRepeticao.isSelected());
                this.getBtnDetalhesRecorrentes().setEnabled(chkRepeticao.isSelected());
                this.getGravarArquivoTodosDocumentos().setEnabled(chkRepeticao.isSelected());
            });
        }
        return chkRepeticao;
    }

    /**
     * Starts disabled. Clicking it opens the recurrence prompt with the object's current list.
     * After setVisible returns, the list is replaced with the prompt table's data only if the
     * prompt reports OK; otherwise the list stays as it was.
     */
    public UnicoButton getBtnDetalhesRecorrentes() {
        if (btnDetalhesRecorrentes == null) {
            btnDetalhesRecorrentes = new UnicoButton(null, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
            btnDetalhesRecorrentes.setEnabled(false);
            btnDetalhesRecorrentes.addActionListener(actionEvent -> {
                try {
                    JanelaPromptDetalhesRecorrencia promptDetalhesPagamentos = new JanelaPromptDetalhesRecorrencia(this.getObjeto().getListaPagamentoRecorrente());
                    promptDetalhesPagamentos.setVisible(true);
                    if (!promptDetalhesPagamentos.isOk()) {
                        return;
                    }
                    this.getObjeto().setListaPagamentoRecorrente(promptDetalhesPagamentos.getTable().getFonteDados());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnDetalhesRecorrentes;
    }

    /**
     * Callers store the result as the object's recurring list. An empty document number resets the
     * repetition count to 0, moves focus to that field and throws. A count above zero delegates to
     * multiplicaDocumentoRecorrente with the bound object and the branch. A count of zero returns
     * an empty list, which clears the schedule. For example, 3 builds a schedule and 0 removes it.
     */
    final List<PagamentoRecorrente> getGeraPagamentosRecorrentes() throws UnicoMensagemUsuarioException {
        List<PagamentoRecorrente> pagamentoRecorrenteList = new ArrayList<>();
        if (Util.stringNullOrEmpty(getTxtDocto().getValorString())) {
        	this.getTxtNumeroRepeticoes().setValor(0);
			getTxtDocto().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

        if (this.getTxtNumeroRepeticoes().getValor().intValue() > 0) {
            pagamentoRecorrenteList = FinanceiroDadoRN.getInstance().multiplicaDocumentoRecorrente(this.getObjeto(), this.getTxtNumeroRepeticoes().getValor().intValue(), Contexto.getInstance().getFilial());
        }
        return pagamentoRecorrenteList;
    }

    /**
     * Starts disabled and is enabled by the repetition checkbox. The focus listener rebuilds the
     * recurring list only when the integer count differs between focus gain and focus loss.
     */
    public UnicoNumberField getTxtNumeroRepeticoes() {
        if (txtNumeroRepeticoes == null) {
            txtNumeroRepeticoes = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtNumeroRepeticoes.setComportamentoAtual(1);
            txtNumeroRepeticoes.setEnabled(false);
            txtNumeroRepeticoes.addFocusListener(new FocusAdapter() {
            	int qtdParcelaAnterior;
            	
                @Override
                public void focusGained(FocusEvent e) {
                	qtdParcelaAnterior = txtNumeroRepeticoes.getValor().intValue();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                    	if (qtdParcelaAnterior == txtNumeroRepeticoes.getValor().intValue()) {
                			return;
                		}
                        getObjeto().setListaPagamentoRecorrente(getGeraPagamentosRecorrentes());
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return txtNumeroRepeticoes;
    }

    /**
     * Returns the value in column 0 of the selected settlement row as a Long. It returns null when
     * the table does not exist yet or no row is selected.
     */
    public Long getIdEventoFinanceiro() {
        Long idEvento = null;
        if (this.getTableBaixas().getTable() != null && this.getTableBaixas().getTable().getSelectedRow() > -1) {
            idEvento = (Long)this.getTableBaixas().getTable().getValueAt(this.getTableBaixas().getTable().getSelectedRow(), 0);
        }
        return idEvento;
    }
     
    /**
     * Unlike getIdEventoFinanceiro, this does not check for a missing table, so it should be
     * called only after criaTabelaBaixas.
     */
    public boolean isLinhaSelecionada() {
    	if (this.getTableBaixas().getTable().getSelectedRow() != -1) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Built once at 1000x200. The table listener runs for each loaded row, and only carregaLinha
     * does any work.
     */
    public UnicoTablePanel<FinanceiroLancamentoRN> getTableBaixas() {
        if (tableBaixas == null) {
        	tableBaixas = new UnicoTablePanel<>();
        	tableBaixas.setPreferredSize(new Dimension(1000, 200));
        	this.tableBaixas.addUnicoTableListener(new UnicoTableListener() {

				@Override
				public void inicioCarga() {
				}

				@Override
				public void finalCarga() {
				}

				@Override
				public void carregaLinha(int rowNr, Map<String, Object> valores) {
					// Ajusta a data da linha para a data da baixa quando o evento for de baixa, desconto ou acréscimo
					Date dataBaixa = (Date) valores.get(XorStringDecoderA.decryptWithFixedKey(""));
					Long idEvento = (Long) valores.get(XorStringDecoderA.decryptWithFixedKey(""));
					Map<String, Object> eventoFinRetorno;
					// Rows with no settlement date, or whose event lookup returns an empty map,
					// are left as loaded.
					if (dataBaixa != null && !Util.mapNullOrEmpty(eventoFinRetorno = EventoFinanceiroRN.getInstance().buscarValoresPorID(idEvento, XorStringDecoderA.decryptWithFixedKey("")))) {
						int tipoEvento = (Integer) eventoFinRetorno.get(XorStringDecoderA.decryptWithFixedKey(""));
						// The dates are compared as LocalDate, so rows differing only in time of
						// day are not rewritten.
						if ((TipoEventoFinanceiro.ACRESCIMO.getId().equals(tipoEvento) || TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(tipoEvento) ||
								TipoEventoFinanceiro.DESCONTO.getId().equals(tipoEvento) || TipoEventoFinanceiro.BAIXA.getId().equals(tipoEvento))
								&& DataHoraFactory.date2LocalDate((Date) valores.get(XorStringDecoderA.decryptWithFixedKey(""))).compareTo(DataHoraFactory.date2LocalDate(dataBaixa)) != 0) {
							valores.put(XorStringDecoderA.decryptWithFixedKey(""), dataBaixa);
						}
					}
				}
			});
        }
        return tableBaixas;
    }

    /**
     * Must run before atualizaTableBaixas, which reuses the grid controller set here. After the
     * table is created with totals, zero-only columns are collapsed.
     */
    public void criaTabelaBaixas(Long idFinanceiro) {
        this.getTableBaixas().setGridControler(FinanceiroLancamentoRN.getInstance().getGridBaixas(Contexto.getInstance().getSessao(), idFinanceiro));
        this.getTableBaixas().createTable();
        this.getTableBaixas().doUseTotalizador(true);
        this.esconderColunas();
    }

    /**
     * Adds an equality condition on the given id to the existing controller, reloads the table and
     * collapses empty columns again.
     */
    public void atualizaTableBaixas(Long idFinanceiro) {
        this.getTableBaixas().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idFinanceiro));
        this.getTableBaixas().atualizaTabela();
        this.esconderColunas();
    }

    /**
     * Scans every row. A flag becomes true as soon as its column has a non-null, non-zero value.
     * The nine flags map, in the order they are checked, to column indices 4 through 12. Any
     * column whose flag stays false has its max, min and preferred widths set to 0, which
     * collapses it without removing it from the model. For example, if no row has any interest,
     * column 9 is collapsed. The method only collapses columns; it never widens one.
     */
    private void esconderColunas() {
        boolean colDesc;
        boolean colDesp;
        boolean colEncargos;
        boolean colIrrf;
        boolean colIssqn;
        boolean colJuros;
        boolean colMulta;
        boolean colOutDesp;
        boolean colOutRet;
        boolean inicio = false;
        int i = 0;
        // All nine flags start false through the chained assignment from inicio.
        colOutRet = colOutDesp = colMulta = colJuros = colIssqn = colIrrf = colEncargos = colDesp = colDesc = inicio;
        while (i < this.getTableBaixas().getTable().getRowCount()) {
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colDesc = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colDesp = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colEncargos = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colIrrf = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colIssqn = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colJuros = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colMulta = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colOutDesp = true;
            }
            if (!Util.bigDecimalNullOrZero((BigDecimal)this.getTableBaixas().getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), i))) {
                colOutRet = true;
            }
            ++i;
        }
        if (!colDesc) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(4).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(4).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(4).setPreferredWidth(0);
        }
        if (!colDesp) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(5).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(5).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(5).setPreferredWidth(0);
        }
        if (!colEncargos) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(6).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(6).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(6).setPreferredWidth(0);
        }
        if (!colIrrf) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(7).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(7).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(7).setPreferredWidth(0);
        }
        if (!colIssqn) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(8).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(8).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(8).setPreferredWidth(0);
        }
        if (!colJuros) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(9).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(9).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(9).setPreferredWidth(0);
        }
        if (!colMulta) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(10).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(10).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(10).setPreferredWidth(0);
        }
        if (!colOutDesp) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(11).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(11).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(11).setPreferredWidth(0);
        }
        if (!colOutRet) {
            this.getTableBaixas().getTable().getColumnModel().getColumn(12).setMaxWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(12).setMinWidth(0);
            this.getTableBaixas().getTable().getColumnModel().getColumn(12).setPreferredWidth(0);
        }

    }

    /**
     * Does nothing while no document type is selected. Otherwise it reloads the charge-type and
     * bank combos, whose loaders read the document type, and shows the card panel for debit or
     * credit card actions of the matching side. The cheque panel is shown for CHEQUE_TERCEIRO on
     * either side, or for CHEQUE on receivables. For example, a payable with CHEQUE does not get
     * the panel, but its bank combo lists current accounts.
     */
    public void comboTipoDocumentoItemStateChanged() {
        if (this.getComboTipoDocumento().getSelectedIndex() > -1) {
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(this.getComboTipoDocumento().getValorLong());
            this.getComboTipoCobranca().atualizaDados();
            this.getComboBanco().atualizaDados();
            boolean isCartao  = (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && tipoDocumentoFinanceiro.getAcao().in(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO, TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO)) ||
                                 (TipoFinanceiro.PAGAR.equals(tipoFinanceiro) && tipoDocumentoFinanceiro.getAcao().in(TipoAcaoFinanceiro.PAGAR_CARTAO_DEBITO, TipoAcaoFinanceiro.PAGAR_CARTAO_CREDITO));
            boolean isCheque  = tipoDocumentoFinanceiro.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO) || (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && tipoDocumentoFinanceiro.getAcao().equals(TipoAcaoFinanceiro.CHEQUE));
            this.getPanelCheque().setVisivel(isCheque);
            this.getFormDadosCartao().setVisivel(isCartao);
            // Only when branch boolean property 396 is true do agency, account and bank become
            // required for cheques. They are made optional again for other types.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 396)) {
                this.getTxtAgencia().setObrigatorio(isCheque);
                this.getTxtConta().setObrigatorio(isCheque);
                this.getComboBanco().setObrigatorio(isCheque);
            }
        }
    }

    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
        }
        return comboFilial;
    }
    
    /**
     * Created once and shared by the right panel, the amount override and
     * atualizaPainelCentroCusto.
     */
    public PainelCentroCustoRateio getPainelCentroCusto() {
        if (componenteCentroCusto == null) {
            componenteCentroCusto = new PainelCentroCustoRateio();
        }
        return componenteCentroCusto;
    }
    
    /**
     * When the account requires cost centers, the panel is rebuilt around the current amount.
     * Otherwise its base is set to zero and its entries are cleared.
     */
    private void atualizaPainelCentroCusto() {
        if (isPlanoContasUtilizaCentroCusto()) {
        	this.getPainelCentroCusto().initComponentes(null, getTxtValor().getValor(), null);
        } else {
        	this.getPainelCentroCusto().setValorBase(BigDecimal.ZERO);
        	this.getPainelCentroCusto().limparComponentes();
        }
    }

    /**
     * Requires the CENTRO_CUSTO feature, a non-zero account id, a found account and that account's
     * cost-center flag, checked in that order with short-circuiting. The account is looked up on
     * every call, including every amount setValor.
     */
    private boolean isPlanoContasUtilizaCentroCusto() {
        HierarquiaPlanoContas hierarquiaPlanoContas;
        Long idPlanoContas;
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO) && 
                !Util.longNullOuZero(idPlanoContas = this.getComboPlanoContas().getValor()) &&
                (hierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas)) != null &&
                hierarquiaPlanoContas.isCentroCustoObrigatorio();
    }

    public UnicoPromptTextFieldEntidade getTxtDependente() {
        if (txtDependente == null) {
            txtDependente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return txtDependente;
    }

    /**
     * Not cached. It shows the dependent's entity field and its description side by side, and
     * getPanelDireito adds it only with DEPENDENTES_ENTIDADE.
     */
    private UnicoForm getFormDependente() {
        UnicoForm formDependente = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formDependente.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getTxtDependente(), 25, false);
        formDependente.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getTxtDependente().getTextDisplay(), 55, false, true);
        return formDependente;
    }

    /**
     * Builds the attachment tab, and initComponents always calls it, so cadastroArquivos is set
     * once construction finishes. The include listener rejects a path that does not exist. When
     * branch enum property 426 is SERVIDOR, it also rejects the file if string property 427 is
     * empty. It then stores the path as the original path, reads the file's bytes and marks the
     * entry as ARQUIVO. A null object is passed through unchanged.
     */
    private UnicoFormPanel<?> getPanelArquivos() {
    	UnicoForm formCampos = new UnicoForm("");
    	formCampos.addFormComponente("",XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoArquivo(), 52, false, false);
    	formCampos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCaminhoArquivo(), 50, false, false);
    	formCampos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnBuscarArquivo(), 5, false);
    	
    	cadastroArquivos = new UnicoCadastroLista<>(FinanceiroImagem.class, getColunasArquivos());
    	cadastroArquivos.setFormCampos(formCampos);
    	cadastroArquivos.setIncluirObjetoListener((objeto,uCadLis) -> {
    		if (objeto != null) {
    			if (!Files.exists(Paths.get(objeto.getCaminho()))) {
    				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + objeto.getCaminho() + XorStringDecoderA.decryptWithFixedKey(""));
    			}
    			TipoArmazenamentoArquivo tipoArmazenamentoArquivo = (TipoArmazenamentoArquivo)PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
    			if (TipoArmazenamentoArquivo.SERVIDOR.equals(tipoArmazenamentoArquivo) && Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427))) {
    				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    			}
    			objeto.setCaminho(objeto.getCaminho());
        		objeto.setCaminhoOriginal(objeto.getCaminho());
        		objeto.setArquivo(Util.file2ByteArray(new File(objeto.getCaminho())));
        		objeto.setTipoArquivo(TipoArquivoOS.ARQUIVO);
    		}
    		return objeto;
    	});
    	this.cadastroArquivos.getTableBotoesPanel().addBotao(getBtnAbrirArquivo());
    	// Binds the file table to the form's object under the given key, so populaView's refreshed
    	// list can reach the table.
    	this.addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), cadastroArquivos.getTable());
    	this.cadastroArquivos.setPreferredSize(new Dimension(850, 300));
    	
    	UnicoForm formGravacao = new UnicoForm();
        formGravacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getGravarArquivoTodosDocumentos(), 10, false, true);
        
    	UnicoFormPanel<?> formArquivos = new UnicoFormPanel<>();
    	formArquivos.add(XorStringDecoderA.decryptWithFixedKey(""), formGravacao, true);
    	formArquivos.add(XorStringDecoderA.decryptWithFixedKey(""), cadastroArquivos, true);
    	return formArquivos;
    }
    
    /**
     * Package-visible accessor to the file list, set once getPanelArquivos has run.
     */
    UnicoCadastroLista<FinanceiroImagem> getCadastroFinanceiroImagem() {
    	return cadastroArquivos;
    }

    /**
     * Defaults to NAO and starts disabled. It is enabled by the repetition checkbox, or in mode 1
     * when the event has more than one destination.
     */
    public UnicoEnumComboBox<SimNao> getGravarArquivoTodosDocumentos() {
        if (gravarArquivoTodosDocumentos == null) {
            gravarArquivoTodosDocumentos = new UnicoEnumComboBox<>(SimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
            gravarArquivoTodosDocumentos.setValorDefault(SimNao.NAO);
            gravarArquivoTodosDocumentos.setEnabled(false);
        }
        return gravarArquivoTodosDocumentos;
    }

    private UnicoTextField getTxtDescricaoArquivo() {
    	if (txtDescricaoArquivo == null) {
    		txtDescricaoArquivo = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
    		txtDescricaoArquivo.setObrigatorio(true);
    	}

    	return txtDescricaoArquivo;
    }

    private UnicoTextField getTxtCaminhoArquivo() {
    	if (txtCaminhoArquivo == null) {
    		txtCaminhoArquivo = new UnicoTextField(2048, XorStringDecoderA.decryptWithFixedKey(""));
    		txtCaminhoArquivo.setObrigatorio(true);
    	}

		return txtCaminhoArquivo;

    }

    /**
     * Not focusable, so tabbing through the file fields skips it.
     */
    private UnicoButton getBtnBuscarArquivo() {
        if (btnBuscarArquivo == null) {
            btnBuscarArquivo = new UnicoButton(null, XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnBuscarArquivo.setFocusable(false);
            btnBuscarArquivo.addActionListener(action -> buscarArquivo());
        }
        return btnBuscarArquivo;
    }

    /**
     * Only files can be chosen. On approval the chosen path goes into the path field; cancelling
     * leaves the field unchanged.
     */
    private void buscarArquivo() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            getTxtCaminhoArquivo().setText(chooser.getSelectedFile().getPath());
        }

    }

    /**
     * Opens the selected attachment with the system's default program, but only while the file
     * still exists at its stored path. With no selection or a missing file, the click does
     * nothing.
     */
    UnicoButton getBtnAbrirArquivo() {
        if (btnAbrirArquivo == null) {
            btnAbrirArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            btnAbrirArquivo.addActionListener(action -> {
            	FinanceiroImagem objeto;
            	if ((objeto = (FinanceiroImagem) cadastroArquivos.getTable().getObjetoSelecionado()) != null && 
            		Files.exists(Paths.get(objeto.getCaminho()))) {
            		UtilDesktop.abrirArquivoProgramaPadrao(objeto.getCaminho());
            	}
            });
        }
        return btnAbrirArquivo;
    }

    /**
     * Two 100-wide columns for the attachment list.
     */
    private List<UnicoTableModelTwoColuna> getColunasArquivos() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		return colunas;
	}

	/**
	 * Built once. On each tab change, selecting the charge tab, looked up by name, shows an
	 * indeterminate progress window and runs FinanceiroViewConsultaBoletoWorker, but only while no
	 * boleto is held and an integrated account was loaded. Selecting the payment tab runs
	 * FinanceiroViewConsultaPagamentoWorker while no payment is held. execute() starts each worker
	 * before the window is shown, so the query runs in the background while the window is
	 * displayed.
	 */
	public ChangeListener getListenerTabFoco() {
        if (listenerTabFoco == null) {
            listenerTabFoco = e -> {
                if (formPanelGeral.getTabbedPane().getSelectedIndex() == formPanelGeral.getTabIndex(XorStringDecoderA.decryptWithFixedKey("")) && boletoBanco == null && contaCorrenteAPI != null) {
        		    final JanelaProgresso janela = new JanelaProgresso();
        		    janela.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        		    janela.getProgressBar().setIndeterminate(true);
        		    new FinanceiroViewConsultaBoletoWorker(this, janela).execute();
        		    janela.setVisible(true);
                } else if (formPanelGeral.getTabbedPane().getSelectedIndex() == formPanelGeral.getTabIndex(XorStringDecoderA.decryptWithFixedKey("")) && pagamentoBanco == null) {
                	final JanelaProgresso janela = new JanelaProgresso();
        		    janela.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        		    janela.getProgressBar().setIndeterminate(true);
        		    new FinanceiroViewConsultaPagamentoWorker(this, janela).execute();
        		    janela.setVisible(true);
                }
            };
        }
        return listenerTabFoco;
    }

}
