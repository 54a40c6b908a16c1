package br.telnerio.desktop.modulo.entidade.ww;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.EntidadeEnderecoAdicional;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;
import br.telnerio.commons.domain.pojo.EntidadeImagem;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoWhatsapp;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelDetail;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.modulo.financeiro.ww.PanelConsultaDocumentosPorCliente;
import java.time.LocalDate;

/**
 * Form panel bound to Entidade. It holds the input widgets, detail tables, their buttons and the
 * detail objects kept between actions for one entity record.
 */
public class EntidadeView extends UnicoFormPanel<Entidade>  {

	/**
	 * This constant is read by Java serialization when the panel is serialized. Changing its value
	 * makes instances written under the old value fail to deserialize with InvalidClassException.
	 */
	public static final long serialVersionUID = -2308543902157879815L;

	/**
	 * Evaluated once, when the panel is built, because the field is final and set at its
	 * declaration. A form left open past midnight keeps the earlier date, so anything compared
	 * with HOJE uses the day the panel opened, not the current one.
	 */
	private final LocalDate HOJE = DataHoraFactory.getData();

	private UnicoButton btnIncluirHistorico, btnAlterarHistorico, btnExcluirHistorico, btnGravarHistorico;

	private UnicoButton btnIncluirDependente, btnAlterarDependente, btnExcluirDependente, btnGravarDependente, btnExcluiLimiteFormaPagamento;


	private UnicoPromptTextFieldEntidade cbxDependentes;
	private UnicoCheckBox chkInativo;

	private UnicoComboBox cbxGrauParentesco;


	private UnicoCheckBox chkBloquearCredito,
			 chkProspect, chkCliente, chkAdquirente, chkDestacarIcmsSt, chkFornecedor,
			chkSeguradora, chkRepresentante, chkGarcom,
			chkPortador, chkTecnico, chkTransportadora, chkComprador, chkFabricante, chkMotorista, chkRepositor, chkComissionado;

	private UnicoCheckBox chkEnviaMobile;


	private UnicoAutoCompletionComboBox comboCidade, comboCidadeCobranca, comboCidadeEntrega, comboCidadeNatural, comboCidadeTrabalho, comboCidadeAdicional;


	private UnicoAutoCompletionComboBox comboCondicaoPagamento;
	private UnicoAutoCompletionComboBox comboEstado, comboPais;
	private UnicoComboBox comboEstadoCivil;
	private UnicoEnumComboBox<Sexo> comboSexo;

	private UnicoAutoCompletionComboBox comboEstadoCobranca, comboEstadoEntrega, comboEstadoNatural, comboEstadoTrabalho, comboEstadoAdicional, comboEstadoVeiculo;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoPlanoContasComponente comboPlanoContas;
	private UnicoAutoCompletionComboBox comboTipoHistorico;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

	/**
	 * The PJ and PF contributor choices are two separate combos of the same enum. Each keeps its
	 * own selection, so changing one never alters the other.
	 */
	private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuintePJ;

	private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuintePF;

	private UnicoEntidadeComponente componenteVendedor;
	private UnicoEntidadeComponente componenteVendedor2;
	private UnicoEntidadeComponente componenteVendedor3;
	private UnicoEntidadeComponente componenteTransportadora;

	private UnicoEnumComboBox<TipoFrete> comboTipoFrete;
	private UnicoAutoCompletionComboBox comboTipoDocumento;


	/**
	 * These tables are declared with a wildcard row type, unlike tableImagens or tableContatos.
	 * Rows taken from them need a cast, and the compiler cannot check that cast.
	 */
	private UnicoTable<?> tableDependentes;
	private UnicoTable<?> tableHistorico;

	private UnicoTextField txtBairro, txtBairroCobranca, txtBairroEntrega, txtBairroTrabalho, txtBairroAdicional;

	private UnicoCepComponente txtCEP, txtCEPCobranca, txtCEPEntrega, txtCEPTrabalho, txtCEPAdicional;

	private UnicoMaskField txtCNPJ, txtCPF;
	/**
	 * This is a plain text field, not a mask field like txtCNPJ and txtCPF. No input mask applies
	 * to this document number.
	 */
	private UnicoTextField txtDocumentoLegalEstrangeiro;

	private UnicoMaskField txtCelular, txtCelularCobranca, txtCelularEntrega, txtCelularAdicional;

	private UnicoTextField txtCodigo;

