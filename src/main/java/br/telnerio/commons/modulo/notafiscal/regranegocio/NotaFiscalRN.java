package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeNFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeNotaTransportada;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosDuplicata;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IdentificacaoCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.GeradorObservacao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ItemReclassificacaoInterface;
import br.telnerio.commons.domain.pojo.LocalRetirada;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoFaturamento;
import br.telnerio.commons.domain.pojo.ParametroNFE;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemNotaFiscal;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.StatusDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.TipoVolume;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.StatusNfePDV;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoAlterarNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoPesavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaItemRelatorio;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.regranegocio.AtivoNotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemItemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemNotaFiscalRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemOrigemRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCidadeCPOMCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorRegistroProducao;
import br.telnerio.commons.domain.regranegocio.ImportacaoXmlNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ManifestoNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalObsLancamentoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RateioConhecimentoItemNotaAntigoRN;
import br.telnerio.commons.domain.regranegocio.RateioConhecimentoItemNotaRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoCabecalho;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoIbsCbsIs;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.comissao.regranegocio.DevolucaoComissaoFinanceiroRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.conhecimento.regranegocio.ConhecimentoEntradaNotaRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaItemRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaNotaFiscalRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComplementoViagemRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoItemRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.DavItemBaixaRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaItemRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemBaixaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.NotaFiscalEntradaAccera;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.CompraAuxMercaFacil;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoItemContagemRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoNotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.dao.ColunaCustomizavelVencimentoConhecimentoTransporte;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDAO;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesagregacaoNotaFiscal;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoFaturamentoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TotalDiarioMeiosPagamentoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCodigoCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNotaPossuiDevolucao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelStatusCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelUsuarioCargaNotaFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.BonificacaoOrigemRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavRankingREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoRankingREST;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import evdemex.dto.pdv.TransmissaoNFeResponse;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.StringDecryptor;
import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN
{
    public NotaFiscalRN()
    {
        super(new NotaFiscalDAO());
    }

    public GridControler getGridConhecimentoTransporteEntrada(Sessao sessao)
    {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        GridControler grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                sessao.getFilial().getId()));

        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA))
        {
            grid.addColunaCustomizavel(new ColunaCustomizavelVencimentoConhecimentoTransporte(sessao));
        }

        return grid;
    }

    public GridControler getGridConhecimentoRelacionados(Sessao sessao, Long idConhecimento)
    {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        GridControler grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                sessao.getFilial().getId()));

        // Subselect restricting the grid to the notes related to the given transport document
        USelect sub = new USelect(XorStringDecoderB.decode(""));
        sub.add(new ColunaSQL(XorStringDecoderB.decode("")));
        sub.add(new Referencia(XorStringDecoderB.decode("")));
        sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));

        grid.addCodicaoDefault(new Condicao("", Operador.CONTIDO_EM, sub));

        return grid;
    }

    public int getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(Long idFornecedor, String numero, String modelo, String serie)
    {
        return getDao().getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(idFornecedor, numero, modelo, serie);
    }

    public NotaFiscal buscarPorNumeroModeloIdFilial(String numero, String modelo, Long idFilial)
    {
        return getDao().buscarPorNumeroModeloIdFilial(numero, modelo, idFilial);
    }

    public NotaFiscal buscarPorNumeroModeloIdFilialIdEntidade(String numero, String modelo, String serie, Long idFilial, Long idEntidade)
    {
        return getDao().buscarPorNumeroModeloIdFilialIdEntidade(numero, modelo, serie, idFilial, idEntidade);
    }

    public NotaFiscal buscarPorNumeroModeloSerieIdFilial(String numero, String modelo, String serie, Long idFilial, TipoNotaFiscal tipoNotaFiscal)
    {
        return getDao().buscarPorNumeroModeloSerieIdFilial(numero, modelo, serie, idFilial, tipoNotaFiscal);
    }

    public NotaFiscal buscarNota(String numero, String serie, String modelo, Long idFilial, Long idPessoa)
    {
        return getDao().buscarNota(numero, serie, modelo, idFilial, idPessoa);
    }

    public NotaFiscal buscarNota(String numero, String serie, String modelo, Long idFilial, TipoNotaFiscal tipo, Long idPessoa)
    {
        return getDao().buscarNota(numero, serie, modelo, idFilial, tipo, idPessoa);
    }

    public List<NotaFiscal> buscarListaNota(String numero, String serie, String modelo, Long[] idNotaFiscalItem, TipoNotaFiscal tipo, Long idFilial)
    {
        return getDao().buscarListaNota(numero, serie, modelo, idNotaFiscalItem, tipo, idFilial);
    }

    public NotaFiscal buscarNotaTransferencia(String numero, String serie, Long idFilial)
    {
        return getDao().buscarNotaTransferencia(numero, serie, idFilial);
    }

    public void cancelaNotaFiscal(Sessao sessao, Long idNotaFiscal, TipoAcaoExcluir tipoAcaoExcluir, boolean cancelarSefaz) throws UnicoMensagemUsuarioException
    {
        this.cancelaNotaFiscal(sessao, idNotaFiscal, tipoAcaoExcluir, cancelarSefaz, null, new CacheLocal());
    }

    public void cancelaNotaFiscal(Sessao sessao, Long idNotaFiscal, TipoAcaoExcluir tipoAcaoExcluir, boolean cancelarSefaz, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException
    {
        this.cancelaNotaFiscal(sessao, idNotaFiscal, tipoAcaoExcluir, cancelarSefaz, null, cacheLocal);
    }

	public void cancelaNotaFiscal(Sessao sessao, Long parIdNotaFiscalAtual, TipoAcaoExcluir parTipoAcao, boolean parAlterarStatus, NotaFiscal parNotaFiscalSaida, CacheLocal cache) throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = buscarPorId(parIdNotaFiscalAtual);
		if (notaFiscal == null)
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parIdNotaFiscalAtual + XorStringDecoderB.decode(""));
		Filial filial = cache.getFilial(notaFiscal.getIdFilial());
		NotaFiscalObsContribuinteRN.getInstance().excluirPorIdNotaFiscal(sessao, parIdNotaFiscalAtual);
		if (AtivoNotaFiscalItemCommonRN.getInstance().verificaSeNotaFiscalPossuiAtivo(parIdNotaFiscalAtual)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parTipoAcao.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
		}
		Long nfCancelamento = BonificacaoOrigemRN.getInstance().buscarBonificacaoPorNotaFiscal(parIdNotaFiscalAtual);
		if (!Util.longNullOuZero(nfCancelamento)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + (!TipoAcaoExcluir.NENHUMA.equals(parTipoAcao) ? parTipoAcao.getDescricao().toLowerCase() : XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + nfCancelamento + XorStringDecoderB.decode(""));
		}
		List listMovimentoEstoqueNota = new ArrayList<>();
		if (!TipoAcaoExcluir.NENHUMA.equals(parTipoAcao)) {

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 718))
				listMovimentoEstoqueNota = MovimentoEstoqueRN.getInstance().buscarListaPorProdutoTipoDocumentoIdOriginal(2, parIdNotaFiscalAtual);

			List<ManifestoNotaFiscal> listManifestoNotaFiscal = ManifestoNotaFiscalRN.getInstance().buscarListaPorIdNotaFiscal(parIdNotaFiscalAtual);
			if (!Util.listNullOrEmpty(listManifestoNotaFiscal)) {
				for (ManifestoNotaFiscal manifestoNotaFiscal : listManifestoNotaFiscal) {
					ManifestoDocumento manifestoDocumento = ManifestoDocumentoRN.getInstance().buscarPorId(manifestoNotaFiscal.getIdManifesto());
					if (manifestoDocumento != null && !manifestoDocumento.getStatus().isPermiteCancelarDocumentos()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + parTipoAcao.getDescricao() + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
					}
				}
			}
		}
		String acaoDescrizione = parTipoAcao.getDescricao().toLowerCase();
		if (TipoAcaoExcluir.NENHUMA.equals(parTipoAcao))
			acaoDescrizione = XorStringDecoderB.decode("");

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO) && notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && !getStatusNotaFiscalDesagregada(notaFiscal).equals(StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode(""));
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			CargaDocumento cargaDocumento = CargaDocumentoCommonRN.getInstance().buscarDocumentoPorNotaFiscal(notaFiscal.getId());
			if (cargaDocumento != null) {
				if (!parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
				}
				if (!cargaDocumento.getStatus().equals(StatusCargaDocumento.NAO_ENTREGUE)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + cargaDocumento.getStatus().getDescricao() + XorStringDecoderB.decode(""));
				}
			}
			if (NotaFiscalItemRN.getInstance().isNotaFiscalPossuiRetiradaExpedicao(notaFiscal.getId())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + acaoDescrizione + XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
			}
			if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR) && notaFiscal.isNotaSaida()) {
				getDao().removerRelacionamentoNotaExpedicao(sessao, notaFiscal.getId());
			}
		}
		verificaInicioTransacao();
		if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
			//Estorna baixas dos CT-e de complemento de viagem atreladas a esta nota fiscal
			ConhecimentoTransporteRN.getInstance().estornarBaixaConhecimentoTransporteComplementoViagem(sessao, parIdNotaFiscalAtual);
		}
		List<NotaFiscalItem> listItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
		TransacaoFinanceira transacaoFinanceira = null;
		if (!Util.longNullOuZero(notaFiscal.getIdTransacaoFinanceira()))
			transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(notaFiscal.getIdTransacaoFinanceira());

		//Soltando a origem do evento financeiro de cadastro da transacao
		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			if (!Util.longNullOuZero(notaFiscal.getIdTransacaoFinanceira()) && transacaoFinanceira != null && !Util.longNullOuZero(transacaoFinanceira.getIdEventoFinanceiroCadastro())) {
				EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(transacaoFinanceira.getIdEventoFinanceiroCadastro());
				if (eventoFinanceiro != null) {
					eventoFinanceiro.setIdOrigem(null);
					eventoFinanceiro.setTipoOrigem(32);
					EventoFinanceiroRN.getInstance().alterar(eventoFinanceiro, sessao);
				}
			}
		}
		// Estorno dos lancamentos financeiros de entrega futura/programada
		if ((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) && notaFiscal.getOrigemPrincipal() == 18) {
			estornaLancamentosFinanceiroEntregaFuturaProgramada(sessao, notaFiscal, listItens);
		}
		//Remove os eventos financeiros da nota
		boolean estornarFinanceiro = parNotaFiscalSaida == null || !parNotaFiscalSaida.isNaoEstornarFinanceiro();
		if (parTipoAcao.equals(TipoAcaoExcluir.NENHUMA) && transacaoFinanceira != null && !transacaoFinanceira.isFinanceiroProprio()) {
			estornarFinanceiro = false;
		}
		if (estornarFinanceiro) {
			List<EventoFinanceiro> eventoList = EventoFinanceiroCommonRN.getInstance().buscarListaEventos(parIdNotaFiscalAtual, 2);
			if (!Util.listNullOrEmpty(eventoList)) {
				for (EventoFinanceiro eventoFinanceiro : eventoList) {
					if (!EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(eventoFinanceiro, true, sessao)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					EventoFinanceiroCommonRN.getInstance().estornaDocumentoNota(sessao, eventoFinanceiro, parTipoAcao.equals(TipoAcaoExcluir.CANCELAR));
				}
			}
		} else {
			if (parNotaFiscalSaida != null) {
				BigDecimal somatoriaTitulos = NotaFiscalDocumentoFinanceiroCommonRN.getInstance().calcularValorTotalFinanceiro(parNotaFiscalSaida.getNotaFiscalItens(), filial, notaFiscal.getValorVendor());
				BigDecimal somatoriaTitulosNotaOriginal = notaFiscal.getAPrazo().add(notaFiscal.getAVista());
				boolean cliente = parNotaFiscalSaida.getIdEntidade().equals(notaFiscal.getIdEntidade());
				if (somatoriaTitulos.compareTo(somatoriaTitulosNotaOriginal) != 0 || parNotaFiscalSaida.getValorTotalNota().compareTo(notaFiscal.getValorTotalNota()) != 0 || !cliente) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
		}
		RegistroProducaoRN.getInstance().estornaRegistroProducaoOriginadoNotaFiscal(sessao, parIdNotaFiscalAtual);
		if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR))
			ManifestoNotaFiscalCommonRN.getInstance().excluirPorNotaFiscalManifestoCancelado(sessao, parIdNotaFiscalAtual);
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
			ComissaoVendedorRN.getInstance().excluirComissoesPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			if (notaFiscal.isNotaEntrada())
				DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdNotaFiscalDevolucao(sessao, notaFiscal.getId(), false, false, null);
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.CONTRATO) && !parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			ContratoVendaNotaFiscalRN.getInstance().extornaContratoFaturamento(sessao, notaFiscal);
		}
		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA))
			CustoProdutoRN.getInstance().excluirListaPorNotaFiscal(sessao, parIdNotaFiscalAtual);

		MovimentoEstoqueRN.getInstance().cancela(sessao, parIdNotaFiscalAtual, parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR), 2);

		//Retira flag de remessa de terceiros
		NotaFiscalItemRN.getInstance().estornaRemessaTerceiros(sessao, listItens);

		Long idNotaOrigemRelacionada = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
			List<NotaFiscalOrigem> notasFiscaisOrigem = NotaFiscalOrigemRN.getInstance().buscaNotasFiscaisOrigemPorIdNota(parIdNotaFiscalAtual, 37);
			if (!Util.listNullOrEmpty(notasFiscaisOrigem)) {
				Optional<NotaFiscalOrigem> optionalNotaFiscalOrigem = notasFiscaisOrigem.stream().filter(item -> !Util.longNullOuZero(item.getIdOrigem())).findFirst();
				if (optionalNotaFiscalOrigem.isPresent()) {
					idNotaOrigemRelacionada = optionalNotaFiscalOrigem.get().getIdOrigem();
				}
			}
		}

		//Notas fiscais origens
		NotaFiscalOrigemRN.getInstance().excluirPorNotaFiscal(sessao, parIdNotaFiscalAtual);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
			DesmontagemOrigemRN.getInstance().validaCancelamentoItensVendidos(EnumUtils.getPorId(ModeloNotaFiscal.class, notaFiscal.getSerie()), listItens.stream().map(NotaFiscalItem::getId).toArray(Long[]::new));
		}

		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA))
			NotaFiscalDocumentoReferenciadoRN.getInstance().excluirPorNotaFiscal(sessao, parIdNotaFiscalAtual);
		if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
			NotaFiscalObsFiscoRN.getInstance().excluirPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			NotaFiscalObsLancamentoFiscalRN.getInstance().atualizarObservacoesPorNotaFiscal(sessao, parIdNotaFiscalAtual, null);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA))
				ConferenciaDocumentoRN.getInstance().excluirConferenciaPorDocumento(sessao, notaFiscal);
		}

		//Remove os vinculos da nota de entrada de terceiros
		if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS) && !parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			DocumentoFiscalFornecedorRN.getInstance().removerNotaFiscalRelacionada(sessao, notaFiscal.getId());
			//remove todas as ocorrências (para nf de transferencia)
			getDao().removerNotaFiscalTransferenciaDestino(notaFiscal.getId());
		}

		//Para cada item da nota fiscal verifica se o mesmo tem requisicao de transferencia de baixa
		List<Long> listIdsRequisicoes = new ArrayList<>();
		for (NotaFiscalItem notaFiscalItem : listItens) {
			if (!Util.longNullOuZero(notaFiscalItem.getIdRequisicaoTransferenciaItem())) {
				listIdsRequisicoes.add(notaFiscalItem.getIdRequisicaoTransferenciaItem());
				//Ao cancelar lanca a entrada na baixa da requisicao, senao exclui a baixa do item
				if (parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
					RequisicaoTransferenciaItemBaixaRN.getInstance().incluirLancamentoEntradaSaida(sessao, notaFiscalItem.getIdRequisicaoTransferenciaItem(), TipoMovimento.ENTRADA, notaFiscalItem.getId(), null, notaFiscalItem.getQuantidade(), VariacaoRN.getInstance().mapToString(notaFiscalItem.getVariacoes()));
				} else {
					RequisicaoTransferenciaItemBaixaRN.getInstance().excluiBaixaPorIdNotaFiscalItem(sessao, notaFiscalItem.getId());
				}
			}
			//Excluir baixas de numero de serie desta nota
			if (notaFiscalItem.getListaNumeroSeries() != null) {
				if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
					MovimentoNumeroSerieRN.getInstance().excluirMovimentoPorIdOrigemTipoOrigem(sessao, notaFiscalItem.getId(), 2);
				} else if (parTipoAcao.equals(TipoAcaoExcluir.CANCELAR) || parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
					MovimentoNumeroSerieRN.getInstance().cancelarMovimento(sessao, notaFiscalItem.getId(), 2);
				}

				for (String numeroSerie : notaFiscalItem.getListaNumeroSeries()) {
					if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)) {
						ProdutoNumeroSerieRN.getInstance().estornaNumeroSerie(sessao, notaFiscalItem.getIdProduto(), numeroSerie);
					} else if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) {
						ProdutoNumeroSerieRN.getInstance().atualizaNumeroSerie(sessao, notaFiscalItem.getId(), notaFiscalItem.getIdProduto(), numeroSerie, 2);
					}
				}
			}
		}
		if (!Util.listNullOrEmpty(listIdsRequisicoes)) {
			RequisicaoTransferenciaRN.getInstance().atualizarStatusRequisicaoTransferencia(sessao, listIdsRequisicoes);
		}
		//Estorna pedidos e baixas vinculados a nota
		if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)) {
			PedidoRN.getInstance().estornarPedidoNotaFiscalGerada(sessao, parIdNotaFiscalAtual);
			if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA))
				OrdemServicoRN.getInstance().estornarOrdemServicoFaturada(sessao, parIdNotaFiscalAtual);
			DavItemBaixaRN.getInstance().excluiBaixaPorIdNotaFiscal(sessao, parIdNotaFiscalAtual);
			NotaFiscalItemRN.getInstance().removerReferenciaItemNotaFiscal(parIdNotaFiscalAtual);
		} else if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)) {
			PedidoCompraRN.getInstance().estornarBaixaPedidoCompraPelaNotaFiscal(sessao, parIdNotaFiscalAtual);
			DevolucaoRN.getInstance().estornarDevolucaoPorIDNotaFiscal(sessao, parIdNotaFiscalAtual);
		}
		if (!parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			// Verificar TOTAL DIARIO
			ParametrosNotaFiscalInterface parametroNF = notaFiscal.isNotaSaida() ? getParametrosNotaFiscal(notaFiscal) : null;
			if (parametroNF != null && parametroNF.isConsideravenda()) {
				TotalDiarioMeiosPagamentoRN.getInstance().estornaTotalDiaMeiosPagamento(sessao, notaFiscal, cache);
			}
			List<String> produtosLiberacao = listItens.stream().map(NotaFiscalItem::getProduto).filter(codigo -> !Util.stringNullOrEmpty(codigo)).collect(Collectors.toList());
			if (!Util.listNullOrEmpty(produtosLiberacao) && notaFiscal.isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				ItemRN.getInstance().apagarReferenciaNotaFiscalExpedicao(parIdNotaFiscalAtual, produtosLiberacao);
			}
		}
		AjusteEstoqueRN.getInstance().excluirReferenciaNotaFiscalControlePerda(sessao, parIdNotaFiscalAtual);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.NOTA_FISCAL, notaFiscal.getId());
		}

		if (parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS)) {
				//Estornando baixas de saldo fiscal da nota
				SaldoFiscalBaixaRN.getInstance().cancelaBaixaSaldoFiscal(notaFiscal, sessao);
			}
			if (ModuloManager.getInstance().isAtivo(Modulo.GNRE))
				//Cancela as Gnre da nota antes de alterar a nota para CANCELADA
				GnreRN.getInstance().cancelarPorIdNotaFiscal(sessao, parIdNotaFiscalAtual);
			// remove a vinculo da nota do dav item baixa.
			DavItemBaixaRN.getInstance().cancelaBaixaPedido(sessao, notaFiscal);
			if (parAlterarStatus) {
				notaFiscal.setStatus(StatusNotaFiscal.CANCELADA);
				notaFiscal.setCancelamento(DataHoraFactory.getData());
				notaFiscal.setCodigoStatusProtocoloNfe(0);
			}
			notaFiscal.setIdUsuarioCancelamento(sessao.getIdUsuario());
			alterar(notaFiscal, sessao);
			// Excluir os relacionamentos de nota de devolucao
			for (NotaFiscalItem item : listItens) {
				if (!Util.longNullOuZero(item.getIdNotaFiscalItemDevolvido())) {
					item.setIdNotaFiscalItemDevolvido(null);
					NotaFiscalItemRN.getInstance().alterar(item, sessao);
				}
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
				atualizaStatusReclassificacaoNotasFiscais(sessao, idNotaOrigemRelacionada);
				//Estorna o status da desmontagem vinculada a nota
				DesmontagemRN.getInstance().estornaStatusDesmontagemPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			}
		} else if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
			NotaFiscalDefensivoAgricolaRN.getInstance().excluirPorNotaFiscal(sessao, notaFiscal.getId());
			if (ModuloManager.getInstance().isAtivo(Modulo.GNRE))
				//Exclui as Gnre da nota
				GnreRN.getInstance().excluirPorIdNotaFiscal(notaFiscal.getId(), sessao);
			//Como a nota foi excluida ultima, marcar a serie(sequencia) para o momento de reutiliza-la
			if (notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) && getDao().isUltimaNotaEmitida(notaFiscal)) {
				Serie serie = SerieRN.getInstance().buscarPorId(notaFiscal.getIdSerie());
				if (serie != null) {
					serie.setSequencialnotafiscal(BigDecimal.valueOf(Long.parseLong(notaFiscal.getNumeroNotaFiscal())));
					SerieRN.getInstance().gravar(1, serie, sessao);
				}
			}
			//Altera o status da OS vinculada a nota
			alterarStatusOrdemServico(sessao, parIdNotaFiscalAtual);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECLASSIFICACAO)) {
				atualizaStatusReclassificacaoNotasFiscais(sessao, idNotaOrigemRelacionada);
				DesmontagemRN.getInstance().estornaStatusDesmontagemPorNotaFiscal(sessao, parIdNotaFiscalAtual);
			}
			excluir(notaFiscal, sessao);
		} else if (parTipoAcao.equals(TipoAcaoExcluir.NENHUMA)) {
			excluirFilhosNotaFiscal(sessao, notaFiscal, cache, parTipoAcao, (parNotaFiscalSaida != null ? parNotaFiscalSaida.getNotaFiscalItens() : new ArrayList<>()));
		}

		if (notaFiscal.isTransferencia() && notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) && !Util.longNullOuZero(notaFiscal.getIdNotaFiscalTransfDestino())) {
			NotaFiscal nfDestino = buscarPorId(notaFiscal.getIdNotaFiscalTransfDestino());
			if (nfDestino != null) {
				if (!parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR)) {
					notaFiscal.setIdNotaFiscalTransfDestino(null);
					alterar(notaFiscal, sessao);
				}
				cancelaNotaFiscal(sessao, nfDestino.getId(), TipoAcaoExcluir.EXCLUIR, parAlterarStatus, cache);
			}
		} else if (notaFiscal.isNotaDesagregacaoInsumos() && notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) && !Util.longNullOuZero(notaFiscal.getIdNotaDesagregacaoInsumos())) {
			cancelaNotaFiscal(sessao, notaFiscal.getIdNotaDesagregacaoInsumos(), parTipoAcao, parAlterarStatus, cache);
		}

		//Valida o saldo de lote e atualiza a data da ultima venda dos produtos
		if (parTipoAcao.equals(TipoAcaoExcluir.EXCLUIR) || parTipoAcao.equals(TipoAcaoExcluir.CANCELAR)) {
			if (!Util.listNullOrEmpty(listMovimentoEstoqueNota)) {
				LoteCommonRN.getInstance().validarSaldoLote(sessao.getFilial(), listMovimentoEstoqueNota);
			}
			for (NotaFiscalItem item : listItens) {
				if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)) {
					NotaFiscalItemRN.getInstance().atualizarDataUltimaVendaProduto(item.getIdnotafiscal(), item.getIdProduto());
				}
			}
		}
		NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscal.getIdCfop());
		for (NotaFiscalItem item : listItens) {
			// Para cada item recrio o custo médio dele p/ a ultima entrada, caso tenha
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
			if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) && naturezaOperacao.isConsideracustomedio() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				boolean buscarNoCadastroProduto = true;
				HashMap map = MovimentoEstoqueRN.getInstance().buscarCustoAplicavelParaDesmontagem(produto.getId(), notaFiscal.getDataHoraEmissao(), null);
				buscarNoCadastroProduto = (Boolean) map.getOrDefault(XorStringDecoderB.decode(""), false) ? false : buscarNoCadastroProduto;
				BigDecimal valorCusto = (BigDecimal) map.getOrDefault(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				String idRegistroProducao = map.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				String idDesmontagem = map.getOrDefault(XorStringDecoderB.decode(""), "").toString();
				LocalDate dataMaiorIdentificador = (LocalDate) map.getOrDefault(XorStringDecoderB.decode(""), DataHoraFactory.getData());
				if (!Util.bigDecimalNullOrZero(valorCusto) && !(Boolean) map.get(XorStringDecoderB.decode(""))) {
					// Mudo a origem do custo
					// Se houver custo de producao e nao possuir idDesmontagem
					if (!Util.stringNullOrEmpty(idRegistroProducao)) {
						produto.setOrigemCusto(OrigemCusto.REGISTRO_PRODUCAO);
						produto.setCustoAlteradoPor(XorStringDecoderB.decode("") + idRegistroProducao);
					}//Se houver custo de desmontagem e idDesmontagem
					else if (!Util.stringNullOrEmpty(idDesmontagem)) {
						produto.setOrigemCusto(OrigemCusto.DESMONTAGEM);
						produto.setCustoAlteradoPor(XorStringDecoderB.decode("") + idDesmontagem);
					}
					FormacaoPrecoRN.getInstance().aplicaFormacaoPrecoProducao(sessao, produto, valorCusto, idRegistroProducao, produto.getOrigemCusto(), produto.getCustoAlteradoPor(), null, dataMaiorIdentificador, idDesmontagem);
					buscarNoCadastroProduto = false;
				}
				if (buscarNoCadastroProduto) {
					NotaFiscalItemRN.getInstance().atualizaCustoUltimaNota(sessao, notaFiscal, item, produto, notaFiscal.getEmissao(), parTipoAcao, filial, notaFiscal.getNumeroNotaFiscal(), notaFiscal.getEntradaSaida(), cache);
				}
			}
		}
	}

	private void alterarStatusOrdemServico(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		List<OrdemServicoFaturamento> list = OrdemServicoFaturamentoRN.getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal);
		if (!Util.listNullOrEmpty(list)) {
			for (OrdemServicoFaturamento fat : list) {
				OrdemServico v = OrdemServicoRN.getInstance().buscarPorId(fat.getIdOrdemServico());
				if (v != null) {
					v.setIdDocumentoFiscal(null);
					v.setStatus(StatusOrdemServico.FINALIZADA.getId());
					OrdemServicoRN.getInstance().alterar(v, sessao);
				}
			}
		}
		OrdemServicoFaturamentoRN.getInstance().excluirPorIdNotaFiscal(sessao, idNotaFiscal);
	}

	public NotaFiscal importarPedidosFaturamento(Sessao sessao, List<Long> idsPedidos, int codigoOperacao, Long idCondicaoPagamento, String observacoes) throws UnicoMensagemUsuarioException {
		return new GeradorPedidoNotaFiscalRN(sessao, idsPedidos, idCondicaoPagamento, observacoes, codigoOperacao, null).getNotaFiscal();
	}

	public NotaFiscal importarPedidosCarga(Sessao sessao, List<Long> idsPedidos, Long idCarga, Long idCondicaoPagamento) throws UnicoMensagemUsuarioException {
		return new GeradorPedidoNotaFiscalRN(sessao, idsPedidos, idCondicaoPagamento, "", -26, CargaItemRN.getInstance().buscarListaPorIdCarga(idCarga)).getNotaFiscal();
	}

	public Long importarPedidoEcommerce(Sessao sessao, Long idPedido) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		if (Util.longNullOuZero(idPedido)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());
		if (serie == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		boolean utilizarEntidade = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372);
		if (utilizarEntidade) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		NotaFiscal nota = importarPedidosFaturamento(sessao, Collections.singletonList(idPedido), 18, null, null);
		nota.setIdSerie(serie.getId());
		nota.setModelo(serie.getModelo());
		nota.setSerie(serie.getCodigo());
		getInstance().gravarNotaFiscal(0, nota, sessao);
		return nota.getId();
	}

	public List<Long> importarPedidosEmLote(Sessao sessao, List<Long> idsPedidos, Long idCarga) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		if (Util.listNullOrEmpty(idsPedidos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());
		if (serie == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		NotaFiscal nota;
		Long idCondicaoPagamento;
		boolean utilizarEntidade = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372);
		List<Long> resultado = new ArrayList<>();
		for (Long idPedido : idsPedidos) {
			Map<String, Object> valores = PedidoRN.getInstance().buscarValoresPorID(idPedido, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

			idCondicaoPagamento = null;
			if (utilizarEntidade) {
				idCondicaoPagamento = (Long) valores.get(XorStringDecoderB.decode(""));
				if (idCondicaoPagamento == null) {
					idCondicaoPagamento = (Long) EntidadeRN.getInstance().buscarValoresPorID((Long) valores.get(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
				}
				if (idCondicaoPagamento == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valores.get("") + XorStringDecoderB.decode(""));
				}
			}

			if (!Util.longNullOuZero(idCarga)) {
				validarPedidoParcialCarga(idCarga, PedidoItemRN.getInstance().buscarListaPorIdFaturamento(idPedido));
			}

			nota = new GeradorPedidoNotaFiscalRN(sessao, Collections.singletonList(idPedido), idCondicaoPagamento, "", Util.longNullOuZero(idCarga) ? 18 : -26, Util.longNullOuZero(idCarga) ? null : CargaItemRN.getInstance().buscarListaPorIdCarga(idCarga)).getNotaFiscal();
			BigDecimal totalFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(nota.getNotaFiscalItens(), sessao.getFilial(), nota.getValorVendor());
			BigDecimal totalFinanceiroPedido = ((BigDecimal) valores.get(XorStringDecoderB.decode(""))).add((BigDecimal) valores.get(XorStringDecoderB.decode("")));
			if (totalFinanceiro.compareTo(totalFinanceiroPedido) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valores.get("") + XorStringDecoderB.decode(""));
			}
			nota.setIdSerie(serie.getId());
			nota.setModelo(serie.getModelo());
			nota.setSerie(serie.getCodigo());
			getInstance().gravarNotaFiscal(0, nota, sessao);
			resultado.add(nota.getId());
		}

		return resultado;
	}

	private void validarPedidoParcialCarga(Long idCarga, List<PedidoItem> itensPedido) throws UnicoMensagemUsuarioException {
		Map<Long, CargaItem> itensCarga = CargaItemRN.getInstance().buscarListaPorIdCarga(idCarga).stream().filter(i -> !Util.longNullOuZero(i.getIdPedidoItem())).collect(Collectors.toMap(CargaItem::getIdPedidoItem, Function.identity()));
		for (PedidoItem pedidoItem : itensPedido) {
			CargaItem itemCarga = itensCarga.get(pedidoItem.getId());
			if (itemCarga == null || itemCarga.getQuantidade().compareTo(pedidoItem.getQuantidade()) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}

	public NotaFiscal importarContrato(Sessao sessao, TipoContrato tipoContrato, Entidade entidade, Long idCondicaoPagamento, List<ContratoVenda> contratos, Long idOperacaoFiscal, Long idCfop, Serie serie, LocalDate dataEmissao, HashMap<Long, Produto> produtos, HashMap<Long, TipoContrato> tiposContrato) throws UnicoMensagemUsuarioException {
		if (produtos == null) {
			produtos = new HashMap<Long, Produto>();
		}
		if (tiposContrato == null) {
			tiposContrato = new HashMap<Long, TipoContrato>();
		}

		if (Util.longNullOuZero(idCondicaoPagamento)) {
			idCondicaoPagamento = CondicaoPagamentoRN.getInstance().buscarCondicaoAVista();
		}
		GeradorNotaFiscal geradorNotaFiscal = null;

		HashMap<Integer, Object> criterios = new HashMap<Integer, Object>();
		criterios.put(20, contratos.stream().map(ContratoVenda::getId).collect(Collectors.toList()));

		// Apenas o primeiro contrato monta o cabeçalho da nota
		for (ContratoVenda contrato : contratos) {
			tipoContrato = tiposContrato.get(contrato.getIdTipoContrato());
			if (tipoContrato == null) {
				tipoContrato = TipoContratoRN.getInstance().buscarPorId(contrato.getIdTipoContrato());
				tiposContrato.put(contrato.getIdTipoContrato(), tipoContrato);
			}
			if (entidade == null) {
				entidade = EntidadeRN.getInstance().buscarPorId(contrato.getIdCliente());
			}
			if (Util.longNullOuZero(idCfop) && Util.longNullOuZero(idOperacaoFiscal) && entidade != null && tipoContrato != null) {
				idCfop = (entidade.getEndereco().getIdEstado().compareTo(sessao.getFilial().getIdEstado()) == 0) ? tipoContrato.getIdCfopDentroEstado() : tipoContrato.getIdCfopForaEstado();
				idOperacaoFiscal = tipoContrato.getIdOperacaoFiscal();
			}

			geradorNotaFiscal = new GeradorNotaFiscal(entidade, idCondicaoPagamento, null, null, null, TipoNotaFiscal.SAIDA, idOperacaoFiscal, 20, 20, 20, TipoEmissaoNotaFiscal.PROPRIA, contrato.getIdFilial(), serie, sessao.getUsuario().getId(), contrato.getDiaFaturamento(), tipoContrato, idCfop, dataEmissao, null, null, criterios);
			break;
		}
		if (geradorNotaFiscal != null) {
			for (ContratoVenda contrato : contratos) {
				List<ContratoVendaItem> itens = Util.listNullOrEmpty(contrato.getItens()) ? ContratoVendaItemRN.getInstance().buscaListaPorContrato(contrato.getId()) : contrato.getItens();
				tipoContrato = tiposContrato.get(contrato.getIdTipoContrato());
				if (tipoContrato == null) {
					tipoContrato = TipoContratoRN.getInstance().buscarPorId(contrato.getIdTipoContrato());
					tiposContrato.put(contrato.getIdTipoContrato(), tipoContrato);
				}
				idCfop = null;
				if (tipoContrato != null && entidade != null && Util.longNullOuZero(idOperacaoFiscal)) {
					idCfop = (entidade.getEndereco().getIdEstado().compareTo(sessao.getFilial().getIdEstado()) == 0) ? tipoContrato.getIdCfopDentroEstado() : tipoContrato.getIdCfopForaEstado();
				}

				for (ContratoVendaItem item : itens) {
					Produto produto = produtos.get(item.getIdServico());
					if (produto == null) {
						produto = CacheSistema.getInstance().getProduto(item.getIdServico());
						produtos.put(item.getIdServico(), produto);
					}
					BigDecimal valorTotal = item.getValorParaFaturar();
					BigDecimal valorUnitario = valorTotal.divide(item.getQuantidade(), 6, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					geradorNotaFiscal.adicicionarItem(produto, item.getQuantidade(), valorUnitario, valorTotal, idCfop);
				}
			}
			if (idOperacaoFiscal != null) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 351, idOperacaoFiscal);
			}
			NotaFiscal nota = geradorNotaFiscal.getNotaFiscal(true, true);
			nota.setAPrazo(nota.getValorTotalNota());
			nota.setTotalFinanceiroItens(nota.getAPrazo());
			return nota;
		}
		return null;
	}

	/** IMPORTACAO DADOS **/
	public NotaFiscal importarDevolucao(Sessao sessao, List<Long> listaidDevolucao, Long idPropriedadeTipoSerieModeloNotaFiscal) throws UnicoMensagemUsuarioException {
		HashMap<Integer, Object> hmParametros = new HashMap<Integer, Object>();
		hmParametros.put(3, listaidDevolucao);

		GeradorNotaFiscal gerador = null;

		for (Long idDevolucao : listaidDevolucao) {
			Devolucao dev = DevolucaoRN.getInstance().buscarPorId(idDevolucao);
			if (dev == null) {
				continue;
			}
			gerador = new GeradorNotaFiscal(dev.getIdcliente(), null, dev.getIdrepresentante(), dev.getIdrepresentante2(), dev.getObservacao(), TipoNotaFiscal.ENTRADA, idPropriedadeTipoSerieModeloNotaFiscal,
					3, 3, 3, TipoEmissaoNotaFiscal.PROPRIA, dev.getIdfilial(), hmParametros);
			gerador.setLocalEstoque(dev.getIdLocalEstoque());
			gerador.setDadosComissaoNotaFiscal(dev.getPercentualComissaoFaturamento(), dev.getPercentualComissaoQuitacao());

			if (dev.getOrigem() == 2) {
				gerador.adicionaNotaReferenciada(dev.getIdOrigem());

			} else if (dev.getOrigem() == 1) {
				gerador.adicionarIdCupomFiscalReferenciado(dev.getIdOrigem());

			} else if (dev.getOrigem() == 35) {
				gerador.adicionarIdNfceReferenciada(dev.getIdOrigem());

			} else {
				gerador.setDocumentoFiscalReferenciadoManual(dev.getModelo(), dev.getNumeroNotaFiscal(), dev.getSerieNotaFiscal(), dev.getChaveNfeReferenciada(), dev.getCooImportado(), dev.getPdvImportado(),
						dev.getDataVenda(), dev.getEcfSerieImportado());
			}
			break;
		}

		if (gerador != null) {
			for (Long idDevolucao : listaidDevolucao) {
				Devolucao dev = CacheSistema.getInstance().getDevolucao(idDevolucao);

				List<DevolucaoItem> itens = DevolucaoItemRN.getInstance().buscarListaPorIdDevolucao(idDevolucao);
				for (DevolucaoItem item : itens) {
					BigDecimal totalOriginal = item.getQuantidade().multiply(item.getPreco()).setScale(2, RoundingMode.HALF_EVEN);

					Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());

					List<DevolucaoItemLote> listaLotes = DevolucaoItemCommonRN.getInstance().buscaLotesItemDevolucao(produto, dev, item);

					GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(produto, item.getQuantidade(), item.getPreco(), BigDecimal.ZERO, null, item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getDesconto(),
							item.getPercentualdesconto(), item.getDescontoSubTotal(), totalOriginal, item.getTotal(), item.getTipoKit(), item.getIdProdutoKit(), listaLotes, item.getFatorConversao(), null, null, false, 0L,
							null, item.getVariacoes(), false, item, Util.string2List(item.getNumeroSerie()), null, null, null);

					geradorItem.setDadosComissaoManual(item.getComissao(), item.getComissaoAVista(), item.getComissaoAPrazo(), item.getComissaoQuitacao());
					geradorItem.setDadosFreteSeguroOutrasDespesas(BigDecimal.ZERO, BigDecimal.ZERO, item.getOutrasDespesas());
				}
			}
			if (!Util.longNullOuZero(idPropriedadeTipoSerieModeloNotaFiscal)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 378, idPropriedadeTipoSerieModeloNotaFiscal);
			}
			return gerador.getNotaFiscal();
		}

		return null;
	}

	public NotaFiscal importarCupomFiscal(Sessao sessao, List<Long> ids, Long idValorPropriedade) throws UnicoMensagemUsuarioException {
		GeradorPDVNotaFiscalRN gerador = new GeradorPDVNotaFiscalRN(sessao, ids, idValorPropriedade);
		return gerador.gerarNotaFiscal();
	}

	public TransmissaoNFeResponse transmitirNfePDV(Sessao sessao, Operacao operacao) {
		TransmissaoNFeResponse retorno = gravarOperacao(operacao, sessao);
		if (retorno != null) {
			return retorno;
		}

		TransmissaoPDVNotaFiscalRN gerador = new TransmissaoPDVNotaFiscalRN(sessao, operacao.getId(), null);
		return gerador.gravarTransmitirNotaFiscal();
	}

	/**
	 * Método para Gerar a Operação
	 */
	private TransmissaoNFeResponse gravarOperacao(Operacao operacao, Sessao sessao) {
		// a operação local não é incluída aqui
		if (operacao.isOperacaoLocal()) {
			return null;
		}

		Operacao op = OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid());
		if (op != null) {
			operacao.setId(op.getId());
			return null;
		}

		try {
			UnicoTransacao.beginTransaction();

			operacao.setCancelado(true);
			operacao.setTipo(operacao.getTipo().getTipoNaoConcluido());
			operacao.setCanceladoUsuario(operacao.getUsuario());
			operacao.setCanceladoData(operacao.getHoraInicial());

			OperacaoCommonRN.getInstance().incluirOperacaoCompleta(operacao, sessao);

			UnicoTransacao.commit();
			return null;

		} catch (Throwable e) {
			UnicoTransacao.rollback();
			String mensagemErro = null;
			String stacktrace = null;
			if (e instanceof UnicoMensagemUsuarioException) {
				mensagemErro = e.getMessage();
			} else {
				stacktrace = Util.getStackTrace(e);
			}
			return new TransmissaoNFeResponse(StatusNfePDV.ERRO, mensagemErro, stacktrace, this.getClass().getPackage().getImplementationVersion());

		}
	}

	// NFSE - INICIO
	public NotaFiscal gerarNfseDeRps(Sessao sessao, Operacao rps, NaturezaOperacao naturezaOperacao, Serie serie, Entidade cliente) throws UnicoMensagemUsuarioException {
		HashMap<Integer, Object> hmParametros = new HashMap<Integer, Object>();
		hmParametros.put(1, Collections.singletonList(rps.getId()));

		// busca o representante
		String codigoVendedor = null;
		Long idVendedor = null;
		for (Item item : rps.getItens()) {
			if (Util.stringNullOrEmpty(codigoVendedor)) {
				codigoVendedor = item.getVendedor();
			} else {
				if (!codigoVendedor.equals(item.getVendedor())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.xorString(""), XorStringDecoderB.xorString(""));
				}
			}
		}
		if (!Util.stringNullOrEmpty(codigoVendedor)) {
			List<Long> vendedores = EntidadeRN.getInstance().buscaIdsPorCodigos(Collections.singletonList(codigoVendedor));
			if (!Util.listNullOrEmpty(vendedores)) {
				idVendedor = vendedores.get(0);
			}
		}

		Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(rps.getUsuario());

		GeradorNotaFiscal gerador = new GeradorNotaFiscal(cliente, null, idVendedor, null, getObervacaoOrdemServico(rps.getItens()), TipoNotaFiscal.SAIDA, null, 31, 31, 31,
				TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serie, usuario.getId(), 0, null, naturezaOperacao.getId(), null, null, 0L, hmParametros);

		for (Item item : rps.getItens()) {
			if (item.isCancelado()) {
				continue;
			}
			Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());

			int casasDecimais = ProdutoRN.getInstance().getCasasDecimais(produto);
			BigDecimal precoUnitario = item.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN);
			BigDecimal totalOriginal = item.getPrecoBruto();
			BigDecimal freteOutrasDespesas = item.getAcrescimoItem();
			BigDecimal totalDescontos = item.getDescontoItem().add(item.getDescontoSubtotal()).add(item.getDescontoPromocao()).add(item.getDescontoPromocaoSubtotal());
			if (item.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {
				freteOutrasDespesas = freteOutrasDespesas.add(item.getArredondamento());
			}
			if (item.getArredondamento().compareTo(BigDecimal.ZERO) < 0) {
				totalDescontos = totalDescontos.add(item.getArredondamento().multiply(new BigDecimal(-1)));
			}
			totalDescontos = totalDescontos.setScale(2, RoundingMode.HALF_EVEN);
			Long idMotivoDesconto = null;
			MotivoDesconto motivoDesconto = MotivoDescontoRN.getInstance().buscarPorCodigo(item.getMotivoDescontoItem());
			if (motivoDesconto != null) {
				idMotivoDesconto = motivoDesconto.getId();
			}

			Long idUnidadeMedida = null;
			if (!Util.stringNullOrEmpty(item.getUnidadeMedida())) {
				Unidademedida unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(item.getUnidadeMedida());
				if (unidadeMedida != null) {
					idUnidadeMedida = unidadeMedida.getId();
				}
			}
			BigDecimal quantidadeItem = item.getQuantidade();

			GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(produto, quantidadeItem, precoUnitario, item.getDescontoPromocao(), null, idUnidadeMedida, item.getIdEmbalagem(), totalDescontos, Util.percentual(totalDescontos, totalOriginal), null, totalOriginal,
					totalOriginal.subtract(totalDescontos), TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ONE, null, item.getDescricaoAdicional(), false, 0L, item.getVariacao(), item.getVariacoes(), false, item,
					null, idMotivoDesconto, naturezaOperacao.getId(), null);

			if (!Util.bigDecimalNullOrZero(freteOutrasDespesas)) {
				geradorItem.setDadosFreteSeguroOutrasDespesas(BigDecimal.ZERO, BigDecimal.ZERO, freteOutrasDespesas);
			}
		}
		return gerador.getNotaFiscal();
	}

	private String getObervacaoOrdemServico(List<Item> itens) {
		Item item = itens.stream().filter(i -> {
			if (TipoDocumentoDAV.DAV_OS.getId().compareTo(i.getTipoDav()) == 0) {
				return true;
			}
			return false;
		}).findFirst().orElse(null);
		if (item != null) {
			OrdemServico os = OrdemServicoRN.getInstance().buscarPorCodigo(Long.valueOf(item.getNumeroDav()));
			if (os != null && !Util.stringNullOrEmpty(os.getObservacao())) {

				return new StringBuilder().insert(0, XorStringDecoderB.xorString("")).append(os.getCodigo()).append("\n").append(os.getObservacao()).toString();
			}
		}
		return "";
	}

  public NotaFiscal importarOrcamento(
      Sessao sessao,
      Long idOrcamento,
      TipoNotaFiscal tipoNotaFiscal,
      Long idOperacaoFiscal)
      throws UnicoMensagemUsuarioException {

    OrcamentoFaturamento orcamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(idOrcamento);
    if (orcamento != null) {

      boolean calcularImpostos =
          FuncionalidadeManager.getInstance()
              .isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);

      if (idOperacaoFiscal == null && calcularImpostos) {
        idOperacaoFiscal = orcamento.getIdOperacaoFiscal();
      }

      boolean utilizaPautaPrecoItem =
          FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);

      Map<Integer, List<Long>> idsOrcamentos = new HashMap<>();
      List<Long> itens = new ArrayList<>();
      itens.add(idOrcamento);
      idsOrcamentos.put(43, itens);

      GeradorNotaFiscal nota =
          new GeradorNotaFiscal(
              EntidadeRN.getInstance().buscarPorId(orcamento.getIdCliente()),
              orcamento.getIdcondicaopagamento(),
              orcamento.getIdRepresentante(),
              orcamento.getIdRepresentante2(),
              orcamento.getObservacao(),
              tipoNotaFiscal,
              idOperacaoFiscal,
              43,
              5,
              2,
              TipoEmissaoNotaFiscal.PROPRIA,
              sessao.getFilial().getId(),
              null,
              null,
              Integer.valueOf(0),
              null,
              orcamento.getIdCfop(),
              null,
              orcamento.getIdTipoDocumentoFinanceiro(),
              orcamento.getPautaPreco(),
              idsOrcamentos);
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
        nota.setDadosTransporte(
            orcamento.getTipoFrete(),
            BigDecimal.ZERO,
            orcamento.getIdTransportadora(),
            orcamento.getCnpjCpfTransportadora(),
            orcamento.getIdEstadoTransportadora(),
            orcamento.getIdCidadeTransportadora(),
            orcamento.getEnderecoTransportadora(),
            orcamento.getIeTransportadora(),
            orcamento.getNumeroEnderecoTransportadora(),
            orcamento.getPlacaVeiculoTransportadora(),
            orcamento.getIdEstadoVeiculoTransportadora(),
            orcamento.getQuantidadeTransportadora(),
            orcamento.getPesoBrutoTransportadora(),
            orcamento.getPesoLiquidoTransportadora(),
            orcamento.getEspecieTransportadora(),
            orcamento.getMarcaTransportadora(),
            orcamento.getNumeroTransportadora());
      }
      nota.setLocalRetirada(orcamento.getIdLocalRetiradaNf());

      if (FuncionalidadeManager.getInstance()
          .isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF)) {
        MapResultSet mapInfoCarga =
            PedidoRN.getInstance()
                .buscarInformacoesCarga(Collections.singletonList(orcamento.getId()));
        if (mapInfoCarga != null) {
          nota.setInformacoesCarga(
              (BigDecimal) mapInfoCarga.get(XorStringDecoderB.decode("")),
              (BigDecimal) mapInfoCarga.get(XorStringDecoderB.decode("")),
              (BigDecimal) mapInfoCarga.get(XorStringDecoderB.decode("")));
          nota.setRecalcularCarga(false);
        }
      }

      nota.setLocalEstoque(orcamento.getIdLocalEstoque());

      for (OrcamentoFaturamentoItem item :
          OrcamentoFaturamentoItemRN.getInstance().buscarListaPorIdFaturamento(idOrcamento)) {
        Long idPautaPreco = utilizaPautaPrecoItem ? item.getPautaPreco() : orcamento.getPautaPreco();
        calcularImpostos = calcularImpostos && item.isImpostosCalculados();
        GeradorNotaFiscalItem nfItem =
            nota.adicionarItem(
                CacheSistema.getInstance().getProduto(item.getIdproduto()),
                item.getQuantidade(),
                item.getPreco(),
                item.getDescontoPromocao(),
                item.getIdPromocao(),
                item.getIdUnidadeMedida(),
                item.getIdEmbalagem(),
                item.getDesconto(),
                item.getPercentualdesconto(),
                item.getDescontoSubTotal(),
                item.getDescontoSubTotal(),
                item.getTotal(),
                item.getTipoKit(),
                item.getIdProdutoKit(),
                item.getLotes(),
                item.getFatorConversao(),
                item.getComplementoItem(),
                item.getInformacaoAdicional(),
                true,
                idPautaPreco,
                null,
                item.getVariacoes(),
                item.getBrinde() == 1,
                item,
                null,
                null,
                item.getIdCfop(),
                null);
        nfItem.setDadosDimensao(
            item.getQuantidadepeca(), item.getAltura(), item.getLargura(), item.getComprimento());
        nfItem.setDadosPrecoMinimo(item.getIdSupervisorVenda(), item.getPrecoMinimoVenda());
        nfItem.setDadosFreteSeguroOutrasDespesas(
            item.getFrete(), item.getSeguro(), item.getOutrasDespesas());
        nfItem.setTipoProdutoEspecifico(item.getTipoProdutoEspecifico());
        nfItem.setDadosProdutoEspecifico(item);
        nfItem.setDadosControleEntrega(
            item.getTipoRetiradaEntregaItem(),
            item.getIdFilialRetirada(),
            item.getIdLocalEstoqueRetirada());
        NotaFiscalItem itemNota = nfItem.getItem();
        itemNota.setIdUnidadeMedidaTributavel(item.getIdUnidadeMedidaTributavel());
        itemNota.setIdEmbalagemTributavel(item.getIdEmbalagemTributavel());
        itemNota.setQuantidadeTributavel(item.getQuantidadeTributavel());
        itemNota.setDecimaisQuantidade(item.getDecimaisQuantidade());
        itemNota.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
        itemNota.setNumeroItemPedidoCompra(item.getNumeroItemPedidoCompra());
        itemNota.setNumeroPedidoCompra(item.getNumeroPedidoCompra());
      }

      if (!Util.longNullOuZero(idOperacaoFiscal)) {
        PropriedadeRN.getInstance()
            .setPropriedade(
                sessao,
                358,
                idOperacaoFiscal);
      }
      NotaFiscal nf = nota.getNotaFiscal(false, !calcularImpostos);
      if (calcularImpostos) {
        nota.forcarValoresImpostos(true, false, false, false);
        nf.getNotaFiscalItens()
            .forEach(
                nfItem -> {
                  CalculoImpostoIbsCbsIs calculoIbsCbsIs =
                      new CalculoImpostoIbsCbsIs(sessao.getFilial(),
                          nf.getEmissao(),
                          nfItem,
                          ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA,
                          TipoEmissaoNotaFiscal.PROPRIA);
                  calculoIbsCbsIs.calcular();
                });
      }

      return nf;
    }
    return null;
  }

  public NotaFiscal importarNotaFiscal(
      Sessao sessao,
      Long idNotaFiscalOrigem,
      TipoNotaFiscal tipoNotaFiscal,
      NaturezaOperacao operacao,
      Map<Long, NaturezaOperacao> mapaNaturezaOperacao,
      Long idOperacaoFiscal)
      throws UnicoMensagemUsuarioException {

    NotaFiscal nfOrigem = getDao().buscarPorId(idNotaFiscalOrigem);
    if (nfOrigem == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal =
        tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)
            ? TipoEmissaoNotaFiscal.PROPRIA
            : TipoEmissaoNotaFiscal.TERCEIROS;

    if (!utilizaOperacaoFiscal(
            TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissaoNotaFiscal), nfOrigem.getIdFilial())
        && operacao == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    Map<Integer, List<Long>> idsDocumentos = new HashMap<>();
    List<Long> itens = new ArrayList<>();
    itens.add(idNotaFiscalOrigem);
    idsDocumentos.put(2, itens);

    GeradorNotaFiscal nota =
        new GeradorNotaFiscal(
            CacheSistema.getInstance().getEntidade(nfOrigem.getIdEntidade()),
            nfOrigem.getIdCondicaoPagto(),
            nfOrigem.getIdRepresentante(),
            nfOrigem.getIdRepresentante2(),
            nfOrigem.getInfoCompPersonalizada(),
            tipoNotaFiscal,
            idOperacaoFiscal,
            2,
            2,
            2,
            tipoEmissaoNotaFiscal,
            nfOrigem.getIdFilial(),
            null,
            null,
            null,
            null,
            operacao != null ? operacao.getId() : null,
            null,
            null,
            0L,
            idsDocumentos);
    nota.setIdMotivoDesconto(nfOrigem.getIdMotivoDesconto());

    for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscalOrigem)) {

      NaturezaOperacao opItemNota = null;
      if (mapaNaturezaOperacao != null) {
        opItemNota =
            mapaNaturezaOperacao.get(item.getId());
      }

      GeradorNotaFiscalItem nfItem =
          nota.adicionarItem(
              CacheSistema.getInstance().getProduto(item.getIdProduto()),
              item.getQuantidade(),
              item.getPrecoUnitario(),
              item.getDescontoPromocao(),
              item.getIdPromocao(),
              item.getIdUnidadeMedida(),
              item.getIdEmbalagem(),
              item.getDesconto(),
              item.getPercentualDesconto(),
              item.getDescontoSubtotal(),
              item.getTotalBruto(),
              item.getTotal(),
              item.getTipoKit(),
              item.getIdProdutoKit(),
              item.getLotes(),
              item.getEmbalagem(),
              null,
              item.getInformacaoAdicional(),
              false,
              0L,
              item.getVariacao(),
              VariacaoRN.getInstance().mapToString(item.getVariacoes()),
              false,
              item,
              item.getListaNumeroSeries(),
              item.getIdMotivoDesconto(),
              opItemNota != null ? opItemNota.getId() : null,
              null);

      if (UnicoSistema.isWeb()) {
        nfItem.setItemPermiteDescontoWeb(
            DescontoRN.getInstance()
                .isItemPermiteDesconto(
                    sessao.getFilial(),
                    item,
                    item.getIdPromocao() != null ? PromocaoRN.getInstance().buscarPorId(item.getIdPromocao()) : null));
      }
      nfItem.setDadosFreteSeguroOutrasDespesas(item.getFrete(), item.getSeguro(), item.getOutrasDespesas());
    }

    if (!Util.longNullOuZero(idOperacaoFiscal)) {
      PropriedadeRN.getInstance()
          .setPropriedade(
              sessao,
              TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)
                  ? 355
                  : 356,
              idOperacaoFiscal);
    }

    boolean forcarValoresImpostos =
        nfOrigem.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)
            && tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA);
    boolean forcarCalculoImpostos = !nfOrigem.getTipoDocumento().equals(tipoNotaFiscal);

    NotaFiscal nf = nota.getNotaFiscal();
    nota.forcarValoresImpostos(false, forcarValoresImpostos, forcarCalculoImpostos, false);

    List<NotaFiscalDocumentoFinanceiro> documentosFin =
        NotaFiscalDocumentoFinanceiroRN.getInstance()
            .buscarListaPorIdNotaFiscal(idNotaFiscalOrigem);

    if (!Util.listNullOrEmpty(documentosFin)) {
      // descarta os documentos financeiros que têm tipo POS
      documentosFin.removeIf(doc -> doc.getTipoPOS() != null);
    }
    nf.setListaDocumentoFinanceiro(documentosFin);

    return nf;
  }

  public NotaFiscal importarNotaFiscalTransferencia(
      Long idNotaFiscalOrigem, Filial filialDestino) throws UnicoMensagemUsuarioException {

    NotaFiscal nfOrigem = buscarPorId(idNotaFiscalOrigem);
    if (nfOrigem == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    Filial filialOrigem = FilialCommonRN.getInstance().buscarPorId(nfOrigem.getIdFilial());
    if (filialOrigem == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    Entidade entidade = null;
    if (!Util.longNullOuZero(filialOrigem.getIdEntidade())) {
      entidade = CacheSistema.getInstance().getEntidade(filialOrigem.getIdEntidade());
    }
    if (entidade == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""),
          XorStringDecoderB.decode("") + filialOrigem.getRazaoSocialCompleta());
    }

    if (!entidade.getCnpjCpf().equals(filialOrigem.getCnpj())) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""),
          XorStringDecoderB.decode("")
              + Util.formataCpfCnpj(filialOrigem.getCnpj())
              + XorStringDecoderB.decode("")
              + Util.formataCpfCnpj(entidade.getCnpjCpf())
              + XorStringDecoderB.decode(""));
    }

    Map<Integer, List<Long>> idsDocumentos = new HashMap<>();
    List<Long> itens = new ArrayList<>();
    itens.add((idNotaFiscalOrigem));
    idsDocumentos.put(12, itens);

    GeradorNotaFiscal nota =
        new GeradorNotaFiscal(
            entidade,
            nfOrigem.getIdCondicaoPagto(),
            null,
            null,
            null,
            TipoNotaFiscal.ENTRADA,
            null,
            12,
            2,
            12,
            TipoEmissaoNotaFiscal.TERCEIROS,
            filialDestino.getId(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            idsDocumentos);

    nota.setNumeracaoNotaFiscal(
        null, nfOrigem.getNumeroNotaFiscal(), nfOrigem.getModelo(), nfOrigem.getSerie());
    nota.setChaveAcesso(nfOrigem.getChaveNfe());

    for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscalOrigem)) {

      nota.adicionarItem(
          CacheSistema.getInstance().getProduto(item.getIdProduto()),
          item.getQuantidade(),
          item.getPrecoUnitario(),
          item.getDescontoPromocao(),
          item.getIdPromocao(),
          item.getIdUnidadeMedida(),
          item.getIdEmbalagem(),
          item.getDesconto(),
          item.getPercentualDesconto(),
          item.getDescontoSubtotal(),
          item.getTotalBruto(),
          item.getTotal(),
          item.getTipoKit(),
          item.getIdProdutoKit(),
          item.getLotes(),
          item.getEmbalagem(),
          null,
          item.getInformacaoAdicional(),
          false,
          0L,
          item.getVariacao(),
          VariacaoRN.getInstance().mapToString(item.getVariacoes()),
          false,
          item,
          item.getListaNumeroSeries(),
          item.getIdMotivoDesconto(),
          null,
          null);
    }

    return nota.getNotaFiscal(true, true);
  }

	public NotaFiscal importarPedidosCompra(Sessao sessao, List<Long> idsPedidoCompra, Map<Long, List<String>> mapaDadosItem, Long idOperacaoFiscal) throws UnicoMensagemUsuarioException {
		PedidoCompra pedido;
		Map<Integer, List<Long>> mapaOrigem = new HashMap<Integer, List<Long>>();
		mapaOrigem.put(10, idsPedidoCompra);

		GeradorNotaFiscal geradorNotaFiscal = null;
		boolean buscarImpostos = true;
		Map<Long, Long> mapCodigoPedido = new HashMap<Long, Long>();

		for (Long idPedidoCompra : idsPedidoCompra) {
			pedido = PedidoCompraRN.getInstance().buscarPorId(idPedidoCompra);

			if (pedido != null) {
				if (geradorNotaFiscal == null) {
					geradorNotaFiscal = new GeradorNotaFiscal(
							EntidadeRN.getInstance().buscarPorId(pedido.getIdFornecedor()),
							pedido.getIdCondicaoPagamento(),
							null, null, pedido.getObservacao(), TipoNotaFiscal.ENTRADA, idOperacaoFiscal,
							10,
							10,
							0,
							TipoEmissaoNotaFiscal.TERCEIROS,
							pedido.getIdFilial(),
							null, null, 0, null, pedido.getIdCfop(), null, null, null, mapaOrigem);
					geradorNotaFiscal.setDadosTransporte(pedido.getTipoFrete(), BigDecimal.ZERO, pedido.getIdTransportadora());
				}
				mapCodigoPedido.put(idPedidoCompra, pedido.getCodigo());	
			}
		}

		if (geradorNotaFiscal != null) {
			PedidoCompraItem pedidoCompraItem;
			for (Long idPedidoCompra : idsPedidoCompra) {
				for (Iterator<PedidoCompraItem> iterator = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idPedidoCompra).iterator();iterator.hasNext();) {
					boolean variasVariacoes = false;
					pedidoCompraItem = iterator.next();
					BigDecimal quantidadeUtilizar = pedidoCompraItem.getQuantidade();
					String variacoes = pedidoCompraItem.getVariacoes();

					if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
						BigDecimal saldoItem = PedidoCompraItemRN.getInstance().buscaSaldoItemPedido(pedidoCompraItem);
						BigDecimal saldoItemConvertido = saldoItem.divide(pedidoCompraItem.getFatorConversao(), 10, RoundingMode.HALF_EVEN);
						if (saldoItemConvertido.compareTo(BigDecimal.ZERO) == 0) {
							continue;
						}
						variacoes = PedidoCompraItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoCompraItem);
						if (pedidoCompraItem.getQuantidade().compareTo(saldoItemConvertido) != 0) {
							variasVariacoes = true;
						}
						quantidadeUtilizar = saldoItemConvertido;
					}
					if (!pedidoCompraItem.isImpostoCalculado() || variasVariacoes) {
						buscarImpostos = false;
					}
					GeradorNotaFiscalItem geradorNotaFiscalItem = geradorNotaFiscal.adicionarItem(
							CacheSistema.getInstance().getProduto(pedidoCompraItem.getIdProduto()),
							quantidadeUtilizar,
							pedidoCompraItem.getPreco(),
							pedidoCompraItem.getDescontopromocao(),
							null,
							pedidoCompraItem.getIdUnidadeMedida(),
							pedidoCompraItem.getIdEmbalagem(),
							pedidoCompraItem.getDesconto(),
							pedidoCompraItem.getPercentualdesconto(),
							BigDecimal.ZERO,
							BigDecimal.ZERO,
							pedidoCompraItem.getTotal(),
							TipoKit.SEM_KIT.getId(), null, null,
							pedidoCompraItem.getFatorConversao(), null,
							pedidoCompraItem.getInformacaoAdicional(), false,
							0L,
							null,
							variacoes,
							pedidoCompraItem.getBrinde() == 1,
							pedidoCompraItem,
							mapaDadosItem.get(pedidoCompraItem.getId()),
							null, 
							pedidoCompraItem.getIdCfop(),
							null);
					geradorNotaFiscalItem.setDadosPedidoCompra(mapCodigoPedido.get(idPedidoCompra).toString(), pedidoCompraItem.getNrItem().toString()); 
					geradorNotaFiscalItem.setDadosFreteSeguroOutrasDespesas(pedidoCompraItem.getFrete(), BigDecimal.ZERO, BigDecimal.ZERO);
					geradorNotaFiscalItem.getItem().setSaldoProduto(ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), pedidoCompraItem.getIdProduto()));
				}
			}
			NotaFiscal notaFiscal = geradorNotaFiscal.getNotaFiscal(false, !buscarImpostos);
			if (buscarImpostos) {
				geradorNotaFiscal.forcarValoresImpostos(true, false, false, false);
			}
			ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal(notaFiscal, new CacheLocal());
			if (parametrosNotaFiscal != null) {
				notaFiscal.setIdPlanoContas(parametrosNotaFiscal.getIdplanocontas());
			}
			return notaFiscal;
		}
		return null;
	}

	public NotaFiscal importarRequisicaoTransferencia(Sessao sessao, List<Long> idsRequisicao, List<RequisicaoTransferenciaItem> itens, TipoNotaFiscal tipoNotaFiscal, Long idOperacaoFiscal, Long idOperacaoFiscalEntradaAutomatica) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(itens)) return null;

		CacheLocal cache = new CacheLocal();
		Map<Integer, List<Long>> mapaOrigem = new HashMap<Integer, List<Long>>();
		mapaOrigem.put(21, idsRequisicao);

		RequisicaoTransferencia requisicao = RequisicaoTransferenciaRN.getInstance().buscarPorId(idsRequisicao.get(0));
		Filial fdestino = FilialRN.getInstance().buscarPorId(requisicao.getIdFilial());

		if (fdestino == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		Entidade destino = CacheSistema.getInstance().getEntidade(fdestino.getIdEntidade());
		if (destino == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (!destino.getCnpjCpf().equals(fdestino.getCnpj())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(fdestino.getCnpj())).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(destino.getCnpjCpf())).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
		}

		GeradorNotaFiscal geradorNotaFiscal = new GeradorNotaFiscal(
				destino.getId(),
				null, null, null, null, tipoNotaFiscal, 
				idOperacaoFiscal, 
				21, 
				21, 
				12, 
				TipoEmissaoNotaFiscal.PROPRIA, 
				sessao.getFilial().getId(), 
				mapaOrigem);

		for (RequisicaoTransferenciaItem item : itens) {
			Produto produto = cache.getProduto(item.getIdProduto());

			Long idNaturezaOperacaoAplicacao = null;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
				RegraFiscal regraFiscal = RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.CFOP, sessao.getFilial(), produto, destino, tipoNotaFiscal, destino.getEndereco().getEstado(), OperacaoFiscalRN.getInstance().buscarPorId(idOperacaoFiscal), 21, destino.getTipoContribuinte());
				if (regraFiscal != null) {
					idNaturezaOperacaoAplicacao = regraFiscal.getIdNaturezaOperacaoAplicacao();
				}
			}

			geradorNotaFiscal.adicionarItem(
					produto, 
					item.getQuantidadeAtenderAjustada(),
					BigDecimal.ZERO, BigDecimal.ZERO, null,
					item.getIdUnidadeMedida(), 
					item.getIdEmbalagem(),
					BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
					TipoKit.SEM_KIT.getId(), null, null,
					item.getFatorConversao(), null, null, false, 0L, 0, item.getVariacoes(), false, 
					item, null, null, idNaturezaOperacaoAplicacao, null);

			if (!Util.longNullOuZero(idOperacaoFiscal)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 361, idOperacaoFiscal);
			}

			if (!Util.longNullOuZero(idOperacaoFiscalEntradaAutomatica)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 889, idOperacaoFiscalEntradaAutomatica);
			}
		}

		NotaFiscal notaFiscal = geradorNotaFiscal.getNotaFiscal();
		notaFiscal.setIdOperacaoFiscalEntradaAutomatica(idOperacaoFiscalEntradaAutomatica);
		atualizarPrecoNotaRequisicaoTransferencia(sessao, cache, destino, notaFiscal);

		return notaFiscal;
	}

	private void atualizarPrecoNotaRequisicaoTransferencia(Sessao sessao, CacheLocal cache, Entidade destino, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal(notaFiscal, cache);

		for (NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
			ConsultaPrecoProduto object = new ConsultaPrecoProduto(sessao.getFilial(), item.getIdProduto(), null, item.getIdEmbalagem());
			object.setTipoValorPreco(parametrosNotaFiscal != null && parametrosNotaFiscal.getTipoValorPreco() != null ? parametrosNotaFiscal.getTipoValorPreco() : TipoValorPreco.CUSTO);
			item.setPrecoUnitario(ProdutoRN.getInstance().getPreco(object).getPreco());
			
			new CalculoImposto().calcularImpostos(item, destino, TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO), notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), notaFiscal.getTipoEmissao(), parametrosNotaFiscal, sessao.getFilial(), notaFiscal.getOrigemPrincipal());
		}
	}

	public NotaFiscal importarComplementosViagemConhecimento(Sessao sessao, Long idConhecimento, TipoNotaFiscal tipoNotaFiscal, Long idOperacaoFiscal) throws UnicoMensagemUsuarioException {

		Map<Integer, List<Long>> mapaOrigem = new HashMap<Integer, List<Long>>();
		List<Long> idsOrigem = new ArrayList<Long>();
		idsOrigem.add(idConhecimento);
		mapaOrigem.put(22, idsOrigem);

		ConhecimentoTransporte conhecimentoTransporte = ConhecimentoTransporteRN.getInstance().buscarPorId(idConhecimento);
		if (conhecimentoTransporte != null) {
			GeradorNotaFiscal geradorNotaFiscal = new GeradorNotaFiscal(
					ConhecimentoTransporteRN.getInstance().getIdTomadorServico(conhecimentoTransporte),
					null, null, null, null, tipoNotaFiscal, idOperacaoFiscal, 
					22,
					22,
					2,
					TipoEmissaoNotaFiscal.PROPRIA,
					conhecimentoTransporte.getIdFilial(), mapaOrigem);
			for (Iterator<ConhecimentoComplementoViagem> iterator = ConhecimentoComplementoViagemRN.getInstance().buscarComplementosPorConhecimento(idConhecimento).iterator();iterator.hasNext();) {
				ConhecimentoComplementoViagem complementoViagem = iterator.next();
				geradorNotaFiscal.adicicionarItem(
						CacheSistema.getInstance().getProduto(complementoViagem.getIdServico()), 
						BigDecimal.ONE, 
						complementoViagem.getValor(), 
						complementoViagem.getValor());
			}

			if (!Util.longNullOuZero(idOperacaoFiscal)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 360, idOperacaoFiscal);
			}

			return geradorNotaFiscal.getNotaFiscal();
		}

		return null;
	}

	public void setNotaFiscalImpressa(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);
		if(notaFiscal == null || notaFiscal.isImpresso()){
			return;
		}
		
		UUpdate uUpdate = new UUpdate(getTabela(), getDao().getClazz(), idNotaFiscal, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), ""));
		Sql query = new Sql(uUpdate);
		query.executaUpdate();
		query.close();
	}

	public NotaFiscal buscarPorChaveNFeEmissaoPropria(String chaveNFe) {
		return getDao().buscarPorChaveNFeEmissaoPropria(chaveNFe);
	}

	public static NotaFiscalRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalRN.class);
	}

	public ModalidadeDeterminacaoBcIcmsSt buscarModalidadeIcmsSTPorId(Integer codigo) {
		if (codigo != null) {
			if (codigo.equals(0)) {
				return ModalidadeDeterminacaoBcIcmsSt.NENHUMA;
			} else if (codigo.equals(4)) {
				return ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
			} else if (codigo.equals(5)){
				return ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR;
			}
		}
		return null;
	}

	public boolean isNotaFiscalImpressa(Long idNotaFiscal) {
		return getDao().isNotaFiscalImpressa(idNotaFiscal);
	}

	public StatusNotaFiscal getStatusNotaFiscal(Long idNotaFiscal) {
		return getDao().getStatusNotaFiscal(idNotaFiscal);
	}

	public boolean isNotaFiscalTransferencia(Long idNotaFiscal) {
		return getDao().isNotaFiscalTransferencia(idNotaFiscal);
	}

	public TipoEmissaoNotaFiscal getTipoEmissasoNotaFiscal(Long idNotaFiscal) {
		return getDao().getTipoEmissasoNotaFiscal(idNotaFiscal);
	}

    public List<NotaFiscal> buscaNotasFiscaisPorVendedor(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, boolean entrada)
        throws UnicoMensagemUsuarioException {
        if (entrada == true) {
            if (dataInicial == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            if (dataFinal == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        return getDao().buscaNotasFiscaisPorVendedor(idEntidade, dataInicial, dataFinal);
    }

    public List<Long> buscaNotasFiscaisEntradaOriginadasDeDevolucao(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, boolean entrada)
        throws UnicoMensagemUsuarioException {
        if (entrada == true) {
            if (dataInicial == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            if (dataFinal == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return getDao().buscaNotasFiscaisEntradaOriginadasDeDevolucao(idEntidade, dataInicial, dataFinal);
    }

    public List<NotaFiscal> buscaNotasFiscaisEletronicasSaida(LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
        return getDao().buscaNotasFiscaisEletronicasSaida(dataInicial, dataFinal, idFilial);
    }

    public List<MapResultSet> buscaNotasFiscais(Long idFilial, LocalDate dataInicial, LocalDate dataFinal, Long idEntidade) {
        List<MapResultSet> listaNf = getDao().buscaNotasFiscais(idFilial, dataInicial, dataFinal, idEntidade);

        for (MapResultSet nf : listaNf) {
            if (Util.stringNullOrEmpty(nf.get(XorStringDecoderB.decryptWithFixedKey("")).toString())) {
                nf.put(XorStringDecoderB.decryptWithFixedKey(""), nf.get(XorStringDecoderB.decryptWithFixedKey("")));
            }
            nf.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.TRUE);
        }

        return listaNf;
    }

    public void atualizarICMSCst1070(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        getDao().atualizarICMSCst1070(sessao, dataInicial, dataFinal);
    }

    @Override
    public NotaFiscal buscarPorChaveNFe(String chave, Long idFilial) {
        return getDao().buscarPorChaveNFe(chave, idFilial);
    }

    public NotaFiscal buscarPorSerieNumeroFilialTipo(String serie, String numero, TipoNotaFiscal tipo, Long idFilial, String cnpj) {
        return getDao().buscarPorSerieNumeroFilialTipo(serie, numero, tipo, idFilial, cnpj);
    }

    public HashMap<String, Object> geraConhecimentoAPartirXmlCTe(Entidade entidade, CTeDistribuicaoInterface cteDistribuicaoInterface, Sessao sessao,
            byte[] arquivoXmlAutorizada) {
        HashMap<String, Object> retorno = new HashMap<>();
        IdentificacaoCTeInterface identificacao = cteDistribuicaoInterface.getCteXML().getIdentificacao();
        NotaFiscal notaFiscal = new NotaFiscal();
        TipoNotaFiscal tipoNota = null;
        String cnpjPessoa = "";

        notaFiscal.setIdEntidade(entidade.getId());
        notaFiscal.setNumeroNotaFiscal(identificacao.getNumeroConhecimento());
        notaFiscal.setModelo(identificacao.getSerie());
        notaFiscal.setChaveNfe(cteDistribuicaoInterface.getCteXML().getChaveAcesso());
        notaFiscal.setDataHoraEntradaSaida(identificacao.getDataHoraEmissao());
        notaFiscal.setTipoCte(identificacao.getTipoCte());
        notaFiscal.setArquivoXmlAutorizada(arquivoXmlAutorizada);
        notaFiscal.setVencimento(NotaFiscalRN.getInstance().buscarPrimeiroVencimentoCteEntrada(cteDistribuicaoInterface));

        if (!Util.stringNullOrEmpty(identificacao.getCodigoMunicipioInicio())) {
            Long cod = Long.valueOf(identificacao.getCodigoMunicipioInicio());
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(cod);
            if (cidade != null) {
                notaFiscal.setIdCidadeOrigemConhec(cidade.getId());
            }
        }
        Estado estado = EstadoRN.getInstance().buscarPorCodigo(identificacao.getUfInicio());
        if (estado != null) {
            notaFiscal.setIdEstadoOrigemConhec(estado.getId());
        }
        if (!Util.stringNullOrEmpty(identificacao.getCodigoMunicipioFim())) {
            Long cod = Long.valueOf(identificacao.getCodigoMunicipioFim());
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(cod);
            if (cidade != null) {
                notaFiscal.setIdCidadeDestinoConhec(cidade.getId());
            }
        }
        estado = EstadoRN.getInstance().buscarPorCodigo(identificacao.getUfFim());
        if (estado != null) {
            notaFiscal.setIdEstadoDestinoConhec(estado.getId());
        }

        TipoFrete tipoFrete = cteDistribuicaoInterface.getCteXML().getTomadorServico() != null ? cteDistribuicaoInterface.getCteXML().getTomadorServico().getTipoFrete() : null;

        if (cteDistribuicaoInterface.getCteXML() instanceof CTeXMLNormal && identificacao.getModelo().equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId())) {
            InformacaoCTe informacoesCte = ((CTeXMLNormal) cteDistribuicaoInterface.getCteXML()).getInformacaoCTe();
            String cnpjRemetente = Optional.ofNullable(informacoesCte.getRemetenteCTe().getCnpj()).orElse("");
            String cnpjDestinatario = Optional.ofNullable(informacoesCte.getDestinatarioCTe().getCnpj()).orElse("");

            String cnpjFilial = sessao.getFilial().getCnpj();

            if (cnpjFilial.equals(cnpjRemetente)) {
                tipoNota = TipoNotaFiscal.SAIDA;
                cnpjPessoa = cnpjDestinatario;
            } else if (cnpjFilial.equals(cnpjDestinatario)) {
                tipoNota = TipoNotaFiscal.ENTRADA;
                cnpjPessoa = cnpjRemetente;
            }

        }
        notaFiscal.setTipoFrete(tipoFrete);
        notaFiscal.setTotalServicos(cteDistribuicaoInterface.getCteXML().getValorPrestacao().getValorTotalPrestacaoServico());
        importarIcmsCteEntrada(cteDistribuicaoInterface, notaFiscal, sessao);
        
        DadosComplementaresCTeInterface dadosComplementaresCTeInterface = cteDistribuicaoInterface.getCteXML().getDadosComplementares();
        if (dadosComplementaresCTeInterface != null && dadosComplementaresCTeInterface.getObservacoesGerais() != null) {
            notaFiscal.setObservacao(dadosComplementaresCTeInterface.getObservacoesGerais());
        }
        notaFiscal.setSerie(identificacao.getModelo());

        notaFiscal.setCstPisCofinsConhecimento(CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO);
        NaturezaOperacaoConhecimentoTransporte cfopConhecimentoTransporte = NaturezaOperacaoConhecimentoTransporte.CFOP_1351;
        Estado estadoRemetente = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
        if (estadoRemetente != null) {
            if (estadoRemetente.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                cfopConhecimentoTransporte = NaturezaOperacaoConhecimentoTransporte.CFOP_3351;
            } else {
                if (!estadoRemetente.getCodigo().equals(sessao.getFilial().getEstado())) {
                    cfopConhecimentoTransporte = NaturezaOperacaoConhecimentoTransporte.CFOP_2351;
                }
            }
        }

        notaFiscal.setCfopConhecimentoTransporte(cfopConhecimentoTransporte);
        List<NotaFiscal> notasFiscaisVinculadas = new ArrayList<>();

        List<CTeNFe> nFesTransportadas = cteDistribuicaoInterface.getCteXML().getNFesTransportadas();
        if (nFesTransportadas != null) {
            notasFiscaisVinculadas.addAll(nFesTransportadas.stream()
                .map(k -> getInstance().buscarPorChaveNFe(k.getChave(), sessao.getIdFilial()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
        }

        List<CTeNotaTransportada> notasTransportadas = cteDistribuicaoInterface.getCteXML().getNotasTransportadas();
        if (notasTransportadas != null) {
            final TipoNotaFiscal tipoNotaF = tipoNota;
            final String  cnpjCpfPessoa = cnpjPessoa;
            notasFiscaisVinculadas.addAll(
                notasTransportadas.stream()
                .map(k -> getInstance().buscarPorSerieNumeroFilialTipo(k.getSerie(), k.getNumero(), tipoNotaF, sessao.getIdFilial(), cnpjCpfPessoa))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
            );
        }

        retorno.put(XorStringDecoderB.decryptWithFixedKey(""), notasFiscaisVinculadas);
        retorno.put(XorStringDecoderB.decryptWithFixedKey(""), notaFiscal);

        return retorno;
    }

    private void importarIcmsCteEntrada(CTeDistribuicaoInterface cteDistribuicaoInterface, NotaFiscal notaFiscal, Sessao sessao) {
        boolean calculaIcms = false;
        IcmsCTe icmsXml = cteDistribuicaoInterface.getCteXML().getImpostoCte().getIcms();
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal aliquota = BigDecimal.ZERO;
        BigDecimal valor = BigDecimal.ZERO;
        BigDecimal redBase = BigDecimal.ZERO;
        CstICMS cst = null;
        if (icmsXml.getIcms00() != null) {
            base = icmsXml.getIcms00().getBase();
            aliquota = icmsXml.getIcms00().getAliquota();
            valor = icmsXml.getIcms00().getValor();
            cst = icmsXml.getIcms00().getCst();
        } else if (icmsXml.getIcms20() != null) {
            base = icmsXml.getIcms20().getBase();
            aliquota = icmsXml.getIcms20().getAliquota();
            valor = icmsXml.getIcms20().getValor();
            redBase = icmsXml.getIcms20().getPercentualReducaoBase();
            cst = icmsXml.getIcms20().getCst();
        } else if (icmsXml.getIcms45() != null) {
            cst = icmsXml.getIcms45().getCst();
        } else if (icmsXml.getIcms60() != null) {
            base = icmsXml.getIcms60().getBaseSTRetido();
            aliquota = icmsXml.getIcms60().getAliquotaSTRetido();
            cst = icmsXml.getIcms60().getCst();
        } else if (icmsXml.getIcms90() != null) {
            base = icmsXml.getIcms90().getBase();
            aliquota = icmsXml.getIcms90().getAliquota();
            valor = icmsXml.getIcms90().getValor();
            redBase = icmsXml.getIcms90().getPercentualReducaoBase();
            cst = icmsXml.getIcms90().getCst();
        } else if (icmsXml.getIcmsOutraUF() != null) {
            base = icmsXml.getIcmsOutraUF().getBase();
            aliquota = icmsXml.getIcmsOutraUF().getAliquota();
            valor = icmsXml.getIcmsOutraUF().getValor();
            redBase = icmsXml.getIcmsOutraUF().getPercentualReducaoBase();
            cst = icmsXml.getIcmsOutraUF().getCst();
        } else if (icmsXml.getIcmsSN() != null) {
            cst = icmsXml.getIcmsSN().getCst();
        }

        if (!sessao.getFilial().isSimplesNacional()) {
            calculaIcms = true;
            notaFiscal.setCstIcmsConhecimento(cst);
        } else {
            TabelaConversaoCst tabelaConversaoCst = TabelaConversaoCstRN.getInstance().buscarTabelaConversaoCstPorCstDe(cst.getId());
            if (tabelaConversaoCst != null && !Util.stringNullOrEmpty(tabelaConversaoCst.getCstPara())) {
                CstSNICMS cstsnicms = EnumUtils.getPorId(CstSNICMS.class, tabelaConversaoCst.getCstPara());
                notaFiscal.setCstIcmsSnConhecimento(cstsnicms);
                calculaIcms = cstsnicms != null && cstsnicms.isPossuiCalculoIcms();
            }
        }

        if (calculaIcms) {
            notaFiscal.setBaseIcms(base);
            notaFiscal.setAliquotaIcms(aliquota);
            notaFiscal.setIcms(valor);
            notaFiscal.setPercentualRedBaseIcmsConhec(redBase);
        }

        if (Util.bigDecimalNullOrZero(notaFiscal.getIcms())) {
            notaFiscal.setBaseIcms(BigDecimal.ZERO);
        }
    }

    public LocalDate buscarPrimeiroVencimentoCteEntrada(CTeDistribuicaoInterface cteDistribuicao) {
        LocalDate vencimento = null;
        List<DadosDuplicata> duplicatas = cteDistribuicao.getCteXML().getDuplicatas();
        if (!Util.listNullOrEmpty(duplicatas)) {
            vencimento = duplicatas.stream()
                    .map(DadosDuplicata::getVencimento)
                    .filter(Objects::nonNull)
                    .min(LocalDate::compareTo)
                    .orElse(null);
        }
        return vencimento;
    }

    public AcaoExcluirNotaFiscal getAcaoExcluirCancelar(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);
        return getAcaoExcluirCancelar(notaFiscal, true);
    }

	public AcaoExcluirNotaFiscal getAcaoExcluirCancelar(NotaFiscal nota, boolean verificarUtilima) throws UnicoMensagemUsuarioException
	{

		if (nota != null)
		{
			String justificativa = null;
			TipoAcaoExcluir acao = TipoAcaoExcluir.EXCLUIR;
			StatusNotaFiscal status;
			if ((status = nota.getStatus()) != null)
			{
				acao = status.getTipoAcaoExcluirNotaFiscal();
				if (!Util.stringNullOrEmpty(status.getJustificativa()))
				{
					justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).append(status.getJustificativa()).toString();
				}
			}

			if (nota.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA))
			{
				if (nota.isTransferencia())
				{
					acao = TipoAcaoExcluir.NENHUMA;
					justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
				}
			}
			if (!acao.equals(TipoAcaoExcluir.NENHUMA) && nota.isImpresso() && !nota.getSerie().equals(""))
			{
				acao = TipoAcaoExcluir.CANCELAR;
				justificativa = XorStringDecoderB.codificarCommons("");
			}
			if (acao.equals(TipoAcaoExcluir.EXCLUIR) && verificarUtilima)
			{
				if (nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA))
				{
					if (nota.getSerie().equals(""))
					{
						if (!getDao().isUltimaNotaEmitida(nota))
						{
							if (!InutilizacaoNfeRN.getInstance().isNotaFiscalPertenceUmaInutilizacao(nota))
							{
								acao = TipoAcaoExcluir.NENHUMA;
								justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
							}
						}
					}
				}
			}
			if (!acao.equals(TipoAcaoExcluir.NENHUMA) && ModuloManager.getInstance().isAtivo(Modulo.GNRE) && !GnreRN.getInstance().isPermiteExcluir(nota.getId()))
			{
				acao = TipoAcaoExcluir.NENHUMA;
				justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
			}

			if (!acao.equals(TipoAcaoExcluir.NENHUMA) && nota.isTransmissaoPdv() && !PropriedadeRN.getInstance().getPropriedadeBoolean(nota.getIdFilial(), 1000))
			{
				acao = TipoAcaoExcluir.NENHUMA;
				justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();
			}

			return new AcaoExcluirNotaFiscal(acao, justificativa);
		}
		return new AcaoExcluirNotaFiscal(TipoAcaoExcluir.NENHUMA, XorStringDecoderB.codificarCommons(""));
	}

	public boolean isPermiteAlterar(Long id) throws UnicoMensagemUsuarioException
	{
		NotaFiscal nota = buscarPorId(id);
		return isPermiteAlterar(nota);
	}

	public boolean incidenciaTributariaSpedNaoValida(Sessao sessao, TipoNotaFiscal tipoNota) throws UnicoMensagemUsuarioException
	{
		if (tipoNota.equals(TipoNotaFiscal.SAIDA) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 166))
		{

			if (FilialRN.getInstance().buscaIncidenciaTributariaMatriz(sessao) == null)
			{
				return true;
			}
		}
		return false;
	}

	public boolean isPermiteAlterar(NotaFiscal nf) throws UnicoMensagemUsuarioException
	{
		return getAcaoPermiteAlterar(nf).isPermite();
	}

	public AcaoAlterarNotaFiscal getAcaoPermiteAlterar(NotaFiscal nf) throws UnicoMensagemUsuarioException
	{
		AcaoAlterarNotaFiscal retorno = new AcaoAlterarNotaFiscal();
		if (nf != null)
		{
			String justificativa = new StringBuilder().insert(0, XorStringDecoderB.codificarCommons("")).append(nf.getNumeroNotaFiscal()).append(XorStringDecoderB.codificarCommons("")).toString();

			StatusNotaFiscal status;
			if ((status = nf.getStatus()) != null && !status.isPermiteAlterar())
			{
				retorno.setPermite(false);
				retorno.setJustificativa(justificativa + XorStringDecoderB.codificarCommons("") + status.getDescricao() + XorStringDecoderB.codificarCommons(""));
			}

			if (retorno.isPermite() && ModuloManager.getInstance().isAtivo(Modulo.GNRE))
			{
				if (!GnreRN.getInstance().isPermiteExcluir(nf.getId()))
				{
					retorno.setPermite(false);
					retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
				}
			}
			if (retorno.isPermite())
			{
				NotaFiscalOrigem origNotafiscalOrigem;
				if ((origNotafiscalOrigem = NotaFiscalOrigemRN.getInstance().buscaOrigem(nf.getId(), 1)) != null)
				{
					boolean permite = !PropriedadeRN.getInstance().getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(nf.getIdFilial()), 325);

					retorno.setPermite(permite);
					if (!permite)
					{
						retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
					}

				}
				else
				{
					NotaFiscalOrigem origNotaFiscalOrigem = NotaFiscalOrigemRN.getInstance().buscaOrigem(nf.getId(), 3);
					if (origNotaFiscalOrigem != null)
					{
						boolean permite = !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
						retorno.setPermite(permite);
						if (!permite)
						{
							retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
						}
					}

				}
			}

			if (retorno.isPermite() && nf.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA))
			{
				if (nf.isTransferencia())
				{
					retorno.setPermite(false);
					retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
				}
			}

			if (retorno.isPermite() && nf.isNotaDesagregacaoInsumos())
			{
				retorno.setPermite(false);
				retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
			}

			if (retorno.isPermite() && nf.isImpresso() && !isNotaMei(nf))
			{
				retorno.setPermite(false);
				retorno.setJustificativa(new StringBuilder().insert(0, justificativa).append(XorStringDecoderB.codificarCommons("")).toString());
			}
		}

		return retorno;
	}

	public void verificarSePodeExcluirNotasPorInutilizacao(InutilizacaoNfe inutilizacao) throws UnicoMensagemUsuarioException
	{
		Serie serie;
		List<NotaFiscal> notas;
		if ((serie = SerieRN.getInstance().buscarPorCodigoIdFilial(inutilizacao.getModelo(), inutilizacao.getSerie(), inutilizacao.getIdFilial())) != null)
		{
			if (!Util.listNullOrEmpty((notas = getDao().buscarListaPorFaixaNumeracaoFilialModelo(inutilizacao.getIdFilial(), serie.getId(), inutilizacao.getSequenciaInicial(), inutilizacao.getSequenciaFinal()))))
			{
				for (NotaFiscal n : notas)
				{
					AcaoExcluirNotaFiscal acaoExcluirCancelar = getAcaoExcluirCancelar(n, false);
					if (!acaoExcluirCancelar.getAcao().equals(TipoAcaoExcluir.EXCLUIR))
					{
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.codificarCommons(""), acaoExcluirCancelar.getJustificativa());
					}
				}
			}
		}
	}

	public void excluirNotasPorInutilizacao(Sessao sessao, InutilizacaoNfe inutilizacao) throws UnicoMensagemUsuarioException
	{
		Serie serie;
		List<NotaFiscal> notas;
		if ((serie = SerieRN.getInstance().buscarPorCodigoIdFilial(inutilizacao.getModelo(), inutilizacao.getSerie(), inutilizacao.getIdFilial())) != null)
		{
			if (!Util.listNullOrEmpty((notas = getDao().buscarListaPorFaixaNumeracaoFilialModelo(inutilizacao.getIdFilial(), serie.getId(), inutilizacao.getSequenciaInicial(), inutilizacao.getSequenciaFinal()))))
			{
				for (NotaFiscal n : notas)
				{
					cancelaNotaFiscal(sessao, n.getId(), TipoAcaoExcluir.EXCLUIR, true, new CacheLocal());
				}
			}
		}
	}

	public BigDecimal buscaValorFaturadoPorEntidade(Long id)
	{
		return getDao().buscaValorFaturadoPorEntidade(id);
	}

/** 
     * Gera uma nota de entrada e saida de acordo com os produtos vendidos na data de preparação.                             
     * @throws UnicoMensagemUsuarioException 
     */                                                             
    public List<NotaFiscal> gravarNotaFiscalPreparacao(Sessao sessao, LocalDate dataPreparacao, Long idNaturezaOperacaoEntrada, Long idNaturezaOperacaoSaida) throws UnicoMensagemUsuarioException {         
        /* Verifica se ja nao existe nota para data enviada */                                                                          
       
    	List<NotaFiscal> listSaida = buscaNotasFiscaisPreparacaoPorData(sessao.getIdFilial(), dataPreparacao);                           
        if (!Util.listNullOrEmpty(listSaida)) {                                                                             
            StringBuilder sb = new StringBuilder();                                                                         
            for (NotaFiscal nf : listSaida) {                                                                               
                if (sb.length() > 0) {                                                                                      
                    sb.append(XorStringDecoderB.decode(""));                                                                                        
                }                                                                                                           
                sb.append(nf.getNumeroNotaFiscal());                                                                        
            }                                                                                                               
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
            		XorStringDecoderB.decode("") + Util.formataDataHora(dataPreparacao, "") + 
            		XorStringDecoderB.decode("") + sb.toString());                                                   
        }                                                                                                                   
                                                                                                                            
        /* Busca os dados a serem gerados as notas */                                                                           

        List<ItemReclassificacaoInterface> listItens = new ArrayList<ItemReclassificacaoInterface>();                       
        /* Itens de pdv */                                                                                                      
        listItens.addAll(ItemRN.getInstance().buscarItensVendidosComFichaTecnica(sessao, dataPreparacao));                                                   
        /* Itens de nota fiscal */                                                                                                
        listItens.addAll(NotaFiscalItemRN.getInstance().buscarItensVendidosComFichaTecnica(
				sessao, dataPreparacao));                                          
                                                                                                                            
        if (Util.listNullOrEmpty(listItens)) {                                                                             
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
            	XorStringDecoderB.decode("") + Util.formataDataHora(dataPreparacao, ""));                                    
        }                                                                                                                   
                                                                                                                           
        /* Entidade para nota fiscal */                                                                                         
        Long idEntidade = sessao.getFilial().getIdEntidade();                                                               
        if (Util.longNullOuZero(idEntidade)) {                                                                        
            throw new UnicoMensagemUsuarioException(                                                                        
                    XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode(""));                       
        }                                                                                                                   
                                                                                                                            
        /* Serie default para a filial */                                                                                       
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());                                               
        if (serie == null) {                                                                                                
            throw new UnicoMensagemUsuarioException(                                                                        
                    XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode(""));                                    
        }                                                                                                                   
                                                                                                                            
        /* Naturezas origem/destino */                                                                                          
        NaturezaOperacao naturezaOperacaoEntrada = null;                                                                    
        NaturezaOperacao naturezaOperacaoSaida = null;                                                                      
        if (! PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372)) {                                            
        	naturezaOperacaoEntrada = NaturezaOperacaoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
            if (naturezaOperacaoEntrada == null) {                                                                          
                throw new UnicoMensagemUsuarioException(                                                                    
                        XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""));                         
            }                                                                                                               
                                                                                                                            
            naturezaOperacaoSaida = NaturezaOperacaoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
            if (naturezaOperacaoSaida == null) {                                                                            
                throw new UnicoMensagemUsuarioException(                                                                    
                        XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""));                           
            }                                                                                                               
        }                                                                                                                   
                                                                                                                            
        GeradorNotaFiscal nfs = new GeradorNotaFiscal(CacheSistema.getInstance().getEntidade(idEntidade), null, null, null, null,
                TipoNotaFiscal.SAIDA, idNaturezaOperacaoSaida, 
                36, 36, 36, TipoEmissaoNotaFiscal.PROPRIA, sessao.getFilial().getId(), serie, sessao.getUsuario().getId(), 
                null, null, (naturezaOperacaoSaida != null ? naturezaOperacaoSaida.getId() : null), null, null, null,null);                                        
        nfs.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        nfs.setDataPreparacao(dataPreparacao);
        
        GeradorNotaFiscal nfe = new GeradorNotaFiscal(CacheSistema.getInstance().getEntidade(idEntidade), null, null, null, null,
                TipoNotaFiscal.ENTRADA, idNaturezaOperacaoEntrada, 
                36, 36, 36, TipoEmissaoNotaFiscal.PROPRIA, sessao.getFilial().getId(), serie, sessao.getUsuario().getId(), 
                null, null, (naturezaOperacaoEntrada != null ? naturezaOperacaoEntrada.getId() : null), null, null, null,null);                                        
        nfe.setDadosTransporte(TipoFrete.SEMFRETE, null, null);                                                             
        nfe.setDataPreparacao(dataPreparacao);

        /* Cache dos produtos para nota fiscal */                                                                                         
        Map<String, Produto> mapProdutosCachePorCodigo = new LinkedHashMap<String, Produto>();                                                              
        Map<Long, Produto> mapProdutosCachePorId = new LinkedHashMap<Long, Produto>();                                                              
                                                                                                                            
        /* Carrega os dados para as nf */                                                                                       
        for (ItemReclassificacaoInterface itemNotaFiscal : listItens) {                                                            
                                                                                                                            
            if (!itemNotaFiscal.isEnviarItemReclassificacao()) {                                                                      
                continue;                                                                                                   
            }                                                                                                               
                                                                                                                            
            /* Incluir na nota de saída os itens após a quebra da ficha técnica */                                              
            Produto p = null;                                                                                               
            /* Procura produto com mapeamento de codigo */                                                                      
            if (!Util.stringNullOrEmpty(itemNotaFiscal.getCodigoProdutoReclassificacao())) { 												
                	
            	p = mapProdutosCachePorCodigo.get(itemNotaFiscal.getCodigoProdutoReclassificacao());                                            
                /* Se nao encontrou produto, fazer consulta */                                                                  
                if (p == null) {                                                                                            
                    p = ProdutoRN.getInstance().buscarPorCodigo(itemNotaFiscal.getCodigoProdutoReclassificacao());                               
                    if (p != null) {                                                                                        
                        mapProdutosCachePorCodigo.put(itemNotaFiscal.getCodigoProdutoReclassificacao(), p);                       
                    }                                                                                                       
                }                                                                                                           
            }                                                                                                               
            else {                                                                                                          
                p = mapProdutosCachePorId.get(itemNotaFiscal.getIdProdutoReclassificacao());                                                
                if (p == null) {                                                                                            
                    p = ProdutoRN.getInstance().buscarPorId(itemNotaFiscal.getIdProdutoReclassificacao());                                        
                    if (p != null) {                                                                                        
                        mapProdutosCachePorId.put(itemNotaFiscal.getIdProdutoReclassificacao(), p);                                    
                    }                                                                                                       
                }                                      

            }                                                                                                               

            if (p == null) {                                                                                                
        		String descricao = null; 

        		if (!Util.stringNullOrEmpty(itemNotaFiscal.getCodigoProdutoReclassificacao()))
        			descricao = itemNotaFiscal.getCodigoProdutoReclassificacao(); 
        		else
        			descricao = itemNotaFiscal.getIdProdutoReclassificacao().toString(); 
        		
                throw new UnicoMensagemUsuarioException(                                                                    
                        XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));    
            }                                                                                                               
                                                                                                                            
            /* Adiciona na nota de entrada o produto vendido */                                                                 
            nfe.adicionarItem(p,                                                                                            
                    itemNotaFiscal.getQuantidade(),                                                                                         
                    itemNotaFiscal.getPrecoReclassificacao(),                                                                               
                    itemNotaFiscal.getDescontoPromocaoReclassificacao(),                                                                    
                    null,                                                                                                   
                    null,                                                                                                   
                    null,                                                                                                   
                    itemNotaFiscal.getDescontoReclassificacao(),                                                                         
                    itemNotaFiscal.getPercentualDescontoReclassificacao(),                                                               
                    BigDecimal.ZERO,                                                                                        
                    BigDecimal.ZERO,                                                                                        
                    BigDecimal.ZERO,                                                                                        
                    itemNotaFiscal.getIdTipoKitReclassificacao(),                                                                           
                    null,                                                                                                   
                    null,                                                                                                   
                    BigDecimal.ONE,                                                                                         
                    null,                                                                                                   
                    null,                                                                                                   
                    false,                                                                                                  
                    0l,         
					itemNotaFiscal.getVariacaoReclassificacao(),                                                                                           
					itemNotaFiscal.getVariacoesReclassificacao(),
                    false,
                    (AbstractPojo) itemNotaFiscal,
                    null,
                    null, 
                    naturezaOperacaoEntrada != null ? naturezaOperacaoEntrada.getId() : null, 
                    null);                                                                       
                                                                                                                            
            // percorre os itens da ficha tecnica do produto vendido                                                                           
            for (FichaTecnicaProduto itemFichaTecnica : FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProdutoComEstrutura(
					p.getId(), null, sessao.getIdFilial(), false)) {                
            
            	
            	/* Procura o produto estruturado na ficha tecnica */                                                            
                Produto produtoEstruturado = CacheSistema.getInstance().getProduto(itemFichaTecnica.getIdProduto());                                 
                if (produtoEstruturado == null) {                                                                           
                    continue;                                                                                               
                }                                                                                                           
				
				if (FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(
						produtoEstruturado.getId())) {                                      
                	continue;
                }
                /* Calcula a quantidade produzida */
                BigDecimal quantidade = itemFichaTecnica.getQuantidade().multiply(itemNotaFiscal.getQuantidade());                  
                /* Arredonda conforme as casas decimais da unidade de medida */                                                     
                quantidade = quantidade.setScale(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(
						produtoEstruturado.getIdUnidadeMedida()).intValue(), RoundingMode.HALF_EVEN);
                if (quantidade.compareTo(BigDecimal.ZERO) == 0) {                                                               
                    /* Ver se a unidade de medida é inteiro, se for manter a quantidade, pois há produtos inteiros cuja quantidade estruturada é fracionada e o BigDecimal retorna zero */ 
                	if (quantidade.scale() == 0) {                                                                             	
                		quantidade = BigDecimal.ONE;
                	}
                	/* Menor fracionario possivel baseado na unidade de medida */                                               
                    else {                                                                                                      
                    	quantidade = new BigDecimal(XorStringDecoderB.decode("") + Util.replicate("", (quantidade.scale() - 1)) + "");             
                	}                                                                                                           
                }                                                                                                               
                 
                CustoInterface custo = CustoFactory.getCusto(p.getId(), sessao.getFilial());
                if (custo.getCusto().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new UnicoMensagemUsuarioException(                                                                    
                            XorStringDecoderB.decode(""), 
                            XorStringDecoderB.decode("") + produtoEstruturado + XorStringDecoderB.decode(""));      
				}
					
                /* Adicionar em nota de saida */
                nfs.adicicionarItem(produtoEstruturado, quantidade, 
					custo.getCusto(), 
                    BigDecimal.ZERO, 
                    (naturezaOperacaoSaida != null ? naturezaOperacaoSaida.getId() : null));                                              
            }                                                                                                               
        }                                                                                                                   
                                                                                                                            
        NotaFiscal nfeNotaFiscal = nfe.getNotaFiscal();                                                                           
        NotaFiscal nfsNotaFiscal = nfs.getNotaFiscal();                                                                           

		/* Trava a tabela */
        SemaforoRN.getInstance().travarTabela(sessao, getTabela());                                                               
        /* Define numero da nota de entrada */                                                                                  
        nfeNotaFiscal.setNumeroNotaFiscal(Util.formataNumero(SerieRN.getInstance().getProximoNumeroNotaFiscal(nfeNotaFiscal.getIdSerie(), 
				nfeNotaFiscal.getIdFilial()), XorStringDecoderB.decode(""), 6));
        /* Grava a nota de entrada */                                                                                           
        gravarNotaFiscal(0, nfeNotaFiscal, sessao);                                                                                     
        /* Trava a tabela */                                                                                                    
        SemaforoRN.getInstance().travarTabela(sessao, getTabela());                                                               
        /* Define numero da nota de saida */                                                                                    
        nfsNotaFiscal.setNumeroNotaFiscal(Util.formataNumero(SerieRN.getInstance().getProximoNumeroNotaFiscal(nfsNotaFiscal.getIdSerie(), 
				nfsNotaFiscal.getIdFilial()), XorStringDecoderB.decode(""), 6));                
        /* Marca a nota de saida como derivada de outra nota */                                                                 
        nfsNotaFiscal.setIdNotaDesagregacaoInsumos(nfeNotaFiscal.getId());                                                                    
        /* Grava a nota de saida */                                                                                             
        gravarNotaFiscal(0, nfsNotaFiscal, sessao);                                                                                     
                                                                                                                            
        /* Retorna a lista de notas criadas */                                                                                  
        List<NotaFiscal> listNotas = Arrays.asList(nfeNotaFiscal, nfsNotaFiscal);                                               
        return listNotas;                                                                                                   
    }    

	public LocalDate getUltimaDataCompraDoCliente(Long idPessoa) {
		return getDao().getUltimaDataCompraDoCliente(idPessoa);
	}

    @SuppressWarnings("all")
    public Consignacao getConsignacao(final Sessao sessao,
	    final Long idNotaFiscal, final List<NotaFiscalItem> itensConsignados,
	    final TipoDocumentoConsignacao tipoDocumentoConsignacao,
	    final Long idNotaConsignadaEntrada, final Long idNotaConsignadaSaida)
	    throws UnicoMensagemUsuarioException {

	final NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);
	if (notaFiscal == null) {
	    throw new UnicoMensagemUsuarioException(
		    XorStringDecoderB.decode(""),
		    XorStringDecoderB.decode(""));
	}

	notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance()
		.buscarListaByIdNotaFiscal(idNotaFiscal));

	final Filial filial = FilialRN.getInstance().buscarPorId(
		notaFiscal.getIdFilial());

	Long idCfopEntrada = null;

	if (Util.longNullOuZero(idNotaConsignadaEntrada)) {
	    final NaturezaOperacao cfopEntradaConsignacao = NaturezaOperacaoRN
		    .getInstance().buscarCfopConsignacaoEntrada(
			    notaFiscal.getEstado(), filial);

	    if (cfopEntradaConsignacao == null) {
		throw new UnicoMensagemUsuarioException(
			XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""));
	    }

	    idCfopEntrada = cfopEntradaConsignacao.getId();
	}

	// nota de entrada
	final GeradorNotaFiscal geradorNotaEntrada = new GeradorNotaFiscal(//
		CacheSistema.getInstance().getEntidade(
			notaFiscal.getIdEntidade()), null, //
		null, null, null, TipoNotaFiscal.ENTRADA, //
		idNotaConsignadaEntrada, 40, //
		40, //
		40, //
		TipoEmissaoNotaFiscal.PROPRIA, //
		notaFiscal.getIdFilial(), //
		SerieRN.getInstance().buscarPorId(notaFiscal.getIdSerie()), //
		null, null, null, idCfopEntrada, //
		null, null, null, null);

	final List<NotaFiscalItem> itensNotaFiscalOriginal = notaFiscal
		.getNotaFiscalItens();

	for (final NotaFiscalItem nfItem : itensNotaFiscalOriginal) {
	    final Produto produto = CacheSistema.getInstance().getProduto(
		    nfItem.getIdProduto());

	    final List<NotaFiscalItemLote> lotes = nfItem.getLotes();

	    if (LoteRN.getInstance().isLoteAutomatico(filial, produto)
		    && Util.listNullOrEmpty(lotes)) {

		MovimentoEstoqueRN
			.getInstance()
			.buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(2,
				notaFiscal.getId(), nfItem.getId()).stream()
			.filter(x -> {
			    if (!Util.longNullOuZero(x.getIdLote())
				    && x.getCancelado().intValue() == 0) {
				return true;
			    }

			    return false;
			}).forEach(x -> {
			    NotaFiscalItemLote item = new NotaFiscalItemLote();
			    item.setIdLote(x.getIdLote());
			    item.setQuantidade(x.getQuantidadeSaida());

			    lotes.add(item);
			});
	    }

	    geradorNotaEntrada.adicionarItem(produto, nfItem.getQuantidade(),
		    nfItem.getPrecoUnitario(), nfItem.getDescontoPromocao(),
		    nfItem.getIdPromocao(), nfItem.getIdUnidadeMedida(),
		    nfItem.getIdEmbalagem(), nfItem.getDesconto(),
		    nfItem.getPercentualDesconto(),
		    nfItem.getDescontoSubtotal(), nfItem.getTotalBruto(),
		    nfItem.getTotal(),
		    nfItem.getTipoKit(), nfItem.getIdProdutoKit(), lotes,
		    nfItem.getEmbalagem(), null,
		    nfItem.getInformacaoAdicional(), false, 0L,
		    nfItem.getVariacao(), VariacaoRN.getInstance()
			    .mapToString(nfItem.getVariacoes()),
		    false, nfItem, nfItem.getListaNumeroSeries(),
		    nfItem.getIdMotivoDesconto(), idCfopEntrada, null);
	}

	final Consignacao consignacao = new Consignacao();
	consignacao.setTipoDocumentoConsignacao(tipoDocumentoConsignacao);
	consignacao.setNotaFiscalOriginal(notaFiscal);
	consignacao.setNotaFiscalEntrada(geradorNotaEntrada.getNotaFiscal());

	if (!Util.listNullOrEmpty(itensConsignados)) {
	    if (tipoDocumentoConsignacao
		    .equals(TipoDocumentoConsignacao.NOTAFISCAL)) {
		final GeradorNotaFiscal geradorNotaSaida = new GeradorNotaFiscal(//
			CacheSistema.getInstance().getEntidade(
				notaFiscal.getIdEntidade()), null, //
			notaFiscal.getIdRepresentante(), //
			notaFiscal.getIdRepresentante2(), //
			null, //
			TipoNotaFiscal.SAIDA, //
			idNotaConsignadaSaida, //
			41, //
			41, //
			41, //
			TipoEmissaoNotaFiscal.PROPRIA, //
			notaFiscal.getIdFilial(), //
			null, null, null, null, //
			notaFiscal.getIdCfop(), //
			null, null, null, null);

		for (final NotaFiscalItem nfItem : itensConsignados) {
		    final Produto produto = CacheSistema.getInstance()
			    .getProduto(nfItem.getIdProduto());

		    geradorNotaSaida.adicionarItem(produto,
			    nfItem.getQuantidade(), nfItem.getPrecoUnitario(),
			    nfItem.getDescontoPromocao(), nfItem.getIdPromocao(),
			    nfItem.getIdUnidadeMedida(), nfItem.getIdEmbalagem(),
			    nfItem.getDesconto(), nfItem.getPercentualDesconto(),
			    nfItem.getDescontoSubtotal(),
			    nfItem.getTotalBruto(), nfItem.getTotal(),
			    nfItem.getTipoKit(), nfItem.getIdProdutoKit(),
			    nfItem.getLotes(), nfItem.getEmbalagem(), null,
			    nfItem.getInformacaoAdicional(), false, 0L,
			    nfItem.getVariacao(), VariacaoRN.getInstance()
				    .mapToString(nfItem.getVariacoes()),
			    false, nfItem, nfItem.getListaNumeroSeries(),
			    nfItem.getIdMotivoDesconto(), null, null);
		}

		consignacao.setNotaFiscalSaida(geradorNotaSaida.getNotaFiscal());
	    } else if (tipoDocumentoConsignacao
		    .equals(TipoDocumentoConsignacao.PREVENDA)) {
		final Dav dav = new Dav();
		dav.setIdCliente(notaFiscal.getIdEntidade());
		dav.setIdRepresentante(notaFiscal.getIdRepresentante());
		dav.setIdRepresentante2(notaFiscal.getIdRepresentante2());
		dav.setIdcondicaopagamento(notaFiscal.getIdCondicaoPagto());
		dav.setPautaPreco(notaFiscal.getPautaPreco());
		dav.setIdTipoDocumentoFinanceiro(notaFiscal.getIdTipoDocumento());
		dav.setData(DataHoraFactory.getData());
		dav.setDataInclusao(DataHoraFactory.getDataHora());
		dav.setDataAlteracao(DataHoraFactory.getDataHora());

		final List<DavItem> itensDAV = new ArrayList<>();
		for (final NotaFiscalItem nfItem : itensConsignados) {
		    final DavItem davItem = new DavItem();
		    davItem.setIdproduto(nfItem.getIdProduto());
		    davItem.setCodigoProduto(nfItem.getProduto());
		    davItem.setProduto(nfItem.getProduto());
		    davItem.setNomeProduto(nfItem.getDescricao());
		    davItem.setUnidadeMedida(nfItem.getUnidade());
		    davItem.setPreco(nfItem.getPrecoUnitario());
		    davItem.setPrecoOriginal(nfItem.getPrecoUnitario());
		    davItem.setPrecoComAcrecimo(nfItem.getPrecoUnitario());
		    davItem.setQuantidade(nfItem.getQuantidade());
		    davItem.setDesconto(nfItem.getDesconto());
		    davItem.setTotal(nfItem.getTotalBruto());
		    davItem.setVariacoes(VariacaoRN.getInstance().mapToString(
			    nfItem.getVariacoes()));

		    itensDAV.add(davItem);
		}

		dav.setItens(itensDAV);

		consignacao.setPreVenda(dav);
	    }
	}

	if (!Util.longNullOuZero(idNotaConsignadaEntrada)) {
	    PropriedadeRN.getInstance().setPropriedade(sessao,
		    419,
		    idNotaConsignadaEntrada);
	}

	if (!Util.longNullOuZero(idNotaConsignadaSaida)) {
	    PropriedadeRN.getInstance().setPropriedade(sessao,
		    420,
		    idNotaConsignadaSaida);
	}

	return consignacao;
    }

    public GridControler getGridComboConsignacao(final Sessao sessao,
	    final Long idNotaFiscal) {
	final List<ColunaSQL> colunas = new ArrayList<>();

	colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
		60, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));

	final GridControler gridControler = new GridControler<>(sessao, this,
		colunas, false);

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, sessao.getFilial().getId()));

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
		XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
		XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

	gridControler
		.addCodicaoDefault(new Condicao(OperadorLogico.E));
	gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, TipoCfopConsignacao.SAIDA.getId().intValue()));
	gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, TipoCfopConsignacao.SAIDA.getId().intValue()));
	gridControler.addCodicaoDefault(new Condicao(
		Separador.FECHA_PARENTESIS));

	// Mostrar somente notas normais ou autorizadas
	gridControler.addReferenciaDefault(new Referencia(
		XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(
		XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
		StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));
	gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, 0L));
	gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
	gridControler.addCodicaoDefault(new Condicao(
		XorStringDecoderB.decode(""), Operador.IS_NULL));
	gridControler.addCodicaoDefault(new Condicao(
		Separador.FECHA_PARENTESIS));

	if (!Util.longNullOuZero(idNotaFiscal)) {

	    gridControler.addReferencia(new Referencia(
		    XorStringDecoderB.decode("")));
	    gridControler.addCondicao(new Condicao(OperadorLogico.E));
	    gridControler.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
	    gridControler.addCondicao(new Condicao(
		    XorStringDecoderB.decode(""),
		    Operador.IGUAL, idNotaFiscal));
	    gridControler.addCondicao(new Condicao(
		    Separador.FECHA_PARENTESIS));
	}

	gridControler
		.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
	gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

	return gridControler;
    }

    public GridControler getGridComboNotaFiscalGnre(final Sessao sessao,
	    boolean all) {
	final List<ColunaSQL> colunas = new ArrayList<>();

	colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));

	final GridControler gridControler = new GridControler<>(sessao, this,
		colunas, false);

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, sessao.getFilial().getId()));

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

	gridControler.addCodicaoDefault(new Condicao(
		XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
		StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));

	if (all) {
	    gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	    gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		    Operador.IGUAL, ""));
	}

	gridControler
		.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
	gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

	return gridControler;
    }

	public GridControler getGridPorTipoNotaFiscalManifesto(Sessao sessao, TipoNotaFiscalManifesto tipo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.getText(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 60, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 120, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 90, true));

		GridControler gc = new GridControler(sessao, this, colunas, false);
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
		gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, sessao.getFilial().getId()));
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));

		if (tipo.equals(TipoNotaFiscalManifesto.NFE)) {
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, ""));
			gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
			gc.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
			{
				// saida: autorizada ou emitida em EPEC
				gc.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText("")
						, Operador.CONTIDO_EM, StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_EMITIDA_EPEC.getId()));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
				gc.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			gc.addCodicaoDefault(new Condicao(OperadorLogico.OU));
			
			{
				// entrada: normal ou autorizada
				gc.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText("")
						, Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IS_NOT_NULL));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.DIFERENTE, ""));
				gc.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			gc.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
		} else {
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoPessoa.JURIDICA.getId().intValue()));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()));
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.CONTIDO_EM, "","",XorStringDecoderB.getText(""),XorStringDecoderB.getText("")));
		}
		gc.addOrdemDefault(new Ordem(XorStringDecoderB.getText(""), true));
		gc.addOrdemDefault(new Ordem(XorStringDecoderB.getText(""), true));
		

		return gc;
	}

	public GridControler getGridNotaFiscalReclassificacao(Sessao sessao) {
		
		USelect u = new USelect(XorStringDecoderB.getText(""));
		
		u.setDistinct(true);
		u.add(new ColunaSQL("", "", XorStringDecoderB.getText(""), 10, false, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 10, false, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 80, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 30, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 10, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL("", XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 90, true, new String[] { XorStringDecoderB.getText(""), XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 100, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 250, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 120, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 120, true, new String[] { XorStringDecoderB.getText("") }));
		
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>(u.getColunas());
		// coluna exibida com os valores do enum de desagregacao
		ColunaSQL colSituacao = colunas.stream().filter(o -> o.getNome().equalsIgnoreCase(XorStringDecoderB.getText(""))).findFirst().get();
		colSituacao.setClasseEnum(StatusDesagregacaoNotaFiscal.class);
		colSituacao.setNaoAlterarValorEnum(false);
		
		u.add(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));

		u.add(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, sessao.getFilial().getId()));
		u.add(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));

		u.add(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		u.add(new Ordem(XorStringDecoderB.getText(""), true));
		u.add(new Ordem(XorStringDecoderB.getText(""), true));
		u.add(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));
		u.add(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoProdutoReclassificacao.MESTRE.getId().intValue()));

		GridControler gc = new GridControler(sessao, this, colunas, false);
		gc.setSelect(u);
		return gc;
	}

    public GridControler getGridPin(Sessao sessao, TipoNotaFiscal tipo, LocalDate dataInicial, LocalDate dataFinal, Long idPedido) {

        List<ColunaSQL> lista = new ArrayList<ColunaSQL>();

        lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        GridControler<NotaFiscalRN> gridController = new GridControler<NotaFiscalRN>(sessao, this, lista, new StringBuilder().insert(0, getTabela()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());

        gridController.setUsarCheckbox(true);
        gridController.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L));
        if (dataInicial != null) {
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (idPedido != null) {
            gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPedido));
        }

        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        return gridController;

    }

    public GridControler<NotaFiscalRN> getGrid(Sessao sessao, TipoNotaFiscal tipoNotaFiscal) {
        String colunas = "";
        if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)) {
            colunas = XorStringDecoderB.decryptWithFixedKey("");
        } else if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            colunas = XorStringDecoderB.decryptWithFixedKey("");
        }


        List<ColunaSQL> lista = new ArrayList<>();
        lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) && LicencaManager.getInstance().isNfse()) {
            lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        }
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true));
        lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 90, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        String nomeDestinatario = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) ? XorStringDecoderB.decryptWithFixedKey("") : "";
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), nomeDestinatario, 100, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), colunas, 250, true));

        ColunaSQL totalSQL = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true);
        totalSQL.setTotalizar(true);
        lista.add(totalSQL);

        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 300, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));
        lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
            if ((TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 906))
                    || (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 907))) {
                lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));

            }
        }

        String titulo = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        GridControler<NotaFiscalRN> gridController = new GridControler<NotaFiscalRN>(sessao, this, lista, titulo);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NOTA_FISCAL_EM_LOTE)) {
            gridController.setUsarCheckbox(true);
        }
        gridController.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoNotaFiscal.getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));

        gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    	gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

    	gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

    	gridController.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridController.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

        gridController.addColunaCustomizavel(new ColunaCustomizavelNotaPossuiDevolucao(sessao));

        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            gridController.addColunaCustomizavel(new ColunaCustomizavelUsuarioCargaNotaFiscal(sessao));
            gridController.addColunaCustomizavel(new ColunaCustomizavelDataCargaNotaFiscal(sessao));
            gridController.addColunaCustomizavel(new ColunaCustomizavelStatusCargaNotaFiscal(sessao));
            gridController.addColunaCustomizavel(new ColunaCustomizavelCodigoCargaNotaFiscal(sessao));
        }

        UsuarioRN.getInstance().adicionarFiltroVendedorFaturamento(sessao, gridController, XorStringDecoderB.decryptWithFixedKey(""));

        return gridController;
    }

    public GridControler<NotaFiscalRN> getGridPrompt(final Sessao sessao, final TipoNotaFiscal tipoNotaFiscal, final boolean filtrarPorVazio, final LocalDate dataInicial, final LocalDate dataFinal)
    {
        
        String aliasClifor = "";
        
        if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA))
        {
            aliasClifor = XorStringDecoderB.decode("");
        }
        else if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA))
        {
            aliasClifor = XorStringDecoderB.decode("");
        }
        
        final List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 90, false, new String[] { XorStringDecoderB.decode("") }));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) && LicencaManager.getInstance().isNfse())
        {
            colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        }
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true, new String[] { XorStringDecoderB.decode("") }));
        final String idEmpresaString = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) ? XorStringDecoderB.decode("") : "";
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), idEmpresaString, 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), aliasClifor, 250, true));
        final ColunaSQL baseICMS = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true);
        baseICMS.setTotalizar(true);
        colunas.add(baseICMS);
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        
        final GridControler<NotaFiscalRN> controler = new GridControler<NotaFiscalRN>(sessao, this, colunas, false);
        controler.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 183));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoNotaFiscal.getId()));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        if (filtrarPorVazio)
        {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        }
        if (((dataInicial != null) && (dataFinal != null)))
        {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, dataInicial, dataFinal));
        }
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        return controler;
    }

    public String validarGravacaoNotafiscal(final Sessao sessao, final NotaFiscal notaFiscal, final int operacao) throws UnicoMensagemUsuarioException
    {
        final List<NotaFiscalItem> itens = notaFiscal.getNotaFiscalItens();
        if (!((operacao == 0) || (operacao == 1)))
        {
            return null;
        }
        if (Util.listNullOrEmpty(itens))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        
        int quantidadeItens = itens.stream().filter(item -> (item.getTipoKit() != TipoKit.KIT_PAI.getId().intValue())).mapToInt(item -> 1).sum();
        validarQuantidadeItensNotafiscal(notaFiscal.getTipoEmissao(), notaFiscal.getIdSerie(), quantidadeItens);
        
        if (notaFiscal.isNotaEntrada())
        {
            final List<String> descricaoCustoMedio = new ArrayList<String>();
            for (final NotaFiscalItem notaFiscalItem : itens)
            {
                final NotaFiscalItem item = notaFiscalItem;
                if (item.getPrecoVendaAjustado().compareTo(BigDecimal.ZERO) > 0)
                {
                    String descricao = KitRN.getInstance().getDescricaoKitsPorIdComponente(item.getIdProduto());
                    if (!Util.stringNullOrEmpty(descricao))
                    {
                        final String[] descrs = descricao.split(Util.newLine());
                        for (final String descr : descrs)
                        {
                            if (!descricaoCustoMedio.contains(descr))
                            {
                                descricaoCustoMedio.add(descr);
                            }
                        }
                    }
                }
            }
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && !descricaoCustoMedio.isEmpty() && ((PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)) || (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))))
            {
                final StringBuilder msg = new StringBuilder();
                msg.append(XorStringDecoderB.decode(""));
                msg.append(Util.newLine());
                msg.append(String.join(Util.newLine(), descricaoCustoMedio));
                return msg.toString();
            }
        }
        return null;
    }

    public void validarQuantidadeItensNotafiscal(final TipoEmissaoNotaFiscal emissao, final Long idSerie, final int quantidadeItens)
            throws UnicoMensagemUsuarioException
    {
        if (TipoEmissaoNotaFiscal.PROPRIA.equals(emissao))
        {
            final Serie serie = SerieRN.getInstance().buscarPorId(idSerie);
            if (serie != null && ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equalsIgnoreCase(serie.getCodigo()))
            {
                if (quantidadeItens > 990)
                {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }
        }
    }

    public void gravarNotaFiscal(int transacao, NotaFiscal notaFiscal, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        if (TipoEmissaoNotaFiscal.PROPRIA.equals(notaFiscal.getTipoEmissao())) {
            Serie serie = SerieRN.getInstance().buscarPorId(notaFiscal.getIdSerie());
            if (serie == null || !serie.getIdfilial().equals(notaFiscal.getIdFilial())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        }

        notaFiscal.setTransacao(transacao);
        CacheLocal local = new CacheLocal();

        if (transacao == 2) { // excluir
            cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.EXCLUIR, true, local);
            return;
        }
        SemaforoRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));
        if (transacao == 0
                || transacao == 1) {

            if (transacao == 1
                    && AtivoNotaFiscalItemCommonRN.getInstance().verificaSeNotaFiscalPossuiAtivo(notaFiscal.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
            Filial filialNotaFiscal = local.getFilial(notaFiscal.getIdFilial());
            Entidade entidade = local.getEntidade(notaFiscal.getIdEntidade());
            if (entidade == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (utilizaOperacaoFiscal(notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA),
                    notaFiscal.getIdFilial())) {
                notaFiscal.setCodigoCfop(null);
                notaFiscal.setIdCfop(null);
            } else {
                notaFiscal.setIdOperacaoFiscal(null);
            }

            ParametrosNotaFiscalInterface parametros = getParametrosNotaFiscal(notaFiscal, local);
            if (parametros == null) {
                String descricao;
                descricao = utilizaOperacaoFiscal(notaFiscal.isEmissaoPropria(), notaFiscal.getIdFilial())
                        ? XorStringDecoderB.decode("")
                        : XorStringDecoderB.decode("");
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        descricao + XorStringDecoderB.decode(""));
            } else {
                notaFiscal.setFinalidadeEmissaoNfe(parametros.getFinalidadeEmissaoNfe());
                notaFiscal.atualizarStatusConferencia(parametros,
                        notaFiscal.isNotaSaida()
                                ? PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 907)
                                : PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 906));
            }

            atualizarMovimentacaoConferenciaNF(transacao, notaFiscal);

            if (entidade.getTipoContribuinte() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + entidade + XorStringDecoderB.decode(""));
            } else {
                notaFiscal.setTipoContribuinte(entidade.getTipoContribuinte());
                notaFiscal.setConsumidorFinal(
                        entidade.getTipoContribuinte().isConsumidorFinal() || parametros.isConsumidorFinal());
            }

            if (!Util.longNullOuZero(notaFiscal.getIdTransportadora())
                    && !Util.longNullOuZero(notaFiscal.getIdEstadoTransportadora())) {
                notaFiscal.setEstadotransportadora((String) EstadoRN.getInstance()
                        .buscarValoresPorID(notaFiscal.getIdEstadoTransportadora(), "").get(""));
            }
            if (!Util.longNullOuZero(notaFiscal.getIdTransportadora())
                    && !Util.longNullOuZero(notaFiscal.getIdCidadeTransportadora())) {
                notaFiscal.setCidadeTransportadora(
                        (String) CidadeRN.getInstance().buscarValoresPorID(notaFiscal.getIdCidadeTransportadora(),
                                XorStringDecoderB.decode("")).get(XorStringDecoderB.decode("")));
            }
            if (!Util.longNullOuZero(notaFiscal.getIdEstadoVeiculo())) {
                notaFiscal.setEstadoVeiculo((String) EstadoRN.getInstance()
                        .buscarValoresPorID(notaFiscal.getIdEstadoVeiculo(), "").get(""));
            }
            if (notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) && notaFiscal.getSerie().equals("")) {
                if (Util.stringNullOrEmpty(notaFiscal.getEndereco())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                if (notaFiscal.getDataEmissaoNotaProdutor() != null) {
                    LocalDate dataMovimentacao;
                    LocalDate data;
                    if (notaFiscal.isNotaEntrada()) {
                        data = notaFiscal.getEntradaSaida();
                        if (data == null) {
                            data = notaFiscal.getEmissao();
                        }
                        dataMovimentacao = data;
                    } else {
                        data = notaFiscal.getEmissao();
                        dataMovimentacao = data;
                    }
                    if (data != null && dataMovimentacao.isBefore(notaFiscal.getDataEmissaoNotaProdutor())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                }

                if (Util.stringNullOrEmpty(notaFiscal.getNumeroEndereco())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.stringNullOrEmpty(notaFiscal.getBairro())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(notaFiscal.getIdPais())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(notaFiscal.getIdEstado())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(notaFiscal.getIdCidade())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                String telefone = Util.apenasNumeros(notaFiscal.getTelefone());
                if (!Util.stringNullOrEmpty(telefone) && (telefone.length() < 6 || telefone.length() > 14)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                if (!XorStringDecoderB.decode("").equals(notaFiscal.getEstado())
                        && Util.stringNullOrEmpty(Util.apenasNumeros(notaFiscal.getCnpjCpf()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            boolean documentoReferenciadoVazio = Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNotaFiscal())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosOperacao())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosCteTerceiros())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNfce())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosSat())
                    && notaFiscal.getModeloDocumentoReferenciado() == null
                    && Util.stringNullOrEmpty(notaFiscal.getNumeroNotaProdutor());
            boolean exigirDocReferenciado = NaturezaOperacaoCommonRN.getInstance()
                    .verificaSeDevolucaoDeveExigirDocumentoReferenciado(parametros, notaFiscal.getNotaFiscalItens());

            boolean exigirDocReferenciadoCfopConfig = parametros.isExigirDocumentoReferenciado();

            if (documentoReferenciadoVazio && (exigirDocReferenciado || exigirDocReferenciadoCfopConfig)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            boolean isComplementar = parametros.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe()
                    .equals(FinalidadeEmissaoNfe.COMPLEMENTAR);
            boolean isDocReferUtilizado = Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNotaFiscal())
                    && Util.stringNullOrEmpty(notaFiscal.getChaveDocumentoReferenciado()) ? false : true;
            boolean isNfceReferUtilizada = !Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNfce());
            if (isComplementar && !isDocReferUtilizado && !isNfceReferUtilizada) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            boolean informacaoComplementarVazia = Util.stringNullOrEmpty(notaFiscal.getInfoCompGerada())
                    && Util.stringNullOrEmpty(notaFiscal.getInfoCompPersonalizada()) ? false : true;
            if (!informacaoComplementarVazia && !documentoReferenciadoVazio) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (notaFiscal.isNotaEntrada()
                    && !StatusNotaFiscalConsignacaoEntrada.CONCLUIDA.equals(notaFiscal.getStatusConsignacaoEntrada())
                    && TipoCfopConsignacaoEntrada.ENTRADA.equals(parametros.getConsignacaoEntrada())) {
                notaFiscal.setStatusConsignacaoEntrada(StatusNotaFiscalConsignacaoEntrada.PENDENTE);
            }
            validarInformacoesAgropecuarias(notaFiscal);
            boolean gravarFinanceiro = !notaFiscal.isNaoEstornarFinanceiro();
            TipoIntegracaoFinanceiro integracao = parametros.getIntegracao();
            if (gravarFinanceiro
                    && !TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(notaFiscal.getIdTransacaoFinanceira())) {
                if (!TipoIntegracaoFinanceiro.NENHUM.equals(integracao)) {
                    if ((notaFiscal.getAPrazo().add(notaFiscal.getAVista()))
                            .compareTo(notaFiscal.getTotalFinanceiroItens()) != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                    BigDecimal valorRecebido = notaFiscal.getDinheiro().add(notaFiscal.getCheque())
                            .add(notaFiscal.getOutros()).add(notaFiscal.getDevolucao())
                            .add(notaFiscal.getPosAVista()).add(notaFiscal.getDeposito()).add(notaFiscal.getPix())
                            .add(notaFiscal.getCarteiraDigital());
                    if (notaFiscal.getAVista().compareTo(valorRecebido) != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                } else {
                    notaFiscal.setAPrazo(BigDecimal.ZERO);
                    notaFiscal.setAVista(BigDecimal.ZERO);
                }
            }

            SemaforoRN.getInstance().travarTabela(sessao, getTabela());
            SemaforoRN.getInstance().travarTabela(sessao, ProdutoRN.getInstance().getTabela());
            if (transacao == 0
                    && notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
                BigDecimal proximoNumero = SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(),
                        notaFiscal.getIdFilial());
                if ((proximoNumero
                        .compareTo(new BigDecimal(Util.string2int(notaFiscal.getNumeroNotaFiscal()))) > 0)) {
                    notaFiscal.setNumeroNotaFiscal(Util.formataNumero(proximoNumero, XorStringDecoderB.decode(""), 6));
                }
            }

            zerarImpostosMei(entidade, parametros, notaFiscal, filialNotaFiscal, sessao);

            Map idNotaReferenciadaIdItemOdc = null;
            List movimentosEstoque = new ArrayList<>();
            if (transacao == 1) { // alterar
                if (ModuloManager.getInstance().isAtivo(Modulo.CONTRATO)) {
                }
                // Buscando os itens nota que referenciam a nota de compra
                idNotaReferenciadaIdItemOdc = NotaFiscalItemRN.getInstance()
                        .removerRelacionamentoDevolucaoCompra(notaFiscal.getId());

                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 718)) {
                    movimentosEstoque = MovimentoEstoqueRN.getInstance()
                            .buscarListaPorProdutoTipoDocumentoIdOriginal(2, notaFiscal.getId());
                }
                cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.NENHUMA, true, notaFiscal, local);
            }
            notaFiscal.setPrecoPendente(
                    notaFiscal.getNotaFiscalItens().stream().anyMatch(NotaFiscalItem::isPrecoPendente));
            Long novoId = notaFiscal.getId();
            if (transacao == 0) {// inserir
                novoId = getInstance().incluir(notaFiscal, sessao);
                notaFiscal.setId(novoId);
                if (notaFiscal.isNotaSaida() && parametros.isConsideravenda()) {
                    TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, notaFiscal, local);
                }
            } else if (transacao == 1) {// alterar
                if (notaFiscal.isNotaSaida() && parametros.isConsideravenda()) {
                    NotaFiscal notaFiscalOriginal = buscarPorId(novoId);
                    ParametrosNotaFiscalInterface parametrosOriginal = this
                            .getParametrosNotaFiscal(notaFiscalOriginal, local);
                    if (parametrosOriginal != null && parametrosOriginal.isConsideravenda()) {
                        TotalDiarioMeiosPagamentoRN.getInstance()
                                .estornaTotalDiaMeiosPagamento(sessao, notaFiscalOriginal, local);
                    }
                }
                getInstance().alterar(notaFiscal, sessao);
                if (notaFiscal.isNotaSaida() && parametros.isConsideravenda()) {
                    TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, notaFiscal, local);
                }
            }

            // gerar gnre
            boolean gnreVinculadaNotaFiscal = false;
            if (ModuloManager.getInstance().isAtivo(Modulo.GNRE)) {
                gnreVinculadaNotaFiscal = GnreRN.getInstance().gerarGnrePorNotaFiscal(notaFiscal, sessao);
            }
            if (!informacaoComplementarVazia && gnreVinculadaNotaFiscal) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (transacao == 0) {// inserir
                incrementaNumeroNotaFiscal(sessao, notaFiscal);
            }

            if (notaFiscal.getConsignacao() != null) {
                gravarConsignacao(sessao, notaFiscal.getConsignacao(), novoId);
            }

            if (notaFiscal.isNotaEntrada() && !Util.stringNullOrEmpty(notaFiscal.getChaveNfe())) {
                DocumentoDestinadoRN.getInstance().atualizaIdNotaFiscalDocumentoPorChaveAcesso(sessao,
                        notaFiscal.getChaveNfe(), novoId, notaFiscal.getIdFilial());
            }

            NotaFiscalItemRN.getInstance().gravarItens(sessao, notaFiscal, transacao, filialNotaFiscal, local);

            verificarResumoDashBoard(sessao, notaFiscal);

            boolean gerarSeparacaoExpedicao = transacao == 0 // inserir
                    && !notaFiscal.isTransferencia()
                    && notaFiscal.isNotaSaida()
                    && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)
                    && notaFiscal.getOrigemPrincipal() == 18;
            if (!gerarSeparacaoExpedicao
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 718)) {
                movimentosEstoque.addAll(MovimentoEstoqueRN.getInstance()
                        .buscarListaPorProdutoTipoDocumentoIdOriginal(2, notaFiscal.getId()));
                if (!Util.listNullOrEmpty(movimentosEstoque)) {
                    LoteCommonRN.getInstance().validarSaldoLote(filialNotaFiscal, movimentosEstoque);
                }
            }

            if (transacao == 1 && !Util.mapNullOrEmpty(idNotaReferenciadaIdItemOdc)) {
                NotaFiscalItemRN.getInstance().referenciarDevolucaoCompraAnteriorAoAlterarNF(
                        notaFiscal.getNotaFiscalItens(), idNotaReferenciadaIdItemOdc);
            }
            incluirRegistroProducao(sessao, notaFiscal, notaFiscal.getNotaFiscalItens(), parametros, local);
            if (gravarFinanceiro) {
                gravarFinanceiro(sessao, filialNotaFiscal, notaFiscal, parametros, entidade, integracao, local);
            }
            NotaFiscalDefensivoAgricolaRN.getInstance().gravarLista(sessao, notaFiscal.getId(),
                    notaFiscal.getDefensivosAgricolas());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaNotas(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosNotaFiscal());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaCupons(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosOperacao());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaNfces(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosNfce());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaSats(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosSat());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaCTesTerceiros(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosCteTerceiros());
            NotaFiscalObsFiscoRN.getInstance().gravarLista(sessao, novoId, notaFiscal.getObservacoesFisco());
            NotaFiscalObsContribuinteRN.getInstance().incluirLista(sessao, novoId,
                    notaFiscal.getObservacoesContribuinte());
            NotaFiscalObsLancamentoFiscalCommonRN.getInstance().gravarRegistros(local, sessao,
                    notaFiscal.getNotaFiscalItens(), notaFiscal, filialNotaFiscal, parametros);
            NotaFiscalObsLancamentoFiscalCommonRN.getInstance().gravarRegistrosCreditoEstimulo(sessao,
                    notaFiscal.getNotaFiscalItens(), novoId, notaFiscal.getTipoDocumento(), local);
            NotaFiscalObsLancamentoFiscalCommonRN.getInstance().gravarRegistrosTransferenciaCreditoIcms(sessao,
                    notaFiscal.getNotaFiscalItens(), novoId, notaFiscal.getTipoDocumento(), parametros);

            gravarDadosOutrasOrigensAoGravarNotaFiscal(transacao, notaFiscal, sessao, local);

            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && notaFiscal.isNotaSaida()) {
                ComissaoVendedorRN.getInstance().verificaGeraComissaoFaturamento(sessao, notaFiscal, false, null,
                        local);
            }
            if (notaFiscal.getIdFilial().equals(sessao.getIdFilial())) {
                gravarPreferenciasDiversasAoGravarNotaFiscal(sessao, parametros, notaFiscal);
            }
            if (notaFiscal.isNotaEntrada()) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA)) {
                    PedidoCompraRN.getInstance().baixarPedidoCompra(sessao, notaFiscal.getId(),
                            notaFiscal.getNotaFiscalItens());
                }
                if (transacao == 0 && notaFiscal.getOrigemPrincipal() == 11 && notaFiscal.isEmissaoTerceiros()) {
                    ImportacaoXmlNotaFiscalRN.getInstance().alterarStatusPorChave(sessao, notaFiscal.getChaveNfe(), StatusImportacaoXMLNotaFiscal.NOTA_IMPORTADA);
                }
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA)
                    && notaFiscal.isNotaEntrada()
                    && !Util.bigDecimalNullOrZero(notaFiscal.getValorTotalNota())) {
                FinanceiroDadoRN.getInstance().geraFinanceiroConhecimentoTransporte(notaFiscal, sessao);
            }
            if (LicencaManager.getInstance().isNfeGestao(filialNotaFiscal.getCnpj())
                    && TipoEmissaoNotaFiscal.TERCEIROS.equals(notaFiscal.getTipoEmissao())) {
                DocumentoFiscalFornecedorRN.getInstance().atualizarNotaFiscalGravada(sessao, notaFiscal.getId(),
                        notaFiscal.getChaveNfe(), notaFiscal.getIdFilial());
            }

            if (transacao == 1
                    && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                /*
                 * Somente se existir Conhecimento de Entrada vinculado
                 */
                NotaFiscal conhecimentoEntradaVinculado = buscarConhecimentoPorNotaFiscal(notaFiscal.getId());
                if (conhecimentoEntradaVinculado != null) {
                    List conhecimentoEntradaNotas = ConhecimentoEntradaNotaRN.getInstance()
                            .buscarListaPorIdConhecimento(conhecimentoEntradaVinculado.getId());
                    if (!Util.listNullOrEmpty(conhecimentoEntradaNotas)) {
                        RateioConhecimentoItemNotaAntigoRN.getInstance().ratearConhecimento(sessao,
                                conhecimentoEntradaVinculado, conhecimentoEntradaNotas, local);
                    }
                }
            }

            if (transacao == 0 // inserir
                    && !notaFiscal.isTransferencia()
                    && notaFiscal.isNotaSaida()
                    && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)
                    && notaFiscal.getOrigemPrincipal() == 18) {
                importarNotaFiscalTransferenciaExpedicao(notaFiscal, sessao);
            }

            if (transacao == 0 && notaFiscal.isNotaSaida()
                    && parametros.isConsideravenda()) {
                Entidade entidadeConsulta = EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());
                if (entidadeConsulta.getCliente().equals(EnumSimNao.SIM.getId())) {
                    entidadeConsulta.setDataUltCompra(notaFiscal.getEmissao());
                    EntidadeRN.getInstance().alterar(entidadeConsulta, sessao);
                }
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    && notaFiscal.isMovimentacaoGravadaConferencia()) {
                gravarCustoCustoNotaFiscal(transacao, notaFiscal, sessao, local, filialNotaFiscal);
            }

            if (!Util.longNullOuZero(notaFiscal.getIdCarga())) {
                CargaRN.getInstance().atualizarCargaAposGravarNotaFiscal(sessao, notaFiscal.getIdCarga(),
                        notaFiscal.getId(), notaFiscal.getMapOrigens());
            }

            gravarNotaFiscalTransferenciaEntradaAutomatica(notaFiscal, sessao, transacao, local);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 257)
                    && notaFiscal.isEmissaoTerceiros()
                    && !notaFiscal.isTransferencia()
                    && !notaFiscal.isTransferenciaEntradaAutomatica()) {
                ProdutoRN.getInstance().atualizarFornecedorProdutos(
                        notaFiscal.getNotaFiscalItens().stream().filter(item ->
                                local.getNaturezaOperacao(item.getIdCfop()).isConsideravenda()).map(NotaFiscalItem::getIdProduto)
                                .collect(Collectors.toSet()),
                        notaFiscal.getIdEntidade());
            }
        }
    }

    private void validarInformacoesAgropecuarias(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        boolean temTipoGuia = notaFiscal.getTipoGuiaTransito() != null;
        boolean temNumeroGuia = !Util.stringNullOrEmpty(notaFiscal.getNumeroGuiaTransito());
        // Type and number of the transit guide must be given together
        if (temTipoGuia != temNumeroGuia) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (!Util.listNullOrEmpty(notaFiscal.getDefensivosAgricolas()) && temTipoGuia) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    private void gravarCustoCustoNotaFiscal(int tipoOperacao, NotaFiscal notaFiscal, Sessao sessao, CacheLocal cache, Filial filial) throws UnicoMensagemUsuarioException {
        // Freight apportionment is only updated for operation 1 and origins other than 39
        if (tipoOperacao == 1) {
            if (notaFiscal.getOrigem() != 39) {
                RateioConhecimentoItemNotaRN.getInstance().alterarNotaFiscal(sessao, notaFiscal.getId(), notaFiscal.getNotaFiscalItens());
            }
        }
        CustoProdutoRN.getInstance().gravarCustoNotaFiscal(notaFiscal.getOrigemPrincipal(), cache, sessao, notaFiscal.getDataHoraEmissao(),
                filial, notaFiscal.getId(), notaFiscal.getNotaFiscalItens(), tipoOperacao);
    }

    public void movimentarNotaFiscalConferencia(Sessao sessao, NotaFiscal nota) throws UnicoMensagemUsuarioException {
        CacheLocal cache = new CacheLocal();
        Filial filial = FilialRN.getInstance().buscarPorId(nota.getIdFilial());
        nota.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(nota.getId()));
        gravarCustoCustoNotaFiscal(1, nota, sessao, cache, filial);
        Produto produtoBean;
        BigDecimal qtdeBaseNotaFiscal;
        for (NotaFiscalItem notaFiscalItem : nota.getNotaFiscalItens()) {
            produtoBean = cache.getProduto(notaFiscalItem.getIdProduto());
            qtdeBaseNotaFiscal = notaFiscalItem.getQuantidade().multiply(notaFiscalItem.getEmbalagem()).setScale(cache.getUnidadeMedida(produtoBean.getIdUnidadeMedida()).getCasasdecimais().intValue(), RoundingMode.HALF_EVEN);

            if (produtoBean.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
                NotaFiscalItemRN.getInstance().geraMovimentoEstoqueNotaFiscal(sessao, nota, notaFiscalItem, produtoBean, nota.getDataHoraEmissao(), notaFiscalItem.getId(), qtdeBaseNotaFiscal, notaFiscalItem.getEmbalagem(), cache, filial);
            }
        }
    }

    private void gravarFinanceiro(final Sessao sessao, final Filial filial, final NotaFiscal notaFiscal, ParametrosNotaFiscalInterface parametrosNotaFiscal, Entidade entidade, final TipoIntegracaoFinanceiro integracao, CacheLocal cache) throws UnicoMensagemUsuarioException {
        boolean usaRateio = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            usaRateio = true;
        }
        Long idPlanoContas = null;
        final boolean usaPlanoContas = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS);
        if (TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(notaFiscal.getIdTransacaoFinanceira())) {
            if (TipoIntegracaoFinanceiro.NENHUM.equals(parametrosNotaFiscal.getIntegracao())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            TransacaoFinanceira transacaoFinanceira;
            if ((transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(notaFiscal.getIdTransacaoFinanceira())) == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            boolean dinheiro = TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.DEFAULT.equals(transacaoFinanceira.getMeioPagamento());
            EventoFinanceiro eventoFinanceiro;
            if ((eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(transacaoFinanceira.getIdEventoFinanceiroCadastro())) == null && !dinheiro) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (dinheiro) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (eventoFinanceiro != null) {
                eventoFinanceiro.setIdOrigem(notaFiscal.getId());
                eventoFinanceiro.setTipoOrigem(2);
                EventoFinanceiroRN.getInstance().alterar(eventoFinanceiro, sessao);
                if (usaPlanoContas) {
                    idPlanoContas = buscarIdPlanoContasNotaFiscal(notaFiscal, entidade, parametrosNotaFiscal);
                }
                FinanceiroDado financeiroDado = null;
                ContaCorrenteLancamento contaCorrenteLancamento = null;
                final List<EventoFinanceiroDestino> listaEventoFinanceiroDestino = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(eventoFinanceiro.getId());
                for (EventoFinanceiroDestino destino : listaEventoFinanceiroDestino) {
                    if ((financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(destino.getIdFinanceiroLancamento())) != null) {
                        financeiroDado.setIdCodigoContabil(idPlanoContas);
                        financeiroDado.setVerificaFinanceiroCliente(false);
                        if (usaRateio) {
                            financeiroDado.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(financeiroDado.getValor(), notaFiscal.getRateiosCentroCusto()));
                        }
                        FinanceiroDadoRN.getInstance().alterar(financeiroDado, sessao);
                        notaFiscal.setIdTipoDocumento(financeiroDado.getTipoDocumento().getId());
                    }
                    if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                        if ((contaCorrenteLancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(destino.getIdContaCorrenteLancamento())) != null) {
                            contaCorrenteLancamento.setIdplanocontas(idPlanoContas);
                            if (usaRateio) {
                                contaCorrenteLancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(contaCorrenteLancamento.getValor(), notaFiscal.getRateiosCentroCusto()));
                            }
                            ContaCorrenteLancamentoRN.getInstance().alterar(contaCorrenteLancamento, sessao);
                        }
                    }
                }
                if (contaCorrenteLancamento == null) {
                    if (!Util.longNullOuZero(transacaoFinanceira.getIdEventoFinanceiroBaixa())) {
                        for (EventoFinanceiroDestino destino : EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(transacaoFinanceira.getIdEventoFinanceiroBaixa())) {
                            if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                                if ((contaCorrenteLancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(destino.getIdContaCorrenteLancamento())) != null) {
                                    contaCorrenteLancamento.setIdplanocontas(idPlanoContas);
                                    if (usaRateio) {
                                        contaCorrenteLancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(contaCorrenteLancamento.getValor(), notaFiscal.getRateiosCentroCusto()));
                                    }
                                    ContaCorrenteLancamentoRN.getInstance().alterar(contaCorrenteLancamento, sessao);
                                }
                            }
                        }
                    }
                }
                final boolean boleto = TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.BOLETO.equals(transacaoFinanceira.getMeioPagamento());
                final boolean entidadeSoftwallet = transacaoFinanceira.getEntidade().in(TransacaoFinanceiraEntidade.MERCADOPAGO, TransacaoFinanceiraEntidade.PAGSEGURO, TransacaoFinanceiraEntidade.CIELO, TransacaoFinanceiraEntidade.OUTROS);
                final boolean pixProprio = TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.PIX.equals(transacaoFinanceira.getMeioPagamento());
                if ((boleto && (financeiroDado == null || contaCorrenteLancamento == null)) || (financeiroDado == null && entidadeSoftwallet) || (contaCorrenteLancamento == null && pixProprio)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }
                if (boleto) {
                    if (!TipoAcaoFinanceiro.RECEBER.equals(financeiroDado.getTipoDocumento().getAcao())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    final NotaFiscalDocumentoFinanceiro documentoFinanceiro = new NotaFiscalDocumentoFinanceiro();
                    documentoFinanceiro.setVencimento(financeiroDado.getVencimento());
                    documentoFinanceiro.setValor(financeiroDado.getValor());
                    notaFiscal.setListaDocumentoFinanceiro(Collections.singletonList(documentoFinanceiro));
                    NotaFiscalDocumentoFinanceiroRN.getInstance().gravarLista(sessao, notaFiscal.getId(), notaFiscal.getListaDocumentoFinanceiro());
                } else if (entidadeSoftwallet) {
                    if (!TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(financeiroDado.getTipoDocumento().getAcao())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    if (Util.longNullOuZero(transacaoFinanceira.getIdEntidade())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    notaFiscal.setCarteiraDigital(transacaoFinanceira.getValor());
                    notaFiscal.setIdAdmCarteiraDigital(transacaoFinanceira.getIdAdmCarteiraDigital());
                } else if (pixProprio) {
                    notaFiscal.setPix(transacaoFinanceira.getValor());
                    notaFiscal.setIdContaCorrentePix(contaCorrenteLancamento.getIdcontacorrente());
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(transacaoFinanceira.getEntidade() != null ? transacaoFinanceira.getEntidade().getDescricao() : "").append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                }
                notaFiscal.setAVista(transacaoFinanceira.getValor());
                alterar(notaFiscal, sessao);
            }
            if (usaRateio) {
                CentroCustoRateioRN.getInstance().gravarRateios(sessao, notaFiscal.getRateiosCentroCusto(), OrigemRateioCentroCusto.NOTA_FISCAL, notaFiscal.getId());
            }
        } else if (!TipoIntegracaoFinanceiro.NENHUM.equals(parametrosNotaFiscal.getIntegracao())) {
            if (notaFiscal.isNotaSaida() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 314)) {
                EntidadeRN.getInstance().atualizaDadosFinanceiroDaNotaFiscal(sessao, notaFiscal, entidade);
            }
            if (!Util.listNullOrEmpty(notaFiscal.getDocumentosEmRemessaBancaria())) {
                int pos;
                for (pos = 0; pos < notaFiscal.getListaDocumentoFinanceiro().size(); pos++) {
                    final NotaFiscalDocumentoFinanceiro notaFiscalDocumentoFinanceiro = notaFiscal.getListaDocumentoFinanceiro().get(pos);
                    final String documento = notaFiscal.getNumeroNotaFiscal() + "" + (pos + 1);
                    final LocalDate vencimento = notaFiscalDocumentoFinanceiro.getVencimento();
                    final BigDecimal valor = notaFiscalDocumentoFinanceiro.getValor();
                    for (FinanceiroDado documentoEmRemessaBancaria : notaFiscal.getDocumentosEmRemessaBancaria()) {
                        if (documento.equals(documentoEmRemessaBancaria.getDocumento())) {
                            if (vencimento.compareTo(documentoEmRemessaBancaria.getVencimento()) != 0) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(documento).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                            }
                            if (valor.compareTo(documentoEmRemessaBancaria.getValor()) != 0) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(documento).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                            }
                            break;
                        }
                    }
                }
            }
            if (notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) > 0 && Util.listNullOrEmpty(notaFiscal.getListaDocumentoFinanceiro())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            NotaFiscalDocumentoFinanceiroRN.getInstance().gravarLista(sessao, notaFiscal.getId(), notaFiscal.getListaDocumentoFinanceiro());
            if (usaRateio) {
                CentroCustoRateioRN.getInstance().gravarRateios(sessao, notaFiscal.getRateiosCentroCusto(), OrigemRateioCentroCusto.NOTA_FISCAL, notaFiscal.getId());
            }
            // se for transmissao do PDV e o valor do financeiro for igual ao valor do dinheiro nao gera o financeiro
            boolean gerarFinanceiroNotaFiscal = true;
            if (notaFiscal.isTransmissaoPdv() && !Util.bigDecimalNullOrZero(notaFiscal.getTotalFinanceiro())) {
                if (notaFiscal.getTotalFinanceiro().compareTo(notaFiscal.getDinheiro()) == 0) {
                    gerarFinanceiroNotaFiscal = false;
                }
            }
            if (gerarFinanceiroNotaFiscal) {
                // Gera FinanceiroDado com origem da NF
                FinanceiroDadoRN.getInstance().geraFinanceiroNotaFiscal(sessao, notaFiscal, usaPlanoContas ? buscarIdPlanoContasNotaFiscal(notaFiscal, entidade, parametrosNotaFiscal) : null, integracao, cache);
            }
        } else if (!Util.listNullOrEmpty(notaFiscal.getDocumentosEmRemessaBancaria())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public Long buscarIdPlanoContasNotaFiscal(NotaFiscal notaFiscal, Entidade entidade, ParametrosNotaFiscalInterface parametrosNotaFiscal) {
        Long idPlanoContas = null;
        if (Util.longNullOuZero(idPlanoContas = notaFiscal.getIdPlanoContas())) {
            idPlanoContas = parametrosNotaFiscal.getIdplanocontas();
            if (notaFiscal.isNotaEntrada() && !Util.longNullOuZero(entidade.getIdPlanoContas())) {
                idPlanoContas = entidade.getIdPlanoContas(); //Plano de Contas da Entidade Fornecedor
            }
        }
        return idPlanoContas;
    }

	private void gravarPreferenciasDiversasAoGravarNotaFiscal(Sessao sessao, ParametrosNotaFiscalInterface parametros,
			NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		if (notaFiscal.isEmissaoPropria()) {
			if (LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj())) {
				if (notaFiscal.getSerie().equals(ModeloNotaFiscal.MEI.getId())) {
					sessao.getUsuario().getPreferenciaUsuario().setIdModeloSaida(notaFiscal.getIdSerie());
				}
			} else {
				sessao.getUsuario().getPreferenciaUsuario().setIdModeloSaida(notaFiscal.getIdSerie());
			}
		}

		if (notaFiscal.isNotaSaida()) {
			if (parametros instanceof NaturezaOperacao) {
				sessao.getUsuario().getPreferenciaUsuario().setIdCfopSaida(parametros.getId());
			}
		} else {
			if (notaFiscal.isNotaEntrada()) {
				if (parametros instanceof NaturezaOperacao) {
					sessao.getUsuario().getPreferenciaUsuario().setIdCfopEntrada(parametros.getId());
				}
			}
		}
		UsuarioRN.getInstance().gravar(1, sessao.getUsuario(), sessao);
	}

	private void zerarImpostosMei(Entidade entidade, ParametrosNotaFiscalInterface parametros, NotaFiscal nota,
			Filial filial, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj())
				&& ModeloNotaFiscal.MEI.getId().equals(nota.getSerie())) {
			List<NotaFiscalItem> listItens = nota.getNotaFiscalItens();
			for (NotaFiscalItem item : listItens) {
				HashSet<String> propriedades = item.getAtributosIcms();
				propriedades.addAll(item.getAtributosPisCofins());
				propriedades.addAll(item.getAtributosIPI());
				propriedades.addAll(item.getAtributosIcmsSubstituicao());
				for (String propriedade : propriedades) {
					Object o = BeanUtil.get(item, propriedade);

					if (o instanceof BigDecimal) {
						if (!Util.bigDecimalNullOrZero((BigDecimal) o)) {
							BeanUtil.set(item, propriedade, BigDecimal.ZERO);
						}
					}
				}
				if (filial.isSimplesNacional()) {
					item.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
				} else
					item.setSituacaotributaria(XorStringDecoderB.decryptWithFixedKey(""));
				item.setCstPis(XorStringDecoderB.decryptWithFixedKey(""));
				item.setCstCofins(XorStringDecoderB.decryptWithFixedKey(""));
				item.setSituacaoTributariaIPI(null);
				CalculoImposto calculo = new CalculoImposto();
				calculo.calcularImpostos(item, entidade, TipoCalculoImposto.TOTAL_ITEM, nota.getTipoDocumento(),
						nota.getEmissao(), nota.getEstado(), nota.getTipoEmissao(), parametros, filial,
						nota.getOrigemPrincipal());
			}
			recalculaValoresSubtotal(nota, nota.getNotaFiscalItens());
		}
	}

	private void gravarDadosOutrasOrigensAoGravarNotaFiscal(int operacao, NotaFiscal notaFiscal, Sessao sessao,
			CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {

		Long idNotaFiscal = notaFiscal.getId();

		if (!Util.mapNullOrEmpty(notaFiscal.getMapOrigens())) {
			for (Integer origem : notaFiscal.getMapOrigens().keySet()) {
				List<Long> listaDocumentos = (List<Long>) notaFiscal.getMapOrigens().get(origem);

				if (listaDocumentos != null) {
					NotaFiscalOrigemRN.getInstance().gravaLista(sessao, idNotaFiscal, listaDocumentos, origem);

					if (origem == 5) { // pedidos
						for (Long id : listaDocumentos) {
							Pedido pedido = CacheSistema.getInstance().getPedido(id);

							pedido.setIdNotaFiscal(idNotaFiscal);
							pedido.setStatus(StatusDAV.NOTAFISCAL_GERADA);
							pedido.setDataHoraFaturamento(DataHoraFactory.getDataHora());
							pedido.setIgnoraValidacaoEstoque(true);
							pedido.setIgnoraValidacaoValorZerado(true);
							PedidoRN.getInstance().alterar(pedido, sessao);
						}
					} else if (origem == 10) { // pedidos de compra
						if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA)) {
							for (Long id : listaDocumentos) {
								PedidoCompraRN.getInstance().baixarPedidoCompraComPedidoSaldo(sessao, id, idNotaFiscal,
										notaFiscal.getNotaFiscalItens(), notaFiscal.isGeraNovoPedidoSaldo());
							}
						}
					} else if (origem == 6) { // ordens de serviço

						ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance()
								.buscarPorIdFilial(sessao);

						for (Long id : listaDocumentos) {
							OrdemServico ordemServicoDepois = OrdemServicoRN.getInstance().buscarPorId(id);
							OrdemServico ordemServicoAntes = (OrdemServico) ordemServicoDepois.clonar();

							ordemServicoDepois.setIdDocumentoFiscal(idNotaFiscal);
							ordemServicoDepois.setFaturouParaNota(true);

							if (configuracao.getTipoGeracaoFaturamentoOS()
									.equals(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE)) {
								if (!ordemServicoDepois.isFaturouParaCupom()
										&& !Util.bigDecimalNullOrZero(ordemServicoDepois.getValorProdutos())) {
									ordemServicoDepois.setStatus(StatusOrdemServico.FATURADO_PARCIALMENTE.getId());
								} else {
									ordemServicoDepois.setStatus(StatusOrdemServico.FATURADA.getId());
								}
							} else {
								ordemServicoDepois.setStatus(StatusOrdemServico.FATURADA.getId());
							}

							if (TipoGeracaoFaturamentoOrdemServico.NFE
									.equals(configuracao.getTipoGeracaoFaturamentoOS())) {
								ordemServicoDepois.setGerouFinanceiro(
										!Util.listNullOrEmpty(notaFiscal.getListaDocumentoFinanceiro()));
							}

							OrdemServicoRN.getInstance().alterar(ordemServicoDepois, sessao);
							OrdemServicoRN.getInstance().gravaAuditoria(sessao,
									OrdemServicoRN.getInstance().getTabela(), 1,
									ordemServicoAntes, ordemServicoDepois);

						}

						if (TipoGeracaoFaturamentoOrdemServico.NFE
								.equals(configuracao.getTipoGeracaoFaturamentoOS())) {
							Long idFaturamento = OrdemServicoFaturamentoRN.getInstance().buscarIdFaturamento();
							OrdemServicoFaturamentoRN.getInstance().gravarListaOsPorNotaFiscal(sessao, idFaturamento,
									notaFiscal.getId(), listaDocumentos);
						}

					} else if (origem == 20) { // contratos de venda
						if (operacao == 0) {
							if (!Util.listNullOrEmpty(notaFiscal.getListaContratosOrigem())) {
								for (ContratoVenda contrato : notaFiscal.getListaContratosOrigem()) {

									ContratoVendaNotaFiscalRN.getInstance().gravaContratoNotaFiscal(sessao, contrato,
											idNotaFiscal, notaFiscal.getMesAnoReferenciaContrato());
								}
							} else {
								for (Long id : listaDocumentos) {
									ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(id);
									ContratoVendaNotaFiscalRN.getInstance().gravaContratoNotaFiscal(sessao, contrato,
											idNotaFiscal, notaFiscal.getMesAnoReferenciaContrato());
								}
							}

						}
					} else if (origem == 43) { // orçamentos de faturamento
						for (Long id : listaDocumentos) {
							OrcamentoFaturamento cupom = OrcamentoFaturamentoRN.getInstance().buscarPorId(id);
							cupom.setIdNotaFiscal(idNotaFiscal);
							cupom.setDataHoraFaturamento(DataHoraFactory.getDataHora());
							cupom.setStatus(StatusDAV.NOTAFISCAL_GERADA);
							cupom.setIgnoraValidacaoValorZerado(true);
							OrcamentoFaturamentoRN.getInstance().alterar(cupom, sessao);
						}
					} else if (origem == 3) { // devoluções
						for (Long id : listaDocumentos) {
							Devolucao devolucao = DevolucaoRN.getInstance().buscarPorId(id);
							if (devolucao != null) {
								devolucao.setIdNotaFiscal(idNotaFiscal);
								devolucao.setIdUsuarioFaturamento(sessao.getUsuario().getId());
								devolucao.setNotaFiscalGerada(true);
								devolucao.setStatus(StatusDevolucao.NOTA_FISCAL);
								DevolucaoRN.getInstance().alterar(devolucao, sessao);
							}

							if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
								ComissaoVendedorRN.getInstance().verificaGeraEstornoDevolucaoComissao(sessao,
										notaFiscal, false, null, cacheLocal, false);
							}
						}
					} else if (origem == 18) { // pedidos com status recalculado

						for (Long id : listaDocumentos) {
							Pedido pedido = CacheSistema.getInstance().getPedido(id);
							pedido.setIdNotaFiscal(idNotaFiscal);
							pedido.setVerificarCredito(false);
							StatusDAV status = PedidoRN.getInstance().buscaStatusPedidoAtualizado(pedido);

							if (status.equals(StatusDAV.NOTAFISCAL_GERADA) || status.equals(StatusDAV.PARCIAL)) {
								pedido.setDataHoraFaturamento(DataHoraFactory.getDataHora());
							}
							pedido.setStatus(status);
							pedido.setGravandoNotaFiscal(true);
							pedido.setIgnoraValidacaoEstoque(true);
							pedido.setIgnoraValidacaoValorZerado(true);
							PedidoRN.getInstance().alterar(pedido, sessao);
						}

					} else if (origem == 21) { // requisições de transferência
						List<Long> listaIdItensRequisicao = notaFiscal.getNotaFiscalItens().stream()
								.map(NotaFiscalItem::getIdRequisicaoTransferenciaItem).filter(idItem -> {
									if (!Util.longNullOuZero(idItem)) {
										return true;
									}
									return false;
								}).collect(Collectors.toList());

						if (!Util.listNullOrEmpty(listaIdItensRequisicao)) {
							RequisicaoTransferenciaRN.getInstance().atualizarStatusRequisicaoTransferencia(sessao,
									listaIdItensRequisicao);
						}
					} else if (origem == 22) { // complementos de viagem de conhecimentos de transporte
						for (Long idConhecimento : listaDocumentos) {
							ConhecimentoTransporteRN.getInstance().alterarStatusComplementoViagem(sessao, idConhecimento,
									StatusConhecimentoComplementoViagem.FECHADO, idNotaFiscal);
						}
					}
				}
			}
		}
	}

    public void incluirRegistroProducao(Sessao sessao, NotaFiscal notaFiscal, List<NotaFiscalItem> nfItens, ParametrosNotaFiscalInterface parametro, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {

        if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)
                && (parametro.isConsideravenda() || isCFOPTransferenciaSaida(parametro))
                && !ProducaoOrdemRN.getInstance().isOrdemProducao(sessao.getFilial())) {

            GeradorRegistroProducao gerador = null;
            HashMap<Long, NotaFiscalItem> produtoAgrupado = new HashMap<Long, NotaFiscalItem>();
            Map<Long, BigDecimal> mapStatusProduto = new HashMap<Long, BigDecimal>(nfItens.size());
            // Groups the items by product, summing quantity times packaging
            for (NotaFiscalItem item : nfItens) {
                NotaFiscalItem itemAgrupado = produtoAgrupado.get(item.getIdProduto());

                BigDecimal quantidade = BigDecimal.ZERO;
                if (itemAgrupado == null) {
                    itemAgrupado = (NotaFiscalItem) item.clonar();
                    produtoAgrupado.put(item.getIdProduto(), itemAgrupado);
                } else {
                    quantidade = itemAgrupado.getQuantidade();
                    itemAgrupado.setVariacoes(VariacaoRN.getInstance().agruparVariacoes(itemAgrupado.getVariacoes(), item.getMapVariacoes()));
                }

                quantidade = quantidade.add(item.getQuantidade().multiply(item.getEmbalagem()));

                itemAgrupado.setQuantidade(quantidade);
                itemAgrupado.setEmbalagem(BigDecimal.ONE);
            }

            nfItens = new ArrayList(produtoAgrupado.values());

            for (NotaFiscalItem item : nfItens) {

                NaturezaOperacao natureza = cacheLocal.getNaturezaOperacao(item.getIdCfop());
                if (natureza == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                Produto produto = cacheLocal.getProduto(item.getIdProduto());
                if (produto == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getIdProduto() + XorStringDecoderB.decode(""));
                }

                if (natureza.isRegistrarProducaoVenda() && !natureza.isNaoBaixarEstoque() && IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())
                        && FichaTecnicaProdutoCommonRN.getInstance().produtoPossuiFichaTecnica(produto.getId()) && Util.listNullOrEmpty(item.getIdLotes())) {
                    if (produto.getTipoQuantidadeProducao() == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                    }
                    
                    BigDecimal quantidadeNf = item.getQuantidade();
                    BigDecimal quantidadeEstoque = SaldoEstoqueRN.getInstance().getQuantidade(Collections.singletonList(cacheLocal.getFilial(notaFiscal.getIdFilial())), produto.getId());

                    if (TipoGeracaoProducao.VENDA_QUANDO_SEM_ESTOQUE.equals(produto.getTipoGeracaoProducao())
                            && quantidadeEstoque.add(quantidadeNf).compareTo(quantidadeNf) >= 0) {
                        continue;
                    } else if (TipoGeracaoProducao.MANUALMENTE.equals(produto.getTipoGeracaoProducao())) {
                        continue;
                    }

                    BigDecimal quantidadeParaProduzir = quantidadeNf;
                    if (TipoGeracaoProducao.VENDA_QUANDO_SEM_ESTOQUE.equals(produto.getTipoGeracaoProducao())) {
                        quantidadeEstoque = getSaldoProduto(sessao.getFilial(), produto.getId(), mapStatusProduto);
                        if (quantidadeEstoque.compareTo(BigDecimal.ZERO) < 0) {
                            quantidadeParaProduzir = quantidadeEstoque.abs();

                            mapStatusProduto.put(produto.getId(), BigDecimal.ZERO);
                        }
                    }
                    
                    if (gerador == null) {
                        gerador = new GeradorRegistroProducao(
                                sessao,
                                RegistroProducaoRN.getInstance().getCodigoUnico(sessao),
                                XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + "" + notaFiscal.getModelo(),
                                DataHoraFactory.getDataHora(),
                                null,
                                !Util.longNullOuZero(notaFiscal.getIdLocalEstoque())
                                ? notaFiscal.getIdLocalEstoque()
                                : sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                                RegistroProducaoInsumoRN.getInstance().buscaLocalDeEstoqueMovimentacaoInsumos(sessao),
                                notaFiscal.getId(),
                                null,
                                null,
                                null,
                                null);
                    }

                    BigDecimal quantidadeSolicitada = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeSolicitadaAtravesVenda(produto, quantidadeParaProduzir);
                    BigDecimal quantidadeProduzida = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeProduzidaParaSolicitacao(produto, quantidadeSolicitada);

                    gerador.addItem(
                            item.getIdProduto(),
                            produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao(),
                            quantidadeSolicitada,
                            quantidadeProduzida,
                            produto.getQuantidadePadrao(),
                            VariacaoCommonRN.getInstance().mapToString(item.getVariacoes()),
                            null,
                            item.getId(),
                            null);
                }
            }
            if (gerador != null) {
                RegistroProducaoRN.getInstance().gravar(0, gerador.getRegistroProducao(), sessao);
            }
        }
    }

    private boolean isCFOPTransferenciaSaida(ParametrosNotaFiscalInterface parametro) {
        String codigoCFOP = "";

        if (parametro instanceof NaturezaOperacao) {
            codigoCFOP = ((NaturezaOperacao) parametro).getCodigo().substring(0, 4);
        }
        return UtilNotaFiscal.getListaCFOPTransferenciaSaida().contains(codigoCFOP);
    }

	private void gravarNotaFiscalTransferenciaEntradaAutomatica(NotaFiscal notaOrigem, Sessao sessao, int modo, CacheLocal cache) throws UnicoMensagemUsuarioException {
		boolean permitirNotaEntradaAutomatica = notaOrigem.isTransferencia() && notaOrigem.isNotaSaida() && PropriedadeRN.getInstance().getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(notaOrigem.getIdFilial()), 98);

		if(permitirNotaEntradaAutomatica) {

			//Recuperando Operação Fiscal (padrão)
			Long idOperacaoFiscalEntradaAutomatica = notaOrigem.getIdOperacaoFiscalEntradaAutomatica();

			//Recuperando Nota de destino para exclusão
			NotaFiscal notaDestino;
			if(modo == 1 && (notaDestino = buscarPorId(notaOrigem.getIdNotaFiscalTransfDestino())) != null) {
				idOperacaoFiscalEntradaAutomatica = notaDestino.getIdOperacaoFiscal();
				Long idNotaFiscalTransfDestino = notaOrigem.getIdNotaFiscalTransfDestino();
				notaOrigem.setIdNotaFiscalTransfDestino(null);
				getInstance().alterar(notaOrigem, sessao);
				cancelaNotaFiscal(sessao, idNotaFiscalTransfDestino, TipoAcaoExcluir.EXCLUIR, false, cache);
			}

			Filial filial = null;
			Entidade entidade = null;
			if((filial = FilialRN.getInstance().buscarPorId(notaOrigem.getIdFilial())) != null) {
				entidade = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());
			}
			if(entidade == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if(!entidade.getCnpjCpf().equals(filial.getCnpj())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidade.getCnpjCpf()) + XorStringDecoderB.decode("")
						);
			}

			Filial filialEntrada = null;
			Entidade entidadeEntrada = null;
			if((entidadeEntrada = CacheSistema.getInstance().getEntidade(notaOrigem.getIdEntidade())) != null) {
				filialEntrada = FilialCommonRN.getInstance().buscarFilialPorEntidade(notaOrigem.getIdEntidade());
			}
			if(filialEntrada == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if(!entidadeEntrada.getCnpjCpf().equals(filialEntrada.getCnpj())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + Util.formataCpfCnpj(filialEntrada.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidadeEntrada.getCnpjCpf()) + XorStringDecoderB.decode("")
						);
			}

			//Gerando Nota Fiscal espelho
			GeradorNotaFiscal gerador = new GeradorNotaFiscal(
					entidade,
					notaOrigem.getIdCondicaoPagto(),
					null,
					null,
					null,
					TipoNotaFiscal.ENTRADA,
					idOperacaoFiscalEntradaAutomatica,
					39,
					2,
					39,
					TipoEmissaoNotaFiscal.TERCEIROS,
					filialEntrada.getId(),
					null,
					null,
					null,
					null,
					null,
					null,
					notaOrigem.getIdTipoDocumento(),
					null,
					null
					);
			gerador.setNumeracaoNotaFiscal(null, notaOrigem.getNumeroNotaFiscal(), notaOrigem.getModelo() ,notaOrigem.getSerie());

			for(NotaFiscalItem item : notaOrigem.getNotaFiscalItens()) {

				LoteRN.getInstance().atualizarLoteParaNotaTransferencia(sessao, item, filialEntrada);

				GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(
						CacheSistema.getInstance().getProduto(item.getIdProduto()),
						item.getQuantidade(),
						item.getPrecoUnitario(),
						item.getDescontoPromocao(),
						item.getIdPromocao(),
						item.getIdUnidadeMedida(),
						item.getIdEmbalagem(),
						item.getDesconto(),
						item.getPercentualDesconto(),
						item.getDescontoSubtotal(),
						item.getTotalBruto(),
						item.getTotal(),
						item.getTipoKit(),
						item.getIdProdutoKit(),
						item.getLotes(),
						item.getEmbalagem(),
						null,
						item.getInformacaoAdicional(),
						false,
						0L,
						item.getVariacao(),
						VariacaoRN.getInstance().mapToString(item.getVariacoes()),
						false,
						item,
						item.getListaNumeroSeries(),
						item.getIdMotivoDesconto(),
						null,
						null
						);
				geradorItem.setDadosFreteSeguroOutrasDespesas(
						item.getFrete(),
						item.getSeguro(),
						item.getOutrasDespesas()
						);

				NotaFiscalItem itemGerado;
				(itemGerado = geradorItem.getItem()).setItemOriginal(item);

				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					itemGerado.setPrecoVendaModificado(item.isPrecoVendaModificado());
					itemGerado.setPrecoVendaAjustado(item.getPrecoVendaAjustado());
					itemGerado.setDataProgramacaoPreco(item.getDataProgramacaoPreco());
				}
			}

			gerador.setDadosFinanceiroDetalhado(
					notaOrigem.getAVista(),
					notaOrigem.getAPrazo(),
					notaOrigem.getDinheiro(),
					notaOrigem.getCheque(),
					notaOrigem.getDevolucao(),
					notaOrigem.getOutros(),
					notaOrigem.getPosAVista(),
					notaOrigem.getPosAPrazo(),
					notaOrigem.getTotalFinanceiroItens(),
					notaOrigem.getNumeroCheque(),
					notaOrigem.getVencimentoCheque(),
					notaOrigem.getIdBancoCheque(),
					notaOrigem.getAgenciaBancoCheque(),
					notaOrigem.getNumeroContaCorrenteBancoCheque(),
					notaOrigem.getCpfCnpjEmitenteCheque(),
					notaOrigem.getNomeEmitenteCheque(),
					notaOrigem.getDeposito(),
					notaOrigem.getIdContaCorrenteDeposito(),
					notaOrigem.getPix(),
					notaOrigem.getIdContaCorrentePix(),
					notaOrigem.getCarteiraDigital(),
					notaOrigem.getIdAdmCarteiraDigital(),
					notaOrigem.getCodigoAutorizacaoPix()
					);

			for (NotaFiscalDocumentoFinanceiro financeiro : NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(notaOrigem.getId())) {
				gerador.adicionarDocumentoFinanceiro(
						financeiro.getVencimento(),
						financeiro.getValor(),
						financeiro.getCodigoBanco(),
						financeiro.getIdBanco(),
						financeiro.getAgencia(),
						financeiro.getNumeroContaCorrente(),
						financeiro.getNumeroCheque(),
						financeiro.getCpfCnpjEmitente(),
						financeiro.getNomeEmitente(),
						financeiro.getIdAdministradoraPOS(),
						financeiro.getIdBandeiraPOS(),
						financeiro.getAutorizacaoPOS(),
						financeiro.getParcelasPOS(),
						financeiro.getTipoPOS(),
						financeiro.getTipoPagamentoPOS(),
						financeiro.getNomeAdministradoraPOS(),
						financeiro.getNomeBandeiraPOS()
						);

			}

			NotaFiscal notaFiscal = gerador.getNotaFiscal(false, true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
				notaFiscal.atualizarStatusConferencia(getParametrosNotaFiscal(notaFiscal), PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 1033));
			}

			atualizarMovimentacaoConferenciaNF(0, notaFiscal);

			replicarTributosNotaTransferenciaAutomatica(notaFiscal, filial, filialEntrada);

			notaFiscal.setIdLocalEstoqueEntradaTransf(notaOrigem.getIdLocalEstoqueEntradaTransf());
			notaFiscal.setIdLocalEstoque(notaOrigem.getIdLocalEstoqueEntradaTransf());
			notaFiscal.setTransferenciaEntradaAutomatica(true);
			notaFiscal.setId(getInstance().incluir(notaFiscal, sessao));

			NotaFiscalItemRN.getInstance().gravarItens(sessao, notaFiscal, modo, filialEntrada, cache);

			//Gravando documentos financeiros na nota espelho
			if(TipoIntegracaoFinanceiro.PAGAR.equals(gerador.getParametrosNotaFiscal().getIntegracao()) ) {

				NotaFiscalDocumentoFinanceiroRN.getInstance().gravarLista(sessao, notaFiscal.getId(), notaFiscal.getListaDocumentoFinanceiro());

				Long idPlanoContas;
				if(Util.longNullOuZero(idPlanoContas = notaOrigem.getIdPlanoContas())){
					if(Util.longNullOuZero(idPlanoContas = entidade.getIdPlanoContas())){
						idPlanoContas = gerador.getParametrosNotaFiscal().getIdplanocontas();
					}
				}

				FinanceiroDadoRN.getInstance().geraFinanceiroNotaFiscal(
						sessao,
						notaFiscal,
						idPlanoContas,
						TipoIntegracaoFinanceiro.PAGAR,
						cache
						);

			}
			notaOrigem.setIdNotaFiscalTransfDestino(notaFiscal.getId());
			getInstance().alterar(notaOrigem, sessao);


			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && notaFiscal.isMovimentacaoGravadaConferencia()) {
				gravarCustoCustoNotaFiscal(modo, notaFiscal, sessao, cache, filialEntrada);
			}
		}
	}

	private void replicarTributosNotaTransferenciaAutomatica(NotaFiscal nota, Filial filialOrigem, Filial filialDestino){
		boolean replicar = false;

		String cnpjOrigem = Util.apenasNumeros(filialOrigem.getCnpj());
		String cnpjDestino = Util.apenasNumeros(filialDestino.getCnpj());

		if(cnpjOrigem.length() > 8 && cnpjDestino.length() > 8){
			replicar = cnpjOrigem.substring(0, 8).equals(cnpjDestino.substring(0, 8)) &&
					(
							filialOrigem.getTipoEnquadramento() != null &&
							filialOrigem.getTipoEnquadramento().equals(filialDestino.getTipoEnquadramento())
					);
		}

		if(replicar){

			for (NotaFiscalItem item : nota.getNotaFiscalItens()) {
				
				Long idTipoCredito = item.getIdTipoCredito();
				
				CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());
				CstIPI situacaoTributariaIPI = item.getSituacaoTributariaIPI();

				// Recuperando todos os atributos relacionados aos impostos
				for (String atributo : Stream.of(item.getAtributosIcms(), item.getAtributosPisCofins(), item.getAtributosIPI()).flatMap(Collection::stream).collect(Collectors.toSet())) {
					BeanUtil.set(item, atributo, BeanUtil.get(item.getItemOriginal(), atributo));
				}

				boolean nfComPISCOFINS = !(Util.bigDecimalNullOrZero(item.getPis()) && Util.bigDecimalNullOrZero(item.getCofins()));
				boolean comCstNaoTributado = nfComPISCOFINS && (cstPis == null || (cstPis.getTributado() != null && !cstPis.getTributado()));
				boolean semCstTributado = !nfComPISCOFINS && (cstPis == null || (cstPis.getTributado() != null && cstPis.getTributado()));
				if (!comCstNaoTributado && !semCstTributado) {
					// CST coerente com os valores de PIS/COFINS: mantendo o CST da nota gerada
					item.setCstPis(cstPis.getId());
					item.setCstCofins(cstPis.getId());
				} else {
					// CST incoerente: usando o CST de entrada correspondente ao da nota de origem
					CstPisCofins cstPisEntrada;
					CstPisCofins cstCofinsEntrada = cstPisEntrada = EnumUtils.getPorId(CstPisCofins.class, item.getItemOriginal().getCstPis());
										
					item.setCstPis(cstPisEntrada.getCstEntrada());
					item.setCstCofins(cstCofinsEntrada.getCstEntrada());
				}

				if (!Util.bigDecimalNullOrZero(item.getPis()) || !Util.bigDecimalNullOrZero(item.getCofins())) {
				 	if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialDestino, 166)) {
						TipoCredito credito;
						if ((credito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(EnumUtils.getPorId(CstPisCofins.class, item.getCstPis()), item.getAliquotaPis(), item.getAliquotaCofins())) != null) {
							item.setIdTipoCredito(credito.getId());
						} else {
							item.setIdTipoCredito(idTipoCredito);
						}
					}
				}
				
				if (item.getItemOriginal().getSituacaoTributariaIPI() != null) {
					boolean nfComIPI = !Util.bigDecimalNullOrZero(item.getIpi());
					boolean comSituacaoTribIPINaoTributado = nfComIPI && (situacaoTributariaIPI == null || !situacaoTributariaIPI.isTributado());
					boolean semSituacaoTribIPITributado = !nfComIPI && (situacaoTributariaIPI == null || situacaoTributariaIPI.isTributado());
					
					if ((comSituacaoTribIPINaoTributado || semSituacaoTribIPITributado) && item.getItemOriginal().getSituacaoTributariaIPI() != null) {
						item.setSituacaoTributariaIPI(EnumUtils.getPorId(CstIPI.class, item.getItemOriginal().getSituacaoTributariaIPI().getCstEntrada()));
					} else {
						// mantendo a situacao tributaria do IPI da nota gerada
						if (situacaoTributariaIPI != null) {
							item.setSituacaoTributariaIPI(situacaoTributariaIPI);
						}
					}
				}				
			}

			recalculaValoresSubtotal(nota, nota.getNotaFiscalItens());
		}
	}

    public String buscarNotasExpedicaoVinculadas(Long idNotaFiscal) {
        List<MapResultSet> notas = getDao().buscarNotasExpedicaoVinculadas(idNotaFiscal);
        StringBuilder sb = null;
        if (!notas.isEmpty()) {
            sb = new StringBuilder(XorStringDecoderB.decryptWithFixedKey( ""));
            for (MapResultSet nota : notas) {
                escreveDadosNotaExpedicao(sb,
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")));
                if (!Util.longNullOuZero((Long)nota.get(XorStringDecoderB.decryptWithFixedKey( "")))) {
                    escreveDadosNotaExpedicao(sb,
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")),
                        (String) nota.get(XorStringDecoderB.decryptWithFixedKey( "")));
                }
            }
            sb.append(XorStringDecoderB.decryptWithFixedKey( ""));
        }
        String result = sb != null ? sb.toString() : null;
        if ((UnicoSistema.isWeb()) && (result != null)) {
            result = result.replaceAll("\n", XorStringDecoderB.decryptWithFixedKey( ""));
        }
        return result;
    }

    private void escreveDadosNotaExpedicao(StringBuilder sb, String numeroNota,
            String serieNota, String tipoNota) {
        sb.append(XorStringDecoderB.decryptWithFixedKey( "")).append(numeroNota)
                    .append(XorStringDecoderB.decryptWithFixedKey( "")).append(serieNota)
                    .append(XorStringDecoderB.decryptWithFixedKey( ""))
                    .append((tipoNota.equals(TipoNotaFiscal.ENTRADA.getId()) ? ""
                            : XorStringDecoderB.decryptWithFixedKey( "")));
    }

	private void incrementaNumeroNotaFiscal(Sessao sessao, NotaFiscal nota) {
		if (nota.isEmissaoPropria() && !Util.longNullOuZero(nota.getIdSerie())) {
			SerieRN.getInstance().incrementaSequencialNotaFiscal(sessao, nota.getIdSerie(), nota.getNumeroNotaFiscal());
		}
	}

    public String buscarNumerosNotaFiscalPorListaId(List<Long> listaIdFiscal) {
        return getDao().buscarNumerosNotaFiscalPorListaId(listaIdFiscal);
    }

    public String buscarNumerosNotaFiscalPorIdsItens(List<Long> listaIdItemNotaFiscal) {
        if (!Util.listNullOrEmpty(listaIdItemNotaFiscal)) {
            return getDao().buscarNumerosNotaFiscalPorIdsItens(listaIdItemNotaFiscal);
        }
        return null;
    }

    public List<NotaFiscal> buscarNfePorEmissao(LocalDate inicio, LocalDate fim, Filial filial, Entidade entidadeFaturamento) {
        return getDao().buscarNfePorEmissao(inicio, fim, filial, entidadeFaturamento);
    }

    public List<NotaFiscal> buscarNfsePorEmissao(LocalDate inicio, LocalDate fim, Filial filial, Entidade entidadeFaturamento) {
        return getDao().buscarNfsePorEmissao(inicio, fim, filial, entidadeFaturamento);
    }

    public boolean isNotaEmitida(Long idNota) {
        return TipoEmissaoNotaFiscal.PROPRIA.equals(getTipoEmissasoNotaFiscal(idNota));
    }

    public boolean isNfeAutorizada(Long idNota) {
        return StatusNotaFiscal.NFE_AUTORIZADA.equals(getStatusNotaFiscal(idNota));
    }

    public boolean isNfeContingencia(Long idNota) {
        return StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA.equals(getStatusNotaFiscal(idNota));
    }

    public boolean isNfseAutorizada(Long idNota) {
        return StatusNotaFiscal.NFSE_AUTORIZADA.equals(getStatusNotaFiscal(idNota));
    }

    public boolean isNfse(Long idNota) {
        return isNfse(buscarPorId(idNota));
    }

    public boolean isNfse(NotaFiscal nota) {
        if (nota != null) {
            return isNfse(nota.getIdSerie(), nota.getSerie());
        }
        return false;
    }

    public boolean isNfse(Long idSerie, String codigoSerie) {
        if (!Util.longNullOuZero(idSerie)) {
            Serie serie = SerieRN.getInstance().buscarPorId(idSerie);
            if (serie != null) {
                return serie.isNotaFiscalServico();
            }
        } else {
            Serie serie = SerieRN.getInstance().buscarPorCodigo(codigoSerie);
            if (serie != null) {
                return serie.isNotaFiscalServico();
            }
        }
        return false;
    }

    public void validarSePermiteSalvarXmlEmDisco(NotaFiscal nota) throws UnicoMensagemUsuarioException {
        boolean podeSalvarXmlEmDisco = 
           (isNfe(nota)  || (isNfse(nota) && (nota.getArquivoXmlAutorizada() != null))) &&
           TipoEmissaoNotaFiscal.PROPRIA.equals(nota.getTipoEmissao());

        if (!podeSalvarXmlEmDisco) {
            podeSalvarXmlEmDisco = nota.isNotaEntrada() && (nota.getArquivoXmlNotaOriginal() != null);
        }

        if (!podeSalvarXmlEmDisco) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey( ""),
                                                    (new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey( "")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey( ""))).toString());
        }
    }

    public boolean isNfe(Long idNota) {
        return isNfe(buscarPorId(idNota));
    }

    public boolean isNfe(NotaFiscal nota) {
        if (nota != null) {
            return nota.getSerie().equalsIgnoreCase("");
        }
        return false;
    }

    public void validarTransmissaoNFe(List<Long> listaIdNota) throws UnicoMensagemUsuarioException {
        for (Long idNota : listaIdNota) {
            NotaFiscal nota = buscarPorId(idNota);
            if (nota != null && (!isNfe(nota) || isNfse(nota)
                    || !nota.getStatus().isPermiteTransmitir())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey( ""),
                        (new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey( "")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey( ""))).toString());
            }
        }
    }

    public void validarTransmissaoNFse(List<Long> listaIdNota, boolean retransmissao) throws UnicoMensagemUsuarioException {
        for (Long idNota : listaIdNota) {
            NotaFiscal nota = buscarPorId(idNota);
            if (nota != null) {
                boolean permiteTrasmissao = retransmissao ? nota.getStatus().isPermiteRetransmitirNfse() :
                                                            nota.getStatus().isPermiteTransmitir();
                if (!isNfse(nota) || isNfe(nota) || !permiteTrasmissao) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey( ""),
                        (new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey( "")).append(nota.getNumeroNotaFiscal()).append(XorStringDecoderB.decryptWithFixedKey( ""))).toString());
                }
            }
        }
    }

    private boolean isNfeTransferencia(String codigoSerie, boolean isTransferencia, boolean isNotaSaida) {
        return (codigoSerie.equalsIgnoreCase("") && isTransferencia && isNotaSaida);
    }

    public boolean isPermiteGeracaoNFe(Long idNota) {
        NotaFiscal nota = buscarPorId(idNota);
        if (nota != null) {
            if (nota.isTransferencia()) {
                return isNfeTransferencia(nota.getSerie(), nota.isTransferencia(), nota.isNotaSaida());
            } else {
                StatusNotaFiscal status = getStatusNotaFiscal(idNota);
                if (status != null) {
                    boolean permiteGeracaoNFe =  (status.isPermiteTransmitir()) &&
                                                 (nota.isEmissaoPropria());
                    if (permiteGeracaoNFe) {
                        boolean isNfse = isNfse(nota) || nota.getSerie().equals("");
                        return isNfse;
                    }
                }
            }
        }
        return false;
    }

    public boolean isPermiteGeracaoNFeWeb(Long idNota) {
        Map<String, Object> map = getDao().isPermiteGeracaoNFeWeb(idNota);
        if (map != null) {
            Long idSerie = (Long) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
            String codigoSerie = (String) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
            boolean isTransferencia = (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
            if (isTransferencia) {
                return isNfeTransferencia(codigoSerie, (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( "")),
                                                       (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( "")));
            } else {
                StatusNotaFiscal status = (StatusNotaFiscal) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
                if (status != null) {
                    boolean permiteTransmitir = status.isPermiteTransmitir();
                    boolean emissaoPropria = (Boolean) map.get(XorStringDecoderB.decryptWithFixedKey( ""));
                    boolean permiteGeracaoNFe = permiteTransmitir && emissaoPropria;
                    if (permiteGeracaoNFe) {
                        boolean isNfse = isNfse(idSerie, codigoSerie) || codigoSerie.equals("");
                        return isNfse;
                    }
                }
            }
        }
        return false;
    }

    public boolean isNotaCancelada(Long idNota) {
        return StatusNotaFiscal.CANCELADA.equals(getStatusNotaFiscal(idNota));
    }

    public List<MapResultSet> buscarNotasFiscaisDIA(int mes, int ano, Filial filial) {
        return getDao().buscarNotasFiscaisDIA(mes, ano, filial);
    }

    public List<NotaFiscal> buscaNotasFiscaisNaoTransmitidas(Filial filial) {
        List<NotaFiscal> listaNotas = null;
        LocalDate corteNotas = PropriedadeRN.getInstance().getPropriedadeDate(filial, 321);
        if ((corteNotas != null) && (corteNotas.compareTo(DataHoraFactory.getData()) < 0)) {
            listaNotas = buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(corteNotas, filial);
        }
        return listaNotas;
    }

    public List<NotaFiscal> buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(LocalDate corteNotas, Filial filial) {
        return getDao().buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(corteNotas, filial);
    }

    public Map<String, Object> buscarDadosNotaFiscalMovimentoEstoque(Long idNotaFiscal) {
        return getDao().buscarDadosNotaFiscalMovimentoEstoque(idNotaFiscal);
    }

    public int getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(Long idFornecedor, String numeroConhecimento, 
                                                               String numSerie, String numModelo, Long idFilial) {
        return getDao().getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(idFornecedor, numeroConhecimento, numSerie, 
        	                                                                numModelo, idFilial);
	}

	public void importarNotaFiscalTransferenciaExpedicao(NotaFiscal notaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (notaFiscal != null) {
			Filial filial = sessao.getFilial();

			Filial filialOrigem;
			Entidade entidadeOrigem;
			Long idConfiguracao;
			HashMap<String, List<NotaFiscalItem>> gruposItens = this.agrupaItensPorFilial(notaFiscal.getNotaFiscalItens(), sessao.getFilial());
			for (Map.Entry<String, List<NotaFiscalItem>> grupoItens : gruposItens.entrySet()) {
				// the key holds the filial id followed by the stock location id
				Long idFilial = Long.parseLong(grupoItens.getKey().split("")[0]);
				Long idLocalEstoqueSaida = null;
				try {
					idLocalEstoqueSaida = Long.parseLong(grupoItens.getKey().split("")[1]);
				} catch (NumberFormatException ex) {}

				if ((filialOrigem = FilialRN.getInstance().buscarPorId(idFilial)) == null) {
					continue;
				}

				entidadeOrigem = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());
				if (entidadeOrigem == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				} else if (!entidadeOrigem.getCnpjCpf().equals(filial.getCnpj())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidadeOrigem.getCnpjCpf()) + XorStringDecoderB.decode(""));
				}

				idConfiguracao = null;
				Configuracao confEntrada = ConfiguracaoCommonRN.getInstance().buscarPorChave(352, idFilial);
				if (confEntrada != null && !Util.stringNullOrEmpty(confEntrada.getValor())) {
					idConfiguracao = Util.string2Long(confEntrada.getValor());
				}
				Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(idFilial);
				if (serie == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				}

				GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidadeOrigem, null, null, null, null, TipoNotaFiscal.SAIDA, idConfiguracao, 38, 2, 38, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, null, null, null, null, null, null, 0L, null);
				for (NotaFiscalItem item : grupoItens.getValue()) {
					LoteRN.getInstance().atualizarLoteParaNotaTransferencia(sessao, item, filialOrigem);
					gerador.adicionarItem(CacheSistema.getInstance().getProduto(item.getIdProduto()),
					    item.getQuantidade(), item.getPrecoUnitario(), item.getDescontoPromocao(), item.getIdPromocao(), item.getIdUnidadeMedida(),
					    item.getIdEmbalagem(), item.getDesconto(), item.getPercentualDesconto(), item.getDescontoSubtotal(), item.getTotalBruto(),
					    item.getTotal(), item.getTipoKit(), item.getIdProdutoKit(), item.getLotes(), item.getEmbalagem(), null,
					    item.getInformacaoAdicional(), false, 0L, item.getVariacao(), VariacaoRN.getInstance().mapToString(item.getVariacoes()), false,
					    item, item.getListaNumeroSeries(), item.getIdMotivoDesconto(), null, null);
				}
				NotaFiscal notaFiscalDerivada = gerador.getNotaFiscal();
				notaFiscalDerivada.setIdNotaFiscalVendaExpedicao(notaFiscal.getId());
				notaFiscalDerivada.setIdLocalEstoqueEntradaTransf(sessao.getUsuario().getIdLocalEstoqueTrabalho());
				notaFiscalDerivada.setIdLocalEstoqueSaidaTransf(idLocalEstoqueSaida);
				this.gravarNotaFiscal(0, notaFiscalDerivada, sessao);
			}
		}
	}

	public void importarCuponsTransferenciaExpedicao(Sessao sessao, List<Item> itens) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(itens)) {
			Filial filial = sessao.getFilial();

			Filial filialOrigem;
			Entidade entidadeOrigem;
			Long idConfiguracao;
			Map<String, List<Item>> gruposItensPorFilialEstoque = itens.stream().collect(Collectors.groupingBy(item -> item.getIdFilialRetirada() + "" + item.getIdLocalEstoqueRetirada()));
			for (Map.Entry<String, List<Item>> grupoItens : gruposItensPorFilialEstoque.entrySet()) {
				// the key holds the filial id followed by the stock location id
				Long idFilial = Long.parseLong(grupoItens.getKey().split("")[0]);
				Long idLocalEstoque = null;
				try {
					idLocalEstoque = Long.parseLong(grupoItens.getKey().split("")[1]);
				} catch (NumberFormatException ex) {}

				if ((filialOrigem = FilialRN.getInstance().buscarPorId(idFilial)) == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}

				entidadeOrigem = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());
				if (entidadeOrigem == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				} else if (!entidadeOrigem.getCnpjCpf().equals(filial.getCnpj())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidadeOrigem.getCnpjCpf()) + XorStringDecoderB.decode(""));
				}

				idConfiguracao = null;
				Configuracao confEntrada = ConfiguracaoCommonRN.getInstance().buscarPorChave(352, idFilial);
				if (confEntrada != null && !Util.stringNullOrEmpty(confEntrada.getValor())) {
					idConfiguracao = Util.string2Long(confEntrada.getValor());
				}
				Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(idFilial);
				if (serie == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				}
				String ufEstabelecimento = "";
				Estado estado = EstadoRN.getInstance().buscarPorId(filialOrigem.getIdEstado());
				if (estado != null) {
					ufEstabelecimento = estado.getCodigo();
				}
				String ufEntidade = "";
				estado = EstadoRN.getInstance().buscarPorId(entidadeOrigem.getEndereco().getIdEstado());
				if (estado != null) {
					ufEntidade = estado.getCodigo();
				}
				boolean mesmoEstado = ufEntidade.equals(ufEstabelecimento);

				GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidadeOrigem, null, null, null, null, TipoNotaFiscal.SAIDA, idConfiguracao, 38, 2, 38, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, null, null, null, null, null, null, 0L, null);
				for (Item item : grupoItens.getValue()) {
					Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
					Long cfop = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(sessao.getIdFilial(), produto, TipoMovimento.SAIDA, entidadeOrigem.getTipoContribuinte() != null ? entidadeOrigem.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM, mesmoEstado ? LocalDestinoOperacaoNFE.INTERNA : LocalDestinoOperacaoNFE.INTERESTADUAL, TipoNaturezaOperacaoProduto.TRANSFERENCIA);
					NaturezaOperacao naturezaOperacao = null;
					if (!Util.longNullOuZero(cfop)) {
						naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(cfop);
					}
					if (naturezaOperacao == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode(""));
					}
					String variacoes = null;
					if (!Util.stringNullOrEmpty(item.getNumeroSerie())) {
						variacoes = XorStringDecoderB.decode("") + item.getNumeroSerie();
					}
					BigDecimal preco = BigDecimal.ZERO;
					TipoValorPreco tipoValorPreco = naturezaOperacao.getTipoValorPreco() == null ? TipoValorPreco.CUSTO : naturezaOperacao.getTipoValorPreco();
					if (tipoValorPreco.isCusto()) {
						CustoInterface custo = CustoFactory.getCusto(produto.getId(), filialOrigem);
						if (tipoValorPreco.equals(TipoValorPreco.CUSTO)) {
							preco = custo.getCusto();
						} else if (tipoValorPreco.equals(TipoValorPreco.CUSTO_MEDIO)) {
							preco = custo.getCustoMedio();
						} else if (tipoValorPreco.equals(TipoValorPreco.CUSTO_AQUISICAO)) {
							preco = custo.getCustoAquisicao();
						}
					} else {
						ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), produto.getIdUnidadeMedida());
						ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPreco);
						preco = produtoPreco.getPreco();
					}
					if (Util.bigDecimalNullOrZero(preco)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + (tipoValorPreco.isCusto() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode(""));
					}
					BigDecimal qtde = item.getQuantidade();
					if (!Util.bigDecimalNullOrZero(item.getFatorConversao()) && item.getFatorConversao().compareTo(BigDecimal.ONE) != 0) {
						qtde = item.getFatorConversao().multiply(item.getQuantidade());
					}
					gerador.adicionarItem(produto,
					    qtde, preco, item.getDescontoPromocao(), null, null,
					    null, null, null, null, null,
					    null, TipoKit.SEM_KIT.getId(), null, null, null,
					    null, variacoes, false, 0L, item.getVariacao(),
					    item.getVariacoes(), false, item, null, null, null, null);
				}
				NotaFiscal notaFiscalDerivada = gerador.getNotaFiscal();
				notaFiscalDerivada.setIdLocalEstoqueEntradaTransf(sessao.getUsuario().getIdLocalEstoqueTrabalho());
				notaFiscalDerivada.setIdLocalEstoqueSaidaTransf(idLocalEstoque);
				this.gravarNotaFiscal(0, notaFiscalDerivada, sessao);
				for (Item item : grupoItens.getValue()) {
					item.setIdNotaFiscalExpedicao(notaFiscalDerivada.getId());
					ItemRN.getInstance().gravar(1, item, sessao);
				}
			}
		}
	}

	public HashMap<String, List<NotaFiscalItem>> agrupaItensPorFilial(List<NotaFiscalItem> itens, Filial filial) {
		HashMap<String, List<NotaFiscalItem>> retorno = new HashMap<>();
		for (NotaFiscalItem itemNota : itens) {
			NotaFiscalItem item = (NotaFiscalItem) itemNota.clonar();
			if (!Util.longNullOuZero(item.getIdFilialRetiradaEntrega()) && !filial.getId().equals(item.getIdFilialRetiradaEntrega())) {
				List<NotaFiscalItem> itensMesmaFilial = retorno.getOrDefault(item.getIdFilialRetiradaEntrega() + "" + item.getIdLocalEstoqueRetiradaEntrega(), new ArrayList<NotaFiscalItem>());
				itensMesmaFilial.add(item);
				retorno.put(item.getIdFilialRetiradaEntrega() + "" + item.getIdLocalEstoqueRetiradaEntrega(), itensMesmaFilial);
			}
		}
		return retorno;
	}

	public boolean isStatusValidoParaAdicionarConhecimento(Long status) {
		return this.getDao().isStatusValidoParaAdicionarConhecimento(status);
	}

    public boolean utilizaOperacaoFiscal(boolean entrada, Long idFilial) {

        int codigoPropriedade = entrada ? 372 : 747;

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, codigoPropriedade) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)) {
            return true;
        }

        return false;
    }

    private void atualizaStatusReclassificacaoNotasFiscais(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);

        if (notaFiscal != null) {
            notaFiscal.setStatusDesagregacao(NotaFiscalReclassificacaoRN.getInstance().getStatusNotaFiscalDesagregada(notaFiscal));
            alterar(notaFiscal, sessao);
        }
    }

    public List<NotaFiscal> gerarNotasFiscaisDesmontagem(Sessao sessao, List<Desmontagem> desmontagens) throws UnicoMensagemUsuarioException {
        List<NotaFiscal> notasFiscaisGeradas = new ArrayList<>();
        if (Util.listNullOrEmpty(desmontagens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Map<Long, List<Desmontagem>> mapaDesmontagens = desmontagens.stream().collect(Collectors.groupingBy(Desmontagem::getIdFilial));

        for (Map.Entry<Long, List<Desmontagem>> entry : mapaDesmontagens.entrySet()) {
            Long idFilial = entry.getKey();
            List<Desmontagem> listaDesmontagens = entry.getValue();

            Long idNaturezaSaida = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 382);
            Long idNaturezaEntrada = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 383);
            Long idNaturezaPerda = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 384);
            Long idOperacaoFiscalSaida = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 961);
            Long idOperacaoFiscalEntrada = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 962);
            Long idOperacaoFiscalPerda = PropriedadeRN.getInstance().getPropriedadeLong(idFilial, 963);
            boolean isOpFiscal = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 999);
            boolean geraEntrada = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 998);
            boolean geraPerda = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 385);

            NaturezaOperacao naturezaOperacaoSaida = null;
            NaturezaOperacao naturezaOperacaoEntrada = null;
            NaturezaOperacao naturezaOperacaoPerda = null;
            if (!Util.longNullOuZero(idNaturezaSaida) && isOpFiscal) {
                naturezaOperacaoSaida = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaSaida);
            }
            if (!Util.longNullOuZero(idNaturezaEntrada) && geraEntrada) {
                naturezaOperacaoEntrada = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaEntrada);
            }
            if (!Util.longNullOuZero(idNaturezaPerda) && geraPerda) {
                naturezaOperacaoPerda = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaPerda);
            }
            Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(idFilial);
            if (serie == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
            Entidade entidade = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());

            if (entidade == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (!entidade.getCnpjCpf().equals(filial.getCnpj())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidade.getCnpjCpf()) + XorStringDecoderB.decode(""));
            }

            Map<Integer, List<Long>> mapOrigens = new HashMap<>();
            mapOrigens.put(-27, desmontagens.stream().map(Desmontagem::getId).collect(Collectors.toList()));

            GeradorNotaFiscal geradorSaida = null;
            if (isOpFiscal) {
                geradorSaida = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.SAIDA, idOperacaoFiscalSaida, -27, 37, 37, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, sessao.getUsuario().getId(), null, null, idNaturezaSaida, null, null, 0L, mapOrigens);
                geradorSaida.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
            }

            GeradorNotaFiscal geradorEntrada = null;
            if (geraEntrada) {

                geradorEntrada = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.ENTRADA, idOperacaoFiscalEntrada, -27, 37, 37, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, sessao.getUsuario().getId(), null, null, idNaturezaEntrada, null, null, 0L, mapOrigens);

                geradorEntrada.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
            }

            GeradorNotaFiscal geradorPerda = null;
            if (geraPerda) {
                geradorPerda = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.SAIDA, idOperacaoFiscalPerda, -27, 37, 37, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, sessao.getUsuario().getId(), null, null, idNaturezaPerda, null, null, 0L, mapOrigens);

                geradorPerda.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
            }


            for (Desmontagem desmontagem : listaDesmontagens) {
                List<DesmontagemItem> itens = DesmontagemItemRN.getInstance().buscarListaItensPorDesmontagem(desmontagem.getId());
                desmontagem.setItens(itens);
                if (isOpFiscal) {
                    Long idUnidadeMedida = null;
                    int casasDecimais = 2;
                    Produto produto = ProdutoRN.getInstance().buscarPorId(desmontagem.getIdProduto());

                    if (produto != null) {
                        idUnidadeMedida = produto.getIdUnidadeMedida();
                        if (naturezaOperacaoSaida != null && naturezaOperacaoSaida.getTipoValorPreco() != null && !TipoValorPreco.PRECO.equals(naturezaOperacaoSaida.getTipoValorPreco())) {
                            casasDecimais = produto.getCasasDecimaisPrecoCusto();
                        } else {
                            casasDecimais = produto.getCasasDecimais();
                        }
                    }

                    geradorSaida.adicionarItem(produto, desmontagem.getQuantidade(), desmontagem.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN), BigDecimal.ZERO, null, idUnidadeMedida, null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null, desmontagem.getLotes(), BigDecimal.ONE, null, null, false, 0L, 0, null, false, null, null, null, idNaturezaSaida, null);
                }
                for (DesmontagemItem item : itens) {
                    Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
                    if (geraEntrada) {
                        int casasDecimais = 2;
                        if (naturezaOperacaoEntrada != null && naturezaOperacaoEntrada.getTipoValorPreco() != null && !TipoValorPreco.PRECO.equals(naturezaOperacaoEntrada.getTipoValorPreco())) {
                            casasDecimais = produto.getCasasDecimaisPrecoCusto();
                        } else {
                            casasDecimais = produto.getCasasDecimais();
                        }

                        geradorEntrada.adicionarItem(produto, item.getQuantidade(), item.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN), BigDecimal.ZERO, null, item.getIdUnidadeMedida(), null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ONE, null, null, false, 0L, 0, null, false, null, null, null, idNaturezaEntrada, null);
                    }
                    if (geraPerda && TipoProdutoReclassificacao.PERDA.equals(produto.getTipoProdutoReclassificacao())) {
                        int casasDecimais = 2;
                        if (naturezaOperacaoPerda != null && naturezaOperacaoPerda.getTipoValorPreco() != null && !TipoValorPreco.PRECO.equals(naturezaOperacaoPerda.getTipoValorPreco())) {
                            casasDecimais = produto.getCasasDecimaisPrecoCusto();
                        } else {
                            casasDecimais = produto.getCasasDecimais();
                        }

                        geradorPerda.adicionarItem(produto, item.getQuantidade(), item.getPrecoUnitario().setScale(casasDecimais, RoundingMode.HALF_EVEN), BigDecimal.ZERO, null, item.getIdUnidadeMedida(), null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ONE, null, null, false, 0L, 0, null, false, null, null, null, idNaturezaPerda, null);
                    }
                }
            }

            if (geradorSaida != null) {
                NotaFiscal notaFiscal = geradorSaida.getNotaFiscal();
                notaFiscal.setMapOrigens(mapOrigens);

                gravarNotaFiscal(0, notaFiscal, sessao);
                notasFiscaisGeradas.add(notaFiscal);
                for (Desmontagem d : listaDesmontagens) {
                    DesmontagemNotaFiscal desmontagemNotaFiscal = new DesmontagemNotaFiscal();
                    desmontagemNotaFiscal.setIdNotaFiscal(notaFiscal.getId());
                    d.addNotaFiscalGerada(desmontagemNotaFiscal);
                }
            }
            if (geradorEntrada != null) {
                NotaFiscal notaFiscal = geradorEntrada.getNotaFiscal();
                notaFiscal.setMapOrigens(mapOrigens);

                gravarNotaFiscal(0, notaFiscal, sessao);
                notasFiscaisGeradas.add(notaFiscal);
                for (Desmontagem d : listaDesmontagens) {
                    DesmontagemNotaFiscal desmontagemNotaFiscal = new DesmontagemNotaFiscal();
                    desmontagemNotaFiscal.setIdNotaFiscal(notaFiscal.getId());
                    d.addNotaFiscalGerada(desmontagemNotaFiscal);
                }
            }
            if (geradorPerda != null) {
                NotaFiscal notaFiscal = geradorPerda.getNotaFiscal();
                // A nota de perda só é gravada quando algum item foi adicionado
                if (!Util.listNullOrEmpty(notaFiscal.getNotaFiscalItens())) {
                    notaFiscal.setMapOrigens(mapOrigens);

                    gravarNotaFiscal(0, notaFiscal, sessao);
                    notasFiscaisGeradas.add(notaFiscal);
                    for (Desmontagem d : listaDesmontagens) {
                        DesmontagemNotaFiscal desmontagemNotaFiscal = new DesmontagemNotaFiscal();
                        desmontagemNotaFiscal.setIdNotaFiscal(notaFiscal.getId());
                        d.addNotaFiscalGerada(desmontagemNotaFiscal);
                    }
                }
            }
        }

        for (Desmontagem d : desmontagens) {
            DesmontagemNotaFiscalRN.getInstance().gravarNotasPorDesmontagem(sessao, d, d.getNotasFiscaisGeradas());
            d.setStatus(StatusDesmontagem.NF_GERADA);
            DesmontagemRN.getInstance().alterar(d, sessao);
        }

        return notasFiscaisGeradas;
    }

	/**
	 * Monta o texto de observação (informações complementares) da nota fiscal.
	 */
	public String gerarObservacaoNotaFiscal(NotaFiscal nota,
			Map<Integer, List<Long>> mapTipoOrigemLista) {
		if (nota == null) {
			return "";
		}

		StringBuilder obs = new StringBuilder();
		boolean isNotaEletronica = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA
				.getId().equals(nota.getSerie());
		ParametrosNotaFiscalInterface parametro = getParametrosNotaFiscal(nota);
		boolean isNotaSaida = nota.getTipoDocumento().equals(TipoNotaFiscal.SAIDA);

		boolean adicionarQuebraLinha = false;

		Entidade entidade = CacheSistema.getInstance().getEntidade(nota.getIdEntidade());
		Entidade representante = CacheSistema.getInstance().getEntidade(nota.getIdRepresentante());
		Filial filial = FilialRN.getInstance().buscarPorId(nota.getIdFilial());

		boolean versaoLayoutV4 = false;
		ParametroNFE parametroNFE = null;
		if ((parametroNFE = filial.getParametroNFE()) != null) {
			VersaoLayoutNfe versaoLayoutNfe = parametroNFE.getVersaoLayoutNfe();
			versaoLayoutV4 = VersaoLayoutNfe.V4.equals(versaoLayoutNfe);
		}

		if (parametro != null) {
			obs.append(gerarObservacaoNotaFiscalAproveitamentoICMS(
					filial, nota));
			if (!isNotaSaida && isNotaEletronica && parametro.isImportacao()) {
				String importacao = "";
				if (!Util.stringNullOrEmpty(nota.getNumeroDI())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("") + nota.getNumeroDI()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (nota.getDataDI() != null) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.formataDataHora(nota.getDataDI(), XorStringDecoderB.decryptWithFixedKey(""))
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (nota.getTipoDocumentoImportacao() != null) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getTipoDocumentoImportacao().getDescricao()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(nota.getNumeroDrawback())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getNumeroDrawback()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(nota.getLocalDesembaraco())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getLocalDesembaraco());
				}
				if (!Util.longNullOuZero(nota.getIdEstadoDesembaraco())) {
					Estado estadoDesembaraco = EstadoRN.getInstance().buscarPorId(nota.getIdEstadoDesembaraco());
					if (estadoDesembaraco != null) {
						importacao += (XorStringDecoderB.decryptWithFixedKey("")
								+ estadoDesembaraco.getCodigo()
								+ XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
				if (nota.getDataDesembaraco() != null) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.formataDataHora(nota.getDataDesembaraco(), XorStringDecoderB.decryptWithFixedKey(""))
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(nota.getCodigoExportador())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ nota.getCodigoExportador()
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.bigDecimalNullOrZero(nota.getTaxaSiscomex())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.bigDecimal2String(nota.getTaxaSiscomex(),
									"")
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.bigDecimalNullOrZero(nota.getValorAFRMM())) {
					importacao += (XorStringDecoderB.decryptWithFixedKey("")
							+ Util.bigDecimal2String(nota.getValorAFRMM(), "")
							+ XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(importacao)) {
					obs.append(obs.length() == 0 ? "" : Util.newLine());
					obs.append(importacao);
				}
			}

			if (parametro.isAdicionarPisCofinsInfComp()) {
				if (!Util.bigDecimalNullOrZero(nota.getPis())) {
					obs.append(obs.length() == 0 ? "" : Util.newLine());
					obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getPis(), ""));
				}

				if (!Util.bigDecimalNullOrZero(nota.getCofins())) {
					obs.append(obs.length() == 0 ? "" : Util.newLine());
					obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getCofins(), ""));
				}
			}
		}

		boolean exibirDifal = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 739);
		if (exibirDifal && (!Util.bigDecimalNullOrZero(nota.getIcmsDestino()) || !Util.bigDecimalNullOrZero(nota.getIcmsRemetente()))) {
			obs.append(obs.length() == 0 ? "" : Util.newLine());
			obs.append(XorStringDecoderB.decryptWithFixedKey(""));
			obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getIcmsDestino(), ""));

			if (!Util.bigDecimalNullOrZero(nota.getIcmsFundoPobreza())) {
				obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getIcmsFundoPobreza(), ""));
			}

			obs.append(XorStringDecoderB.decryptWithFixedKey(""));
			obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getIcmsRemetente(), ""))
					.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		gerarObservacaoProduto(nota, obs);

		if (!Util.bigDecimalNullOrZero(nota.getFunrural())) {
			obs.append(obs.length() == 0 ? "" : Util.newLine());
			obs.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(nota.getFunrural(), ""));
		}

		boolean isNaoContribuinteICMS = EntidadeCommonRN.getInstance().isNaoContribuinteICMS(entidade);
		boolean isNFSe = XorStringDecoderB.decryptWithFixedKey("").equals(nota.getSerie()) && filial.isNFSeNacional();

		if (!isNFSe) {
			String observacaoNotaFiscalImposto = gerarObservacaoNotaFiscalValorAproximadoImposto(nota, filial);
			if (!Util.stringNullOrEmpty(observacaoNotaFiscalImposto)) {
				obs.append(obs.length() == 0 ? "" : Util.newLine());
				obs.append(observacaoNotaFiscalImposto);
			}
		}

		Map<Long, NaturezaOperacao> mapNaturezaOperacao = getMapNaturezaOperacaoItens(nota, isNaoContribuinteICMS);
		String infoComplementarCfop = getInformacaoAdicionalGeradaCfop(nota, entidade, mapNaturezaOperacao,
				XorStringDecoderB.decryptWithFixedKey(""), mapTipoOrigemLista);
		if (!Util.stringNullOrEmpty(infoComplementarCfop)) {
			obs.append(obs.length() == 0 ? "" : Util.newLine());
			obs.append(infoComplementarCfop);
		}

		String obsTemp = null;
		if (nota.getOrigemPrincipal() == -27) {
			List<Long> listaIdDevolucao = mapTipoOrigemLista.get(-27);
			if (!Util.listNullOrEmpty(listaIdDevolucao)) {
				obsTemp = gerarObservacaoNotaFiscalReclassificacao(filial, nota, listaIdDevolucao);
			}
		} else {
			obsTemp = gerarObservacaoNotaFiscalIdsImportados(filial, mapTipoOrigemLista);
		}

		if (!Util.stringNullOrEmpty(obsTemp)) {
			if (obs.length() == 0) {
				obs = new StringBuilder(obsTemp);
			} else {
				obs.append(Util.newLine()).append(obsTemp);
				adicionarQuebraLinha = true;
			}
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 110) && !isNFSe) {
			if (!Util.bigDecimalNullOrZero(nota.getDinheiro())) {
				obs.append(Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getDinheiro(), XorStringDecoderB.decryptWithFixedKey("")));
				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getCheque())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getCheque(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getDevolucao())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getDevolucao(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getOutros())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine()).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getOutros(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getCarteiraDigital())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getCarteiraDigital(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getDeposito())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getDeposito(), XorStringDecoderB.decryptWithFixedKey("")));

				adicionarQuebraLinha = true;
			}
			if (!Util.bigDecimalNullOrZero(nota.getPix())) {
				obs.append(adicionarQuebraLinha ? "" : Util.newLine())
						.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(nota.getPix(), XorStringDecoderB.decryptWithFixedKey("")));
			}

			if (!Util.listNullOrEmpty(nota.getListaDocumentoFinanceiro())) {
				StringBuilder buildCartoes = new StringBuilder();
				for (TipoPagamentoPOS tipoPagamento : TipoPagamentoPOS.class.getEnumConstants()) {
					List<NotaFiscalDocumentoFinanceiro> listaCartao = nota
							.getListaDocumentoFinanceiro()
							.stream()
							.filter(d -> tipoPagamento.equals(d.getTipoPagamentoPOS()))
							.sorted(Comparator
									.comparing(item -> item.getTipoPOS().getId()))
							.collect(Collectors.toList());
					if (!Util.listNullOrEmpty(listaCartao)) {
						BigDecimal totalTipoPagamento = BigDecimal.ZERO;
						StringBuilder buildDetalhe = new StringBuilder();
						for (NotaFiscalDocumentoFinanceiro notaFiscalDocumentoFinanceiro : listaCartao) {
							StringBuilder build = new StringBuilder(
									XorStringDecoderB.decryptWithFixedKey(""));
							build.append(notaFiscalDocumentoFinanceiro
									.getTipoPOS().getDescricao());
							AdministradoraCartao administradora = AdministradoraCartaoRN
									.getInstance().buscarPorId(
											notaFiscalDocumentoFinanceiro
													.getIdAdministradoraPOS());
							build.append(XorStringDecoderB.decryptWithFixedKey("")).append(
									administradora.getNome());
							BandeiraCartao bandeira = BandeiraCartaoRN
									.getInstance().buscarPorId(
											notaFiscalDocumentoFinanceiro
													.getIdBandeiraPOS());
							if (bandeira != null) {
								build.append(XorStringDecoderB.decryptWithFixedKey("")).append(
										bandeira.getNome());
							}
							build.append(XorStringDecoderB.decryptWithFixedKey("")).append(notaFiscalDocumentoFinanceiro.getParcelasPOS());
							build.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(notaFiscalDocumentoFinanceiro.getValor(), ""));
							totalTipoPagamento = totalTipoPagamento
									.add(notaFiscalDocumentoFinanceiro
											.getValor());
							buildDetalhe.append(Util.newLine()).append(build);
						}
						buildCartoes.append(buildCartoes.length() == 0 ? "" : Util.newLine())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(tipoPagamento.getDescricao())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(Util.bigDecimal2String(totalTipoPagamento, ""))
								.append(buildDetalhe);
					}
				}
				if (buildCartoes.length() > 0) {
					obs.append(obs.length() > 0 ? Util.newLine() : "").append(buildCartoes);
				}
			}
		}

		if (!Util.listNullOrEmpty(nota.getDocumentosReferenciadosNotaFiscal())) {
			boolean complementar = parametro != null && FinalidadeEmissaoNfeCFOP.COMPLEMENTAR.equals(parametro.getFinalidadeEmissaoNfe());
			boolean hasMultDoc = nota.getDocumentosReferenciadosNotaFiscal().size() > 1;

			StringBuilder strBuilderObsNfeReferenciada = new StringBuilder();
			if (complementar) {
				if (hasMultDoc) {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
			} else {
				if (hasMultDoc) {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					strBuilderObsNfeReferenciada
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

			for (int i = 0; i < nota.getDocumentosReferenciadosNotaFiscal()
					.size(); i++) {
				boolean utlimaNota = i == nota
						.getDocumentosReferenciadosNotaFiscal().size() - 1;
				NotaFiscalDocumentoReferenciado docRef = nota
						.getDocumentosReferenciadosNotaFiscal().get(i);
				NotaFiscal docRefNotaFiscal = NotaFiscalRN.getInstance()
						.buscarPorId(docRef.getIdDocumentoReferenciado());
				if (docRefNotaFiscal != null) {
					if (complementar) {
						strBuilderObsNfeReferenciada.append(docRefNotaFiscal
								.getNumeroNotaFiscal());

						if (!Util.stringNullOrEmpty(docRefNotaFiscal.getChaveNfe())) {
							strBuilderObsNfeReferenciada.append("")
									.append(docRefNotaFiscal.getChaveNfe());
						}

						strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(Util.formataDataHora(
										docRefNotaFiscal.getEmissao(), ""));
					} else {
						strBuilderObsNfeReferenciada
								.append(docRefNotaFiscal.getNumeroNotaFiscal())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(docRefNotaFiscal.getModelo())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(docRefNotaFiscal.getSerie());

						if (docRefNotaFiscal.getChaveNfe() != null
								&& !docRefNotaFiscal.getChaveNfe().isEmpty()) {
							strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""))
									.append(docRefNotaFiscal.getChaveNfe());
						}
					}
					if (!utlimaNota) {
						strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""));
					} else {
						strBuilderObsNfeReferenciada.append(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
			}
			obs.append(obs.length() > 0 ? Util.newLine()
					+ strBuilderObsNfeReferenciada.toString() : strBuilderObsNfeReferenciada
					.toString());
		}

		boolean possuiRetencao = mapNaturezaOperacao.values()
				.stream()
				.anyMatch(
						n -> {
							if ((!Util.stringNullOrEmpty(n
									.getObservacaonotafiscal()) && n
									.getObservacaonotafiscal()
									.contains(
											XorStringDecoderB.decryptWithFixedKey("")))
									|| (!Util.stringNullOrEmpty(n
											.getObservacaoNotaFiscalFisco()) && n
											.getObservacaoNotaFiscalFisco()
											.contains(
													XorStringDecoderB.decryptWithFixedKey(""))))
								return true;
							return false;
						});

		String obsRetencao = gerarObservacaoRetencaoISS(nota, possuiRetencao, filial);

		if (!Util.stringNullOrEmpty(obsRetencao)) {
			obs.append(obs.length() > 0 ? Util.newLine() + obsRetencao : obsRetencao);
		}

		// Entidade e filial do Simples Nacional com filial substituta: observação com base na redução média de MVA dos itens
		if (entidade != null
				&& entidade.getTipoEnquadramento() == TipoEnquadramentoEntidade.SIMPLESNACIONAL
				&& filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL
				&& filial.getTipoContribuinteST() == TipoContribuinteST.SUBSTITUTO) {

			BigDecimal percentualReducao = BigDecimal.ZERO;
			int countItensComReducao = 0;
			for (NotaFiscalItem itemObsST : nota.getNotaFiscalItens()) {
				if (!Util.bigDecimalNullOrZero(itemObsST.getPercentualReducaoMVA())) {
					countItensComReducao++;
					percentualReducao = percentualReducao.add(itemObsST.getPercentualReducaoMVA());
				}
			}

			if (countItensComReducao > 0) {
				percentualReducao = percentualReducao.divide(new BigDecimal(countItensComReducao), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			}

			if (!Util.bigDecimalNullOrZero(percentualReducao)) {
				String obsSubstituicao = XorStringDecoderB.decryptWithFixedKey("")
						+ Util.bigDecimal2String(Util.CEM.subtract(percentualReducao), XorStringDecoderB.decryptWithFixedKey(""))
						+ XorStringDecoderB.decryptWithFixedKey("");
				obs.append(obs.length() > 0 ? Util.newLine() + obsSubstituicao : obsSubstituicao);
			}
		}

		boolean isNotaServico = false;
		Serie serie = null;
		if (nota.getIdSerie() != null && (serie = CacheSistema.getInstance().getSerie(nota.getIdSerie())) != null) {
			isNotaServico = serie.isNotaFiscalServico();
		}

		if (!Util.longNullOuZero(nota.getIdCidadeEntrega()) && !isNotaServico) {
			String obsEnderecoEntrega = gerarEnderecoParaObsNotaFiscal(XorStringDecoderB.decryptWithFixedKey(""), nota.getIdCidadeEntrega(), nota.getEnderecoEntrega(),
					nota.getNumeroEnderecoEntrega(), nota.getComplementoEntrega(), nota.getBairroEntrega(), nota.getCepEntrega(), nota.getIdEstadoEntrega(), nota.getCnpjCpfEntrega(),
					nota.getTelefoneEntrega(), nota.getCelularEntrega(), nota.getRazaoSocialNomeEntrega());
			if (!Util.stringNullOrEmpty(obsEnderecoEntrega)) {
				obs.append(obs.length() > 0 ? Util.newLine() + obsEnderecoEntrega : obsEnderecoEntrega);
			}
		}

		LocalRetirada localRetirada = null;
		if (!Util.longNullOuZero(nota.getIdLocalRetirada())
				&& (localRetirada = LocalRetiradaRN.getInstance().buscarPorId(nota.getIdLocalRetirada())) != null) {
			String obsEndRetirada = gerarEnderecoParaObsNotaFiscal(XorStringDecoderB.decryptWithFixedKey(""),
					localRetirada.getIdCidade(),
					localRetirada.getLogradouro(),
					localRetirada.getNumero(),
					localRetirada.getComplemento(),
					localRetirada.getBairro(),
					localRetirada.getCep(),
					localRetirada.getIdEstado(),
					localRetirada.getCnpjCpf(),
					TipoTelefone.TELEFONE.equals(localRetirada.getTipoTelefone()) ? localRetirada.getTelefone() : "",
					TipoTelefone.CELULAR.equals(localRetirada.getTipoTelefone()) ? localRetirada.getTelefone() : "",
					localRetirada.getRazaoSocialNome());
			if (!Util.stringNullOrEmpty(obsEndRetirada)) {
				obs.append(obs.length() > 0 ? Util.newLine() + obsEndRetirada : obsEndRetirada);
			}
		}

		if (isNotaSaida
				&& representante != null
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 219)) {
			obs.append(obs.length() > 0 ? Util.newLine() : "")
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(representante.getNome());
		}
		if (isNotaSaida && entidade != null && !Util.stringNullOrEmpty(entidade.getObservacaoNotaFiscal())) {
			obs.append(obs.length() > 0 ? Util.newLine() : "");
			obs.append(entidade.getObservacaoNotaFiscal());
		}

		obs.append(gerarObsNfseCPOM(isNotaSaida, isNotaServico, nota, filial));

		// Obs para informar data de vencimento e valor quando uma nota é
		// emitida com o tipo de documento de Cheque.
		if (isNotaSaida && isNotaEletronica && versaoLayoutV4) {
			if(!Util.longNullOuZero(nota.getIdTipoDocumento())) {
				TipoDocumentoFinanceiro tipoDoc = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(nota.getIdTipoDocumento());
				if(tipoDoc != null) {
					if(TipoAcaoFinanceiro.CHEQUE.equals(tipoDoc.getAcao()) && !Util.listNullOrEmpty(nota.getListaDocumentoFinanceiro())) {
						StringBuilder build = new StringBuilder();
						build.append(XorStringDecoderB.decryptWithFixedKey(""));
						for(NotaFiscalDocumentoFinanceiro docFinan : nota.getListaDocumentoFinanceiro()) {
							build.append(Util.newLine());
							build.append(docFinan.getNumeroCheque());
							build.append(XorStringDecoderB.decryptWithFixedKey(""));
							build.append(Util.formataDataHora(docFinan.getVencimento(), XorStringDecoderB.decryptWithFixedKey("")));
							build.append(XorStringDecoderB.decryptWithFixedKey(""));
							build.append(Util.formataNumero(docFinan.getValor(), ""));
						}
						obs.append(obs.length() > 0 ? Util.newLine()+build.toString() : build.toString());
					}
				}
			}
		}

		if (nota.getFormaEmissaoNfe().equals(FormaEmissaoNfe.CONTINGENCIA_EPEC)
				|| !Util.stringNullOrEmpty(nota.getProtocoloEpec())) {
			String textoAEnviar = XorStringDecoderB.decryptWithFixedKey("") + nota.getProtocoloEpec()
					+ Util.newLine();
			if (!Util.stringNullOrEmpty(nota.getDataContingencia())) {
				LocalDateTime ldt = DataHoraFactory.string2LocalDateTime(nota.getDataContingencia()+" "+nota.getHoraContingencia(), "");
				textoAEnviar += XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(ldt, XorStringDecoderB.decryptWithFixedKey(""))
						+ XorStringDecoderB.decryptWithFixedKey("") + nota.getMotivoContingencia()
						+ Util.newLine();
			}

			obs.append((obs.length() > 0 ? Util.newLine() + textoAEnviar
					: textoAEnviar));
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 175)) {
			for (NotaFiscalItem item : nota.getNotaFiscalItens()) {
				Produto produto = null;
				if ((produto = CacheSistema.getInstance().getProduto(
						item.getIdProduto())) != null
						&& IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE
								.equals(produto.getIppt())) {
					List<FichaTecnicaProduto> listaFicha = FichaTecnicaProdutoRN
							.getInstance().buscarListaPorIdProduto(
									item.getIdProduto(),
									nota.getIdFilial(),
									false);
					if (!Util.listNullOrEmpty(listaFicha)) {
						obs.append(obs.length() == 0 ? "" : Util.newLine())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(produto.getCodigo())
								.append(XorStringDecoderB.decryptWithFixedKey(""));

						StringBuilder builderFicha = new StringBuilder();
						for (FichaTecnicaProduto ficha : listaFicha) {
							Produto prodFicha = CacheSistema.getInstance()
									.getProduto(ficha.getIdProduto());
							BigDecimal quantidade = item.getQuantidade()
									.multiply(ficha.getQuantidade());
							String codigo = prodFicha.getCodigo();
							String nomeProduto = prodFicha.getNome();
							String unidadeMedida = prodFicha.getUnidadeMedida();

							if (builderFicha.length() > 0) {
								builderFicha.append(XorStringDecoderB.decryptWithFixedKey(""));
							}

							builderFicha.append(
									Util.formataNumero(quantidade,
											XorStringDecoderB.decryptWithFixedKey("")))
									.append(" ")
									.append(unidadeMedida)
									.append("").append(nomeProduto)
									.append(XorStringDecoderB.decryptWithFixedKey("")).append(codigo).append(XorStringDecoderB.decryptWithFixedKey(""));
						}
						obs.append(builderFicha);
					}

				}
			}
		}

		if (!Util.longNullOuZero(nota.getIdTranspRedesp())) {
			String obsTransp = "";
			obsTransp += XorStringDecoderB.decryptWithFixedKey("")
					+ nota.getNomeTranspRedesp()
					+ XorStringDecoderB.decryptWithFixedKey("")
					+ nota.getCnpjCpfTranspRedesp()
					+ (!Util.stringNullOrEmpty(nota.getIeTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getIeTranspRedesp() : "")
					+ (!Util.stringNullOrEmpty(nota.getEnderecoTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey(
							"") + nota.getEnderecoTranspRedesp()
							+ (!Util.stringNullOrEmpty(nota.getNumeroEnderecoTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey(
									"") + nota.getNumeroEnderecoTranspRedesp() : "") : "")
					+ (!Util.stringNullOrEmpty(nota.getCidadeTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getCidadeTranspRedesp() : "")
						+ (!Util.stringNullOrEmpty(nota.getEstadoTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getEstadoTranspRedesp() : "")
							+ (!Util.stringNullOrEmpty(nota.getObsTranspRedesp()) ? XorStringDecoderB.decryptWithFixedKey("") + nota.getObsTranspRedesp() : "");

			obs.append(obs.length() > 0 ? Util.newLine() + obsTransp : obsTransp);
		}

		return obs.toString();
	}

	/*
	 * Gera a observação com os produtos da nota fiscal.
	 */
	private void gerarObservacaoProduto(NotaFiscal notaFiscal, StringBuilder stringBuilder) {
		Set<String> observacoes;
		Set<Long> idsProdutos = notaFiscal.getNotaFiscalItens().stream().map(NotaFiscalItem::getIdProduto).collect(java.util.stream.Collectors.toSet());

		if (idsProdutos.size() > 0) {
			observacoes = new Sql(new USelect(XorStringDecoderB.decode(""))
					.add(new ColunaSQL(XorStringDecoderB.decode("")))
					.add(new ColunaSQL(""))
					.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])))
					.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL))
					.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""))
					).executaQuery(rs -> rs.getString(XorStringDecoderB.decode("")))
					.stream()
					.map(String::trim)
					.collect(java.util.stream.Collectors.toSet());
			
			
			if (observacoes.size() > 0) {
				stringBuilder.append(String.join(Util.newLine(), observacoes)).append(Util.newLine());
				
			}
		}
		
		
	}

	/*
	 * Monta o endereço e os telefones para a observação da nota fiscal.
	 */
	private String gerarEnderecoParaObsNotaFiscal(
			String titulo, 
			Long tipoCidade, 
			String logradouro, 
			String numero,
			String complemento,
			String bairro,
			String pontoReferencia,
			Long tipoEstado,
			String dddTelefone,
			String dddCelular,
			String dddFax,
			String parteInformacao){
		
		String endereco = "";
		
		Cidade cidade = CidadeRN.getInstance().buscarPorId(tipoCidade);
		if(cidade!=null){
			
			// verificamos os dados de enderço
			String enderecoExt = "";
			if(!Util.stringNullOrEmpty(logradouro)){
				enderecoExt += logradouro;
			}
			if(!Util.stringNullOrEmpty(numero)){
				enderecoExt = enderecoExt + XorStringDecoderB.decode("") + numero;
			}
			if(!Util.stringNullOrEmpty(complemento)){
				enderecoExt = enderecoExt + XorStringDecoderB.decode("") + complemento;
			}
			if(!Util.stringNullOrEmpty(bairro)){
				enderecoExt = enderecoExt + XorStringDecoderB.decode("") + bairro;
			}
			
			String parteCidade = "";
			if(!Util.stringNullOrEmpty(pontoReferencia)){
				parteCidade = XorStringDecoderB.decode("") + parteCidade + pontoReferencia;
			}

			parteCidade = parteCidade + XorStringDecoderB.decode("") + cidade.getNome();

			Estado estado;
			if ((!Util.longNullOuZero(tipoEstado)) && ((estado = EstadoRN.getInstance().buscarPorId(tipoEstado))!=null)) {
				parteCidade += XorStringDecoderB.decode("") + estado.getCodigo();
			}
				
			// verificamos os dados de telefone			
			String parteInformacaoTelefone = "";
			if (!Util.stringNullOrEmpty(dddTelefone)) {
				parteInformacaoTelefone += (XorStringDecoderB.decode("")) + dddTelefone;
			}
			
			if (!Util.stringNullOrEmpty(dddCelular)) {
				parteInformacaoTelefone += (parteInformacaoTelefone.isEmpty() ? "" : XorStringDecoderB.decode(""))+ (XorStringDecoderB.decode("")) + dddCelular.trim();
			}
			if (!Util.stringNullOrEmpty(dddFax)) {
				parteInformacaoTelefone += (parteInformacaoTelefone.isEmpty() ? "" : XorStringDecoderB.decode(""))+ (XorStringDecoderB.decode("")) + dddFax.trim();
			}
			
			
			String inicioLinha = titulo +  (XorStringDecoderB.decode(""));	
			if(!Util.stringNullOrEmpty(parteInformacao)){
				inicioLinha = inicioLinha + parteInformacao + Util.newLine();
			}
			endereco = inicioLinha + 
					enderecoExt + 
					(!Util.stringNullOrEmpty(parteCidade) ? Util.newLine() + parteCidade : "") + 
					(!Util.stringNullOrEmpty(parteInformacaoTelefone) ? Util.newLine() + parteInformacaoTelefone : "");
		}
	
		return endereco;
	}	

	/**
	 * Monta o mapa das naturezas de operação dos itens da nota fiscal, pelo id.
	 * 
	 * @param notaFiscal a nota fiscal.
	 * @param considerarIntstUF indica se também deve incluir a natureza de operação para não contribuinte
	 * @return mapa de natureza de operação por id
	 */
	public Map<Long, NaturezaOperacao> getMapNaturezaOperacaoItens(NotaFiscal notaFiscal,boolean considerarIntstUF) {

		CacheLocal cacheLocal = new CacheLocal();

		/*os natureza operacao com as id's*/
		Map<Long, NaturezaOperacao> mapNaturezaOperacaoItens = new HashMap<Long, NaturezaOperacao>();
		NaturezaOperacao naturezaop,naturezaOperacao2;
		
		for (NotaFiscalItem notaItem : notaFiscal.getNotaFiscalItens()) {
			naturezaop = cacheLocal.getNaturezaOperacao(notaItem.getIdCfop());
			if (naturezaop != null) {
				mapNaturezaOperacaoItens.put(notaItem.getIdCfop(), naturezaop);
				if(!Util.longNullOuZero(naturezaop.getIdNaturezaNaoContribuinte()) && considerarIntstUF) {
					naturezaOperacao2 = cacheLocal.getNaturezaOperacao(naturezaop.getIdNaturezaNaoContribuinte());
					if(naturezaOperacao2!=null) {
						mapNaturezaOperacaoItens.put(naturezaOperacao2.getId(), naturezaOperacao2);						
					}
				}
			}
		}
		return mapNaturezaOperacaoItens;
	}

	/**
	 * Método responsável por gerar as informações adicionais ao fisco a partir dos CFOPs da nota fiscal.
	 * 
	 * @param notaFiscal a nota fiscal.
	 * @return String
	 */
	public String gerarObservacaoFiscoNotaFiscal(NotaFiscal notaFiscal){
		
		Entidade entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
		return getInformacaoAdicionalGeradaCfop(notaFiscal, entidade, getMapNaturezaOperacaoItens(notaFiscal,EntidadeCommonRN.getInstance().isNaoContribuinteICMS(entidade)), XorStringDecoderB.decode(""), null);
	}

	/**
	 * Método responsável por gerar as informações adicionais geradas do CFOP
	 * @param notaFiscal
	 * @param entidade
	 * @param mapNaturezaOperacaoItens
	 * @param nomeCampo nome do campo da natureza de operação que contém o texto
	 * @param mapOsPorTipo ids de origem agrupados por tipo
	 * @return String
	 */
	public String getInformacaoAdicionalGeradaCfop(NotaFiscal notaFiscal, Entidade entidade, Map<Long, NaturezaOperacao> mapNaturezaOperacaoItens, String nomeCampo, Map<Integer, List<Long>> mapOsPorTipo) {
		String cidade, informacaoAdicional, informacaoAdicionalGerada = "";
		/*nota com as observacoes adicionais sem repeticoes*/
		LinkedHashSet<String> setObservacoesNF = new LinkedHashSet<String>();
		IncentivoFiscal incentivofiscal;		
		String valueRegex;

		for(NaturezaOperacao naturezaOperacao : mapNaturezaOperacaoItens.values()) {
			informacaoAdicional = (String) BeanUtil.get(naturezaOperacao, nomeCampo);
			if(!Util.stringNullOrEmpty(informacaoAdicional)) {
				informacaoAdicionalGerada = informacaoAdicional;
				
				//Verificar nome da entidade
				informacaoAdicional = informacaoAdicionalGerada;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					cidade = "";
					if(entidade!=null) {
						cidade = entidade.getNome();
					}
					informacaoAdicional = !Util.stringNullOrEmpty(cidade)?informacaoAdicional.replace(valueRegex, XorStringDecoderB.decode("") + cidade):informacaoAdicional;
				}
				
				//Verificar Inscricao Suframa
				informacaoAdicionalGerada = informacaoAdicional;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					informacaoAdicional = entidade!=null?entidade.getInscricaoSuframa():"";
					informacaoAdicionalGerada = informacaoAdicionalGerada.replace(valueRegex, informacaoAdicional); 
				}
				
				//Verificar descrição do benefício fiscal
				informacaoAdicional = informacaoAdicionalGerada;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					cidade = "";
					if(entidade!=null) {
						if(!Util.longNullOuZero(entidade.getIdIncentivofiscal())) {
							incentivofiscal = IncentivoFiscalRN.getInstance().buscarPorId(entidade.getIdIncentivofiscal());
							cidade = incentivofiscal != null ? incentivofiscal.getNome() : "";
						}
					}
					informacaoAdicional = informacaoAdicionalGerada.replace(valueRegex, cidade);
				}
				
				//Verificar o número do celular do cliente
				informacaoAdicionalGerada = informacaoAdicional;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					cidade = "";
					if(entidade!=null) {
					    if ((!Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getTelefone())) || TipoTelefone.TELEFONE.equals(notaFiscal.getTipoTelefone())) && !Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCelular()))) {
					        cidade += XorStringDecoderB.decode("") + entidade.getCelular();
					    }
					}
					informacaoAdicional = informacaoAdicionalGerada.replace(valueRegex, cidade);
				}

				//Verificar Vários Campos Chave
				informacaoAdicionalGerada = informacaoAdicional;
				String valueCampoChave = XorStringDecoderB.decode("");
				String valueCampoDescricaoChave = XorStringDecoderB.decode("");
				String valueNumerosSerie = XorStringDecoderB.decode("");
				boolean addCampoDescricaoChave = informacaoAdicionalGerada.contains(valueCampoDescricaoChave);
				boolean addCampoChave = informacaoAdicionalGerada.contains(valueCampoChave);
				boolean addNumerosSerie = informacaoAdicionalGerada.contains(valueNumerosSerie);
				if ((addCampoDescricaoChave || addCampoChave || addNumerosSerie) && !Util.mapNullOrEmpty(mapOsPorTipo)) {
					StringBuilder camposChave = new StringBuilder("");
					StringBuilder camposChaveDescricao = new StringBuilder("");
					StringBuilder numerosSerie = new StringBuilder("");
					for (Map.Entry<Integer, List<Long>> entry : mapOsPorTipo.entrySet()) {		
						// tipo 6: ids de ordens de serviço
						if (entry.getKey().equals(6)) {
							List<OrdemServico> listOs = OrdemServicoRN.getInstance().buscarListaPorIds(entry.getValue());
							if (!Util.listNullOrEmpty(listOs)) {
								for (OrdemServico os : listOs) {
									if (!Util.longNullOuZero(os.getIdObjeto())) {
								        Objeto objeto = ObjetoRN.getInstance().buscarPorId(os.getIdObjeto());
								        if (objeto != null && !camposChave.toString().contains(objeto.getCampoChave())) {
								            if (camposChave.length() > 0) {
								            	camposChave.append(XorStringDecoderB.decode(""));
								            	camposChaveDescricao.append(XorStringDecoderB.decode(""));
								            }
									        camposChave.append(objeto.getCampoChave());
									        camposChaveDescricao.append(objeto.getCampoChave()).append(XorStringDecoderB.decode("")).append(objeto.getDescricao());
								        }
									}
							        if (!Util.longNullOuZero(os.getIdProduto())) {
							            Produto produto = ProdutoRN.getInstance().buscarPorId(os.getIdProduto());
							            if (produto != null && !numerosSerie.toString().contains(produto.toString())) {
											if (numerosSerie.length() > 0) numerosSerie.append(XorStringDecoderB.decode(""));
											numerosSerie.append(produto);
										}
									}
								}
							}
						}
					}
					String complementoCampoChave = null;
					ConfiguracaoOrdemServico ordemServico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(notaFiscal.getIdFilial());
					if (ordemServico != null) {
						complementoCampoChave = ordemServico.getDescricao();
					}
					if (!Util.stringNullOrEmpty(complementoCampoChave)) {
						complementoCampoChave += XorStringDecoderB.decode("");
					} else {
						complementoCampoChave = XorStringDecoderB.decode("");
					}
					if (informacaoAdicional.contains(valueCampoChave)) {
						informacaoAdicional = informacaoAdicional.replace(valueCampoChave, camposChave.length() > 0 ? new StringBuilder(complementoCampoChave).append(camposChave).toString() : "");
					}
					if (informacaoAdicional.contains(valueCampoDescricaoChave)) {
						informacaoAdicional = informacaoAdicional.replace(valueCampoDescricaoChave, camposChaveDescricao.length() > 0 ? new StringBuilder(complementoCampoChave).append(camposChaveDescricao).toString() : "");
					}
					if (informacaoAdicional.contains(valueNumerosSerie)) {
						informacaoAdicional = informacaoAdicional.replace(valueNumerosSerie, numerosSerie.length() > 0 ? new StringBuilder(XorStringDecoderB.decode("")).append(numerosSerie).toString() : "");
					}
				}
				
				//Gerar observação
				informacaoAdicionalGerada = GeradorObservacao.getObservacao(informacaoAdicional, notaFiscal, notaFiscal.getNotaFiscalItens());
				if (!Util.stringNullOrEmpty(informacaoAdicionalGerada)) {
					setObservacoesNF.add(informacaoAdicionalGerada);
				}

			}
		}		
		
		List<String> listaObservacoesNF = new ArrayList<String>(setObservacoesNF);
		List<String> listaObservacoesNFRemover = new ArrayList<String>();
		String observacaoN;
		String observacao;
		for(int linha = 0; linha<listaObservacoesNF.size(); linha++) {
			observacaoN = listaObservacoesNF.get(linha);
			for(int linha2 = 0; linha2<listaObservacoesNF.size(); linha2++) {
				if(linha!=linha2) {
					observacao = listaObservacoesNF.get(linha2);
					if(observacao.contains(observacaoN)) {
						listaObservacoesNFRemover.add(observacaoN);
					}
				}
			}
		}
		
		listaObservacoesNF.removeAll(listaObservacoesNFRemover);
		informacaoAdicionalGerada = listaObservacoesNF.stream().collect(java.util.stream.Collectors.joining(Util.newLine()));

		return informacaoAdicionalGerada;
	}

	/**
	 * Gera a observação de NFS-e para cidade com CPOM.
	 */
	private String gerarObsNfseCPOM(boolean centroCustoPorOsModulo, boolean gerarNfse,NotaFiscal notaFiscal, Filial filial) {
		String obsNfseCPOM = "";
		// NFSe cidade com CPOM
		if(centroCustoPorOsModulo && gerarNfse && LicencaManager.getInstance().isNfse() &&
		   !ModeloNfse.NFSE_NACIONAL.equals(filial.getParametroNFSE().getModeloNfse()) &&
		   !Util.longNullOuZero(notaFiscal.getIdFilial()) && !Util.longNullOuZero(notaFiscal.getIdCidade())) {
			Object filialCidadeCPOM = FilialCidadeCPOMCommonRN.getInstance().buscarCidadeCPOMPorFilialCidade(notaFiscal.getIdFilial(), notaFiscal.getIdCidade());
			if(filialCidadeCPOM != null) {
				obsNfseCPOM = XorStringDecoderB.decode("");
			}
		}
		return obsNfseCPOM;
	}

	/**
	 * Montar as observações das notas fiscais referente as origens selecionada.
	 */
	public String gerarObservacaoNotaFiscalIdsImportados(Filial filial, Map<Integer, List<Long>> idsOrigens) {
		if(!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 144)) {
			return null;
		}
		StringBuilder obs = new StringBuilder();
		if(!Util.mapNullOrEmpty(idsOrigens)) {
			for(Iterator<Map.Entry<Integer, List<Long>>> iter=idsOrigens.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, List<Long>> entry = iter.next();
				Integer tipoOrigem = entry.getKey();
				List<Long> ids = entry.getValue();
				if(null== ids)
					continue;

				ids.sort(Util::compararObjetos);
				
				String observacao = "";
				String tituloIds = "";

				if(tipoOrigem.intValue() == 2) {

					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(buscarNumerosNotaFiscalPorListaId(ids)).toString();
					observacao = tituloIds;
					
				}else if(tipoOrigem.intValue() == 5) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(DavRN.getInstance().buscarCodigosPorListaId(ids, TipoDocumentoDAV.PEDIDO))
							.toString();
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 18) {
					tituloIds = PedidoCommonRN.getInstance().buscarObservacaoCodigosPedidosPorListaId(ids);
					observacao = tituloIds;

				}else if (tipoOrigem.intValue() == 43){
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(OrcamentoFaturamentoCommonRN.getInstance().buscarCodigosPorListaId(ids))
							.toString();
					observacao = tituloIds;	
		
				} else if(tipoOrigem.intValue() == 3) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(DevolucaoRN.getInstance().buscarCodigosPorListaId(ids)).toString();
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 6) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(OrdemServicoRN.getInstance().buscarCodigosPorListaId(ids)).toString();
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 20) {
					tituloIds = "";
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 1) {

					tituloIds = OperacaoRN.getInstance().buscarCoosPorListaId(ids);

					if(!Util.stringNullOrEmpty(tituloIds)) {
						observacao = XorStringDecoderB.decode("") + tituloIds;
					}

					tituloIds = OperacaoRN.getInstance().buscarNFcesPorListaId(ids);
					if(!Util.stringNullOrEmpty(tituloIds)) {
						observacao += XorStringDecoderB.decode("") + tituloIds;
					}

					tituloIds = OperacaoRN.getInstance().buscarChavesSatsPorListaId(ids);
					if(!Util.stringNullOrEmpty(tituloIds)) {
						observacao += XorStringDecoderB.decode("") + tituloIds;
					}
					tituloIds = observacao;
					
				} else if(tipoOrigem.intValue() == 10) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(PedidoCompraCommonRN.getInstance().buscarCodigosPorListaId(ids)).toString();
					observacao = tituloIds;
					
				} else {
					observacao = XorStringDecoderB.decode("");
					tituloIds = observacao;
				}
					
				if(!Util.stringNullOrEmpty(tituloIds)) {
					obs.append(observacao);
				}
			}
		}
		return obs.toString();
	}

	/**
	 * Gerar observação informando as notas fiscais relacionadas à reclassificação
	 */
	public String gerarObservacaoNotaFiscalReclassificacao(Filial filial, NotaFiscal notaFiscal, List<Long> desmontagemIds) {
		boolean montarObs = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 144) &&
				FormaGeracaoDesmontagem.ESTIMATIVA.getId().equals(
						PropriedadeRN.getInstance().getPropriedadeInt(filial, 966));
		if(!montarObs) {
			return null;
		}

		StringBuilder notasFiscaisEstornadas = new StringBuilder(XorStringDecoderB.decode(""));
		Long idOperacaoFiscalSaida = PropriedadeRN.getInstance().getPropriedadeLong(filial, 961);
		Long idCfopSaida = PropriedadeRN.getInstance().getPropriedadeLong(filial, 382);

		// Nota de saída gerada na reclassificação
		if(TipoNotaFiscal.SAIDA.equals(notaFiscal.getTipoDocumento())
				&& ((notaFiscal.getIdOperacaoFiscal() != null && notaFiscal.getIdOperacaoFiscal().equals(idOperacaoFiscalSaida))
						|| (notaFiscal.getIdCfop() != null && notaFiscal.getIdCfop().equals(idCfopSaida)))) {

			// Obtém ids dos NotaFiscalItem das notas de entrada da desmontagem
			List<Long> idNotaFiscalItemNotaFiscalProduto = DesmontagemOrigemRN.getInstance()
					.buscarIdsItensNotasFiscaisEntradaPorDesmontagem(desmontagemIds);
			
			String numerosNotasFiscais;
			if(Util.stringNullOrEmpty(numerosNotasFiscais = this.buscarNumerosNotaFiscalPorIdsItens(idNotaFiscalItemNotaFiscalProduto))) {
				return null;
			}
			notasFiscaisEstornadas.append(numerosNotasFiscais);
			
		} else {
			List<NotaFiscalOrigem> notasFiscaisOrigens = NotaFiscalOrigemCommonRN.getInstance()
					.buscaNotasFiscaisOrigemPorIdOrigem(desmontagemIds.get(0), -27);
			
			if(Util.listNullOrEmpty(notasFiscaisOrigens)) {
				return notasFiscaisEstornadas.toString();
			}
			
			NotaFiscal notaFiscalAux = null;
			for(NotaFiscalOrigem notaFiscalOrigem : notasFiscaisOrigens) {
				notaFiscalAux = getInstance().buscarPorId(notaFiscalOrigem.getIdNotaFiscal());

				if(notaFiscalAux != null &&
						TipoNotaFiscal.SAIDA.equals(notaFiscalAux.getTipoDocumento()) &&
						((notaFiscalAux.getIdOperacaoFiscal() != null && notaFiscalAux.getIdOperacaoFiscal().equals(idOperacaoFiscalSaida))
								|| (notaFiscalAux.getIdCfop() != null && notaFiscalAux.getIdCfop().equals(idCfopSaida)))) {
					notasFiscaisEstornadas
							.append(XorStringDecoderB.decode("")).append(notaFiscalAux.getNumeroNotaFiscal()).append(XorStringDecoderB.decode(""));

					break;
				}
			}
		}

		return notasFiscaisEstornadas.toString();
	}

	@Override
	public NotaFiscalDAO getDao() {
		return (NotaFiscalDAO) super.getDao();
	}

	/**
	 * Método que gera a observação do aproveitamento de ICMS dos itens da Nota Fiscal para filiais do Simples Nacional
	 */
	private String gerarObservacaoNotaFiscalAproveitamentoICMS(Filial filial, NotaFiscal notaFiscal) {
		StringBuilder aproveitamento = new StringBuilder();
		if(filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			for(Map.Entry<BigDecimal, BigDecimal> entryItem : notaFiscal.getNotaFiscalItens().stream()
					.filter(nfi -> !Util.bigDecimalNullOrZero(nfi.getPercentualIcmsAproveitamento()))
					.collect(Collectors.groupingBy(NotaFiscalItem::getPercentualIcmsAproveitamento, Collectors.mapping(
							NotaFiscalItem::getValorIcmsAproveitamento, java.util.stream.Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))))
					.entrySet()) {

				String percentual = "";
				percentual = percentual.replace(XorStringDecoderB.decode(""),
						Util.bigDecimal2String(entryItem.getKey(), XorStringDecoderB.decode("")));
				percentual = percentual.replace(XorStringDecoderB.decode(""), Util.bigDecimal2String(entryItem.getValue(), ""));

				if(aproveitamento.length() > 0) {
					aproveitamento.append(Util.newLine());
				}
				aproveitamento.append(percentual);
			}
		}

		return aproveitamento.toString();
	}

	/**
	 * Método que gera a observação de Retêncão de ISS
	 */
	private String gerarObservacaoRetencaoISS(NotaFiscal notaFiscal, boolean servico, Filial filial) {
		StringBuilder retencaoISS = new StringBuilder();

		// 1026 - gerar informação para Retenção ISSQN
		if(!servico && !Util.bigDecimalNullOrZero(notaFiscal.getRetencaoISS()) &&
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1026)) {

			for(Map.Entry<BigDecimal, BigDecimal> entryItem : notaFiscal.getNotaFiscalItens().stream()
					.filter(nfi -> !Util.bigDecimalNullOrZero(nfi.getPercentualRetencaoISS()))
					.collect(Collectors.groupingBy(NotaFiscalItem::getPercentualRetencaoISS,
							Collectors.mapping(NotaFiscalItem::getRetencaoISS, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))))
					.entrySet()) {

				if(retencaoISS.length() > 0) {
					retencaoISS.append(Util.newLine());
				}
				retencaoISS.append(XorStringDecoderB.decode(""))
						.append(Util.bigDecimal2String(entryItem.getKey(), XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode(""))
						.append(Util.bigDecimal2String(entryItem.getValue(), XorStringDecoderB.decode("")));
			}
		}

		return retencaoISS.toString();
	}

	/**
	 * Método que gerar a observação contendo os valores aproximados dos impostos
	 */
	private String gerarObservacaoNotaFiscalValorAproximadoImposto(NotaFiscal notaFiscal, Filial filial) {
		BigDecimal impostoAproximadoMEF = BigDecimal.ZERO;
		BigDecimal impostoAproximadoMFF = BigDecimal.ZERO;
		BigDecimal impostoAproximadoMUF = BigDecimal.ZERO;
		String fonteImposto = "";
		String chaveFonteImposto = "";
		for(NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
			if(item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				continue;
			}
			impostoAproximadoMFF = impostoAproximadoMFF.add(item.getImpostoAproximadoFederal());
			impostoAproximadoMUF = impostoAproximadoMUF.add(item.getImpostoAproximadoEstadual());
			impostoAproximadoMEF = impostoAproximadoMEF.add(item.getImpostoAproximadoMunicipal());

			// Obtém a chave do iBPT
			if(Util.stringNullOrEmpty(chaveFonteImposto)) {
				chaveFonteImposto = item.getChaveIbpt();
			}

			if(Util.stringNullOrEmpty(fonteImposto)) {
				fonteImposto = item.getFonteIbpt();
			}
		}

		boolean isZeroImpostoAproximadoMFF = Util.bigDecimalNullOrZero(impostoAproximadoMFF);
		boolean isZeroImpostoAproximadoMUF = Util.bigDecimalNullOrZero(impostoAproximadoMUF);
		boolean isZeroImpostoAproximadoMEF = Util.bigDecimalNullOrZero(impostoAproximadoMEF);
		String obsFinal = "";

		if(isZeroImpostoAproximadoMEF && isZeroImpostoAproximadoMUF && isZeroImpostoAproximadoMFF) {
			return obsFinal;
		}

		if(!isZeroImpostoAproximadoMFF) {
			obsFinal += XorStringDecoderB.decode("") + Util.bigDecimal2String(impostoAproximadoMFF, "") + XorStringDecoderB.decode("");
		}

		if(!isZeroImpostoAproximadoMUF) {
			obsFinal += ((!Util.stringNullOrEmpty(obsFinal)) ? (!isZeroImpostoAproximadoMEF ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) : "")
					+ XorStringDecoderB.decode("") + Util.bigDecimal2String(impostoAproximadoMUF, "") + XorStringDecoderB.decode("");
		}

		if(!isZeroImpostoAproximadoMEF) {
			obsFinal += ((!Util.stringNullOrEmpty(obsFinal)) ? XorStringDecoderB.decode("") : "") + XorStringDecoderB.decode("")
					+ Util.bigDecimal2String(impostoAproximadoMEF, "") + XorStringDecoderB.decode("");
		}

		obsFinal = XorStringDecoderB.decode("") + obsFinal;

		if(!Util.stringNullOrEmpty(fonteImposto)) {
			obsFinal += XorStringDecoderB.decode("") + fonteImposto + " ";
		}

		if(!Util.stringNullOrEmpty(filial.getEstado())) {
			obsFinal += filial.getEstado() + XorStringDecoderB.decode("");
		}

		if(!Util.stringNullOrEmpty(chaveFonteImposto)) {
			obsFinal += chaveFonteImposto;
		}

		return obsFinal;
	}

    public NotaFiscal recalculaValoresSubtotal(NotaFiscal notaFiscal, List<NotaFiscalItem> itens) {
        
        BigDecimal acrescimosProduto = BigDecimal.ZERO;
        BigDecimal baseIcms = BigDecimal.ZERO;
        BigDecimal icms = BigDecimal.ZERO;
        BigDecimal ipi = BigDecimal.ZERO;
        BigDecimal impostoImportacao = BigDecimal.ZERO;
        BigDecimal totalProduto = BigDecimal.ZERO;
        BigDecimal totalServicos = BigDecimal.ZERO;
        BigDecimal descontoProduto = BigDecimal.ZERO;
        BigDecimal descontoServicos = BigDecimal.ZERO;
        BigDecimal baseIcmsSubstituicao = BigDecimal.ZERO;
        BigDecimal icmsSubstituicao = BigDecimal.ZERO;
        BigDecimal baseIcmsSTPresumido = BigDecimal.ZERO;
        BigDecimal valorIcmsSTPresumido = BigDecimal.ZERO;
        BigDecimal descontoSubtotal = BigDecimal.ZERO;
        BigDecimal pis = BigDecimal.ZERO;
        BigDecimal cofins = BigDecimal.ZERO;
        BigDecimal contribuicaoSocial = BigDecimal.ZERO;
        BigDecimal impostoRenda = BigDecimal.ZERO;
        BigDecimal baseImpostoRenda = BigDecimal.ZERO;
        BigDecimal baseContribuicaoSocial = BigDecimal.ZERO;
        BigDecimal baseInss = BigDecimal.ZERO;
        BigDecimal basePisRetido = BigDecimal.ZERO;
        BigDecimal baseCofinsRetido = BigDecimal.ZERO;
        BigDecimal pisRetido = BigDecimal.ZERO;
        BigDecimal cofinsRetido = BigDecimal.ZERO;
        BigDecimal inss = BigDecimal.ZERO;
        BigDecimal despesasImportacao = BigDecimal.ZERO;
        BigDecimal impostoAproximado = BigDecimal.ZERO;
        BigDecimal valorTotalNota = BigDecimal.ZERO;
        BigDecimal valorImpostosIncentivados = BigDecimal.ZERO;
        BigDecimal valorPisIncentivado = BigDecimal.ZERO;
        BigDecimal valorCofinsIncentivado = BigDecimal.ZERO;
        BigDecimal valorIcmsIncentivado = BigDecimal.ZERO;
        BigDecimal mediaAliquotaPisIncentivado = BigDecimal.ZERO;
        BigDecimal mediaAliquotaCofinsIncentivado = BigDecimal.ZERO;
        BigDecimal mediaAliquotaIcmsIncentivado = BigDecimal.ZERO;
        BigDecimal somaAliquotaPisIncentivado = BigDecimal.ZERO;
        BigDecimal somaAliquotaCofinsIncentivado = BigDecimal.ZERO;
        BigDecimal somaAliquotaIcmsIncentivado = BigDecimal.ZERO;
        BigDecimal baseIcmsStAnterior = BigDecimal.ZERO;
        BigDecimal valorIcmsStAnterior = BigDecimal.ZERO;
        BigDecimal baseFcpStAnterior = BigDecimal.ZERO;
        BigDecimal valorFcpStAnterior = BigDecimal.ZERO;
        BigDecimal icmsDiferido = BigDecimal.ZERO;
        BigDecimal icmsDestino = BigDecimal.ZERO;
        BigDecimal icmsRemetente = BigDecimal.ZERO;
        BigDecimal icmsFundoPobreza = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaInterno = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaSt = BigDecimal.ZERO;
        BigDecimal baseCalculoIcmsDifal = BigDecimal.ZERO;
        BigDecimal valorIcmsEfetivo = BigDecimal.ZERO;
        BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;
        BigDecimal valorIcmsDesoneradoSemDesconto = BigDecimal.ZERO;
        BigDecimal baseIcmsMonoProprio = BigDecimal.ZERO;
        BigDecimal valorIcmsMonoProprio = BigDecimal.ZERO;
        BigDecimal baseIcmsMonoRetencao = BigDecimal.ZERO;
        BigDecimal valorIcmsMonoRetencao = BigDecimal.ZERO;
        BigDecimal baseIcmsMonoRetAnterior = BigDecimal.ZERO;
        BigDecimal valorIcmsMonoRetAnterior = BigDecimal.ZERO;
        BigDecimal ipiOrigemDevolucao = BigDecimal.ZERO;
        BigDecimal baseIpiOrigemDevolucao = BigDecimal.ZERO;
        BigDecimal icmsStOrigemDevolucao = BigDecimal.ZERO;
        BigDecimal baseIcmsStOrigemDevolucao = BigDecimal.ZERO;
        
        int countPis = 0;
        int countCofins = 0;
        int countIcms = 0;
       
        
        for(NotaFiscalItem item : itens) {
            
            
            if(item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                acrescimosProduto = acrescimosProduto.add(item.getAcrescimo());
                baseIcms = baseIcms.add(item.getBaseIcms());
                icms = icms.add(item.getIcms());
                ipi = ipi.add(item.getIpi());
                impostoImportacao = impostoImportacao.add(item.getImpostoImportacao());
                baseIcmsSubstituicao = baseIcmsSubstituicao.add(item.getBaseIcmsSubstituicao());
                icmsSubstituicao = icmsSubstituicao.add(item.getIcmsSubstituicao());
                baseIcmsSTPresumido = baseIcmsSTPresumido.add(item.getBaseIcmsSTPresumido());
                valorIcmsSTPresumido = valorIcmsSTPresumido.add(item.getValorIcmsSTPresumido());
                descontoSubtotal = descontoSubtotal.add(item.getDescontoSubtotal());
                contribuicaoSocial = contribuicaoSocial.add(item.getContribuicaoSocial());
                impostoRenda = impostoRenda.add(item.getImpostoRenda());
                despesasImportacao = despesasImportacao.add(item.getDespesasAduaneiras());
                baseInss = baseInss.add(item.getBaseInss());
                baseImpostoRenda = baseImpostoRenda.add(item.getBaseImpostoRenda());
                baseContribuicaoSocial = baseContribuicaoSocial.add(item.getBaseContribuicaoSocial());
                pisRetido = pisRetido.add(item.getPisRetido());
                cofinsRetido = cofinsRetido.add(item.getCofinsRetido());
                basePisRetido = basePisRetido.add(item.getBasePisRetido());
                baseCofinsRetido = baseCofinsRetido.add(item.getBaseCofinsRetido());
                inss = inss.add(item.getInss());
                impostoAproximado = impostoAproximado.add(item.getImpostoAproximado());
                valorImpostosIncentivados = valorImpostosIncentivados.add(item.getValorImpostosIncentivados());
                valorPisIncentivado = valorPisIncentivado.add(item.getValorPisIncentivado());
                valorCofinsIncentivado = valorCofinsIncentivado.add(item.getValorCofinsIncentivado());
                valorIcmsIncentivado = valorIcmsIncentivado.add(item.getValorIcmsIncentivado());
                baseIcmsStAnterior = baseIcmsStAnterior.add(item.getBaseICMSSTAnterior());
                valorIcmsStAnterior = valorIcmsStAnterior.add(item.getValorICMSSTAnterior());
                baseFcpStAnterior = baseFcpStAnterior.add(item.getBaseFcpSTAnterior());
                valorFcpStAnterior = valorFcpStAnterior.add(item.getValorFcpSTAnterior());
                icmsDiferido = icmsDiferido.add(item.getIcmsDiferido());
                icmsDestino = icmsDestino.add(item.getIcmsDestino());
                icmsRemetente = icmsRemetente.add(item.getIcmsRemetente());
                icmsFundoPobreza = icmsFundoPobreza.add(item.getIcmsFundoPobreza());
                icmsFundoPobrezaInterno = icmsFundoPobrezaInterno.add(item.getIcmsFundoPobrezaInterno());
                icmsFundoPobrezaSt = icmsFundoPobrezaSt.add(item.getIcmsFundoPobrezaST());
                baseCalculoIcmsDifal = baseCalculoIcmsDifal.add(item.getBaseCalculoIcmsDifal());
                valorIcmsEfetivo = valorIcmsEfetivo.add(item.getValorIcmsEfetivo());
                baseIcmsEfetivo = baseIcmsEfetivo.add(item.getBaseIcmsEfetivo());
                valorIcmsDesoneradoSemDesconto = valorIcmsDesoneradoSemDesconto.add(item.getValorIcmsDesoneradoSemDesconto());
                baseIcmsMonoProprio = baseIcmsMonoProprio.add(item.getBaseIcmsMonoProprio());
                valorIcmsMonoProprio = valorIcmsMonoProprio.add(item.getValorIcmsMonoProprio());
                baseIcmsMonoRetencao = baseIcmsMonoRetencao.add(item.getBaseIcmsMonoRetencao());
                valorIcmsMonoRetencao = valorIcmsMonoRetencao.add(item.getValorIcmsMonoRetencao());
                baseIcmsMonoRetAnterior = baseIcmsMonoRetAnterior.add(item.getBaseIcmsMonoRetAnterior());
                valorIcmsMonoRetAnterior = valorIcmsMonoRetAnterior.add(item.getValorIcmsMonoRetAnterior());
                ipiOrigemDevolucao = ipiOrigemDevolucao.add(item.getIpiOrigemDevolucao());
                baseIpiOrigemDevolucao = baseIpiOrigemDevolucao.add(item.getBaseIpiOrigemDevolucao());
                icmsStOrigemDevolucao = icmsStOrigemDevolucao.add(item.getIcmsStOrigemDevolucao());
                baseIcmsStOrigemDevolucao = baseIcmsStOrigemDevolucao.add(item.getBaseIcmsStOrigemDevolucao());
                
                if (!Util.bigDecimalNullOrZero(item.getAliquotaIcmsIncentivado())) {
                    somaAliquotaIcmsIncentivado = somaAliquotaIcmsIncentivado.add(item.getAliquotaIcmsIncentivado());
                    countIcms++;
                }
                
                if(!Util.bigDecimalNullOrZero(item.getAliquotaPisIncentivado())) {
                    somaAliquotaPisIncentivado = somaAliquotaPisIncentivado.add(item.getAliquotaPisIncentivado());
                    countPis++;
                }
                
                if(!Util.bigDecimalNullOrZero(item.getAliquotaCofinsIncentivado())) {
                    somaAliquotaCofinsIncentivado = somaAliquotaCofinsIncentivado.add(item.getAliquotaCofinsIncentivado());
                    countCofins++;
                }
                
                pis = pis.add(item.getPis());
                cofins = cofins.add(item.getCofins());
                valorTotalNota = valorTotalNota.add(item.getTotal());
                
                
                if(item.getTipo().equalsIgnoreCase(TipoRegistroProduto.PRODUTO.getId())) {
                    descontoProduto = descontoProduto.add(item.getDesconto());
                }
            }        
            
            if(item.getTipoKit() !=  TipoKit.KIT_COMPONENTE.getId()) {
                
                if(item.getTipo().equalsIgnoreCase(TipoRegistroProduto.PRODUTO.getId())) {

                    if(!item.isNaoConsiderarValorTotalNota()) {
                        totalProduto = totalProduto.add(item.getTotalBruto());
                    }
                } else if(item.getTipo().equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
                    

                    if(!item.isNaoConsiderarValorTotalNota()) {
                        totalServicos = totalServicos.add(item.getTotalBruto());
                    }
                     
                    descontoServicos = descontoServicos.add(item.getDesconto());
                }
            }
        }
        
        
        if(countIcms > 0) {
            mediaAliquotaIcmsIncentivado = somaAliquotaIcmsIncentivado.divide(new BigDecimal(countIcms), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }
        
        if(countPis > 0) {
            mediaAliquotaPisIncentivado = somaAliquotaPisIncentivado.divide(new BigDecimal(countPis), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }
        
        if(countCofins > 0) {
            mediaAliquotaCofinsIncentivado = somaAliquotaCofinsIncentivado.divide(new BigDecimal(countCofins), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
        }
        
        notaFiscal.setAcrescimosProduto(acrescimosProduto);
        notaFiscal.setBaseIcms(baseIcms);
        notaFiscal.setIcms(icms);
        notaFiscal.setIpi(ipi);
        notaFiscal.setImpostoImportacao(impostoImportacao);
        notaFiscal.setTotalProduto(totalProduto);
        notaFiscal.setTotalServicos(totalServicos);
        notaFiscal.setDescontoProduto(descontoProduto);
        notaFiscal.setDescontoServicos(descontoServicos);
        notaFiscal.setBaseIcmsSubstituicao(baseIcmsSubstituicao);
        notaFiscal.setIcmsSubstituicao(icmsSubstituicao);
        notaFiscal.setBaseIcmsSTPresumido(baseIcmsSTPresumido);
        notaFiscal.setValorIcmsSTPresumido(valorIcmsSTPresumido);
        notaFiscal.setDescontoSubtotal(descontoSubtotal);
        notaFiscal.setPis(pis);
        notaFiscal.setCofins(cofins);
        notaFiscal.setContribuicaoSocial(contribuicaoSocial);
        notaFiscal.setImpostoRenda(impostoRenda);
        notaFiscal.setBaseInss(baseInss);
        notaFiscal.setBaseContribuicaoSocial(baseContribuicaoSocial);
        notaFiscal.setBaseImpostoRenda(baseImpostoRenda);
        notaFiscal.setPisRetido(pisRetido);
        notaFiscal.setCofinsRetido(cofinsRetido);
        notaFiscal.setBasePisRetido(basePisRetido);
        notaFiscal.setBaseCofinsRetido(baseCofinsRetido);       
        notaFiscal.setInss(inss);
        notaFiscal.setDespesasImportacao(despesasImportacao);
        notaFiscal.setImpostoAproximado(impostoAproximado);
        notaFiscal.setValorTotalNota(valorTotalNota);
        notaFiscal.setValorImpostosIncentivados(valorImpostosIncentivados);
        notaFiscal.setValorPisIncentivado(valorPisIncentivado);
        notaFiscal.setValorCofinsIncentivado(valorCofinsIncentivado);
        notaFiscal.setValorIcmsIncentivado(valorIcmsIncentivado);
        notaFiscal.setMediaAliquotaPisIncentivado(mediaAliquotaPisIncentivado);
        notaFiscal.setMediaAliquotaCofinsIncentivado(mediaAliquotaCofinsIncentivado);
        notaFiscal.setMediaAliquotaIcmsIncentivado(mediaAliquotaIcmsIncentivado);
        notaFiscal.setBaseICMSSTAnterior(baseIcmsStAnterior);
        notaFiscal.setValorICMSSTAnterior(valorIcmsStAnterior);
        notaFiscal.setBaseFCPSTAnterior(baseFcpStAnterior);
        notaFiscal.setValorFCPSTAnterior(valorFcpStAnterior);
        notaFiscal.setIcmsDiferido(icmsDiferido);
        notaFiscal.setIcmsDestino(icmsDestino);
        notaFiscal.setIcmsRemetente(icmsRemetente);
        notaFiscal.setIcmsFundoPobreza(icmsFundoPobreza);
        notaFiscal.setIcmsFundoPobrezaInterno(icmsFundoPobrezaInterno);
        notaFiscal.setBaseCalculoIcmsDifal(baseCalculoIcmsDifal);
        notaFiscal.setIcmsFundoPobrezaST(icmsFundoPobrezaSt);
        notaFiscal.setBaseIcmsEfetivo(baseIcmsEfetivo);
        notaFiscal.setValorIcmsEfetivo(valorIcmsEfetivo);
        notaFiscal.setValorIcmsDesoneradoSemDesconto(valorIcmsDesoneradoSemDesconto);
        notaFiscal.setTotalQtdIcmsMonofasicoProprio(baseIcmsMonoProprio);
        notaFiscal.setTotalIcmsMonofasicoProprio(valorIcmsMonoProprio);
        notaFiscal.setTotalQtdIcmsMonofasicoRetencao(baseIcmsMonoRetencao);
        notaFiscal.setTotalIcmsMonofasicoRetencao(valorIcmsMonoRetencao);
        notaFiscal.setTotalQtdIcmsMonoRetAnterior(baseIcmsMonoRetAnterior.setScale(2, RoundingMode.HALF_EVEN));
        notaFiscal.setTotalIcmsMonoRetAnterior(valorIcmsMonoRetAnterior);
        notaFiscal.setIpiOrigemDevolucao(ipiOrigemDevolucao);
        notaFiscal.setBaseIpiOrigemDevolucao(baseIpiOrigemDevolucao);
        notaFiscal.setIcmsStOrigemDevolucao(icmsStOrigemDevolucao);
        notaFiscal.setBaseIcmsStOrigemDevolucao(baseIcmsStOrigemDevolucao);
        notaFiscal.accumulateAllIbsCbsIs(itens);

        CalculoImpostoCabecalho.getInstance().calcularImpostos(notaFiscal, itens);

        return notaFiscal;
        
    }

    public void calcularImpostosNotaFiscal(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException{
        
        final Entidade entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
        final ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal(notaFiscal);
        
        for(final NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
            final TipoCalculoImposto tipoCalculoInicial = TipoCalculoImposto.getTipoCalculoInicialImposto(EnumUtils.getPorId(TipoRegistroProduto.class, item.getTipo()));
			if(item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
				new CalculoImposto().calcularImpostos(item, entidade,
						tipoCalculoInicial, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(),
						notaFiscal.getEstado(), notaFiscal.getTipoEmissao(),
						parametrosNotaFiscal, FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial()), notaFiscal.getOrigemPrincipal());
			}
		}
    }    

	public void salvarXMLDisco(List<Long> ids) {
		if(!Util.listNullOrEmpty(ids)) {			
			for (Long idRequisicaoNotaFiscal : ids) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idRequisicaoNotaFiscal);
				if(notaFiscal != null && notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) && notaFiscal.getArquivoXmlAutorizada() != null) {
					final String nomeArquivo = notaFiscal.getChaveNfe() + XorStringDecoderB.decryptWithFixedKey("");
					final String diretorioArquivo = Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderB.decryptWithFixedKey("") + Util.fileSeparator + nomeArquivo;
					Util.salvarInputStreamEmDisco(new ByteArrayInputStream(notaFiscal.getArquivoXmlAutorizada()), diretorioArquivo);				
				}
			}	
		}		
	}

   public void agruparFinanceiro(Sessao sessao, List < NotaFiscal > notas) throws UnicoMensagemUsuarioException {
      List < FinanceiroDado > lista = new ArrayList < >();

      Long idTipoDocumento = null;
      Long idCondicaoPagto = null;
      Long idEntidade = null;
      LocalDate emissao = null;
      Long idFilial = null;
      Long idCodigoContabil = null;

      StringBuilder docs = new StringBuilder();
      EventoFinanceiro eventoFinanceiro;

      for (NotaFiscal nf: notas) {
         if ((eventoFinanceiro = EventoFinanceiroCommonRN.getInstance().buscarPorIdOrigem(nf.getId(), 2)) != null) {
            for (FinanceiroDado dado: eventoFinanceiro.getListaDestinos()) {
               dado.setValorPago(dado.getValor());
               if (idCodigoContabil == null && !Util.longNullOuZero(dado.getIdCodigoContabil())) {
                  idCodigoContabil = dado.getIdCodigoContabil();
               }
            }
            lista.addAll(eventoFinanceiro.getListaDestinos());
            if (idTipoDocumento == null) {
               idTipoDocumento = nf.getIdTipoDocumento();
            }
            if (idCondicaoPagto == null) {
               idCondicaoPagto = nf.getIdCondicaoPagto();
            }
            if (idEntidade == null) {
               idEntidade = nf.getIdEntidade();
            }
            if (idFilial == null) {
               idFilial = nf.getIdFilial();
            }
            if (emissao == null) {
               emissao = nf.getEmissao();
            }
            docs.append(docs.length() == 0 ? "" : "")
                  .append(nf.getNumeroNotaFiscal())
                  .append(nf.getSerie())
                  .append(nf.getModelo());
         }
      }

      if (Util.listNullOrEmpty(lista)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      BigDecimal valorTotal = lista.stream().map(FinanceiroDado::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
      List < NotaFiscalDocumentoFinanceiro > parcelas = NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagto, valorTotal,
            true, idEntidade, idTipoDocumento, null, emissao, 0, null, FilialRN.getInstance().buscarPorId(idFilial), null);

      List < FinanceiroDado > destinos = new ArrayList < >();
      for (NotaFiscalDocumentoFinanceiro p: parcelas) {
         FinanceiroDado dado = new FinanceiroDado();
         dado.setTipo(XorStringDecoderB.decode(""));
         dado.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento));
         dado.setEmissao(DataHoraFactory.getData());
         dado.setEntrada(DataHoraFactory.getData());
         dado.setRegistro(DataHoraFactory.getDataHora());
         dado.setValor(p.getValor());
         dado.setIdFilial(idFilial);
         dado.setIdEntidade(idEntidade);
         dado.setIdCodigoContabil(idCodigoContabil);
         dado.setVencimento(p.getVencimento());
         dado.setDocumento(docs + "" + (parcelas.indexOf(p) + 1));
         dado.setHistorico(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(docs).toString());
         destinos.add(dado);
      }

      EventoFinanceiro evento = new EventoFinanceiro();
      evento.setListaDocumentos(lista);
      evento.setListaDestinos(destinos);
      evento.setLancamento(DataHoraFactory.getDataHora());
      evento.setDataEvento(DataHoraFactory.getData());
      evento.setHistorico(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(docs).toString());
      evento.setIdEntidade(idEntidade);
      evento.setIdUsuario(sessao.getIdUsuario());
      evento.setTipoOrigem(0);
      evento.setStatus(StatusEvento.NORMAL.getId());
      evento.setTipo(XorStringDecoderB.decode(""));
      evento.setTipoevento(TipoEventoFinanceiro.BAIXA.getId());
      EventoFinanceiroRN.getInstance().grava(evento, false, sessao);
   }

   public List < CompraAuxMercaFacil > buscaNotasEntradasMercaFacil(List < Filial > filiais, LocalDate dataInicial, LocalDate dataFinal) {
      List < CompraAuxMercaFacil > listaDados = new ArrayList < >();
      USelect select = new USelect(getTabela());
      select.add(new ColunaSQL(""));
      select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));

      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
      final Sql sql = new Sql(select);
      sql.executaQuery();

      while (sql.next()) {
         CompraAuxMercaFacil compra = new CompraAuxMercaFacil();
         compra.setId(sql.getLong(""));
         compra.setFilial(sql.getString(XorStringDecoderB.decode("")));
         compra.setFornecedor(sql.getString(XorStringDecoderB.decode("")));
         compra.setNumeroNotaFiscal(sql.getString(XorStringDecoderB.decode("")));
         compra.setDataCompra(sql.getDate(XorStringDecoderB.decode("")));
         compra.setValor(sql.getBigDecimal(XorStringDecoderB.decode("")));
         compra.setValorFrete(sql.getBigDecimal(XorStringDecoderB.decode("")));
         listaDados.add(compra);
      }
      sql.close();
      return listaDados;
   }

   /**
    * Valida o status de desagregação da Nota
    */
   public StatusDesagregacaoNotaFiscal getStatusNotaFiscalDesagregada(NotaFiscal notaFiscal) {
      List < NotaFiscalItem > itens = NotaFiscalItemRN.getInstance().buscarItensParaReclassificacao(notaFiscal.getId());
      return getStatusNotaFiscalDesagregada(notaFiscal, itens);
   }

   /**
    * Valida o status de desagregação da Nota
    */
   public StatusDesagregacaoNotaFiscal getStatusNotaFiscalDesagregada(NotaFiscal notaFiscal, List < NotaFiscalItem > itens) {
      StatusDesagregacaoNotaFiscal status = StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO;

      if (!Util.listNullOrEmpty(itens) && notaFiscal != null) {

         BigDecimal totalItens = BigDecimal.ZERO;
         BigDecimal totalSaldo = BigDecimal.ZERO;
         for (NotaFiscalItem item: itens) {
            totalItens = totalItens.add(item.getQuantidade());
            totalSaldo = totalSaldo.add(item.getSaldoReclassificacao());
         }

         NaturezaOperacao cfop;
         boolean complementar = false;
         if (!Util.longNullOuZero(notaFiscal.getIdCfop()) && (cfop = NaturezaOperacaoRN.getInstance().buscarPorId(notaFiscal.getIdCfop())) != null) {
            complementar = FinalidadeEmissaoNfeCFOP.COMPLEMENTAR.equals(cfop.getFinalidadeEmissaoNfe());
         }

         if (!complementar && totalSaldo.compareTo(BigDecimal.ZERO) <= 0) {
            status = StatusDesagregacaoNotaFiscal.DESAGREGADO;
         } else if (totalSaldo.compareTo(totalItens) == 0) {
            status = StatusDesagregacaoNotaFiscal.NAO_DESAGREGADO;
         } else {
            status = StatusDesagregacaoNotaFiscal.DESAGREGADO_PARCIALMENTE;
         }
      }

      return status;
   }

   public BigDecimal buscarBaseDescontoDosItens(List < NotaFiscalItem > itens, Filial filial) {
      BigDecimal totalBruto = BigDecimal.ZERO;

      for (NotaFiscalItem item: itens) {

         if (TipoKit.KIT_COMPONENTE.getId().equals(item.getTipoKit())) {
            continue;
         }

         if (item.isBrinde()) {
            continue;
         }

         if (!NotaFiscalItemRN.getInstance().permiteDescontoSubtotal(item, filial)) {
            continue;
         }
         totalBruto = totalBruto.add(item.getTotalBruto());
      }

      return totalBruto;
   }

   public void atualizarInformacoesCargaNotaFiscal(DocumentoPesavelInterface nota, List < ? extends ItemTributavelInterface > itens) {
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF) || nota instanceof CargaItemRelatorio) {

         BigDecimal pesoBruto = BigDecimal.ZERO;
         BigDecimal pesoLiquido = BigDecimal.ZERO;
         BigDecimal quantidade = BigDecimal.ZERO;

         Produto produto;
         BigDecimal fatorEmbalagem;
         Embalagem embalagem;
         BigDecimal quantidadeReal;

         for (ItemTributavelInterface item: itens) {
            if ((produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto())) == null) {
               continue;
            }

            fatorEmbalagem = BigDecimal.ONE;
            if (item instanceof CargaItemRelatorio) {
               if (((CargaItemRelatorio) item).getEmbalagem() != null) {
                  fatorEmbalagem = ((CargaItemRelatorio) item).getEmbalagem();
               } else if ((embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem())) != null) {
                  fatorEmbalagem = embalagem.getFatorConversao();
               }
            } else if (item instanceof NotaFiscalItem) {
               fatorEmbalagem = ((NotaFiscalItem) item).getEmbalagem();
            } else if ((embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem())) != null) {
               fatorEmbalagem = embalagem.getFatorConversao();
            }

            quantidadeReal = item.getQuantidade().multiply(fatorEmbalagem);

            // Calculando o peso
            if (!Util.bigDecimalNullOrZero(produto.getPeso())) {
               pesoBruto = pesoBruto.add(quantidadeReal.multiply(produto.getPeso()));
            }

            if (!Util.bigDecimalNullOrZero(produto.getPesoLiquido())) {
               pesoLiquido = pesoLiquido.add(quantidadeReal.multiply(produto.getPesoLiquido()));
            }

            // Calculando a quantidade de Volumes
            if (!Util.intNullOuZero(produto.getQuantidadeVolume()) && produto.getTipoVolume() != null) {
               if (produto.getTipoVolume().equals(TipoVolume.EMBALAGEM)) {
                  quantidade = quantidade.add(quantidadeReal.divide(new BigDecimal(produto.getQuantidadeVolume()
                              .intValue()), 10, RoundingMode.HALF_EVEN)
                        .setScale(0, RoundingMode.CEILING));
               } else {
                  quantidade = quantidade.add(quantidadeReal
                        .multiply(new BigDecimal(produto.getQuantidadeVolume()
                              .intValue())));
               }
            }
         }

         nota.setPesoBruto(pesoBruto);
         nota.setPesoLiquido(pesoLiquido);
         nota.setQuantidade(quantidade);

      }
   }

   public List<Long> buscaIdsNotasCanceladas(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal) {
      return getDao().buscaIdsNotasCanceladas(filiais, dataInicial, dataFinal);
   }

    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idNotaFiscal) {
        List<RastreabilidadeDocumento> rastreabilidades = NotaFiscalOrigemCommonRN.getInstance().buscarListaRastreabilidadeOrigem(idNotaFiscal);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS)) {
            rastreabilidades.addAll(SaldoFiscalRN.getInstance().buscarListaRastreabilidadeOrigem(idNotaFiscal));
        }
        rastreabilidades.addAll(NotaFiscalItemRN.getInstance().buscarListaRastreabilidadeTerceiros(idNotaFiscal));

        List<NotaFiscal> notasReferenciadas = new ArrayList<>();
        NotaFiscalDocumentoReferenciadoRN.getInstance().buscarListaNotasQueReferenciaramNotaFiscal(idNotaFiscal)
                .forEach(referencia -> {
                    NotaFiscal notaEncontrada;
                    if ((notaEncontrada = this.getDao().buscarPorId(referencia.getIdNotaFiscal())) != null){
                        notasReferenciadas.add(notaEncontrada);
                    }
                });
        notasReferenciadas.forEach(nota -> rastreabilidades.add(new RastreabilidadeDocumento(nota, TipoRastreabilidadeDocumento.NOTAFISCAL)));

        CacheLocal cache = new CacheLocal();

        List<Map<String, Object>> lista = this.getDao().buscarListaValores(
                Arrays.asList(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                null,
                new Condicao("", Operador.IGUAL, idNotaFiscal));
        for (Map linhaAtual : lista) {
            Long idNota;
            NotaFiscal notaFiscal;
            if (!Util.longNullOuZero(idNota = (Long)linhaAtual.get(XorStringDecoderB.decode("")))){
                notaFiscal = this.getDao().buscarPorId(idNota);
                rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + cache.getFilial(notaFiscal.getIdFilial()).getCodigo()));
            }

            Long idNotaVinculada;
            if(!Util.longNullOuZero(idNotaVinculada = (Long)linhaAtual.get(XorStringDecoderB.decode("")))) {
                notaFiscal = this.getDao().buscarPorId(idNotaVinculada);
                rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + cache.getFilial(notaFiscal.getIdFilial()).getCodigo()));
            }
        }

        List<MapResultSet> notasExpedicao = this.getDao().buscarNotasExpedicaoVinculadas(idNotaFiscal);

        if (!Util.listNullOrEmpty(notasExpedicao)) {
            for (MapResultSet resultado : notasExpedicao) {
                Long idNota;
                MapResultSet linhaResultado = resultado;

                if (!Util.longNullOuZero(idNota = (Long) linhaResultado.get(XorStringDecoderB.decode("")))) {
                    NotaFiscal notaFiscal = this.getDao().buscarPorId(idNota);
                    rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + cache.getFilial(notaFiscal.getIdFilial()).getCodigo()));
                }

                Long idNotaVinculada;
                if (!Util.longNullOuZero(idNotaVinculada = (Long) linhaResultado.get(XorStringDecoderB.decode("")))) {
                    NotaFiscal notaFiscal = this.getDao().buscarPorId(idNotaVinculada);
                    try {
                        Filial filial = FilialRN.getInstance().buscarFilialPorEntidade(notaFiscal.getIdEntidade());
                        rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + (filial != null ? XorStringDecoderB.decode("") + filial.getCodigo() : "")));

                    } catch (UnicoMensagemUsuarioException e) {
                        rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("")));
                    }
                }
            }
        } else {
            List<MapResultSet> notasTransferenciaVinculadas = this.getDao().buscarNotaTransferenciaVinculada(idNotaFiscal);

            for (MapResultSet linha : notasTransferenciaVinculadas) {
                NotaFiscal notaFiscal = this.getDao().buscarPorId((Long) linha.get(XorStringDecoderB.decode("")));
                Filial filial = cache.getFilial(notaFiscal.getIdFilial());
                rastreabilidades.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL, XorStringDecoderB.decode("") + (filial != null ? XorStringDecoderB.decode("") + filial.getCodigo() : "")));
            }
        }

        rastreabilidades.addAll(CargaDocumentoCommonRN.getInstance().buscarListaRastreabilidadeNota(
                Collections.singletonList(idNotaFiscal)));

        RegistroProducao producao = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoNotaFiscal(idNotaFiscal);

        if (producao != null){
            rastreabilidades.add(new RastreabilidadeDocumento(producao, TipoRastreabilidadeDocumento.ENTRADA_PRODUCAO));
        }

        return rastreabilidades;
    }

    private void estornaLancamentosFinanceiroEntregaFuturaProgramada(
            Sessao sessao, NotaFiscal notaFiscal, List<NotaFiscalItem> itens) throws UnicoMensagemUsuarioException {
        List<Long> idsDavItens = itens.stream().map(NotaFiscalItem::getIdDavItem).filter(id -> !Util.longNullOuZero(id)).collect(Collectors.toList());

        if (!Util.listNullOrEmpty(idsDavItens)) {
            Map<?, ?> mapaItens = DavItemBaixaCommonRN.getInstance()
                    .agrupaItensPorDav(idsDavItens);

            for(Map.Entry<?, ?> entrada : mapaItens.entrySet()){
                Pedido pedido = (Pedido) entrada.getKey();

                if (pedido.getTipoVenda() == TipoVenda.ENTREGA_FUTURA || pedido.getTipoVenda() == TipoVenda.PROGRAMADA){
                    FinanceiroDado dadoFinanceiro = FinanceiroDadoRN.getInstance()
                            .buscaDocumentoEntregaFuturaProgramada(pedido.getIdOperacao());

                    if (dadoFinanceiro == null){
                        continue;
                    }

                    List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance()
                            .buscarPorIdFinanceiro(dadoFinanceiro.getId());

                    if (!Util.listNullOrEmpty(lancamentos)){
                        for(FinanceiroLancamento lancamento : lancamentos){
                            EventoFinanceiro eventoFinanceiro;

                            if ((eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(lancamento.getEvento())) != null){
                                if (eventoFinanceiro.getTipoOrigem().intValue() == 2 && eventoFinanceiro.getIdOrigem().equals(notaFiscal.getId())){
                                    EventoFinanceiroRN.getInstance().estornaBaixa(eventoFinanceiro, sessao);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Últimas vendas (NF-e e NFC-e) do vendedor para os clientes, nas filiais informadas: os chamadores passam as
     * filiais do perfil como ids ou como as próprias filiais.
     */
    public List<DavUltimaVendaREST> buscarUltimasVendasPorCliente(Sessao sessao, Long idCliente, int limite, Long[] idsEntidades, List<?> filiais) {
        List<Long> listaIds = filiais == null ? null : filiais.stream()
                .map(filial -> filial instanceof Filial ? ((Filial) filial).getId() : (Long) filial)
                .collect(Collectors.toList());
    	return getDao()
    		.buscarUltimasVendasPorCliente(sessao, idCliente, limite, idsEntidades, listaIds);
    }

    public List<NotaFiscal> buscarListaPorIds(Long [] ids) {
    	return getDao()
    		.buscarListaPorIds(ids);
    }

    public List<DavRankingREST> buscaNotasFiscaisPorVendedorMobile(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
    	return	getDao().buscaNotasFiscaisPorVendedorMobile(idVendedor, dataInicial, dataFinal);
    }

    public NotaFiscal gravarNotaFiscalControlePerdaPorIdAjusteEstoque(Sessao pSessao, Long pIdAjusteEstoque) throws UnicoMensagemUsuarioException {
        AjusteEstoque ajusteEstoque = AjusteEstoqueRN.getInstance().buscarPorId(pIdAjusteEstoque);
        if (ajusteEstoque == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pIdAjusteEstoque + XorStringDecoderB.decode(""));
        }
        if (!StatusAjusteEstoque.FINALIZADO.equals(ajusteEstoque.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (!Util.longNullOuZero(ajusteEstoque.getIdNotaFiscalControlePerda())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + ajusteEstoque.getCodigo() + XorStringDecoderB.decode(""));
        }
        List<AjusteEstoqueItem> listaItens = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(pIdAjusteEstoque);
        if (Util.listNullOrEmpty(listaItens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pIdAjusteEstoque + XorStringDecoderB.decode(""));
        }
        MotivoAjusteEstoque motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajusteEstoque.getIdMotivo());
        if (motivo == null || !motivo.isControlePerda()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pIdAjusteEstoque + XorStringDecoderB.decode(""));
        }
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(motivo.getIdCfopControlePerda());
        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Long idEntidade = pSessao.getFilial().getIdEntidade();
        if (Util.longNullOuZero(idEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Rotina para gerar nota fiscal
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(pSessao.getFilial().getId());
        if (serie == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        String observacao = XorStringDecoderB.decode("") + ajusteEstoque.getCodigo();
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidade, null, null, null, observacao, TipoNotaFiscal.SAIDA, null, -13, -13, -13, TipoEmissaoNotaFiscal.PROPRIA,
                pSessao.getFilial().getId(), serie, pSessao.getUsuario().getId(), null, null, naturezaOperacao.getId(), null, null, null, null);
        gerador.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        TipoValorPreco tipoValorPreco = naturezaOperacao.getTipoValorPreco() == null ? TipoValorPreco.CUSTO : naturezaOperacao.getTipoValorPreco();
        for (AjusteEstoqueItem item : listaItens) {
            Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
            if (produto != null) {
                BigDecimal quantidade = item.getQuantidade();
                int casaDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(produto.getIdUnidadeMedida()).intValue();
                quantidade = quantidade.setScale(casaDecimais, RoundingMode.HALF_EVEN);
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPrecoPorTipoPreco(tipoValorPreco, new ConsultaPrecoProduto(pSessao.getFilial(), produto.getId(), null));
                if (produtoPreco.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            tipoValorPreco.getDescricao() + XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                }
                Long idCfop = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(pSessao.getIdFilial(), produto,
                        TipoMovimento.SAIDA, entidade.getTipoContribuinte() != null
                                ? entidade.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM,
                        LocalDestinoOperacaoNFE.INTERNA, TipoNaturezaOperacaoProduto.PERDAS);
                if (Util.longNullOuZero(idCfop)) {
                    idCfop = naturezaOperacao.getId();
                }
                gerador.adicionarItem(produto, quantidade, produtoPreco.getPreco(), BigDecimal.ZERO, null, null, null,
                        BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null,
                        item.getLotes(), BigDecimal.ZERO, null, null, false, 0l, 0,
                        item.getVariacoes(), false, null, item.getListaNumeroSeries(), null, idCfop, produtoPreco.getCasasDecimais());
            }
        }
        NotaFiscal notaFiscal = gerador.getNotaFiscal();
        for (Long idCfop : Stream.concat(
                notaFiscal.getNotaFiscalItens().stream()
                        .map(NotaFiscalItem::getIdCfop)
                        .filter(x -> !Util.longNullOuZero(x)),
                Stream.of(notaFiscal.getIdCfop()))
                .collect(Collectors.toSet())) {
            NaturezaOperacaoRN.getInstance().validarCfopControlePerda(idCfop);
        }
        SemaforoRN.getInstance().travarTabela(pSessao, getTabela());
        notaFiscal.setNumeroNotaFiscal(Util.formataNumero(
                SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(), notaFiscal.getIdFilial()),
                XorStringDecoderB.decode(""), 6));
        gravarNotaFiscal(0, notaFiscal, pSessao);
        ajusteEstoque.setIdNotaFiscalControlePerda(notaFiscal.getId());
        AjusteEstoqueRN.getInstance().gravar(1, ajusteEstoque, pSessao);
        return notaFiscal;
    }

    /**
     * Nota fiscal de controle de perda do encerramento do inventario: sai o que a contagem selecionada
     * achou a menos que o saldo do sistema (contagem zero), valorizado pelo tipo de preco da CFOP informada.
     */
    public NotaFiscal gravarNotaFiscalControlePerdaPorInventarioEstoque(Sessao pSessao, InventarioMovimentacao pInventario,
            InventarioMovimentacaoContagem pContagemSelecionada, Long pIdCfop) throws UnicoMensagemUsuarioException {
        if (pInventario == null || pContagemSelecionada == null) {
            return null;
        }
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(pIdCfop);
        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Long idContagemZero = InventarioMovimentacaoContagemRN.getInstance().getContagemZero(pInventario.getId());
        if (Util.longNullOuZero(idContagemZero)) {
            return null;
        }
        Map<String, InventarioMovimentacaoItemContagem> contados = InventarioMovimentacaoContagemRN.getInstance()
                .getMapFromList(InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(pContagemSelecionada.getId()));
        List<InventarioMovimentacaoItemContagem> perdas = new ArrayList<>();
        Map<String, BigDecimal> quantidadesPerda = new HashMap<>();
        for (Map.Entry<String, InventarioMovimentacaoItemContagem> saldo : InventarioMovimentacaoContagemRN.getInstance()
                .getMapFromList(InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(idContagemZero)).entrySet()) {
            InventarioMovimentacaoItemContagem contado = contados.get(saldo.getKey());
            BigDecimal quantidadeSistema = saldo.getValue().getQuantidade() == null ? BigDecimal.ZERO : saldo.getValue().getQuantidade();
            BigDecimal quantidadeContada = contado == null || contado.getQuantidade() == null ? BigDecimal.ZERO : contado.getQuantidade();
            BigDecimal perda = quantidadeSistema.subtract(quantidadeContada);
            if (perda.compareTo(BigDecimal.ZERO) > 0) {
                perdas.add(saldo.getValue());
                quantidadesPerda.put(saldo.getKey(), perda);
            }
        }
        if (perdas.isEmpty()) {
            return null;
        }
        Long idEntidade = pSessao.getFilial().getIdEntidade();
        if (Util.longNullOuZero(idEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(pSessao.getFilial().getId());
        if (serie == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        String observacao = XorStringDecoderB.decode("") + pInventario.getId();
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidade, null, null, null, observacao, TipoNotaFiscal.SAIDA, null, -13, -13, -13, TipoEmissaoNotaFiscal.PROPRIA,
                pSessao.getFilial().getId(), serie, pSessao.getUsuario().getId(), null, null, naturezaOperacao.getId(), null, null, null, null);
        gerador.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        TipoValorPreco tipoValorPreco = naturezaOperacao.getTipoValorPreco() == null ? TipoValorPreco.CUSTO : naturezaOperacao.getTipoValorPreco();
        for (InventarioMovimentacaoItemContagem item : perdas) {
            Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
            if (produto == null) {
                continue;
            }
            int casaDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(produto.getIdUnidadeMedida()).intValue();
            BigDecimal quantidade = quantidadesPerda.get(item.getKey()).setScale(casaDecimais, RoundingMode.HALF_EVEN);
            ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPrecoPorTipoPreco(tipoValorPreco, new ConsultaPrecoProduto(pSessao.getFilial(), produto.getId(), null));
            if (produtoPreco.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        tipoValorPreco.getDescricao() + XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
            }
            List<DevolucaoItemLote> lotes = null;
            if (!Util.longNullOuZero(item.getIdLote())) {
                DevolucaoItemLote lote = new DevolucaoItemLote();
                lote.setIdLote(item.getIdLote());
                lote.setQuantidade(quantidade);
                lotes = Collections.singletonList(lote);
            }
            gerador.adicionarItem(produto, quantidade, produtoPreco.getPreco(), BigDecimal.ZERO, null, null, null,
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null,
                    lotes, BigDecimal.ZERO, null, null, false, 0L, (int) item.getVariacao(),
                    null, false, null, null, null, naturezaOperacao.getId(), produtoPreco.getCasasDecimais());
        }
        NotaFiscal notaFiscal = gerador.getNotaFiscal();
        NaturezaOperacaoRN.getInstance().validarCfopControlePerda(naturezaOperacao.getId());
        SemaforoRN.getInstance().travarTabela(pSessao, getTabela());
        notaFiscal.setNumeroNotaFiscal(Util.formataNumero(
                SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(), notaFiscal.getIdFilial()),
                XorStringDecoderB.decode(""), 6));
        gravarNotaFiscal(0, notaFiscal, pSessao);
        return notaFiscal;
    }

    public NotaFiscal gravarNotaFiscalEstornoCreditoRegimeEspecial(Sessao pSessao, Filial pFilial, RegimeEspecial pRegimeEspecial, BigDecimal pValor, LocalDate pData) throws UnicoMensagemUsuarioException {
        if (utilizaOperacaoFiscal(true, pFilial.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (Util.longNullOuZero(pRegimeEspecial.getIdNaturezaOperacaoEntrada())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Long idEntidade = pFilial.getIdEntidade();
        if (Util.longNullOuZero(idEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Rotina para gerar nota fiscal
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(pFilial.getId());
        if (serie == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pFilial.getCodigo() + XorStringDecoderB.decode(""));
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(pRegimeEspecial.getIdProdutoEntrada());
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Gerar nota fiscal
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.SAIDA, null, -13, -13, -13, TipoEmissaoNotaFiscal.PROPRIA,
                pFilial.getId(), serie, pSessao.getUsuario().getId(), null, null, pRegimeEspecial.getIdNaturezaOperacaoEntrada(), null, null, null, null);
        gerador.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        gerador.adicionarItem(produto, BigDecimal.ONE, pValor, BigDecimal.ZERO, null, null, null,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null,
                null, BigDecimal.ZERO, null, null, false, 0l, 0,
                null, false, null, null, null, pRegimeEspecial.getIdNaturezaOperacaoEntrada(), null);
        LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();
        LocalDateTime dataHoraEmissao = DataHoraFactory.of(pData.with(TemporalAdjusters.lastDayOfMonth()), dataHoraAtual.toLocalTime());
        if (dataHoraEmissao.compareTo(dataHoraAtual) > 0) {
            dataHoraEmissao = dataHoraAtual;
        }
        NotaFiscal notaFiscal = gerador.getNotaFiscal();
        notaFiscal.setDataHoraEmissao(dataHoraEmissao);
        notaFiscal.setDataHoraEntradaSaida(dataHoraEmissao);
        notaFiscal.setDataInclusao(dataHoraEmissao);
        notaFiscal.setIdRegimeEspecial(pRegimeEspecial.getId());
        notaFiscal.setTipoEmissaoRegimeEspecial(TipoEmissaoRegimeEspecial.ESTORNO_CREDITO);
        notaFiscal.setInfoCompGerada(getInstance().gerarObservacaoNotaFiscal(notaFiscal, notaFiscal.getMapOrigens()));
        notaFiscal.setInfoFiscoGerada(getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));
        SemaforoRN.getInstance().travarTabela(pSessao, getTabela());
        notaFiscal.setNumeroNotaFiscal(Util.formataNumero(
                SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(), notaFiscal.getIdFilial()),
                XorStringDecoderB.decode(""), 6));
        gravarNotaFiscal(0, notaFiscal, pSessao);
        NotaFiscalObsLancamentoFiscalCommonRN.getInstance().gerarEstornoCreditoRegimeEspecial(pSessao, pRegimeEspecial, pValor, produto, notaFiscal);
        return notaFiscal;
    }

    public List<ProdutoRankingREST> getRankingProdutosMobile(Entidade pEntidade, Filial pFilial, LocalDate pDataInicial, LocalDate pDataFinal) {
        return getDao().buscaRankingProdutosPorVendedorMobile(pEntidade, pFilial, pDataInicial, pDataFinal);
    }

	public boolean possuiBaixaFinanceiro(Long idOrigem, Sessao sessao) throws UnicoMensagemUsuarioException {

		boolean temEventosNaoEstornaveis = false;
		List<EventoFinanceiro> eventosList = EventoFinanceiroCommonRN.getInstance().buscarListaEventos(idOrigem, 2);
		if (!Util.listNullOrEmpty(eventosList)) {
			for (EventoFinanceiro evento : eventosList) {
				if (!EventoFinanceiroCommonRN.getInstance().podeEstornarDocumento(evento, true, sessao)) {
					return true;
				}

			}
		}
		return temEventosNaoEstornaveis;
	}

	public List<FinanceiroDado> buscarFinanceiroNotaFiscalEmRemessaBancaria(Long idOrigem) {
		List<FinanceiroDado> listaFinanceiroRemessaBancaria = new ArrayList<FinanceiroDado>();
		EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(idOrigem, 2);
		if (evento != null) {
			for (FinanceiroDado financeiroDado : evento.getListaDestinos()) {
				if (financeiroDado.isRemessaGerada()) {
					listaFinanceiroRemessaBancaria.add(financeiroDado);
				}
			}
		}
		return listaFinanceiroRemessaBancaria;
	}

	public List<NotaFiscalEntradaAccera> buscarListaNFEntradaIntegracaoAccera(LocalDate dtInicial, LocalDate dtFinal) {
		return getDao().buscarListaNFEntradaIntegracaoAccera(dtInicial, dtFinal);
	}

	public boolean possuiNotaComStatusEpec() {
		return getDao().possuiNotaComStatusEpec();
	}

	public boolean permiteTransmissaoEpec(NotaFiscal nota) {
		boolean serie = nota.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId());
		boolean status = nota.getStatus().isPermiteTransmissaoEPEC();
		boolean tipo = nota.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA);

		if (serie && status && tipo) {
			return true;
		}

		return false;
	}

	public HashMap<String, Object> importarXmlConhecimentoTransporte(Sessao sessao, byte[] xmlCTe) throws UnicoMensagemUsuarioException {
		CTeDistribuicaoInterface cteDistribuicao = null;
		try {
			cteDistribuicao = (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(Util.byteArrayToString(xmlCTe));
		} catch (CannotResolveClassException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		if (cteDistribuicao == null) {
			return null;
		}

		NotaFiscal enti = buscarPorChaveNFe(cteDistribuicao.getCteXML().getChaveAcesso(), sessao.getIdFilial());
		if (enti != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					(XorStringDecoderB.decode("") + enti.getNumeroNotaFiscal() + XorStringDecoderB.decode("")));
		} else {

			String cnpj = cteDistribuicao.getCteXML().getCnpjCpfEmitente();
			String cnpjFormatado = Util.mascararCpfCnpj(cnpj);

			cnpj = Util.formatarStringComVerificacao(cnpj, cnpjFormatado);
			Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpj);

			if (entidade == null) {

				entidade = EntidadeRN.getInstance().cadastraTransportadoraNaoEncontradaXmlCTe(sessao, cteDistribuicao);
			} else if (entidade.getTransportadora().equals(EnumSimNao.NAO.getId())) {

				entidade.setTransportadora(EnumSimNao.SIM.getId());
				EntidadeRN.getInstance().alterar(entidade, sessao);
			}

			return geraConhecimentoAPartirXmlCTe(entidade, cteDistribuicao, sessao, xmlCTe);
		}
	}

	public boolean isUltimaNotaEmitida(NotaFiscal notaFiscal) {
		return getDao().isUltimaNotaEmitida(notaFiscal);
	}

	public void atualizarNotaFisalPrecoPendente(Sessao sessao, long idNotaFiscal) throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZero(idNotaFiscal)) {
			NotaFiscal nota = getInstance().buscarPorId(idNotaFiscal);
			nota.setPrecoPendente(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal).stream().anyMatch(NotaFiscalItem::isPrecoPendente));
			getInstance().alterar(nota, sessao);
		}
	}

	public String getNumeroNotaFiscal(Long idNotaFiscal) {
		return getDao().getNumeroNotaFiscal(idNotaFiscal);
	}

	public String validarNotasParaAcertoConsignacao(List<Long> idsNotasDevolucao) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(idsNotasDevolucao)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		if (!isTodasNotasComStatusDeConsignacao(idsNotasDevolucao)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		if (!isTodasNotasPertencemAoMesmoFornecedor(idsNotasDevolucao)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		return buscarNumerosNotasConsignadasConcluidas(idsNotasDevolucao);
	}

	public String buscarNumerosNotasConsignadasConcluidas(List<Long> idsNotasDevolucao) {
		return getDao().buscarNumerosNotasConsignadasConcluidas(idsNotasDevolucao);
	}

	public boolean isTodasNotasComStatusDeConsignacao(List<Long> idsNotasDevolucao) {
		return getDao().isTodasNotasComStatusDeConsignacao(idsNotasDevolucao);
	}

	public boolean isTodasNotasPertencemAoMesmoFornecedor(List<Long> idsNotasDevolucao) {
		return getDao().isTodasNotasPertencemAoMesmoFornecedor(idsNotasDevolucao);
	}

	public LocalDate buscarDataPrimeiraEntrada(List<Long> idsNotasEntrada) {
		return getDao().buscarDataPrimeiraEntrada(idsNotasEntrada);
	}

	public void gerarAcertoConsignacao(Sessao sessao, List<MapResultSet> notasRetorno, List<Long> idsNotas) throws UnicoMensagemUsuarioException {
		NaturezaOperacao naturezaOperacaoRetorno = null;
		Entidade fornecedor = null;
		String ufRemetente = "";
		String ufDestinatario = "";

		Set<Long> notasEntradaComAcertoParcial = new HashSet<Long>();

		for (MapResultSet notasDevol : notasRetorno) {
			BigDecimal quantidadeDevolucao = notasDevol.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal quantidadeDevoluvida = notasDevol.getBigDecimal(XorStringDecoderB.decode(""));
			if (notasDevol.getBigDecimal(XorStringDecoderB.decode("")).compareTo(quantidadeDevolucao.add(quantidadeDevoluvida)) > 0) {
				notasEntradaComAcertoParcial.addAll((List<Long>) notasDevol.get(XorStringDecoderB.decode("")));
			}
		}

		Serie serieAcertoConsignacao = SerieRN.getInstance().buscaSerieDefaultNotaFiscal(sessao.getFilial());
		Map<String, Object> mapNotaEntrada = NotaFiscalRN.getInstance().buscarValoresPorID(idsNotas.get(0), XorStringDecoderB.decode(""));
		fornecedor = EntidadeRN.getInstance().buscarPorId((Long) mapNotaEntrada.get(XorStringDecoderB.decode("")));
		if (fornecedor != null) {
			if (fornecedor.getCliente() == 0) {
				fornecedor.setCliente(1);
				EntidadeRN.getInstance().alterar(fornecedor, sessao);
			}
			Estado estado = EstadoRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdEstado());
			if (estado != null) {
				ufDestinatario = estado.getCodigo();
			}
		}

		Estado uf = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
		if (uf != null) {
			ufRemetente = uf.getCodigo();
		}
		// INICIO DA GERACAO DA NOTA FISCAL DE DEVOLUCAO SIMBOLICA
		List<MapResultSet> itensDevolucaoSimbolica = notasRetorno.stream().filter(nota -> {
			BigDecimal quantidadeEntradaSimbolica = nota.getBigDecimal(XorStringDecoderB.decode(""));

			if (!Util.bigDecimalNullOrZero(quantidadeEntradaSimbolica)) {
				return true;
			}

			return false;
		}).collect(Collectors.toList());
		if (!Util.listNullOrEmpty(itensDevolucaoSimbolica)) {
			naturezaOperacaoRetorno = NaturezaOperacaoRN.getInstance().buscarCfopAcertoConsignacaoEntrada(sessao.getFilial(), TipoMovimento.SAIDA, ufRemetente, ufDestinatario,
					TipoCfopConsignacaoEntrada.DEVOLUCAO_SIMBOLICA);
			if (naturezaOperacaoRetorno == null) {

				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
			Map<Integer, Object> parametros = new HashMap<Integer, Object>();
			parametros.put(2, idsNotas);

			GeradorNotaFiscal notaDevolucaoSimbolica = new GeradorNotaFiscal(fornecedor, null, null, null, null, TipoNotaFiscal.SAIDA, null, 2,
					2, 2, TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serieAcertoConsignacao, null, null, null, naturezaOperacaoRetorno.getId(),
					null, null, null, parametros);
			notaDevolucaoSimbolica.adicionaNotasReferenciadas(idsNotas);

			/*------------------------------------------ItensNotaDevolucao---------------------------------------------------------*/
			for (MapResultSet real : itensDevolucaoSimbolica) {
				BigDecimal quantidadeEntradaSimbolica = (BigDecimal) real.get(XorStringDecoderB.decode(""));
				adicionaItemAcertoConsignacao(real, notaDevolucaoSimbolica, quantidadeEntradaSimbolica, naturezaOperacaoRetorno);
			}
			gravarNotaFiscal(0, notaDevolucaoSimbolica.getNotaFiscal(), sessao);
		}
		// INICIO DA GERACAO DA NOTA FISCAL Ds DEVOLUCAO
		List<MapResultSet> itensDevolucao = notasRetorno.stream().filter(nota -> {
			BigDecimal quantidadeDevolucao = nota.getBigDecimal(XorStringDecoderB.decode(""));

			if (!Util.bigDecimalNullOrZero(quantidadeDevolucao)) {
				return true;
			}

			return false;
		}).collect(Collectors.toList());
		if (!Util.listNullOrEmpty(itensDevolucao)) {
			naturezaOperacaoRetorno = NaturezaOperacaoRN.getInstance().buscarCfopAcertoConsignacaoEntrada(sessao.getFilial(), TipoMovimento.SAIDA, ufRemetente, ufDestinatario,
					TipoCfopConsignacaoEntrada.DEVOLUCAO);
			if (naturezaOperacaoRetorno == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}
			Map<Integer, Object> parametros = new HashMap<Integer, Object>();
			parametros.put(2, idsNotas);

			GeradorNotaFiscal notaDevolucao = new GeradorNotaFiscal(fornecedor, null, null, null, null, TipoNotaFiscal.SAIDA, null, 2,
					2, 2, TipoEmissaoNotaFiscal.PROPRIA, sessao.getIdFilial(), serieAcertoConsignacao, null, null, null, naturezaOperacaoRetorno.getId(),
					null, null, null, parametros);
			notaDevolucao.adicionaNotasReferenciadas(idsNotas);

			/*------------------------------------------ItensNotaDevolucao---------------------------------------------------------*/
			for (MapResultSet iten : itensDevolucao) {
				BigDecimal quantidadeDevolvida = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
				adicionaItemAcertoConsignacao(iten, notaDevolucao, quantidadeDevolvida, naturezaOperacaoRetorno);
			}
			gravarNotaFiscal(0, notaDevolucao.getNotaFiscal(), sessao);
		}

		for (Long idNota : idsNotas) {
			if (!notasEntradaComAcertoParcial.contains(idNota)) {
				getDao().atualizaStatusConsignacaoEntrada(sessao, StatusNotaFiscalConsignacaoEntrada.CONCLUIDA, idNota);
			}
		}

	}

	private void adicionaItemAcertoConsignacao(MapResultSet iten, GeradorNotaFiscal notaDevolucao, BigDecimal quantidadeDevolvida, NaturezaOperacao naturezaOperacaoRetorno)
			throws UnicoMensagemUsuarioException {
		Produto produto = ProdutoRN.getInstance().buscarPorId((Long) iten.get(XorStringDecoderB.decode("")));
		BigDecimal valorUnitario = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
		Long idVariacao = (Long) iten.get(XorStringDecoderB.decode(""));
		Long idLote = (Long) iten.get(XorStringDecoderB.decode(""));
		BigDecimal percentualDesconto = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
		List<MapResultSet> listaComplementar = (List<MapResultSet>) iten.get(XorStringDecoderB.decode(""));

		Map<String, Object> variacoesComInfo = (Map<String, Object>) iten.get(XorStringDecoderB.decode(""));
		String variacoes = VariacaoRN.getInstance().mapToString(variacoesComInfo);
		List<MapResultSet> listaImpostos = (List<MapResultSet>) iten.get(XorStringDecoderB.decode(""));
		BigDecimal VALOR_BC_OUTROS_IMPOSTOS = (BigDecimal) iten.get(XorStringDecoderB.decode(""));
		BigDecimal descontoItem = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(percentualDesconto)) {
			BigDecimal totalItem = valorUnitario.multiply(quantidadeDevolvida).setScale(2, RoundingMode.HALF_EVEN);
			descontoItem = Util.valorDesconto(totalItem, percentualDesconto, 2);
		}
		int qtdCasasDecimaisQuantidadeProduto = 0;
		notaDevolucao.adicionarItem(produto, quantidadeDevolvida, valorUnitario, null, null, idVariacao, idLote, descontoItem, percentualDesconto, null, null, null, TipoKit.SEM_KIT.getId(), null,
				(List) listaImpostos, VALOR_BC_OUTROS_IMPOSTOS, null, null, false, 0L, qtdCasasDecimaisQuantidadeProduto, variacoes, false, null, (List) listaComplementar, null,
				naturezaOperacaoRetorno.getId(), null);
	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteMDFEWeb(Long idFilial, int modelo, String texto, Long idEntidade) {
		return getDao().buscarNotasFiscalAutoCompleteMDFEWeb(idFilial, modelo, texto, idEntidade);

	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteGNREWeb(Long obj, int idTipo, String parteNumero, Long idFilial, boolean filtarCancelada) {
		return getDao().buscarNotasFiscalAutoCompleteGNREWeb(obj, idTipo, parteNumero, idFilial, filtarCancelada);
	}	

    public List<NotaFiscal> buscarNotasFiscalAutoCompleteExportacaoWeb(int idTipo, String parteNumero, Long idFilial) {
        return getDao().buscarNotasFiscalAutoCompleteExportacaoWeb(idTipo, parteNumero, idFilial);
    }

    public List<NotaFiscal> buscarNotasFiscalAutoCompleteTerceirosWeb(int idTipo, String parteNumero, Long idFilial) {
        return getDao().buscarNotasFiscalAutoCompleteTerceirosWeb(idTipo, parteNumero, idFilial);
    }

    public Long buscarIdPorChaveNfeEmissaoPropria(String chaveNfe) {
        return getDao().buscarIdPorChaveNfeEmissaoPropria(chaveNfe);
    }

    public Long buscarIdPorChaveNfeTerceiros(String chaveNfe) {
        return getDao().buscarIdPorChaveNfeTerceiros(chaveNfe);
    }

	public List<MapResultSet> buscarMapPorChaveDeTerceiros(String chave) {
		return getDao().buscarMapPorChaveDeTerceiros(chave);
	}	

    public NotaFiscal gerarNotaFiscalImportacaoGestaoNfe(Filial filial, Sessao sessao, String chave) throws UnicoMensagemUsuarioException {
        ImportacaoXmlNotaFiscal importacao = null;
        NotaFiscal notaFiscal = null;
        if((importacao = ImportacaoXmlNotaFiscalCommonRN.getInstance().buscarPorChaveAcessoSemUsuario(chave)) != null) {
            DocumentoNFeImportadoXML documentoNFE = (DocumentoNFeImportadoXML) Util.getObjetoSerializadoDeInputStream(importacao.getObjetoNfeImportacao());
            GeradorXMLParaNotaFiscal2 gerarNFe = new GeradorXMLParaNotaFiscal2(sessao, importacao.getArquivoXml(), documentoNFE, TipoImportacaoXML.PADRAO);
            notaFiscal = gerarNFe.getNotaFiscal();
            new ValidadorXMLEntradaImpostos(TipoImportacaoXML.PADRAO, notaFiscal, filial);
            new GeradorXMLParaNotaFiscalImpostos(TipoImportacaoXML.PADRAO, filial, documentoNFE.getListaCriticasImpostos(), notaFiscal, false);
        }
        return notaFiscal;
    }

    public boolean isNotaMei(Long idNotaFiscal) {
        if(!Util.longNullOuZero(idNotaFiscal)) {
            if(isNotaMei(buscarPorId(idNotaFiscal))) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotaMei(NotaFiscal notaFiscal) {
        if(notaFiscal != null && ModeloNotaFiscal.MEI.getId().equals(notaFiscal.getSerie())) {
            return true;
        }
        return false;
    }

    public String getMensagemCompartilhamentoNFe(Filial filial, NotaFiscal notaFiscal, Long idTextoGenerico) {
        return getMensagemCompartilhamentoNFe(filial, notaFiscal, idTextoGenerico, TipoNotificacao.EMAIL);
    }

    public String getMensagemCompartilhamentoNFe(Filial filial, NotaFiscal notaFiscal, Long idTextoGenerico, TipoNotificacao tipoNotificacao) {
        if(tipoNotificacao == null) {
            tipoNotificacao = TipoNotificacao.EMAIL;
        }
        String retorno = null;
        String razaoSocialFilial = filial.getRazaoSocialCompleta();
        String conteudoEmail = "";
        if(!Util.longNullOuZero(idTextoGenerico)) {
            TextoGenerico textoGenerico = TextoGenericoRN.getInstance().buscarPorId(idTextoGenerico);
            if(textoGenerico != null) {
                retorno = getMensagemCompartilhamentoNFe(filial, notaFiscal, textoGenerico.getLocalUso(), textoGenerico.getTexto());
            }
        } else {
            boolean nfse = !ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(notaFiscal.getModeloNotaFiscal());
            boolean possuiLinkNfse = nfse && !Util.stringNullOrEmpty(notaFiscal.getLinkNfse());
            conteudoEmail += nfse ?  StringDecryptor.decrypt("") : StringDecryptor
                    .decrypt("");

            String corpoMesagemEmail = StringDecryptor.decrypt("") + conteudoEmail + StringDecryptor.decrypt(""); 
            AnexoEmailNfe anexoTipo = nfse ? filial.getParametroNFSE().getAnexoEmailNfse() : filial.getParametroNFE().getAnexoEmailNfe();
            boolean possuiAnexoXML = anexoTipo.in(AnexoEmailNfe.XML, AnexoEmailNfe.PDF_XML, AnexoEmailNfe.PDF_XML_BOLETO);
            boolean possuiAnexoPDF = anexoTipo.in(AnexoEmailNfe.PDF, AnexoEmailNfe.PDF_XML, AnexoEmailNfe.PDF_XML_BOLETO);
            boolean impressaoPorLinkNfse = filial.getParametroNFSE() != null && filial.getParametroNFSE().isImpressaoNfsePrefeitura();
            if(possuiAnexoXML){
                if(TipoNotificacao.EMAIL.equals(tipoNotificacao)){
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("")
                            + (nfse ? StringDecryptor.decrypt("") : "") 
                            + (possuiAnexoPDF && (!possuiLinkNfse || !impressaoPorLinkNfse) ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""));
                }else{
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("")
                            + (nfse ? StringDecryptor.decrypt("") : "") 
                            + (possuiAnexoPDF && (!possuiLinkNfse || !impressaoPorLinkNfse) ? (UnicoSistema.isWeb() ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""))
                                    : (UnicoSistema.isWeb() ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));                    
                }                
                corpoMesagemEmail += StringDecryptor.decrypt("");
            } else if(possuiAnexoPDF && (!possuiLinkNfse || !impressaoPorLinkNfse)) {
                if(TipoNotificacao.EMAIL.equals(tipoNotificacao)){
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("") + 
                            (nfse ? StringDecryptor.decrypt("") : "") + StringDecryptor
                            .decrypt("");
                }else{
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("") + 
                            (nfse ? StringDecryptor.decrypt("") : "") + 
                            (UnicoSistema.isWeb() ? StringDecryptor.decrypt("") : 
                                StringDecryptor.decrypt(""));
                }
            }
            if(possuiLinkNfse && impressaoPorLinkNfse){
                corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("") + notaFiscal.getLinkNfse(); 
            }
            
            if(nfse) {
                corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getNumeroNfse());
            } else {
                corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getNumeroNotaFiscal());
            }
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getSerie());
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getModelo());
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), razaoSocialFilial);
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""),
                    Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
            retorno = corpoMesagemEmail;
        }
        return retorno;
    }

    public String getMensagemCompartilhamentoNFe(Filial filial, NotaFiscal notaFiscal, LocalUsoTextoGenerico localUsoTextoGenerico, String textoGenerico) {
        String razaoSocialFilial = filial.getRazaoSocialCompleta();
        String cnpjFilial = filial.getCnpj();
        String conteudo = textoGenerico;
        if(!Util.stringNullOrEmpty(conteudo)) {
            conteudo = conteudo.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), razaoSocialFilial);
            conteudo = conteudo.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), cnpjFilial);
            conteudo = conteudo.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
            if(LocalUsoTextoGenerico.EMAIL_NFSE.equals(localUsoTextoGenerico)){
                conteudo = conteudo.replace(VariavelTextoGenerico.CHAVE_NFSE.getId(), notaFiscal.getChaveNfe());
                conteudo = conteudo.replace(VariavelTextoGenerico.CODIGO_VALIDACAO.getId(), notaFiscal.getCodigoAutenticidadeNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.LINK_NFSE.getId(), notaFiscal.getLinkNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NOME_CLIENTE_NFSE.getId(), notaFiscal.getRazaoSocial());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_NFSE.getId(), notaFiscal.getNumeroNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_RPS.getId(), notaFiscal.getNumeroNotaFiscal());
                conteudo = conteudo.replace(VariavelTextoGenerico.VALOR_TOTAL_NFSE.getId(),
                        Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
                conteudo = conteudo.replace(VariavelTextoGenerico.MODELO_NFSE.getId(), notaFiscal.getSerie());
                conteudo = conteudo.replace(VariavelTextoGenerico.SERIE_NFSE.getId(), notaFiscal.getModelo());                
                return conteudo;
            } 
            if(LocalUsoTextoGenerico.EMAIL_NFSE_CANCELADA.equals(localUsoTextoGenerico)){
                conteudo = conteudo.replace(VariavelTextoGenerico.CHAVE_NFSE_CANCELADA.getId(), notaFiscal.getChaveNfe());
                conteudo = conteudo.replace(VariavelTextoGenerico.CODIGO_VALIDACAO_CANCELADA.getId(), notaFiscal.getCodigoAutenticidadeNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.LINK_NFSE_CANCELADA.getId(), notaFiscal.getLinkNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NOME_CLIENTE_NFSE_CANCELADA.getId(), notaFiscal.getRazaoSocial());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_NFSE_CANCELADA.getId(), notaFiscal.getNumeroNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_RPS_CANCELADA.getId(), notaFiscal.getNumeroNotaFiscal());
                conteudo = conteudo.replace(VariavelTextoGenerico.VALOR_TOTAL_NFSE_CANCELADA.getId(),
                        Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
                conteudo = conteudo.replace(VariavelTextoGenerico.MODELO_NFSE_CANCELADA.getId(), notaFiscal.getSerie());
                conteudo = conteudo.replace(VariavelTextoGenerico.SERIE_NFSE_CANCELADA.getId(), notaFiscal.getModelo());           
                return conteudo;
            } 
            conteudo = conteudo.replace(VariavelTextoGenerico.CHAVE_NFE.getId(), notaFiscal.getChaveNfe());
            conteudo = conteudo.replace(VariavelTextoGenerico.NOME_CLIENTE_NFE.getId(), notaFiscal.getRazaoSocial());
            conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_NFE.getId(), notaFiscal.getNumeroNotaFiscal());
            conteudo = conteudo.replace(VariavelTextoGenerico.VALOR_TOTAL_NFE.getId(),
                     Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
            conteudo = conteudo.replace(VariavelTextoGenerico.MODELO_NFE.getId(), notaFiscal.getSerie());
            conteudo = conteudo.replace(VariavelTextoGenerico.SERIE_NFE.getId(), notaFiscal.getModelo());
        } 
        return conteudo;
    }

    public BigDecimal getSaldoProduto(Filial filial, Long idProduto, Map<Long, BigDecimal> produtos) {
        BigDecimal retorno;
        if ((retorno = produtos.get(idProduto)) == null) {
            retorno = SaldoEstoqueRN.getInstance().getQuantidade(Collections.singletonList(filial), idProduto);
            produtos.put(idProduto, retorno);
        }
        return retorno;
    }

    public List<NotaFiscal> buscaNotasFiscaisPreparacaoPorData(Long idFilial, LocalDate dataEmissao) {
        return getDao().buscaNotasFiscaisPreparacaoPorData(idFilial, dataEmissao);
    }

    public String buscaInformacaoDaOrigem(Long idNotaFiscal) {
        return Util.longNullOuZero(idNotaFiscal) ? "" : getDao().buscarOrigemDocumento(idNotaFiscal);
    }

    public boolean permiteIcmsDesoneradoInvalido(String indicadorIe, BigDecimal aliquotaIcms, BigDecimal valorIcmsDesonerado) {
        boolean invalida = false;
        if (!Util.stringNullOrEmpty(indicadorIe) && indicadorIe.equals(XorStringDecoderB.decode(""))) {
            if (Util.bigDecimalNullOrZero(aliquotaIcms) && !Util.bigDecimalNullOrZero(valorIcmsDesonerado)) {
                invalida = true;
            }
        }
        return invalida;
    }

    public Long getUltimoNumeroNfseTransmitido(Long idFilial, String serie, String tipoAmbiente) {
        return getDao().getUltimoNumeroNfseTransmitido(idFilial, serie, tipoAmbiente);
    }

    public Long getUltimoNumeroNotaFiscalTransmitido(Long idFilial, String serie, String tipoAmbiente) {
        return getDao().getUltimoNumeroNfeTransmitido(idFilial, serie, tipoAmbiente);
    }

    public boolean isNotaFiscalRelacionadaComPedidoCompra(DocumentoConferidoInterface... documentoConferidoInterfaces) {
        boolean possuiRelacao = false;
        if (!Util.arrayNullOrEmpty(documentoConferidoInterfaces)) {
            for (DocumentoConferidoInterface documento : documentoConferidoInterfaces) {
                possuiRelacao = NotaFiscalOrigemRN.getInstance().isNotaFiscalOrigemDe(documento.getId(), 10);
                if (!possuiRelacao) {
                    List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(documento.getId());
                    if (!Util.listNullOrEmpty(itens)) {
                        possuiRelacao = itens.stream().anyMatch(item -> !Util.longNullOuZero(item.getIdPedidoCompraItem()));
                    }
                }
                if (possuiRelacao) {
                    break;
                }
            }
        }
        return possuiRelacao;
    }

    public List<Long> buscaIdsPedidosCompraRelacionadoComNotaFiscal(DocumentoConferidoInterface... documentoConferidoInterfaces) {
        return buscaIdsPedidosCompraRelacionadoComNotaFiscalPorListaId(Arrays.stream(documentoConferidoInterfaces).map(DocumentoConferidoInterface::getId).toArray(Long[]::new));
    }

    public List<Long> buscaIdsPedidosCompraRelacionadoComNotaFiscalPorListaId(Long... idListaDocumentos) {
        List<Long> idPedidoCompras = new ArrayList<>();
        if (!Util.arrayNullOrEmpty(idListaDocumentos)) {
            for (Long idDocumento : idListaDocumentos) {
                List<NotaFiscalItem> itensNota = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idDocumento);
                if (!Util.listNullOrEmpty(itensNota)) {
                    List<Long> idItens = itensNota.stream().map(NotaFiscalItem::getIdPedidoCompraItem).filter(idItem -> !Util.longNullOuZero(idItem)).collect(Collectors.toList());
                    if (!Util.listNullOrEmpty(idItens)) {
                        idPedidoCompras.addAll(PedidoCompraItemRN.getInstance().buscarIdsPedidoCompraPorIdsItens(idItens));
                    }
                }
            }
        }
        return idPedidoCompras;
    }

    public String buscarDescricaoNFPorIdItem(Long idItem) {
        return getDao().buscarDescricaoNFPorIdItem(idItem);
    }

    public String verificaNotasTransferenciaVinculadas(Long idNotaFiscal) {
        String mensagem = null;
        StringBuilder mensagemNota = null;
        final List<MapResultSet> notasTransferenciaVinculadas = getDao().buscarNotasExpedicaoVinculadas(idNotaFiscal);
        if (notasTransferenciaVinculadas.size() > 0) {
            final Long idNotaTransf = notasTransferenciaVinculadas.stream().map(notas -> (Long) notas.get(XorStringDecoderB.decode(""))).findFirst().orElse(null);
            if (!Util.longNullOuZero(idNotaTransf) && isNotaFiscalTransferencia(idNotaTransf)) {
                mensagemNota = new StringBuilder(XorStringDecoderB.decode(""));
                for (MapResultSet notas : notasTransferenciaVinculadas) {
                    escreveDadosNotaExpedicao(mensagemNota, (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")));
                    if (!Util.longNullOuZero((Long) notas.get(XorStringDecoderB.decode("")))) {
                        escreveDadosNotaExpedicao(mensagemNota, (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")), (String) notas.get(XorStringDecoderB.decode("")));
                    }
                }
                mensagemNota.append(XorStringDecoderB.decode(""));
            }
        }
        if (mensagemNota != null) {
            mensagem = mensagemNota.toString();
        }
        return mensagem;
    }

    public boolean isVersao4_1_5OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2018, 5, 16), 654, filial);
    }

    public boolean isVersaoNT2020_006OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2021, 4, 5), 802, filial);
    }

    public boolean isVersaoNT2023_004OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2024, 7, 1), 991, filial);
    }

    public boolean isVersaoNT2025_001OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2025, 7, 16), 1073, filial);
    }

    public boolean isVersaoNT2024_003OuSuperior(Filial filial) {
        return isVersaoOuSuperior(DataHoraFactory.of(2025, 10, 6), 1075, filial);
    }

    private boolean isVersaoOuSuperior(LocalDate dataEnvio, int cod, Filial filial) {
        LocalDate hj = DataHoraFactory.getData();
        boolean isHomologacao = filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.HOMOLOGACAO;
        boolean isProducao = filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO;
        if ((isHomologacao || (isProducao && hj.compareTo(dataEnvio) >= 0)) && PropriedadeRN.getInstance().getPropriedade(filial, cod).equals(XorStringDecoderB.decode(""))) {
            return true;
        } else {
            return false;
        }
    }

    public List<Coluna> getColunaGridCustomizavelNotaFiscalWW2(TipoNotaFiscal tipoNotaFiscal) {
        List<Coluna> colunasGridCustomizadas = new ArrayList<>();
        colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                , TipoDadoBase.CHARACTER_VARYING
                , 10
                , XorStringDecoderB.decode("")));

        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.DATETIME
                    , 100
                    , XorStringDecoderB.decode("")));
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.CHARACTER_VARYING
                    , 100
                    , XorStringDecoderB.decode("")));
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.SMALLINT
                    , 2
                    , XorStringDecoderB.decode("")));
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.CHARACTER_VARYING
                    , 20
                    , XorStringDecoderB.decode("")));
        }
        return colunasGridCustomizadas;
    }

    public List<Coluna> getColunaGridCustomizavelConhecimentoTransporteWW() {
        List<Coluna> colunasGridCustomizadas = new ArrayList<>();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA)) {
            colunasGridCustomizadas.add(new Coluna(XorStringDecoderB.decode("")
                    , TipoDadoBase.DATE
                    , XorStringDecoderB.decode("")));
        }
        return colunasGridCustomizadas;
    }

    public String buscarNotaFiscalEstornoCreditoRegimeEspecial(Long idFilial, LocalDate dataFinal, TipoEmissaoRegimeEspecial tipoRegimeEspecial) {
        return getDao().buscarNotaFiscalEstornoCreditoRegimeEspecial(idFilial, dataFinal, tipoRegimeEspecial);
    }

    public List<MapResultSet> buscaNotasFiscaisConciliacao(Long idMatriz, LocalDate dataInicio, LocalDate dataFim) {
        return getDao().buscaNotasFiscaisConciliacao(idMatriz, dataInicio, dataFim);
    }

    public String buscarInformacaoAdicionalReducaoBeneficioPisCofins(Filial filial, LocalDate dataEmissao, List<Produto> produtos) {
        boolean retorno = false;
        if (!filial.isSimplesNacional()
                && (dataEmissao.isBefore(DataHoraFactory.of(2027, 1, 1)))) {
            if (!Util.listNullOrEmpty(produtos)) {
                retorno = produtos.stream().anyMatch(p -> !Util.bigDecimalNullOrZero(p.getAliquotaPisRedBeneficio()) || !Util.bigDecimalNullOrZero(p.getAliquotaCofinsRedBeneficio()));
                if (!retorno) {
                    retorno = NcmRN.getInstance().buscarValoresPorIDs(produtos.stream().map(Produto::getIdNcm).filter(Objects::nonNull).distinct().toArray(Long[]::new), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                            .stream().anyMatch(x -> !Util.bigDecimalNullOrZero(x.get(XorStringDecoderB.decode(""))) || !Util.bigDecimalNullOrZero(x.get(XorStringDecoderB.decode(""))));
                }
            }
        }
        if (retorno) {
            return getMensagemReducaoBeneficioPisCofins();
        }
        return null;
    }

    public String getMensagemReducaoBeneficioPisCofins() {
        return XorStringDecoderB.decode("");
    }

	// NFSE - FIM
}
