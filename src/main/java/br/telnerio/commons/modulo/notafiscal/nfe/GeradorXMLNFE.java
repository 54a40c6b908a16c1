/*
 * Builds the NF-e document model (NfeXML) for one stored NotaFiscal from the note, its items, the
 * issuing branch, the recipient entity and the linked financial event. gerarXml loads that context
 * into instance fields and zeroes the running totals, then getInformacaoNFE calls the group
 * builders in a fixed order. Building the items adds to the totals that the total groups read
 * later, fills the product list used for the PIS/COFINS reduction text, sets the operation
 * destination and may load DAV and marketplace data. Some builders write corrections back to the
 * items through NotaFiscalItemRN.alterar, and many branches depend on the branch's layout version.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.AdicaoDeclaracaoImportacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ArmaFogoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.AutorizacaoXml;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.BeneficioFiscalCreditoPresumidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CobrancaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CombustivelNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CupomFiscalReferenciadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DeclaracaoImportacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DefensivoAgricolaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheExportacaoItemNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoFiscalRelacionadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ExportacaoIndiretaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.FaturaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.GuiaTransitoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAdicionalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAgropecuariaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoComercioExteriorNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoCompraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIPIDevolvidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIntermediadorTransacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoTransporteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.MedicamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NotaFiscalProdutorRuralNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NotaFiscalReferenciadaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ObservacaoContribuinte;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ObservacaoFisco;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.OrigemCombustivel;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.PagamentoNFE4;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RastreabilidadeProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetTrib;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TributosDevolvidosNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VolumeTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIINFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsPartilhaDestinatario;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoPisNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms02NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms10NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms15NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms20NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms30NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms40NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms51NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms53NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms60NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms61NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms70NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms90NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpSt;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStRepasseNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn101NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn102NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn201NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn202NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn500NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.LocalRetirada;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.CondicaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.CorDenatran;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EspecieVeiculo;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.OrientacaoImpressao;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoVeiculoNF;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRestricaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.VIM;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormatoImpressaoDANFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorIntermediadorMarketplaceNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseIcmsNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ProcessoEmissaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDefensivoAgricola;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AdministradoraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CestCommonRN;
import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.InscricaoEstadualContribuinteSubstitutoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDefensivoAgricolaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoReferenciadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsContribuinteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsFiscoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.produto.ProdutoOrigemCombustivelRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * The IBS/CBS groups come from the parent GeradorXMLIbsCbsIs through getImpostoIbsCbsNFE and
 * getGrupoTotalIbsCbs, and the parent reads the note through getDocumento. All per-note state
 * lives in instance fields, so one gerarXml call has to finish before another starts on the same
 * instance.
 */