	private UnicoComissaoComponente		editComissao;

	private UnicoNumberField txtDiaVencimento; // vencimento  de contas a receber
	private UnicoNumberField txtDiaLimite;     // Limite de compras

	private UnicoTextField txtComplemento, txtComplementoCobranca, txtComplementoEntrega, txtComplementoTrabalho, txtComplementoAdicional;
	private UnicoTextField txtConjuge;

	private UnicoTextField txtContato;

	private UnicoNumberField txtCredito;

	private UnicoDateField txtDataFundacao;

	private UnicoDateTimeField txtDataHistorico;

	private UnicoDateField txtDataNascimento, txtDataNascimentoCobranca, txtDataNascimentoContato, txtDataNascimentoAdicional;

	private UnicoEnumComboBox<TipoEnquadramentoEntidade> comboTipoEnquadramento;

	private UnicoDateField txtDataNascimentoEntrega;
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaEntrega;
	private UnicoMaskField editCnpjCpfEntrega;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaAdicional;
	private UnicoMaskField editCnpjCpfAdicional;

	private UnicoButton btnCopiarEnderecoPrincipalParaEntrega, btnLimparEnderecoEntrega;

	private UnicoButton btnCopiarEnderecoPrincipalParaCobranca, btnLimparEnderecoCobranca;
	private UnicoTextField txtDependenteDe;
	private UnicoTextArea txtDescricaoHistorico;
	private UnicoTextField txtEmail;
	private UnicoTextField txtSite;
	private UnicoTextField txtEmailFaturamento, txtEmailFaturamentoCopia, txtEmailFinanceiro,
			txtEmailTecnico, txtEmailCobranca, txtEmailEntrega, txtEmailComprador, txtEmailCotacao, txtEmailAdicional;
	private UnicoTextField txtEmpresa;
	private UnicoTextField txtEndereco, txtEnderecoCobranca, txtEnderecoEntrega, txtEnderecoTrabalho, txtEnderecoAdicional;
	private UnicoExtraComponente txtExtra7, txtExtra8, txtExtra9, txtExtra10, txtExtra11, txtExtra12, txtExtra13, txtExtra14, txtExtra15, txtExtra16;
	private UnicoNumberField txtFaturamento;

	private UnicoMaskField txtFax, txtFone;
	private UnicoMaskField txtFoneCobranca, txtCelularContato, txtFoneFixoContato, txtFoneEntrega, txtFoneTrabalho, txtFoneAdicional;
	private UnicoEnumComboBox<TipoWhatsapp> comboTipoWhatsapp;
	private UnicoMaskField txtWhatsApp;
	private UnicoTextField txtIE;
	private UnicoTextField txtIM;
	private UnicoTextField txtIEPF;
	private UnicoNumberField txtLimiteCompartilhado;
	private UnicoNumberField txtLimiteDesconto;
	private UnicoCheckBox checkTransmiteLimiteDescontoNegativo;
	private UnicoTextField txtNome, txtNomeCobranca, txtNomeEntrega, txtNomeAdicional;
	private UnicoTextField txtNomeMae;
	private UnicoTextField txtNomePai;
	private UnicoTextField txtNumeroEndereco, txtNumeroEnderecoCobranca, txtNumeroEnderecoEntrega, txtNumeroEnderecoTrabalho, txtNumeroEnderecoAdicional;

	private UnicoTextArea	txtObs;	
	private UnicoTextArea	txtObsNotaFiscal;
	private UnicoTextArea	txtInformacaoPDV;

	private UnicoMaskField txtPlacaVeiculo;

	private UnicoTextField	editRntrc;
	private UnicoTextField txtProfissao;

	private UnicoTextField txtRG;

	private UnicoTextField txtRazaoSocial;
	private UnicoNumberField txtRenda;

	private UnicoAutoCompletionComboBox comboOperacaoFiscal, comboTipoClienteOperacaoFiscal;
	
	private UnicoCheckBox chkProdutorRural;

	private UnicoPromptTextFieldContaContabil editContaContabilIntegracao;

    private UnicoNumberField txtLeadTimeCompra;
    private UnicoNumberField txtCicloCompras;
    private UnicoNumberField txtPrazoEntregaCompras;

    private UnicoAutoCompletionComboBox comboRota;
    private UnicoAutoCompletionComboBox comboClassificacaoRota;

	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoAutoCompletionComboBox comboGrupoFornecedor;

	private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;
	
