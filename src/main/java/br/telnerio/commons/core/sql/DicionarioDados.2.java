package br.telnerio.commons.core.sql;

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

/*
 * Registers the purchasing, configurator, transport document, accounting,
 * CRM, EDI and inventory tables and views in the data dictionary.
 */
public class DicionarioDados {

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

    private void addTabelasConfigurador() {
        this.addTabela(new ConfiguradorModuloTB());
        this.addTabela(new ConfiguradorFuncionalidadeTB());
        this.addTabela(new ConfiguradorFuncionalidadeBackupTB());
        this.addTabela(new ConfiguradorModuloBackupTB());
    }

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

    private void addTabelasEDI() {
        this.addTabela(new EDITB());
        this.addTabela(new EDIItemTB());
    }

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
}
