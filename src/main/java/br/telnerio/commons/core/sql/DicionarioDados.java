/*
 * Builds one in-memory catalog of table, view and object-function definitions, keyed by name, and
 * checks the foreign keys between them before anyone can use it. The private constructor calls the
 * group registration methods in a fixed order. Each group creates definition objects and passes
 * them to addTabela or addVisao, which store them in the shared tabelas map and, for tables only,
 * in per-type lists. validarChavesEstrangeiras runs last, so it sees every registered definition.
 * The lookup methods read the same map, and resetarBaseDados walks it, clearing references through
 * apagarReferenciaFK before resetting each resettable table.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.model.AtributosCHVE;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.FuncaoObjeto;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.dicionario.ControleTB;
import br.telnerio.commons.domain.dicionario.cadastros.CfopEstadoTB;
import br.telnerio.commons.domain.dicionario.cadastros.FilialTB;
import br.telnerio.commons.domain.dicionario.cadastros.FormacaoPrecoLogTB;
import br.telnerio.commons.domain.dicionario.faturamento.DavTB;
import br.telnerio.commons.domain.dicionario.faturamento.VendaNfceVW;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncEntradaExpurgoTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncEntradaRecusaTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncEntradaTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncSaidaExpurgoTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncSaidaTB;
import br.telnerio.commons.domain.dicionario.cadastros.LoteTB;
import br.telnerio.commons.domain.dicionario.cadastros.PlanoContasContaContabilTB;
import br.telnerio.commons.domain.dicionario.compras.AnaliseCompraFiltroTB;
import br.telnerio.commons.domain.dicionario.compras.AnaliseCompraItemPedidoTB;
import br.telnerio.commons.domain.dicionario.compras.CotacaoAnaliseCompraDetalhadaItemTB;
import br.telnerio.commons.domain.dicionario.compras.CotacaoCompraFornecedorTB;
import br.telnerio.commons.domain.dicionario.compras.CotacaoCompraTB;
import br.telnerio.commons.domain.dicionario.compras.PedidoCompraItemBaixaTB;
import br.telnerio.commons.domain.dicionario.compras.PedidoCompraItemTB;
import br.telnerio.commons.domain.dicionario.compras.PedidoCompraTB;
import br.telnerio.commons.domain.dicionario.compras.ProdutoCotacaoTB;
import br.telnerio.commons.domain.dicionario.compras.RequisicaoCompraItemTB;
import br.telnerio.commons.domain.dicionario.compras.RequisicaoCompraTB;
import br.telnerio.commons.domain.dicionario.compras.TomadaPrecoItemPedidoCompraTB;
import br.telnerio.commons.domain.dicionario.compras.TomadaPrecoItemTB;
import br.telnerio.commons.domain.dicionario.compras.TomadaPrecoPedidoCompraTB;
import br.telnerio.commons.domain.dicionario.compras.TomadaPrecoTB;
import br.telnerio.commons.domain.dicionario.configurador.ConfiguradorFuncionalidadeBackupTB;
import br.telnerio.commons.domain.dicionario.configurador.ConfiguradorFuncionalidadeTB;
import br.telnerio.commons.domain.dicionario.configurador.ConfiguradorModuloBackupTB;
import br.telnerio.commons.domain.dicionario.configurador.ConfiguradorModuloTB;
import br.telnerio.commons.domain.dicionario.conhecimento.CampoObsContribuinteCTETB;
import br.telnerio.commons.domain.dicionario.conhecimento.CartaCorrecaoConhecimentoComponenteTB;
import br.telnerio.commons.domain.dicionario.conhecimento.CartaCorrecaoConhecimentoLacreTB;
import br.telnerio.commons.domain.dicionario.conhecimento.CartaCorrecaoConhecimentoPedagioTB;
import br.telnerio.commons.domain.dicionario.conhecimento.CartaCorrecaoConhecimentoTransporteTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoComplementoViagemTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoComponenteTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoObsContribuinteTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoOutrosDocumentosTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteCargaTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteDocumentoAnteriorSimplificadoTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteDocumentoAnteriorTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteEmissorDocumentoAnteriorTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteEntregaSimplificadaTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteLacreTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteNotaTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransportePedagioTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteTB;
import br.telnerio.commons.domain.dicionario.conhecimento.ConhecimentoTransporteVeiculoTB;
import br.telnerio.commons.domain.dicionario.conhecimento.EntidadeTipoUnidadeMedidaTB;
import br.telnerio.commons.domain.dicionario.conhecimento.InutilizacaoCteTB;
import br.telnerio.commons.domain.dicionario.conhecimento.PrestacaoServicoDesacordoCTeTB;
import br.telnerio.commons.domain.dicionario.conhecimento.SerieConhecimentoTransporteTB;
import br.telnerio.commons.domain.dicionario.contabil.CodigoReduzidoContaContabilGrupoTB;
import br.telnerio.commons.domain.dicionario.contabil.CodigoReduzidoContaContabilTB;
import br.telnerio.commons.domain.dicionario.contabil.ConfiguracaoContabilidadeTB;
import br.telnerio.commons.domain.dicionario.contabil.ContaContabilAlteracaoTB;
import br.telnerio.commons.domain.dicionario.contabil.ContaContabilReferencialTB;
import br.telnerio.commons.domain.dicionario.contabil.ContaContabilTB;
import br.telnerio.commons.domain.dicionario.contabil.ExercicioContabilTB;
import br.telnerio.commons.domain.dicionario.contabil.HistoricoContabilTB;
import br.telnerio.commons.domain.dicionario.contabil.IntegracaoContabilidadeConfiguracaoTB;
import br.telnerio.commons.domain.dicionario.contabil.LoteContabilizadoItemTB;
import br.telnerio.commons.domain.dicionario.contabil.LoteContabilizadoTB;
import br.telnerio.commons.domain.dicionario.contabil.LoteManualItemTB;
import br.telnerio.commons.domain.dicionario.contabil.LoteManualTB;
import br.telnerio.commons.domain.dicionario.contabil.PeriodoContabilTB;
import br.telnerio.commons.domain.dicionario.contabil.PlanoContasTB;
import br.telnerio.commons.domain.dicionario.contabil.SaldoContabilTB;
import br.telnerio.commons.domain.dicionario.crm.CasoArquivoTB;
import br.telnerio.commons.domain.dicionario.crm.CasoTB;
import br.telnerio.commons.domain.dicionario.crm.CategoriaTB;
import br.telnerio.commons.domain.dicionario.crm.CausaRaizTB;
import br.telnerio.commons.domain.dicionario.crm.ControleAtualizacaoTB;
import br.telnerio.commons.domain.dicionario.crm.ControleAtualizacaoVersaoTB;
import br.telnerio.commons.domain.dicionario.crm.ControleSerieAtualizacaoTB;
import br.telnerio.commons.domain.dicionario.crm.EntidadeContatoTB;
import br.telnerio.commons.domain.dicionario.crm.OcorrenciaTB;
import br.telnerio.commons.domain.dicionario.crm.PrioridadeCasoTB;
import br.telnerio.commons.domain.dicionario.crm.SetorTB;
import br.telnerio.commons.domain.dicionario.crm.SeveridadeCasoTB;
import br.telnerio.commons.domain.dicionario.crm.TipoContatoTB;
import br.telnerio.commons.domain.dicionario.crm.TipoOcorrenciaTB;
import br.telnerio.commons.domain.dicionario.crm.TipoRegistroTB;
import br.telnerio.commons.domain.dicionario.crm.TipoStatusTB;
import br.telnerio.commons.domain.dicionario.edi.EDIItemTB;
import br.telnerio.commons.domain.dicionario.edi.EDITB;
import br.telnerio.commons.domain.dicionario.entidade.EntidadeContatoCotacaoGrupoTB;
import br.telnerio.commons.domain.dicionario.estoque.AjusteEstoqueContagemRealizadaTB;
import br.telnerio.commons.domain.dicionario.estoque.AjusteEstoqueContagemTB;
import br.telnerio.commons.domain.dicionario.estoque.AjusteEstoqueItemLoteTB;
import br.telnerio.commons.domain.dicionario.estoque.AjusteEstoqueItemTB;
import br.telnerio.commons.domain.dicionario.estoque.AjusteEstoqueTB;
import br.telnerio.commons.domain.dicionario.estoque.ComposicaoCustoMedioMensalTB;
import br.telnerio.commons.domain.dicionario.estoque.CustoMedioDiarioTB;
import br.telnerio.commons.domain.dicionario.estoque.CustoMedioMensalAgrupadoTB;
import br.telnerio.commons.domain.dicionario.estoque.CustoMedioMensalProdutoTB;
import br.telnerio.commons.domain.dicionario.estoque.CustoMedioMensalTB;
import br.telnerio.commons.domain.dicionario.estoque.CustoMedioProdutoIncorretoTB;
import br.telnerio.commons.domain.dicionario.estoque.FechamentoEstoqueProdutoTB;
import br.telnerio.commons.domain.dicionario.estoque.FechamentoEstoqueTB;
import br.telnerio.commons.domain.dicionario.estoque.MovimentoEstoqueTB;
import br.telnerio.commons.domain.dicionario.estoque.RequisicaoAlmoxarifadoItemTB;
import br.telnerio.commons.domain.dicionario.estoque.RequisicaoAlmoxarifadoTB;
import br.telnerio.commons.domain.dicionario.estoque.SaldoEstoqueTB;
import br.telnerio.commons.domain.dicionario.estoque.SaldoLocalEstoqueTB;
import br.telnerio.commons.domain.dicionario.estoque.TotalEstoquePorMovimentoEstoqueVW;
import br.telnerio.commons.domain.dicionario.estoque.TotalEstoqueVW;
import br.telnerio.commons.domain.dicionario.estoque.VasilhameTB;
import br.telnerio.commons.domain.dicionario.RelacionaBandeiraTB;
import br.telnerio.commons.domain.dicionario.cadastros.EmbalagemTB;
import br.telnerio.commons.domain.dicionario.contabil.PlanoContaOperacaoTB;
import br.telnerio.commons.domain.dicionario.desmontagem.DesmontagemItemTB;
import br.telnerio.commons.domain.dicionario.desmontagem.DesmontagemLoteTB;
import br.telnerio.commons.domain.dicionario.desmontagem.DesmontagemNotaFiscalTB;
import br.telnerio.commons.domain.dicionario.desmontagem.DesmontagemOrigemTB;
import br.telnerio.commons.domain.dicionario.desmontagem.DesmontagemTB;
import br.telnerio.commons.domain.dicionario.faturamento.LogItemTB;
import br.telnerio.commons.domain.dicionario.financeiro.PosTB;
import br.telnerio.commons.domain.dicionario.outros.ProcessamentoScanntechVW;
import br.telnerio.commons.domain.dicionario.outros.VinculacaoPafTelnerioVW;
import br.telnerio.commons.domain.dicionario.paf.AdmCartaoIdentificadorTB;
import br.telnerio.commons.domain.dicionario.paf.AdministradoraCartaoTB;
import br.telnerio.commons.domain.dicionario.paf.AdministradoraCartaoTaxaTB;
import br.telnerio.commons.domain.dicionario.paf.ArquivoEstoqueTB;
import br.telnerio.commons.domain.dicionario.paf.BandeiraAdmCartaoTaxaTB;
import br.telnerio.commons.domain.dicionario.paf.BandeiraCartaoIdentificadorTB;
import br.telnerio.commons.domain.dicionario.paf.BandeiraCartaoTB;
import br.telnerio.commons.domain.dicionario.paf.CancelamentoOperacaoTB;
import br.telnerio.commons.domain.dicionario.paf.CancelamentoTB;
import br.telnerio.commons.domain.dicionario.paf.ConfiguracaoMicroTerminalTB;
import br.telnerio.commons.domain.dicionario.paf.ConfiguracaoPdvTB;
import br.telnerio.commons.domain.dicionario.paf.ContratoTB;
import br.telnerio.commons.domain.dicionario.paf.ControleSupervisorPdvTB;
import br.telnerio.commons.domain.dicionario.paf.CupomPromocionalFilialTB;
import br.telnerio.commons.domain.dicionario.paf.CupomPromocionalTB;
import br.telnerio.commons.domain.dicionario.paf.DocumentoEcfTB;
import br.telnerio.commons.domain.dicionario.paf.EcfTB;
import br.telnerio.commons.domain.dicionario.paf.EnvioBlocoXTB;
import br.telnerio.commons.domain.dicionario.paf.EnvioCresceVendasTB;
import br.telnerio.commons.domain.dicionario.paf.EnvioDotzTB;
import br.telnerio.commons.domain.dicionario.paf.EnvioLayoutDotzTB;
import br.telnerio.commons.domain.dicionario.paf.EnvioMercafacilTB;
import br.telnerio.commons.domain.dicionario.paf.FechamentoCresceVendasTB;
import br.telnerio.commons.domain.dicionario.paf.FilaPdvTB;
import br.telnerio.commons.domain.dicionario.paf.FinalizadorContaCorrenteTB;
import br.telnerio.commons.domain.dicionario.paf.FinalizadorTB;
import br.telnerio.commons.domain.dicionario.paf.FinanciamentoTB;
import br.telnerio.commons.domain.dicionario.paf.InutilizacaoNfceTB;
import br.telnerio.commons.domain.dicionario.paf.ItemDescontoTB;
import br.telnerio.commons.domain.dicionario.paf.ItemTB;
import br.telnerio.commons.domain.dicionario.paf.LogOperacaoTB;
import br.telnerio.commons.domain.dicionario.paf.MaquininhaPagamentoTB;
import br.telnerio.commons.domain.dicionario.paf.MotivoCancelamentoOperacaoTB;
import br.telnerio.commons.domain.dicionario.paf.MotivoLiberacaoPagamentoTB;
import br.telnerio.commons.domain.dicionario.paf.MotivoSangriaSuprimentoTB;
import br.telnerio.commons.domain.dicionario.paf.MotivoUtilizacaoPosTB;
import br.telnerio.commons.domain.dicionario.paf.NFPaulistaTB;
import br.telnerio.commons.domain.dicionario.paf.NcmCestBlocoXTB;
import br.telnerio.commons.domain.dicionario.paf.NumeracaoCaixaTB;
import br.telnerio.commons.domain.dicionario.paf.NumeracaoOperacaoTB;
import br.telnerio.commons.domain.dicionario.paf.OperacaoAvaliacaoTB;
import br.telnerio.commons.domain.dicionario.paf.OperacaoNfceVW;
import br.telnerio.commons.domain.dicionario.paf.OperacaoTB;
import br.telnerio.commons.domain.dicionario.paf.OperacaoVasilhameTB;
import br.telnerio.commons.domain.dicionario.paf.PagamentoTB;
import br.telnerio.commons.domain.dicionario.paf.PdvConfGlobalTB;
import br.telnerio.commons.domain.dicionario.paf.PdvConfLocalTB;
import br.telnerio.commons.domain.dicionario.paf.PdvLafTB;
import br.telnerio.commons.domain.dicionario.paf.PendenciaProcessamentoTB;
import br.telnerio.commons.domain.dicionario.paf.PontosExtraDotzTB;
import br.telnerio.commons.domain.dicionario.paf.PrecoTB;
import br.telnerio.commons.domain.dicionario.paf.RecebimentoTB;
import br.telnerio.commons.domain.dicionario.paf.ReducaoZTB;
import br.telnerio.commons.domain.dicionario.paf.RegistroE3PafTB;
import br.telnerio.commons.domain.dicionario.paf.RequisicaoExternaTB;
import br.telnerio.commons.domain.dicionario.paf.SaldoEstoquePafTB;
import br.telnerio.commons.domain.dicionario.paf.StatusPdvTB;
import br.telnerio.commons.domain.dicionario.paf.TabelaFinanciamentoCondicoesPagamentoTB;
import br.telnerio.commons.domain.dicionario.paf.TabelaFinanciamentoFinalizadorTB;
import br.telnerio.commons.domain.dicionario.paf.TabelaFinanciamentoParcelasTB;
import br.telnerio.commons.domain.dicionario.paf.TabelaFinanciamentoTB;
import br.telnerio.commons.domain.dicionario.paf.TotalDiarioMeiosPagamentoTB;
import br.telnerio.commons.domain.dicionario.paf.TotalizadorReducaoZTB;
import br.telnerio.commons.domain.dicionario.paf.TrocaPdvItemTB;
import br.telnerio.commons.domain.dicionario.paf.TrocaPdvTB;
import br.telnerio.commons.domain.dicionario.paf.TrocoTefTB;
import br.telnerio.commons.domain.dicionario.paf.XmlNfceOriginalTB;
import br.telnerio.commons.domain.dicionario.producao.FichaTecnicaDesagregacaoTB;
import br.telnerio.commons.domain.dicionario.producao.FichaTecnicaEspecificacaoTB;
import br.telnerio.commons.domain.dicionario.producao.FichaTecnicaProdutoLocalEstoqueTB;
import br.telnerio.commons.domain.dicionario.producao.FichaTecnicaProdutoTB;
import br.telnerio.commons.domain.dicionario.producao.QuantidadeFichaTecnicaTB;
import br.telnerio.commons.domain.dicionario.producao.RegistroProducaoAjusteTB;
import br.telnerio.commons.domain.dicionario.producao.RegistroProducaoInsumoLoteTB;
import br.telnerio.commons.domain.dicionario.producao.RegistroProducaoInsumoTB;
import br.telnerio.commons.domain.dicionario.producao.RegistroProducaoItemLoteTB;
import br.telnerio.commons.domain.dicionario.producao.RegistroProducaoItemTB;
import br.telnerio.commons.domain.dicionario.producao.RegistroProducaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.FichaTecnicaFuncaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.FichaTecnicaIndicadorTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.FichaTecnicaMaquinaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.FichaTecnicaOperacaoAnexosTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.FichaTecnicaOperacaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.FichaTecnicaProducaoOrdemVW;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoFuncionarioTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoIndicadorTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoInsumoLoteTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoInsumoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoMaquinaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoPerdaLoteTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoPerdaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoApontamentoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoFuncaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoFuncionarioTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoIndicadorTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoLinhaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoMaquinaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoMascaraTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoMotivoParadaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoMotivoPerdaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOperacaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemEventoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoAnexoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoFuncaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoIndicadorTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoInsumoLocalEstoqueTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoInsumoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoMaquinaTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemOperacaoTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoOrdemTB;
import br.telnerio.commons.domain.dicionario.producao.ordemproducao.ProducaoTipoMaquinaTB;
import br.telnerio.commons.domain.dicionario.evlarix.ContaClienteKitTB;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.domain.dicionario.b2c.AtributoShopTB;
import br.telnerio.commons.domain.dicionario.b2c.CarrinhoComprasItemTB;
import br.telnerio.commons.domain.dicionario.b2c.CarrinhoComprasTB;
import br.telnerio.commons.domain.dicionario.b2c.ConfiguracaoShopTB;
import br.telnerio.commons.domain.dicionario.b2c.ContadorShopTB;
import br.telnerio.commons.domain.dicionario.b2c.CupomShopTB;
import br.telnerio.commons.domain.dicionario.b2c.EmbalagemEntregaTB;
import br.telnerio.commons.domain.dicionario.b2c.FaleConoscoTB;
import br.telnerio.commons.domain.dicionario.b2c.FormaEntregaRegiaoTB;
import br.telnerio.commons.domain.dicionario.b2c.GrupoProdutoResumidoTB;
import br.telnerio.commons.domain.dicionario.b2c.GrupoShopTB;
import br.telnerio.commons.domain.dicionario.b2c.IdentificadorPendenteTransacaoFinanceiraTB;
import br.telnerio.commons.domain.dicionario.b2c.ListaDesejoTB;
import br.telnerio.commons.domain.dicionario.b2c.LocalRetiradaShopTB;
import br.telnerio.commons.domain.dicionario.b2c.NewsLetterTB;
import br.telnerio.commons.domain.dicionario.b2c.PaginaTB;
import br.telnerio.commons.domain.dicionario.b2c.PedidoEntregaTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoAtributoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoOpiniaoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoRelacionadoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoResumidoTB;
import br.telnerio.commons.domain.dicionario.b2c.ProdutoTagTB;
import br.telnerio.commons.domain.dicionario.b2c.RoteadorTransacaoFinanceiraTB;
import br.telnerio.commons.domain.dicionario.b2c.ScriptShopTB;
import br.telnerio.commons.domain.dicionario.b2c.SeloTB;
import br.telnerio.commons.domain.dicionario.b2c.TagTB;
import br.telnerio.commons.domain.dicionario.b2c.TransacaoFinanceiraTB;
import br.telnerio.commons.domain.dicionario.b2c.WebHookNotificacaoTB;
import br.telnerio.commons.domain.dicionario.cadastros.ComboServicoTB;
import br.telnerio.commons.domain.dicionario.cadastros.NovidadeTB;
import br.telnerio.commons.domain.dicionario.cadastros.OportunidadeVendaCienciaTB;
import br.telnerio.commons.domain.dicionario.cadastros.OportunidadeVendaTB;
import br.telnerio.commons.domain.dicionario.cadastros.RecursoExternoTB;
import br.telnerio.commons.domain.dicionario.expedicao.ClassificacaoRotaTB;
import br.telnerio.commons.domain.dicionario.expedicao.RotaTB;
import br.telnerio.commons.domain.dicionario.ia.AssistenteContaCorrenteLancamentoVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteDAVVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteEntidadeVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteFilialVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteFinanceiroVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteGrupoProdutoVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteProdutoVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteSaldoEstoqueVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteSaldoLocalEstoqueVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteTB;
import br.telnerio.commons.domain.dicionario.ia.AssistenteUsuarioVW;
import br.telnerio.commons.domain.dicionario.ia.AssistenteVendaVW;
import br.telnerio.commons.domain.dicionario.ia.MensagemFavoritaAssistenteTB;
import br.telnerio.commons.domain.dicionario.telnerio.AjusteLicencaItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.AjusteLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.ArtigoWikiTB;
import br.telnerio.commons.domain.dicionario.telnerio.AvaliacaoCriterioTB;
import br.telnerio.commons.domain.dicionario.telnerio.AvaliacaoRevendaTB;
import br.telnerio.commons.domain.dicionario.telnerio.ClassificacaoClienteTB;
import br.telnerio.commons.domain.dicionario.telnerio.ContratoVendaAgendamentoTB;
import br.telnerio.commons.domain.dicionario.telnerio.ContratoVendaClienteFinalTB;
import br.telnerio.commons.domain.dicionario.telnerio.ContratoVendaMovimentoTB;
import br.telnerio.commons.domain.dicionario.telnerio.CriterioAvaliacaoTB;
import br.telnerio.commons.domain.dicionario.telnerio.EcfAutorizadaHistoricoTB;
import br.telnerio.commons.domain.dicionario.telnerio.EcfAutorizadaTB;
import br.telnerio.commons.domain.dicionario.telnerio.InformativoTB;
import br.telnerio.commons.domain.dicionario.telnerio.InformativoUsuarioSiteTB;
import br.telnerio.commons.domain.dicionario.telnerio.LiberacaoManualCnpjMeiTB;
import br.telnerio.commons.domain.dicionario.telnerio.LicencaClienteFinalTB;
import br.telnerio.commons.domain.dicionario.telnerio.LogConsultaCNPJTB;
import br.telnerio.commons.domain.dicionario.telnerio.LogLoginTB;
import br.telnerio.commons.domain.dicionario.telnerio.MaterialTB;
import br.telnerio.commons.domain.dicionario.telnerio.MovimentoLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.PacoteLicencaItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.PacoteLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoDesinstalacaoItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoDesinstalacaoTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoInstalacaoItemTB;
import br.telnerio.commons.domain.dicionario.telnerio.PedidoInstalacaoTB;
import br.telnerio.commons.domain.dicionario.telnerio.SaldoLicencaTB;
import br.telnerio.commons.domain.dicionario.telnerio.SolicitacaoUsuarioTemporarioTB;
import br.telnerio.commons.domain.dicionario.telnerio.SubRevendaTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioReseteSenhaTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioSiteConfirmadoTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioSiteRoleTB;
import br.telnerio.commons.domain.dicionario.telnerio.UsuarioSiteTB;
import br.telnerio.commons.domain.dicionario.telnerio.VersaoPafEstadoTB;
import java.util.ArrayList;

/**
 * Dicionário de dados: catálogo de tabelas, seus campos e relacionamentos.
 * <p>
 * Divide-se nos seguintes itens:
 * <ol>
 * <li>Tabelas com seus atributos e constraints.</li>
 * <li>Visões com suas colunas.</li>
 * <li>Campo de funções objeto (ver {@link FuncaoObjeto})</li>
 * </ol>
 */
