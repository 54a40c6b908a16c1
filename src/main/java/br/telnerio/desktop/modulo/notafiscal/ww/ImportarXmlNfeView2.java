/*
 * Drives a step-by-step Swing screen that imports an NF-e XML file, reconciles its header, items
 * and per-item issues with the local records, and then hands the result on to build a NotaFiscal.
 * processarArquivo builds a ValidadorXMLEntrada2 from the bytes and the options chosen on the
 * first tab, and carregaDados copies the parsed document into read-only fields and the items
 * table. Picking an action for a detail row, either in its combo or with its button, goes through
 * executarAcao. executarAcao opens the matching dialog, reports the choice to the validator,
 * refreshes statuses and saves the changes. The tab change listener checks the taxes and creates
 * the note when the last step is entered, and it throws the note away and reprocesses the file
 * when the user goes back. State is shared through processadorXmlEntrada, itemSelecionado,
 * notaFiscal and executouAlgumaAcao, so processarArquivo must run before any action or tab logic
 * that reads the validator.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DadosImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CadastroRealizadoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOperacaoFiscal;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ValidadorXMLEntrada2;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaCadastroGradePadrao;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradeProduto;
import br.telnerio.desktop.modulo.produto.ww.JanelaProdutoTransacaoDialog;
import br.telnerio.desktop.modulo.produto.ww.JanelaServicoTransacaoDialog;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * The panel is typed to NotaFiscal, and its transaction is cast to ImportarXmlNfe2 wherever the
 * wizard buttons, the tax check or the save button are needed, so it only works inside that
 * transaction.
 */
@SuppressWarnings("serial")
public class ImportarXmlNfeView2 extends UnicoFormPanel<NotaFiscal> {

	/**
	 * Holds the file chooser panel on the first tab; its import callback is what starts processing
	 * when the user picks a file there.
	 */
	private PanelImportarParaNota panelImportarParaNota;
	private UnicoAutoCompletionComboBox comboOperacaoFiscal;
	private UnicoForm formConfiguracoes;
	/**
	 * The comparison option combos below are read once, in processarArquivo, and passed by value
	 * to the validator; changing them afterwards affects only the next processing.
	 */
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaCest;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaCnpjFabricante;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaEan;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaEanTributavel;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaEscala;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaNcm;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarDiferencaOrigem;
	private UnicoEnumComboBox<AcaoComparacaoXmlProduto> comboVerificarProdutoInativo;
	private UnicoEnumComboBox<AcaoAtualizacaoEANEmbalagem> comboAtualizacaoEanEmbalagem;
	private UnicoCheckBox checkVincularVariacaoEAN;
	private UnicoCheckBox checkBuscarCfopUltimaNFProdutoFornecedor;
	private UnicoCheckBox checkBuscarProdutoApenasEAN;
	private UnicoPanel panelLegendaCriticas;
	private JLabel labelLegendaCriticas;
	
	private UnicoCheckBox checkFornecedorNovo;
	private UnicoTextField txtNomeFornecedor;
	private UnicoTextField txtRazaoSocialFornecedor;
	private UnicoTextField txtCnpjFornecedor;
	private UnicoTextField txtInscricaoEstadualFornecedor;
	private UnicoTextField txtCidadeFornecedor;
	private UnicoTextField txtEstadoFornecedor;
	private UnicoCheckBox checkTransportadorNovo;
	private UnicoTextField txtRazaoSocialTransportador;
	private UnicoTextField txtCnpjTransportador;
	private UnicoTextField txtInscricaoEstadualTransportador;
	private UnicoTextField txtCidadeTransportador;
	private UnicoAutoCompletionComboBox txtEstadoTransportador;
	private UnicoTextField txtFretePorConta;
	private UnicoTextField txtPlacaVeiculo;
	private UnicoTextField txtQuantidadeVolumes;
	private UnicoTextField txtEspecie;
	private UnicoTextField txtMarca;
	private UnicoNumberField txtPesoBruto;
	private UnicoNumberField txtPesoLiquido;
	private UnicoNumberField txtBaseIcms;
	private UnicoNumberField txtValorIcms;
	private UnicoNumberField txtBaseIcmsSt;
	private UnicoNumberField txtValorIcmsSt;
	private UnicoNumberField txtValorTotalProdutos;
	private UnicoNumberField txtValorFrete;
	private UnicoNumberField txtValorSeguro;
	private UnicoNumberField txtValorDesconto;
	private UnicoNumberField txtOutrasDespesas;
	private UnicoNumberField txtValorIpi;
	private UnicoNumberField txtValorTotalNota;
	private UnicoTable<DuplicataNFE> tableDuplicatasNfe;
	private UnicoTextArea txtObservacoes;
	private UnicoTextField editNumero;
	private UnicoTextField editSerie;
	private UnicoDateTimeField editDataEmissao;
	private UnicoTextField editChave;
	/**
	 * Lists the document's items; after carregaDados its model is replaced by the filter field's
	 * display model, so view rows must be mapped back through TableModelWrapperUtils to reach the
	 * real item.
	 */
	private UnicoTable<ItemImportadoXML> tableItens;
	/**
	 * Shows the details of itemSelecionado; column 2 holds the action chosen for each detail and
	 * column 4 a button that runs that action again.
	 */
	private UnicoTable<DetalheImportacaoXML> tableDetalhes;
	private QuickTableFilterField txtFiltro;
	/**
	 * Created lazily and registered once on the tabbed pane in initComponents; it runs on every
	 * tab change, including changes made by selecionaTab.
	 */
	private ChangeListener changeListenerTabVerificaGeracaoNota;
	/**
	 * The item whose details are on screen. The items table's selection listener sets it, and
	 * every solucao method and the validator calls in executarAcao act on it, so an action taken
	 * with no item selected passes null to the validator.
	 */
	private ItemImportadoXML itemSelecionado;
	private PanelImportarXmlTributacaoNfe panelImportarXmlTributacaoNfe;
	/**
	 * Non-null once the last step has produced a note. While it is set, executarAcao refuses every
	 * action and the save button is enabled; leaving that step clears it and reprocesses the file.
	 */
	private NotaFiscal notaFiscal;
	/**
	 * Holds the result of the most recent action, or whether the document was recovered from
	 * history right after processing. When true, entering the last step first asks the user to
	 * confirm before the note is built.
	 */
	private boolean executouAlgumaAcao;
	/**
	 * Private copy of the XML bytes, kept so the tab listener can rebuild the validator from the
	 * same file when the user steps back from the generated note.
	 */
	private byte[] arquivo;
	/**
	 * Null until processarArquivo runs; carregaDados, executarAcao, the status refresh methods and
	 * cadastrarTodosProdutosServicos all dereference it without a check.
	 */
	private ValidadorXMLEntrada2 processadorXmlEntrada;
	/**
	 * Fixed at construction and passed to every validator this view creates.
	 */
	private final boolean controlarPorUsuario;
	/**
	 * Starts as true; it is read only when processarArquivo builds a validator, so setting it
	 * later changes nothing until the next processing.
	 */
	private boolean salvarConfiguracoes = true;
	/**
	 * Import type used when the file panel or the tab listener reprocesses; the tax panel gets the
	 * value current when it is created during initComponents.
	 */
	private TipoImportacaoXML tipo;
	
	
	/**
	 * Builds the whole component tree right away, but no data is loaded and processadorXmlEntrada
	 * stays null until processarArquivo is called.
	 */
	public ImportarXmlNfeView2(TipoImportacaoXML tipoImportacao, boolean controlarPorUsuario) {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.controlarPorUsuario = controlarPorUsuario;
		this.tipo = tipoImportacao;
		initComponents();
	}

	/**
	 * Must be called before processarArquivo to have any effect, because the flag is copied into
	 * the validator only at construction.
	 */
	public void setSalvarConfiguracoes(boolean salvarConfiguracoes) {
		this.salvarConfiguracoes = salvarConfiguracoes;
	}
	
	/**
	 * Builds a new validator from the file and a snapshot of every option control, enables the
	 * following steps and loads the fields. Passing a previously processed document as
	 * documentoRecuperadoComHistorico lets the validator carry earlier resolutions over; the tab
	 * listener uses this when it reprocesses. Any UnicoMensagemUsuarioException from the validator
	 * stops the method before the tabs or buttons change.
	 */
	public void processarArquivo(TipoImportacaoXML tipoImportacaoXML, byte[] arquivo, DocumentoNFeImportadoXML documentoRecuperadoComHistorico, boolean forcarCentral) throws UnicoMensagemUsuarioException {
		
		this.tipo = tipoImportacaoXML;
		// The order of these arguments must match the validator's constructor exactly: import
		// type, bytes, recovered document, session, the eight comparison actions, the EAN
		// packaging action, the three check boxes, then controlarPorUsuario, branch, forcarCentral
		// and salvarConfiguracoes.
		processadorXmlEntrada = new ValidadorXMLEntrada2(tipoImportacaoXML,
														 arquivo,
														 documentoRecuperadoComHistorico,
														 Contexto.getInstance().getSessao(),
														 getComboVerificarDiferencaCest().getValor(),
														 getComboVerificarDiferencaCnpjFabricante().getValor(),
														 getComboVerificarDiferencaEan().getValor(),
														 getComboVerificarDiferencaEanTributavel().getValor(),
														 getComboVerificarDiferencaEscala().getValor(),
														 getComboVerificarDiferencaNcm().getValor(),
														 getComboVerificarDiferencaOrigem().getValor(),
														 getComboVerificarProdutoInativo().getValor(),
														 getComboAtualizacaoEanEmbalagem().getValor(),
														 getCheckVincularVariacaoEAN().isSelected(),
														 getCheckBuscarCfopUltimaNFProdutoFornecedor().isSelected(),
														 getCheckBuscarProdutoApenasEAN().isSelected(),
														 controlarPorUsuario,
														 Contexto.getInstance().getSessao().getFilial(),
														 forcarCentral,
														 salvarConfiguracoes);
		
		// Two steps start enabled only after a file has been processed; verificaAbaTributacao
		// enables or disables the tax step separately.
		setTabEnabled(XorStringDecoderA.decryptWithFixedKey(""), true);
		setTabEnabled(XorStringDecoderA.decryptWithFixedKey(""), true);
		((ImportarXmlNfe2) getTransacao()).getBtnProximo().setEnabled(true);
	
		
		// Filling the fields is deferred to the event queue, so code that runs right after
		// processarArquivo in the same handler, such as doProximoPasso in the file panel, still
		// sees the old table contents.
		SwingUtilities.invokeLater(() -> {
			carregaDados(processadorXmlEntrada.getNfeImportadoXml());
		});
		
		// The bytes are cloned so later changes to the caller's array cannot alter what is
		// reprocessed; a null file is kept as null and leaves the DANFE button disabled.
		this.arquivo = arquivo != null ? arquivo.clone() : null;
		((ImportarXmlNfe2) getTransacao()).getBtnVisualizarDanfe().setEnabled(arquivo != null);
		
		// A document restored from history is treated as already changed, so the confirmation
		// question appears before the note is generated even if the user takes no new action.
		executouAlgumaAcao = processadorXmlEntrada.getNfeImportadoXml().isDocumentoRecuperado();
	}