	private UnicoAutoCompletionComboBox comboTipoOperadoraNaConciliadora;

	private UnicoButton btnAtualizarOperadoraConciliadora;

	private UnicoDateField  editDataCadastro;

	private UnicoEnumComboBox<TipoAvisoFinalizacaoOS> comboTipoAvisoFinalizarOS;


	private PanelConsultaDocumentosPorCliente panelConsultaFinanceiro;


	/**
	 * This is an instance field that starts false for every new panel, so two open forms never
	 * share this state.
	 */
	private boolean isFinanceiroConsultado = false;

	private UnicoPanel panelImagem;

	private UnicoImagePanel unicoImagePanel;

	private UnicoTextField txtDescricaoImagem;

	private UnicoButton btnAdicionarImagem;

	private UnicoTable<EntidadeImagem> tableImagens;

	private UnicoButton btnIncluirImagem;

	private UnicoButton btnAlterarImagem;

	private UnicoButton btnExcluirImagem;

	private EntidadeImagem entidadeImagemAtual;

	/**
	 * Final with no initializer: every constructor has to assign it exactly once, or the class
	 * does not compile. After construction it cannot be reassigned.
	 */
	private final String nomeTabelaExtra;

	/**
	 * This starts as null, as do the other single-object holders declared here (historico,
	 * contato, entidadeImagemAtual, metaVendaAtual, enderecoAdicionalAtual, tipoUnidadeMedida and
	 * condicaoPagamento). Each one must be checked before it is dereferenced.
	 */
	private EntidadeDependente dependente;

	private EntidadeCondicaoPagamento condicaoPagamento;

	private ContatoEntidade historico;

	private UnicoTableModelDetail<EntidadeDependente> tableDependentesModel;
	private UnicoTableModelDetail<ContatoEntidade> tableHistoricoContatoModel;

	/**
	 * This follows the same rule as nomeTabelaExtra. Because the value is fixed at construction,
	 * one panel instance always works with a single TipoEntidade for its whole life.
	 */
	private final TipoEntidade tipoEntidade;

	/**
	 * This is a boxed Long, so it starts as null rather than 0. Unboxing it into a primitive long
	 * while it is still null throws NullPointerException.
	 */
	private Long idCliente;

	private UnicoTextField editInscricaoSuframa;

	private UnicoAutoCompletionComboBox comboRegiao;

	private UnicoAutoCompletionComboBox comboFinalizador;

	private UnicoTable<EntidadeFinalizador> tableFinalizadores;

	private UnicoButton botaoInserirFinalizador;

	private UnicoButton botaoIncluirFinalizador;

	private UnicoButton botaoExcluirFinalizador;

	private UnicoTable<EntidadeContato> tableContatos;

	private EntidadeContato contato;

	private UnicoTextField editNomeContato;

	private UnicoTextField editEmailContato;

	private UnicoMaskField editTelefoneContato;

	private UnicoMaskField editCelularContato;

	private UnicoAutoCompletionComboBox comboTipoContato;

	private UnicoTextArea editObservacaoContato;

	private UnicoButton botaoInserirContato;

	private UnicoButton botaoIncluirContato;

	private UnicoButton botaoExcluirContato;

	private UnicoButton botaoAlterarContato;

	private UnicoTable<LimiteCreditoHistorico> tableLimiteCreditoHistorico;

	private UnicoNumberField editValorLimiteCreditoAtual;

	private UnicoNumberField editValorLimiteCreditoEspecialAtual;

	private UnicoNumberField editValorLimiteCreditoPretendido;

	private UnicoNumberField editValorLimiteCreditoPretendidoEspecial;

	private UnicoDateField editDataLiberacaoEspecialInicial;

	private UnicoDateField editDataLiberacaoEspecialFinal;

	private UnicoDateField editDataAtualLiberacaoEspecialInicial;

	private UnicoDateField editDataAtualLiberacaoEspecialFinal;

	private UnicoCheckBox checkLiberarClienteComAtraso;

	private UnicoButton botaoEfetuarLiberacaoCreditoEspecial;

	private UnicoButton botaoEfetuarLiberacaoCredito;

	private UnicoAutoCompletionComboBox comboFormaPgmto;

	private UnicoAutoCompletionComboBox comboFormaPgmtoEspecial;

	private UnicoTable<LimiteCreditoFormaPgmto> tabelaLimiteCreditoFormaPgmto;

	private UnicoCheckBox checkVeiculoProprio;