/*
 * Registers the purchasing, configurator, transport document, accounting,
 * CRM, EDI and inventory tables and views in the data dictionary.
 */
public class DicionarioDados {

    /**
     * All definitions, keyed by getNome(). Views and object functions go in here too, because
     * addVisao and addFuncaoObjeto put them in this map as well as in their own maps.
     * LinkedHashMap keeps registration order, so validation and reset visit entries in constructor
     * call order. Putting a second definition under an existing name replaces the value but keeps
     * the first entry's position. The field is not final because setTabelas can replace the whole
     * map.
     */
    private Map<String, Tabela> tabelas = new LinkedHashMap<String, Tabela>();
    /**
     * Only the definitions added through addVisao. Each one is also present in tabelas under the
     * same name.
     */
    private final Map<String, Visao> visoes = new LinkedHashMap<String, Visao>();
    /**
     * Only the definitions added through addFuncaoObjeto. Each one is also present in tabelas
     * under the same name, so getTabela and isExisteTabela find them too.
     */
    private final Map<String, FuncaoObjeto> funcoesObjeto = new LinkedHashMap<String, FuncaoObjeto>();
    /**
     * One list per TipoTabela, filled only by addTabela, so views and object functions never
     * appear here. Lists are append-only: registering two tables with the same name and type
     * leaves both objects in the list, while tabelas keeps only the later one.
     */
    private final Map<TipoTabela, List<Tabela>> tabelasPorTipo = new LinkedHashMap<TipoTabela, List<Tabela>>();

