/*
 * Business rules for sales promotions, built on the shared promotion rules and on a PromocaoDAO
 * that getDao narrows the inherited DAO to. Most query methods pass straight through to that DAO.
 * buscaListaProdutosDaPromocao expands a promotion's families, suppliers, groups, products and kit
 * items into products through ProdutoRN. incluirPromocaoRapida builds a value promotion for one
 * product that runs every day of the week, optionally widened to the product's family, fills price
 * and cost figures per item when cost-and-price management is licensed, and then persists it with
 * incluir.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class PromocaoRN  extends PromocaoCommonRN {

    public PromocaoRN() {
        // getDao below casts the inherited DAO to PromocaoDAO, so the DAO handed to the superclass
        // here must stay of that type.
        super(new PromocaoDAO());
    }

    public static PromocaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoRN.class);
    }

    @Override
    public PromocaoDAO getDao() {
        return (PromocaoDAO) super.getDao();
    }

    public List<Long> buscarIdsPromocoesVigentes(LocalDate data) {
        return getDao().buscarIdsPromocoesVigentes(data);
    }

    /**
     * Returns null, not an empty list, when the promotion lists filials and idFilial is not among
     * them; a null or empty filial list puts no restriction on the filial. Otherwise products are
     * gathered in this order: families, suppliers, groups, explicit products, then kit items.
     * Duplicates are not removed, so a product reached by two routes appears twice.
     */
    public List<Produto> buscaListaProdutosDaPromocao(Promocao promocao, Long idFilial) {
        List<Produto> produtos = new ArrayList<>();
        if (!Util.listNullOrEmpty(promocao.getFiliaisPromocao()) &&
                promocao.getFiliaisPromocao().stream().noneMatch(f -> f.getIdFilial().equals(idFilial))) {
            return null;
        }

        promocao.getFamiliasPromocao().forEach(f -> produtos.addAll(ProdutoRN.getInstance().buscaListaPorFamilia(f.getIdFamilia())));
        promocao.getFornecedoresPromocao().forEach(f -> produtos.addAll(ProdutoRN.getInstance().buscarListaPorFornecedor(f.getIdFornecedor())));
        promocao.getGruposPromocao().forEach(g -> produtos.addAll(ProdutoRN.getInstance().buscarListaPorGrupo(g.getIdHierarquia())));
        promocao.getProdutosPromocao().forEach(p -> produtos.add(ProdutoRN.getInstance().buscarPorId(p.getIdProduto())));
        buscaProdutosCombinacao(promocao, produtos);
        return produtos;
    }

    /**
     * Appends one product lookup for each item of each kit; adds nothing for a null promotion or
     * one with no kits.
     */
    private void buscaProdutosCombinacao(Promocao promocao, List<Produto> produtos) {
        if (promocao == null) {
            return;
        }
        List<PromocaoKit> kits;
        if (!Util.listNullOrEmpty(kits = promocao.getKits())) {
            for (PromocaoKit kit : kits){
                for(PromocaoItemKit itemKit : kit.getItens()){
                    produtos.add(ProdutoRN.getInstance().buscarPorId(itemKit.getIdProduto()));
                }
            }
        }
    }

    /**
     * Creates and saves a VALOR promotion for a single product from dataInicial to dataFinal,
     * active on all seven days. Passing SIM in simNao also adds the other products of the
     * product's family. The returned object is the one handed to incluir, with its code and item
     * list filled in.
     */
    public Promocao incluirPromocaoRapida(Sessao sessao, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, EnumSimNao simNao, Produto produto, BigDecimal valor) throws UnicoMensagemUsuarioException {
        LocalDateTime localDateTime = DataHoraFactory.getDataHora();
        // Today's date at 00:00 and at 23:59:59. The same pair is used as the daily window for
        // every weekday, so each day's window runs from midnight to the last second; for example,
        // a current time of 14:30 still gives 00:00 to 23:59:59 of that date.
        LocalDateTime horaInicio = DataHoraFactory.of(localDateTime.getYear(), localDateTime.getMonthValue(), localDateTime.getDayOfMonth(), 0, 0);
        LocalDateTime horaFim = DataHoraFactory.of(localDateTime.getYear(), localDateTime.getMonthValue(), localDateTime.getDayOfMonth(), 23, 59, 59);

        Promocao promocao = new Promocao();
        // The code is taken through the pooled instance rather than through this one.
        promocao.setCodigo(getInstance().getCodigoUnico(sessao));
        promocao.setDataInicial(dataInicial);
        promocao.setDataFinal(dataFinal);
        promocao.setTipo(TipoPromocao.VALOR);
        promocao.setResponsavelPromocao(ResponsavelPromocao.EMPRESA);
        // Builds one PromocaoFilial for each given Filial, in list order.
        promocao.setFiliaisCadastroPromocao(filiais.stream().map(PromocaoFilial::new).collect(Collectors.toList()));
        promocao.setTabelaPreco(-1L);
        // The name is the product name cut to its first 40 characters; incluirItensPromocaoRapida
        // may replace it with the family name.
        promocao.setNome(Util.stringLeft(produto.getNome(), 40));
        promocao.setDomingo(true);
        promocao.setSegunda(true);
        promocao.setTerca(true);
        promocao.setQuarta(true);
        promocao.setQuinta(true);
        promocao.setSexta(true);
        promocao.setSabado(true);
        promocao.setHoraInicialDomingo(horaInicio);
        promocao.setHoraFinalDomingo(horaFim);
        promocao.setHoraInicialSegunda(horaInicio);
        promocao.setHoraFinalSegunda(horaFim);
        promocao.setHoraInicialTerca(horaInicio);
        promocao.setHoraFinalTerca(horaFim);
        promocao.setHoraInicialQuarta(horaInicio);
        promocao.setHoraFinalQuarta(horaFim);
        promocao.setHoraInicialQuinta(horaInicio);
        promocao.setHoraFinalQuinta(horaFim);
        promocao.setHoraInicialSexta(horaInicio);
        promocao.setHoraFinalSexta(horaFim);
        promocao.setHoraInicialSabado(horaInicio);
        promocao.setHoraFinalSabado(horaFim);
        // Items and the possibly replaced name are set here, before incluir persists the
        // promotion.
        incluirItensPromocaoRapida(sessao, simNao, produto, valor, promocao);

        this.incluir(promocao, sessao);
        return promocao;
    }

    /**
     * Builds the item list. The given product comes first at valor; when requested, each product
     * that buscarProdutosDaMesmaFamilia returns for it follows.
     */
    private void incluirItensPromocaoRapida(Sessao sessao, EnumSimNao simNao, Produto produto, BigDecimal valor, Promocao promocao) throws UnicoMensagemUsuarioException {
        List<PromocaoProduto> promocaoProdutos = new ArrayList<>();
        // Pricing figures are computed only when the GESTAO_CUSTO_PRECO feature is active and the
        // Plus licence is present. Otherwise modoCalculoPreco stays null and items carry only
        // their id, code and value.
        boolean isPrecificacaoEnable = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus();
        ModoCalculoPreco modoCalculoPreco = null;
        if (isPrecificacaoEnable) {
            modoCalculoPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(sessao.getFilial());
        }
        PromocaoProduto promocaoProduto = new PromocaoProduto();
        promocaoProduto.setIdProduto(produto.getId());
        promocaoProduto.setProduto(produto.getCodigo());
        promocaoProduto.setValor(valor);
        promocaoProdutos.add(promocaoProduto);
        calcularCMVPromocao(sessao, promocao, promocaoProduto, isPrecificacaoEnable, modoCalculoPreco, TipoCalculoPrecoMargem.PRECO_MANUAL);

        // Family expansion requires SIM and a family id that is neither null nor zero; a product
        // without a family keeps its own name and its single item.
        if (EnumSimNao.SIM.equals(simNao) && !Util.longNullOuZero(produto.getIdFamilia())) {
            promocao.setNome(Util.stringLeft(FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()).getNome(), 40));
            for (MapResultSet mapResultSet : ProdutoRN.getInstance().buscarProdutosDaMesmaFamilia(produto.getId())) {
                // Each family item is cloned from the previous item, so it inherits valor and any
                // computed figures before its id and code are replaced and its figures are
                // recomputed.
                promocaoProduto = (PromocaoProduto) promocaoProduto.clonar();
                promocaoProduto.setIdProduto((Long) mapResultSet.get(""));
                promocaoProduto.setProduto((String) mapResultSet.get(""));
                promocaoProdutos.add(promocaoProduto);
                calcularCMVPromocao(sessao, promocao, promocaoProduto, isPrecificacaoEnable, modoCalculoPreco, TipoCalculoPrecoMargem.PRECO_MANUAL);
            }
        }

        promocao.setProdutosPromocao(promocaoProdutos);
    }

    /**
     * Does nothing unless pricing is enabled. Otherwise it asks PrecoProdutoRN for a calculation
     * at the item's valor using the given pricing type. It then copies cost, margin, markup,
     * markdown, CMV, break-even and acquisition cost onto the item, and valorPromocao mirrors
     * valor. The promotion's modoCalculoPreco is set on every call, always to the same value.
     */
    private void calcularCMVPromocao(Sessao sessao, Promocao promocao, PromocaoProduto promocaoProduto, boolean isPrecificacaoEnable, ModoCalculoPreco modoCalculoPreco, TipoCalculoPrecoMargem tipoPrecificacao) throws UnicoMensagemUsuarioException {
        if (isPrecificacaoEnable) {
            PrecoProduto precoProduto = PrecoProdutoRN.getInstance().gerarPrecificacaoCalculadaPromocao(sessao, promocaoProduto.getIdProduto(), modoCalculoPreco, promocaoProduto.getValor(), null, tipoPrecificacao);
            promocaoProduto.setValorPromocao(promocaoProduto.getValor());
            promocaoProduto.setCusto(precoProduto.getCusto());
            promocaoProduto.setPercentualMargem(precoProduto.getPercentualLucroMargem());
            promocaoProduto.setPercentualMarkup(precoProduto.getPercentualMarkup());
            promocaoProduto.setPercentualMarkdown(precoProduto.getPercentualMarkdown());
            promocaoProduto.setCmv(precoProduto.getCustoMercadoriaVendida());
            promocaoProduto.setPontoEquilibrio(precoProduto.getPontoEquilibrioMargem());
            promocaoProduto.setCustoAquisicao(precoProduto.getCustoAquisicao());
            promocao.setModoCalculoPreco(modoCalculoPreco);
        }
    }

    /**
     * The CRM promotion lookups and the cleanup below delegate directly to the DAO.
     */
    public List<Promocao> buscarPromocaoScanntechPorCliente(Long idCliente) {
        return this.getDao().buscarPromocaoScanntechCrmPorCliente(idCliente);
    }

    public List<Promocao> buscarPromocaoScanntechPorCPF(String cpf) {
        return this.getDao().buscarPromocaoScanntechCrmPorCPF(cpf);
    }

    public void limparDadosPromocaoCRMScanntech() {
        this.getDao().limparDadosPromocaoCRMScanntech();
    }

    /**
     * Returns a single virtual column of type CHARACTER_VARYING with size 12 for the customizable
     * promotion grid.
     */
    public List<Coluna> getColunaGridCustomizavelPromocaoWW() {
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 12, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    public List<Long> buscarIdsPromocaoScanntechCrmPorCliente(Long idCliente) {
        return this.getDao().buscarIdsPromocaoScanntechCrmPorCliente(idCliente);
    }
    
    public List<Long> buscarIdsPromocaoScanntechCrmPorCPF(String cpf) {
        return this.getDao().buscarIdsPromocaoScanntechCrmPorCPF(cpf);
    }
}