public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

	/**
	 * The note being rendered. It is assigned by gerarXml or getChaveAcesso(NotaFiscal) and read
	 * by nearly every builder below, so it must be set before any of them runs.
	 */
	private NotaFiscal notaFiscal; 
	/**
	 * Branch that issues the note. Its NF-e parameters decide the layout version, the environment,
	 * the DANFE orientation and most of the technical-note checks, so every version helper reads
	 * it.
	 */
	private Filial filial;
	/**
	 * Recipient entity taken from the system cache by the note's entity id. It is used for the
	 * fiscal benefit lookups, the ICMS reduction benefit of group 51 and the producer-note
	 * reference.
	 */
	private Entidade destinatario;	
	/**
	 * Financial event found by the note id with origin type 2. Both the duplicates in
	 * getCobrancaNFE and the payment details in getPagamento come from its destination list. When
	 * it is null, neither step adds anything from it.
	 */
	private EventoFinanceiro eventoFinanceiro;
	/**
	 * Products of the items whose nature does not disregard the PIS/COFINS reduction benefit. The
	 * list is filled in getDetalheNFE and passed to the query that builds the reduction text for
	 * the fiscal information.
	 */
	private List<Produto> produtos;
	/**
	 * Items of the note, loaded lazily by getNotaFiscalItems on first use. Later calls reuse the
	 * same list, including the payment step and the SUFRAMA check.
	 */
	private List<NotaFiscalItem> notaFiscalItems;

	// Totais NFE
	private BigDecimal totalPisServicos;
	/**
	 * These accumulators, together with the service PIS total above, start at zero in gerarXml and
	 * grow while the items are built. The product and service totals grow in getProdutoNFE, PIS
	 * and COFINS in their tax builders, the ISS base in getImpostoIssNFE and the import tax in
	 * getImpostoIINFE. getTotalIcmsNFE and getTotalIssNFE read them, so the totals must be built
	 * after the items.
	 */
	private BigDecimal totalCofinsServicos;
	private BigDecimal totalPisProdutos;
	private BigDecimal totalCofinsProdutos;
	private BigDecimal totalBaseISS;
	private BigDecimal totalProdutos;
	private BigDecimal totalServicos;
	private BigDecimal totalII;

	/**
	 * Decided once per note from the branch, the emission date and the NF-e model. For now it only
	 * controls whether the delivery forecast date goes into the identification.
	 */
	private boolean reformaTributariaAtiva;

	/**
	 * The DAV, external request and marketplace are filled only by carregarDavREIntermediador,
	 * which runs at the end of getItens. They feed the DAV code in the complementary text and the
	 * external-request observation.
	 */
	private Dav dav;
	private RequisicaoExterna requisicaoExterna;
	private IntermediadorMarketplace intermediadorMarketPlace;
    /**
     * Scales used when a retained-ST group must carry explicit zero values: values and bases are
     * written with two decimals as 0.00, and the retention rate with four decimals as 0.0000.
     */
    private static final int CASAS_DECIMAIS_BASE_ICMS = 2;
	private static final int CASAS_DECIMAIS_VALOR_ICMS = 2;
	private static final int CASAS_DECIMAIS_VALOR_RETENCAO = 2;
	private static final int CASAS_DECIMAIS_ALIQUOTA_RETENCAO = 4;

	/**
	 * Convenience overload that loads the note by id. If the lookup gives null, the overload below
	 * rejects it with the user message.
	 */
	public NfeXML gerarXml(final Sessao sessao, final Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		final NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		return gerarXml(sessao, notaFiscal);
	}

	/**
	 * Entry point. It stores the note, resolves the branch, recipient, reform flag and financial
	 * event, resets all running totals and the product list, and then builds the whole document
	 * through getInformacaoNFE.
	 */
	public NfeXML gerarXml(Sessao sessao, final NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {

		// The field is assigned before the null check, so the other builders always see the note
		// passed in here.
		this.notaFiscal = notaFiscal;

		if (notaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		// Recipient and branch come from CacheSistema rather than the repositories. The branch
		// must resolve, because the reform check and every version helper dereference it.
		destinatario = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
		filial = CacheSistema.getInstance().getFilial(notaFiscal.getIdFilial());
		// The reform flag depends on the branch and the emission date, so the same branch can
		// produce notes with and without the delivery forecast date.
		reformaTributariaAtiva = ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(filial, notaFiscal.getEmissao(), ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
		// Loads the financial event linked to this note with origin type 2. getPagamento runs this
		// same query again later and overwrites the field.
		eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(notaFiscal.getId(), 2);

		// Resetting the accumulators here means the totals reflect only this note's items. Without
		// it, a second call on the same instance would add to the previous note's values.
		this.totalPisServicos = BigDecimal.ZERO;
		this.totalCofinsServicos = BigDecimal.ZERO;
		this.totalPisProdutos = BigDecimal.ZERO;
		this.totalCofinsProdutos = BigDecimal.ZERO;
		this.totalBaseISS = BigDecimal.ZERO;
		this.totalProdutos = BigDecimal.ZERO;
		this.totalServicos = BigDecimal.ZERO;
		this.totalII = BigDecimal.ZERO;
		this.produtos = new ArrayList<>();

		// The whole InformacaoNFE tree is built first and then wrapped. Any
		// UnicoMensagemUsuarioException thrown by a builder aborts the generation without a
		// partial result.
		return new NfeXML(getInformacaoNFE(sessao));

	}

	/**
	 * Assembles the document in an order the builders depend on. Recipient comes before the XML
	 * download authorizations, which exclude the recipient's own document. Items come before the
	 * totals, which read the accumulators. Charging comes before payment, which may change the
	 * invoice values. Items come before the additional information, which uses the DAV and product
	 * list loaded while the items were built.
	 */
	private InformacaoNFE getInformacaoNFE(final Sessao sessao) throws UnicoMensagemUsuarioException {

		// The Id is a fixed prefix followed by the access key, which is either the key already
		// stored on the note or a newly generated one.
		final String chave = XorStringDecoderB.decode("") + getChaveAcesso();
		final InformacaoNFE informacaoNFE = new InformacaoNFE(chave, getVersao());

		// The nature-of-operation parameters of the note are read once here and shared with the
		// identification, issuer, item and intermediary builders.
		final ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(notaFiscal);
		final IdentificacaoNFE identificacao = getIdentificacaoNFE(parametros, chave);
		// The check digit is the last character of the Id, which is also the last digit of the
		// access key.
		identificacao.setDigitoVerificadorChaveAcesso( chave.substring( chave.length() - 1 ) );
		informacaoNFE.setIdentificacaoNFE(identificacao);
		
		informacaoNFE.setEmitente(getEmitenteNFE(parametros));
		
		informacaoNFE.setDestinatario(getDestinatarioNFE());

		informacaoNFE.setLocalEntrega(getEnderecoEntregaNFE());
		
		informacaoNFE.setLocalRetirada(getEnderecoRetiradaNFE());

		informacaoNFE.setAutorizacoes(getAutorizacoes(informacaoNFE.getDestinatario()));

		// Items receive the identification so the first item's CFOP can set the operation
		// destination. They also load the DAV data used further down.
		informacaoNFE.setItens(getItens(sessao, parametros, identificacao));
		
		// The totals must follow the items: they use the product, service, PIS, COFINS, ISS and
		// import-tax accumulators, and they inspect the built items for returned IPI and FCP
		// groups.
		informacaoNFE.setTotal(gettTotalNFE(informacaoNFE));
		
		informacaoNFE.setInformacaoTransporte(getInformacaoTransporteNFE());
		
		// The charging group is stored before the payment group is built, because getPagamento
		// reads it back to move any shortfall into the invoice discount.
		final CobrancaNFE cobrancaNFE = getCobrancaNFE();
		informacaoNFE.setCobranca(cobrancaNFE);

		informacaoNFE.setInformacoesAdicionais(getInformacaoAdicionalNFE(sessao, identificacao));
		
		informacaoNFE.setInformacoesComercioExterior(getInformacaoComercioExteriorNFE());
		
		informacaoNFE.setInformacoesCompra(getInformacaoCompraNFE());
		
		// Runs after the items, so the identification already holds the operation destination when
		// the presence indicator and marketplace data are added.
		gerarDadosIntermediadorMarketPlace(informacaoNFE, identificacao, parametros);
		
		// Before layout 4 payments are not sent in this group. Those versions use the payment
		// indicator in the identification and the payment-based duplicates instead.
		if (isVersao4OuSuperior()) {
			informacaoNFE.setPagamento(getPagamento(informacaoNFE));
		}
		
		// The technical-responsible group is added only when the branch has that parameter and it
		// is marked to be sent. It receives the environment and the digits of the Id.
		if (filial.getParametroNFE().getEnviarTagResponsavelTecnicoNfe() != null
				&& filial.getParametroNFE().getEnviarTagResponsavelTecnicoNfe().isEnviarTag()) {
			InformacaoResponsavelTecnicoSEFAZ informacaoResponsavelTecnicoSEFAZ = new InformacaoResponsavelTecnicoSEFAZ(
					filial.getParametroNFE().getEnviarTagResponsavelTecnicoNfe(),
					informacaoNFE.getIdentificacaoNFE().getTipoAmbiente(),
					Util.apenasNumeros(chave));
			informacaoNFE.setInformacaoResponsavelTecnicoSEFAZ(informacaoResponsavelTecnicoSEFAZ);
		}
		
		// The agricultural group exists only from NT 2024.003 on. Even then
		// getInformacaoAgropecuariaNFE returns null when the note has no pesticide prescriptions
		// and no transit guide.
		if (NotaFiscalRN.getInstance().isVersaoNT2024_003OuSuperior (filial)) {
			informacaoNFE.setAgropecuario(getInformacaoAgropecuariaNFE());
		}

		return informacaoNFE;
	}
	
	/**
	 * Sets the buyer-presence indicator and, when the presence type requires it, the intermediary
	 * indicator. The note's own presence value wins; the nature parameters are the fallback. The
	 * intermediary indicator is written only from NT 2020.006 on.
	 */
	private void gerarDadosIntermediadorMarketPlace(InformacaoNFE informacaoNFE, IdentificacaoNFE identificacao, ParametrosNotaFiscalInterface parametros) {
		PresencaConsumidorNFE presencaConsumidor;
		if ((presencaConsumidor = notaFiscal.getPresencaConsumidor()) == null) {
			presencaConsumidor = parametros.getPresencaConsumidor();
		}
		
		identificacao.setIndicacaoPresencaConsumidor(presencaConsumidor);

		if (isVersaoNT2020_006OuSuperior() && presencaConsumidor.isIntermediadorMarketplaceObrigatorio()) {
			IntermediadorMarketplace marketplace;
			// With no marketplace linked to the note, the intermediary indicator is SITE_PROPRIO.
			// With a linked marketplace, its partner type decides the indicator.
			if ((marketplace = IntermediadorMarketplaceRN.getInstance().buscarPorId(notaFiscal.getIdIntermediadorMarketplace())) != null) {
				identificacao.setIndicadorIntermediadorMarketplace(marketplace.getTipoParceiro().getIndicadorIntermediadorMarketplace());

				// Only a marketplace whose partner type maps to INTERMEDIADOR adds the
				// intermediary group, carrying the digits of its CNPJ and its registered user
				// identifier.
				if (IndicadorIntermediadorMarketplaceNFE.INTERMEDIADOR.equals(marketplace.getTipoParceiro().getIndicadorIntermediadorMarketplace())) {
					final InformacaoIntermediadorTransacaoNFE intermediador = new InformacaoIntermediadorTransacaoNFE();
					intermediador.setCnpj(Util.apenasNumeros(marketplace.getCnpj()));
					intermediador.setIdentificadorCadastrado(marketplace.getUsuario());
					informacaoNFE.setIntermediadorTransacaoNFE(intermediador);
				}

			} else {
				identificacao.setIndicadorIntermediadorMarketplace(IndicadorIntermediadorMarketplaceNFE.SITE_PROPRIO);
			}
		}
	}

	/**
	 * Builds the charging group (fatura plus duplicates) or returns null when there are no
	 * duplicates. Before layout 4, each positive payment amount on the note becomes a duplicate
	 * with a fixed number. Then the financial destinations that qualify as duplicates are added,
	 * numbered 001, 002 and so on.
	 */
	private CobrancaNFE getCobrancaNFE() {

		CobrancaNFE cobrancaNFE = null;
		final List<DuplicataNFE> duplicatas = new ArrayList<>();

		// Legacy layouts derive duplicates from the note's payment amounts. Only cash carries the
		// emission date as due date; the other amounts have no due date.
		if (!isVersao4OuSuperior()) {
			if (notaFiscal.getDinheiro().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), notaFiscal.getEmissao(), notaFiscal.getDinheiro()));
			}
			if (notaFiscal.getDevolucao().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getDevolucao()));
			}
			if (notaFiscal.getOutros().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getOutros()));
			}
			if (notaFiscal.getPosAVista().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getPosAVista()));
			}
			if (notaFiscal.getPosAPrazo().compareTo(BigDecimal.ZERO) > 0) {
				duplicatas.add(new DuplicataNFE(XorStringDecoderB.decode(""), null, notaFiscal.getPosAPrazo()));
			}
		}

		// Financial duplicates are skipped when the note's finalidade is marked as having no
		// payment and the layout is 4 or higher.
		if (eventoFinanceiro != null
				&& !(notaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isSemPagamento() && isVersao4OuSuperior())) {
			// A destination qualifies when its document type id is positive or equal to -18, it
			// belongs to the note's entity and isDuplicata accepts it. Qualifying destinations are
			// sorted by due date, so the numbering follows the payment schedule.
			List<FinanceiroDado> financeirosDuplicata = eventoFinanceiro.getListaDestinos().stream()
					.filter(destino -> (destino.getTipoDocumento().getId().compareTo(Long.valueOf(0L)) > 0
							|| destino.getTipoDocumento().getId().longValue() == -18L)
							&& destino.getIdEntidade().equals(notaFiscal.getIdEntidade())
							&& isDuplicata(destino))
					.sorted((d1, d2) -> Util.compararObjetos(d1.getVencimento(), d2.getVencimento())).collect(Collectors.toList());

			// A partir da NT2025.001, uma única parcela vencendo na data de emissão não gera duplicata
			if (!(NotaFiscalRN.getInstance().isVersaoNT2025_001OuSuperior(filial)
					&& financeirosDuplicata.size() == 1 
					&& financeirosDuplicata.get(0).getVencimento().isEqual(notaFiscal.getEmissao()))) {
				
				// Numbers are padded to three digits: the first qualifying destination becomes 001
				// and the tenth becomes 010.
				int i = 1;
				for (FinanceiroDado finDup : financeirosDuplicata) {
					final String numero = Util.zeroEsquerda(i++, 3);
					final LocalDate vencimento = finDup.getVencimento();
					final BigDecimal valor = finDup.getValor();
					duplicatas.add(new DuplicataNFE(numero, vencimento, valor));
				}
			}
		}

		// The invoice is created only when at least one duplicate exists. Its original and net
		// values are both the sum of the duplicates and its discount is zero. For duplicates of
		// 100.00 and 50.00 the invoice shows 150.00 twice. getPagamento may later add a discount.
		if (!duplicatas.isEmpty()) {

			cobrancaNFE = new CobrancaNFE(duplicatas);

			final BigDecimal totalDuplicatas = cobrancaNFE.getDuplicatas().stream()
					.map(DuplicataNFE::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);

			final FaturaNFE faturaNFE = new FaturaNFE();
			faturaNFE.setNumeroFatura(notaFiscal.getNumeroNotaFiscal());
			faturaNFE.setValorDesconto(BigDecimal.ZERO);
			faturaNFE.setValorOriginal(totalDuplicatas);
			faturaNFE.setValorLiquido(totalDuplicatas);
			cobrancaNFE.setFatura(faturaNFE);
		}

		return cobrancaNFE;

	}

	/**
	 * Before layout 4 every financial destination counts as a duplicate. From layout 4 on, the
	 * destination's own duplicate flag decides.
	 */
	private boolean isDuplicata(final FinanceiroDado financeiroDado) {
		boolean duplicata = true;
		if (isVersao4OuSuperior()) {
			duplicata = financeiroDado.isDuplicata();
		}
		return duplicata;
	}

    /**
     * Builds the layout 4 payment group. Detail entries are obtained per payment form through
     * PagamentoNFE4 and their values are added with somaValor. The sources are the note's cash,
     * store credit, other and check amounts, card payments from the financial documents, the
     * financial event's destinations and a shop-intermediary transaction. Finally the forms are
     * normalized for the older technical notes.
     */
    public PagamentoNFE4 getPagamento(InformacaoNFE informacoes) throws UnicoMensagemUsuarioException {
        PagamentoNFE4 pagamento = new PagamentoNFE4();
        // A note whose finalidade has no payment gets one SEM_PAGAMENTO entry with value zero. The
        // NT 2023.004 remapping at the end still runs in that case.
        if (this.notaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isSemPagamento()) {
            DetalheFormaPagamentoNFE detalhe = pagamento.getDetalhe(FormaPagamentoNFE.SEM_PAGAMENTO);
            detalhe.somaValor(BigDecimal.ZERO);
        } else {
            DetalheFormaPagamentoNFE detalhe;
            if (this.notaFiscal.getDinheiro().compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.DINHEIRO);
                detalhe.somaValor(this.notaFiscal.getDinheiro());
                // From layout 4.1.5 on, each entry also carries the cash-or-term indicator taken
                // from its payment form.
                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.DINHEIRO.getIndicadorPagamentoNFE());
                }
            }

            if (this.notaFiscal.getDevolucao().compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO);
                detalhe.somaValor(this.notaFiscal.getDevolucao());
                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO.getIndicadorPagamentoNFE());
                }
            }

            // Outros: valor de outros, funrural, ISS retido e as retenções configuradas na natureza de cada item
            BigDecimal outrosValor = this.notaFiscal.getOutros().add(this.notaFiscal.getFunrural()).add(this.notaFiscal.getRetencaoISS());
            // Example: other 10.00, funrural 2.00 and retained ISS 3.00, plus one item of 1.50
            // income tax under a nature that retains income tax, give 16.50 for the OUTROS entry.
            // Natures are read from the cache by each item's CFOP id.
            for (NotaFiscalItem item : this.getNotaFiscalItems()) {
                NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
                if (naturezaOperacao.isReterContribuicaoSocial()) {
                    outrosValor = outrosValor.add(item.getContribuicaoSocial());
                }

                if (naturezaOperacao.isReterImpostoRenda()) {
                    outrosValor = outrosValor.add(item.getImpostoRenda());
                }

                if (naturezaOperacao.isReterInss()) {
                    outrosValor = outrosValor.add(item.getInss());
                }

                if (naturezaOperacao.isReterPisCofins()) {
                    outrosValor = outrosValor.add(item.getPisRetido()).add(item.getCofinsRetido());
                }
            }

            // The entry exists only for a positive total. Its description depends on whether the
            // note's other amount alone equals the total, that is, whether any retention or
            // funrural was added to it.
            if (outrosValor.compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.OUTROS);
                detalhe.somaValor(outrosValor);
                if (this.notaFiscal.getOutros().compareTo(outrosValor) == 0) {
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.OUTROS.getIndicadorPagamentoNFE());
                }
            }

            if (this.notaFiscal.getCheque().compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.CHEQUE);
                detalhe.somaValor(this.notaFiscal.getCheque());
                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.CHEQUE.getIndicadorPagamentoNFE());
                }
            }

            // Financial documents of the note that carry a POS type are treated as card payments.
            // Documents without a POS type are ignored here.
            var listaDocumentoFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(this.notaFiscal.getId());
            if (!Util.listNullOrEmpty(listaDocumentoFinanceiro)) {
                // Pagamentos em cartão (POS/TEF)
                listaDocumentoFinanceiro.stream().filter((pagamentoDocumento) -> {
                    return pagamentoDocumento.getTipoPOS() != null;
                }).forEach((pagamentoDocumento) -> {
                    // A card brand that cannot be found leaves the brand type null, and the card
                    // detail is still created.
                    BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarPorId(pagamentoDocumento.getIdBandeiraPOS());
                    TipoBandeiraNFE tipoBandeira = null;
                    if (bandeiraCartao != null) {
                        tipoBandeira = bandeiraCartao.getTipoBandeira();
                    }

                    AdministradoraCartao administradoraCartao;
                    String cnpj = "";
                    Entidade entidade;
                    // Sem CNPJ na administradora, usa o documento da entidade vinculada
                    if ((administradoraCartao = AdministradoraCartaoCommonRN.getInstance().buscarPorId(pagamentoDocumento.getIdAdministradoraPOS())) != null && Util.stringNullOrEmpty(cnpj = Util.apenasNumeros(administradoraCartao.getCnpj())) && (entidade = EntidadeRN.getInstance().buscarPorId(administradoraCartao.getIdEntidade())) != null && !Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCnpjCpf()))) {
                        cnpj = Util.apenasNumeros(entidade.getCnpjCpf());
                    }

                    // Credit POS payments map to CARTAO_CREDITO and every other POS type to
                    // CARTAO_DEBITO. TEF payments are marked as integrated with the automation,
                    // the rest as not integrated.
                    DetalheFormaPagamentoNFE detalheCartao = pagamento.getDetalheCartaoCredito(this.filial, pagamentoDocumento.getTipoPOS().equals(TipoPOS.CREDITO) ? FormaPagamentoNFE.CARTAO_CREDITO : FormaPagamentoNFE.CARTAO_DEBITO, cnpj, tipoBandeira, pagamentoDocumento.getAutorizacaoPOS(), pagamentoDocumento.isTef() ? TipoIntegracaoNFE.INTEGRADO_COM_AC : TipoIntegracaoNFE.NAO_INTEGRADO_COM_AC);
                    detalheCartao.somaValor(pagamentoDocumento.getValor());
                    if (this.isVersao4_1_5OuSuperior()) {
                        detalheCartao.setIndicadorFormaPagamento(detalheCartao.getFormaPagamentoNFE().getIndicadorPagamentoNFE());
                    }

                });
            }

            // The transaction is read once and used twice: for the indicator of destinations with
            // document type -16, and for the shop-intermediary entry further down.
            TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(this.notaFiscal.getIdTransacaoFinanceira());
            // Reloads the financial event with the same query used in gerarXml, replacing the
            // field before the destinations are read.
            this.eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(this.notaFiscal.getId(), 2);
            DetalheFormaPagamentoNFE detalheCartaoCredito;
            if (this.eventoFinanceiro != null) {
                // A destination counts when its document type id is positive or in the
                // automatic-type list, and it belongs to the note's entity or has document type
                // -16, and its document action is in the NF-e filter list of TipoAcaoFinanceiro.
                this.eventoFinanceiro.getListaDestinos().stream().filter((destino) -> {
                    if (destino.getTipoDocumento().getId().compareTo(0L) > 0 || this.getListaTiposDocumentosAutomaticos().contains(destino.getTipoDocumento().getId())) {
                        if (destino.getIdEntidade().equals(this.notaFiscal.getIdEntidade()) || -16L == destino.getTipoDocumento().getId()) {
                            if (TipoAcaoFinanceiro.getListaFiltrarNfe(true).contains(destino.getTipoDocumento().getAcao())) {
                                return true;
                            }
                        }
                    }

                    return false;
                }).forEach((destino) -> {
                    FormaPagamentoNFE formaPagamentoNFE = destino.getFormaPagamentoNFe();
                    // Both PIX forms are rewritten according to the note: a note with dynamic PIX
                    // reports PIX, any other reports PIX_ESTATICO.
                    if (FormaPagamentoNFE.PIX.equals(formaPagamentoNFE) || FormaPagamentoNFE.PIX_ESTATICO.equals(formaPagamentoNFE)) {
                        formaPagamentoNFE = this.notaFiscal.isPixDinamico() ? FormaPagamentoNFE.PIX : FormaPagamentoNFE.PIX_ESTATICO;
                    }

                    IndicadorPagamentoNFE indicadorPagamento = null;
                    // Boleto and duplicate destinations get their indicator from the due date.
                    // With emission on the 10th, a due date of the 10th or earlier gives AVISTA,
                    // the 11th gives PRAZO, and a missing due date also gives PRAZO.
                    if (FormaPagamentoNFE.BOLETO.equals(formaPagamentoNFE) || FormaPagamentoNFE.DUPLICATA.equals(formaPagamentoNFE)) {
                        indicadorPagamento = destino.getVencimento() != null && destino.getVencimento().compareTo(this.notaFiscal.getEmissao()) <= 0 ? IndicadorPagamentoNFE.AVISTA : IndicadorPagamentoNFE.PRAZO;
                    }

                    DetalheFormaPagamentoNFE detalheDestino;
                    // From NT 2023.004 on, a PIX entry is built like a card entry. It carries the
                    // digits of the bank-holder CNPJ from getCnpjBancoPix, no brand and the note's
                    // PIX authorization code.
                    if (this.isVersaoNT2023_004OuSuperior() && FormaPagamentoNFE.PIX.equals(formaPagamentoNFE)) {
                        detalheDestino = pagamento.getDetalheCartaoCredito(this.filial, formaPagamentoNFE, Util.apenasNumeros(this.getCnpjBancoPix(destino)), null, this.notaFiscal.getCodigoAutorizacaoPix(), TipoIntegracaoNFE.NAO_INTEGRADO_COM_AC);
                    } else {
                        detalheDestino = pagamento.getDetalhe(formaPagamentoNFE, indicadorPagamento);
                    }
                    detalheDestino.somaValor(destino.getValor());

                    // An indicator already chosen from the due date is kept. Otherwise
                    // destinations with document type -16 take it from the transaction's payment
                    // method when a transaction exists, and all others take the form's default.
                    if (this.isVersao4_1_5OuSuperior() && indicadorPagamento == null) {
                        if (transacaoFinanceira != null && destino.getTipoDocumento().getId().equals(-16L)) {
                            detalheDestino.setIndicadorFormaPagamento(transacaoFinanceira.getMeioPagamento().isAVista() ? IndicadorPagamentoNFE.AVISTA : IndicadorPagamentoNFE.PRAZO);
                        } else {
                            detalheDestino.setIndicadorFormaPagamento(detalheDestino.getFormaPagamentoNFE().getIndicadorPagamentoNFE());
                        }
                    }

                });
            }

            Finalizador finalizador;
            // A shop-intermediary transaction of the own entity with the default payment method
            // adds its value under the payment form of its finalizador. This happens only when the
            // finalizador is found.
            if (transacaoFinanceira != null && TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.DEFAULT.equals(transacaoFinanceira.getMeioPagamento()) && TransacaoFinanceiraRN.getInstance().isIntermediadorShop(transacaoFinanceira) && (finalizador = FinalizadorRN.getInstance().buscarPorId(transacaoFinanceira.getIdFinalizador())) != null) {
                detalheCartaoCredito = pagamento.getDetalhe(finalizador.getFormaPagamentoNfce());
                detalheCartaoCredito.somaValor(transacaoFinanceira.getValor());
                detalheCartaoCredito.setIndicadorFormaPagamento(finalizador.getFormaPagamentoNfce().getIndicadorPagamentoNFE());
            }

            // When no source produced an entry, a SEM_PAGAMENTO entry is added. From 4.1.5 on its
            // value is zero; before, it carries the note total.
            if (Util.listNullOrEmpty(pagamento.getDetalhes())) {
                DetalheFormaPagamentoNFE detalheSemPagamento = pagamento.getDetalhe(FormaPagamentoNFE.SEM_PAGAMENTO);
                if (this.isVersao4_1_5OuSuperior()) {
                    detalheSemPagamento.somaValor(BigDecimal.ZERO);
                } else {
                    detalheSemPagamento.somaValor(this.notaFiscal.getValorTotalNota());
                }
            }

            // Antes da NT 2020.006 as formas novas saem como "outros"
            if (!this.isVersaoNT2020_006OuSuperior()) {
                // Forms flagged as introduced by NT 2020.006 are rewritten to OUTROS, keeping
                // their values, for branches that have not reached that note.
                pagamento.getDetalhes().stream().filter((detalheNt2020) -> {
                    return detalheNt2020.getFormaPagamentoNFE().isNt_2020_006();
                }).forEach((detalheNt2020) -> {
                    detalheNt2020.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
                });
            }

            // When the payments sum to less than the note total and a charging group exists, the
            // difference is moved to the invoice. With a total of 200.00, payments of 180.00 and
            // an invoice original of 180.00, the discount becomes 20.00, the original 200.00 and
            // the net value stays 180.00.
            BigDecimal somatorioDetalhes = (BigDecimal)pagamento.getDetalhes().stream().map(DetalheFormaPagamentoNFE::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
            CobrancaNFE cobranca = informacoes.getCobranca();
            if (somatorioDetalhes.compareTo(this.notaFiscal.getValorTotalNota()) < 0 && cobranca != null) {
                BigDecimal diferenca = this.notaFiscal.getValorTotalNota().subtract(somatorioDetalhes);
                cobranca.getFatura().setValorDesconto(diferenca);
                cobranca.getFatura().setValorOriginal(cobranca.getFatura().getValorOriginal().add(diferenca));
                // From NT 2025.001 on, a zero SEM_PAGAMENTO entry is added in this shortfall case
                // as well.
                if (NotaFiscalRN.getInstance().isVersaoNT2025_001OuSuperior(this.filial)) {
                    pagamento.getDetalhe(FormaPagamentoNFE.SEM_PAGAMENTO).somaValor(BigDecimal.ZERO);
                }
            }
        }

        // Runs for every note, including the no-payment branch, so the property check always
        // applies to the final list of forms.
        this.processarFormaPagamentoNT2023004(pagamento);
        return pagamento;
    }

    /**
     * Returns the CNPJ reported for a PIX payment. It starts with the branch CNPJ and switches to
     * the document of the entity that owns the destination's bank account only when that account
     * exists, its entity is found, is a legal person and has a document.
     */
    private String getCnpjBancoPix(FinanceiroDado financeiroDado) {
        String cnpj = this.filial.getCnpj();
        ContaCorrente contaCorrente;
        Entidade entidade;
        if (!Util.longNullOuZero(financeiroDado.getIdContaCorrenteOrigemDestino()) && (contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(financeiroDado.getIdContaCorrenteOrigemDestino())) != null && (entidade = EntidadeRN.getInstance().buscarPorId(contaCorrente.getIdEntidade())) != null && !Util.stringNullOrEmpty(entidade.getCnpjCpf()) && TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
            cnpj = entidade.getCnpjCpf();
        }

        return cnpj;
    }

    /**
     * When the branch property 1014 is false, forms from NT 2023.004 are reported with older ones:
     * static PIX becomes PIX, and advance store credit and FALHA become OUTROS with fixed
     * descriptions. When the property is true the list is left as built.
     */
    private void processarFormaPagamentoNT2023004(PagamentoNFE4 pagamento) {
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(this.filial, 1014)) {
            pagamento.getDetalhes().forEach((detalhe) -> {
                if (FormaPagamentoNFE.PIX_ESTATICO.equals(detalhe.getFormaPagamentoNFE())) {
                    detalhe.setFormaPagamentoNFE(FormaPagamentoNFE.PIX);
                } else if (FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO.equals(detalhe.getFormaPagamentoNFE())) {
                    detalhe.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                } else if (FormaPagamentoNFE.FALHA.equals(detalhe.getFormaPagamentoNFE())) {
                    detalhe.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                }

            });
        }

    }

    private List<Long> getListaTiposDocumentosAutomaticos() {
        return Arrays.asList();
    }

    /**
     * Builds the ide group from the note, the branch and the nature parameters. It uses the access
     * key already computed and fills the referenced documents through
     * getDocumentosFiscaisRelacionadosNFE.
     */
    private IdentificacaoNFE getIdentificacaoNFE(ParametrosNotaFiscalInterface parametros, String chave)
            throws UnicoMensagemUsuarioException {

        IdentificacaoNFE identificacao = new IdentificacaoNFE();

        // State and municipality codes come from the branch's cached state and city, so both must
        // exist in the cache.
        identificacao.setEstado(CacheSistema.getInstance().getEstado(filial.getIdEstado()).getCodigoIbge());
        identificacao.setNumeroChaveAcesso(chave.substring(38, 46));

        // The nature description is cut to its first 60 characters; a 75-character description
        // keeps characters 0 to 59.
        if (parametros.getDescricao().length() > 60) {
            identificacao.setDescricaoNaturezaOperacao(parametros.getDescricao().substring(0, 60));
        } else {
            identificacao.setDescricaoNaturezaOperacao(parametros.getDescricao());
        }

        // Before layout 4 the payment indicator lives here. Only cash-now amounts give AVISTA,
        // only term amounts give PRAZO, and both or neither give OUTROS.
        if (!isVersao4OuSuperior()) {
            if (notaFiscal.getAVista().compareTo(BigDecimal.ZERO) > 0
                    && notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) == 0) {
                identificacao.setFormaPagamento(IndicadorPagamentoNFE.AVISTA);
            } else if (notaFiscal.getAVista().compareTo(BigDecimal.ZERO) == 0
                    && notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) > 0) {
                identificacao.setFormaPagamento(IndicadorPagamentoNFE.PRAZO);
            } else {
                identificacao.setFormaPagamento(IndicadorPagamentoNFE.OUTROS);
            }
        }

        identificacao.setModelo(notaFiscal.getSerie());
        identificacao.setSerie(notaFiscal.getModelo());
        // Integer.valueOf drops leading zeros, so a stored number 000123 is written as 123. A
        // number that is not numeric throws NumberFormatException.
        identificacao.setNumero(Util.all2Atring(Integer.valueOf(notaFiscal.getNumeroNotaFiscal())));

        // On entry notes the two timestamps are swapped: the note's entry/exit time becomes the
        // emission time and its emission time becomes the entry/exit time.
        if (notaFiscal.isNotaEntrada()) {
            identificacao.setDataHoraEmissao(notaFiscal.getDataHoraEntradaSaida());
            identificacao.setDataHoraSaidaEntrada(notaFiscal.getDataHoraEmissao());
        } else {
            identificacao.setDataHoraEmissao(notaFiscal.getDataHoraEmissao());
            identificacao.setDataHoraSaidaEntrada(notaFiscal.getDataHoraEntradaSaida());
        }

        identificacao.setTipoOperacao(notaFiscal.getTipoDocumento().getTipoOperacaoNFE());
        identificacao.setMunicipioOcorrenciaFatoGerador(
                CacheSistema.getInstance().getCidade(filial.getIdCidade()).getCodigoIBGE());

        identificacao.setDocumentosFiscaisRelacionadosNFE(getDocumentosFiscaisRelacionadosNFE());

        // Only portrait and landscape set a DANFE format. Any other orientation leaves the format
        // unset.
        if (filial.getParametroNFE().getOrientacaoDanfe().equals(OrientacaoImpressao.RETRATO)) {
            identificacao.setFormatoImpressaoDANFE(FormatoImpressaoDANFE.NORMAL_RETRATO);
        } else if (filial.getParametroNFE().getOrientacaoDanfe().equals(OrientacaoImpressao.PAISAGEM)) {
            identificacao.setFormatoImpressaoDANFE(FormatoImpressaoDANFE.NORMAL_PAISAGEM);
        }

        identificacao.setFormaEmissao(notaFiscal.getFormaEmissaoNfe());
        identificacao.setTipoAmbiente(filial.getParametroNFE().getTipoAmbienteNfe());

        FinalidadeEmissaoNfe finalidadeNfe = notaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe();

        // Natures configured to count as a sales return force finalidade DEVOLUCAO, whatever the
        // note stores. The IPI and fuel rules later read this value from the identification.
        if (parametros.isConsideraDevolucaoVenda()) {
            finalidadeNfe = FinalidadeEmissaoNfe.DEVOLUCAO;
        }

        identificacao.setFinalidadeEmissao(finalidadeNfe);
        identificacao.setOperacaoConsumidorFinal(notaFiscal.isConsumidorFinal());
        identificacao.setProcessoEmissao(ProcessoEmissaoNFE.APLICATIVO_CONTRIBUINTE);
        identificacao.setVersaoProcessoEmissaoNFE(UnicoSistema.getVersao());

        // Contingency data is written only for non-normal emission forms that have a contingency
        // date. The date and hour are joined with a space before parsing.
        if (!notaFiscal.getFormaEmissaoNfe().equals(FormaEmissaoNfe.NORMAL)
                && !Util.stringNullOrEmpty(notaFiscal.getDataContingencia())) {
            identificacao.setDataHoraEntradaContigencia(DataHoraFactory.string2LocalDateTime(
                    notaFiscal.getDataContingencia() + " " + notaFiscal.getHoraContingencia(), ""
            ));
            identificacao.setJustificativaEntradaContigencia(notaFiscal.getMotivoContingencia());
        }

        // The delivery forecast date goes out only when the tax reform flag computed in gerarXml
        // is set.
        if (reformaTributariaAtiva) {
            identificacao.setDataPrevisaoEntrega(this.notaFiscal.getPrevisaoEntrega());
        }

        return identificacao;
    }

    /**
     * Collects every document the note references, in this order: notes of reference type 2, the
     * rural producer note, CT-e keys (type -16), fiscal coupons (type 1), documents of types 35
     * and 42 given by key, and finally the single reference stored on the note itself. A missing
     * state or issuing branch throws.
     */
    private List<DocumentoFiscalRelacionadoNFE> getDocumentosFiscaisRelacionadosNFE()
            throws UnicoMensagemUsuarioException {
        List<DocumentoFiscalRelacionadoNFE> listaDocumentosFiscaisRelacionadosNFE =
                new ArrayList<DocumentoFiscalRelacionadoNFE>();

        List<NotaFiscalDocumentoReferenciado> listaDocumetosReferenciadosDev =
                NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 2);
        if (listaDocumetosReferenciadosDev != null) {

            for (NotaFiscalDocumentoReferenciado notaFiscalDocumentoReferenciado : listaDocumetosReferenciadosDev) {
                // Each reference points to a stored note. References whose note is gone are
                // skipped without an entry.
                NotaFiscal doc1 = NotaFiscalRN.getInstance().buscarPorId(
                        notaFiscalDocumentoReferenciado.getIdDocumentoReferenciado()
                );
                if (doc1 != null) {
                    DocumentoFiscalRelacionadoNFE docDev = new DocumentoFiscalRelacionadoNFE();
                    listaDocumentosFiscaisRelacionadosNFE.add(docDev);

                    // An electronic note is referenced by its key. Model 01 and model 1 notes, and
                    // from layout 4 the consumer-sale model, are referenced by issuer, state,
                    // period, model, series and number.
                    if (doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())) {
                        docDev.setChavenfeRelacionada(doc1.getChaveNfe());
                    } else if (doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.getId()) ||
                            doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1.getId()) ||
                            (this.isVersao4OuSuperior() && doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getId()))) {

                        String cnpj = null;
                        Integer codigoIbge = null;

                        // For own issuance, the CNPJ and state come from the issuing branch of the
                        // referenced note. For third-party notes, they come from the CNPJ and
                        // state stored on that note.
                        if (TipoEmissaoNotaFiscal.PROPRIA.equals(doc1.getTipoEmissao())) {
                            Filial filialEmissao = CacheSistema.getInstance().getFilial(doc1.getIdFilial());
                            if (filialEmissao == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }

                            Estado estadoEmissao = CacheSistema.getInstance().getEstado(filialEmissao.getIdEstado());
                            if (estadoEmissao == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }

                            cnpj = filialEmissao.getCnpj();
                            codigoIbge = estadoEmissao.getCodigoIbge();
                        } else {
                            Estado estadoEmissao = CacheSistema.getInstance().getEstado(doc1.getIdEstado());
                            if (estadoEmissao == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }

                            cnpj = doc1.getCnpjCpf();
                            codigoIbge = estadoEmissao.getCodigoIbge();
                        }

                        NotaFiscalReferenciadaNFE notaFiscalReferenciadaNFE = new NotaFiscalReferenciadaNFE();
                        notaFiscalReferenciadaNFE.setAnoMesEmissao(Util.formataDataHora(doc1.getEntradaSaida(),
                                XorStringDecoderB.decode("")));
                        notaFiscalReferenciadaNFE.setCnpj(cnpj);
                        notaFiscalReferenciadaNFE.setEstado(codigoIbge);
                        notaFiscalReferenciadaNFE.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, doc1.getSerie()).getModeloSpedFiscal());

                        //so colocando um int pra tirar os 0 da frente
                        notaFiscalReferenciadaNFE.setNumeroNotaFiscal(Util.string2int(doc1.getNumeroNotaFiscal()) + "");
                        // Like the number above, the series goes through string2int, so 0005 is
                        // written as 5.
                        notaFiscalReferenciadaNFE.setSerie(Util.string2int(doc1.getModelo()) + "");

                        docDev.setNotaFiscalReferenciadaNFE(notaFiscalReferenciadaNFE);
                    }
                }
            }
        }

        // Produtor
        String numeroNotaProdutor = Util.tiraZerosDaFrente(Util.apenasNumeros(notaFiscal.getNumeroNotaProdutor()));

        // The producer note is referenced only when it has an emission date and a number with some
        // digits. The number keeps only digits with leading zeros removed.
        if (notaFiscal.getDataEmissaoNotaProdutor() != null && !Util.stringNullOrEmpty(numeroNotaProdutor)) {
            Estado estadoNotaProdutor = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstado());
            if (estadoNotaProdutor == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            // An exempt recipient sends no state registration. Any other type must have one, or
            // generation stops with a message.
            String ieDestinatario = Util.apenasNumeros(destinatario.getInscricaoEstadual());

            if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(destinatario.getTipoContribuinte())) {
                ieDestinatario = "";
            } else {
                if (Util.stringNullOrEmpty(ieDestinatario)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            DocumentoFiscalRelacionadoNFE docProdutor = new DocumentoFiscalRelacionadoNFE();
            NotaFiscalProdutorRuralNFE notaFiscalProdutorRuralNFE = new NotaFiscalProdutorRuralNFE();

            notaFiscalProdutorRuralNFE.setEstado(estadoNotaProdutor.getCodigoIbge());
            notaFiscalProdutorRuralNFE.setAnoMesEmissao(Util.formataDataHora(notaFiscal.getDataEmissaoNotaProdutor(),
                    XorStringDecoderB.decode("")));

            // The recipient's document goes into the CPF or CNPJ field according to the person
            // type. Other types leave both empty.
            if (destinatario.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                notaFiscalProdutorRuralNFE.setCpf(destinatario.getCnpjCpf());
            } else if (destinatario.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
                notaFiscalProdutorRuralNFE.setCnpj(destinatario.getCnpjCpf());
            }

            if (!Util.stringNullOrEmpty(ieDestinatario)) {
                notaFiscalProdutorRuralNFE.setInscrisaoEstadual(ieDestinatario);
            }

            // A missing producer-note model falls back to a fixed model code. A missing series
            // becomes an empty string.
            if (notaFiscal.getModeloNotaProdutor() == null) {
                notaFiscalProdutorRuralNFE.setModelo(XorStringDecoderB.decode(""));
            } else {
                notaFiscalProdutorRuralNFE.setModelo(notaFiscal.getModeloNotaProdutor().getModeloSpedFiscal());
            }

            notaFiscalProdutorRuralNFE.setSerie(
                    Util.stringNullOrEmpty(notaFiscal.getNumeroSerieNotaProdutor()) ? "" : notaFiscal.getNumeroSerieNotaProdutor()
            );
            notaFiscalProdutorRuralNFE.setNumeroNotaFiscal(numeroNotaProdutor);

            docProdutor.setNotaFiscalProdutorRuralNFE(notaFiscalProdutorRuralNFE);

            listaDocumentosFiscaisRelacionadosNFE.add(docProdutor);
        }


        //CTE
        List<NotaFiscalDocumentoReferenciado> nfDocRefCte = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), -16);
        // Each CT-e reference contributes only the third-party CT-e access key stored on it.
        if (nfDocRefCte != null) {
            for (NotaFiscalDocumentoReferenciado notaCte : nfDocRefCte) {
                DocumentoFiscalRelacionadoNFE docDev = new DocumentoFiscalRelacionadoNFE();
                docDev.setChaveCteReferenciado(notaCte.getChaveAcessoCteTerceiros());
                listaDocumentosFiscaisRelacionadosNFE.add(docDev);
            }
        }

        //Cupom Fiscal
        List<NotaFiscalDocumentoReferenciado> listaCupomFiscalRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 1);
        if (listaCupomFiscalRef != null) {
            for (NotaFiscalDocumentoReferenciado itemCupomRef : listaCupomFiscalRef) {
                // Coupon references resolve to a stored operation. The entry carries its COO and
                // PDV with a fixed model, and operations that are not found are skipped.
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(itemCupomRef.getIdDocumentoReferenciado());
                if (operacao != null) {
                    CupomFiscalReferenciadoNFE cupomFiscalReferenciadoNFE = new CupomFiscalReferenciadoNFE();
                    cupomFiscalReferenciadoNFE.setCoo(Util.all2Atring(operacao.getCoo()));
                    cupomFiscalReferenciadoNFE.setEcf(Util.all2Atring(operacao.getPdv()));
                    cupomFiscalReferenciadoNFE.setModelo(XorStringDecoderB.decode(""));

                    DocumentoFiscalRelacionadoNFE cfr = new DocumentoFiscalRelacionadoNFE();
                    cfr.setCupomFiscalReferenciadoNFE(cupomFiscalReferenciadoNFE);
                    listaDocumentosFiscaisRelacionadosNFE.add(cfr);
                }
            }
        }

        //Nfce
        List<NotaFiscalDocumentoReferenciado> listaNfceFiscalRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 35);
        if (listaNfceFiscalRef != null) {
            for (NotaFiscalDocumentoReferenciado itemNfceRef : listaNfceFiscalRef) {
                // References of types 35 and 42 also resolve to operations and contribute the
                // operation's electronic key.
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(itemNfceRef.getIdDocumentoReferenciado());
                if (operacao != null) {
                    DocumentoFiscalRelacionadoNFE cfr = new DocumentoFiscalRelacionadoNFE();
                    cfr.setChavenfeRelacionada(operacao.getChaveAcessoNfce());
                    listaDocumentosFiscaisRelacionadosNFE.add(cfr);
                }
            }
        }

        List<NotaFiscalDocumentoReferenciado> listaNfceFiscalSAT = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 42);
        if (listaNfceFiscalSAT != null) {
            for (NotaFiscalDocumentoReferenciado itemNfceRef : listaNfceFiscalSAT) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(itemNfceRef.getIdDocumentoReferenciado());
                if (operacao != null) {
                    DocumentoFiscalRelacionadoNFE cfr = new DocumentoFiscalRelacionadoNFE();
                    cfr.setChavenfeRelacionada(operacao.getChaveAcessoNfce());
                    listaDocumentosFiscaisRelacionadosNFE.add(cfr);
                }
            }
        }

        //Documento Referenciado
        ModeloNotaFiscal modeloDocumentoFiscal = notaFiscal.getModeloDocumentoReferenciado();

        // The note's own reference field. Electronic models are referenced by the stored key,
        // model 01 by the branch's CNPJ and state with the stored date, number and series, and any
        // other model as a coupon with COO and PDV.
        if (modeloDocumentoFiscal != null) {
            DocumentoFiscalRelacionadoNFE dfr = new DocumentoFiscalRelacionadoNFE();
            listaDocumentosFiscaisRelacionadosNFE.add(dfr);

            if (modeloDocumentoFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
                    || modeloDocumentoFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA)
                    || modeloDocumentoFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT)) {
                dfr.setChavenfeRelacionada(notaFiscal.getChaveDocumentoReferenciado());
            } else if (modeloDocumentoFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01)) {

                Estado estado = CacheSistema.getInstance().getEstado(filial.getIdEstado());
                if (estado == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                NotaFiscalReferenciadaNFE notaFiscalReferenciadaNFE = new NotaFiscalReferenciadaNFE();
                notaFiscalReferenciadaNFE.setAnoMesEmissao(
                        Util.formataDataHora(notaFiscal.getDataDocumentoReferenciado(), XorStringDecoderB.decode("")));
                notaFiscalReferenciadaNFE.setCnpj(filial.getCnpj());
                notaFiscalReferenciadaNFE.setEstado(estado.getCodigoIbge());
                notaFiscalReferenciadaNFE.setModelo(modeloDocumentoFiscal.getId());
                // Integer.valueOf strips leading zeros from the stored number and series, and
                // throws when either is not numeric.
                notaFiscalReferenciadaNFE.setNumeroNotaFiscal(Util.all2Atring(Integer.valueOf(notaFiscal.getNumeroDocumentoReferenciado())));
                notaFiscalReferenciadaNFE.setSerie(Util.all2Atring(Integer.valueOf(notaFiscal.getSerieDocumentoReferenciado())));
                dfr.setNotaFiscalReferenciadaNFE(notaFiscalReferenciadaNFE);
            } else {
                CupomFiscalReferenciadoNFE cupomFiscalReferenciadoNFE = new CupomFiscalReferenciadoNFE();
                cupomFiscalReferenciadoNFE.setCoo(Util.all2Atring(notaFiscal.getCooDocumentoReferenciado()));
                cupomFiscalReferenciadoNFE.setEcf(Util.all2Atring(notaFiscal.getPdvDocumentoReferenciado()));
                cupomFiscalReferenciadoNFE.setModelo(modeloDocumentoFiscal.getId());
                dfr.setCupomFiscalReferenciadoNFE(cupomFiscalReferenciadoNFE);
            }

        }

        return listaDocumentosFiscaisRelacionadosNFE;
    }

    /**
     * Builds the issuer group from the branch: name, address, registrations, CNAE and the tax
     * regime code from FilialRN.
     */
    private EmitenteNFE getEmitenteNFE(ParametrosNotaFiscalInterface parametrosNotaFiscal) {
        EmitenteNFE emitenteNFE = new EmitenteNFE();
        // A document with 11 digits is treated as a CPF, any other length as a CNPJ. The branch
        // document is passed as stored, with its formatting, not as the digits-only value tested
        // here.
        if (Util.apenasNumeros(filial.getCnpj()).length() == 11) {
            emitenteNFE.setCpf(filial.getCnpj());
        } else {
            emitenteNFE.setCnpj(filial.getCnpj());
        }
        emitenteNFE.setRazaoSocial(filial.getRazaoSocialCompleta());
        emitenteNFE.setNomeFantasia(filial.getNome());

        EnderecoNFE enderecoNFE = new EnderecoNFE();
        enderecoNFE.setLogradouro(filial.getEndereco());
        enderecoNFE.setNumero(filial.getNumero());
        if (!Util.stringNullOrEmpty(filial.getComplemento())) {
            enderecoNFE.setComplemento(filial.getComplemento());
        }
        enderecoNFE.setBairro(filial.getBairro());
        enderecoNFE.setCep(filial.getCep());
        enderecoNFE.setFone(buscarTelefone(filial.getTelefone()));

        Cidade cidade = CacheSistema.getInstance().getCidade(filial.getIdCidade());
        enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
        enderecoNFE.setCidade(cidade.getNome());

        Estado estado = CacheSistema.getInstance().getEstado(filial.getIdEstado());
        enderecoNFE.setEstado(estado.getCodigo());

        Pais pais = CacheSistema.getInstance().getPais(estado.getIdPais());
        enderecoNFE.setCodigoPais(pais.getCodigoIbge());
        enderecoNFE.setPais(pais.getNome());

        emitenteNFE.setEndereco(enderecoNFE);
        emitenteNFE.setInscricaoEstadual(filial.getInscricaoEstadual());

        // Obtem IE Substituta quando houver e solicitar o uso
        InscricaoEstadualContribuinteSubstituto ieSub = null;
        // The substitute registration is looked up by branch and by the note's destination state,
        // and only when the nature asks for it. When found it replaces the branch's own ST
        // registration.
        if (parametrosNotaFiscal.isConsideraInscricaoEstadualSub()) {
            ieSub = InscricaoEstadualContribuinteSubstitutoRN.getInstance().buscaPorFilialEstado(filial.getId(), notaFiscal.getIdEstado());
        }

        /* Havendo IE Substituta ou a IE Emitente estando cadastrada na Filial deve ser passado no XML */
        if (ieSub != null) {
            emitenteNFE.setInscricaoEstadualST(ieSub.getInscricaoEstadual());
        } else if (!Util.stringNullOrEmpty(filial.getInscricaoEstadualST())) {
            emitenteNFE.setInscricaoEstadualST(filial.getInscricaoEstadualST());
        }

        // Caso na filial esteja preenchido os dados referentes ao ISSQN, adicionar as informacoes ao XML
        if (!Util.stringNullOrEmpty(filial.getInscricaoMunicipal())) {
            emitenteNFE.setInscricaoMunicipal(filial.getInscricaoMunicipal());
            // The CNAE keeps only digits and is left-padded to seven: 47512 becomes 0047512.
            emitenteNFE.setCnae(Util.zeroEsquerda(Util.apenasNumeros(filial.getCnae()), 7));
        }

        emitenteNFE.setCodigoRegimeTributario(FilialRN.getInstance().buscarRegimeTributarioNFE(filial, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));

        return emitenteNFE;
    }

    /**
     * Builds the recipient group. When the state's code equals the fixed code the code treats as
     * foreign, the document goes into the foreign id instead of CPF or CNPJ. The name rules,
     * registration indicator, SUFRAMA and email follow.
     */
    private DestinatarioNFE getDestinatarioNFE() throws UnicoMensagemUsuarioException {
        Entidade entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
        Estado estado = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstado());

        DestinatarioNFE destinatarioNFE = new DestinatarioNFE();
        if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            String cnpjCpf = notaFiscal.getCnpjCpf();
            cnpjCpf = Util.apenasNumeros(cnpjCpf);
            // Eleven digits mean CPF; any other length is sent as CNPJ.
            if (cnpjCpf.length() == 11) {
                destinatarioNFE.setCpf(cnpjCpf);
            } else {
                destinatarioNFE.setCnpj(cnpjCpf);
            }
            destinatarioNFE.setNome(notaFiscal.getRazaoSocial());
        } else {
            destinatarioNFE.setIdEstrangeiro(notaFiscal.getCnpjCpf());
        }

        // Adiciona o codigo da entidade no final da razao social do destinatario conforme a propriedade 265
        if (filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO) {
            // In production the name starts from the note's company name and may get the
            // entity-code suffix. Outside production a fixed name replaces it.
            String razaoSocial = notaFiscal.getRazaoSocial();

            if (!notaFiscal.isTransferencia() && !notaFiscal.isNotaDesagregacaoInsumos()
                    && PropriedadeRN.getInstance().getPropriedade(filial, 265).equals(XorStringDecoderB.decode(""))) {
                String sufixdoCodEntidade = XorStringDecoderB.decode("") +
                        entidade.getCodigo() +
                        XorStringDecoderB.decode("");

                // Name and suffix together may not pass 60 characters. A 55-character name with a
                // 10-character suffix gives a difference of 5, so the name is cut to 50 and the
                // result is exactly 60.
                if (razaoSocial.length() + sufixdoCodEntidade.length() > 60) {
                    int diff = razaoSocial.length() + sufixdoCodEntidade.length() - 60;
                    razaoSocial = razaoSocial.substring(0, razaoSocial.length() - diff);
                }
                razaoSocial += sufixdoCodEntidade;
            }


            destinatarioNFE.setNome(razaoSocial);
        } else {
            destinatarioNFE.setNome(XorStringDecoderB.decode(""));
        }
        // Preenchendo endereco do destinatario
        EnderecoNFE enderecoNFE = new EnderecoNFE();
        enderecoNFE.setLogradouro(notaFiscal.getEndereco());
        enderecoNFE.setNumero(notaFiscal.getNumeroEndereco());
        if (!Util.stringNullOrEmpty(notaFiscal.getComplemento())) {
            enderecoNFE.setComplemento(notaFiscal.getComplemento());
        }
        enderecoNFE.setBairro(notaFiscal.getBairro());
        // The CEP is sent only when it contains some digits, but it is sent as stored, not as its
        // digits.
        if (!Util.stringNullOrEmpty(Util.apenasNumeros(notaFiscal.getCep()))) {
            enderecoNFE.setCep(notaFiscal.getCep());
        }
        enderecoNFE.setFone(buscarTelefone(notaFiscal.getTelefone()));

        Cidade cidade = CacheSistema.getInstance().getCidade(notaFiscal.getIdCidade());
        if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            // Destinatario estrangeiro: codigo de municipio 9999999 (codigo IBGE generico para exterior)
            enderecoNFE.setCodigoCidade(9999999L);
            enderecoNFE.setCidade(XorStringDecoderB.decode(""));
        } else {
            enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
            enderecoNFE.setCidade(cidade.getNome());
        }
        enderecoNFE.setEstado(estado.getCodigo());

        Pais pais = CacheSistema.getInstance().getPais(notaFiscal.getIdPais());
        enderecoNFE.setCodigoPais(pais.getCodigoIbge());
        enderecoNFE.setPais(pais.getNome());
        destinatarioNFE.setEndereco(enderecoNFE);

        String inscricaoEstadual = notaFiscal.getInscricaoEstadual();

        // The registration starts cleared and is filled only when the contributor type requires
        // it, or for a non-contributor that has one when property 691 matches a fixed value.
        destinatarioNFE.setInscricaoEstadual(null);
        TipoContribuinte tipoContribuinte = notaFiscal.getTipoContribuinte();
        // The contributor type is mandatory; a note without it stops here with a message.
        if (tipoContribuinte == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        destinatarioNFE.setIndicadorIEDestinatario(tipoContribuinte);

        boolean isNaoContribuinteParaENviarIE = !Util.stringNullOrEmpty(inscricaoEstadual) && tipoContribuinte.equals(TipoContribuinte.NAO_CONTRIBUINTE) &&
                PropriedadeRN.getInstance().getPropriedade(filial, 691).equals(XorStringDecoderB.decode(""));

        if (tipoContribuinte.isIeObrigatoria() || isNaoContribuinteParaENviarIE) {
            destinatarioNFE.setInscricaoEstadual(inscricaoEstadual);
        }

        if (Util.stringNullOrEmpty(entidade.getInscricaoSuframa())) {
            // A tag suframa é obrigatoria quando a nota possui algum benficio/incentivo, se n possuir a tag não é coberta
            if (notaFiscalPossuiIncentivoSuframa()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        } else {
            destinatarioNFE.setSuframa(entidade.getInscricaoSuframa());
        }
        // The test looks at the entity's email field, but what is sent is the first address
        // returned by getPrimeiroEmail.
        if (!Util.stringNullOrEmpty(entidade.getEmail()))
            destinatarioNFE.setEmail(entidade.getPrimeiroEmail());

        return destinatarioNFE;
    }

    /**
     * Builds the delivery location only when the note has a delivery street; otherwise returns
     * null. The document falls back to the note's CPF/CNPJ and is sent only with 11 or 14 digits.
     * City and state are optional, and the CEP is sent only with exactly 8 digits.
     */
    private EnderecoNFE getEnderecoEntregaNFE() {
        EnderecoNFE enderecoNFE = null;
        if (!Util.stringNullOrEmpty(notaFiscal.getEnderecoEntrega())) {
            enderecoNFE = new EnderecoNFE();
            String cnpjCpfEntrega = Util.apenasNumeros(notaFiscal.getCnpjCpfEntrega());
            if (Util.stringNullOrEmpty(cnpjCpfEntrega)) {
                cnpjCpfEntrega = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            }

            if (cnpjCpfEntrega.length() == 11) {
                enderecoNFE.setCpf(cnpjCpfEntrega);
            } else if (cnpjCpfEntrega.length() == 14) {
                enderecoNFE.setCnpj(cnpjCpfEntrega);
            }

            if (!Util.stringNullOrEmpty(notaFiscal.getRazaoSocialNomeEntrega()))
                enderecoNFE.setRazaoSocialNome(notaFiscal.getRazaoSocialNomeEntrega());

            enderecoNFE.setLogradouro(notaFiscal.getEnderecoEntrega());

            // The number loses its accents and is cut to 60 characters.
            String numeroEndereco = Util.removerAcentos(notaFiscal.getNumeroEnderecoEntrega());

            if (numeroEndereco.length() > 60)
                numeroEndereco = numeroEndereco.substring(0, 60);

            enderecoNFE.setNumero(numeroEndereco);

            // The mobile number is preferred. buscarTelefone returns null when a value has no
            // digits, which makes the landline the fallback.
            String fone = buscarTelefone(notaFiscal.getCelularEntrega());

            if (fone == null)
                fone = buscarTelefone(notaFiscal.getTelefoneEntrega());

            enderecoNFE.setFone(fone);

            if (!Util.stringNullOrEmpty(notaFiscal.getComplementoEntrega())) {
                enderecoNFE.setComplemento(notaFiscal.getComplementoEntrega());
            }

            enderecoNFE.setBairro(notaFiscal.getBairroEntrega());

            Cidade cidade = CacheSistema.getInstance().getCidade(notaFiscal.getIdCidadeEntrega());
            if (cidade != null) {
                enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
                enderecoNFE.setCidade(cidade.getNome());
            }

            Estado estado = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstadoEntrega());
            if (estado != null) {
                enderecoNFE.setEstado(estado.getCodigo());
                Pais pais = CacheSistema.getInstance().getPais(estado.getIdPais());
                if (pais != null) {
                    enderecoNFE.setCodigoPais(pais.getCodigoIbge());
                    enderecoNFE.setPais(pais.getNome());
                }
            }

            String cepEntrega = Util.apenasNumeros(notaFiscal.getCepEntrega());
            if (!Util.stringNullOrEmpty(cepEntrega)) {
                if (cepEntrega.length() == 8) {
                    enderecoNFE.setCep(cepEntrega);
                }
            }

            if (!Util.stringNullOrEmpty(notaFiscal.getEmailEntrega())) {
                enderecoNFE.setEmail(notaFiscal.getEmailEntrega());
            }
        }

        return enderecoNFE;
    }

    /**
     * Builds the pickup location from the LocalRetirada linked to the note. It returns null when
     * there is no link or the record is not found.
     */
    private EnderecoNFE getEnderecoRetiradaNFE() {
        EnderecoNFE enderecoNFE = null;
        if (!Util.longNullOuZero(notaFiscal.getIdLocalRetirada())) {
            LocalRetiradaRN localRetiradaRN = LocalRetiradaRN.getInstance();

            LocalRetirada localRetirada = localRetiradaRN.buscarPorId(notaFiscal.getIdLocalRetirada());
            if (localRetirada == null)
                return null;
            enderecoNFE = new EnderecoNFE();
            // Only a physical person is sent as CPF; every other type, including an unset one,
            // goes into the CNPJ field.
            if (TipoPessoa.FISICA.equals(localRetirada.getTipoPessoa())) {
                enderecoNFE.setCpf(localRetirada.getCnpjCpf());
            } else {
                enderecoNFE.setCnpj(localRetirada.getCnpjCpf());
            }

            if (!Util.stringNullOrEmpty(localRetirada.getRazaoSocialNome()))
                enderecoNFE.setRazaoSocialNome(localRetirada.getRazaoSocialNome());

            enderecoNFE.setLogradouro(localRetirada.getLogradouro());

            enderecoNFE.setNumero(Util.removerAcentos(localRetirada.getNumero()));

            String fone = buscarTelefone(localRetirada.getTelefone());
            if (!Util.stringNullOrEmpty(fone)) {
                enderecoNFE.setFone(fone);
            }

            if (!Util.stringNullOrEmpty(localRetirada.getComplemento())) {
                enderecoNFE.setComplemento(localRetirada.getComplemento());
            }

            enderecoNFE.setBairro(localRetirada.getBairro());

            Cidade cidade = CacheSistema.getInstance().getCidade(localRetirada.getIdCidade());
            if (cidade != null) {
                enderecoNFE.setCodigoCidade(cidade.getCodigoIBGE());
                enderecoNFE.setCidade(cidade.getNome());
            }

            Estado estado = CacheSistema.getInstance().getEstado(localRetirada.getIdEstado());
            if (estado != null) {
                enderecoNFE.setEstado(estado.getCodigo());
                Pais pais = CacheSistema.getInstance().getPais(estado.getIdPais());
                if (pais != null) {
                    enderecoNFE.setCodigoPais(pais.getCodigoIbge());
                    enderecoNFE.setPais(pais.getNome());
                }
            }

            // The pickup CEP is sent only with exactly 8 digits, and the registration only when it
            // has digits.
            String cep = Util.apenasNumeros(localRetirada.getCep());
            if (!Util.stringNullOrEmpty(cep)) {
                if (cep.length() == 8) {
                    enderecoNFE.setCep(cep);
                }
            }

            if (!Util.stringNullOrEmpty(localRetirada.getEmail())) {
                enderecoNFE.setEmail(localRetirada.getEmail());
            }

            String inscricaoEstadual = Util.apenasNumeros(localRetirada.getInscricaoEstadual());
            if (!Util.stringNullOrEmpty(inscricaoEstadual)) {
                enderecoNFE.setInscricaoEstadual(inscricaoEstadual);
            }
        }
        return enderecoNFE;
    }

    /**
     * Emits one detail per item except kit parents; only their components and ordinary items
     * appear. The DAV data is loaded only after every item has been processed.
     */
    private List<DetalheNFE> getItens(Sessao sessao, ParametrosNotaFiscalInterface parametrosNotaFiscal, IdentificacaoNFE identificacaoNFE) throws UnicoMensagemUsuarioException {
        List<DetalheNFE> detalhes = new ArrayList<>();
        for (NotaFiscalItem notaFiscalItem : getNotaFiscalItems()) {
            if (notaFiscalItem.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                DetalheNFE detalhe = getDetalheNFE(sessao, notaFiscalItem, parametrosNotaFiscal, identificacaoNFE);
                detalhes.add(detalhe);
            }
        }

        carregarDavREIntermediador(sessao);

        return detalhes;
    }

    /**
     * Builds one det entry. The product group is built before the tax group because it may change
     * the item (NCM, benefits) and sets the operation destination, and the tax group reads those
     * values.
     */
    private DetalheNFE getDetalheNFE(Sessao sessao, NotaFiscalItem notaFiscalItem, ParametrosNotaFiscalInterface parametrosNotaFiscal, IdentificacaoNFE identificacaoNFE) throws UnicoMensagemUsuarioException {
        // Busca a natureza de operacao (CFOP) do proprio item
        NaturezaOperacao operacaoProduto = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscalItem.getIdCfop());

        // An item whose CFOP nature is not found stops generation with a message naming the
        // product code.
        if (operacaoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") +
                            notaFiscalItem.getProduto() +
                            XorStringDecoderB.decode(""));

        }
        Produto produto = CacheSistema.getInstance().getProduto(notaFiscalItem.getIdProduto());
        // Natures that disregard the PIS/COFINS reduction benefit keep their products out of the
        // list that feeds the reduction text.
        if (!operacaoProduto.isDesconsiderarRedBenefPisCofins()) {
            produtos.add(produto);
        }

        ProdutoNFE produtoNFE = getProdutoNFE(sessao, notaFiscalItem, parametrosNotaFiscal, identificacaoNFE, operacaoProduto);
        ImpostoNFE impostoNFE = getImpostoNFE(
                notaFiscalItem, parametrosNotaFiscal, sessao, identificacaoNFE, operacaoProduto, produto
        );

        Entidade entidade = null;
        // Notes that disaggregate inputs generate the item text with no entity.
        if (!notaFiscal.isNotaDesagregacaoInsumos()) {
            entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
        }
        NotaFiscalItemRN notaFiscalItemRN = NotaFiscalItemRN.getInstance();
        TipoNotaFiscal tipoNotaFiscal = notaFiscal.isNotaEntrada() ? TipoNotaFiscal.ENTRADA : TipoNotaFiscal.SAIDA;
        String informacoesAdicionais = notaFiscalItemRN.gerarInformacaoAdicional(notaFiscalItem, produto, entidade, tipoNotaFiscal, filial, notaFiscal.isTransmissaoPdv());
        // An empty item text becomes null so the detail carries no additional information.
        if (Util.stringNullOrEmpty(informacoesAdicionais))
            informacoesAdicionais = null;
        DetalheNFE detalheNFE = new DetalheNFE(notaFiscalItem.getContador(), produtoNFE, impostoNFE, informacoesAdicionais);
        // Returned IPI is sent in its own group under the same rule that removes the IPI group in
        // getImpostoNFE, so the two never appear together.
        if (isDevolucaoIpiNaoContribuinteIPI(identificacaoNFE, operacaoProduto.isForcarIpiDevolvido())) {
            detalheNFE.setTributosDevolvidos(getTributosDevolvidosNFE(notaFiscalItem));
        }


        return detalheNFE;
    }

    /**
     * Builds the prod group of an item: codes, NCM, CEST, benefits, CFOP, units, quantities,
     * prices, values, and the specific groups for import, export, vehicles, weapons, medicines and
     * fuel.
     */
    private ProdutoNFE getProdutoNFE(Sessao sessao, NotaFiscalItem notaFiscalItem, ParametrosNotaFiscalInterface parametrosNotaFiscalInterface, IdentificacaoNFE identificacaoNFE, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        Produto produto = ProdutoRN.getInstance().buscarPorId(notaFiscalItem.getIdProduto());
        // The product is read from ProdutoRN here, while getDetalheNFE uses the cache. A product
        // that is not found stops generation.
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                            + notaFiscalItem.getDescricao()
                            + XorStringDecoderB.decode(""));
        }
        
        ProdutoNFE produtoNFE = new ProdutoNFE();

        String codigoProduto = notaFiscalItem.getProduto();
        produtoNFE.setCodigo(codigoProduto);
        boolean isImportar = false;
        // The commercial EAN depends on the packaging, the layout version, the variations and the
        // session's branch; the taxable EAN is then derived from it.
        String ean = ProdutoRN.getInstance().getEANComercial(produto, notaFiscalItem.getIdEmbalagem(), isVersao4OuSuperior(), "", isImportar, notaFiscalItem.getVariacoes(), sessao.getIdFilial());
        String eanTributavel = ProdutoRN.getInstance().getEANTributavel(produto, ean, isImportar);
        produtoNFE.setEan(ean);
        produtoNFE.setEanTrib(eanTributavel);
        produtoNFE.setDescricao(produto.getNome());

        // Services carry a fixed NCM code. Goods take the product's NCM or, if the product has
        // none, the NCM of its product hierarchy.
        if (notaFiscalItem.getTipo().equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
            produtoNFE.setNcm(XorStringDecoderB.decode(""));
        } else {
            Long idNcm = null;
            if (Util.longNullOuZero(produto.getIdNcm())) {
                HierarquiaGrupoProduto hierarquiaGrupoProduto;
                if (produto.getIdHierarquia() != null) {
                    hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
                    if (hierarquiaGrupoProduto != null && !Util.longNullOuZero(hierarquiaGrupoProduto.getIdNcm())) {
                        idNcm = hierarquiaGrupoProduto.getIdNcm();
                    }
                }
            } else {
                idNcm = produto.getIdNcm();
            }

            Ncm ncm = NcmRN.getInstance().buscarPorId(idNcm);
            // When neither source gives an NCM, the lookup yields no record and the item is
            // rejected with a message naming its description.
            if (ncm == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                                + notaFiscalItem.getDescricao()
                                + XorStringDecoderB.decode("")
                                + Util.newLine()
                                + XorStringDecoderB.decode(""));
            }

            produtoNFE.setNcm(ncm.getCodigo());

            String codigoExcecao = Util.apenasNumeros(ncm.getCodigoExcecao());
            if (!Util.stringNullOrEmpty(codigoExcecao)) {
                if (codigoExcecao.length() == 1) {
                    codigoExcecao = "" + codigoExcecao;
                }
                produtoNFE.setExTipi(codigoExcecao);
            }

            // The NCM actually used is written back to the item and saved when it differs from the
            // stored one, so generating the document can change stored data.
            if (notaFiscalItem.getIdNcm() == null || !notaFiscalItem.getIdNcm().equals(idNcm)) {
                notaFiscalItem.setIdNcm(idNcm);
                NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
            }

            Cest cest;
            // CEST is sent when the product asks for it even without ST, or when the CST requires
            // it, and only if the product's CEST is found.
            if ((produto.isEnviarCestOperacaoSemST()
                    || CestCommonRN.getInstance().isCstExigeCest(notaFiscalItem.getSituacaotributaria(), notaFiscalItem.getSituacaotributariaSN(), filial, notaFiscalItem.getIcmsSubstituicao())) &&
                    (cest = CestRN.getInstance().buscarPorId(produto.getIdCest())) != null) {
                produtoNFE.setCest(cest.getCodigo());

                if (isVersao4OuSuperior()) {
                    produtoNFE.setEscalaRelevante(produto.getEscalaRelevante());

                    // From layout 4 on, a product with a relevant-scale value also sends the
                    // manufacturer CNPJ. It uses the product's own CNPJ, otherwise the digits of a
                    // manufacturer entity that is a legal person.
                    if (produto.getEscalaRelevante() != null) {
                        String cnpjFabricante = Util.apenasNumeros(produto.getCnpjFabricante());
                        if (Util.stringNullOrEmpty(cnpjFabricante)) {
                            Entidade fabricante = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante());
                            if (fabricante != null && fabricante.getTipoPessoa().equals(TipoPessoa.JURIDICA) &&
                                    !Util.stringNullOrEmpty(cnpjFabricante = Util.apenasNumeros(fabricante.getCnpjCpf()))) {
                                produtoNFE.setCnpjFabricante(cnpjFabricante);
                            }
                        } else {
                            produtoNFE.setCnpjFabricante(cnpjFabricante);
                        }
                    }
                }
            }
        }

        // Both benefit lookups may update the item's benefit ids and save the item.
        getBeneficioFiscal(sessao, notaFiscalItem, parametrosNotaFiscalInterface, naturezaOperacao, produto, produtoNFE);
        getBeneficioFiscalCreditoPresumido(sessao, notaFiscalItem, parametrosNotaFiscalInterface, naturezaOperacao, produto, produtoNFE);

        if (Util.stringNullOrEmpty(naturezaOperacao.getCodigo())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                            + notaFiscalItem.getProduto()
                            + XorStringDecoderB.decode("")
            );
        }

        boolean valido;
        // The nature code must match the note direction: outgoing notes need an outgoing nature
        // and incoming notes an incoming one.
        if (notaFiscal.isNotaSaida()) {
            valido = NaturezaOperacaoRN.getInstance().isNaturezaOperacaoSaida(naturezaOperacao.getCodigo());
            if (!valido) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        } else if (notaFiscal.isNotaEntrada()) {
            valido = NaturezaOperacaoRN.getInstance().isNaturezaOperacaoEntrada(naturezaOperacao.getCodigo());
            if (!valido) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        }

        // The code must have at least four characters, and only the first four become the CFOP;
        // 5102A becomes 5102.
        if (naturezaOperacao.getCodigo().length() < 4) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // CFOP
        Estado estado = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstado());
        String codigoCFOP = naturezaOperacao.getCodigo().substring(0, 4);

        // With special taxation enabled, the CFOP is recomputed for the destination state and
        // direction. When it differs, the inverse nature's full code is used if that nature
        // exists, otherwise the recomputed code.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
            if (!Util.stringNullOrEmpty(naturezaOperacao.getTributacaoespecial())) {
                String codigoCFOPCorreto = NaturezaOperacaoRN.getInstance().getCodigoCFOPPorTipoMovimento(sessao, codigoCFOP, estado.getCodigo(), notaFiscal.isNotaSaida() ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA);
                if (!codigoCFOP.equalsIgnoreCase(codigoCFOPCorreto)) {
                    NaturezaOperacao noDevolucao = NaturezaOperacaoRN.getInstance().buscarPorId(naturezaOperacao.getIdNaturezaOperacaoInversa());
                    if (noDevolucao != null) {
                        codigoCFOP = noDevolucao.getCodigo();
                    } else {
                        codigoCFOP = codigoCFOPCorreto;
                    }
                }
            }
        }

        produtoNFE.setCfop(codigoCFOP);

        // The operation destination is set once, by the first item processed. Its CFOP prefix
        // decides internal or foreign, anything else is interstate, and later items never change
        // it.
        if (identificacaoNFE.getLocalDestinoOperacao() == null) {
            if (codigoCFOP.startsWith(TipoMovimento.ENTRADA.getInicioCFOPEstado()) ||
                    codigoCFOP.startsWith(TipoMovimento.SAIDA.getInicioCFOPEstado())) {
                identificacaoNFE.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.INTERNA);
            } else if (codigoCFOP.startsWith(TipoMovimento.ENTRADA.getInicioCFOPExterior()) ||
                    codigoCFOP.startsWith(TipoMovimento.SAIDA.getInicioCFOPExterior())) {
                identificacaoNFE.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.EXTERIOR);
            } else {
                identificacaoNFE.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.INTERESTADUAL);
            }
        }

        // Unidade de Medida UCOM
        Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(notaFiscalItem.getIdUnidadeMedida());
        // The commercial unit is required; an item without one stops with a message naming the
        // product.
        if (unidademedida == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + notaFiscalItem.getProduto()
            );
        }

        // Any unit with decimals is written with four; a unit with none keeps zero. With
        // HALF_EVEN, quantities 2.5 and 3.5 at zero decimals become 2 and 4.
        int casasDecimaisQuantidade = unidademedida.getCasasdecimais();

        final int CASAS_DECIMAIS_QTDE = 4;
        if (casasDecimaisQuantidade > 0) {
            casasDecimaisQuantidade = CASAS_DECIMAIS_QTDE;
        }

        TipoValorPreco tipoValorPreco = parametrosNotaFiscalInterface.getTipoValorPreco();

        int casasDecimaisValores = 2;
        int casasDecimaisPreco;

        // The price scale follows the price basis. Outgoing notes priced by cost (or with no basis
        // and origin -13) use the product's cost decimals. Incoming notes priced at sale price (or
        // with no basis and own issuance) use the sale decimals; all others use the opposite one.
        if (notaFiscal.isNotaSaida()) {
            if (TipoValorPreco.CUSTO.equals(tipoValorPreco) || TipoValorPreco.CUSTO_MEDIO.equals(tipoValorPreco) || TipoValorPreco.CUSTO_AQUISICAO.equals(tipoValorPreco)
                    || (tipoValorPreco == null && notaFiscal.getOrigemPrincipal() == -13)) {

                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisCustoProduto(notaFiscalItem.getIdProduto());
            } else {
                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisProduto(notaFiscalItem.getIdProduto());
            }
        } else {
            if ((TipoValorPreco.PRECO.equals(tipoValorPreco)) || (tipoValorPreco == null && notaFiscal.isEmissaoPropria())) {
                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisProduto(notaFiscalItem.getIdProduto());
            } else {
                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisCustoProduto(notaFiscalItem.getIdProduto());
            }
        }

        produtoNFE.setUnidadeMedida(unidademedida.getCodigo());
        produtoNFE.setQuantidade(notaFiscalItem.getQuantidade().setScale(casasDecimaisQuantidade, RoundingMode.HALF_EVEN));
        produtoNFE.setPreco(notaFiscalItem.getPrecoUnitario().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN));

        // Complementary and ICMS-credit notes whose item has zero price or quantity use the gross
        // total; every other item uses the gross total with discount.
        boolean isComplementar = notaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.COMPLEMENTAR ||
                notaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS ||
                notaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.CREDITO_ICMS;

        boolean isValorItemZerado = Util.bigDecimalNullOrZero(notaFiscalItem.getPrecoUnitario()) ||
                Util.bigDecimalNullOrZero(notaFiscalItem.getQuantidade());

        BigDecimal valorBrutoProduto;

        if (isComplementar && isValorItemZerado) {
            valorBrutoProduto = notaFiscalItem.getTotalBruto();
        } else {
            valorBrutoProduto = notaFiscalItem.getTotalBrutoComDesconto();
        }

        // A separate taxable unit is sent only when the CFOP requires it and the item's taxable
        // unit differs from the commercial one. An unknown unit gives an empty code and a scale of
        // 4, and the taxable price keeps its stored scale.
        if (UtilNotaFiscal.isCfopExigeUnidadeMedidaTributavel(parametrosNotaFiscalInterface, naturezaOperacao, produto) &&
                !Util.longNullOuZero(notaFiscalItem.getIdUnidadeMedidaTributavel()) &&
                !notaFiscalItem.getIdUnidadeMedidaTributavel().equals(notaFiscalItem.getIdUnidadeMedida())) {
            Unidademedida unidademedidaTributavel = UnidademedidaCommonRN.getInstance().buscarPorId(notaFiscalItem.getIdUnidadeMedidaTributavel());
            produtoNFE.setUnidadeMedidaTributavel(unidademedidaTributavel != null ? unidademedidaTributavel.getCodigo() : "");
            produtoNFE.setQuantidadeTributavel(notaFiscalItem.getQuantidadeTributavel().setScale(unidademedidaTributavel != null ? unidademedidaTributavel.getCasasdecimais().intValue() : 4, RoundingMode.HALF_EVEN));
            produtoNFE.setPrecoTributavel(notaFiscalItem.getPrecoUnitarioTributavel());
        } else {
            produtoNFE.setUnidadeMedidaTributavel(unidademedida.getCodigo());
            produtoNFE.setQuantidadeTributavel(notaFiscalItem.getQuantidade().setScale(casasDecimaisQuantidade, RoundingMode.HALF_EVEN));
            produtoNFE.setPrecoTributavel(notaFiscalItem.getPrecoUnitario().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN));
        }

        // Items marked as outside the note total do not add to the accumulators. Product-type
        // items add to totalProdutos and every other type adds to totalServicos.
        if (!notaFiscalItem.isNaoConsiderarValorTotalNota()) {
            if (notaFiscalItem.getTipo().equalsIgnoreCase(TipoRegistroProduto.PRODUTO.getId())) {
                totalProdutos = totalProdutos.add(valorBrutoProduto);
            } else {
                totalServicos = totalServicos.add(valorBrutoProduto);
            }
        }

        produtoNFE.setValorBruto(valorBrutoProduto);

        if (notaFiscalItem.getFrete().compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setValorFrete(notaFiscalItem.getFrete());
        }

        if (notaFiscalItem.getSeguro().compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setValorSeguro(notaFiscalItem.getSeguro());
        }

        // The reported discount also absorbs the incentivized PIS and COFINS: 5.00 discount, 2.00
        // subtotal discount, 0.65 PIS and 3.00 COFINS give 10.65.
        BigDecimal totalDesconto = notaFiscalItem.getDesconto().add(notaFiscalItem.getDescontoSubtotal())
                .add(notaFiscalItem.getValorPisIncentivado())
                .add(notaFiscalItem.getValorCofinsIncentivado());

        if (totalDesconto.compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setDesconto(totalDesconto);
        }

        if (notaFiscalItem.getOutrasDespesas().compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setValorDespesaAcessorios(notaFiscalItem.getOutrasDespesas());
        }

        produtoNFE.setValorItemCompoemTotalNota(!notaFiscalItem.isNaoConsiderarValorTotalNota());
        if (!Util.stringNullOrEmpty(produto.getNumeroFCI())) {
            produtoNFE.setNumeroFCI(produto.getNumeroFCI());
        }
        produtoNFE.setRastreabilidades(getRastreabilidade(notaFiscalItem, produto));
        produtoNFE.setMedicamento(getMedicamento(notaFiscalItem, produto));

        // The import declaration is added for import natures, except when the CFOP is an export
        // return. The product code is passed in the manufacturer parameter and becomes the
        // fallback manufacturer code.
        if (parametrosNotaFiscalInterface.isImportacao() && !UtilNotaFiscal.isCfopDevolucaoExportacao(codigoCFOP)) {
            produtoNFE.setDeclaracaoImportacaoNFE(getDeclaracaoImportacaoNFE(notaFiscalItem, codigoProduto));
        }

        // The export detail is requested for both import and export natures;
        // getDetalheExportacaoItemNFE still returns null unless its own conditions hold.
        if (parametrosNotaFiscalInterface.isImportacao() || parametrosNotaFiscalInterface.isExportacao()) {
            produtoNFE.setDetalheExportacaoItemNFE(getDetalheExportacaoItemNFE(notaFiscalItem, naturezaOperacao));
        }

        if (!Util.stringNullOrEmpty(notaFiscalItem.getNumeroPedidoCompra())) {
            produtoNFE.setNumeroPedido(notaFiscalItem.getNumeroPedidoCompra());
            if (!Util.stringNullOrEmpty(notaFiscalItem.getNumeroItemPedidoCompra())) {
                produtoNFE.setNumeroItemPedido(notaFiscalItem.getNumeroItemPedidoCompra());
            }
        } else if (!Util.stringNullOrEmpty(notaFiscal.getPedido()) && notaFiscal.getPedido().length() <= 15) {
            // Pedido na NFE não permite mais do que 15 caracteres
            produtoNFE.setNumeroPedido(notaFiscal.getPedido());
        }

        // Veículos
        if (TipoProdutoEspecifico.VEICULO.getId().equals(notaFiscalItem.getProdutoEspecifico()) && notaFiscalItem.isVeiculoNovo()) {
            produtoNFE.setVeiculoNFE(getVeiculoNFE(notaFiscalItem));
        }

        // Armas
        if (TipoProdutoEspecifico.ARMA.getId().equals(notaFiscalItem.getProdutoEspecifico())) {
            produtoNFE.setArma(getArmaFogoNFE(notaFiscalItem));
        }

        //Combustivel
        if (!Util.stringNullOrEmpty(produto.getCodigoAnp())) {
            produtoNFE.setCombustivelNFE(getCombustivelNFE(identificacaoNFE, produto, estado, naturezaOperacao, produto.getId()));
        }

        return produtoNFE;
    }

    /**
     * Looks up the fiscal benefit (lookup type 1) for the item's CFOP and sends its code. It keeps
     * the item's stored benefit in step with the result: for a found id 7 and a stored 5 the item
     * is updated and saved; for none found and a stored 5 it is cleared; for none stored and none
     * found nothing is saved.
     */
    private void getBeneficioFiscal(final Sessao sessao, final NotaFiscalItem notaFiscalItem,
			final ParametrosNotaFiscalInterface parametrosNf, final NaturezaOperacao naturezaOperacao,
			final Produto produto, final ProdutoNFE produtoNFE) throws UnicoMensagemUsuarioException {
		BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioNotaFiscal(1,
				notaFiscalItem.getIdCfop(), this.notaFiscal, produto, naturezaOperacao.getIdNaturezaNaoContribuinte(),
				this.filial, this.destinatario, parametrosNf);
		boolean alterarBeneficio = ((beneficioFiscal != null)
				&& !beneficioFiscal.getId().equals(notaFiscalItem.getIdBeneficioFiscal()))
				|| (beneficioFiscal == null) && !Util.longNullOuZero(notaFiscalItem.getIdBeneficioFiscal());

		if (beneficioFiscal != null) {
			produtoNFE.setCodigoBeneficio(beneficioFiscal.getCodigo());
		}

		if (alterarBeneficio) {
			if (beneficioFiscal != null) {
				notaFiscalItem.setCodigoBeneficioFiscal(beneficioFiscal.getCodigo());
				notaFiscalItem.setIdBeneficioFiscal(beneficioFiscal.getId());
			} else {
				notaFiscalItem.setCodigoBeneficioFiscal(null);
				notaFiscalItem.setIdBeneficioFiscal(null);
			}
			NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
		}
    }

    /**
     * Looks up the presumed-credit benefit (lookup type 2) only when the item has a presumed ICMS
     * value or the branch state equals a fixed code. A found benefit adds its code with the item's
     * rate and value. The item's presumed-credit benefit id is kept in step and saved the same way
     * as above.
     */
    private void getBeneficioFiscalCreditoPresumido(final Sessao sessao, final NotaFiscalItem notaFiscalItem,
			final ParametrosNotaFiscalInterface parametrosNf, final NaturezaOperacao naturezaOperacao,
			final Produto produto, final ProdutoNFE produtoNFE) throws UnicoMensagemUsuarioException {
		BeneficioFiscal beneficioFiscal = null;
		if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsPresumidoNfe())
				|| XorStringDecoderB.decryptWithFixedKey("").equals(this.filial.getEstado())) {
			beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioNotaFiscal(2, notaFiscalItem.getIdCfop(),
					this.notaFiscal, produto, naturezaOperacao.getIdNaturezaNaoContribuinte(), this.filial,
					this.destinatario, parametrosNf);
		}

		if (beneficioFiscal != null) {
			BeneficioFiscalCreditoPresumidoNFE beneficioCredPresumidoNFE = new BeneficioFiscalCreditoPresumidoNFE();
			beneficioCredPresumidoNFE.setCodigoBeneficioCreditoPresumido(beneficioFiscal.getCodigo());
			beneficioCredPresumidoNFE.setAliquotaCreditoPresumido(notaFiscalItem.getAliquotaIcmsPresumidoNfe());
			beneficioCredPresumidoNFE.setValorCreditoPresumido(notaFiscalItem.getValorIcmsPresumidoNfe());
			produtoNFE.addBeneficioFiscalCreditoPresumidoNFE(beneficioCredPresumidoNFE);
		}

		boolean alterarBeneficio = ((beneficioFiscal != null)
				&& !beneficioFiscal.getId().equals(notaFiscalItem.getIdBeneficioFiscalCredPresu()))
				|| (beneficioFiscal == null) && !Util.longNullOuZero(notaFiscalItem.getIdBeneficioFiscalCredPresu());

		if (alterarBeneficio) {
			if (beneficioFiscal != null) {
				notaFiscalItem.setIdBeneficioFiscalCredPresu(beneficioFiscal.getId());
			} else {
				notaFiscalItem.setIdBeneficioFiscalCredPresu(null);
			}
			NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
		}
    }

    /**
     * Builds the fuel group from the product's ANP data. Layout 4 adds the ANP description, the
     * GLP percentages, the starting value and the fuel origins. CODIF and the biodiesel percentage
     * are sent in every layout when filled.
     */
    private CombustivelNFE getCombustivelNFE(IdentificacaoNFE ide, Produto produto,
			Estado estadoDocumentoFiscal, NaturezaOperacao naturezaOperacao, Long idProduto) {
		CombustivelNFE combustivelNFE = new CombustivelNFE();
		combustivelNFE.setCodigoProdutoANP(produto.getCodigoAnp());
		if (isVersao4OuSuperior()) {
			combustivelNFE.setDescricaoANP(produto.getDescricaoAnp());
			// The three GLP percentages travel together: they are all sent as soon as any one of
			// them is non-zero.
			if (!(Util.bigDecimalNullOrZero(produto.getPercentualGLPGasImportado())
					&& Util.bigDecimalNullOrZero(produto.getPercentualGLPGasNacional())
					&& Util.bigDecimalNullOrZero(produto.getPercentualGLPPetroleo()))) {
				combustivelNFE.setPercentualGLPGasImportado(produto.getPercentualGLPGasImportado());
				combustivelNFE.setPercentualGLPGasNacional(produto.getPercentualGLPGasNacional());
				combustivelNFE.setPercentualGLPPetroleo(produto.getPercentualGLPPetroleo());
			}
			if (!Util.bigDecimalNullOrZero(produto.getValorPartida())) {
				combustivelNFE.setValorPartida(produto.getValorPartida());
			}
			boolean isDevolucao = FinalidadeEmissaoNfe.DEVOLUCAO.equals(ide.getFinalidadeEmissao())
					|| FinalidadeEmissaoNfe.COMPLEMENTAR.equals(ide.getFinalidadeEmissao());
			boolean naturezaSemOrigemCombustivel = naturezaOperacao.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))
					&& naturezaOperacao.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""));
			// Origins are loaded for each state registered for the product, except for returns and
			// complementary notes, final-consumer operations and natures that match the code test
			// above. An origin whose state is not found carries no UF code.
			if (!(isDevolucao || ide.isOperacaoConsumidorFinal() || naturezaSemOrigemCombustivel)) {
				List<ProdutoOrigemCombustivel> listaProdutoOrigemCombustivel = ProdutoOrigemCombustivelRN
						.getInstance().buscarListaPorProduto(idProduto);
				for (ProdutoOrigemCombustivel produtoOrigem : listaProdutoOrigemCombustivel) {
					OrigemCombustivel origemCombustivel = new OrigemCombustivel();
					Estado estadoUF = EstadoRN.getInstance().buscarPorId(produtoOrigem.getIdEstado());
					if (estadoUF != null) {
						origemCombustivel.setCodigoUf(estadoUF.getCodigoIbge().toString());
					}
					origemCombustivel.setPercentual(produtoOrigem.getPercentual());
					origemCombustivel.setIndicadorImportacao(produtoOrigem.getIndicadorImportacao());
					combustivelNFE.addOrigemCombustivel(origemCombustivel);
				}
			}
		}
		if (!Util.stringNullOrEmpty(produto.getCodigoCodif())) {
			combustivelNFE.setCodif(produto.getCodigoCodif());
		}
		if (!Util.bigDecimalNullOrZero(produto.getPercentualBiodiesel())) {
			combustivelNFE.setPercentualBiodiesel(produto.getPercentualBiodiesel());
		}
		combustivelNFE.setEstadoConsumo(estadoDocumentoFiscal.getCodigo());
		return combustivelNFE;
    }

    /**
     * Lists the lots of the item. Products with traceability use the lots linked to the item,
     * skipping lots that are not found, with quantities at three decimals. A pharmaceutical item
     * without such lots falls back to the single lot stored on the item. Otherwise the method
     * returns null.
     */
    private List<RastreabilidadeProdutoNFE> getRastreabilidade(NotaFiscalItem notaFiscalItem, Produto produto) {
		List<RastreabilidadeProdutoNFE> listaRastreabildiaProdutoNFE = null;

		if (produto.isRastreabilidade()) {
			Lote lote = null;
			for (NotaFiscalItemLote nfItemLote : notaFiscalItem.getLotes()) {
				lote = LoteRN.getInstance().buscarPorId(nfItemLote.getIdLote());
				if (lote != null) {
					RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = new RastreabilidadeProdutoNFE();
					rastreabilidadeProdutoNFE.setDataFabricacao(lote.getFabricacao());
					rastreabilidadeProdutoNFE.setDataValidade(lote.getVencimento());
					rastreabilidadeProdutoNFE.setNumeroLote(lote.getCodigo());
					rastreabilidadeProdutoNFE
							.setQuantidadeLote(nfItemLote.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));

					if (listaRastreabildiaProdutoNFE == null) {
						listaRastreabildiaProdutoNFE = new ArrayList<>();
					}

					listaRastreabildiaProdutoNFE.add(rastreabilidadeProdutoNFE);
				}
			}
		}

		if (listaRastreabildiaProdutoNFE == null
				&& TipoProdutoEspecifico.FARMACEUTICO.equals(produto.getProdutoEspecifico())
				&& !Util.stringNullOrEmpty(notaFiscalItem.getNumeroLote())) {
			RastreabilidadeProdutoNFE rastreabilidadeProdutoNFE = new RastreabilidadeProdutoNFE();
			rastreabilidadeProdutoNFE.setDataFabricacao(notaFiscalItem.getFabricacaoLote());
			rastreabilidadeProdutoNFE.setDataValidade(notaFiscalItem.getVencimentoLote());
			rastreabilidadeProdutoNFE.setNumeroLote(notaFiscalItem.getNumeroLote());
			rastreabilidadeProdutoNFE
					.setQuantidadeLote(notaFiscalItem.getQuantidade().setScale(3, RoundingMode.HALF_EVEN));

			listaRastreabildiaProdutoNFE = new ArrayList<>();
			listaRastreabildiaProdutoNFE.add(rastreabilidadeProdutoNFE);
		}

		return listaRastreabildiaProdutoNFE;
    }

    /**
     * Builds the medicine group for pharmaceutical products, and only when an Anvisa code exists.
     * The item's code is preferred over the product's, and the price cap comes from the item when
     * non-zero. The exemption reason follows the code's source: with an item code it is the item's
     * reason, even if that is empty.
     */
    private MedicamentoNFE getMedicamento(NotaFiscalItem notaFiscalItem, Produto produto) {
		MedicamentoNFE medicamentoNFE = null;
		if (TipoProdutoEspecifico.FARMACEUTICO.equals(produto.getProdutoEspecifico())) {
			String codigoAnvisa = !Util.stringNullOrEmpty(notaFiscalItem.getCodigoAnvisa())
					? notaFiscalItem.getCodigoAnvisa()
					: produto.getCodigoAnvisa();
			if (!Util.stringNullOrEmpty(codigoAnvisa)) {
				medicamentoNFE = new MedicamentoNFE();
				medicamentoNFE.setCodigoAnvisa(codigoAnvisa);
				medicamentoNFE.setPrecoMaximoConsumidor(!Util.bigDecimalNullOrZero(notaFiscalItem.getPrecoMaximoConsumidor())
					? notaFiscalItem.getPrecoMaximoConsumidor()
					: produto.getPrecoMaximoConsumidor());

				String motivoIsencao = !Util.stringNullOrEmpty(notaFiscalItem.getCodigoAnvisa())
						? notaFiscalItem.getMotivoIsencaoCodigoAnvisa()
						: produto.getMotivoIsencaoCodigoAnvisa();
				if (!Util.stringNullOrEmpty(motivoIsencao)) {
					medicamentoNFE.setMotivoIsencao(motivoIsencao);
				}
			}
		}
		return medicamentoNFE;
    }

    /**
     * Builds the import declaration from the note's DI fields with one addition for the item. The
     * item's AFRMM value overrides the note's when non-zero.
     */
    private DeclaracaoImportacaoNFE getDeclaracaoImportacaoNFE(NotaFiscalItem notaFiscalItem,
			String cnpjFabricante) {
		DeclaracaoImportacaoNFE declaracaoImportaoNFE = new DeclaracaoImportacaoNFE();
		declaracaoImportaoNFE.setNumeroDI(this.notaFiscal.getNumeroDI());
		declaracaoImportaoNFE.setDataRegistroDI(this.notaFiscal.getDataDI());
		declaracaoImportaoNFE.setLocalDesembaraco(this.notaFiscal.getLocalDesembaraco());
		Estado estadoDesembaraco = EstadoRN.getInstance().buscarPorId(this.notaFiscal.getIdEstadoDesembaraco());
		if (estadoDesembaraco != null) {
			declaracaoImportaoNFE.setEstadoDesembaraco(estadoDesembaraco.getCodigo());
		}
		declaracaoImportaoNFE.setDataDesembaraco(this.notaFiscal.getDataDesembaraco());
		declaracaoImportaoNFE.setCodigoExportador(this.notaFiscal.getCodigoExportador());
		declaracaoImportaoNFE.setViaTransporteInternacional(this.notaFiscal.getTipoViaTransporteInternacional());
		if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorAfrmm())) {
			declaracaoImportaoNFE.setValorAFRMM(notaFiscalItem.getValorAfrmm());
		} else {
			declaracaoImportaoNFE.setValorAFRMM(this.notaFiscal.getValorAFRMM());
		}
		declaracaoImportaoNFE.setFormaIntermedioImportacao(this.notaFiscal.getFormaIntermedioImportacao());
		// When the import is not on own account, the branch is reported as acquirer or ordering
		// party. From NT 2023.004 on, a physical-person branch goes into the CPF field; earlier
		// versions always use the CNPJ field. Its UF is added when the state is found.
		if ((this.notaFiscal.getFormaIntermedioImportacao() != null) && (!this.notaFiscal
				.getFormaIntermedioImportacao().equals(FormaIntermedioImportacao.CONTA_PROPRIA))) {
			if (this.isVersaoNT2023_004OuSuperior()) {
				if (TipoPessoa.FISICA.equals(this.filial.getTipoPessoa())) {
					declaracaoImportaoNFE.setCpfAdquirenteEncomendante(this.filial.getCnpj());
				} else {
					declaracaoImportaoNFE.setCnpjAdquirenteEncomendante(this.filial.getCnpj());
				}
			} else {
				declaracaoImportaoNFE.setCnpjAdquirenteEncomendante(this.filial.getCnpj());
			}

			Estado estadoAdquirenteEncomendante = EstadoRN.getInstance().buscarPorId(this.filial.getIdEstado());
			if (estadoAdquirenteEncomendante != null) {
				declaracaoImportaoNFE.setEstadoAdquirenteEncomendante(estadoAdquirenteEncomendante.getCodigo());
			}
		}

		AdicaoDeclaracaoImportacaoNFE adicaoDI = new AdicaoDeclaracaoImportacaoNFE();
		// Addition number and sequence fall back to the item counter when stored as zero: for
		// counter 3 and number 0 the addition is 3.
		adicaoDI.setNumeroAdicao(
				notaFiscalItem.getNumeroAdicaoImp() == 0 ? notaFiscalItem.getContador().intValue() : notaFiscalItem.getNumeroAdicaoImp());
		adicaoDI.setSequenciaAdicao(notaFiscalItem.getNumeroSequencialAdicaoImp() == 0
				? notaFiscalItem.getContador().intValue() : notaFiscalItem.getNumeroSequencialAdicaoImp());
		adicaoDI.setCodigoFabricante(
				Util.stringNullOrEmpty(notaFiscalItem.getCodigoFabricanteImp()) ? cnpjFabricante : notaFiscalItem.getCodigoFabricanteImp());
		if (!Util.stringNullOrEmpty(this.notaFiscal.getNumeroDrawback())) {
			adicaoDI.setNumeroDrawback(this.notaFiscal.getNumeroDrawback());
		}
		declaracaoImportaoNFE.addAdicao(adicaoDI);
		return declaracaoImportaoNFE;
    }

    /**
     * Creates the export detail only when some export field of the item is filled and the nature
     * is a drawback or indirect-export CFOP. The drawback number needs a drawback CFOP. The
     * indirect-export group, with the item quantity, needs an indirect-export CFOP and a
     * registration number or received key.
     */
    private DetalheExportacaoItemNFE getDetalheExportacaoItemNFE(NotaFiscalItem notaFiscalItem,
			NaturezaOperacao naturezaOperacao) {
		DetalheExportacaoItemNFE detalheExportacaoItemNFE = null;
		String numeroDrawback = notaFiscalItem.getNumeroDrawback();
		String numeroRegistroExportacao = notaFiscalItem.getNumeroRegistroExportacao();
		String chaveNfeRecebidaExportacao = notaFiscalItem.getChaveNfeRecebidaExportacao();
		boolean isNumeroDrawbackPreenchido = !Util.stringNullOrEmpty(numeroDrawback);
		boolean isNumeroRegistroExportacaoPreenchido = !Util.stringNullOrEmpty(numeroRegistroExportacao);
		boolean isChaveNfeRecebidaExportacaoPreenchida = !Util.stringNullOrEmpty(chaveNfeRecebidaExportacao);
		boolean algumCampoPreenchido = isNumeroDrawbackPreenchido || isNumeroRegistroExportacaoPreenchido
				|| isChaveNfeRecebidaExportacaoPreenchida;
		boolean cfopDrawback = UtilNotaFiscal.isCfopDrawback(naturezaOperacao);
		boolean cfopExportacao = UtilNotaFiscal.isCfopExportacaoIndireta(naturezaOperacao);
		if (algumCampoPreenchido && (cfopDrawback || cfopExportacao)) {
			detalheExportacaoItemNFE = new DetalheExportacaoItemNFE();
			if (isNumeroDrawbackPreenchido && cfopDrawback) {
				detalheExportacaoItemNFE.setNumeroDrawback(numeroDrawback);
			}
			if ((isNumeroRegistroExportacaoPreenchido || isChaveNfeRecebidaExportacaoPreenchida)
					&& cfopExportacao) {
				ExportacaoIndiretaNFE exportacaoIndiretaNFE = new ExportacaoIndiretaNFE();
				exportacaoIndiretaNFE.setNumeroRegistroExportacao(numeroRegistroExportacao);
				exportacaoIndiretaNFE.setChaveNfeRecebidaExportacao(chaveNfeRecebidaExportacao);
				exportacaoIndiretaNFE.setQuantidadeefetivaExportacao(notaFiscalItem.getQuantidade());
				detalheExportacaoItemNFE.setExportacaoIndiretaNFE(exportacaoIndiretaNFE);
			}
		}
		return detalheExportacaoItemNFE;
    }

    /**
     * Always returns a list with one weapon built from the item's weapon fields.
     */
    private List<ArmaFogoNFE> getArmaFogoNFE(NotaFiscalItem notaFiscalItem) {
		List<ArmaFogoNFE> lista = new ArrayList<>();
		ArmaFogoNFE armaFogoNFE = new ArmaFogoNFE();
		armaFogoNFE.setTipoArma(notaFiscalItem.getTipoArma());
		armaFogoNFE.setDescricaoArma(notaFiscalItem.getDescricaoArma());
		armaFogoNFE.setNumeroSerieArma(notaFiscalItem.getNumeroSerieArma());
		armaFogoNFE.setNumeroSerieCanoArma(notaFiscalItem.getNumeroSerieCanoArma());
		lista.add(armaFogoNFE);
		return lista;
    }

    /**
     * Copies the item's vehicle fields, turning stored ids into enums through EnumUtils.getPorId.
     */
    private VeiculoNFE getVeiculoNFE(NotaFiscalItem notaFiscalItem) {
        VeiculoNFE veiculoNFE = new  VeiculoNFE();
        veiculoNFE.setTipoOperacao(EnumUtils.getPorId(TipoOperacaoVeiculoNF.class, notaFiscalItem.getTipoOperacao()));
        veiculoNFE.setChassi(notaFiscalItem.getChassi());
        veiculoNFE.setCor(notaFiscalItem.getCor());
        veiculoNFE.setDescricaoCor(notaFiscalItem.getDescricaoCor());
        veiculoNFE.setPotenciaMotor(notaFiscalItem.getPotenciaMotor());
        veiculoNFE.setCilindrada(notaFiscalItem.getCilindrada());
        veiculoNFE.setPesoLiquidoVeiculo(notaFiscalItem.getPesoLiquidoVeiculo());
        veiculoNFE.setPesoBrutoVeiculo(notaFiscalItem.getPesoBrutoVeiculo());
        veiculoNFE.setSerial(notaFiscalItem.getSerial());
        veiculoNFE.setTipoCombustivel(EnumUtils.getPorId(TipoCombustivel.class, notaFiscalItem.getTipoCombustivel()));
        veiculoNFE.setNumeroMotor(notaFiscalItem.getNumeroMotor());
        veiculoNFE.setCapacidadeMaximaTracao(notaFiscalItem.getCmkg());
        veiculoNFE.setDistanciaEixos(notaFiscalItem.getDistanciaEixos());
        veiculoNFE.setAnoModeloFabricacao(notaFiscalItem.getAnoModeloFabricacao());
        veiculoNFE.setAnoFabricacao(notaFiscalItem.getAnoFabricacao());
        veiculoNFE.setTipoPintura(notaFiscalItem.getTipoPintura());
        veiculoNFE.setTipoVeiculo(EnumUtils.getPorId(TipoVeiculo.class, notaFiscalItem.getTipoVeiculo()));
        veiculoNFE.setEspecieVeiculo(EnumUtils.getPorId(EspecieVeiculo.class, notaFiscalItem.getEspecieVeiculo()));
        veiculoNFE.setVim(EnumUtils.getPorId(VIM.class, notaFiscalItem.getVim()));
        veiculoNFE.setCondicaoVeiculo(EnumUtils.getPorId(CondicaoVeiculo.class, notaFiscalItem.getCondicaoVeiculo()));
        veiculoNFE.setCodigoMarcaModelo(notaFiscalItem.getCodigoMarcaModelo());
        veiculoNFE.setCorDenatran(EnumUtils.getPorId(CorDenatran.class, notaFiscalItem.getCorDenatran()));
        veiculoNFE.setLotacao(notaFiscalItem.getLotacao());
        veiculoNFE.setTipoRestricao(EnumUtils.getPorId(TipoRestricaoVeiculo.class, notaFiscalItem.getTipoRestricao()));
        return veiculoNFE;
    }

    /**
     * Recupera os dados referentes a tributos da nota fiscal.
     *
     * @param item <code>NotaFiscalItem</code> que contém os dados de tributação
     * @return ImpostoNFE preenchida com as informações de tributação
     */
    private ImpostoNFE getImpostoNFE(NotaFiscalItem item, ParametrosNotaFiscalInterface parametros, Sessao sessao, IdentificacaoNFE identificacao, NaturezaOperacao natureza, Produto produtoAtu) throws UnicoMensagemUsuarioException {
        ImpostoNFE impostoNFE = new ImpostoNFE();

        if (!Util.bigDecimalNullOrZero(item.getImpostoAproximado())) {
            impostoNFE.setValorAproximadoImpostos(item.getImpostoAproximado());
        }

        // Only product items get ICMS, interstate sharing, IPI and import tax; only service items
        // get ISS. PIS and COFINS are requested for every item and also update the totals.
        if (TipoRegistroProduto.PRODUTO.getId().equals(item.getTipo())) {
            impostoNFE.setIcms(getImpostoIcmsNFE(sessao, item, natureza, produtoAtu));
            impostoNFE.setIcmsPartilhaDestinatario(getImpostoIcmsPartilhaDestinatario(item, natureza));
            if (!isDevolucaoIpiNaoContribuinteIPI(identificacao, natureza.isForcarIpiDevolvido())) {
                impostoNFE.setIpi(getImpostoIpiNFE(item, natureza, identificacao));
            }
            impostoNFE.setIi(getImpostoIINFE(item, parametros));

        } else if (TipoRegistroProduto.SERVICO.getId().equals(item.getTipo())) {
            impostoNFE.setIss(getImpostoIssNFE(item, sessao));
        }

        impostoNFE.setPis(getImpostoPisNFE(item));
        impostoNFE.setCofins(getImpostoCofinsNFE(item));

        // Simples Nacional branches send no IBS/CBS group.
        if (!filial.isSimplesNacional()) {
            impostoNFE.setIbsCbs(getImpostoIbsCbsNFE(item));
        }

        return impostoNFE;
    }

    /**
     * Chooses the single ICMS group of the item. Monophasic fuel CSTs come first, then Simples
     * Nacional branches by their SN CST, then ST pass-through, then the normal CSTs. After that it
     * adds the relief, FCP ST and previously retained FCP ST to the chosen group.
     */
    private ImpostoIcmsNFE getImpostoIcmsNFE(Sessao sessao, NotaFiscalItem notaFiscalItem, NaturezaOperacao naturezaOperacao, Produto produto)  throws UnicoMensagemUsuarioException {
        String segundoDigitoCstIcms;
        ImpostoIcmsNFE impostoIcms=new ImpostoIcmsNFE();
        
        // A blank CST becomes a fixed default. A CST longer than two characters loses its first
        // character, so a three-character value such as 060 becomes 60.
        String situacaoTributaria =  notaFiscalItem.getSituacaotributaria().trim();
        
        if (situacaoTributaria.equalsIgnoreCase("")) {
            situacaoTributaria = XorStringDecoderB.decode("");
        } else if(situacaoTributaria.length() > 2){
            segundoDigitoCstIcms = situacaoTributaria.substring(1);
            situacaoTributaria = segundoDigitoCstIcms;
        }

        OrigemProduto origem = EnumUtils.getPorId(OrigemProduto.class, Integer.valueOf(notaFiscalItem.getOrigem()));

        // ROUND_FLOOR truncates positive rates: a reduction of 33.33339 becomes 33.3333 and an ST
        // reduction of 12.349 becomes 12.34.
        BigDecimal percentualReducaoBase = notaFiscalItem.getPercentualReducaoIcms().setScale(4, BigDecimal.ROUND_FLOOR);
        BigDecimal percentualReducaoBaseSt = notaFiscalItem.getPercReducaoIcmsSubstituicao().setScale(2, BigDecimal.ROUND_FLOOR);

        ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt = notaFiscalItem.getModalidadeIcmsSt();        
        // Average tax burden is reported as value-added margin, and the margin percentage is read
        // only under that modality; every other modality keeps a zero margin.
        if (ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(modalidadeIcmsSt)){
            modalidadeIcmsSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
        }
        BigDecimal margemValorAgregado = BigDecimal.ZERO;
        if (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeIcmsSt)) {
            margemValorAgregado = notaFiscalItem.getMargemValorAdicionado();
        }                
        
        // An item with incentivized ICMS must have a relief reason, or generation stops with a
        // message naming the item.
        if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsIncentivado()) && notaFiscalItem.getMotivoDesoneracaoIcms() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+notaFiscalItem.getDescricao()+XorStringDecoderB.decode(""));
        }

        // The monophasic test uses the SN CST enum on Simples Nacional branches and the normal CST
        // enum elsewhere, and the matching CST text then selects the group.
        if ((filial.isSimplesNacional() && notaFiscalItem.getCstIcmsSN() != null && notaFiscalItem.getCstIcmsSN().isMonofasicoCombustivel()) ||
            (!filial.isSimplesNacional() && notaFiscalItem.getCstIcms() != null && notaFiscalItem.getCstIcms().isMonofasicoCombustivel())){            
        	
        	String situacaoTributariaItem = filial.isSimplesNacional() ? notaFiscalItem.getSituacaotributariaSN() : notaFiscalItem.getSituacaotributaria();
        	
        	// the CST text is matched first by its hash code, then by exact comparison
        	int grupoMonofasico = -1;
        	switch (situacaoTributariaItem.hashCode()) {
    		case 1538:
    			if (situacaoTributariaItem.equals("")) {
    				grupoMonofasico = 0;
    			}
    			break;
    		case 1572:
    			if (situacaoTributariaItem.equals(XorStringDecoderB.decode(""))) {
    				grupoMonofasico = 1;
    			}
    			break;
    		case 1694:
    			if (situacaoTributariaItem.equals(XorStringDecoderB.decode(""))) {
    				grupoMonofasico = 2;
    			}
    			break;
    		case 1723:
    			if (situacaoTributariaItem.equals("")) {
    				grupoMonofasico = 3;
    			}
    			break;
    		default:
    			break;
    		}
        	
        	// Group 0 builds ICMS02 with own values, 1 builds ICMS15 with own and retention
        	// values, 2 builds ICMS53 with deferred values, and 3 builds ICMS61 with previously
        	// retained values. With no match no ICMS group is set.
        	switch (grupoMonofasico) {
    		case 0:
    			Icms02NFE icms02 = new Icms02NFE();
	            icms02.setOrigem(origem);
	            icms02.setQuantidade(notaFiscalItem.getBaseIcmsMonoProprio());
	            icms02.setAliquota(notaFiscalItem.getAliquotaIcmsMonoProprio());
	            icms02.setValor(notaFiscalItem.getValorIcmsMonoProprio());
	            impostoIcms.setIcms02(icms02);
    			break;
    		case 1:
    			Icms15NFE icms15 = new Icms15NFE();
	            icms15.setOrigem(origem);
	            icms15.setQuantidade(notaFiscalItem.getBaseIcmsMonoProprio());
	            icms15.setAliquota(notaFiscalItem.getAliquotaIcmsMonoProprio());
	            icms15.setValor(notaFiscalItem.getValorIcmsMonoProprio());
	            icms15.setQuantidadeRetencao(notaFiscalItem.getBaseIcmsMonoRetencao());
	            icms15.setAliquotaRetencao(notaFiscalItem.getAliquotaIcmsMonoRetencao());
	            icms15.setValorRetencao(notaFiscalItem.getValorIcmsMonoRetencao());
	            impostoIcms.setIcms15(icms15);
    			break;
    		case 2:
    			Icms53NFE icms53 = new Icms53NFE();
	            icms53.setOrigem(origem);
	            icms53.setQuantidadeDiferida(notaFiscalItem.getBaseIcmsMonoDiferido());
	            icms53.setAliquotaDiferida(notaFiscalItem.getAliquotaIcmsMonoDiferido());
	            icms53.setValorDiferido(notaFiscalItem.getValorIcmsMonoDiferido());
	            impostoIcms.setIcms53(icms53);
    			break;
    		case 3:
    			Icms61NFE icms61 = new Icms61NFE();
	            icms61.setOrigem(origem);
	            icms61.setQuantidadeRetida(notaFiscalItem.getBaseIcmsMonoRetAnterior());
	            icms61.setAliquotaRetida(notaFiscalItem.getAliquotaIcmsMonoRetAnterior());
	            icms61.setValorRetido(notaFiscalItem.getValorIcmsMonoRetAnterior());
	            impostoIcms.setIcms61(icms61);
    			break;
    		default:
    			break;
    		}
        } else if (filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            String situacaotributariaSN = notaFiscalItem.getSituacaotributariaSN();
            
            if (Util.stringNullOrEmpty(situacaotributariaSN)) {
            	throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+notaFiscalItem.getDescricao()+XorStringDecoderB.decode(""));
            }

            if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn101NFE icmsSN101 = new IcmsSn101NFE();
                icmsSN101.setOrigem(origem);
                icmsSN101.setPercentualCredito(notaFiscalItem.getPercentualIcmsAproveitamento());
                icmsSN101.setValorCreditoICMSSN(notaFiscalItem.getValorIcmsAproveitamento());
                impostoIcms.setIcmsSn101(icmsSN101);
            } else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) ||
            		   situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                // The group built here covers several SN CSTs and receives the CST enum, so the
                // same class serves every code in this list.
                IcmsSn102NFE icmsSN102 = new IcmsSn102NFE(EnumUtils.getPorId(CstSNICMS.class, situacaotributariaSN));
                icmsSN102.setOrigem(origem);
                impostoIcms.setIcmsSn102(icmsSN102);
            } else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn201NFE icmsSN201 = new IcmsSn201NFE();
                icmsSN201.setOrigem(origem);
                icmsSN201.setModalidadeBaseST(modalidadeIcmsSt);
                if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN201.setPercentualMargemValorAdicionado(margemValorAgregado);
                }
                if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN201.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                }
                icmsSN201.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                icmsSN201.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                icmsSN201.setValorST(notaFiscalItem.getIcmsSubstituicao());
                icmsSN201.setPercentualCredito(notaFiscalItem.getPercentualIcmsAproveitamento());
                icmsSN201.setValorCreditoICMSSN(notaFiscalItem.getValorIcmsAproveitamento());
                impostoIcms.setIcmsSn201(icmsSN201);
            } else if  (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn202NFE icmsSN202 = new IcmsSn202NFE(EnumUtils.getPorId(CstSNICMS.class, situacaotributariaSN));
                icmsSN202.setOrigem(origem);
                icmsSN202.setModalidadeBaseST(modalidadeIcmsSt);
                if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN202.setPercentualMargemValorAdicionado(margemValorAgregado);
                }
                if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN202.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                }                
                icmsSN202.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                icmsSN202.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                icmsSN202.setValorST(notaFiscalItem.getIcmsSubstituicao());
                impostoIcms.setIcmsSn202(icmsSN202);
            } else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn500NFE icmsSN500 = new IcmsSn500NFE();
                icmsSN500.setOrigem(origem);
                
                // Previously retained ST is sent only when its value is non-zero. Its rate is the
                // ST rate plus the FCP ST rate of that earlier retention: 18.00 plus 2.00 gives
                // 20.00.
                if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorICMSSTAnterior())) {
	                icmsSN500.setValorBaseSTRetidoAnteriormente(notaFiscalItem.getBaseICMSSTAnterior());
	                icmsSN500.setAliquotaST(notaFiscalItem.getAliquotaICMSSTAnterior().add(notaFiscalItem.getAliquotaFcpSTAnterior()));
	                icmsSN500.setValorSTRetidoAnteriormente(notaFiscalItem.getValorICMSSTAnterior());
	                
	                icmsSN500.setValorIcmsSubstituto(notaFiscalItem.getValorIcmsSubstituto());
                }	                
                else if (naturezaOperacao.isEnviarTagICMSSTRetZero()) {
                	icmsSN500.setValorBaseSTRetidoAnteriormente(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_BASE_ICMS, BigDecimal.ROUND_HALF_EVEN));
                	icmsSN500.setAliquotaST(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_ALIQUOTA_RETENCAO, BigDecimal.ROUND_HALF_EVEN));
                	icmsSN500.setValorSTRetidoAnteriormente(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_RETENCAO, BigDecimal.ROUND_HALF_EVEN));
                	
                	icmsSN500.setValorIcmsSubstituto(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_ICMS, BigDecimal.ROUND_HALF_EVEN));
                }
                
                // Effective ICMS fields are sent only when the effective value is non-zero.
                if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsEfetivo())) {
                	icmsSN500.setPercentualRedBaseIcmsEfetivo(notaFiscalItem.getPercentualRedBaseIcmsEfetivo());
            		icmsSN500.setBaseIcmsEfetivo(notaFiscalItem.getBaseIcmsEfetivo());
                	icmsSN500.setAliquotaIcmsEfetivo(notaFiscalItem.getAliquotaIcmsEfetivo());                	
                	icmsSN500.setValorIcmsEfetivo(notaFiscalItem.getValorIcmsEfetivo());
            	}
                
                impostoIcms.setIcmsSn500(icmsSN500);
            }  else if (situacaotributariaSN.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                IcmsSn900NFE icmsSN900 = new IcmsSn900NFE();
                icmsSN900.setOrigem(origem);
                // The SN900 base modality is always the operation value. ST fields are sent only
                // when the item has an ST modality.
                icmsSN900.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
                icmsSN900.setValorBase(notaFiscalItem.getBaseIcms());
                if (notaFiscalItem.getPercentualReducaoIcms().compareTo(BigDecimal.ZERO) > 0) {
                    icmsSN900.setPercentualReducaoBase(percentualReducaoBase);
                }
                icmsSN900.setAliquota(notaFiscalItem.getPercentualIcms());
                icmsSN900.setValor(notaFiscalItem.getIcms());
                if (modalidadeIcmsSt!=null) {
                    icmsSN900.setModalidadeBaseST(modalidadeIcmsSt);
                    if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                        icmsSN900.setPercentualMargemValorAdicionado(margemValorAgregado);
                    }
                    if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                        icmsSN900.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                    }
                    icmsSN900.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                    icmsSN900.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                    icmsSN900.setValorST(notaFiscalItem.getIcmsSubstituicao());
                }

                icmsSN900.setPercentualCredito(notaFiscalItem.getPercentualIcmsAproveitamento());
                icmsSN900.setValorCreditoICMSSN(notaFiscalItem.getValorIcmsAproveitamento());
                impostoIcms.setIcmsSn900(icmsSN900);
            }
            
        } else if (naturezaOperacao.isPossuiRepasseIcmsST() && (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))
                || situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode("")))) {
            IcmsStRepasseNFE icmsStRepasse = new IcmsStRepasseNFE();

        	icmsStRepasse.setOrigem(origem);
            icmsStRepasse.setSituacaoTributaria(EnumUtils.getPorId(CstICMS.class, situacaoTributaria));
            icmsStRepasse.setValorBaseStRetido(notaFiscalItem.getBaseICMSSTAnterior());
            icmsStRepasse.setValorIcmsStRetido(notaFiscalItem.getValorICMSSTAnterior());
            icmsStRepasse.setAliquotaST(notaFiscalItem.getAliquotaICMSSTAnterior().add(notaFiscalItem.getAliquotaFcpSTAnterior()));
            icmsStRepasse.setValorIcmsSubstituto(notaFiscalItem.getValorIcmsSubstituto());
            icmsStRepasse.setValorBaseStDestino(notaFiscalItem.getBaseSTUFDestino());
            icmsStRepasse.setValorIcmsStDestino(notaFiscalItem.getValorSTUFDestino());
            impostoIcms.setIcmsStRepasse(icmsStRepasse);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms00NFE icms00 = new Icms00NFE();
            icms00.setOrigem(origem);
            icms00.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms00.setValorBase(notaFiscalItem.getBaseIcms());
            icms00.setAliquota(notaFiscalItem.getPercentualIcms());
            icms00.setValor(notaFiscalItem.getIcms());
            
            // Internal FCP fields are added to the group only when the item's internal FCP value
            // is non-zero; the same rule applies in the groups below.
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
	            icms00.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms00.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());				
            }
            
            impostoIcms.setIcms00(icms00);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms10NFE icms10 = new Icms10NFE();
            icms10.setOrigem(origem);
            icms10.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms10.setValorBase(notaFiscalItem.getBaseIcms());
            icms10.setAliquota(notaFiscalItem.getPercentualIcms());
            
            icms10.setValor(notaFiscalItem.getIcms());
            icms10.setModalidadeBaseST(modalidadeIcmsSt);
            if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                icms10.setPercentualMargemValorAdicionado(margemValorAgregado);
            }
            if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                icms10.setPercentualReducaoBaseST(percentualReducaoBaseSt);
            }
            icms10.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
            icms10.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
            icms10.setValorST(notaFiscalItem.getIcmsSubstituicao());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms10.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms10.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms10.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms10(icms10);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms20NFE icms20 = new Icms20NFE();
            icms20.setOrigem(origem);
            icms20.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms20.setPercentualReducaoBase(percentualReducaoBase);
            icms20.setValorBase(notaFiscalItem.getBaseIcms());
            icms20.setAliquota(notaFiscalItem.getPercentualIcms());
            icms20.setValor(notaFiscalItem.getIcms());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms20.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms20.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms20.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms20(icms20);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms30NFE icms30 = new Icms30NFE();
            icms30.setOrigem(origem);
            // Without a modality, ST-only CST groups are sent with value-added margin.
            if (modalidadeIcmsSt==null) {
                modalidadeIcmsSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
                icms30.setModalidadeBaseST(modalidadeIcmsSt);
            } else {
                icms30.setModalidadeBaseST(modalidadeIcmsSt);
            }
            
            icms30.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
            icms30.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
            icms30.setValorST(notaFiscalItem.getIcmsSubstituicao());

            if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                icms30.setPercentualMargemValorAdicionado(margemValorAgregado);
            }
            if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                icms30.setPercentualReducaoBaseST(percentualReducaoBaseSt);
            }

            impostoIcms.setIcms30(icms30);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode("")) || situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms40NFE icms40 = new Icms40NFE();
            icms40.setOrigem(origem);
            icms40.setSituacaoTributaria(EnumUtils.getPorId(CstICMS.class, situacaoTributaria));
            impostoIcms.setIcms40(icms40);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms51NFE icms51 = new Icms51NFE();
            icms51.setOrigem(origem);
            icms51.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms51.setPercentualReducaoBase(percentualReducaoBase);
            
            icms51.setValorBase(notaFiscalItem.getBaseIcms());
            icms51.setAliquota(notaFiscalItem.getPercentualIcms());

            // The deferral group reports the operation ICMS, the deferral percentage, the deferred
            // value and the remaining ICMS taken from the item.
            icms51.setValorOperacao(notaFiscalItem.getValorIcmsComDiferido());
            icms51.setPercentualDiferimento(notaFiscalItem.getPercentualIcmsDiferido());
            icms51.setValorDiferido(notaFiscalItem.getIcmsDiferido());
            icms51.setValor(notaFiscalItem.getIcms());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms51.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms51.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms51.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            // With a base reduction, the group 51 reduction benefit is looked up and its code
            // sent. The item's reduction benefit id is kept in step and saved whenever it changes,
            // including being cleared.
            if (!Util.bigDecimalNullOrZero(percentualReducaoBase)) {
            	BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioNotaFiscalRed51(notaFiscalItem.getIdCfop(), notaFiscal, 
            																									 produto, naturezaOperacao.getIdNaturezaNaoContribuinte(), 
            																									 destinatario);
            	if (beneficioFiscal != null) {
            		icms51.setCodigoBeneficioReducao(beneficioFiscal.getCodigo());
            	}
            	
            	if ((beneficioFiscal != null && !beneficioFiscal.getId().equals(notaFiscalItem.getIdBeneficioFiscalRed51())) ||
            		(beneficioFiscal == null && !Util.longNullOuZero(notaFiscalItem.getIdBeneficioFiscalRed51()))) {
            		notaFiscalItem.setIdBeneficioFiscalRed51(beneficioFiscal != null ? beneficioFiscal.getId() : null);
            		NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
            	}
            }
            
            impostoIcms.setIcms51(icms51);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms60NFE icms60 = new Icms60NFE();
            icms60.setOrigem(origem);
            
            // Previously retained ST follows the same rules as the SN500 group: real values when
            // present, otherwise zeros when the nature asks for zero tags.
            if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorICMSSTAnterior())) {
	            icms60.setAliquotaST(notaFiscalItem.getAliquotaICMSSTAnterior().add(notaFiscalItem.getAliquotaFcpSTAnterior()));
	            icms60.setValorBaseStRetido(notaFiscalItem.getBaseICMSSTAnterior());
	            icms60.setValorStRetido(notaFiscalItem.getValorICMSSTAnterior());
	            icms60.setValorIcmsSubstituto(notaFiscalItem.getValorIcmsSubstituto());
            }
            else if (naturezaOperacao.isEnviarTagICMSSTRetZero()) {	                
            	icms60.setAliquotaST(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_ALIQUOTA_RETENCAO, BigDecimal.ROUND_HALF_EVEN));
            	icms60.setValorBaseStRetido(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_BASE_ICMS, BigDecimal.ROUND_HALF_EVEN));
            	icms60.setValorStRetido(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_RETENCAO, BigDecimal.ROUND_HALF_EVEN));

            	icms60.setValorIcmsSubstituto(BigDecimal.ZERO.setScale(CASAS_DECIMAIS_VALOR_ICMS, BigDecimal.ROUND_HALF_EVEN));
            }
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsEfetivo())) {
            	icms60.setPercentualRedBaseIcmsEfetivo(notaFiscalItem.getPercentualRedBaseIcmsEfetivo());
        		icms60.setBaseIcmsEfetivo(notaFiscalItem.getBaseIcmsEfetivo());
            	icms60.setAliquotaIcmsEfetivo(notaFiscalItem.getAliquotaIcmsEfetivo());                	
            	icms60.setValorIcmsEfetivo(notaFiscalItem.getValorIcmsEfetivo());
        	}
            
            impostoIcms.setIcms60(icms60);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms70NFE icms70 = new Icms70NFE();
            icms70.setOrigem(origem);
            icms70.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            icms70.setPercentualReducaoBase(percentualReducaoBase);
            icms70.setValorBase(notaFiscalItem.getBaseIcms());
            icms70.setAliquota(notaFiscalItem.getPercentualIcms());
            icms70.setValor(notaFiscalItem.getIcms());
            if(modalidadeIcmsSt==null) {
                modalidadeIcmsSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
                icms70.setModalidadeBaseST(modalidadeIcmsSt);
            } else {
                icms70.setModalidadeBaseST(modalidadeIcmsSt);
            }

            if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                icms70.setPercentualMargemValorAdicionado(margemValorAgregado);
            }
            if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                icms70.setPercentualReducaoBaseST(percentualReducaoBaseSt);
            }
            icms70.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
            icms70.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
            icms70.setValorST(notaFiscalItem.getIcmsSubstituicao());
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms70.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms70.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms70.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms70(icms70);
        } else if (situacaoTributaria.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Icms90NFE icms90 = new Icms90NFE();
            icms90.setOrigem(origem);
            icms90.setModalidadeBaseIcms(ModalidadeBaseIcmsNFE.VALOR_OPERACAO);
            // The reduction percentage is sent only when the item's reduction is positive; ST
            // fields only when an ST modality exists.
            if(notaFiscalItem.getPercentualReducaoIcms().compareTo(BigDecimal.ZERO)>0) {
                icms90.setPercentualReducaoBase(percentualReducaoBase);
            }
            icms90.setValorBase(notaFiscalItem.getBaseIcms());
            icms90.setAliquota(notaFiscalItem.getPercentualIcms());
            icms90.setValor(notaFiscalItem.getIcms());
            if (modalidadeIcmsSt!=null) {
                icms90.setModalidadeBaseST(modalidadeIcmsSt);
                if (margemValorAgregado.compareTo(BigDecimal.ZERO) > 0) {
                    icms90.setPercentualMargemValorAdicionado(margemValorAgregado);
                }
                if (notaFiscalItem.getPercReducaoIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0) {
                    icms90.setPercentualReducaoBaseST(percentualReducaoBaseSt);
                }
                icms90.setValorBaseST(notaFiscalItem.getBaseIcmsSubstituicao());
                icms90.setAliquotaST(notaFiscalItem.getPercentualIcmsSubstituicao());
                icms90.setValorST(notaFiscalItem.getIcmsSubstituicao());
            }
            
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaInterno())) {
            	icms90.setBaseFCPInterno(notaFiscalItem.getBaseFundoPobrezaInterno());
            	icms90.setAliquotaFCPInterno(notaFiscalItem.getPercIcmsFundoPobrezaInterno());
	            icms90.setValorFCPInterno(notaFiscalItem.getIcmsFundoPobrezaInterno());
            }
            
            impostoIcms.setIcms90(icms90);
        }

        // When the chosen group can carry relief, incentivized ICMS wins. It is sent with the
        // item's reason and, from NT 2023.004 on, marked as deducted. Otherwise, if the branch
        // sends relief without discount and the item has that value, it is sent with its own
        // reason and marked as not deducted.
        if ((impostoIcms.getiIcmsNFE()!=null && impostoIcms.getiIcmsNFE() instanceof IcmsDesoneradoNFE) ) {

            IcmsDesoneradoNFE icmsDesonerado = (IcmsDesoneradoNFE) impostoIcms.getiIcmsNFE();
            if(!Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsIncentivado())) {
	            icmsDesonerado.setMotivoDesoneracao(notaFiscalItem.getMotivoDesoneracaoIcms());
	            icmsDesonerado.setValorIcmsDesonerado(notaFiscalItem.getValorIcmsIncentivado());
	            if (isVersaoNT2023_004OuSuperior()) {
	            	icmsDesonerado.setDesoneracaoDeduzida(EnumSimNao.SIM);
	            }
            }
            else if (filial.getParametroNFE().isEnviarICMSDesoneSemDesc() && !Util.bigDecimalNullOrZero(notaFiscalItem.getValorIcmsDesoneradoSemDesconto())){
            	icmsDesonerado.setMotivoDesoneracao(notaFiscalItem.getMotivoDesoneracaoIcmsSemDesc());
	            icmsDesonerado.setValorIcmsDesonerado(notaFiscalItem.getValorIcmsDesoneradoSemDesconto());
            	if (isVersaoNT2023_004OuSuperior()) {
            		icmsDesonerado.setDesoneracaoDeduzida(EnumSimNao.NAO);
            	}
            }	            
        }
        
        // The FCP ST values go into whichever built group supports ST, normal or SN; a group
        // without ST support ignores them.
        if (!Util.bigDecimalNullOrZero(notaFiscalItem.getIcmsFundoPobrezaST())) {
          	 IcmsStNFE icmsStNFE = null;
        	
             if (impostoIcms.getiIcmsNFE()!=null && impostoIcms.getiIcmsNFE() instanceof IcmsStNFE) {
            	 icmsStNFE = (IcmsStNFE)impostoIcms.getiIcmsNFE();        
	         } else if (impostoIcms.getIcmsSnNFE()!=null && impostoIcms.getIcmsSnNFE() instanceof IcmsStNFE) {
	        	  icmsStNFE = (IcmsStNFE)impostoIcms.getIcmsSnNFE();
             }
             
			if (icmsStNFE != null){
				icmsStNFE.setBaseFcpSt(notaFiscalItem.getBaseFundoPobrezaST());
				icmsStNFE.setPercentualFcpSt(notaFiscalItem.getPercentualIcmsFundoPobrezaST());
	            icmsStNFE.setValorFcpSt(notaFiscalItem.getIcmsFundoPobrezaST());		            
	        }
    	}
        
        // Previously retained FCP ST is added only to groups that support it and only when its
        // value is non-zero.
        IcmsFcpSt icmsFcpSt = getIcmsFcpSt(impostoIcms);
        if (icmsFcpSt != null && !Util.bigDecimalNullOrZero(notaFiscalItem.getValorFcpSTAnterior())) {
        	icmsFcpSt.setAliquotaFcpStAnterior(notaFiscalItem.getAliquotaFcpSTAnterior());
        	icmsFcpSt.setBaseFcpStAnterior(notaFiscalItem.getBaseFcpSTAnterior());
        	icmsFcpSt.setValorFcpStAnterior(notaFiscalItem.getValorFcpSTAnterior());
        }
        return impostoIcms;
    }

    /**
     * Returns the built group if it can hold previously retained FCP ST, checking the normal group
     * before the SN group, or null.
     */
    private IcmsFcpSt getIcmsFcpSt(ImpostoIcmsNFE impostoIcms) {
        IcmsFcpSt icms = null;
        if (impostoIcms.getiIcmsNFE() != null && impostoIcms.getiIcmsNFE() instanceof IcmsFcpSt) {
            icms =  (IcmsFcpSt) impostoIcms.getiIcmsNFE();
        } else if (impostoIcms.getIcmsSnNFE() != null && impostoIcms.getIcmsSnNFE() instanceof IcmsFcpSt) {
            icms =  (IcmsFcpSt) impostoIcms.getIcmsSnNFE();
        }
        return icms;
    }

    /**
     * Builds the interstate ICMS sharing group (DIFAL) when the item has a destination rate, or
     * when the nature calculates DIFAL at zero rate and the recipient does not contribute ICMS.
     * Otherwise returns null.
     */
    private ImpostoIcmsPartilhaDestinatario getImpostoIcmsPartilhaDestinatario(NotaFiscalItem notaItem, NaturezaOperacao naturezaOperacao) {

        ImpostoIcmsPartilhaDestinatario icmsPartilha = null;

        boolean calcularDifalComAliquotaZero = naturezaOperacao.isCalcularDifalComAliquotaZero() && EntidadeRN.getInstance().isNaoContribuinteICMS(CacheSistema.getInstance().getEntidade(this.notaFiscal.getIdEntidade()));

        if (!Util.bigDecimalNullOrZero(notaItem.getPercentualIcmsDestino()) || calcularDifalComAliquotaZero) {
            icmsPartilha = new ImpostoIcmsPartilhaDestinatario();
            icmsPartilha.setAliquotaIcmsDestinatario(notaItem.getPercentualIcmsDestino());
            icmsPartilha.setAliquotaIcmsInterestadual(notaItem.getPercentualIcmsInterestadual());

            icmsPartilha.setBaseCalculoIcms(notaItem.getBaseCalculoIcmsDifal());

            icmsPartilha.setPercentualPartilha(notaItem.getPercentualPartilhaIcmsEstados());
            icmsPartilha.setValorIcmsDestinatario(notaItem.getIcmsDestino());
            icmsPartilha.setValorIcmsRemetente(notaItem.getIcmsRemetente());
            // From 4.1.5 on, FCP rate and value are each sent only when non-zero; earlier versions
            // always send both.
            if (this.isVersao4_1_5OuSuperior()) {
                if (!Util.bigDecimalNullOrZero(notaItem.getPercentualIcmsFundoPobreza())) {
                    icmsPartilha.setAliquotaIcmsFundoCombatePobreza(notaItem.getPercentualIcmsFundoPobreza());
                }
                if (!Util.bigDecimalNullOrZero(notaItem.getIcmsFundoPobreza())) {
                    icmsPartilha.setValorIcmsFundoCombatePobreza(notaItem.getIcmsFundoPobreza());
                }
            } else {
                icmsPartilha.setAliquotaIcmsFundoCombatePobreza(notaItem.getPercentualIcmsFundoPobreza());
                icmsPartilha.setValorIcmsFundoCombatePobreza(notaItem.getIcmsFundoPobreza());
            }
            // From layout 4 on the FCP base repeats the DIFAL base.
            if(this.isVersao4OuSuperior()){

                icmsPartilha.setBaseCalculoFCP(notaItem.getBaseCalculoIcmsDifal());
            }
        }

        return icmsPartilha;
    }

    /**
     * Builds the IPI group. It returns null when the nature does not consider IPI, or for a
     * returned outgoing note whose item has no IPI CST. Any other item without an IPI CST stops
     * generation.
     */
    private ImpostoIpiNFE getImpostoIpiNFE(NotaFiscalItem notaItem, NaturezaOperacao naturezaOperacao, IdentificacaoNFE identificacao) throws UnicoMensagemUsuarioException {

        boolean devolucaoSemIpi = identificacao.getFinalidadeEmissao().equals(FinalidadeEmissaoNfe.DEVOLUCAO) && notaFiscal.isNotaSaida() && notaItem.getSituacaoTributariaIPI() == null;

        if (!naturezaOperacao.isConsideraIPI() || devolucaoSemIpi) {
            return null;
        }
        if (notaItem.getSituacaoTributariaIPI() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + notaItem.getDescricao() + XorStringDecoderB.decode(""));
        }
        ImpostoIpiNFE ipiNfe = new ImpostoIpiNFE();
        if (notaItem.getSituacaoTributariaIPI().isTributado()) {
            DetalheImpostoIpiNFE detalhe = new DetalheImpostoIpiNFE();
            detalhe.setCstIpi(notaItem.getSituacaoTributariaIPI());
            // Per-unit IPI sends quantity and unit value at four decimals; rate-based IPI sends
            // base and percentage at two. Rounding mode 6 is BigDecimal.ROUND_HALF_EVEN.
            if (notaItem.getModoCalculoIPI() == ModoCalculoIPI.UNIDADE) {
                detalhe.setQuantidadeUnidade(notaItem.getQuantidade().setScale(4, 6));
                detalhe.setValorUnidade(notaItem.getPercentualIpi().setScale(4, 6));
            } else {
                detalhe.setValorBase(notaItem.getBaseIpi());
                detalhe.setPercentual(notaItem.getPercentualIpi().setScale(2, 6));
            }
            detalhe.setValor(notaItem.getIpi());
            ipiNfe.setDetalheIpiTributado(detalhe);
        } else {
            DetalheImpostoIpiNFE detalhe = new DetalheImpostoIpiNFE();
            detalhe.setCstIpi(notaItem.getSituacaoTributariaIPI());
            ipiNfe.setDetalheIpiNaoTributado(detalhe);
        }
        // The framing code is read only when the item has a framing id; that id must then exist.
        if (!Util.longNullOuZero(notaItem.getIdEnquadramentoIPI())) {
            ipiNfe.setCodigoEnquadramento(EnquadramentoIPIRN.getInstance().buscarPorId(notaItem.getIdEnquadramentoIPI()).getCodigo());
        }
        return ipiNfe;
    }

    /**
     * Returned IPI is reported only when the item's IPI is non-zero, together with the returned
     * goods percentage; otherwise null.
     */
    private TributosDevolvidosNFE getTributosDevolvidosNFE(NotaFiscalItem notaItem) {
        TributosDevolvidosNFE devolvidosNFE = null;
        if (!Util.bigDecimalNullOrZero(notaItem.getIpi())) {
            devolvidosNFE = new TributosDevolvidosNFE();
            devolvidosNFE.setPercentualDevolucao(notaItem.getPercentualMercadoriaDevolvida());
            InformacaoIPIDevolvidoNFE informacaoIpi = new InformacaoIPIDevolvidoNFE();
            informacaoIpi.setValorIpiDevolvido(notaItem.getIpi());
            devolvidosNFE.setInformacaoIPIDevolvidoNFE(informacaoIpi);
        }
        return devolvidosNFE;
    }

    /**
     * The branch's SPED activity indicator is required. A return counts only from layout 4 on. For
     * activity OUTROS, any outgoing return qualifies; for other activities the return must come
     * with the nature's forced flag, which is passed in as the second argument.
     */
    private boolean isDevolucaoIpiNaoContribuinteIPI(IdentificacaoNFE identificacao, boolean naoContribuinte) throws UnicoMensagemUsuarioException {
        if (this.filial.getIndicadorAtividadeSpedFiscal() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        }
        boolean devolucao = this.isVersao4OuSuperior() && identificacao.getFinalidadeEmissao().equals(FinalidadeEmissaoNfe.DEVOLUCAO);

        if (this.filial.getIndicadorAtividadeSpedFiscal().equals(IndicadorAtividade.OUTROS)) {
            if (devolucao && notaFiscal.isNotaSaida()) {
                return true;
            } else {
                return false;
            }
        } else if (devolucao && naoContribuinte) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Import tax exists only for import natures, and its value is added to the total used by the
     * ICMS totals.
     */
    private ImpostoIINFE getImpostoIINFE(NotaFiscalItem notaItem, ParametrosNotaFiscalInterface parametros) {
        if (parametros.isImportacao()) {
            ImpostoIINFE imposto = new ImpostoIINFE();
            imposto.setValorBase(notaItem.getBaseImpostoImportacao());
            imposto.setValorDespesasAduaneiras(notaItem.getDespesasAduaneiras());
            imposto.setValorII(notaItem.getImpostoImportacao());
            imposto.setValorIOF(notaItem.getIof());
            this.totalII = this.totalII.add(notaItem.getImpostoImportacao());
            return imposto;
        }
        return null;
    }

    /**
     * Builds the ISSQN group. The service code comes from the record at the product's
     * complementary-law id, and the occurrence municipality is the branch city. Missing records, a
     * missing ISS requirement type, or a missing process number when that type requires one stop
     * generation.
     */
    private ImpostoIssNFE getImpostoIssNFE(NotaFiscalItem notaItem, Sessao sessao) throws UnicoMensagemUsuarioException {
        ImpostoIssNFE iss = new ImpostoIssNFE();
        Produto produto = CacheSistema.getInstance().getProduto(notaItem.getIdProduto());
        this.totalBaseISS = this.totalBaseISS.add(notaItem.getBaseIss());
        iss.setValorBase(notaItem.getBaseIss());
        iss.setAliquota(notaItem.getPercentualIss());
        iss.setValor(notaItem.getIss());
        if (!Util.bigDecimalNullOrZero(notaItem.getRetencaoISS())) {
            iss.setRetencaoISS(notaItem.getRetencaoISS());
        }
        Ncm ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdLeiComplementar());
        if (ncm == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
        }
        String codigoIss = ncm.getCodigo();
        // código de 4 dígitos sem separador recebe o separador entre os pares de dígitos
        if (!(Util.stringNullOrEmpty(codigoIss) || codigoIss.contains(XorStringDecoderB.decode("")))) {
            if (codigoIss.length() == 4) {
                codigoIss = codigoIss.substring(0, 2) + XorStringDecoderB.decode("") + codigoIss.substring(2, 4);
            }
        }
        iss.setItemListaServico(codigoIss);
        // The formatted service code is written back to the item and saved when it changed.
        if (notaItem.getCodigoListaLC11603() == null || !notaItem.getCodigoListaLC11603().equals(codigoIss)) {
            notaItem.setCodigoListaLC11603(codigoIss);
            NotaFiscalItemRN.getInstance().alterar(notaItem, sessao);
        }
        iss.setMunicipioOcorrenciaFatorGerador(CacheSistema.getInstance().getCidade(this.filial.getIdCidade()).getCodigoIBGE());

        if (produto.getExigibilidadeIss() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
        }
        iss.setIncentivoFiscal(produto.isIncentivoFiscal());
        iss.setIndicadorExibilidadeIss(produto.getExigibilidadeIss());
        String numeroProcessoSuspensaoIss = produto.getNumeroProcessoSuspensaoIss();
        if (produto.getExigibilidadeIss().isExigeNumeroProcesso()) {
            if (Util.stringNullOrEmpty(numeroProcessoSuspensaoIss)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
            } else {
                iss.setNumeroProcessoIsencaoExigibilidade(numeroProcessoSuspensaoIss);
            }
        }
        return iss;
    }

    /**
     * Builds the PIS group according to the CST's taxation kind: by rate, by quantity, other, or
     * not taxed with only the CST. An unknown CST gives null and adds nothing to the totals.
     */
    private ImpostoPisNFE getImpostoPisNFE(NotaFiscalItem notaItem) {
        ImpostoPisNFE pisNfe = null;
        CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, notaItem.getCstPis());
        if (cst != null) {
            pisNfe = new ImpostoPisNFE();
            DetalheImpostoPisNFE detalhe = new DetalheImpostoPisNFE();
            detalhe.setCstPis(cst);
            if (cst.getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
                detalhe.setValorBase(notaItem.getBasePis());
                detalhe.setAliquota(notaItem.getAliquotaPis());
                detalhe.setValor(notaItem.getPis());
                pisNfe.setPisTributadoPorAliquota(detalhe);
            } else if (cst.getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
                detalhe.setQuantidadeBase(notaItem.getBasePis());
                detalhe.setValorAliquota(notaItem.getAliquotaPis());
                detalhe.setValor(notaItem.getPis());
                pisNfe.setPisTributadoPorQuantidade(detalhe);
            } else if (cst.getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
                detalhe.setValorBase(notaItem.getBasePis());
                detalhe.setAliquota(notaItem.getAliquotaPis());
                detalhe.setValor(notaItem.getPis());
                pisNfe.setPisOutros(detalhe);
            } else {
                pisNfe.setPisNaoTributado(detalhe);
            }

            // PIS of products feeds the ICMS totals group and PIS of services the ISSQN totals
            // group.
            if (TipoRegistroProduto.PRODUTO.getId().equals(notaItem.getTipo())) {
                this.totalPisProdutos = this.totalPisProdutos.add(notaItem.getPis());
            } else if (TipoRegistroProduto.SERVICO.getId().equals(notaItem.getTipo())) {
                this.totalPisServicos = this.totalPisServicos.add(notaItem.getPis());
            }

        }
        return pisNfe;
    }

    /**
     * Builds the COFINS group the same way as PIS, choosing the subgroup by taxation kind and
     * splitting the total between products and services.
     */
    private ImpostoCofinsNFE getImpostoCofinsNFE(NotaFiscalItem notaFiscalItem) {
        ImpostoCofinsNFE pimpostoCofinsNFE = null;
        CstPisCofins result;
        if((result = EnumUtils.getPorId(CstPisCofins.class, notaFiscalItem.getCstPis())) != null) {

            pimpostoCofinsNFE = new ImpostoCofinsNFE();

            DetalheImpostoCofinsNFE detalhe = new DetalheImpostoCofinsNFE();
            detalhe.setCstCofins(result);
            if (result.getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
                detalhe.setValorBase(notaFiscalItem.getBaseCofins());
                detalhe.setAliquota(notaFiscalItem.getAliquotaCofins());
                detalhe.setValor(notaFiscalItem.getCofins());
                pimpostoCofinsNFE.setCofinsTributadoPorAliquota(detalhe);
            } else if (result.getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
                detalhe.setQuantidadeBase(notaFiscalItem.getBaseCofins());
                detalhe.setValorAliquota(notaFiscalItem.getAliquotaCofins());
                detalhe.setValor(notaFiscalItem.getCofins());
                pimpostoCofinsNFE.setCofinsTributadoPorQuantidade(detalhe);
            } else if (result.getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
                detalhe.setValorBase(notaFiscalItem.getBaseCofins());
                detalhe.setAliquota(notaFiscalItem.getAliquotaCofins());
                detalhe.setValor(notaFiscalItem.getCofins());
                pimpostoCofinsNFE.setCofinsOutros(detalhe);
            } else {
                pimpostoCofinsNFE.setCofinsNaoTributado(detalhe);
            }

            if (TipoRegistroProduto.PRODUTO.getId().equals(notaFiscalItem.getTipo())) {
                totalCofinsProdutos = totalCofinsProdutos.add(notaFiscalItem.getCofins());
            } else if (TipoRegistroProduto.SERVICO.getId().equals(notaFiscalItem.getTipo())) {
                totalCofinsServicos = totalCofinsServicos.add(notaFiscalItem.getCofins());
            }

        }
        return pimpostoCofinsNFE;
    }

    /**
     * Combines ICMS, ISSQN, retention and IBS/CBS totals; all except IBS/CBS read accumulators
     * filled while building the items.
     */
    private TotalNFE gettTotalNFE(InformacaoNFE informacaoNFE) {
        return new TotalNFE(getTotalIcmsNFE(informacaoNFE), getTotalIssNFE(), getRetencoesNfe(), getGrupoTotalIbsCbs(informacaoNFE));
    }

    /**
     * Fills the ICMS totals mostly from the note's stored totals; products, PIS, COFINS and import
     * tax come from the accumulators.
     */
    private TotalIcmsNFE getTotalIcmsNFE(InformacaoNFE informacaoNFE) {
        TotalIcmsNFE totalIcmsNFE = new TotalIcmsNFE();
        totalIcmsNFE.setBaseIcms(notaFiscal.getBaseIcms());
        totalIcmsNFE.setIcms(notaFiscal.getIcms());

        BigDecimal totalDesoneracao = notaFiscal.getValorIcmsIncentivado();
        // Relief without discount replaces the total only when the incentivized total is empty and
        // the branch sends that kind of relief.
        if (filial.getParametroNFE().isEnviarICMSDesoneSemDesc() && Util.bigDecimalNullOrZero(totalDesoneracao)) {
            totalDesoneracao = notaFiscal.getValorIcmsDesoneradoSemDesconto();
        }
        totalIcmsNFE.setIcmsDesonerado(totalDesoneracao);

        if (!Util.bigDecimalNullOrZero(notaFiscal.getIcmsFundoPobreza())) {
            totalIcmsNFE.setValorIcmsFundoCombatePobreza(notaFiscal.getIcmsFundoPobreza());
        }
        if (!Util.bigDecimalNullOrZero(notaFiscal.getIcmsDestino())) {
            totalIcmsNFE.setValorIcmsDestinatario(notaFiscal.getIcmsDestino());
        }
        if (!Util.bigDecimalNullOrZero(notaFiscal.getIcmsRemetente())) {
            totalIcmsNFE.setValorIcmsRemetente(notaFiscal.getIcmsRemetente());
        }

        totalIcmsNFE.setBaseIcmsST(notaFiscal.getBaseIcmsSubstituicao());
        totalIcmsNFE.setIcmsST(notaFiscal.getIcmsSubstituicao());
        totalIcmsNFE.setProdutos(totalProdutos);
        totalIcmsNFE.setFrete(notaFiscal.getFrete());
        totalIcmsNFE.setSeguro(notaFiscal.getSeguro());
        totalIcmsNFE.setDescontos(notaFiscal.getDescontoProduto().add(notaFiscal.getDescontoServicos())
                .add(notaFiscal.getDescontoSubtotal())
                .add(notaFiscal.getValorPisIncentivado())
                .add(notaFiscal.getValorCofinsIncentivado()));
        totalIcmsNFE.setImportacao(totalII);

        // Com IPI devolvido, os totais de IPI vêm da soma dos itens
        boolean ipiDevolucao = informacaoNFE.getItens().stream().anyMatch(DetalheNFE::possuiIpiDevolvido);
        BigDecimal valorIpi = BigDecimal.ZERO;
        BigDecimal valorIpiDevolvido = BigDecimal.ZERO;
        // When any item carries returned IPI, the IPI totals are summed from the built items.
        // Items with IPI 10.00 and 5.00, one of them returning 3.00, give IPI 15.00 and returned
        // IPI 3.00.
        if (!ipiDevolucao) {
            valorIpi = notaFiscal.getIpi();
        } else {
            valorIpi = informacaoNFE.getItens().stream()
                    .filter(DetalheNFE::possuiIpi)
                    .map(x -> x.getImposto().getIpi().getDetalheImpostoIpiNFE().getValor())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            valorIpiDevolvido = informacaoNFE.getItens().stream()
                    .filter(DetalheNFE::possuiIpiDevolvido)
                    .map(a -> a.getTributosDevolvidos().getInformacaoIPIDevolvidoNFE().getValorIpiDevolvido())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        totalIcmsNFE.setIpi(valorIpi);
        totalIcmsNFE.setPis(totalPisProdutos);
        totalIcmsNFE.setCofins(totalCofinsProdutos);
        totalIcmsNFE.setOutrasDespesas(notaFiscal.getOutrasDespesas());
        totalIcmsNFE.setTotal(notaFiscal.getValorTotalNota());
        totalIcmsNFE.setValorAproximadoTributos(notaFiscal.getImpostoAproximado());

        if (isVersao4OuSuperior()) {
            totalIcmsNFE.setValorFCP(notaFiscal.getIcmsFundoPobrezaInterno());
            totalIcmsNFE.setValorFCPRetidoST(notaFiscal.getIcmsFundoPobrezaST());

            // Normally the previously retained FCP ST total comes from the note. For a Simples
            // Nacional outgoing return, it is kept only if some item built a group that can hold
            // it, otherwise zero.
            boolean fcpRetidoAnteriormente = true;
            if (!Util.bigDecimalNullOrZero(notaFiscal.getValorFCPSTAnterior())
                    && filial.isSimplesNacional()
                    && FinalidadeEmissaoNfe.DEVOLUCAO.equals(informacaoNFE.getIdentificacaoNFE().getFinalidadeEmissao())
                    && notaFiscal.isNotaSaida()) {
                fcpRetidoAnteriormente = informacaoNFE.getItens().stream().anyMatch(t -> t.getImposto() != null
                        && t.getImposto().getIcms() != null
                        && getIcmsFcpSt(t.getImposto().getIcms()) != null);
            }

            totalIcmsNFE.setValorFCPRetidoAnteriormenteST(fcpRetidoAnteriormente ? notaFiscal.getValorFCPSTAnterior() : BigDecimal.ZERO);
            totalIcmsNFE.setIpiDevolvido(valorIpiDevolvido);
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalQtdIcmsMonofasicoProprio())) {
            totalIcmsNFE.setTotalQtdIcmsMonofasicoProprio(notaFiscal.getTotalQtdIcmsMonofasicoProprio());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalIcmsMonofasicoProprio())) {
            totalIcmsNFE.setTotalIcmsMonofasicoProprio(notaFiscal.getTotalIcmsMonofasicoProprio());
        }
        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalQtdIcmsMonofasicoRetencao())) {
            totalIcmsNFE.setTotalQtdIcmsMonofasicoRetencao(notaFiscal.getTotalQtdIcmsMonofasicoRetencao());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalIcmsMonofasicoRetencao())) {
            totalIcmsNFE.setTotalIcmsMonofasicoRetencao(notaFiscal.getTotalIcmsMonofasicoRetencao());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalQtdIcmsMonoRetAnterior())) {
            totalIcmsNFE.setTotalQtdIcmsMonoRetAnterior(notaFiscal.getTotalQtdIcmsMonoRetAnterior());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalIcmsMonoRetAnterior())) {
            totalIcmsNFE.setTotalIcmsMonoRetAnterior(notaFiscal.getTotalIcmsMonoRetAnterior());
        }

        return totalIcmsNFE;
    }

    /**
     * The ISSQN totals exist only when services add up to more than zero; each value inside is
     * sent only when positive.
     */
    private TotalIssNFE getTotalIssNFE() {
        TotalIssNFE totalISSQN = null;

        if (totalServicos.compareTo(BigDecimal.ZERO) > 0) {

            totalISSQN = new TotalIssNFE();
            totalISSQN.setServicos(totalServicos);
            totalISSQN.setDataPrestacaoServico(notaFiscal.getEmissao());
            if (totalBaseISS.compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setBaseIss(totalBaseISS);
            }
            if (notaFiscal.getIss().compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setIss(notaFiscal.getIss());
            }
            if (totalPisServicos.compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setPis(totalPisServicos);
            }
            if (totalCofinsServicos.compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setCofins(totalCofinsServicos);
            }
            if (notaFiscal.getRetencaoISS().compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setTotalRetencaoISS(notaFiscal.getRetencaoISS());
            }
        }
        return totalISSQN;
    }

    /**
     * Always returns a retention group, filled only with the non-zero retentions; with none it
     * stays empty.
     */
    private RetTrib getRetencoesNfe() {

        RetTrib retencoes = new RetTrib();

        boolean retencaoINSS = !Util.bigDecimalNullOrZero(notaFiscal.getInss());
        boolean retencaoIR = !Util.bigDecimalNullOrZero(notaFiscal.getImpostoRenda());
        boolean retencaoCSLL = !Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial());
        boolean retencaoPIS = !Util.bigDecimalNullOrZero(notaFiscal.getPisRetido());
        boolean retencaoCOFINS = !Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido());

        if (retencaoINSS || retencaoIR || retencaoCSLL || retencaoPIS || retencaoCOFINS) {

            if (!Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial())) {
                retencoes.setRetencaoCsll(notaFiscal.getContribuicaoSocial());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getImpostoRenda())) {
                retencoes.setValorIr(notaFiscal.getImpostoRenda());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getBaseInss())) {
                retencoes.setBasePrevidenciaSocial(notaFiscal.getBaseInss());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getInss())) {
                retencoes.setValorPrevidenciaSocial(notaFiscal.getInss());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getBaseImpostoRenda())) {
                retencoes.setBaseIr(notaFiscal.getBaseImpostoRenda());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getPisRetido())) {
                retencoes.setRetencaoPis(notaFiscal.getPisRetido());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
                retencoes.setRetencaoCofins(notaFiscal.getCofinsRetido());
            }

        }

        return retencoes;
    }

    /**
     * Collects pesticide prescriptions and the transit guide, creating the group only when one of
     * them exists; otherwise returns null.
     */
    private InformacaoAgropecuariaNFE getInformacaoAgropecuariaNFE() {
        InformacaoAgropecuariaNFE ret = null;

        List<NotaFiscalDefensivoAgricola> defensivos = NotaFiscalDefensivoAgricolaRN.getInstance().buscarListaPorNotaFiscal(this.notaFiscal.getId());
        for (NotaFiscalDefensivoAgricola defensivo : defensivos) {
            DefensivoAgricolaNFE agricolaNFE = new DefensivoAgricolaNFE();
            agricolaNFE.setCpf(defensivo.getCpfResponsavel());
            agricolaNFE.setReceita(defensivo.getReceita());

            if (ret == null) {
                ret = new InformacaoAgropecuariaNFE();
            }

            if (ret.getDefensivos() == null) {
                ret.setDefensivos(new ArrayList<>());
            }

            ret.getDefensivos().add(agricolaNFE);
        }

        if (this.notaFiscal.getTipoGuiaTransito() != null && !Util.stringNullOrEmpty(this.notaFiscal.getNumeroGuiaTransito())) {
            GuiaTransitoNFE guiaTransitoNFE = new GuiaTransitoNFE();
            guiaTransitoNFE.setTipoGuiaTransito(this.notaFiscal.getTipoGuiaTransito());
            guiaTransitoNFE.setNumero(this.notaFiscal.getNumeroGuiaTransito());

            if (!Util.stringNullOrEmpty(this.notaFiscal.getSerieGuiaTransito())) {
                guiaTransitoNFE.setSerie(this.notaFiscal.getSerieGuiaTransito());
            }

            // The guide's UF is read only when a state id is set, and that state must then exist.
            if (!Util.longNullOuZero(this.notaFiscal.getIdEstadoGuiaTransito())) {
                guiaTransitoNFE.setUf(EstadoRN.getInstance().buscarPorId(this.notaFiscal.getIdEstadoGuiaTransito()).getCodigo());
            }

            if (ret == null) {
                ret = new InformacaoAgropecuariaNFE();
            }

            ret.setGuiaTransito(guiaTransitoNFE);
        }

        return ret;
    }

    private InformacaoTransporteNFE getInformacaoTransporteNFE() {
        InformacaoTransporteNFE informacaoTransporteNFE = new InformacaoTransporteNFE(this.notaFiscal.getTipoFrete());
        informacaoTransporteNFE.setTransportadora(getTransportadoraNFE());
        informacaoTransporteNFE.setVeiculoTransportadoraNFE(getVeiculoTransportadoraNFE());
        informacaoTransporteNFE.setVolumesTransportadoraNFE(getVolumesTransportadoraNFE());
        return informacaoTransporteNFE;

    }

    /**
     * Builds the carrier group only when the note has a carrier id and the carrier entity is
     * found. Legal persons report company name, CNPJ and registration; physical persons report CPF
     * and name.
     */
    private TransportadoraNFE getTransportadoraNFE() {
        TransportadoraNFE transportadoraNFE = null;
        Entidade entidade = CacheSistema.getInstance().getEntidade(this.notaFiscal.getIdTransportadora());
        if (!Util.longNullOuZero(this.notaFiscal.getIdTransportadora()) && entidade != null) {
            // Quando o estado da transportadora coincide com o valor especial, CNPJ/CPF não são informados
            boolean omitirDocumento = false;
            if (this.notaFiscal.getEstadotransportadora() != null && this.notaFiscal.getEstadotransportadora().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                omitirDocumento = true;
            }
            transportadoraNFE = new TransportadoraNFE();
            if (entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
                transportadoraNFE.setNome(entidade.getRazaoSocial());
                if (!omitirDocumento) {
                    transportadoraNFE.setCnpj(entidade.getCnpjCpf());
                    if (!Util.stringNullOrEmpty(this.notaFiscal.getIeTransportadora())) {
                        transportadoraNFE.setInscricaoEstadual(this.notaFiscal.getIeTransportadora());
                    }
                }
            } else if (entidade.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                if (!omitirDocumento) {
                    transportadoraNFE.setCpf(entidade.getCnpjCpf());
                }
                transportadoraNFE.setNome(entidade.getNome());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getEnderecoTransportadora())) {
                if (!Util.stringNullOrEmpty(this.notaFiscal.getNumeroEnderecoTransportadora())) {
                    // Street and number are joined with a fixed separator; without a number only
                    // the street is sent.
                    transportadoraNFE.setEndereco(this.notaFiscal.getEnderecoTransportadora() + XorStringDecoderB.decode("") + this.notaFiscal.getNumeroEnderecoTransportadora());
                } else {
                    transportadoraNFE.setEndereco(this.notaFiscal.getEnderecoTransportadora());
                }
            }

            if (!Util.stringNullOrEmpty(this.notaFiscal.getCidadeTransportadora())) {
                transportadoraNFE.setCidade(this.notaFiscal.getCidadeTransportadora());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getEstadotransportadora())) {
                transportadoraNFE.setEstado(this.notaFiscal.getEstadotransportadora());
            }
        }
        return transportadoraNFE;
    }

    private VeiculoTransportadoraNFE getVeiculoTransportadoraNFE() {
        VeiculoTransportadoraNFE veiculoTransportadoraNFE = null;
        // The plate loses hyphens and spaces at the ends and becomes upper case, so abc-1d23 turns
        // into ABC1D23; an empty plate means no vehicle group.
        String placa = this.notaFiscal.getPlacaVeiculo().replaceAll("-", "").trim().toUpperCase();
        if (!placa.isEmpty()) {
            veiculoTransportadoraNFE = new VeiculoTransportadoraNFE();
            veiculoTransportadoraNFE.setPlaca(placa);
            String uf = this.notaFiscal.getEstadoVeiculo().trim();
            if (!uf.isEmpty()) {
                veiculoTransportadoraNFE.setUf(uf);
            }
            Entidade entidade = CacheSistema.getInstance().getEntidade(this.notaFiscal.getIdTransportadora());
            if (entidade != null) {
                if (!Util.stringNullOrEmpty(entidade.getRntrcTransportador())) {
                    veiculoTransportadoraNFE.setRntc(entidade.getRntrcTransportador());
                }
            }
        }

        return veiculoTransportadoraNFE;
    }

    private List<VolumeTransportadoraNFE> getVolumesTransportadoraNFE() {
        List<VolumeTransportadoraNFE> lVol = null;

        // Volumes are reported only for a positive quantity, truncated to an integer (3.7 becomes
        // 3). Weights use three decimals with HALF_DOWN, so 1.2345 becomes 1.234 and 1.2346
        // becomes 1.235.
        if (this.notaFiscal.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
            lVol = new ArrayList<VolumeTransportadoraNFE>();

            VolumeTransportadoraNFE volTrans = new VolumeTransportadoraNFE();
            volTrans.setQuantidade(this.notaFiscal.getQuantidade().setScale(0, BigDecimal.ROUND_FLOOR));

            if (!Util.stringNullOrEmpty(this.notaFiscal.getEspecie())) {
                volTrans.setEspecie(this.notaFiscal.getEspecie());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getMarca())) {
                volTrans.setMarca(this.notaFiscal.getMarca());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getNumero())) {
                volTrans.setNumeracaoVolume(this.notaFiscal.getNumero());
            }

            volTrans.setPesoLiquido(this.notaFiscal.getPesoLiquido().setScale(3, BigDecimal.ROUND_HALF_DOWN));
            volTrans.setPesoBruto(this.notaFiscal.getPesoBruto().setScale(3, BigDecimal.ROUND_HALF_DOWN));

            lVol.add(volTrans);
        }
        return lVol;
    }

    /**
     * Runs only under the PAF-NFC-e rules. From the first item linked to a DAV item it loads the
     * DAV, its external request, its financial transaction and the transaction's marketplace; any
     * missing link stops the chain. The request is stored before the transaction check, so it can
     * be set even when no marketplace is found.
     */
    private void carregarDavREIntermediador(Sessao usuario) {
        FilialRN filialRN = FilialRN.getInstance();
        if (!filialRN.aplicaRegrasDoPafNfce(usuario)) {
            return;
        }
        NotaFiscalItem nfi = notaFiscalItems.stream().filter(item -> !Util.longNullOuZero(item.getIdDavItem())).findFirst().orElse(null);
        if (nfi == null) {
            return;
        }
        DavItem davitem = DavItemRN.getInstance().buscarPorId(nfi.getIdDavItem());
        if (davitem == null) {
            return;
        }
        this.dav = DavRN.getInstance().buscarPorId(davitem.getIddav());
        if (this.dav == null) {
            return;
        }
        this.requisicaoExterna = RequisicaoExternaRN.getInstance().buscarPorCodigoDav(this.dav.getTipodocumento(), this.dav.getCodigo());

        TransacaoFinanceira tf = TransacaoFinanceiraRN.getInstance().buscarPorId(this.dav.getIdTransacaoFinanceira());
        if (tf == null) {
            return;
        }
        this.intermediadorMarketPlace = IntermediadorMarketplaceRN.getInstance().buscarPorId(tf.getIdIntermediadorMarketplace());
    }

    /**
     * Builds the additional information. The complementary text collects the DAV code, an MD5
     * value, and the generated and custom texts. The fiscal text collects the FCP amounts, the
     * generated and user texts, and the PIS/COFINS reduction text. Structured observations are
     * added, and null is returned when everything is empty.
     */
    private InformacaoAdicionalNFE getInformacaoAdicionalNFE(Sessao usuario, IdentificacaoNFE ide) {

        String infoComplementar = "";
        String md5 = "";
        File catalogo;
        FilialRN filialRN = FilialRN.getInstance();

        // md5 first receives the last sale's MD5. Only when that is empty under the PAF-ECF rules,
        // and the catalog file exists, is it replaced by the file's MD5.
        if (filialRN.aplicaRegrasDoPafEcf(usuario)
                && (Util.stringNullOrEmpty(md5 = OperacaoRN.getInstance().getMd5UltimaVenda(usuario)))
                && ((catalogo = new File(Util.getDiretorioAplicacao() + XorStringDecoderB.decryptWithFixedKey("")))).exists()) {

            md5 = Util.getMd5String(catalogo.getPath());
        }
        if (this.dav != null) {
            String orcamento = DavRN.getInstance().getCodigoDavFormatado(this.dav.getCodigo());
            infoComplementar += XorStringDecoderB.decryptWithFixedKey("") + orcamento;
        }
        if (!Util.stringNullOrEmpty(md5)) {
            infoComplementar += XorStringDecoderB.decryptWithFixedKey("") + md5;
        }
        if (!this.notaFiscal.getInfoCompGerada().isEmpty()) {
            // A line break separates each text from what came before, except at the start of the
            // text.
            infoComplementar += (infoComplementar.isEmpty() ? "" : Util.newLine()) + this.notaFiscal.getInfoCompGerada();
        }
        if (!this.notaFiscal.getInfoCompPersonalizada().isEmpty()) {
            infoComplementar += (infoComplementar.isEmpty() ? "" : Util.newLine()) + this.notaFiscal.getInfoCompPersonalizada();
        }

        String infoFisco = "";
        String infoFiscoFundoPobreza = "";
        // Both FCP amounts are formatted and added to the fiscal text only when non-zero.
        if (!Util.bigDecimalNullOrZero(this.notaFiscal.getIcmsFundoPobrezaInterno())) {
            infoFiscoFundoPobreza += XorStringDecoderB.decryptWithFixedKey("") + Util.bigDecimal2String(this.notaFiscal.getIcmsFundoPobrezaInterno(), "");
        }
        if (!Util.bigDecimalNullOrZero(this.notaFiscal.getIcmsFundoPobrezaST())) {
            infoFiscoFundoPobreza += XorStringDecoderB.decryptWithFixedKey("") + Util.bigDecimal2String(this.notaFiscal.getIcmsFundoPobrezaST(), "");
        }
        if (!Util.stringNullOrEmpty(infoFiscoFundoPobreza)) {
            infoFisco += infoFiscoFundoPobreza.trim() + "";
        }

        if (!Util.stringNullOrEmpty(this.notaFiscal.getInfoFiscoGerada())) {
            infoFisco += (Util.stringNullOrEmpty(infoFisco) ? "" : "") + this.notaFiscal.getInfoFiscoGerada();
        }

        if (!Util.stringNullOrEmpty(this.notaFiscal.getInfoFisco())) {
            infoFisco += (Util.stringNullOrEmpty(infoFisco) ? "" : "") + this.notaFiscal.getInfoFisco();
        }

        //colocar redução Base Cálculo Pis e Cofins
        String infoAdicFiscoRedBeneficiosPisCofins;
        if (!Util.stringNullOrEmpty(infoAdicFiscoRedBeneficiosPisCofins = this.gerarInformacaoAdicionalFiscoRedBeneficiosPisCofins(ide))) {
            infoFisco += (Util.stringNullOrEmpty(infoFisco) ? "" : "") + infoAdicFiscoRedBeneficiosPisCofins;
        }

        List<ObservacaoFisco> lObservacaoFisco = this.getObservacoesFisco();
        List<ObservacaoContribuinte> lObservacaoContribuinte = this.getObservacoesContribuinte();

        // The group is omitted when both texts are empty and there are no observations of either
        // kind.
        if (infoComplementar.trim().isEmpty()
                && Util.stringNullOrEmpty(infoFisco)
                && Util.listNullOrEmpty(lObservacaoFisco)
                && Util.listNullOrEmpty(lObservacaoContribuinte)) {
            return null;
        }

        InformacaoAdicionalNFE infoAdicional = new InformacaoAdicionalNFE();
        // Line breaks are removed and accents stripped from both texts; the complementary text is
        // also cut to 5000 characters.
        if (!Util.stringNullOrEmpty(infoFisco)) {
            infoFisco = infoFisco.replaceAll("\r", "");
            infoFisco = infoFisco.replaceAll("\n", "");
            infoFisco = Util.removerAcentos(infoFisco);
            infoAdicional.setInformacoesFisco(infoFisco);
        }
        if (!infoComplementar.trim().isEmpty()) {
            String infoFinal = Util.removerAcentos(infoComplementar.replaceAll("\r", "").replaceAll("\n", ""));
            if (infoFinal.length() > 5000) {
                infoFinal = infoFinal.substring(0, 5000);
            }
            infoAdicional.setInformacoesComplementares(infoFinal);
        }
        infoAdicional.setObservacoesFisco(lObservacaoFisco);
        infoAdicional.setObservacoesContribuinte(lObservacaoContribuinte);

        return infoAdicional;
    }

    /**
     * The PIS/COFINS reduction text applies only to outgoing notes that are not returns, and
     * covers the products collected while building the items.
     */
    private String gerarInformacaoAdicionalFiscoRedBeneficiosPisCofins(IdentificacaoNFE ide) {
        if (!this.notaFiscal.isNotaSaida()
                || FinalidadeEmissaoNfe.DEVOLUCAO.equals(ide.getFinalidadeEmissao())) {
            return null;
        }
        return NotaFiscalRN.getInstance().buscarInformacaoAdicionalReducaoBeneficioPisCofins(filial, this.notaFiscal.getEmissao(), this.produtos);
    }

    /**
     * Returns the fiscal observations stored for the note, or null when there are none.
     */
    private List<ObservacaoFisco> getObservacoesFisco() {

        List<ObservacaoFisco> lObs = null;

        for (NotaFiscalObsFisco nf : NotaFiscalObsFiscoRN.getInstance().buscarPorNotaFiscal(this.notaFiscal.getId())) {

            if (lObs == null) {
                lObs = new ArrayList<ObservacaoFisco>();
            }

            ObservacaoFisco obs = new ObservacaoFisco();
            obs.setCampo(nf.getIdentificacaoCampo());
            obs.setTexto(nf.getConteudoCampo());

            lObs.add(obs);
        }

        return lObs;
    }

    /**
     * Returns the taxpayer observations stored for the note plus the external-request observation,
     * or null when neither exists.
     */
    private List<ObservacaoContribuinte> getObservacoesContribuinte() {

        List<ObservacaoContribuinte> lObs = null;

        for (NotaFiscalObsContribuinte nf : NotaFiscalObsContribuinteRN.getInstance().buscaListaPorNotaFiscal(this.notaFiscal.getId())) {
            if (lObs == null) {
                lObs = new ArrayList<ObservacaoContribuinte>();
            }

            ObservacaoContribuinte obs = new ObservacaoContribuinte();
            obs.setCampo(nf.getNomeCampo());
            obs.setTexto(nf.getValorCampo());

            lObs.add(obs);
        }

        ObservacaoContribuinte obsRE = this.getObservacaoRequisicaoExterna();
        if (obsRE != null) {
            if (lObs == null) {
                lObs = new ArrayList<>();
            }
            lObs.add(obsRE);
        }

        return lObs;
    }

    /**
     * For an internet request the text is the marketplace CNPJ digits followed by the order id,
     * and a missing marketplace or CNPJ gives no observation. Other origins send only the order
     * id.
     */
    private ObservacaoContribuinte getObservacaoRequisicaoExterna() {
        if (this.requisicaoExterna == null) {
            return null;
        }
        ObservacaoContribuinte obs;
        String cnpjMarketplace = "";
        if (this.requisicaoExterna.getOrigem() == OrigemRE.INTERNET) {
            if (this.intermediadorMarketPlace == null) {
                return null;
            }
            cnpjMarketplace = Util.apenasNumeros(this.intermediadorMarketPlace.getCnpj());
            if (cnpjMarketplace.isEmpty()) {
                return null;
            }
        }
        obs = new ObservacaoContribuinte();
        obs.setCampo(XorStringDecoderB.decryptWithFixedKey(""));
        obs.setTexto(cnpjMarketplace + this.requisicaoExterna.getIdentificacaoPedido());
        return obs;
    }

    /**
     * Sends the foreign-trade group only for outgoing notes whose nature is an export. The
     * parameters are read again here.
     */
    private InformacaoComercioExteriorNFE getInformacaoComercioExteriorNFE() {
        if (!this.notaFiscal.isNotaSaida()) {
            return null;
        }

        ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(this.notaFiscal);
        if (parametros == null || !parametros.isExportacao()) {
            return null;
        }

        InformacaoComercioExteriorNFE infCompExterior = new InformacaoComercioExteriorNFE();

        Estado estado = EstadoRN.getInstance().buscarPorId(this.notaFiscal.getIdEstadoSaidaPais());
        if (estado != null) {
            infCompExterior.setEstadoSaidaPais(estado.getCodigo());
        }
        infCompExterior.setLocalEmbarque(this.notaFiscal.getLocalSaidaPais());
        if (!Util.stringNullOrEmpty(this.notaFiscal.getLocalDespacho())) {
            infCompExterior.setLocalDespacho(this.notaFiscal.getLocalDespacho());
        }

        return infCompExterior;
    }

    /**
     * Returns null when the commitment note, order and contract are all empty. Each field is
     * copied only when it has text besides blanks.
     */
    private InformacaoCompraNFE getInformacaoCompraNFE() {
        if (this.notaFiscal.getNotaEmpenho().isEmpty()
                && this.notaFiscal.getPedido().isEmpty()
                && this.notaFiscal.getContrato().isEmpty()) {
            return null;
        }
        InformacaoCompraNFE infCompra = new InformacaoCompraNFE();

        if (!this.notaFiscal.getNotaEmpenho().trim().isEmpty()) {
            infCompra.setNotaEmpenho(this.notaFiscal.getNotaEmpenho());
        }
        if (!this.notaFiscal.getPedido().trim().isEmpty()) {
            infCompra.setPedido(this.notaFiscal.getPedido());
        }
        if (!this.notaFiscal.getContrato().trim().isEmpty()) {
            infCompra.setContrato(this.notaFiscal.getContrato());
        }
        return infCompra;
    }

    /**
     * Stores the given note and loads its branch from FilialRN, replacing the instance's note and
     * branch, then returns the key.
     */
    public String getChaveAcesso(NotaFiscal nf) throws UnicoMensagemUsuarioException {
        this.notaFiscal = nf;
        filial = FilialRN.getInstance().buscarPorId(this.notaFiscal.getIdFilial());
        return getChaveAcesso();
    }

    /**
     * Key layout: state, year and month of emission, the 14-digit CNPJ, series, model, nine-digit
     * number and emission form, followed by an eight-digit random code and a check digit. Outgoing
     * notes date the key by emission, others by the entry/exit date.
     */
    public String getChaveAcesso() throws UnicoMensagemUsuarioException {
        // Monta a chave de acesso de 44 posições; reaproveita a chave já gravada se tiver o mesmo prefixo
        String formaEmissaoChaveAcesso = this.notaFiscal.getFormaEmissaoNfe().getId().toString();

        Estado estado = CacheSistema.getInstance().getEstado(this.filial.getIdEstado());

        LocalDate dataEmissaoChaveAcesso = this.notaFiscal.isNotaSaida() ? this.notaFiscal.getEmissao() : this.notaFiscal.getEntradaSaida();

        String anoEmissaoChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), dataEmissaoChaveAcesso.getYear()).substring(2);
        String mesEmissaoChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), dataEmissaoChaveAcesso.getMonthValue());
        String modelo = Util.zeroEsquerda(this.notaFiscal.getModelo(), 3);
        String numNotaFiscalChaveAcesso = Util.zeroEsquerda(this.notaFiscal.getNumeroNotaFiscal(), 9);
        String estadoFilialChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), estado.getCodigoIbge());
        StringBuilder chaveAcesso = new StringBuilder(44);

        chaveAcesso.append(estadoFilialChaveAcesso)
                .append(anoEmissaoChaveAcesso)
                .append(mesEmissaoChaveAcesso)
                .append(Util.zeroEsquerda(Util.apenasNumeros(this.filial.getCnpj()), 14))
                .append(this.notaFiscal.getSerie())
                .append(modelo)
                .append(numNotaFiscalChaveAcesso)
                .append(formaEmissaoChaveAcesso);

        // A stored key with the same prefix is returned unchanged, so regenerating keeps the
        // random code and the check digit stable.
        if (!Util.stringNullOrEmpty(this.notaFiscal.getChaveNfe()) && this.notaFiscal.getChaveNfe().startsWith(chaveAcesso.toString())) {
            return this.notaFiscal.getChaveNfe();
        }

        // A new random code is padded to eight digits before the check digit is computed over the
        // 43 characters that precede it.
        String codigoNumericoChaveAcesso = Util.zeroEsquerda(Util.gerarCodigoNumericoNfe(), 8);

        chaveAcesso.append(codigoNumericoChaveAcesso);

        String digitoVerificador = Util.digitoVerificador(
                chaveAcesso.toString(),
                1);

        chaveAcesso.append(digitoVerificador);

        // Any field of unexpected width makes the key differ from 44 characters and stops
        // generation with the key in the message.
        if (chaveAcesso.length() != 44) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso);
        }

        return chaveAcesso.toString();

    }

    private String getVersao() {
        return getVersaoLayoutNfe().getVersaoXml();
    }

    private boolean notaFiscalPossuiIncentivoSuframa() throws UnicoMensagemUsuarioException {

        // Há incentivo quando o item tem valor de ICMS incentivado e algum motivo de desoneração é SUFRAMA
        for (NotaFiscalItem item : getNotaFiscalItems()) {
            // Relief reasons of ICMS, PIS or COFINS count as SUFRAMA, but only together with a
            // non-zero incentivized ICMS value; with no such item the result is false.
            boolean isSuframa = MotivoDesoneracaoIcms.SUFRAMA.equals(item.getMotivoDesoneracaoIcms())
                    || MotivoDesoneracaoPisCofins.SUFRAMA.equals(item.getMotivoDesoneracaoPis())
                    || MotivoDesoneracaoPisCofins.SUFRAMA.equals(item.getMotivoDesoneracaoCofins());

            if (!Util.bigDecimalNullOrZero(item.getValorIcmsIncentivado()) && isSuframa) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the items once and keeps them. A note with no items stops generation with a message
     * that includes its number.
     */
    public List<NotaFiscalItem> getNotaFiscalItems() throws UnicoMensagemUsuarioException {
        if (this.notaFiscalItems == null) {
            this.notaFiscalItems = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(this.notaFiscal.getId());

            if (Util.listNullOrEmpty(this.notaFiscalItems)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + this.notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return this.notaFiscalItems;
    }

    /**
     * Keeps only digits and returns null when none remain: (12) 3456-7890 becomes 1234567890.
     */
    private String buscarTelefone(String telefone) {
        telefone = Util.apenasNumeros(telefone);
        return Util.stringNullOrEmpty(telefone) ? null : telefone;
    }

	/*
	 * Monta as autorizacoes de download do XML da NFE (contador, autorizado da nota
	 * e CNPJ autorizado da filial), ignorando o proprio destinatario
	 */
	private List<AutorizacaoXml> getAutorizacoes(DestinatarioNFE destinatario) throws UnicoMensagemUsuarioException {
		
		// The branch's accountant must have a CNPJ, else a CPF, or generation stops. The note's
		// authorized document is sorted by length into CNPJ or CPF, and the branch's authorized
		// CNPJ is added. Documents equal to the recipient's are dropped, the rest go into a
		// HashSet, and the result is null when none remain.
		List<AutorizacaoXml> autorizacoesXml;

		List<String> cnpjs = new ArrayList<String>();
		List<String> cpfs = new ArrayList<String>();		
		
		if (filial.getParametroNFE().isAutorizaContadorDownloadXml()) {
			
			String cpf = Util.apenasNumeros(filial.getContador().getCpf());	
			String cnpj = Util.apenasNumeros(filial.getContador().getCnpj());
			if (!Util.stringNullOrEmpty(cnpj)) {
				cnpjs.add(cnpj);
			} else {
				if (!Util.stringNullOrEmpty(cpf)) {
					cpfs.add(cpf);
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode(""));
				}
			}
		}

		if (!Util.stringNullOrEmpty(this.notaFiscal.getCpfCnpjAutorizadoXML())) {
			String cpfCnpj = Util.apenasNumeros(this.notaFiscal.getCpfCnpjAutorizadoXML());
			if (cpfCnpj.length() == 14) {
				cnpjs.add(cpfCnpj);
			} else if (cpfCnpj.length() == 11) {
				cpfs.add(cpfCnpj);
			}
		}

		String cnpjAutorizadoDownload = Util.apenasNumeros(this.filial.getParametroNFE().getCnpjAutorizadoDownloadXML());
		if (!Util.stringNullOrEmpty(cnpjAutorizadoDownload)) {
			cnpjs.add(cnpjAutorizadoDownload);
		}

		Set<AutorizacaoXml> autores = null;
		for (String cnpj : cnpjs) {
			if (!Util.apenasNumeros(cnpj).equals(Util.apenasNumeros(destinatario.getCnpj()))){
				if (autores == null)
					autores = new HashSet<>();
				AutorizacaoXml autor = new AutorizacaoXml();
				autor.setCnpj(cnpj);
				autores.add(autor);
			}
		}
		for (String cpf : cpfs) {
			if (!Util.apenasNumeros(cpf).equals(Util.apenasNumeros(destinatario.getCpf()))){
				if (autores == null)
					autores = new HashSet<>();
				AutorizacaoXml autor = new AutorizacaoXml();
				autor.setCpf(cpf);
				autores.add(autor);
			}
		}			
		
		if (autores != null) {
			autorizacoesXml = new ArrayList<AutorizacaoXml>(autores);
		} else {
			autorizacoesXml = null;
		}		
				
		return autorizacoesXml;
	}

	/**
	 * Layout versions are compared by enum id, so every layout with an id at or above V4 counts as
	 * version 4.
	 */
	private boolean isVersao4OuSuperior() {
		if (this.getVersaoLayoutNfe().getId() >= VersaoLayoutNfe.V4.getId()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The technical-note checks delegate to NotaFiscalRN with the current branch, so the branch
	 * must be loaded before any of them is called.
	 */
	private boolean isVersao4_1_5OuSuperior() {
		return NotaFiscalRN.getInstance().isVersao4_1_5OuSuperior(this.filial);
	}

	private boolean isVersaoNT2020_006OuSuperior() {
		return NotaFiscalRN.getInstance().isVersaoNT2020_006OuSuperior(this.filial);
	}

	private boolean isVersaoNT2023_004OuSuperior() {
		return NotaFiscalRN.getInstance().isVersaoNT2023_004OuSuperior(this.filial);
	}

	private VersaoLayoutNfe getVersaoLayoutNfe() {
		return this.filial.getParametroNFE().getVersaoLayoutNfe();
	}

	/**
	 * Gives the parent IBS/CBS builder the note currently being rendered.
	 */
	@Override
	protected DocumentoTributavelIbsCbsIs getDocumento() {
		return notaFiscal;
	}

}