    /**
     * Created on the first getInstance call and reused after that. It stays null if construction
     * throws.
     */
    private static DicionarioDados instance;

    /**
     * Runs every registration group and then the foreign-key validation. The call order sets the
     * iteration order of tabelas, which resetarBaseDados follows. It also decides which definition
     * wins when two groups register the same name: the later put replaces the earlier value. If
     * validation throws, the exception leaves the constructor and no instance is stored.
     */
    private DicionarioDados() {
        // Group methods only register definitions and do no cross-checks. A table named as a
        // foreign-key target may therefore be registered in any group, earlier or later, as long
        // as it is in the map when validarChavesEstrangeiras runs at the end.
        addTabelasConfigurador();
        addTabelasCadastros();
        addTabelasCompras();
        addTabelasConhecimento();
        addTabelasContabil();
        addTabelasCrm();
        addTabelasDesagregacao();
        addTabelasEDI();
        addTabelasEstoque();
        addTabelasPaf();
        addTabelasFaturamento();
        addTabelasFinanceiro();
        addTabelasFiscal();
        addTabelasItlsys();
        addTabelasManifesto();
        addTabelasOrdemServico();
        addOutrasTabelas();
        addTabelasProducao();
        addTabelasSped();
        addTabelasEvlaRix();
        addTabelasVendas();
        addTabelasR2D2Rest();
        addTabelasAtivoImobilizado();
        addTabelasExpedicao();
        addTabelasTelnerio();
        addTabelasUniplusShop();
        addTabelaAssistent();
        // Ao final, chama o método de VALIDAÇÃO.
        validarChavesEstrangeiras();
    }

