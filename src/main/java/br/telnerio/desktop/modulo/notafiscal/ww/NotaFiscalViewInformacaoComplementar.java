package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoViaTransporteInternacional;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.domain.pojo.notafiscal.TipoDadosObraEnum;
import br.telnerio.commons.sped.fiscal.ConsumoAgua;
import br.telnerio.commons.sped.fiscal.ConsumoEnergia;
import br.telnerio.commons.sped.fiscal.FaturamentoNFCom;
import br.telnerio.commons.sped.fiscal.FinalidadeNFCom;
import br.telnerio.commons.sped.fiscal.TipoAssinante;
import br.telnerio.commons.sped.fiscal.TipoLigacao;
import br.telnerio.commons.sped.fiscal.TipoTensao;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

/*
 * Complementary-information screen of the fiscal note window: holds the
 * widgets and state for that screen; the constructor delegates the layout
 * work to initComponents().
 */
public class NotaFiscalViewInformacaoComplementar extends UnicoFormPanel {
	/**
	 * The enclosing fiscal note window; it comes in through the constructor and is never
	 * reassigned, since the field is final.
	 */
	private final NotaFiscalView2 notaFiscalView;
	private UnicoForm panelInformacoesFisco;
	private UnicoFormPanel panelNotaFiscalReferenciada;
	private UnicoForm formNotaReferenciadaProdutor;
	private UnicoFormPanel panelDocumentosReferenciadosOperacao;
	private UnicoFormPanel panelDocumentosReferenciadosNfce;
	private UnicoFormPanel panelDocumentosReferenciadosSat;
	private UnicoFormPanel panelDocumentosReferenciadosCteTerceiros;
	private UnicoForm formOutroDocumentoReferenciado;
	private UnicoForm formInformacoesDI;
	private UnicoFormPanel panelInformacoesSped;
	private UnicoFormPanel panelInformacoesGerais;
	private UnicoForm formCompras;
	private UnicoForm formExtemporanea;
	private UnicoForm formLocalPrestacaoServico;
	private UnicoTextArea txtObsGerada;
	private UnicoTextArea txtObsPersonalizada;
	private UnicoDateField editDataExtemporanea;
	private UnicoTextField txtPedido;
	private UnicoTextField txtNotaEmpenho;
	private UnicoTextField txtContrato;
	private UnicoTextArea txtInformacoesFisco;
	private UnicoTextArea txtInformacoesFiscoGerada;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueTransferencia;
	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoEntidadeComponente editBeneficiador;
	private UnicoEntidadeComponente editClienteDoBeneficiador;
	private UnicoTextField txtNumeroNotaFiscalReferenciada;
	private UnicoTextField txtSerieNotaFiscalReferenciada;
	private UnicoEntidadeComponente comboEntidadeNotaFiscalReferenciada;
	private UnicoTextField txtModeloNotaFiscalReferenciada;
	/**
	 * The referenced-document tables below (notes, operations, NFC-e, SAT and third-party CT-e)
	 * all hold NotaFiscalDocumentoReferenciado, so one row type serves every kind of reference
	 * this screen shows.
	 */
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableNotaReferenciada;
	/**
	 * Each referenced-document table has its own include, delete and save buttons, kept apart so
	 * one table's editing controls can change without touching another's.
	 */
	private UnicoButton botaoIncluirNota;
	private UnicoButton botaoExcluirNota;
	private UnicoButton botaoGravarNota;
	private UnicoTextField editNumeroNotaProdutor;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaProdutor;
	private UnicoDateField editDataEmissaoNotaProdutor;
	private UnicoTextField editNumeroSerieNotaProdutor;
	private UnicoNumberField editNumeroPDV;
	private UnicoNumberField editNumeroCOO;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableOperacoes;
	private UnicoButton botaoIncluirOperacao;
	private UnicoButton botaoExcluirOperacao;
	private UnicoButton botaoGravarOperacao;
	private UnicoTextField editNumeroNfce;
	private UnicoTextField editSerieNfce;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableNfce;
	private UnicoButton botaoIncluirNfce;
	private UnicoButton botaoExcluirNfce;
	private UnicoButton botaoGravarNfce;
	private UnicoTextField editNumeroSat;
	private UnicoTextField editSerieSat;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableSat;
	private UnicoButton botaoIncluirSat;
	private UnicoButton botaoExcluirSat;
	private UnicoButton botaoGravarSat;
	/**
	 * Holds -1 while no fiscal observation row is chosen for editing, so any code that reads it
	 * has to treat a negative value as "no row" and not as a position in tableObsFisco.
	 */
	private int idxObsFisco = -1;
	private UnicoFormPanel panelObsFisco;
	private UnicoTextField editIdentificacaoCampo;
	private UnicoTextField editConteudoCampo;
	private UnicoTable<NotaFiscalObsFisco> tableObsFisco;
	/**
	 * Unlike the other referenced-document groups, fiscal observations also have an alter button
	 * next to include, delete and save.
	 */
	private UnicoButton botaoAlterarObsFisco;
	private UnicoButton botaoIncluirObsFisco;
	private UnicoButton botaoExcluirObsFisco;
	private UnicoButton botaoGravarObsFisco;
	private UnicoTable<NotaFiscalDocumentoReferenciado> tableCteTerceiros;
	private UnicoTextField editChaveCteTerceiros;
	private UnicoButton botaoIncluirCteTerceiros;
	private UnicoButton botaoExcluirCteTerceiros;
	private UnicoButton botaoGravarCteTerceiros;
	private UnicoNumberField editCOODocumentoReferenciado;
	private UnicoNumberField editPDVDocumentoReferenciado;
	private UnicoTextField editNumeroDocumentoReferenciado;
	private UnicoTextField editSerieDocumentoReferenciado;
	private UnicoTextField editChaveDocumentoReferenciado;
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloDocumentoReferenciado;
	private UnicoDateField editDataDocumentoReferenciado;
	private UnicoTextField editNumeroECFSerieDocumentoReferenciado;
	private UnicoEnumComboBox<TipoNotaFiscal> comboTipoNotaFiscalDocumentoReferenciado;
	private UnicoTextField txtNumeroDI;
	private UnicoTextField txtNumeroDrawback;
	private UnicoEnumComboBox<TipoDocumentoImportacao> comboTipoDocumentoImportacao;
	private UnicoDateField txtDataDI;
	private UnicoTextField txtLocalDesembaraco;
	private UnicoAutoCompletionComboBox comboEstadoDesembaraco;
	private UnicoDateField txtDataDesembaraco;
	private UnicoTextField txtCodigoExportador;
	private UnicoNumberField txtValorTaxaSiscomex;
	private UnicoEnumComboBox<TipoViaTransporteInternacional> comboTipoViaTransporteInternacional;
	private UnicoNumberField txtValorAFRMM;
	private UnicoEnumComboBox<FormaIntermedioImportacao> comboFormaIntermedioImportacao;
	private UnicoForm formExportacao;
	private UnicoAutoCompletionComboBox comboEstadoSaidaPais;
	private UnicoTextField txtLocalSaidaPais;
	private UnicoTextField txtLocalDespacho;
	private UnicoTextField editSubserie;
	private UnicoEnumComboBox<ConsumoEnergia> comboConsumoEnergia;
	private UnicoEnumComboBox<TipoLigacao> comboTipoLigacao;
	private UnicoEnumComboBox<TipoTensao> comboTipoTensao;
	private UnicoEnumComboBox<TipoAssinante> comboTipoAssinante;
	private UnicoEnumComboBox<ConsumoAgua> comboConsumoAgua;
	private UnicoTextField editChaveNfeEntrada;
	private UnicoEnumComboBox<FinalidadeNFCom> comboFinalidadeNFCom;
	private UnicoEnumComboBox<FaturamentoNFCom> comboFaturamentoNFCom;
	/**
	 * A local NFS-e transmitter handle, kept as a field next to the service-location and work-site
	 * widgets below.
	 */
	private TransmissorNfseLocal instanceNfse;
	private UnicoAutoCompletionComboBox comboEstadoPrestacaoServico;
	private UnicoAutoCompletionComboBox comboCidadePrestacaoServico;
	private UnicoForm formDadosObra;
	private UnicoEnumComboBox<TipoDadosObraEnum> comboTipoDadosObra;
	private UnicoAutoCompletionComboBox comboEstadoObra;
	private UnicoAutoCompletionComboBox comboCidadeObra;
	private UnicoTextField editNumeroArt;
	private UnicoTextField editNumeroCei;
	private UnicoTextField editNumeroMatricula;
	private UnicoTextField editNumeroProjeto;
	private UnicoTextField editNumeroObra;
	private UnicoTextField editBairroObra;
	private UnicoTextField editComplementoLocalObra;
	private UnicoTextField editLogradouroObra;
	private UnicoMaskField editCepObra;
	private UnicoTextField editInscricaoImobiliariaObra;
	private UnicoTextField editNumeroIdentificacaoObra;
	private UnicoTextField editCodigoCadImobiliarioObra;
	private UnicoForm formDadosEvento;
	private UnicoTextField editNomeEvento;
	private UnicoDateField editDataInicioEvento;
	private UnicoDateField editDataFimEvento;
	private UnicoTextField editCodigoIdentificadorEvento;
	private UnicoTextField editNumeroEnderecoEvento;
	private UnicoTextField editBairroEvento;
	private UnicoTextField editComplementoEvento;
	private UnicoTextField editLogradouroEvento;
	private UnicoMaskField editCepEvento;
	private UnicoFormPanel panelObservacoes;
	/**
	 * The contributor observation held while its fields are being edited; it starts as null.
	 */
	private NotaFiscalObsContribuinte observacao;
	/**
	 * Starts at zero, unlike idxObsFisco, so zero alone cannot tell apart "first row" from
	 * "nothing chosen" for the contributor observations.
	 */
	private int indexObservacao;
	private UnicoFormPanel panelObservacoesContribuinte;
	private UnicoForm formObservacaoContribuinte;
	private UnicoTableBotoesPanel tablePanelObservacoesContribuinte;
	private UnicoTable<NotaFiscalObsContribuinte> tableObservacoesContribuinte;
	private UnicoAutoCompletionComboBox comboNomeCampoObservacao;
	private UnicoTextField editValorCampoTexto;
	private UnicoNumberField editValorCampoNumerico;
	private UnicoButton botaoOkObservacaoContribuinte;
	private UnicoButton botaoIncluirObservacaoContribuinte;
	private UnicoButton botaoAlterarObservacaoContribuinte;
	private UnicoButton botaoExcluirObservacaoContribuinte;
	private UnicoForm formIntermediadorMarketplace;
	private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;
	private UnicoAutoCompletionComboBox comboIntermediadorMarketPlace;
	/**
	 * Agricultural pesticide and transit-guide sections are held as their own view types and not
	 * as plain widget fields of this panel.
	 */
	private NotaFiscalViewDefensivosAgricolas formDefensivosAgricolas;
	private NotaFiscalViewGuiasTransito formGuiasTransito;

	/**
	 * The parent view must come first: it is stored before any widget exists, and every widget
	 * field stays null until initComponents() returns.
	 */
	public NotaFiscalViewInformacaoComplementar(NotaFiscalView2 notaFiscalView) {
		// The parent view is stored before initComponents() runs, so layout code that reads
		// notaFiscalView during construction sees the parent already set.
		this.notaFiscalView = notaFiscalView;
		initComponents();
	}
}
