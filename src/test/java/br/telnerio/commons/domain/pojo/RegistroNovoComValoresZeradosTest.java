/*
 * Freshly constructed records must answer non-null, mostly zero, values from the getters below, so
 * callers can add, compare, unbox or stream them without setting them first.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

/**
 * Records that first-commit rules create with {@code new} and then add to or compare without setting the value
 * first: the amounts start at zero.
 */
class RegistroNovoComValoresZeradosTest {

    @Test
    void complementoDoCreditoEstimuloAcumulaBaseEIcms() {
        // NotaFiscalObsLancamentoFiscalCommonRN.gravarRegistrosCreditoEstimulo on a new complement
        ObsLancamentoFiscalComplementar complementar = new ObsLancamentoFiscalComplementar();
        // 0 + 100.00 must equal 100.00 including scale, so the default base has a scale of at most
        // two.
        complementar.setBaseCalculo(complementar.getBaseCalculo().add(new BigDecimal("100.00")));
        // ICMS adds the default other-values amount and 7.00; both defaults must be zero for the
        // result to be 7.00.
        complementar.setValorICMS(complementar.getValorICMS().add(complementar.getValorOutros()).add(new BigDecimal("7.00")));
        assertEquals(new BigDecimal("100.00"), complementar.getBaseCalculo());
        assertEquals(new BigDecimal("7.00"), complementar.getValorICMS());
    }

    @Test
    void formacaoNovaDaFilialComparaOPrecoGravado() {
        // PrecoProdutoRN.gravarFormacaoPreco when the product has no formation for the branch yet
        assertEquals(1, new BigDecimal("9.90").compareTo(new FormacaoPrecoProduto().getPreco()));
    }

    @Test
    void pautaNovaDoProdutoComparaAsComissoesDoGrupo() {
        // ProdutoRN.atualizaPautas on a pauta the product did not have
        ProdutoPautaPreco pauta = new ProdutoPautaPreco();
        BigDecimal grupo = new BigDecimal("2.5");
        // Each of the four commissions must be non-null and below 2.5, or compareTo would throw or
        // answer otherwise.
        assertEquals(1, grupo.compareTo(pauta.getComissao()));
        assertEquals(1, grupo.compareTo(pauta.getComissaoAVista()));
        assertEquals(1, grupo.compareTo(pauta.getComissaoAPrazo()));
        assertEquals(1, grupo.compareTo(pauta.getComissaoQuitacao()));
    }

    @Test
    void valorNutricionalDoProdutoTemPorcaoEAcucaresAdicionados() {
        // GeraDadoEtiquetaProduto.addInfoNutricional builds it from the product without these two
        ValorNutricional vn = new ValorNutricional();
        // The portion truncated to an int is 0, and added sugars times ten has sign 0, so both
        // default to zero.
        assertEquals(BigDecimal.ZERO, new BigDecimal(vn.getPorcao().intValue()));
        assertEquals(0, vn.getAcucaresAdicionados().multiply(BigDecimal.TEN).signum());
    }

    @Test
    void anuncioExcluidoDoProdutoEcommerceEntraNaListaDeExclusao() {
        // JanelaProdutoEcommerceConfiguracao.excluirAnuncioMercadoLivre adds a saved ad to the list unchecked
        ProdutoEcommerce produtoEcommerce = new ProdutoEcommerce();
        // The exclusion list must exist and accept additions on a new record; it ends with exactly
        // the one ad.
        produtoEcommerce.getListaAnunciosExcluir().add(new ProdutoEcommerceAnuncio());
        assertEquals(1, produtoEcommerce.getListaAnunciosExcluir().size());
    }

    @Test
    void itemNaoContadoDoAjusteNaoEKit() {
        // AjusteEstoqueRN.gerarItemAjusteNaoContado; incluirMovimentacaoEstoque/processarAjusteEstoque compare it as int
        assertEquals(2, new AjusteEstoqueItem().getTipoKit().intValue());
    }

    @Test
    void precoFixoDoEcommerceTemCasasDecimais() {
        // AbstractProcessarEcommerce.getProdutoPreco answers a fixed price with setPreco only;
        // precoPromocaoVariacao then runs new ProdutoPreco(preco.getPreco(), preco.getCasasDecimais())
        ProdutoPreco preco = new ProdutoPreco();
        preco.setPreco(new BigDecimal("10.00"));
        // A price built only with setPreco still answers decimal places, and passing them through
        // the two-argument constructor yields 2.
        assertEquals(2, new ProdutoPreco(preco.getPreco(), preco.getCasasDecimais()).getCasasDecimais().intValue());
    }

    @Test
    void itemDaDevolucaoNaoMarcadoNaoEstaSelecionado() {
        // JanelaImportarItensParaDevolucao.isItemSelecionado runs "if (item.isSelecionado())" over every row,
        // also the rows DevolucaoRN.geraDevolucao created and the user never ticked
        assertEquals(Boolean.FALSE, new DevolucaoItem().isSelecionado());
    }

    @Test
    void pagamentoSemTrocoEntraNoPainelDePagamento() {
        // LancaSangriaSuprimento.novaOperacao and SitefAcao create it with the amount only; PainelPagamento and
        // GravarOperacao.gravarTrocoTef then run getValorTotal().add(getTroco()) / getTroco().compareTo(ZERO)
        Pagamento pagamento = new Pagamento();
        pagamento.setValorTotal(new BigDecimal("50.00"));
        // 50.00 + troco must equal 50.00 with its scale, so the default change is zero at a scale
        // of at most two.
        assertEquals(new BigDecimal("50.00"), pagamento.getValorTotal().add(pagamento.getTroco()));
    }