	/**
	 * Copies the parsed document into the screen in one pass: the operação fiscal, supplier,
	 * carrier, cargo, tax totals, duplicates, note identification and items. It then refreshes
	 * item statuses and the summary, and finally reconnects the items table to the quick filter.
	 * It runs on the event thread through invokeLater from processarArquivo.
	 */
	private void carregaDados(DocumentoNFeImportadoXML documento) {
		
    	// This is the same branch property that decides in initComponents whether the operação
    	// fiscal combo is added at all; when it is on, the first
    	// DetalheImportacaoXMLOperacaoFiscal of the document, if any, sets the combo's value.
    	if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747)) {
			Optional<?> opt = documento.getListaDetalhes().stream().filter(o -> o instanceof DetalheImportacaoXMLOperacaoFiscal).findFirst();
	    	if (opt.isPresent()) {
	    		DetalheImportacaoXMLOperacaoFiscal detalhe = (DetalheImportacaoXMLOperacaoFiscal) opt.get();
	    		getComboOperacaoFiscal().setValor(detalhe.getIdAssociado());
			}
		}
		
		final DadosImportadoXML dadosImportadoXML = documento.getDadosImportadoXML();
		
		getCheckFornecedorNovo().setSelected(dadosImportadoXML.isNovoFornecedor());
		getTxtRazaoSocialFornecedor().setValor(dadosImportadoXML.getRazaoSocialFornecedor());
		getTxtNomeFornecedor().setValor(dadosImportadoXML.getNomeFornecedor());
		getTxtCnpjFornecedor().setValor(dadosImportadoXML.getCnpjFornecedor());
		getTxtInscricaoEstadualFornecedor().setValor(dadosImportadoXML.getInscricaoEstadualFornecedor());
		getTxtCidadeFornecedor().setValor(dadosImportadoXML.getCidadeFornecedor());
		getTxtEstadoFornecedor().setValor(dadosImportadoXML.getEstadoFornecedor());

		getCheckTransportadorNovo().setSelected(dadosImportadoXML.isNovoTransportador());
		getTxtRazaoSocialTransportador().setValor(dadosImportadoXML.getRazaoSocialTransportador());
		getTxtCnpjTransportador().setValor(dadosImportadoXML.getCnpjTransportador());
		getTxtInscricaoEstadualTransportador().setValor(dadosImportadoXML.getInscricaoEstadualTransportador());
		getTxtCidadeTransportador().setValor(dadosImportadoXML.getCidadeTransportador());
		getTxtEstadoTransportador().setValor(dadosImportadoXML.getIdEstadoTransportador());
		// The carrier's state is the only carrier field that can become editable, and it is
		// enabled and made required together, both driven by isHabilitarEstado.
		getTxtEstadoTransportador().setEnabled(dadosImportadoXML.isHabilitarEstado());
		getTxtEstadoTransportador().setObrigatorio(dadosImportadoXML.isHabilitarEstado());
		getTxtFretePorConta().setValor(dadosImportadoXML.getFretePorConta());
		getTxtPlacaVeiculo().setValor(dadosImportadoXML.getPlacaVeiculo());
		
		// The volume count goes into a text field, so a null quantity becomes an empty text and
		// any other value is written with toString; for example 12 becomes "12".
		if(dadosImportadoXML.getQuantidadeVolume() != null) {
			getTxtQuantidadeVolumes().setValor(dadosImportadoXML.getQuantidadeVolume().toString());
		}
		else {
			getTxtQuantidadeVolumes().setValor("");
		}
		getTxtEspecie().setValor(dadosImportadoXML.getEspecie());
		getTxtMarca().setValor(dadosImportadoXML.getMarca());
		getTxtPesoBruto().setValor(dadosImportadoXML.getPesoBruto());
		getTxtPesoLiquido().setValor(dadosImportadoXML.getPesoLiquido());
		
		getTxtBaseIcms().setValor(dadosImportadoXML.getBaseIcms());
		getTxtValorIcms().setValor(dadosImportadoXML.getValorIcms());
		getTxtBaseIcmsSt().setValor(dadosImportadoXML.getBaseIcmsSt());
		getTxtValorIcmsSt().setValor(dadosImportadoXML.getValorIcmsSt());

		getTxtValorTotalProdutos().setValor(dadosImportadoXML.getValorTotalProdutos());
		getTxtValorFrete().setValor(dadosImportadoXML.getValorFrete());
		getTxtValorSeguro().setValor(dadosImportadoXML.getValorSeguro());
		getTxtValorDesconto().setValor(dadosImportadoXML.getValorDesconto());
		getTxtOutrasDespesas().setValor(dadosImportadoXML.getValorOutrasDespesas());
		getTxtValorTotalNota().setValor(dadosImportadoXML.getValorTotalNota());
		getTxtValorIpi().setValor(dadosImportadoXML.getValorIpi());

		getTxtObservacoes().setValor(dadosImportadoXML.getObservacoes());

		// The duplicates table is display only, and it gets fireTableDataChanged right after the
		// new source so the rows repaint at once.
		getTableDuplicatasNfe().setFonteDados(dadosImportadoXML.getDuplicatas());
		getTableDuplicatasNfe().fireTableDataChanged();
		
		getEditDataEmissao().setValor(documento.getDataHoraEmissao());
		getEditNumero().setValor(documento.getNumeroNotaFiscal());
		getEditSerie().setValor(documento.getSerie());
		getEditChave().setValor(documento.getChave());
		// The items list itself becomes the table's source, so status and data changes made later
		// by the validator on these objects appear after each fireTableDataChanged without
		// rebuilding the list.
		getTableItens().setFonteDados(documento.getListaItens());
		
		// Statuses must be recomputed before atualizaLabelCriticas and verificaAbaTributacao,
		// because both read the item statuses and would otherwise show the previous file's state.
		processadorXmlEntrada.atualizaStatusItens();
		atualizaLabelCriticas();
		
		verificaAbaTributacao();
		
		// Each item gets its derived data refreshed by the validator; a null or empty item list
		// skips this loop.
		if (!Util.listNullOrEmpty(documento.getListaItens())) {
			documento.getListaItens().forEach(i -> {
				processadorXmlEntrada.atualizaDadosItem(i);
			});
		}
		
		// The filter field wraps the table's current model and the table is then switched to the
		// filter's display model, so typing in the filter and sorting both act on the items.
		// JTable.setModel rebuilds the columns when columns are created from the model, which
		// drops the widths set earlier, so configuraTableItens applies them again.
		getTableItens().fireTableDataChanged();
		getTxtFiltro().setTable(getTableItens());
		getTxtFiltro().setTableModel(getTableItens().getModel());
		getTableItens().setModel(getTxtFiltro().getDisplayTableModel());
		configuraTableItens();
	}

	/**
	 * Shows green when the validator reports zero pending items and yellow otherwise, with the
	 * count appended to the text; for example 3 pending items give the yellow panel with the label
	 * text followed by 3.
	 */
	private void atualizaLabelCriticas() {
		long qtdItensPendentes;

		if ((qtdItensPendentes = processadorXmlEntrada.getTotalDeItensPendentes()) == 0) {
			getPanelLegendaCriticas().setBackground(UnicoPaletaCor.GREEN.getCor());
			getLabelLegendaCriticas().setText(XorStringDecoderA.decryptWithFixedKey(""));

		} else {
			getLabelLegendaCriticas().setText(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(qtdItensPendentes).toString());
			getPanelLegendaCriticas().setBackground(UnicoPaletaCor.YELLOW.getCor());
		}
	}

	/**
	 * verifica se todos os itens estão resolvidos
	 */
	private void verificaAbaTributacao() {
		// The check is that every item has status OK; an empty item list also passes allMatch, so
		// the tax step is enabled for a document with no items.
		boolean allMatch =  processadorXmlEntrada.getNfeImportadoXml().getListaItens().stream()
				.allMatch(o -> o.getStatus().equals(StatusItemImportacaoXML.OK));
		
		setTabEnabled(XorStringDecoderA.decryptWithFixedKey(""), allMatch);
		
		// The transaction can still be null when this runs, so the save button is only touched
		// when it exists; the button is enabled only while a generated note exists.
		if (getTransacao() != null) {
			getTransacao().getBtnGravar().setEnabled(notaFiscal != null);
		}
	}

	/**
	 * Builds the steps in order: configuration with the file panel, the note header data, the
	 * items with their details, and the tax step. selecionaTab moves by tab index, so this order
	 * is the wizard's order, and the ids given to addNovaTab are the ones setTabEnabled and the
	 * tab listener look up.
	 */
	private void initComponents() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormConfiguracoes(), true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelImportarParaNota(), true);

		// Read once here, so the branch setting at construction time decides whether the operação
		// fiscal combo exists; it also flips the last flag of the date field so the layout changes
		// when the combo follows it.
		final boolean definirOperacaoFiscalXml = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);
		final UnicoForm formNota = new UnicoForm();
		formNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumero(), 20, false, false);
		formNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerie(), 5, false, false);
		formNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissao(), 25, false, !definirOperacaoFiscalXml);
		formNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChave(), 70, false, true);
		if (definirOperacaoFiscalXml) {
			formNota.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoFiscal(), 70, false, true);
		}

		final UnicoForm formFornecedor = new UnicoForm("");
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckFornecedorNovo(), 70, false, true);
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRazaoSocialFornecedor(), 70, false, true);
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeFornecedor(), 70, false, true);
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCnpjFornecedor(), 27, false, false);
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInscricaoEstadualFornecedor(), 27, false, true);
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCidadeFornecedor(), 56, false, false);
		formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEstadoFornecedor(), 10, false, true);

		final UnicoForm formTransportador = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckTransportadorNovo(), 70, false, true);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRazaoSocialTransportador(), 70, false, true);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCnpjTransportador(), 27, false, false);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInscricaoEstadualTransportador(), 27, false, true);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCidadeTransportador(), 56, false, false);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEstadoTransportador(), 10, false, true);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPlacaVeiculo(), 26, false, false);
		formTransportador.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFretePorConta(), 30, false, true);

		final UnicoForm formCarga = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formCarga.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeVolumes(), 5, false, false);
		formCarga.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEspecie(), 60, false, true);
		formCarga.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMarca(), 73, false, true);
		formCarga.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPesoBruto(), 20, false, true);
		formCarga.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPesoLiquido(), 20, false, true);

		// The three tax groups are placed inside a nested UnicoFormPanel so they appear as one
		// titled block on the header step.
		final UnicoFormPanel panelImpostos = new UnicoFormPanel<>();
		panelImpostos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		final UnicoForm formIcms = new UnicoForm();
		formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseIcms(), 15, false, true);
		formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIcms(), 15, false, true);
		formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseIcmsSt(), 15, false, true);
		formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIcmsSt(), 15, false, true);

		final UnicoForm formIpiFrete = new UnicoForm();
		formIpiFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIpi(), 15, false, true);
		formIpiFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorFrete(), 15, false, true);
		formIpiFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorSeguro(), 15, false, true);
		formIpiFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOutrasDespesas(), 15, false, true);

		final UnicoForm formTotais = new UnicoForm();
		formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtValorTotalProdutos(), 15, false, true);
		formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorDesconto(), 15, false, true);
		formTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorTotalNota(), 15, false, true);

		panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), formIcms, false);
		panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), formIpiFrete, false);
		panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), formTotais, false);

		final UnicoTableBotoesPanel panelDuplicatas = new UnicoTableBotoesPanel();
		panelDuplicatas.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelDuplicatas.setTable(getTableDuplicatasNfe());

		final UnicoForm formObservacoes = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// This overload takes one more size argument than the others, which gives the observations
		// area a larger block than a single-line field.
		formObservacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtObservacoes(), 120, 9, false, true);

		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), formNota, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), formFornecedor, false);
		add(XorStringDecoderA.decryptWithFixedKey(""), formTransportador, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), panelImpostos, false);
		add(XorStringDecoderA.decryptWithFixedKey(""), formCarga, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), panelDuplicatas, false);
		add(XorStringDecoderA.decryptWithFixedKey(""), formObservacoes, false);

		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		// The items step stacks three parts in a BorderLayout: the filter bar with the pending
		// summary, the items table and the details table for the selected item.
		UnicoPanel panelItens = new UnicoPanel(new BorderLayout());
		UnicoPanel panelFiltro = new UnicoPanel(new BorderLayout());
		UnicoPanel panelTextoFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panelTextoFiltro.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		panelTextoFiltro.add(getTxtFiltro());
		UnicoPanel panelLegenda = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
		panelLegenda.add(getPanelLegendaCriticas());
		panelFiltro.add(panelTextoFiltro, XorStringDecoderA.decryptWithFixedKey(""));
		panelFiltro.add(panelLegenda, XorStringDecoderA.decryptWithFixedKey(""));
		UnicoTableBotoesPanel panelItensTable = new UnicoTableBotoesPanel();
		panelItensTable.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelItensTable.setTable(getTableItens());
		UnicoTableBotoesPanel panelDetalhes = new UnicoTableBotoesPanel();
		panelDetalhes.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panelDetalhes.setTable(getTableDetalhes());
		panelItens.add(panelFiltro, XorStringDecoderA.decryptWithFixedKey(""));
		panelItens.add(panelItensTable, XorStringDecoderA.decryptWithFixedKey(""));
		panelItens.add(panelDetalhes, XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), panelItens, true);
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelImportarXmlTributacaoNfe(), true);
		// The change listener holds the wizard's transition logic, so it is registered after every
		// step exists.
		getTabbedPane().addChangeListener(getChangeListenerTabVerificaGeracaoNota());
		// Moving focus to the Next button when the pointer enters the tab strip makes an action
		// combo in the details table lose focus first. That focusLost is where the chosen action
		// runs, so the action is applied before any tab change the click may cause.
		getTabbedPane().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent event) {
				((ImportarXmlNfe2) getTransacao()).getBtnProximo().requestFocus();
				super.mouseEntered(event);
			}
		});
	}

	/**
	 * Built once on first use. Each control's starting value comes from a branch property read in
	 * its own getter, and processarArquivo reads the current values when it builds the validator.
	 */
	public UnicoForm getFormConfiguracoes() {
		if (formConfiguracoes == null) {
			formConfiguracoes = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaCest(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaCnpjFabricante(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaEan(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaEanTributavel(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaEscala(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaNcm(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarDiferencaOrigem(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboVerificarProdutoInativo(), 70, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboAtualizacaoEanEmbalagem(), 70, false, true);
			
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckVincularVariacaoEAN(), 72, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBuscarCfopUltimaNFProdutoFornecedor(), 72, false, true);
			formConfiguracoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBuscarProdutoApenasEAN(), 72, false, true);
		}

		return formConfiguracoes;
	}

	/**
	 * The combo lists only the operações fiscais with finalidade NORMAL through its loader, and it
	 * is required whenever it is shown.
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 226);
			comboOperacaoFiscal.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getComboPorFinalidade(FinalidadeEmissaoNfeCFOP.NORMAL));
			comboOperacaoFiscal.setObrigatorio(true);
		}

		return comboOperacaoFiscal;
	}

	/**
	 * The fixed preferred size keeps the summary panel the same width whether it shows the
	 * all-clear text or a pending count.
	 */
	public UnicoPanel getPanelLegendaCriticas() {
		if (panelLegendaCriticas == null) {
			panelLegendaCriticas = new UnicoPanel(new BorderLayout());
			panelLegendaCriticas.setBorder(BorderFactory.createEtchedBorder());
			panelLegendaCriticas.setPreferredSize(new Dimension(250, 25));
			panelLegendaCriticas.add(getLabelLegendaCriticas(), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return panelLegendaCriticas;
	}

	public JLabel getLabelLegendaCriticas() {
		if (labelLegendaCriticas == null) {
			labelLegendaCriticas = new JLabel();
			labelLegendaCriticas.setHorizontalTextPosition(SwingConstants.CENTER);
			labelLegendaCriticas.setHorizontalAlignment(SwingConstants.CENTER);
			labelLegendaCriticas.setFont(new Font(labelLegendaCriticas.getFont().getName(), Font.BOLD, 13));
		}

		return labelLegendaCriticas;
	}

	/**
	 * The file panel's callback processes the chosen bytes with the stored import type, with no
	 * recovered document and without forcing central, and then moves to the next enabled step. The
	 * wait cursor is restored in finally, so it also resets when processing fails and the error is
	 * shown.
	 */
	public PanelImportarParaNota getPanelImportarParaNota() {
		if (panelImportarParaNota == null) {
			panelImportarParaNota = new PanelImportarParaNota() {
				@Override
				public void acaoImportarNfe(byte[] arquivo) {
					try {
						getTransacao().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						ImportarXmlNfeView2.this.processarArquivo(ImportarXmlNfeView2.this.tipo, arquivo, null, false);
						ImportarXmlNfeView2.this.doProximoPasso();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					} finally {
						getTransacao().setCursor(Cursor.getDefaultCursor());
					}
				}
			};
		}

		return panelImportarParaNota;
	}

	/**
	 * Each comparison combo takes its starting value from an integer property of the current
	 * branch, read only when the combo is first built; later property changes show up only in a
	 * new view.
	 */
	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaCest() {
		if (comboVerificarDiferencaCest == null) {
			comboVerificarDiferencaCest = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaCest.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 763));
		}
		return comboVerificarDiferencaCest;
	}

	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaCnpjFabricante() {
		if (comboVerificarDiferencaCnpjFabricante == null) {
			comboVerificarDiferencaCnpjFabricante = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaCnpjFabricante.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 764));
		}
		return comboVerificarDiferencaCnpjFabricante;
	}

	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaEan() {
		if (comboVerificarDiferencaEan == null) {
			comboVerificarDiferencaEan = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaEan.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 765));
		}
		return comboVerificarDiferencaEan;
	}

	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaEanTributavel() {
		if (comboVerificarDiferencaEanTributavel == null) {
			comboVerificarDiferencaEanTributavel = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaEanTributavel.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 766));
		}
		return comboVerificarDiferencaEanTributavel;
	}

	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaEscala() {
		if (comboVerificarDiferencaEscala == null) {
			comboVerificarDiferencaEscala = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaEscala.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 767));
		}
		return comboVerificarDiferencaEscala;
	}

	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaNcm() {
		if (comboVerificarDiferencaNcm == null) {
			comboVerificarDiferencaNcm = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaNcm.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 768));
		}
		return comboVerificarDiferencaNcm;
	}

	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarDiferencaOrigem() {
		if (comboVerificarDiferencaOrigem == null) {
			comboVerificarDiferencaOrigem = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarDiferencaOrigem.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 769));
		}
		return comboVerificarDiferencaOrigem;
	}
	
	public UnicoEnumComboBox<AcaoComparacaoXmlProduto> getComboVerificarProdutoInativo() {
		if (comboVerificarProdutoInativo == null) {
			comboVerificarProdutoInativo = new UnicoEnumComboBox<>(AcaoComparacaoXmlProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboVerificarProdutoInativo.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 770));
		}
		return comboVerificarProdutoInativo;
	}

	/**
	 * Same lazy pattern as the comparison combos, but this one holds the action for packaging EAN
	 * codes.
	 */
	public UnicoEnumComboBox<AcaoAtualizacaoEANEmbalagem> getComboAtualizacaoEanEmbalagem() {
		if (comboAtualizacaoEanEmbalagem == null) {
			comboAtualizacaoEanEmbalagem = new UnicoEnumComboBox<>(AcaoAtualizacaoEANEmbalagem.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboAtualizacaoEanEmbalagem.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 777));
		}
		return comboAtualizacaoEanEmbalagem;
	}

	/**
	 * The three check boxes follow the same pattern with boolean branch properties; their
	 * selection is passed to the validator as plain flags.
	 */
	public UnicoCheckBox getCheckVincularVariacaoEAN() {
		if (checkVincularVariacaoEAN == null) {
			checkVincularVariacaoEAN = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkVincularVariacaoEAN.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 792));
		}
		return checkVincularVariacaoEAN;
	}

	public UnicoCheckBox getCheckBuscarCfopUltimaNFProdutoFornecedor() {
		if (checkBuscarCfopUltimaNFProdutoFornecedor == null) {
			checkBuscarCfopUltimaNFProdutoFornecedor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkBuscarCfopUltimaNFProdutoFornecedor.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 809));
		}
		return checkBuscarCfopUltimaNFProdutoFornecedor;
	}

	public UnicoCheckBox getCheckBuscarProdutoApenasEAN() {
		if (checkBuscarProdutoApenasEAN == null) {
			checkBuscarProdutoApenasEAN = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkBuscarProdutoApenasEAN.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 808));
		}
		return checkBuscarProdutoApenasEAN;
	}

	/**
	 * Every supplier and carrier control is disabled at creation because it only shows data from
	 * the XML; carregaDados can enable only the carrier state combo.
	 */
	public UnicoCheckBox getCheckFornecedorNovo() {
		if (checkFornecedorNovo == null) {
			checkFornecedorNovo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkFornecedorNovo.setEnabled(false);
		}

		return checkFornecedorNovo;
	}

	public UnicoTextField getTxtNomeFornecedor() {
		if (txtNomeFornecedor == null) {
			txtNomeFornecedor = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
			txtNomeFornecedor.setEnabled(false);
		}

		return txtNomeFornecedor;
	}

	public UnicoTextField getTxtRazaoSocialFornecedor() {
		if (txtRazaoSocialFornecedor == null) {
			txtRazaoSocialFornecedor = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
			txtRazaoSocialFornecedor.setEnabled(false);
		}

		return txtRazaoSocialFornecedor;
	}

	public UnicoTextField getTxtCnpjFornecedor() {
		if (txtCnpjFornecedor == null) {
			txtCnpjFornecedor = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			txtCnpjFornecedor.setEnabled(false);
		}

		return txtCnpjFornecedor;
	}

	public UnicoTextField getTxtInscricaoEstadualFornecedor() {
		if (txtInscricaoEstadualFornecedor == null) {
			txtInscricaoEstadualFornecedor = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			txtInscricaoEstadualFornecedor.setEnabled(false);
		}

		return txtInscricaoEstadualFornecedor;
	}

	public UnicoTextField getTxtCidadeFornecedor() {
		if (txtCidadeFornecedor == null) {
			txtCidadeFornecedor = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			txtCidadeFornecedor.setEnabled(false);
		}

		return txtCidadeFornecedor;
	}

	public UnicoTextField getTxtEstadoFornecedor() {
		if (txtEstadoFornecedor == null) {
			txtEstadoFornecedor = new UnicoTextField(2, XorStringDecoderA.decryptWithFixedKey(""));
			txtEstadoFornecedor.setEnabled(false);
		}

		return txtEstadoFornecedor;
	}

	public UnicoCheckBox getCheckTransportadorNovo() {
		if (checkTransportadorNovo == null) {
			checkTransportadorNovo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkTransportadorNovo.setEnabled(false);
		}

		return checkTransportadorNovo;
	}

	public UnicoTextField getTxtRazaoSocialTransportador() {
		if (txtRazaoSocialTransportador == null) {
			txtRazaoSocialTransportador = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
			txtRazaoSocialTransportador.setEnabled(false);
		}

		return txtRazaoSocialTransportador;
	}

	public UnicoTextField getTxtCnpjTransportador() {
		if (txtCnpjTransportador == null) {
			txtCnpjTransportador = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			txtCnpjTransportador.setEnabled(false);
		}

		return txtCnpjTransportador;
	}

	public UnicoTextField getTxtInscricaoEstadualTransportador() {
		if (txtInscricaoEstadualTransportador == null) {
			txtInscricaoEstadualTransportador = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			txtInscricaoEstadualTransportador.setEnabled(false);
		}

		return txtInscricaoEstadualTransportador;
	}

	public UnicoTextField getTxtCidadeTransportador() {
		if (txtCidadeTransportador == null) {
			txtCidadeTransportador = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			txtCidadeTransportador.setEnabled(false);
		}

		return txtCidadeTransportador;
	}

	/**
	 * Unlike the other carrier fields, this is a combo backed by EstadoRN, so carregaDados sets it
	 * with the state's id rather than a text.
	 */
	public UnicoAutoCompletionComboBox getTxtEstadoTransportador() {
		if (txtEstadoTransportador == null) {
			txtEstadoTransportador = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			txtEstadoTransportador.setRegraNegocio(EstadoRN.getInstance());
			txtEstadoTransportador.setEnabled(false);
		}

		return txtEstadoTransportador;
	}

	public UnicoTextField getTxtFretePorConta() {
		if (txtFretePorConta == null) {
			txtFretePorConta = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
			txtFretePorConta.setEnabled(false);
		}

		return txtFretePorConta;
	}

	public UnicoTextField getTxtPlacaVeiculo() {
		if (txtPlacaVeiculo == null) {
			txtPlacaVeiculo = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
			txtPlacaVeiculo.setEnabled(false);
		}

		return txtPlacaVeiculo;
	}

	public UnicoTextField getTxtQuantidadeVolumes() {
		if (txtQuantidadeVolumes == null) {
			txtQuantidadeVolumes = new UnicoTextField(5, XorStringDecoderA.decryptWithFixedKey(""));
			txtQuantidadeVolumes.setEnabled(false);
		}

		return txtQuantidadeVolumes;
	}

	public UnicoTextField getTxtEspecie() {
		if (txtEspecie == null) {
			txtEspecie = new UnicoTextField(30, XorStringDecoderA.decryptWithFixedKey(""));
			txtEspecie.setEnabled(false);
		}

		return txtEspecie;
	}

	public UnicoTextField getTxtMarca() {
		if (txtMarca == null) {
			txtMarca = new UnicoTextField(30, XorStringDecoderA.decryptWithFixedKey(""));
			txtMarca.setEnabled(false);
		}

		return txtMarca;
	}

	public UnicoNumberField getTxtPesoBruto() {
		if (txtPesoBruto == null) {
			txtPesoBruto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPesoBruto.setEnabled(false);
		}

		return txtPesoBruto;
	}

	public UnicoNumberField getTxtPesoLiquido() {
		if (txtPesoLiquido == null) {
			txtPesoLiquido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtPesoLiquido.setEnabled(false);
		}

		return txtPesoLiquido;
	}

	public UnicoNumberField getTxtBaseIcms() {
		if (txtBaseIcms == null) {
			txtBaseIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtBaseIcms.setEnabled(false);
		}

		return txtBaseIcms;
	}

	public UnicoNumberField getTxtValorIcms() {
		if (txtValorIcms == null) {
			txtValorIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorIcms.setEnabled(false);
		}

		return txtValorIcms;
	}

	public UnicoNumberField getTxtBaseIcmsSt() {
		if (txtBaseIcmsSt == null) {
			txtBaseIcmsSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtBaseIcmsSt.setEnabled(false);
		}

		return txtBaseIcmsSt;
	}

	public UnicoNumberField getTxtValorIcmsSt() {
		if (txtValorIcmsSt == null) {
			txtValorIcmsSt = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorIcmsSt.setEnabled(false);
		}

		return txtValorIcmsSt;
	}

	public UnicoNumberField getTxtValorTotalProdutos() {
		if (txtValorTotalProdutos == null) {
			txtValorTotalProdutos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorTotalProdutos.setEnabled(false);
		}

		return txtValorTotalProdutos;
	}

	public UnicoNumberField getTxtValorFrete() {
		if (txtValorFrete == null) {
			txtValorFrete = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorFrete.setEnabled(false);
		}

		return txtValorFrete;
	}

	public UnicoNumberField getTxtValorSeguro() {
		if (txtValorSeguro == null) {
			txtValorSeguro = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorSeguro.setEnabled(false);
		}

		return txtValorSeguro;
	}

	public UnicoNumberField getTxtValorDesconto() {
		if (txtValorDesconto == null) {
			txtValorDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorDesconto.setEnabled(false);
		}

		return txtValorDesconto;
	}

	public UnicoNumberField getTxtOutrasDespesas() {
		if (txtOutrasDespesas == null) {
			txtOutrasDespesas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtOutrasDespesas.setEnabled(false);
		}

		return txtOutrasDespesas;
	}

	public UnicoNumberField getTxtValorIpi() {
		if (txtValorIpi == null) {
			txtValorIpi = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorIpi.setEnabled(false);
		}

		return txtValorIpi;
	}

	public UnicoNumberField getTxtValorTotalNota() {
		if (txtValorTotalNota == null) {
			txtValorTotalNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorTotalNota.setEnabled(false);
		}

		return txtValorTotalNota;
	}

	/**
	 * The duplicates table is disabled to keep it read only, and its small viewport keeps the
	 * header step compact.
	 */
	public UnicoTable<DuplicataNFE> getTableDuplicatasNfe() {
		if (tableDuplicatasNfe == null) {
			tableDuplicatasNfe = new UnicoTable<>(getColunasDuplicatas());
			tableDuplicatasNfe.setEnabled(false);
			tableDuplicatasNfe.setPreferredScrollableViewportSize(new Dimension(100, 80));
		}

		return tableDuplicatasNfe;
	}

	public UnicoTextArea getTxtObservacoes() {
		if (txtObservacoes == null) {
			txtObservacoes = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObservacoes.setEnabled(false);
		}

		return txtObservacoes;
	}

	/**
	 * Three columns; the second is drawn by a LocalDateCellRenderer and the third by a
	 * BigDecimalCellRenderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDuplicatas() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(0, 2)));

		return colunas;
	}

	public UnicoTextField getEditNumero() {
		if (editNumero == null) {
			editNumero = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			editNumero.setEnabled(false);
		}

		return editNumero;
	}

	public UnicoTextField getEditSerie() {
		if (editSerie == null) {
			editSerie = new UnicoTextField(5, XorStringDecoderA.decryptWithFixedKey(""));
			editSerie.setEnabled(false);
		}

		return editSerie;
	}

	public UnicoDateTimeField getEditDataEmissao() {
		if (editDataEmissao == null) {
			editDataEmissao = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataEmissao.setEnabled(false);
		}

		return editDataEmissao;
	}

	public UnicoTextField getEditChave() {
		if (editChave == null) {
			editChave = new UnicoTextField(44, XorStringDecoderA.decryptWithFixedKey(""));
			editChave.setEnabled(false);
		}

		return editChave;
	}

	/**
	 * Columns 4, 5, 8 and 9 get a renderer built for each cell from that row's item, so each item
	 * shows its own decimal places: column 4 uses the quantity places, 5 and 8 the price places
	 * and 9 the sale price places. For example, an item with three quantity places shows column 4
	 * through BigDecimalCellRenderer(0, 3). These numbers are the positions in getColunasItens.
	 */
	public UnicoTable<ItemImportadoXML> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<ItemImportadoXML>(getColunasItens()) {
				private static final long serialVersionUID = 1L;
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer tableCellRenderer = super.getCellRenderer(row, column);
					if (column == 4 || column == 5 || column == 8 || column == 9) {
						ItemImportadoXML item = getObjeto(row);
						if (column == 4) {
							return new BigDecimalCellRenderer(0, item.getCasasDecimaisQuantidade());
						} else if (column == 5 || column == 8) {
							return new BigDecimalCellRenderer(0, item.getCasasDecimaisPreco());
						} else {
							return new BigDecimalCellRenderer(0, item.getCasasDecimaisPrecoVenda());
						}
					}

					return tableCellRenderer;
				}

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
					Component c = super.prepareRenderer(renderer, row, col);
					if (!isRowSelected(row)) {
						if (col == 9) {
							ItemImportadoXML item;
							// Column 9 turns red when the sale price is set and nonzero but lower
							// than the unit price of the package; for example a sale price of 9.50
							// against a unit price of 10.00 is red, while a null or zero sale
							// price stays white.
							if ((item = getObjeto(row)) != null && !Util.bigDecimalNullOrZero(item.getPrecoVenda()) && item.getPrecoVenda().compareTo(item.getPrecoUnitarioEmbalagem()) < 0) {
								c.setBackground(UnicoPaletaCor.RED.getCor());
							} else {
								c.setBackground(Color.WHITE);
							}
						} else if (col == 10) {
							// Column 10 holds the item's StatusItemImportacaoXML, and the cell
							// takes that status's palette colour; an empty cell stays white.
							Object value;
							if ((value = getValueAt(row, col)) != null) {
								c.setBackground(((StatusItemImportacaoXML) value).getPaleta().getCor());
							} else {
								c.setBackground(Color.WHITE);
							}
						} else {
							c.setBackground(Color.WHITE);
						}
						// Background and foreground are reset only for rows that are not selected,
						// so selected rows keep the table's selection colours.
						c.setForeground(Color.BLACK);
					}
					return c;
				}
			};

			tableItens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// tableItens is already assigned at this point, so the nested getTableItens call
			// returns this same table instead of building another.
			AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(getTableItens());
			tableHeader.setAutoFilterEnabled(true);
			tableHeader.setShowFilterIcon(true);
			tableHeader.setShowSortArrow(true);
			tableItens.setTableHeader(tableHeader);
			tableItens.setPreferredScrollableViewportSize(new Dimension(1204, 220));
			// The selected view row is mapped through the filter's display model to the row of the
			// underlying UnicoTableModelTwo before the item is taken. Without this, a filtered or
			// sorted table would select the wrong item.
			tableItens.getSelectionModel().addListSelectionListener(event -> {
				if (getTxtFiltro().getTable().getSelectedRow() > -1) {
					final int rowIndex = TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(), getTxtFiltro().getTable().getSelectedRow(), UnicoTableModelTwo.class);
					final UnicoTableModelTwo<ItemImportadoXML> model = (UnicoTableModelTwo<ItemImportadoXML>) TableModelWrapperUtils.getActualTableModel(getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class);
					this.itemSelecionado = model.getFonteDados().get(rowIndex);
				} else {
					this.itemSelecionado = null;
				}

				// The details are refreshed on every selection change, including when the
				// selection is cleared and the table must be emptied.
				atualizaTableDetalhes();
			});
			
			tableItens.setRowHeight(20);
			
			// This first call sizes the columns of the table's original model; carregaDados calls
			// it again after the filter model replaces it.
			configuraTableItens();
		}
		
		return tableItens;
	}
	
	/**
	 * Sets the minimum, width and maximum for each of the eleven item columns by position, so it
	 * depends on getColunasItens keeping exactly that count and order.
	 */
	private void configuraTableItens() {
		getTableItens().getColumnModel().getColumn(0).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(0).setWidth(140);
		getTableItens().getColumnModel().getColumn(0).setMaxWidth(280);
		getTableItens().getColumnModel().getColumn(1).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(1).setWidth(110);
		getTableItens().getColumnModel().getColumn(1).setMaxWidth(220);
		getTableItens().getColumnModel().getColumn(2).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(2).setWidth(300);
		getTableItens().getColumnModel().getColumn(2).setMaxWidth(600);
		getTableItens().getColumnModel().getColumn(3).setMinWidth(5);
		getTableItens().getColumnModel().getColumn(3).setWidth(45);
		getTableItens().getColumnModel().getColumn(3).setMaxWidth(45);
		getTableItens().getColumnModel().getColumn(4).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(4).setWidth(90);
		getTableItens().getColumnModel().getColumn(4).setMaxWidth(180);
		getTableItens().getColumnModel().getColumn(5).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(5).setWidth(120);
		getTableItens().getColumnModel().getColumn(5).setMaxWidth(200);
		getTableItens().getColumnModel().getColumn(6).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(6).setWidth(80);
		getTableItens().getColumnModel().getColumn(6).setMaxWidth(160);
		getTableItens().getColumnModel().getColumn(7).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(7).setWidth(85);
		getTableItens().getColumnModel().getColumn(7).setMaxWidth(170);
		getTableItens().getColumnModel().getColumn(8).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(8).setWidth(110);
		getTableItens().getColumnModel().getColumn(8).setMaxWidth(220);
		getTableItens().getColumnModel().getColumn(9).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(9).setWidth(110);
		getTableItens().getColumnModel().getColumn(9).setMaxWidth(220);
		getTableItens().getColumnModel().getColumn(10).setMinWidth(10);
		getTableItens().getColumnModel().getColumn(10).setWidth(65);
		getTableItens().getColumnModel().getColumn(10).setMaxWidth(150);		
	}

	/**
	 * The filter accepts wildcards, and the object converter manager lets it match the number
	 * columns by their shown text as well as the text columns.
	 */
	@SuppressWarnings("rawtypes")
	public QuickTableFilterField getTxtFiltro() {
		if (txtFiltro == null) {
			txtFiltro = new QuickTableFilterField(getTableItens().getModel());
			txtFiltro.setWildcardEnabled(true);
			txtFiltro.setObjectConverterManagerEnabled(true);
			txtFiltro.setPreferredSize(new Dimension(475, 20));
		}

		return txtFiltro;
	}

	/**
	 * Eleven columns whose positions the item renderers depend on. Columns 4 and 5 get renderers
	 * here, but getCellRenderer replaces them for each row, so only the renderer of column 6 is
	 * used as given.
	 */
	private List<UnicoTableModelTwoColuna> getColunasItens() {
		final BigDecimalCellRenderer bigDecimalCellRendererTresCasas = new BigDecimalCellRenderer(2);
		final BigDecimalCellRenderer bigDecimalCellRendererQuatroCasas = new BigDecimalCellRenderer(3);
		final BigDecimalCellRenderer bigDecimalCellRendererSeisCasas = new BigDecimalCellRenderer(6);
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 140, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 140, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRendererQuatroCasas, null, BigDecimal.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 160, bigDecimalCellRendererSeisCasas, null, BigDecimal.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, bigDecimalCellRendererTresCasas, null, BigDecimal.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, null, null, BigDecimal.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, null, null, BigDecimal.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, null, null, String.class));

		return colunas;
	}

	/**
	 * Column 2 is always drawn as a combo showing the detail's current action, including on
	 * selected rows; column 5 takes the colour of the detail's StatusDetalheItemImportacaoXML when
	 * its row is not selected.
	 */
	public UnicoTable<DetalheImportacaoXML> getTableDetalhes() {
		if (tableDetalhes == null) {
			tableDetalhes = new UnicoTable<DetalheImportacaoXML>(getColunasDetalhes()) {
				private static final long serialVersionUID = 1L;

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					if (column == 2) {
						TipoAcaoDetalheImportacaoXML tipoAcao = (TipoAcaoDetalheImportacaoXML) getValueAt(row, column);
						// A new ComboTipoAcaoRenderer is built for each paint of an action cell,
						// because that renderer's selected value is fixed when it is constructed.
						return super.prepareRenderer(new ComboTipoAcaoRenderer(tipoAcao), row, column);
					} else if (!isRowSelected(row)) {
						if (column == 5) {
							Object value;
							if ((value = getValueAt(row, column)) != null) {
								c.setBackground(((StatusDetalheItemImportacaoXML) value).getPaleta().getCor());
							} else {
								c.setBackground(Color.WHITE);
							}
						} else {
							c.setBackground(Color.WHITE);
						}
						c.setForeground(Color.BLACK);
					}
					return c;
				}
			};

			tableDetalhes.setPreferredScrollableViewportSize(new Dimension(1104, 160));
			tableDetalhes.setRowHeight(20);
		}

		return tableDetalhes;
	}

	/**
	 * Six columns: action (position 2) is edited with the combo from getComboTipoAcao, position 4
	 * holds the button that runs the current action again and position 5 holds the status. The
	 * column positions here must match the checks in prepareRenderer and in the combo's focus
	 * listener.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDetalhes() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 180));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, null, new ComboTipoAcaoEditor(getComboTipoAcao())));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 565));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 5, new BotaoAtualizarRenderer(), new BotaoAtualizaEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));

		return colunas;
	}

	/**
	 * Applies one action to a detail of the selected item. acao is the new choice and
	 * acaoSelecionada the previous one, which the dialog methods put back on the detail when the
	 * user cancels. A solucao method that throws skips every follow-up step below, including the
	 * save.
	 */
	private void executarAcao(DetalheImportacaoXML detalhe, TipoAcaoDetalheImportacaoXML acao, TipoAcaoDetalheImportacaoXML acaoSelecionada, int row) throws UnicoMensagemUsuarioException {
		// Once the last step has produced a note, actions are refused with a message until the
		// user steps back and the listener discards the note.
		if (notaFiscal != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// Each branch overwrites executouAlgumaAcao with that action's result, so the flag
		// reflects the latest action rather than every action taken so far.
		switch (acao) {
		case ASSOCIAR:
			executouAlgumaAcao = solucaoAssociar(detalhe, acaoSelecionada);
			break;

		case ATIVAR:
			executouAlgumaAcao = solucaoAtivar(detalhe);
			break;

		case ATUALIZAR:
			// ATUALIZAR and NAO_ATUALIZAR cast the detail, so they require a
			// DetalheImportacaoXMLDiferencaCadastro; any other detail type would throw
			// ClassCastException here.
			executouAlgumaAcao = solucaoAtualizar((DetalheImportacaoXMLDiferencaCadastro) detalhe);
			break;

		case DISTRIBUIR:
			executouAlgumaAcao = solucaoDistribuir(detalhe, acaoSelecionada);
			break;

		case NAO_ATUALIZAR:
			executouAlgumaAcao = solucaoNaoAtualizar((DetalheImportacaoXMLDiferencaCadastro) detalhe);
			break; 
		
		case CADASTRAR_COM_GRADE:
			executouAlgumaAcao = solucaoCadastrarComGrade(detalhe, acaoSelecionada);
			break;
			
		case CADASTRAR:
			executouAlgumaAcao = solucaoCadastrar(detalhe, acaoSelecionada);
			break;

		// SEM_ACAO and any action not listed above end here and are recorded as a confirmed
		// decision to do nothing.
		default:
			executouAlgumaAcao = semAcao(detalhe);
			break;
		}
		
		// The follow-up order matters: associated items are updated first, then statuses are
		// recomputed before the summary and the tax step check read them, and only then are the
		// item's data and the details table refreshed. Last of all the changes are saved through
		// the session.
		processadorXmlEntrada.verificaItensAssociadosComResolucao(itemSelecionado, detalhe);
		
		
		processadorXmlEntrada.atualizaStatusItens();
		atualizaLabelCriticas();
		verificaAbaTributacao();
		processadorXmlEntrada.atualizaDadosItem(this.itemSelecionado);
		

		atualizaTableDetalhes();

		processadorXmlEntrada.gravarAlteracoes(Contexto.getInstance().getSessao());
	}

	/**
	 * Cadastrar o detalhe
	 * @param detalhe
	 * @param acao informa qual foi a opção de solução escolhida
	 * @return Se executou com sucesso determinada ação
	 * @throws UnicoMensagemUsuarioException
	 */
	private boolean solucaoCadastrar(DetalheImportacaoXML detalhe, TipoAcaoDetalheImportacaoXML acao) throws UnicoMensagemUsuarioException {
		boolean alterou = false;
		if (detalhe instanceof DetalheImportacaoXMLProduto) {
			return cadastrarProduto((DetalheImportacaoXMLProduto) detalhe, acao, false);
		
		} else if (detalhe instanceof DetalheImportacaoXMLServico) {
			return cadastrarServico((DetalheImportacaoXMLServico) detalhe, acao, alterou);
		
		} else if (detalhe instanceof DetalheImportacaoXMLCfop) {
			return cadastrarCfop(detalhe, acao);
		
		} else if (detalhe instanceof DetalheImportacaoXMLVariacao) {
			return cadastrarGrade((DetalheImportacaoXMLVariacao) detalhe, acao);
		
		} else if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
			return chamarJanelaEmbalagem((DetalheImportacaoXMLEanEmbalagem) detalhe, acao);
		}
		return alterou;
	}

	/*
	 *  Cadastrar produto com grade
	 */
	private boolean solucaoCadastrarComGrade(DetalheImportacaoXML detalhe, TipoAcaoDetalheImportacaoXML acao) throws UnicoMensagemUsuarioException {
		boolean alterou = false;
		
		if (detalhe instanceof DetalheImportacaoXMLProduto) {
			alterou = cadastrarProduto((DetalheImportacaoXMLProduto) detalhe, acao, true);
		}

		return alterou;
	}
	
	/**
	 * Vincular cadastro
	 * @param detalhe
	 * @param acao informa qual foi a opção de solução escolhida
	 * @return Se executou com sucesso determinada ação
	 * @throws UnicoMensagemUsuarioException
	 */
	private boolean solucaoAssociar(DetalheImportacaoXML detalhe, TipoAcaoDetalheImportacaoXML acao) throws UnicoMensagemUsuarioException {
		boolean alterou = false;
		boolean isNovoCadatro = false;
		if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
			return chamarJanelaEmbalagem((DetalheImportacaoXMLEanEmbalagem) detalhe, acao);
		}

		final List<CadastroRealizadoImportacaoXML> itensResolvidos = processadorXmlEntrada.getItensResolvidosPorTipoDetalhe(itemSelecionado, detalhe);		
		final JanelaAssociarCadastroXML janela = new JanelaAssociarCadastroXML(detalhe, itensResolvidos);
		janela.setVisible(true);

		if (janela.isOk()) {
			if (detalhe instanceof DetalheImportacaoXMLProduto) {
				processadorXmlEntrada.confirmaAssociacaoProduto(itemSelecionado, (DetalheImportacaoXMLProduto) detalhe);
			}

			alterou = true;
			if (janela.getCheckBoxAplicarParaTodos().isSelected()) {
				processadorXmlEntrada.atribuirValoresParaOutrosItens(itemSelecionado, detalhe, isNovoCadatro, true);
			}
		}

		return alterou;
	}

	/**
	 * Returns true whenever the validator accepts the activation; an exception from the validator
	 * propagates to executarAcao instead of returning false.
	 */
	private boolean solucaoAtivar(DetalheImportacaoXML detalhe) throws UnicoMensagemUsuarioException {
		boolean alterou = false;

		processadorXmlEntrada.confirmaAtivacaoCadastro(itemSelecionado, detalhe);
		alterou = true;

		return alterou;
	}

	/**
	 * Same shape as solucaoAtivar: the validator records that the local record is to be updated
	 * from the XML, and the result is true unless that call throws.
	 */
	private boolean solucaoAtualizar(DetalheImportacaoXMLDiferencaCadastro detalhe) throws UnicoMensagemUsuarioException {
		boolean alterou = false;

		processadorXmlEntrada.confirmaAtualizacaoCadastro(itemSelecionado, detalhe);
		alterou = true;		

		return alterou;
	}

	/**
	 * Variation details open the grade distribution and serial number details open the serial
	 * number dialog; other detail types return false.
	 */
	private boolean solucaoDistribuir(DetalheImportacaoXML detalhe, TipoAcaoDetalheImportacaoXML acao) {
		boolean alterou = false;

		if (detalhe instanceof DetalheImportacaoXMLVariacao) {
			return chamarJanelaGrade((DetalheImportacaoXMLVariacao) detalhe, acao);
		} else if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
			alterou = chamarJanelaNumeroSerie((DetalheImportacaoXMLNumeroSerie) detalhe);
		}
		return alterou;
	}

	/**
	 * Confirms the decision to take no action on the detail and returns true; executarAcao uses
	 * this for SEM_ACAO and every unlisted action.
	 */
	private boolean semAcao(DetalheImportacaoXML detalhe) throws UnicoMensagemUsuarioException {
		processadorXmlEntrada.confirmaSemAcao(itemSelecionado, detalhe);
		return true;
	}

	/**
	 * Records that the difference from the local record is accepted without updating it, and
	 * returns true unless the validator throws.
	 */
	private boolean solucaoNaoAtualizar(DetalheImportacaoXMLDiferencaCadastro detalhe) throws UnicoMensagemUsuarioException {
		boolean alterou = false;
		processadorXmlEntrada.confirmaNaoAtualizar(itemSelecionado, detalhe);
		alterou = true;		

		return alterou;
	}

	/**
	 * The dialog starts from the new CFOP carried by the detail. On confirmation the chosen CFOP
	 * is given to the validator and can be copied to other items. Otherwise the previous action is
	 * put back on the detail so the combo shows it again.
	 */
	private boolean cadastrarCfop(DetalheImportacaoXML detalhe, TipoAcaoDetalheImportacaoXML acao) throws UnicoMensagemUsuarioException {
		boolean alterou = false;
		JanelaNaturezaOperacaoTransacaoDialog cfopDialog = new JanelaNaturezaOperacaoTransacaoDialog(((DetalheImportacaoXMLCfop) detalhe).getCfopNova(), getTransacao().getId());
		if (cfopDialog.isOk()) {
			processadorXmlEntrada.confirmaCadastroCfop(detalhe, cfopDialog.getCfop());
			alterou = true;
			if (cfopDialog.getCheckReplicarAcao().isSelected()) {
				processadorXmlEntrada.atribuirValoresParaOutrosItens(itemSelecionado, detalhe, false, true);
			}
		} else {
			detalhe.setAcaoEscolhida(acao);
		}

		return alterou;
	}

	/**
	 * Prepares the product, opens the product dialog, and on confirmation registers the product in
	 * the validator for the selected item, with or without a full grade. If the detail has no
	 * product yet, one is built from the XML text and the item's unit. An empty code is replaced
	 * by the validator's next code and then checked with validaCodigoProduto.
	 */
	private boolean cadastrarProduto(DetalheImportacaoXMLProduto detalheProduto, TipoAcaoDetalheImportacaoXML acao, boolean gradeCompleta) throws UnicoMensagemUsuarioException {
		boolean alterou = false;
		boolean gerouNovoCodigo = false;

		Produto produto = null;

		if ((produto = detalheProduto.getProdutoNovo()) == null) {
			produto = new Produto();
			produto.setNome(detalheProduto.getConteudoArquivo());
			produto.setIdUnidadeMedida(processadorXmlEntrada.getIdUnidadeMedidaPorItem(itemSelecionado));
		}

		// The original code is kept so a cancel can put it back; otherwise a reused produtoNovo
		// would keep a code that was only proposed.
		String codigoProdutoGerado = produto.getCodigo();
		String codigoProduto;
		if (Util.stringNullOrEmpty(codigoProduto = produto.getCodigo())) {
			gerouNovoCodigo = true;
			codigoProduto = processadorXmlEntrada.getProximoCodigoProduto(false);
		}

		final String codigoNovo = processadorXmlEntrada.validaCodigoProduto(Contexto.getInstance().getSessao(), codigoProduto);

		if (!codigoNovo.equals(codigoProduto)) {
			codigoProduto = codigoNovo;
		}

		produto.setCodigo(codigoProduto);

		// The dialog also gets the list of new balance codes to ignore, which the validator builds
		// from every item in the table and the selected item.
		final JanelaProdutoTransacaoDialog cadastroProdutoDialog = new JanelaProdutoTransacaoDialog(produto, detalheProduto.isPossuiGrade(), getTransacao().getId(), processadorXmlEntrada.getListaNovosCodigosProdutoBalancaParaIgnorar(getTableItens().getFonteDados(), itemSelecionado));

		if (cadastroProdutoDialog.isOk()) {
			processadorXmlEntrada.confirmaCadastroProduto(cadastroProdutoDialog.getProduto(), itemSelecionado, detalheProduto, gradeCompleta);

			alterou = true;
			// The code counter advances only when the code was generated here and the user kept
			// it; for example a generated 1050 that is saved as 1050 advances, while the same
			// proposal changed to 2000 does not.
			if (gerouNovoCodigo && codigoProduto.equalsIgnoreCase(cadastroProdutoDialog.getProduto().getCodigo())) {
				processadorXmlEntrada.incrementaCodigoProduto(cadastroProdutoDialog.getProduto().getCodigo());
			}

			if (cadastroProdutoDialog.getCheckReplicarAcao().isSelected()) {
				processadorXmlEntrada.atribuirValoresParaOutrosItens(itemSelecionado, detalheProduto, false, true);
			}

		} else {
			// On cancel the previous action returns to the detail and the product's code goes back
			// to what it was before this method changed it.
			detalheProduto.setAcaoEscolhida(acao);
			produto.setCodigo(codigoProdutoGerado);
		}

		// The details are refreshed here as well as in executarAcao, so the new action or status
		// shows even when the caller is not executarAcao.
		atualizaTableDetalhes();
		return alterou;
	}

	/**
	 * The incoming alterou is the starting result, and solucaoCadastrar always passes false; it
	 * becomes true only when the service dialog is confirmed.
	 */
	private boolean cadastrarServico(DetalheImportacaoXMLServico detalheServico, TipoAcaoDetalheImportacaoXML acao, boolean alterou) throws UnicoMensagemUsuarioException {
		JanelaServicoTransacaoDialog servicoDialog = new JanelaServicoTransacaoDialog(((DetalheImportacaoXMLServico) detalheServico).getServicoNovo(), getTransacao().getId());
		if (servicoDialog.isOk()) {
			processadorXmlEntrada.confirmaCadastroServico(servicoDialog.getServico(), (DetalheImportacaoXMLServico) detalheServico);
			alterou = true;

			if (servicoDialog.getCheckReplicarAcao().isSelected()) {
				processadorXmlEntrada.atribuirValoresParaOutrosItens(itemSelecionado, detalheServico, false, true);
			}

		} else {
			detalheServico.setAcaoEscolhida(acao);
		}

		atualizaTableDetalhes();
		return alterou;
	}

	/**
	 * The GRADE_PADRAO feature chooses between the standard grade dialog and the older grade
	 * dialog; both return true only when the user confirms.
	 */
	private boolean cadastrarGrade(DetalheImportacaoXMLVariacao detalhe, TipoAcaoDetalheImportacaoXML acao) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO)) {
			return cadastraGradePadrao(detalhe);
		} else {
			return cadastraGradeAntiga(detalhe);
		}
	}
	
	/**
	 * Variations are split by type into column and line lists, and both grade ids and the earlier
	 * distribution, stored as a string and turned into a map, are loaded into the dialog. On
	 * confirmation the new distribution is turned back into a string for the validator. The
	 * quantity is cut to an int, so 12.7 units becomes 12.
	 */
	private boolean cadastraGradePadrao(final DetalheImportacaoXMLVariacao detalhe) {
		final JanelaCadastroGradePadrao modal = new JanelaCadastroGradePadrao(detalhe.getConteudoArquivo(), detalhe.getQuantidadeUnidadePrincipal().intValue());
		if (Objects.nonNull(detalhe.getVariacoes())) {
			final List<Variacao> variacoesColuna = detalhe.getVariacoes().stream().filter(v -> v.getTipo().equals(TipoVariacao.TIPO_COLUNA)).collect(Collectors.toList());
			final List<Variacao> variacoesLinha = detalhe.getVariacoes().stream().filter(v -> v.getTipo().equals(TipoVariacao.TIPO_LINHA)).collect(Collectors.toList());
			modal.setIdGradeColuna(detalhe.getIdGradeColuna(), variacoesColuna);
			modal.setIdGradeLinha(detalhe.getIdGradeLinha(), variacoesLinha);
			modal.carregaVariacoesDistribuidas(detalhe.getVariacoes(), variacoesLinha, variacoesColuna, VariacaoRN.getInstance().stringToMap(detalhe.getVariacaoNova())); 
		}
		modal.setVisible(true);
		if (modal.isOk()) {
			processadorXmlEntrada.confirmaCadastroGradePadrao(itemSelecionado, detalhe, modal.getListaVariacaoDistribuida(), VariacaoRN.getInstance().mapToString(modal.getMapVariacoesDistribuidas()), modal.getIdGradeColuna(), modal.getIdGradeLinha());
			return true;
		}
		return false;
	}

	/**
	 * The older grade dialog gets the variations, the integer part of the quantity and the earlier
	 * distribution from its string form. Stock checking is turned off in the dialog. On
	 * confirmation the chosen variations and the serialized map go to the validator.
	 */
	private boolean cadastraGradeAntiga(DetalheImportacaoXMLVariacao detalhe) {
		final JanelaGradeProduto janela = new JanelaGradeProduto(detalhe.getVariacoes(), detalhe.getQuantidadeUnidadePrincipal().intValue(), true);
		janela.setLabelProduto(detalhe.getConteudoArquivo());
		janela.setVerificarEstoque(false, 75);
		janela.setNaoComitarAoGravar(true);
		janela.setVariacoes(VariacaoRN.getInstance().stringToMap(detalhe.getVariacaoNova()));
		janela.setVisible(true);
		if (janela.isOk()) {
			
			processadorXmlEntrada.confirmaCadastroGradeAntiga(detalhe, janela.getListaVariacoes(), VariacaoRN.getInstance().mapToString(janela.getMapVariacoes()));
			return true;
		}
		return false;
	}

	/**
	 * Opens the serial number dialog as an entry movement, preloaded with the serials already
	 * given, expecting as many serials as the integer part of the quantity and without validating
	 * them; only a confirmed dialog changes the detail.
	 */
	private boolean chamarJanelaNumeroSerie(DetalheImportacaoXMLNumeroSerie detalhe) {
		boolean alterou = false;
		JanelaNumeroSerie janelaNumeroSerie = new JanelaNumeroSerie(TipoMovimento.ENTRADA, null, detalhe.getConteudoArquivo());
		janelaNumeroSerie.setListaNumeroSeries(detalhe.getNumerosSerieNovo());
		janelaNumeroSerie.setQtdEsperada(detalhe.getQuantidade().intValue());
		janelaNumeroSerie.setValidarNumeroSerie(false);
		janelaNumeroSerie.setVisible(true);
		if (janelaNumeroSerie.isOk()) {
			processadorXmlEntrada.confirmaNumerosSerie(detalhe, janelaNumeroSerie.getListaNumeroSeries());
			alterou = true;
		}
		return alterou;

	}

	/**
	 * The grade is distributed for the product the validator has linked to the selected item,
	 * using the integer part of the detail's quantity.
	 */
	private boolean chamarJanelaGrade(DetalheImportacaoXMLVariacao detalhe, TipoAcaoDetalheImportacaoXML acao) {
		return distribuirGrade(detalhe, processadorXmlEntrada.getIdProdutoPorItem(itemSelecionado), detalhe.getQuantidadeUnidadePrincipal().intValue(), acao);
	}

	/**
	 * A confirmed dialog gives the validator the new distribution string, and a cancelled one puts
	 * the previous action back. The method returns true in both cases, so executarAcao runs its
	 * follow-up steps either way.
	 */
	private boolean distribuirGrade(DetalheImportacaoXMLVariacao detalhe, Long idProduto, int quantidade, TipoAcaoDetalheImportacaoXML acao) {
		final GradeManager gradeManager = new GradeManager(idProduto, quantidade, false);
		gradeManager.setVerificarEstoque(false);
		gradeManager.setExibirSaldo(false);
		gradeManager.setVariacoes(detalhe.getVariacaoNova());
		gradeManager.setVisible(true);

		if (gradeManager.isOk()) {
			processadorXmlEntrada.confirmaDistribuicaoGrade(detalhe, gradeManager.getStringVariacoes());
		} else {
			detalhe.setAcaoEscolhida(acao);
		}

		return true;
	}

	/**
	 * Mostra a jenela para definir embalagem para o item(Tratamento de registro de Embalagem)
	 * @param detalhe DetalheImportacaoXMLEanEmbalagem
	 * @param acao acao
	 * @return Se executou com sucesso determinada ação
	 * @throws UnicoMensagemUsuarioException
	 */
	private boolean chamarJanelaEmbalagem(DetalheImportacaoXMLEanEmbalagem detalhe, TipoAcaoDetalheImportacaoXML acao) throws UnicoMensagemUsuarioException {
		boolean alterou = false;

		JanelaCadastroEmbalagem2 janela = new JanelaCadastroEmbalagem2(detalhe);
		janela.setVisible(true);

		if (janela.isOk() && (!Util.longNullOuZero(janela.getComboEmbalagem().getValorLong()))) {
			processadorXmlEntrada.confirmaDadosEmbalagem(itemSelecionado, detalhe, janela.getComboEmbalagem().getValorLong() , janela.getFatorConversao(), (TipoEmbalagem) janela.getComboTipoEmbalagem().getValor(), janela.getCheckAtualizarEan().isSelected());
			alterou = true;
			
			if (janela.getCheckReplicarAcao().isSelected()) {
				processadorXmlEntrada.atribuirValoresParaOutrosItens(itemSelecionado, detalhe, false, true);
			}
		} else {
			detalhe.setAcaoEscolhida(acao);
		}

		return alterou;
	}

	/**
	 * Runs on the event queue and reads itemSelecionado when it runs, not when it was called. It
	 * sorts the item's own detail list in place by the details' natural order, so that order
	 * persists, and a null item empties the table.
	 */
	private void atualizaTableDetalhes() {
		SwingUtilities.invokeLater(() -> {
			if (itemSelecionado != null) {
				Collections.sort(itemSelecionado.getListaDetalhes());
				getTableDetalhes().setFonteDados(itemSelecionado.getListaDetalhes());
			} else {
				getTableDetalhes().setFonteDados(null);
			}

			getTableDetalhes().fireTableDataChanged();
		});
	}

	/**
	 * Moves one enabled step back; selecionaTab skips disabled steps.
	 */
	public void doPassoAnterior() {
		selecionaTab(getTabbedPane().getSelectedIndex(), -1);
	}

	/**
	 * Moves one enabled step forward; selecionaTab skips disabled steps.
	 */
	public void doProximoPasso() {
		selecionaTab(getTabbedPane().getSelectedIndex(), 1);
	}

	/**
	 * Walks from the current tab in the given direction until it finds an enabled tab, and
	 * selecting it fires the change listener. Walking past either end makes isEnabledAt throw
	 * IndexOutOfBoundsException, and the current tab is selected again. For example, with tabs 0
	 * to 3, standing on 1 with 2 disabled moves to 3, and moving forward from 3 stays on 3.
	 */
	private void selecionaTab(int atual, int passo) {
		try {
			int proximo = atual + passo;

			while (!getTabbedPane().isEnabledAt(proximo)) {
				proximo += passo > 0 ? 1 : -1;
			}

			getTabbedPane().setSelectedIndex(proximo);
		} catch (IndexOutOfBoundsException e) {
			try {
				getTabbedPane().setSelectedIndex(atual);
			} catch (IndexOutOfBoundsException e1) {
				UnicoTratamentoExcecao.logar(e1);
			}
		}
	}

	/**
	 * Runs on every tab change: it first sets the wizard buttons for the selected tab. On every
	 * tab but the one tested here it discards a generated note and reprocesses the file. On that
	 * tab it builds the note, after a confirmation when actions were taken, and saves at once when
	 * the tax panel lists no issues.
	 */
	public ChangeListener getChangeListenerTabVerificaGeracaoNota() {
		if (changeListenerTabVerificaGeracaoNota == null) {
			changeListenerTabVerificaGeracaoNota = e -> {
				try {
					((ImportarXmlNfe2) getTransacao()).getBtnAnterior().setEnabled(!isTabSelecionada(XorStringDecoderA.decryptWithFixedKey("")));
					((ImportarXmlNfe2) getTransacao()).getBtnProximo().setEnabled(getTabbedPane().getSelectedIndex() != getTabbedPane().getTabCount() -1);
					final String tabId = getTabID(getTabbedPane().getSelectedIndex());
					((ImportarXmlNfe2) getTransacao()).getBtnCadastrarTodosProdutosServicos().setEnabled(tabId.equals(XorStringDecoderA.decryptWithFixedKey("")));
					((ImportarXmlNfe2) getTransacao()).getBtnImprimirProdutos().setEnabled(tabId.equals(XorStringDecoderA.decryptWithFixedKey("")) || tabId.equals(XorStringDecoderA.decryptWithFixedKey("")));
					
					// Leaving the note step with a note discards it, clears the filter, selection,
					// details and items, and reprocesses the stored bytes. The current document is
					// passed as the recovered one so the actions already taken are kept. Without a
					// note, switching between the other tabs does nothing more.
					if(!tabId.equals(XorStringDecoderA.decryptWithFixedKey(""))){
						if (notaFiscal != null) {
							try {
								getTransacao().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								getTxtFiltro().setText(null);
								notaFiscal = null;
								itemSelecionado = null;
								
								atualizaTableDetalhes();

								getTableItens().setFonteDados(null);
								getTableItens().fireTableDataChanged();
							
								// processarArquivo sets executouAlgumaAcao again from the
								// reprocessed document, and it fills the tables later on the event
								// queue.
								processarArquivo(tipo, arquivo, processadorXmlEntrada.getNfeImportadoXml(), false);
																
								processadorXmlEntrada.atualizaStatusItens();
								
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							} finally {
								getTransacao().setCursor(Cursor.getDefaultCursor());
							}
							
							return;
						}
						return;
					}else{
						// Selecting the note step again while a note already exists does nothing,
						// so the note is not rebuilt.
						if(notaFiscal != null )
							return;
					}

					if (executouAlgumaAcao) {
						// Any answer other than 0 from the yes/no question returns to the previous
						// step without building the note.
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) != 0) {
							doPassoAnterior();
							return;
						}
					}

					try {
						getTransacao().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// The transaction checks the taxes of the processed document and returns
						// the note, which blocks further actions through executarAcao and enables
						// the save button on the next verificaAbaTributacao.
						this.notaFiscal = ((ImportarXmlNfe2) getTransacao()).verificarTributacaoNota(processadorXmlEntrada.getNfeImportadoXml(), executouAlgumaAcao);
						// A null or empty list of tax issues means nothing is left to review, so
						// the save button is clicked for the user.
						if (Util.listNullOrEmpty(getPanelImportarXmlTributacaoNfe().getCriticas())) {
							getTransacao().getBtnGravar().doClick();
						}
						
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
						// A failed tax check returns to the previous step so the user can fix the
						// items.
						doPassoAnterior();
					} finally {
						getTransacao().setCursor(Cursor.getDefaultCursor());
					}
				} catch(IndexOutOfBoundsException ex) {
					UnicoTratamentoExcecao.logar(ex);
					doPassoAnterior();
				}
			};
		}

		return changeListenerTabVerificaGeracaoNota;
	}

	/**
	 * Compares the selected index with the index found for the tab id.
	 */
	public boolean isTabSelecionada(String id) {
		if(getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(id)){
			return true;
		}
		
		return false;
	}
	
	private int getIndexTabPanelGeralById(String id) {
		return getTabIndex(id);
	}

	/**
	 * Created during initComponents, so it gets the import type given to the constructor; later
	 * changes of tipo made by processarArquivo do not reach it.
	 */
	public PanelImportarXmlTributacaoNfe getPanelImportarXmlTributacaoNfe() {
		if(panelImportarXmlTributacaoNfe == null){
			panelImportarXmlTributacaoNfe = new PanelImportarXmlTributacaoNfe(this.tipo);
		}
		
		return panelImportarXmlTributacaoNfe;
	}

	/**
	 * Null until the note step has produced a note, and null again after the user steps back from
	 * it.
	 */
	public NotaFiscal getNotaFiscal() {
		return notaFiscal;
	}

	/**
	 * When products are missing, the user picks a product group, and the empresa list too when the
	 * PRODUTO_EMPRESA feature is on. All missing products and services are then registered, and a
	 * cancelled choice registers nothing. When only services are missing they are registered
	 * without a group. In every case the summary and the tax step are refreshed and the changes
	 * saved.
	 */
	public void cadastrarTodosProdutosServicos() throws UnicoMensagemUsuarioException {
		if (processadorXmlEntrada.isPossuiProdutoNaoCadastrado()) {
			final JanelaEscolhaGrupoProduto escolhaGrupoProduto = new JanelaEscolhaGrupoProduto("");

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
				// With per-empresa products, the empresa of the current branch starts selected.
				escolhaGrupoProduto.getComboEmpresa().setValor(Collections.singletonList(Contexto.getInstance().getFilial().getIdEmpresa()));
			}

			// The "use in all" option is hidden because this path already applies the chosen group
			// to every missing product.
			escolhaGrupoProduto.getCheckUtilizarEmTodos().setVisible(false);
			escolhaGrupoProduto.setVisible(true);

			if (escolhaGrupoProduto.isOk()) {
				List<Long> idsEmpresa = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
					idsEmpresa = escolhaGrupoProduto.getComboEmpresa().getListaIdSelecionado();
				}

				processadorXmlEntrada.cadastrarTodosProdutosServicosNaoEncontrados(escolhaGrupoProduto.getIdGrupoProduto(), true, idsEmpresa);
				atualizaTableDetalhes();
			}

		} else if (processadorXmlEntrada.isPossuiServicoNaoCadastrado()) {
			processadorXmlEntrada.cadastrarTodosProdutosServicosNaoEncontrados(null, false, null);
		}

		atualizaLabelCriticas();
		verificaAbaTributacao();
		processadorXmlEntrada.gravarAlteracoes(Contexto.getInstance().getSessao());
	}

	@SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC", justification = "Classe interna não há necessidade de ser static")
	private static class ComboTipoAcaoRenderer extends DefaultTableCellRenderer {
		private JComboBox comboBox;

		public ComboTipoAcaoRenderer(TipoAcaoDetalheImportacaoXML tipoAcao) {
			if (comboBox == null) {
				comboBox = new JComboBox<>();
				Arrays.asList(TipoAcaoDetalheImportacaoXML.values()).forEach(o -> comboBox.addItem(o));
			}

			comboBox.setSelectedItem(tipoAcao);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return comboBox;
		}
	}

	@SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC", justification = "Classe interna não há necessidade de ser static")
	private static class ComboTipoAcaoEditor extends DefaultCellEditor {
		public ComboTipoAcaoEditor(JComboBox comboBox) {
			super(comboBox);
			setClickCountToStart(1);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			if (table instanceof UnicoTable) {
				@SuppressWarnings("unchecked")
				final DetalheImportacaoXML detalhe = ((UnicoTable<DetalheImportacaoXML>) table).getObjeto(row);
				final JComboBox comboBox = (JComboBox) super.getComponent();
				
				comboBox.removeAllItems();
				detalhe.getTipo().getAcoesDisponiveis().forEach(o -> {
					if(!detalhe.getAcoesParaRemover().contains(o)) {
						if(o.equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
							if(VariacaoRN.getInstance().isSistemaControlaVariacao()) {
								comboBox.addItem(o);
							}
						} else {
							comboBox.addItem(o);							
						}
					}
				});
			}
			// The call to the parent after the refill selects the cell's current action among the
			// items just added.
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

	/**
	 * Builds the one combo that edits the action column. After each selection the popup is opened
	 * again on the event queue, as long as the combo is still shown. The focus listener turns a
	 * changed choice into an executarAcao call.
	 */
	private JComboBox getComboTipoAcao() {
		final JComboBox comboBox = new JComboBox<>();
		Arrays.asList(TipoAcaoDetalheImportacaoXML.values()).forEach(o -> comboBox.addItem(o));

		comboBox.addActionListener(e -> {
			final JComboBox cb = (JComboBox) e.getSource();
			SwingUtilities.invokeLater(() -> {
				if (cb.isDisplayable()) {
					cb.setPopupVisible(true);
				}
			});
		});

		comboBox.addFocusListener(new FocusAdapter() {
			// These fields keep state between focusGained and focusLost: the action shown and the
			// row being edited when the combo got focus.
			TipoAcaoDetalheImportacaoXML acaoSelecionada = null;
			int linha;

			@Override
            public void focusGained(FocusEvent e) {
				acaoSelecionada = (TipoAcaoDetalheImportacaoXML) comboBox.getSelectedItem();
				linha = getTableDetalhes().getSelectedRow();
            }

            @Override
            public void focusLost(FocusEvent e) {
				// The action runs only if the action column is still selected, the choice changed,
				// the same row is still selected, the row still exists in the details list and its
				// detail is not null. For example, changing row 1 from SEM_ACAO to CADASTRAR calls
				// executarAcao with CADASTRAR as the new action and SEM_ACAO as the one to restore
				// if the dialog is cancelled.
				int col = getTableDetalhes().getSelectedColumn();
				int selectedRow = getTableDetalhes().getSelectedRow();
				
				DetalheImportacaoXML detalhe;
				
				if (col != 2) {
					return;
				}
				
				if (acaoSelecionada.equals(comboBox.getSelectedItem())) {
					return;
				}
				
				if (selectedRow != linha) {
					return;
				}
				
				// The details list can be replaced by atualizaTableDetalhes while the combo is
				// open, so a row past its end is ignored.
				if (selectedRow >= getTableDetalhes().getFonteDados().size()) {
					return;
				}
				
				detalhe = getTableDetalhes().getFonteDados().get(selectedRow);
				
				if (Objects.isNull(detalhe)) {
					return;
				}
				
				try {
					executarAcao(detalhe, (TipoAcaoDetalheImportacaoXML) comboBox.getSelectedItem(), acaoSelecionada, linha);	
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
					return;
				}
            }
		});

		return comboBox;
	}

	/**
	 * Returns the same icon button for every cell of the button column; it only draws, and the
	 * click is handled by BotaoAtualizaEditor.
	 */
	@SuppressFBWarnings(value = "SIC_INNER_SHOULD_BE_STATIC", justification = "Classe interna não há necessidade de ser static")
	private static class BotaoAtualizarRenderer extends DefaultTableCellRenderer {
		private JButton button;

		public BotaoAtualizarRenderer() {
			if (button == null) {
				button = new JButton();
				button.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ALTERAR));
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return button;
		}
	}

	/**
	 * Not static because the click handler needs the enclosing view's details table and
	 * executarAcao. The row is taken when the table asks for the editor, and a click runs the
	 * detail's current action again. The same action is passed as both new and previous, so a
	 * cancel leaves it unchanged. A detail set to SEM_ACAO is ignored.
	 */
	private class BotaoAtualizaEditor extends AbstractCellEditor implements TableCellEditor {
		private final JButton button = new JButton("");
		private int row;

		public BotaoAtualizaEditor() {
			button.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ALTERAR));
			button.addActionListener(e -> {
				if (row >= getTableDetalhes().getFonteDados().size()) {
					return;
				}
				
				DetalheImportacaoXML detalhe = getTableDetalhes().getFonteDados().get(row);
				
				if (Objects.isNull(detalhe)) {
					return;
				}
				
				if (TipoAcaoDetalheImportacaoXML.SEM_ACAO.equals(detalhe.getAcaoEscolhida())) {
					return;
				}
				try {
					
					executarAcao(detalhe, detalhe.getAcaoEscolhida(), detalhe.getAcaoEscolhida(), row);
				} catch (UnicoMensagemUsuarioException o) {
					UnicoTratamentoExcecao.tratarErro(o);
				}
			});
		}

		@Override
		public Object getCellEditorValue() {
			// The table receives the button's text as the edited value; the click handler, not
			// this value, runs the action.
			return button.getText();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			this.row = row;
			return button;
		}
	}

	/**
	 * Returns a clone so callers cannot change the bytes kept for reprocessing; null before any
	 * file is processed.
	 */
	public byte[] getArquivo() {
		if (arquivo != null) {
			return arquivo.clone();
		}
		return  null;
	}

	/**
	 * Null until processarArquivo runs, and replaced by a new validator each time the file is
	 * reprocessed.
	 */
	public ValidadorXMLEntrada2 getProcessadorXmlEntrada() {
		return processadorXmlEntrada;
	}
}