    /**
     * Validação das definições das <b>chaves estrangeiras</b>.
     */
    private void validarChavesEstrangeiras() {

        // Maps each foreign key name to the first table seen declaring it, for the uniqueness rule
        // below. The initial capacity of five times the table count is only a sizing hint against
        // rehashing. A plain HashMap is enough because only lookups by name are made.
        final Map<String, Tabela> mapaChaves = new HashMap<String, Tabela>(getTabelas().size() * 5);

        // Walks every entry of tabelas in registration order, including views and object
        // functions. Any of them that declares foreign keys goes through the same three checks.
        for (final Tabela tabela : getTabelas().values()) {
            // Verifica se a tabela possui chaves estrangeiras.
            if (tabela.isChavesEstrangeiraNula()) {
                // Tables for which isChavesEstrangeiraNula reports true are skipped, so
                // getChavesEstrangeira is read only for tables that passed that test.
                continue;
            }

            // Validação das colunas que referenciam outras tabelas.
            for (final ChaveEstrangeira chave : tabela.getChavesEstrangeira().values()) {
                // Exact, case-sensitive lookup of the referenced table by map key. A reference
                // spelled with different letter case than the target's getNome() fails here, even
                // though apagarReferenciaFK matches names ignoring case.
                final Tabela tabelaReferenciada = getTabelas().get(chave.getTabelaReferencia());

                // First failure ends validation. The UnicoException carries the key name, the
                // owning table name and the referenced table name, and it propagates out of the
                // constructor and getInstance.
                if (tabelaReferenciada == null) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNome())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNomeTabela())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getTabelaReferencia())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .toString());
                }

                // Each referenced column must exist in the target according to contemColuna. A key
                // with no reference columns passes this step untouched. This check runs before the
                // name-uniqueness check, so a key that is both duplicated and points at an unknown
                // column reports the column error.
                for (String coluna : chave.getColunasReferencia()) {
                    if (!tabelaReferenciada.contemColuna(coluna)) {
                        throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(chave.getNome())
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(chave.getNomeTabela())
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(coluna)
                                .append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(chave.getTabelaReferencia())
                                .toString());
                    }
                }

                // O nome da chave estrangeira deve ser único entre todas as tabelas.
                final Tabela tabelaExistente = mapaChaves.get(chave.getNome());
                // A key name already recorded for any table, including an earlier key of the same
                // table, is rejected. The message names the key, the current table through its
                // toString, and the table that declared the name first.
                if (tabelaExistente != null) {
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNome())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(tabela)
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(tabelaExistente.getNome())
                            .toString());
                } else if (Arrays.stream(chave.getColunas()).count() == 1
                        && (Arrays
                                .stream(chave.getColunas())
                                .anyMatch(coluna -> coluna.equalsIgnoreCase("")))
                        && !AtributosCHVE.isNaoValidarChaveInvertida(chave)) {
                    // Reached only when the name is new. A key with exactly one column that
                    // matches the literal in the lambda above, compared ignoring case, is rejected
                    // unless AtributosCHVE.isNaoValidarChaveInvertida exempts that key. Keys with
                    // two or more columns never hit this rule.
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .append(chave.getNome())
                            .append(XorStringDecoderB.decryptWithFixedKey(""))
                            .toString());
                }

                // Records the name only after the key passed every check. Because every failure
                // throws, the map always holds names from keys that were fully validated.
                mapaChaves.put(chave.getNome(), tabela);
            }
        }

    }


    /**
     * Registers the fifteen purchasing tables. Their order here fixes their order inside tabelas,
     * but it does not need to follow foreign-key dependencies, since validation runs only after
     * all groups.
     */
    private void addTabelasCompras() {
        this.addTabela(new AnaliseCompraFiltroTB());
        this.addTabela(new AnaliseCompraItemPedidoTB());
        this.addTabela(new CotacaoAnaliseCompraDetalhadaItemTB());
        this.addTabela(new CotacaoCompraTB());
        this.addTabela(new CotacaoCompraFornecedorTB());
        this.addTabela(new TomadaPrecoTB());
        this.addTabela(new PedidoCompraTB());
        this.addTabela(new PedidoCompraItemTB());
        this.addTabela(new PedidoCompraItemBaixaTB());
        this.addTabela(new ProdutoCotacaoTB());
        this.addTabela(new TomadaPrecoItemTB());
        this.addTabela(new RequisicaoCompraTB());
        this.addTabela(new RequisicaoCompraItemTB());
        this.addTabela(new TomadaPrecoPedidoCompraTB());
        this.addTabela(new TomadaPrecoItemPedidoCompraTB());
    }

    /**
     * First group called by the constructor, so its four tables open the iteration order used by
     * validation and by resetarBaseDados.
     */
    private void addTabelasConfigurador() {
        this.addTabela(new ConfiguradorModuloTB());
        this.addTabela(new ConfiguradorFuncionalidadeTB());
        this.addTabela(new ConfiguradorFuncionalidadeBackupTB());
        this.addTabela(new ConfiguradorModuloBackupTB());
    }

    /**
     * Registers the twenty-three transport-document tables, including correction letters, the
     * linked entries for each document, series and number voiding. All of them go through
     * addTabela, so none is a view.
     */
    private void addTabelasConhecimento() {
        this.addTabela(new CartaCorrecaoConhecimentoComponenteTB());
        this.addTabela(new CartaCorrecaoConhecimentoLacreTB());
        this.addTabela(new CartaCorrecaoConhecimentoPedagioTB());
        this.addTabela(new CartaCorrecaoConhecimentoTransporteTB());
        this.addTabela(new ConhecimentoComplementoViagemTB());
        this.addTabela(new ConhecimentoComponenteTB());
        this.addTabela(new ConhecimentoTransporteTB());
        this.addTabela(new ConhecimentoTransporteCargaTB());
        this.addTabela(new ConhecimentoTransporteLacreTB());
        this.addTabela(new ConhecimentoTransporteNotaTB());
        this.addTabela(new ConhecimentoTransportePedagioTB());
        this.addTabela(new ConhecimentoTransporteVeiculoTB());
        this.addTabela(new EntidadeTipoUnidadeMedidaTB());
        this.addTabela(new InutilizacaoCteTB());
        this.addTabela(new SerieConhecimentoTransporteTB());
        this.addTabela(new ConhecimentoTransporteDocumentoAnteriorTB());
        this.addTabela(new ConhecimentoTransporteEmissorDocumentoAnteriorTB());
        this.addTabela(new ConhecimentoOutrosDocumentosTB());
        this.addTabela(new ConhecimentoObsContribuinteTB());
        this.addTabela(new CampoObsContribuinteCTETB());
        this.addTabela(new PrestacaoServicoDesacordoCTeTB());
        this.addTabela(new ConhecimentoTransporteEntregaSimplificadaTB());
        this.addTabela(new ConhecimentoTransporteDocumentoAnteriorSimplificadoTB());
    }

    /**
     * Registers the seventeen accounting tables. PlanoContasContaContabilTB comes from the
     * registration package but is grouped here. Grouping follows this method, not the class's
     * package, and only affects map order.
     */
    private void addTabelasContabil() {
        this.addTabela(new CodigoReduzidoContaContabilTB());
        this.addTabela(new CodigoReduzidoContaContabilGrupoTB());
        this.addTabela(new ConfiguracaoContabilidadeTB());
        this.addTabela(new ContaContabilTB());
        this.addTabela(new ContaContabilAlteracaoTB());
        this.addTabela(new ContaContabilReferencialTB());
        this.addTabela(new ExercicioContabilTB());
        this.addTabela(new HistoricoContabilTB());
        this.addTabela(new IntegracaoContabilidadeConfiguracaoTB());
        this.addTabela(new LoteContabilizadoTB());
        this.addTabela(new LoteContabilizadoItemTB());
        this.addTabela(new LoteManualTB());
        this.addTabela(new LoteManualItemTB());
        this.addTabela(new PlanoContasTB());
        this.addTabela(new PlanoContasContaContabilTB());
        this.addTabela(new PeriodoContabilTB());
        this.addTabela(new SaldoContabilTB());
    }

    /**
     * Registers the seventeen CRM tables. EntidadeContatoCotacaoGrupoTB comes from the entity
     * package but is registered with this group.
     */
    private void addTabelasCrm() {
        this.addTabela(new CasoTB());
        this.addTabela(new CasoArquivoTB());
        this.addTabela(new CategoriaTB());
        this.addTabela(new CausaRaizTB());
        this.addTabela(new ControleAtualizacaoTB());
        this.addTabela(new ControleAtualizacaoVersaoTB());
        this.addTabela(new ControleSerieAtualizacaoTB());
        this.addTabela(new EntidadeContatoTB());
        this.addTabela(new EntidadeContatoCotacaoGrupoTB());
        this.addTabela(new OcorrenciaTB());
        this.addTabela(new PrioridadeCasoTB());
        this.addTabela(new SetorTB());
        this.addTabela(new SeveridadeCasoTB());
        this.addTabela(new TipoContatoTB());
        this.addTabela(new TipoOcorrenciaTB());
        this.addTabela(new TipoRegistroTB());
        this.addTabela(new TipoStatusTB());
    }

    /**
     * Registers the two EDI tables, header before items.
     */
    private void addTabelasEDI() {
        this.addTabela(new EDITB());
        this.addTabela(new EDIItemTB());
    }

    /**
     * Mixes twenty tables with two views. The views go through addVisao, so they skip checkOut and
     * the extra column and never enter tabelasPorTipo. They still land in tabelas in the position
     * where they are called.
     */
    private void addTabelasEstoque() {
        this.addTabela(new AjusteEstoqueTB());
        this.addTabela(new AjusteEstoqueItemTB());
        this.addTabela(new AjusteEstoqueItemLoteTB());
        this.addTabela(new ComposicaoCustoMedioMensalTB());
        this.addTabela(new CustoMedioProdutoIncorretoTB());
        this.addTabela(new CustoMedioDiarioTB());
        this.addTabela(new CustoMedioMensalTB());
        this.addTabela(new CustoMedioMensalAgrupadoTB());
        this.addTabela(new CustoMedioMensalProdutoTB());
        this.addTabela(new FechamentoEstoqueTB());
        this.addTabela(new FechamentoEstoqueProdutoTB());
        this.addTabela(new LoteTB());
        this.addTabela(new MovimentoEstoqueTB());
        this.addTabela(new RequisicaoAlmoxarifadoTB());
        this.addTabela(new RequisicaoAlmoxarifadoItemTB());
        this.addTabela(new SaldoEstoqueTB());
        this.addTabela(new SaldoLocalEstoqueTB());
        this.addVisao(new TotalEstoqueVW());
        this.addVisao(new TotalEstoquePorMovimentoEstoqueVW());
        this.addTabela(new VasilhameTB());
        this.addTabela(new AjusteEstoqueContagemTB());
        this.addTabela(new AjusteEstoqueContagemRealizadaTB());
    }

	/**
	 * Registers forty-two production and production-order tables and one view,
	 * FichaTecnicaProducaoOrdemVW. This group is called late in the constructor, after
	 * addOutrasTabelas, so these entries come near the end of the iteration order.
	 */
	private void addTabelasProducao() {
		addTabela(new FichaTecnicaProdutoTB());
		addTabela(new FichaTecnicaProdutoLocalEstoqueTB());
		addTabela(new FichaTecnicaEspecificacaoTB());
		addTabela(new QuantidadeFichaTecnicaTB());
		addTabela(new RegistroProducaoTB());
		addTabela(new RegistroProducaoInsumoTB());
		addTabela(new RegistroProducaoItemTB());
		addTabela(new RegistroProducaoAjusteTB());
		addTabela(new RegistroProducaoItemLoteTB());
		addTabela(new RegistroProducaoInsumoLoteTB());
		addTabela(new FichaTecnicaIndicadorTB());
		addTabela(new FichaTecnicaFuncaoTB());
		addTabela(new FichaTecnicaMaquinaTB());
		addTabela(new FichaTecnicaOperacaoTB());
		addTabela(new FichaTecnicaOperacaoAnexosTB());
		addTabela(new ProducaoApontamentoFuncionarioTB());
		addTabela(new ProducaoApontamentoMaquinaTB());
		addTabela(new ProducaoApontamentoPerdaTB());
		addTabela(new ProducaoApontamentoPerdaLoteTB());
		addTabela(new ProducaoApontamentoTB());
		addTabela(new ProducaoIndicadorTB());
		addTabela(new ProducaoLinhaTB());
		addTabela(new ProducaoFuncaoTB());
		addTabela(new ProducaoMaquinaTB());
		addTabela(new ProducaoMascaraTB());
		addTabela(new ProducaoMotivoPerdaTB());
		addTabela(new ProducaoMotivoParadaTB());
		addTabela(new ProducaoOperacaoTB());
		addTabela(new ProducaoFuncionarioTB());
		addTabela(new ProducaoOrdemEventoTB());
		addTabela(new ProducaoApontamentoIndicadorTB());
		addTabela(new ProducaoOrdemTB());
		addTabela(new ProducaoTipoMaquinaTB());
		addTabela(new ProducaoApontamentoInsumoTB());
		addTabela(new ProducaoApontamentoInsumoLoteTB());
		addVisao(new FichaTecnicaProducaoOrdemVW());
		addTabela(new ProducaoOrdemOperacaoTB());
		addTabela(new ProducaoOrdemOperacaoMaquinaTB());
		addTabela(new ProducaoOrdemOperacaoFuncaoTB());
		addTabela(new ProducaoOrdemOperacaoAnexoTB());
		addTabela(new ProducaoOrdemOperacaoIndicadorTB());
		addTabela(new ProducaoOrdemOperacaoInsumoTB());
		addTabela(new ProducaoOrdemOperacaoInsumoLocalEstoqueTB());
	}

	/**
	 * Registers the six disassembly tables. The constructor calls this group right after CRM,
	 * before EDI.
	 */
	private void addTabelasDesagregacao() {
		addTabela(new FichaTecnicaDesagregacaoTB());
		addTabela(new DesmontagemTB());
		addTabela(new DesmontagemItemTB());
		addTabela(new DesmontagemLoteTB());
		addTabela(new DesmontagemNotaFiscalTB());
		addTabela(new DesmontagemOrigemTB());
	}

	/**
	 * Largest group: seventy-two point-of-sale tables and three views. Several tables come from
	 * other packages, such as EmbalagemTB, LogItemTB, PosTB, PlanoContaOperacaoTB,
	 * RelacionaBandeiraTB and ContaClienteKitTB. Their place in the map follows this method.
	 */
	private void addTabelasPaf() {
		addTabela(new AdministradoraCartaoTB());
		addTabela(new AdministradoraCartaoTaxaTB());
		addTabela(new BandeiraAdmCartaoTaxaTB());
		addTabela(new BandeiraCartaoTB());
		addTabela(new CancelamentoTB());
		addTabela(new ConfiguracaoMicroTerminalTB());
		addTabela(new ConfiguracaoPdvTB());
		addTabela(new ContaClienteKitTB());
		addTabela(new ContratoTB());
		addTabela(new ControleSupervisorPdvTB());
		addTabela(new DocumentoEcfTB());
		addTabela(new EcfTB());
		addTabela(new EmbalagemTB());
		addTabela(new FilaPdvTB());
		addTabela(new FinalizadorTB());
		addTabela(new FinanciamentoTB());
		addTabela(new InutilizacaoNfceTB());
		addTabela(new ItemTB());
		addTabela(new LogItemTB());
		addTabela(new MotivoLiberacaoPagamentoTB());
		addTabela(new MotivoSangriaSuprimentoTB());
		addTabela(new NFPaulistaTB());
		addTabela(new NumeracaoOperacaoTB());
		addTabela(new OperacaoTB());
		addTabela(new OperacaoAvaliacaoTB());
		addTabela(new CancelamentoOperacaoTB());
		addTabela(new PagamentoTB());
		addTabela(new PrecoTB());
		addTabela(new RecebimentoTB());
		addTabela(new ReducaoZTB());
		addTabela(new RelacionaBandeiraTB());
		addTabela(new SaldoEstoquePafTB());
		addTabela(new TabelaFinanciamentoTB());
		addTabela(new TabelaFinanciamentoFinalizadorTB());
		addTabela(new TabelaFinanciamentoParcelasTB());
		addTabela(new TabelaFinanciamentoCondicoesPagamentoTB());
		addTabela(new TotalDiarioMeiosPagamentoTB());
		addTabela(new TotalizadorReducaoZTB());
		addTabela(new TrocoTefTB());
		addTabela(new XmlNfceOriginalTB());
		addTabela(new PendenciaProcessamentoTB());
		addTabela(new ArquivoEstoqueTB());
		addTabela(new NumeracaoCaixaTB());
		addTabela(new StatusPdvTB());
		addTabela(new LogOperacaoTB());
		addTabela(new PosTB());
		addTabela(new EnvioBlocoXTB());
		addTabela(new MotivoCancelamentoOperacaoTB());
		addTabela(new TrocaPdvTB());
		addTabela(new TrocaPdvItemTB());
		addTabela(new NcmCestBlocoXTB());
		addTabela(new RegistroE3PafTB());
		addVisao(new OperacaoNfceVW());
		addTabela(new AdmCartaoIdentificadorTB());
		addTabela(new BandeiraCartaoIdentificadorTB());
		addTabela(new EnvioDotzTB());
		addTabela(new EnvioLayoutDotzTB());
		addTabela(new PontosExtraDotzTB());
		addTabela(new EnvioMercafacilTB());
		addTabela(new OperacaoVasilhameTB());
		addTabela(new EnvioCresceVendasTB());
		addTabela(new FechamentoCresceVendasTB());
		addTabela(new FinalizadorContaCorrenteTB());
		addVisao(new ProcessamentoScanntechVW());
		addTabela(new PdvConfGlobalTB());
		addTabela(new PdvConfLocalTB());
		addTabela(new PdvLafTB());
		addTabela(new CupomPromocionalTB());
		addTabela(new CupomPromocionalFilialTB());
		addTabela(new ItemDescontoTB());
		addTabela(new MotivoUtilizacaoPosTB());
		addTabela(new PlanoContaOperacaoTB());
		addVisao(new VinculacaoPafTelnerioVW());
		addTabela(new RequisicaoExternaTB());
		addTabela(new MaquininhaPagamentoTB());
	}

    /**
     * Registers thirty-nine tables for licences, resellers, site users, contracts and related
     * records. RecursoExternoTB, ComboServicoTB, NovidadeTB and the two sales-opportunity tables
     * come from the registration package.
     */
    private void addTabelasTelnerio() {
        addTabela(new EcfAutorizadaTB());
        addTabela(new EcfAutorizadaHistoricoTB());
        addTabela(new VersaoPafEstadoTB());
        addTabela(new InformativoTB());
        addTabela(new InformativoUsuarioSiteTB());
        addTabela(new ContratoVendaClienteFinalTB());
        addTabela(new UsuarioSiteTB());
        addTabela(new UsuarioSiteRoleTB());
        addTabela(new UsuarioSiteConfirmadoTB());
        addTabela(new ContratoVendaMovimentoTB());
        addTabela(new ClassificacaoClienteTB());
        addTabela(new PacoteLicencaTB());
        addTabela(new PacoteLicencaItemTB());
        addTabela(new SaldoLicencaTB());
        addTabela(new AjusteLicencaTB());
        addTabela(new AjusteLicencaItemTB());
        addTabela(new MovimentoLicencaTB());
        addTabela(new PedidoInstalacaoTB());
        addTabela(new PedidoInstalacaoItemTB());
        addTabela(new PedidoDesinstalacaoTB());
        addTabela(new PedidoDesinstalacaoItemTB());
        addTabela(new SolicitacaoUsuarioTemporarioTB());
        addTabela(new UsuarioReseteSenhaTB());
        addTabela(new SubRevendaTB());
        addTabela(new LogLoginTB());
        addTabela(new LicencaClienteFinalTB());
        addTabela(new ContratoVendaAgendamentoTB());
        addTabela(new MaterialTB());
        addTabela(new CriterioAvaliacaoTB());
        addTabela(new AvaliacaoCriterioTB());
        addTabela(new AvaliacaoRevendaTB());
        addTabela(new LogConsultaCNPJTB());
        addTabela(new RecursoExternoTB());
        addTabela(new LiberacaoManualCnpjMeiTB());
        addTabela(new ComboServicoTB());
        addTabela(new ArtigoWikiTB());
        addTabela(new NovidadeTB());
        addTabela(new OportunidadeVendaTB());
        addTabela(new OportunidadeVendaCienciaTB());
    }

    /**
     * Registers the twenty-eight online-shop tables: cart, catalogue summaries, tags, financial
     * transactions, pages, delivery, coupons and scripts. All go through addTabela.
     */
    private void addTabelasUniplusShop() {
        addTabela(new CarrinhoComprasTB());
        addTabela(new CarrinhoComprasItemTB());
        addTabela(new ProdutoResumidoTB());
        addTabela(new GrupoProdutoResumidoTB());
        addTabela(new ConfiguracaoShopTB());
        addTabela(new TagTB());
        addTabela(new ProdutoTagTB());
        addTabela(new ListaDesejoTB());
        addTabela(new TransacaoFinanceiraTB());
        addTabela(new RoteadorTransacaoFinanceiraTB());
        addTabela(new IdentificadorPendenteTransacaoFinanceiraTB());
        addTabela(new WebHookNotificacaoTB());
        addTabela(new FaleConoscoTB());
        addTabela(new NewsLetterTB());
        addTabela(new AtributoShopTB());
        addTabela(new ProdutoAtributoTB());
        addTabela(new ProdutoOpiniaoTB());
        addTabela(new PaginaTB());
        addTabela(new ContadorShopTB());
        addTabela(new FormaEntregaRegiaoTB());
        addTabela(new EmbalagemEntregaTB());
        addTabela(new SeloTB());
        addTabela(new CupomShopTB());
        addTabela(new GrupoShopTB());
        addTabela(new ProdutoRelacionadoTB());
        addTabela(new PedidoEntregaTB());
        addTabela(new LocalRetiradaShopTB());
        addTabela(new ScriptShopTB());
    }

    /**
     * Last group called before validation. It registers two assistant tables and then eleven
     * views, which are reachable by name through getTabela but absent from tabelasPorTipo.
     */
    private void addTabelaAssistent() {
        addTabela(new AssistenteTB());
        addTabela(new MensagemFavoritaAssistenteTB());

        addVisao(new AssistenteFinanceiroVW());
        addVisao(new AssistenteContaCorrenteLancamentoVW());
        addVisao(new AssistenteProdutoVW());
        addVisao(new AssistenteEntidadeVW());
        addVisao(new AssistenteDAVVW());
        addVisao(new AssistenteVendaVW());
        addVisao(new AssistenteFilialVW());
        addVisao(new AssistenteUsuarioVW());
        addVisao(new AssistenteSaldoEstoqueVW());
        addVisao(new AssistenteSaldoLocalEstoqueVW());
        addVisao(new AssistenteGrupoProdutoVW());
    }

    /**
     * Registers the two dispatch-route tables.
     */
    private void addTabelasExpedicao() {
        addTabela(new RotaTB());
        addTabela(new ClassificacaoRotaTB());
    }

    /**
     * Returns the field itself, not a copy. Adding or removing entries through the result changes
     * what lookups, validation and reset see, without touching visoes, funcoesObjeto or
     * tabelasPorTipo.
     */
    public Map<String, Tabela> getTabelas() {
        return tabelas;
    }

    /**
     * Returns the live views map. Removing a view here leaves its entry in tabelas.
     */
    public Map<String, Visao> getVisoes() {
        return visoes;
    }

    /**
     * Returns the live object-function map. Each entry is also in tabelas under the same name.
     */
    public Map<String, FuncaoObjeto> getFuncoesObjeto() {
        return funcoesObjeto;
    }

    /**
     * Replaces the map used by every lookup, by addTabela and by resetarBaseDados. No validation
     * runs again, and visoes, funcoesObjeto and tabelasPorTipo keep their old contents. Passing
     * null makes every later lookup throw NullPointerException.
     */
    public void setTabelas(Map<String, Tabela> tabelas) {
        this.tabelas = tabelas;
    }

    /**
     * Returns the live per-type lists built by addTabela. Views and object functions never appear
     * in them.
     */
    public Map<TipoTabela, List<Tabela>> getTabelasPorTipo() {
        return tabelasPorTipo;
    }

    /**
     * Exact-name lookup that throws UnicoException, with the requested name in the message,
     * instead of returning null. Callers that only need to test presence should use isExisteTabela
     * to avoid the exception. Views and object functions are returned too, since they share the
     * map.
     */
    public Tabela getTabela(final String nomeTabela) {
        Tabela tabela = getTabelas().get(nomeTabela);
        if (tabela == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeTabela + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return tabela;
    }

    /**
     * Two-step lookup. An unknown table fails inside getTabela with that method's error. A known
     * table whose getColuna returns null fails here with a message that holds the column name and
     * the table.
     */
    public Coluna getColuna(final String nomeTabela, final String nomeColuna) {
        Tabela tabela = getTabela(nomeTabela);
        Coluna coluna = tabela.getColuna(nomeColuna);
        if (coluna == null) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nomeColuna + XorStringDecoderB.decryptWithFixedKey("") + tabela);
        }
        return coluna;
    }

    /**
     * Checks the table first, so the getTabela call inside can never throw. It returns false both
     * for an unknown table and for a known table without the column. The table is fetched twice:
     * once by the check and once by getTabela.
     */
    public boolean isExisteColuna(final String nomeTabela, final String nomeColuna) {
        if (isExisteTabela(nomeTabela)) {
            Coluna coluna = getTabela(nomeTabela).getColuna(nomeColuna);
            if (coluna != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Plain presence test on tabelas, so it also returns true for registered views and object
     * functions. A null name is allowed by the map lookup and returns false unless something
     * stored a null key.
     */
    public boolean isExisteTabela(final String nomeTabela) {
        Tabela tabela = getTabelas().get(nomeTabela);
        if (tabela != null) {
            return true;
        }
        return false;
    }


    // Grupos cujas classes de dicionário a árvore ainda não traz registram apenas as tabelas conhecidas.

    private void addTabelasCadastros() {
        // Registers three registration tables. This group is called second, right after the
        // configurator group.
        addTabela(new FilialTB());
        addTabela(new CfopEstadoTB());
        addTabela(new FormacaoPrecoLogTB());
    }

    /**
     * Registers one table through addTabela and one view through addVisao, so only DavTB gets the
     * extra column and a per-type list entry.
     */
    private void addTabelasFaturamento() {
        addTabela(new DavTB());
        addVisao(new VendaNfceVW());
    }

    /**
     * Registers the control table and the five synchronisation tables: inbound, rejected inbound,
     * inbound purge, outbound and outbound purge.
     */
    private void addOutrasTabelas() {
        addTabela(new ControleTB());
        addTabela(new UniSyncEntradaTB());
        addTabela(new UniSyncEntradaRecusaTB());
        addTabela(new UniSyncEntradaExpurgoTB());
        addTabela(new UniSyncSaidaTB());
        addTabela(new UniSyncSaidaExpurgoTB());
    }

    /**
     * Called from the constructor like the other groups. It registers nothing, so the maps are
     * unchanged after it runs.
     */
    private void addTabelasFinanceiro() {
        // nenhuma classe de dicionário do financeiro na árvore
    }

    /**
     * Registers nothing, so constructor order and the map are unaffected by this call.
     */
    private void addTabelasFiscal() {
        // nenhuma classe de dicionário fiscal na árvore
    }

    private void addTabelasItlsys() {
        // nenhuma classe de dicionário da integração Itlsys na árvore
    }

    private void addTabelasManifesto() {
        // nenhuma classe de dicionário do manifesto na árvore
    }

    private void addTabelasOrdemServico() {
        // nenhuma classe de dicionário da ordem de serviço na árvore
    }

    private void addTabelasSped() {
        // nenhuma classe de dicionário do SPED na árvore
    }

    /**
     * Registers nothing. The kit table used by point of sale is registered in addTabelasPaf
     * instead.
     */
    private void addTabelasEvlaRix() {
        // nenhuma classe de dicionário do Evlarix na árvore
    }

    private void addTabelasVendas() {
        // nenhuma classe de dicionário de vendas na árvore
    }

    private void addTabelasR2D2Rest() {
        // nenhuma classe de dicionário do R2D2 REST na árvore
    }

    private void addTabelasAtivoImobilizado() {
        // nenhuma classe de dicionário do ativo imobilizado na árvore
    }

    /**
     * Only path that fills tabelasPorTipo. checkOut runs first, then a hidden bigInt column is
     * added, then the table is stored by name and appended to its type's list. Example:
     * registering A and then B of the same type finds no list for A and stores [A], then finds [A]
     * for B and leaves [A, B]. Being final, the method cannot be overridden.
     */
    public final void addTabela(final Tabela tabela) {
        // Runs before the extra column is added, so whatever checkOut does sees the definition
        // exactly as its group method built it.
        tabela.checkOut();
        // Every table that passes through addTabela gets this bigInt column, marked with
        // notMostrarGrid. Views and object functions, added by their own methods, do not get it.
        tabela.bigInt(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).notMostrarGrid();

        // A same-named earlier entry is replaced here, but the earlier object stays in its type
        // list below.
        getTabelas().put(tabela.getNome(), tabela);

        // getTipoTabela may return any value, including null, since LinkedHashMap accepts a null
        // key.
        List<Tabela> tabelaList = getTabelasPorTipo().get(tabela.getTipoTabela());

        // Creates the list only on the first table of a type.
        if (tabelaList == null) {
            tabelaList = new ArrayList<>();
        }
        tabelaList.add(tabela);
        // Putting back the same list object is harmless for existing types. It is what stores a
        // newly created list.
        getTabelasPorTipo().put(tabela.getTipoTabela(), tabelaList);
    }

    /**
     * Stores the view in both visoes and tabelas, so getTabela finds it, validation checks its
     * foreign keys and reset considers it. It skips checkOut, the extra column and tabelasPorTipo.
     * The put into the table map compiles because Visao is a Tabela subtype.
     */
    public final void addVisao(final Visao visao) {
        getVisoes().put(visao.getNome(), visao);
        getTabelas().put(visao.getNome(), visao);
    }

    /**
     * Same double registration as addVisao, for object functions. It puts them in both maps and
     * leaves tabelasPorTipo alone.
     */
    public final void addFuncaoObjeto(final FuncaoObjeto funcaoObjeto) {
        getFuncoesObjeto().put(funcaoObjeto.getNome(), funcaoObjeto);
        getTabelas().put(funcaoObjeto.getNome(), funcaoObjeto);
    }

    /**
     * Visits every definition in registration order. For each one that isPodeResetar, it first
     * runs statements that clear references pointing at it, then calls resetar. This ordering
     * keeps rows in other tables from still pointing at rows the reset removes. Definitions that
     * are not resettable are left untouched.
     */
    public void resetarBaseDados() {
        for (String nomeTabela : getTabelas().keySet()) {
            Tabela tabela = getTabelas().get(nomeTabela);
            if (tabela.isPodeResetar()) {
                // Must run before resetar: the statements it builds target the referencing tables,
                // not this one.
                apagarReferenciaFK(tabela);
                tabela.resetar();
            }
        }
    }

    // Runs a statement on every table whose foreign key points to the given table, before it is reset.
    private void apagarReferenciaFK(final Tabela tabelaReferenciada) {

        // Scans every registered definition for each reset table, so a full resetarBaseDados costs
        // roughly the table count squared times the keys per table.
        for (Map.Entry<String, Tabela> tabelaEntry : getTabelas().entrySet()) {
            Tabela tabelaAtual = tabelaEntry.getValue();

            if (tabelaAtual.isChavesEstrangeiraNula()) {
                continue;
            }

            for (Map.Entry<String, ChaveEstrangeira> fk : tabelaAtual.getChavesEstrangeira().entrySet()) {
                ChaveEstrangeira fkAtual = fk.getValue();

                // A key takes part only when isPermiteResetar is set. Keys owned by views or
                // object functions are ignored, since there is no table row to change behind them.
                if (fkAtual.isPermiteResetar() && !tabelaAtual.isVisao() && !tabelaAtual.isFuncaoObjeto()) {
                    // The target name is compared ignoring case, unlike the exact map lookup used
                    // in validarChavesEstrangeiras.
                    if (tabelaReferenciada.getNome().equalsIgnoreCase(fkAtual.getTabelaReferencia())) {
                        // Keys marked isNaoValidar in AtributosCHVE produce no statement.
                        if (AtributosCHVE.isNaoValidar(fkAtual)) {
                            continue;
                        }

                        String comandoUpdate;
                        // Keys marked isNaoCriar in AtributosCHVE also produce no statement.
                        if (AtributosCHVE.isNaoCriar(fkAtual)) {
                            continue;
                        }

                        // When the referencing table is itself resettable, its own reset command
                        // is extended with a condition built from the key's first column, the
                        // first referenced column and the referenced table's name. The lowercased
                        // command is searched for a fixed fragment to choose which of two joining
                        // fragments comes before that condition. Only the first column pair is
                        // used, so further columns of composite keys are not part of the
                        // statement.
                        if (tabelaAtual.isPodeResetar()) {
                            boolean temWhereNoComando = tabelaAtual.getComandoReset().toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey(""));
                            comandoUpdate = tabelaAtual.getComandoReset()
                                + (temWhereNoComando ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""))
                                + fkAtual.getColunas()[0] + XorStringDecoderB.decryptWithFixedKey("")
                                + fkAtual.getColunasReferencia()[0] + XorStringDecoderB.decryptWithFixedKey("") + tabelaReferenciada.getNome() + XorStringDecoderB.decryptWithFixedKey("");
                        } else {
                            // For a non-resettable referencing table, the database column is read
                            // through SGBDManager. The statement form then depends on whether that
                            // column is NOT NULL. A column the database does not return counts as
                            // nullable and takes the second form.
                            Coluna colunaFK = SGBDManager.getInstance().getColunaBanco(tabelaAtual.getNome(), fkAtual.getColunas()[0]);

                            if (colunaFK != null && colunaFK.isNotNull()) {
                                comandoUpdate = XorStringDecoderB.decryptWithFixedKey("") + tabelaAtual.getNome() + XorStringDecoderB.decryptWithFixedKey("") + fkAtual.getColunas()[0] + XorStringDecoderB.decryptWithFixedKey("");
                            } else {
                                comandoUpdate = XorStringDecoderB.decryptWithFixedKey("") + tabelaAtual.getNome() + XorStringDecoderB.decryptWithFixedKey("") + fkAtual.getColunas()[0]
                                    + XorStringDecoderB.decryptWithFixedKey("");
                            }
                        }

                        // One statement per matching key, built and executed immediately, before
                        // the next key is examined. All of them run before resetarBaseDados calls
                        // resetar on the referenced table.
                        SqlNativo instrucao = new SqlNativo(comandoUpdate);
                        instrucao.executaUpdate();
                        instrucao.close();
                    }
                }
            }

        }
    }

    /**
     * Lazily builds the dictionary on the first call, running every registration group and the
     * validation. Later calls return the same object. If construction throws, instance stays null,
     * so the next call runs the whole construction again.
     */
    public static DicionarioDados getInstance() {
        if (instance == null) {
            instance = new DicionarioDados();
        }
        return instance;
    }

}