    @Test
    void usuarioNovoNaoESupervisorNemInativo() {
        // PdvConfJanela puts a new Usuario in the context and UsuarioTransacao saves one whose fields bind
        // nothing; StatusPdvJanela, UniplusPosFacade and UsuarioPdv compare these as int, Desconto the
        // receipt discount with compareTo
        Usuario usuario = new Usuario();
        // The three flags must sum to 0, and the receipt discount percentage must be non-null and
        // below 1.
        assertEquals(0, usuario.getSupervisor() + usuario.getLiberaVendaOffline() + usuario.getInativo());
        assertEquals(1, BigDecimal.ONE.compareTo(usuario.getPercentualDescontoRecebimento()));
    }

    @Test
    void metaNovaSemVendasDoPeriodo() {
        // EntidadeView fills the period's sales only for a saved customer; ApogeusMobile writes them with toString()
        assertEquals("0", new MetaVenda().getValorVendasDoPeriodo().toString());
    }

    @Test
    void itemConferidoForaDaNotaEntraNoRelatorioComPedidoDeCompra() {
        // ConferenciaDocumentoRN.gerarRelatorioDivergencia writes the order quantity and both prices of every row
        ConferenciaDocumentoItemDivergencia item = new ConferenciaDocumentoItemDivergencia(1L, "1", "P", 1L, "UN", null,
                BigDecimal.ONE, BigDecimal.ZERO, null, 2, 2, BigDecimal.ZERO);
        // setScale on a null would throw, so the order quantity and both prices must be non-null,
        // and each rounds to 0.00.
        assertEquals(new BigDecimal("0.00"), item.getQuantidadePedidoCompra().setScale(2, RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("0.00"), item.getPrecoPedidoCompra().setScale(2, RoundingMode.HALF_UP)
                .add(item.getPrecoNotaFiscal().setScale(2, RoundingMode.HALF_UP)));
    }

    @Test
    void documentoNovoComparaAQuantidadeDeBaixasRecorrentes() {
        // FinanceiroTransacao.verificaGravar when the repetitions were typed and the list was not generated yet
        FinanceiroDado financeiroDado = new FinanceiroDado();
        int novaQuantidadeBaixas = 3;
        // The recurring list starts empty, so 3 differs from its size 0 and the condition holds.
        assertTrue(novaQuantidadeBaixas > 0 && novaQuantidadeBaixas != financeiroDado.getListaPagamentoRecorrente().size());
    }

    @Test
    void itemNovoDoKitInteligenteEntraNosPercentuais() {
        // KitInteligenteView.gravar adds the new item and calcularPercentuais compares its kit price
        KitInteligente item = new KitInteligente();
        item.setQuantidade(BigDecimal.ONE);
        // The default kit price times one compares equal to zero.
        assertEquals(0, item.getPrecoKit().multiply(item.getQuantidade()).compareTo(BigDecimal.ZERO));
    }

    @Test
    void grupoNovoAtualizaAsComissoesFixasDasPautas() {
        // ProdutoRN.atualizaPautas without the pauta feature compares each fixed commission of the group
        HierarquiaGrupoProduto grupo = new HierarquiaGrupoProduto();
        // All four group commissions are non-null, and their sum compares equal to zero.
        assertEquals(0, grupo.getComissaoPauta1().add(grupo.getComissaoAVistaPauta2()).add(grupo.getComissaoAPrazoPauta3())
                .add(grupo.getComissaoQuitacaoPauta4()).compareTo(BigDecimal.ZERO));
    }

    @Test
    void analiseDeCompraDeProdutoNovoSemSaldoNemVariacoes() {
        // ProdutoSemVendaRN streams the variations and subtracts the branch balance before anything fills them
        ProdutoSemVenda produtoSemVenda = new ProdutoSemVenda();
        // Both lists exist and are empty: no variation matches and no branch is listed, so the sum
        // is 0.
        assertEquals(0, produtoSemVenda.getVariacoes().stream().filter(v -> v.getVariacao() == 1).count() + produtoSemVenda.getFiliais().size());
        // 10 − balance must equal TEN exactly, so the default balance is zero at scale zero.
        assertEquals(BigDecimal.TEN, BigDecimal.TEN.subtract(new ProdutoSemVendaFilial().getSaldoEstoque()));
    }

    @Test
    void promocaoRapidaPautaDoGrupoEUnidadeDaFichaTecnicaSemValores() {
        // PromocaoProdutoCommonRN.validar, ProdutoCommonRN comparing a group's price-list row, DavView scaling by the unit
        PromocaoProduto promocaoProduto = new PromocaoProduto();
        // Buy-N, pay-N and percentage all default to zero.
        assertTrue(promocaoProduto.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) == 0
                && promocaoProduto.getQuantidadePagueN().compareTo(BigDecimal.ZERO) == 0 && promocaoProduto.getPercentual().signum() == 0);
        // A fresh price-list row has zero price and zero quantity.
        assertTrue(new ProdutoPautaPreco().getPreco().compareTo(BigDecimal.ZERO) == 0 && new ProdutoPautaPreco().getQuantidade().signum() == 0);
        // ONE.setScale(n) equals ONE only when n is 0, so the unit's decimal places default to 0.
        assertEquals(BigDecimal.ONE, BigDecimal.ONE.setScale(new Unidademedida().getCasasdecimais().intValue()));
    }

    @Test
    void codigoDeBarrasSemVariacaoTemVariacaoZero() {
        // ProdutoEanCommonRN.incluiEanAbaGeral saves a plain EAN without setVariacao; PDV ProdutoPdv and
        // ConsultaProdutoNovo read it back as int (getVariacao() > 0, int variacao = getVariacao())
        assertEquals(0, new ProdutoEan().getVariacao().intValue());
    }
}