	private UnicoTextField editNumeroCnh;

	private UnicoTextField editCategoriaCnh;

	private UnicoDateField editDataEmissaoCnh;

	private UnicoDateField editDataValidadeCnh;

	private UnicoTextField editCodigoApogeus;

	private UnicoTextField editCodigoVendedorMercos;

	private UnicoCheckBox chkEnviarMercos;

	private UnicoTable<EntidadeTipoUnidadeMedida> tableUnidadeMedida;

	private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;

	private UnicoTextField editCodigoUnidade;

	private UnicoButton botaoGravarUnidade;

	private UnicoButton botaoIncluirUnidade;

	private UnicoButton botaoAlterarUnidade;

	private UnicoButton botaoExcluirUnidade;

	private EntidadeTipoUnidadeMedida tipoUnidadeMedida;

	private UnicoTableBotoesPanel tablePanelUnidade;

	private UnicoFormPanel<?> panelUnidade;

	private UnicoForm formUnidade;

	/**
	 * Starts at -1, which no table row or list position can take, so it can never be confused with
	 * the first row (index 0). Code that uses it as an index has to rule out -1 first.
	 */
	private int indexMetaVendaAtual = -1;

	private MetaVenda metaVendaAtual;

	private UnicoTable<MetaVenda> tableMetasVendas;

	private UnicoNumberField editValorMetaVenda;

	private UnicoPeriodoComponente editPeriodoMeta;

	private UnicoButton botaoOkMetaVenda;

	private UnicoButton botaoIncluirMetaVenda;

	private UnicoButton botaoAlterarMetaVenda;

	private UnicoButton botaoExcluirMetaVenda;

	private UnicoComissaoComponente editComissaoPautaPreco1;

	private UnicoComissaoComponente editComissaoPautaPreco2;

	private UnicoComissaoComponente editComissaoPautaPreco3;

	private UnicoComissaoComponente editComissaoPautaPreco4;

	private UnicoAutoCompletionComboBox comboTipoComissaoVendedor;

	private UnicoFormPanel<?> panelTipoPessoa;

	private UnicoFormPanel<?> panelDependentesGeral;

	private UnicoFormPanel<?> panelDependenteDe;

	private UnicoForm panelGeral, panelGeral2, panelGeral3;

	private UnicoForm formPessoaFisica;

	private UnicoForm formPessoaJuridica;

	private UnicoForm formEstrangeiro;

	private UnicoForm formDadosTrabalho;

	private UnicoForm formEnderecoCobranca1, formEnderecoCobranca2;

	private UnicoFormPanel<?> panelEnderecoCobranca;

	private UnicoForm formEnderecoEntrega1, formEnderecoEntrega2;

	private UnicoFormPanel<?> panelEnderecoEntrega;

	private UnicoFormPanel<?> panelEnderecosAdicionais;

	private UnicoButton botaoOkEnderecoAdicional;

	private UnicoButton botaoIncluirEnderecoAdicional;

	private UnicoButton botaoAlterarEnderecoAdicional;

	private UnicoButton botaoExcluirEnderecoAdicional;

	private UnicoTable<EntidadeEnderecoAdicional> tableEnderecosAdicionais;

	private UnicoForm formEnderecoAdicional;

	private EntidadeEnderecoAdicional enderecoAdicionalAtual;

	private UnicoFormPanel<?> panelHistorico;

	private UnicoForm formDependentes;

	private UnicoTableBotoesPanel panelTableDependentes;

	private UnicoForm formDependenteDe;

	private UnicoForm formOutrasInformacoes;

	private UnicoForm formObservacoes;

	private UnicoForm formDadosTributarios;

	private UnicoForm formPreferencias;

	private UnicoFormPanel<?> panelMeiosPagamento, panelContatos, panelLimiteCreditoHitorico;

	private UnicoFormPanel<?> panelMetaVendas;

	private UnicoFormPanel<?> panelDados;

	private PanelCartaoFidelidadeEntidade panelCartaoFidelidadeEntidade;

	private UnicoPromptTextFieldUsuario editUsuario;

	private UnicoAutoCompletionComboBox comboIncentivoFiscal;

	private UnicoFormPanel<?> formPautasPreco;

	private UnicoFormPanel<?> panelHistoricoBloqueio;

	private UnicoLabel lblStatusBloqueio;

	private UnicoTextArea txtObservacaoBloqueio;

	}
