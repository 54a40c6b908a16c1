/*
 * Builds a sales profitability ranking for a period from invoice items, PDV sale items and, when
 * asked, returned goods, and prints it through UViewer in a detailed, a synthetic or a group-level
 * layout. getRelatorio stores the period, report type, cost type and pricing mode in fields. It
 * then runs loaders that fill one map from branch id to master records keyed by client or product
 * hierarchy, each holding details keyed by product code. The returns loader only adds to details
 * that the sales loaders created. Printers sum the details and derive margins with
 * getPercentualLucroMarkup, so they work only after getRelatorio has set the fields.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoValores;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import com.lowagie.text.Font;

// Report that ranks sales by profitability. The helpers below add margin-of-contribution
// columns to a query and load the indirect-cost, other-expense, other-tax and commission
// percentages, per branch when prices are kept per branch, including the returned-goods variants.
public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

    /**
     * Three descriptions written as a report parameter. Every printer picks one by the promotion
     * mode int that getRelatorio receives as tipoComissionado, so that value must be 0, 1 or 2, or
     * the printer throws ArrayIndexOutOfBoundsException before the report is finished.
     */
    private final String[] comoboPromocaoDesc = new String[]{XorStringDecoderB.decryptWithFixedKey(""), 
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};
    /**
     * Same values as the isRelatorioPDV argument of getDadosSQLAnalitico, where 0 marks invoice
     * rows and any other value marks PDV rows; the loaders pass the literals 0 and 1.
     */
    private static final int NOTA_FISCAL = 0;
    private static final int PDV = 1;

    /**
     * Prior product taxations for the report period, keyed by product id. getRelatorio reloads the
     * map on each run, and only getTributacaoAnteriorProduto reads it; that method treats a null
     * map, a null id or a missing key as no prior taxation.
     */
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
    /**
     * Product cache by code, created on first use by getProduto and never cleared. A code whose
     * lookup returns null is stored as null, and since get cannot tell that apart from a missing
     * key, such codes are queried again on every call.
     */
    private Map<String, Produto> mapProdutos;
    /**
     * Default nature of operation that calcularPisCofins uses when a product has neither a prior
     * taxation in force nor its own PIS CST. It is loaded on first need and kept for the instance,
     * and if it cannot be found the report stops with a user message.
     */
    private NaturezaOperacao tributacaoCFOP5102;

    /**
     * Report type stored by getRelatorio. It decides whether master records are keyed by client or
     * by hierarchy, whether detail keys carry the emission date, which printer runs, and which
     * parameters and lines that printer writes.
     */
    private TipoRelatorioRankingVendas tipoRelatorio;
	/** Tipo de custo selecionado. */
	private TipoCalculoCusto tipoCusto;
    /**
     * Emission dates seen while loading in SINTETICO_DIARIO mode. Key and value are the same date,
     * so the map works as a set, and imprimirRelatorioSintetico sorts its values to print one line
     * per day.
     */
    private final Map<LocalDate,LocalDate> mapDatas = new HashMap<>();
    /**
     * Created on first use through getCache and shared by the commission lookups and the branch
     * lookup used for PIS and COFINS, so one run reuses what it has already loaded.
     */
    private CacheLocal cache;
    /**
     * Never null once getRelatorio has run, because a missing bound falls back to a fixed extreme
     * date. Both sales loaders, the returns loader and the commission period totals read these two
     * fields.
     */
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    /**
     * MARKUP when getRelatorio gets usarMarkup, otherwise MARGEM_CONTRIBUICAO. In MARKUP mode no
     * contribution-margin percentages are copied to details, and every margin is profit over cost.
     */
    private ModoCalculoPreco modoCalculoPreco;
    /**
     * Client cache by code for PDV rows, filled by getDadosSQLAnalitico after a successful lookup.
     * Codes that are not found are not stored, so they are looked up again on each row that
     * carries them.
     */
    private final HashMap<String, Entidade> mapClienteCodigo = new HashMap<>();

    /**
     * Entry point. It stores the period, report types and pricing mode, loads prior taxations and
     * the optional group and family hierarchies, then fills one map from invoices, PDV sales and,
     * when semDevCanc is set, returns. The report type then picks the printer: ANALITICO and
     * ANALITICO_CLIENTE use the detailed layout, SINTETICO_GRUPO with a positive nivelAgrupador
     * uses the group-level layout, and every other case uses the synthetic layout.
     * tipoComissionado reaches the loaders as the promotion filter and the printers as the
     * comoboPromocaoDesc index; the int promocao reaches them as the merchandise-origin filter.
     */
    @SuppressWarnings("unchecked")
    public Remessa getRelatorio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Entidade clienteInicial,
                                Entidade clienteFinal, Long grupoProdutoId, Produto produto, List<Filial> filiais,
                                SaidaRelatorio saidaRelatorio, Entidade cor, Long familiaProdutoId, String obs, TipoRelatorioRankingVendas tipo,
                                TipoCalculoCusto tipoCalculo, boolean semDevCanc, int tipoComissionado, Promocao grupo, RankingVendasLucratividadeOrdem ordem,
                                int promocao, boolean semSubTotal, Long localizacaoId, Long produtoVenda, Long tipoOperacaoId, Long categoriaId,
                                Entidade representadaFiltro, boolean usarMarkup, Long incorporacaoId, Long filtroIncorporacaoId, Long serieId,
                                int nivelAgrupador, Long resultadoVendaId,
                                Long resultadoVendaFiltroId) throws UnicoMensagemUsuarioException {
        this.tipoRelatorio = tipo;
        this.tipoCusto = tipoCalculo;
        // A null bound becomes a fixed extreme date. The period conditions in every loader can
        // then be added without a check, and they select everything when the user gives no date.
        this.periodoInicial = dataInicial == null ? DataHoraFactory.of(1753, 1, 1) : dataInicial;
        this.periodoFinal = dataFinal == null ? DataHoraFactory.of(9999, 12, 31) : dataFinal;
        // Every margin calculation and both percentage loaders read the chosen mode later, so it
        // must be set before any loader runs.
        this.modoCalculoPreco = usarMarkup ? ModoCalculoPreco.MARKUP : ModoCalculoPreco.MARGEM_CONTRIBUICAO;

        // Loaded before the PDV loader runs, because calcularPisCofins looks in this map for the
        // taxation in force on each row's date.
        tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance()
                .buscarTributacoesParaCalculoSped(periodoInicial, periodoFinal);

        // Stays null without a group filter, and the loaders add the hierarchy IN condition only
        // when the list is not null; with a group id it holds that group's child hierarchies.
        List<HierarquiaGrupoProduto> ids = null;
        if (grupoProdutoId != null) {
            ids = HierarquiaGrupoProdutoRN.getInstance()
                .buscarHierarquiasFilhas(grupoProdutoId);
        }
        // Same convention as the group list: null means no family filter, otherwise the array
        // holds the ids of the family's child hierarchies.
        Long[] familiaProdutoIds = familiaProdutoId != null ? FamiliaProdutoRN.getInstance()
                .buscaHierarquiasFilhas(familiaProdutoId) : null;

        // Shared result of all loaders: branch id maps to records keyed by client id in the client
        // report types and by hierarchy id otherwise. Both sales loaders merge into the same
        // master and detail records, and the returns loader can only reach records through this
        // map.
        Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> map = new HashMap<>();

	    // guarda a opção de comissionar o segundo vendedor (propriedade 751)
	    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
		    // Stored in the session's properties before any loader runs, and only when
		    // SEGUNDO_COMISSIONADO is active. The same semSubTotal value also reaches the loaders
		    // as the flag handed to each commission lookup.
		    PropriedadeRN.getInstance().setPropriedade(sessao,
				    751,
				    semSubTotal);
	    }

        // Raw list that stays empty unless nivelAgrupador is positive. It then holds the hierarchy
        // groups of that level, and the group-level layout matches their codes as prefixes.
        List niveis = new ArrayList<>();
        if(nivelAgrupador>0){
           niveis = HierarquiaGrupoProdutoRN.getInstance().buscarListaGruposPorNivel(nivelAgrupador);
        }

        // Order matters. Invoice rows and PDV rows both create and add to records. The returns
        // loader skips any row whose record or detail does not exist yet, so it must run after
        // both.
        getDadosSQLNotasFiscais(sessao, map, filiais, clienteInicial, clienteFinal, produto, ids, cor, familiaProdutoIds,
                tipoComissionado, grupo, promocao, semSubTotal, localizacaoId, produtoVenda, tipoOperacaoId, categoriaId,
                representadaFiltro, incorporacaoId, filtroIncorporacaoId, serieId, resultadoVendaId, resultadoVendaFiltroId);
        getDadosSQLPDV(sessao, map, filiais, clienteInicial, clienteFinal, produto, ids, cor, familiaProdutoIds, tipoComissionado, grupo,
                promocao, semSubTotal, localizacaoId, produtoVenda, tipoOperacaoId, categoriaId, representadaFiltro, incorporacaoId,
                filtroIncorporacaoId, serieId, resultadoVendaId, resultadoVendaFiltroId);
        // Returns are loaded only when semDevCanc is set; otherwise no detail gets returned values
        // or is flagged through setAbarterDevolucao.
        if (semDevCanc) {
            getDadosSQLDev(sessao, map, filiais, clienteInicial, clienteFinal, produto, ids, cor, familiaProdutoIds, promocao, semSubTotal,
                    localizacaoId, produtoVenda, tipoOperacaoId, categoriaId, representadaFiltro, incorporacaoId,
                    filtroIncorporacaoId,resultadoVendaId,resultadoVendaFiltroId);
        }

        // Group-level printing needs a level. SINTETICO_GRUPO with nivelAgrupador 0 falls through
        // to the synthetic layout, which then prints one line per master record instead of one per
        // level group.
        if (TipoRelatorioRankingVendas.ANALITICO.equals(tipo) || TipoRelatorioRankingVendas.ANALITICO_CLIENTE.equals(tipo)) {
            return imprimirRelatorioDetalhado(sessao, map, clienteInicial, clienteFinal, produto, grupoProdutoId, saidaRelatorio, cor,
                    familiaProdutoId, obs, semDevCanc, tipoComissionado, grupo, ordem, localizacaoId, representadaFiltro, incorporacaoId,
                    filtroIncorporacaoId, serieId, resultadoVendaId, resultadoVendaFiltroId);
        }else if(TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(tipo) && nivelAgrupador > 0)
            return imprimirRelatorioSinteticoComNivelAgrupador(sessao, filiais, clienteInicial, clienteFinal, produto, grupoProdutoId,
                    saidaRelatorio, cor, familiaProdutoId, obs, semDevCanc, tipoComissionado, grupo, map, ordem, localizacaoId,
                    representadaFiltro, serieId, niveis, nivelAgrupador, resultadoVendaId, resultadoVendaFiltroId);
        else {
            // Flattens the per-branch maps into one list of master records sorted by hierarchy
            // name, in the client report types too. The synthetic layout uses this list for the
            // daily lines and the final totals, while its per-branch lines read the map itself.
            List<RegistroMestreAuxRelRankingVendas> resultados = map.values().stream()
                    .map(Map::values)
                    .map(ArrayList::new)
                    .collect(Collectors.toList())
                    .stream()
                    .flatMap(Collection::stream)
                    .sorted((a, b) -> Util.compararObjetos(a.getNomeHierarquia(), b.getNomeHierarquia()))
                    .collect(Collectors.toList());
            return imprimirRelatorioSintetico(sessao, resultados, filiais, clienteInicial, clienteFinal, produto, grupoProdutoId, saidaRelatorio,
                    cor, familiaProdutoId, obs, semDevCanc, tipoComissionado, grupo, map, ordem, localizacaoId, representadaFiltro,
                    serieId, resultadoVendaId, resultadoVendaFiltroId);
        }
    }

    /**
     * Group-level synthetic layout. After the parameters and a seven-column title, it prints one
     * line per hierarchy group of the chosen level for each branch. Each line sums the details of
     * every master record whose hierarchy code starts with that group's code. A record matching
     * several group codes is counted under each of them. A record matching none is left out of the
     * group lines but still counted in the grand totals, which cover every record of every branch.
     */
    private Remessa imprimirRelatorioSinteticoComNivelAgrupador(Sessao sessao, List<Filial> listaFilial, Entidade entidade,
                                                             Entidade entidade2, Produto produto, Long hierarquia,
                                                             SaidaRelatorio saidaRelatorio, Entidade vendedor,
                                                             Long tipoNota, String modeloNota, boolean listaRegistrosSemMovimento,
                                                             int tipoPromocao, Promocao promocao, Map<Long, Map<Long,
                                                             RegistroMestreAuxRelRankingVendas>> mapFilialRegistro, RankingVendasLucratividadeOrdem ordem,
                                                             Long localEstoque, Entidade entidadeNecessidadeReposicao,
                                                             Long pautaPreco, List<HierarquiaGrupoProduto> listaGrupoProduto,
                                                             int nivelAgrupador, Long listaProduto, Long listaEntidadePj) throws UnicoMensagemUsuarioException {

        // For SINTETICO_GRUPO, iniciaRelatorio builds seven columns of width 30, one for each
        // value written on a group line.
        UViewer saida = iniciaRelatorio(saidaRelatorio);
        // Same font as the detailed layout, which writes it with the named constants HELVETICA,
        // size 6 and NORMAL.
        saida.setFonte(new Font(1, 6.0F, 0));
        saida.inicioRelatorio();
        imprimirParametroFilias(saida, listaFilial);
        saida.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(this.periodoInicial, "") + XorStringDecoderB.decode("")
                + Util.formataDataHora(this.periodoFinal, ""));

        // Each optional filter is written as a parameter only when it was given, so the header
        // lists only the filters that shaped the data.
        if (entidade != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome());
        }

        if (entidade2 != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), entidade2.getCodigo() + XorStringDecoderB.decode("") + entidade2.getNome());
        }

        if (vendedor != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
        }

        imprimirParametroGrupoProduto(saida, hierarquia);

        if (tipoNota != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), tipoNota + XorStringDecoderB.decode("") + modeloNota);
        }

        if (produto != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
        }

        if (promocao != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), promocao.toString());
        }

        if (entidadeNecessidadeReposicao != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), entidadeNecessidadeReposicao.getNome());
        }

        // Indexed by the promotion mode, so that int must be 0, 1 or 2.
        saida.escreveParametro(XorStringDecoderB.decode(""), this.comoboPromocaoDesc[tipoPromocao]);

        if (listaRegistrosSemMovimento) {
            saida.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        saida.escreveParametro(XorStringDecoderB.decode(""), this.tipoRelatorio.getDescricao());
        saida.escreveParametro(XorStringDecoderB.decode(""), this.tipoCusto.getDescricaoVenda());

        // Null or zero means no stock location was chosen, and no lookup is made. An id whose
        // location is not found writes nothing.
        if (!Util.longNullOuZero(localEstoque)) {
            LocalEstoque local = LocalEstoqueRN.getInstance().buscarPorId(localEstoque);

            if (local != null) {
                saida.escreveParametro(XorStringDecoderB.decode(""), local.getDescricao());
            }
        }

        // With PAUTA_PRECO_CADASTRO active, the description comes from PautaPrecoRN. Otherwise ids
        // above -1 are resolved through PautaPreco with the session, and -1 or lower gets a fixed
        // label.
        if (pautaPreco != null) {
            final String descricaoPauta;

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                descricaoPauta = PautaPrecoRN.getInstance().getDescricaoPauta(pautaPreco);
            } else {
                descricaoPauta = pautaPreco > -1 ? PautaPreco.getInstance().getDescricaoPautaPreco(sessao, pautaPreco) : XorStringDecoderB.decode("");
            }

            saida.escreveParametro(XorStringDecoderB.decode(""), descricaoPauta);
        }

        if (!Util.longNullOuZero(listaProduto)) {
            ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(listaProduto);

            if (lista != null) {
                saida.escreveParametro(XorStringDecoderB.decode(""), lista.getDescricao());
            }
        }

        if (!Util.longNullOuZero(listaEntidadePj)) {
            ListaEntidade lista = ListaEntidadeRN.getInstance().buscarPorId(listaEntidadePj);

            if (lista != null) {
                saida.escreveParametro(XorStringDecoderB.decode(""), lista.getDescricao());
            }
        }

        // This method is only reached with SINTETICO_GRUPO, so the order parameter is always
        // written here.
        if (!TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio) && !TipoRelatorioRankingVendas.SINTETICO.equals(this.tipoRelatorio)) {
            saida.escreveParametro(XorStringDecoderB.decode(""), ordem.getDescricao());
        }

        // Also always true here, because the dispatch in getRelatorio requires a positive level
        // before calling this method.
        if (nivelAgrupador > 0) {
            saida.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(nivelAgrupador));
        }

        // Seven titles for the seven values of each group line: description, gross total, other
        // values, discount, total cost, profit and margin. The first title takes false and the six
        // numeric ones take true.
        saida.saltaLinha();
        saida.inicioLinha();
        saida.inicioTitulo();
        saida.escreveTitulo(XorStringDecoderB.decode(""), false);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.fimTitulo();
        saida.fimLinha();
        saida.saltaLinha();

        // The branch heading is written only when several branches have data; FilialRN resolves
        // the id to its display text.
        for(Map.Entry<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> entry: mapFilialRegistro.entrySet()){
            Long idFilial = entry.getKey();

            if (mapFilialRegistro.size() > 1) {
                saida.saltaLinha();
                saida.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());
            }

            List<DadosAgrupados> listaAgrupada = new ArrayList<>();

            for(HierarquiaGrupoProduto hierarquia2: listaGrupoProduto){
                // Prefix match on hierarchy codes. A group coded 01 takes records coded 01, 0101
                // and 0102, and any longer code that starts with those two characters.
                List<RegistroMestreAuxRelRankingVendas> valoresAgrupados = entry.getValue().values().stream().filter(registro -> registro.getCodigoHierarquia().startsWith(hierarquia2.getCodigo())).collect(Collectors.toList());

                // Groups without matching records are skipped, so no line of zeros is printed.
                if (valoresAgrupados.isEmpty()) {
                    continue;
                }

                DadosAgrupados dadosAgrupados = new DadosAgrupados();
                dadosAgrupados.descricao = hierarquia2.getNome();

                // Each sum streams the matching records' details again through
                // getDetalhesOrdenadoPor. The order does not change the sums, only the work of
                // building them.
                dadosAgrupados.valorTotalBrutoGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorTotalBruto())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.outrosValoresGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getOutrosValores())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.valorDescontoGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorDesconto())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.custoGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getCustoTotal())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.lucroGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getLucro())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                // ICMS ST and IPI are not printed on group lines; they only feed the margin below.
                BigDecimal totalICMSST = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorICMSST())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                BigDecimal totalIpi = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorIPI())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                // Arguments follow getPercentualLucroMarkup: profit, gross total, ICMS ST, IPI,
                // cost, other values. In MARKUP mode the result is (gross − cost) / cost × 100, so
                // gross 150 and cost 100 give 50.00. Otherwise the base passed to
                // Util.getMargemLucro is gross − ST − IPI − other values, for example 1000 − 50 −
                // 30 − 20 = 900.
                dadosAgrupados.margemLucro = getPercentualLucroMarkup(dadosAgrupados.lucroGeral,
                        dadosAgrupados.valorTotalBrutoGeral, totalICMSST, totalIpi, dadosAgrupados.custoGeral, dadosAgrupados.outrosValoresGeral);

                listaAgrupada.add(dadosAgrupados);
            }

            // Same rules as dadosAgrupadosOrdenadoPor: PRODUTO sorts ascending by description,
            // PERC_LUCRO descending by margin, VALOR_TOTAL descending by gross total, and any
            // other order descending by profit. Lines with profits 50 and 80 therefore print 80
            // first.
            listaAgrupada.sort((o1, o2) -> {
                if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                    return Util.compararObjetos(o1.descricao, o2.descricao);
                } else if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                    return Util.compararObjetos(o2.margemLucro, o1.margemLucro);
                } else if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                    return Util.compararObjetos(o2.valorTotalBrutoGeral, o1.valorTotalBrutoGeral);
                }
                return Util.compararObjetos(o2.lucroGeral, o1.lucroGeral);
            });

            // The column order must match the seven titles written above, or values land under the
            // wrong heading.
            for(DadosAgrupados valor: listaAgrupada){
                saida.inicioLinha();
                saida.escreveColuna(valor.descricao);
                saida.escreveColuna(valor.valorTotalBrutoGeral,2);
                saida.escreveColuna(valor.outrosValoresGeral,2);
                saida.escreveColuna(valor.valorDescontoGeral,2); // Valor Desconto
                saida.escreveColuna(valor.custoGeral,2);    // Custo total
                saida.escreveColuna(valor.lucroGeral,2);  // Lucro total
                saida.escreveColuna(valor.margemLucro,2); // Markup
                saida.fimLinha();
                saida.saltaLinha();
            }
        }

        saida.saltaLinha();

        // Grand totals across every branch and every master record, whichever groups matched.
        BigDecimal qtdVenda = BigDecimal.ZERO;
        BigDecimal vlrTotal = BigDecimal.ZERO;
        BigDecimal vlrTotalVenda = BigDecimal.ZERO;
        BigDecimal vlrICMS = BigDecimal.ZERO;
        BigDecimal vlrICMSST = BigDecimal.ZERO;
        BigDecimal vlrIPI = BigDecimal.ZERO;
        BigDecimal vlrCustoSintetico = BigDecimal.ZERO;
        BigDecimal vlrCustoTotal = BigDecimal.ZERO;
        BigDecimal lucroTotal = BigDecimal.ZERO;
        BigDecimal vlrPis = BigDecimal.ZERO;
        BigDecimal vlrCofins = BigDecimal.ZERO;
        BigDecimal vlrOutros = BigDecimal.ZERO;
        BigDecimal vlrTotalLiquido = BigDecimal.ZERO;
        BigDecimal vlrDesconto = BigDecimal.ZERO;

        // Same flattening as in getRelatorio; the sort by hierarchy name has no effect on the
        // sums.
        for(RegistroMestreAuxRelRankingVendas registro: mapFilialRegistro.values().stream().map(m -> m.values()).map(ArrayList::new).collect(Collectors.toList())
                .stream().flatMap(f -> f.stream()).sorted((o1, o2) -> Util.compararObjetos(o1.getNomeHierarquia(), o2.getNomeHierarquia())).collect(Collectors.toList())){
            for(RegistroDetalheAuxRelRankingVendas detalhe: registro.getDetalhesOrdenadoPor(ordem, modoCalculoPreco)){
                // Unit cost for the synthetic layouts; buscaCustoDetalheSintetico decides which
                // cost types keep the stored unit price.
                BigDecimal vlrCustoTotalSintetico = this.buscaCustoDetalheSintetico(detalhe);
                qtdVenda = qtdVenda.add(detalhe.getQuantidade());
                vlrTotal = vlrTotal.add(detalhe.getValorTotal());
                vlrTotalVenda = vlrTotalVenda.add(detalhe.getValorTotalBruto());
                vlrICMS = vlrICMS.add(detalhe.getValorICMS());
                vlrICMSST = vlrICMSST.add(detalhe.getValorICMSST());
                vlrIPI = vlrIPI.add(detalhe.getValorIPI());
                vlrPis = vlrPis.add(detalhe.getValorPis());
                vlrCofins = vlrCofins.add(detalhe.getValorCofins());
                vlrCustoSintetico = vlrCustoSintetico.add(vlrCustoTotalSintetico);
                vlrCustoTotal = vlrCustoTotal.add(detalhe.getCustoTotal());
                lucroTotal = lucroTotal.add(detalhe.getLucro());
                vlrOutros = vlrOutros.add(detalhe.getOutrosValores());
                vlrTotalLiquido = vlrTotalLiquido.add(detalhe.getValorTotalLiquido());
                vlrDesconto = vlrDesconto.add(detalhe.getValorDesconto());
            }
        }

        // Only output mode 0 separates the totals into their own block and opens a title before
        // it.
        if (saidaRelatorio.getSaida() == 0) {
            saida.separaBloco();
            saida.inicioTitulo();
        }

        // Two-column level, label and value, for the totals lines that escreveValorSintetico
        // writes.
        saida.inicioNivel(new int[]{40, 140});

        if (!TipoRelatorioRankingVendas.SINTETICO.equals(tipoRelatorio)) {
            saida.inicioLinha();
            saida.escreveColunaComFundo(XorStringDecoderB.decode(""));
            saida.escreveColunaComFundo(" ");
            saida.fimLinha();
        }

        // Twelve label and value lines, in the same order as the totals of
        // imprimirRelatorioSintetico.
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrTotalVenda);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrOutros);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrDesconto);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrTotal);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrICMS);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrICMSST);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrIPI);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrPis);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrCofins);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrCustoTotal);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), lucroTotal);
        // The total margin uses the net total vlrTotal as sale price, while each group line uses
        // its gross total, so the two can differ even when there is only one group.
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), getPercentualLucroMarkup(lucroTotal, vlrTotal, vlrICMSST, vlrIPI, vlrCustoTotal, vlrOutros));

        saida.fimNivel();
        saida.fimRelatorio();
        return saida.getRemessa();
    }

    /**
     * One printed line of a synthetic layout: a description and six numbers. The printers fill it,
     * and dadosAgrupadosOrdenadoPor or an equivalent inline comparator orders it.
     */
    public static class DadosAgrupados {
        String descricao;
        BigDecimal valorTotalBrutoGeral;
        BigDecimal outrosValoresGeral;
        BigDecimal valorDescontoGeral;
        BigDecimal custoGeral;
        BigDecimal lucroGeral;
        BigDecimal margemLucro;

    }

	/** Escreve linha sintetica no relatorio.
     */
    private void escreveValorSintetico(UViewer viewer, String descricao, BigDecimal valor) {
        // Writes a two-column row, label then value with two decimals, followed by a blank line.
        // Callers open the two-column level with inicioNivel before calling it.
        viewer.inicioLinha();
        viewer.escreveColuna(descricao);
        viewer.escreveColuna(valor, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
    }

	/**
	 * Detailed layout. It writes the parameters and nineteen titles. Then, for each branch, it
	 * writes a shaded heading, and for each master record a heading line, one line per detail, and
	 * a subtotal footer when the record has more than one detail. Record totals add into report
	 * totals, which print as a final footer even when there are no rows. Quantity and cost
	 * decimals start at 2, widen to the largest product setting seen, capped at 6, and never
	 * shrink, so a record printed after a 4-decimal product keeps 4 decimals.
	 */
	private Remessa imprimirRelatorioDetalhado(Sessao sessao,
	        Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> registros, Entidade entVendedor,
	        Entidade entFornecedorPrincipal, Produto produto, Long grupoID, SaidaRelatorio saidaRelatorio,
	        Entidade entFornecedorRepresentada, Long codigoHierarquia, String descricaoHierarquia,
	        boolean modoVendaInterna, int indiceComboPromocao, Promocao promocao, RankingVendasLucratividadeOrdem ordem,
	        Long localEstoqueId, Entidade entCliente, Long familiaID, Long marcaID, Long pautaID, Long listaProduto,
	        Long listaEntidade) throws UnicoMensagemUsuarioException {
		/* inicializando uviewer */
		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
		// Uses the named font constants; the synthetic layouts pass the equivalent values Font(1,
		// 6.0F, 0).
		uViewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		uViewer.inicioRelatorio();
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
		        Util.formataDataHora(this.periodoInicial, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(this.periodoFinal, ""));

		if (entVendedor != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entVendedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entVendedor.getNome());
		}
		if (entFornecedorPrincipal != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
			        entFornecedorPrincipal.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entFornecedorPrincipal.getNome());
		}
		if (entFornecedorRepresentada != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
			        entFornecedorRepresentada.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entFornecedorRepresentada.getNome());
		}
		this.imprimirParametroGrupoProduto(uViewer, grupoID);
		if (codigoHierarquia != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), codigoHierarquia + XorStringDecoderB.decryptWithFixedKey("") + descricaoHierarquia);
		}
		if (produto != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
		}

		if (!Util.longNullOuZero(familiaID)) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), "" + EntidadeRN.getInstance().buscarValorPorID(familiaID,
			        XorStringDecoderB.decryptWithFixedKey("")));
		}
		if (!Util.longNullOuZero(marcaID)) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
			        "" + MarcaRN.getInstance().buscarValorPorID(marcaID, XorStringDecoderB.decryptWithFixedKey("")));
		}

		if (promocao != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), promocao.toString());
		}
		if (entCliente != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entCliente.getNome());
		}
		// Indexed by the int passed as indiceComboPromocao, which must be 0, 1 or 2.
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), this.comoboPromocaoDesc[indiceComboPromocao]);
		if (modoVendaInterna) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoRelatorio.getDescricao());
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoCusto.getDescricaoVenda());

		if (!Util.longNullOuZero(localEstoqueId)) {
			LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(localEstoqueId);
			if (localEstoque != null) {
				uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), localEstoque.getDescricao());
			}
		}

		// Same pauta rules as the other layouts: PautaPrecoRN when PAUTA_PRECO_CADASTRO is active,
		// PautaPreco for ids above -1, and a fixed label otherwise.
		if (pautaID != null) {
			String descrPautaPreco;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				descrPautaPreco = PautaPrecoRN.getInstance().getDescricaoPauta(pautaID);
			} else if (pautaID > -1) {
				descrPautaPreco = PautaPreco.getInstance().getDescricaoPautaPreco(sessao, pautaID);
			} else {
				descrPautaPreco = XorStringDecoderB.decryptWithFixedKey("");
			}

			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descrPautaPreco);
		}

		if (!Util.longNullOuZero(listaProduto)) {
			ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(listaProduto);
			if (lista != null) {
				uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), lista.getDescricao());
			}
		}

		if (!Util.longNullOuZero(listaEntidade)) {
			ListaEntidade lista = ListaEntidadeRN.getInstance().buscarPorId(listaEntidade);
			if (lista != null) {
				uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), lista.getDescricao());
			}
		}

		// Unlike the synthetic layouts, this layout writes the order for both detailed report
		// types.
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), ordem.getDescricao());

		// Nineteen titles, one for each column written per detail below. The second title gets an
		// extra width argument of 20, and only the first four take false.
		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 20);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo("", true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.fimTitulo();

		uViewer.saltaLinha();
		BigDecimal totalQuantidadeRel = BigDecimal.ZERO;
		BigDecimal totalValorTotalRel = BigDecimal.ZERO;
		BigDecimal ValorLiquidoRel = BigDecimal.ZERO;
		BigDecimal totalIcmsRel = BigDecimal.ZERO;
		BigDecimal totalIcmsStRel = BigDecimal.ZERO;
		BigDecimal totalIpiRel = BigDecimal.ZERO;
		BigDecimal totalPisRel = BigDecimal.ZERO;
		BigDecimal totalCofinsRel = BigDecimal.ZERO;
		BigDecimal totalCustoRel = BigDecimal.ZERO;
		BigDecimal totalCustoTotalRel = BigDecimal.ZERO;
		BigDecimal totalLucroRel = BigDecimal.ZERO;
		BigDecimal totalCustoIndiretoRel = BigDecimal.ZERO;
		BigDecimal totalOutrasDespesasRel = BigDecimal.ZERO;
		BigDecimal totalOutrosValoresRel = BigDecimal.ZERO;
		BigDecimal totalOutrosImpostoRel = BigDecimal.ZERO;
		BigDecimal totalComissaoRel = BigDecimal.ZERO;

		// Shared by every record of every branch; the checks below only ever raise them, up to 6.
		int decimalQuantidade = 2;
		int decimalCustoUnitario = 2;
		for (Map.Entry<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> filialMap : registros.entrySet()) {
			Long filialID = filialMap.getKey();
			uViewer.saltaLinha();
			// Shade 0.90 is set just for the branch heading and reset to 1.00 right after, so
			// record and detail lines are not shaded.
			uViewer.setGrauCinza(0.90f);
			uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + FilialRN.getInstance().buscarPorId(filialID).toString());
			uViewer.setGrauCinza(1.00f);

			Iterator<Map.Entry<Long, RegistroMestreAuxRelRankingVendas>> registrosIte = filialMap.getValue().entrySet().iterator();

			while (registrosIte.hasNext()) {
				RegistroMestreAuxRelRankingVendas registroMestre = registrosIte.next().getValue();
				uViewer.inicioLinha();
				// Client report types head each record with the client name. The other types use
				// the hierarchy name alone when its id is null or zero, and id, separator and name
				// otherwise.
				if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
					uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + registroMestre.getNomeCliente());
				} else {
					uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("")
				        + (Util.longNullOuZero(registroMestre.getIdHierarquia()) ? registroMestre.getNomeHierarquia() : registroMestre.getIdHierarquia()
				                + XorStringDecoderB.decryptWithFixedKey("") + registroMestre.getNomeHierarquia()));
				}
				uViewer.fimLinha();

				BigDecimal totalQuantidade = BigDecimal.ZERO;
				BigDecimal totalValorTotal = BigDecimal.ZERO;
				BigDecimal totalIcms = BigDecimal.ZERO;
				BigDecimal totalIcmsSt = BigDecimal.ZERO;
				BigDecimal totalIpi = BigDecimal.ZERO;
				BigDecimal totalPis = BigDecimal.ZERO;
				BigDecimal totalCofins = BigDecimal.ZERO;
				BigDecimal totalCusto = BigDecimal.ZERO;
				BigDecimal totalCustoTotal = BigDecimal.ZERO;
				BigDecimal totalLucro = BigDecimal.ZERO;
				BigDecimal totalCustoIndireto = BigDecimal.ZERO;
				BigDecimal totalOutrasDespesas = BigDecimal.ZERO;
				BigDecimal totalOutrosValores = BigDecimal.ZERO;
				BigDecimal totalOutrosImpostos = BigDecimal.ZERO;
				BigDecimal totalComissao = BigDecimal.ZERO;
				int totalItens = 0;

				// Details arrive in the chosen order. The pricing mode is passed along too, as
				// getMargemLucro on the same detail also takes it.
				Iterator<RegistroDetalheAuxRelRankingVendas> detalhesIte = registroMestre
				        .getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco).iterator();
				while (detalhesIte.hasNext()) {
					RegistroDetalheAuxRelRankingVendas detalhe = detalhesIte.next();
					// Widening with a cap: product settings of 3 and then 8 give 3 and then 6, and
					// a later product with 2 leaves 6 in place.
					if (detalhe.getCasasDecimaisProduto().intValue() > decimalQuantidade) {
						decimalQuantidade = detalhe.getCasasDecimaisProduto().intValue() > 6 ? 6
						        : detalhe.getCasasDecimaisProduto().intValue();
					}
					if (detalhe.getCasasDecimaisCustoProduto().intValue() > decimalCustoUnitario) {
						decimalCustoUnitario = detalhe.getCasasDecimaisCustoProduto().intValue() > 6 ? 6
						        : detalhe.getCasasDecimaisCustoProduto().intValue();
					}
					uViewer.inicioLinha();
					uViewer.escreveColuna(detalhe.getCodigoProduto());
					uViewer.escreveColuna(detalhe.getNomeProduto());
					uViewer.escreveColuna(detalhe.getUnidadeMedida());
					uViewer.escreveColuna(detalhe.getIppt());
					uViewer.escreveColuna(detalhe.getQuantidade());
					// Average price and total are printed with the quantity decimals, not with the
					// two fixed decimals used for the taxes.
					uViewer.escreveColuna(detalhe.getPrecoMedio(), decimalQuantidade);
					uViewer.escreveColuna(detalhe.getValorTotal(), decimalQuantidade);
					uViewer.escreveColuna(detalhe.getValorICMS(), 2);
					uViewer.escreveColuna(detalhe.getValorICMSST(), 2);
					uViewer.escreveColuna(detalhe.getValorIPI(), 2);
					uViewer.escreveColuna(detalhe.getCustoIndireto());
					// PIS and COFINS share one column, and other expenses and other values share
					// the next; the footer adds the same pairs.
					uViewer.escreveColuna(detalhe.getValorPis().add(detalhe.getValorCofins()), 2);
					uViewer.escreveColuna(detalhe.getOutrasDespesas().add(detalhe.getOutrosValores()));
					uViewer.escreveColuna(detalhe.getOutrosImpostos());
					uViewer.escreveColuna(detalhe.getComissao());
					// Unit cost from buscaCustoDetalhe, which is summed into totalCusto; total
					// cost and profit come from the detail itself.
					BigDecimal custo = buscaCustoDetalhe(detalhe);
					uViewer.escreveColuna(custo, decimalCustoUnitario);
					uViewer.escreveColuna(detalhe.getCustoTotal(), decimalCustoUnitario);
					uViewer.escreveColuna(detalhe.getLucro(), decimalQuantidade);
					uViewer.escreveColuna(detalhe.getMargemLucro(modoCalculoPreco), decimalQuantidade);

					uViewer.fimLinha();

					totalQuantidade = totalQuantidade.add(detalhe.getQuantidade());
					totalValorTotal = totalValorTotal.add(detalhe.getValorTotal());
					totalIcms = totalIcms.add(detalhe.getValorICMS());
					totalIcmsSt = totalIcmsSt.add(detalhe.getValorICMSST());
					totalIpi = totalIpi.add(detalhe.getValorIPI());
					totalPis = totalPis.add(detalhe.getValorPis());
					totalCofins = totalCofins.add(detalhe.getValorCofins());
					totalCusto = totalCusto.add(custo);
					totalCustoTotal = totalCustoTotal.add(detalhe.getCustoTotal());
					totalLucro = totalLucro.add(detalhe.getLucro());
					totalCustoIndireto = totalCustoIndireto.add(detalhe.getCustoIndireto());
					totalOutrasDespesas = totalOutrasDespesas.add(detalhe.getOutrasDespesas());
					totalOutrosValores = totalOutrosValores.add(detalhe.getOutrosValores());
					totalOutrosImpostos = totalOutrosImpostos.add(detalhe.getOutrosImpostos());

					totalItens++;

					totalComissao = totalComissao.add(detalhe.getComissao());

				}

				// Net value of the record: total minus ICMS ST, IPI and other values, for example
				// 1000 − 50 − 30 − 20 = 900. It is added to the report's net total.
				BigDecimal valorLiquido = totalValorTotal.subtract(totalIcmsSt).subtract(totalIpi).subtract(totalOutrosValores);

				// A record with one detail already shows its values on that line, so the subtotal
				// footer is written only for two or more details. The two calls differ only in the
				// label.
				if (totalItens > 1) {
					if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
						escreverRodape(uViewer, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidade, totalValorTotal, totalIcms, totalIcmsSt,
						        totalIpi, totalCusto, totalCustoTotal, totalLucro, totalPis, totalCofins, totalCustoIndireto, totalOutrasDespesas,
						        totalOutrosImpostos, totalComissao, valorLiquido, decimalQuantidade, decimalCustoUnitario, totalOutrosValores);
					} else {
						escreverRodape(uViewer, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidade, totalValorTotal, totalIcms, totalIcmsSt,
						        totalIpi, totalCusto, totalCustoTotal, totalLucro, totalPis, totalCofins, totalCustoIndireto, totalOutrasDespesas,
						        totalOutrosImpostos, totalComissao, valorLiquido, decimalQuantidade, decimalCustoUnitario, totalOutrosValores);
					}
				}

				uViewer.saltaLinha();

				totalQuantidadeRel = totalQuantidadeRel.add(totalQuantidade);
				totalValorTotalRel = totalValorTotalRel.add(totalValorTotal);
				ValorLiquidoRel = ValorLiquidoRel.add(valorLiquido);
				totalIcmsRel = totalIcmsRel.add(totalIcms);
				totalIcmsStRel = totalIcmsStRel.add(totalIcmsSt);
				totalIpiRel = totalIpiRel.add(totalIpi);
				totalPisRel = totalPisRel.add(totalPis);
				totalCofinsRel = totalCofinsRel.add(totalCofins);
				totalCustoRel = totalCustoRel.add(totalCusto);
				totalCustoTotalRel = totalCustoTotalRel.add(totalCustoTotal);
				totalLucroRel = totalLucroRel.add(totalLucro);
				totalCustoIndiretoRel = totalCustoIndiretoRel.add(totalCustoIndireto);
				totalOutrasDespesasRel = totalOutrasDespesasRel.add(totalOutrasDespesas);
				totalOutrosValoresRel = totalOutrosValoresRel.add(totalOutrosValores);
				totalOutrosImpostoRel = totalOutrosImpostoRel.add(totalOutrosImpostos);
				totalComissaoRel = totalComissaoRel.add(totalComissao);
			}
		}

		uViewer.saltaLinha();
		// The final footer is written even when no branch had data, with all totals at zero and
		// the decimals still at 2.
		escreverRodape(uViewer, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidadeRel, totalValorTotalRel, totalIcmsRel, totalIcmsStRel,
		        totalIpiRel, totalCustoRel, totalCustoTotalRel, totalLucroRel, totalPisRel, totalCofinsRel, totalCustoIndiretoRel, totalOutrasDespesasRel,
		        totalOutrosImpostoRel, totalComissaoRel, ValorLiquidoRel, decimalQuantidade, decimalCustoUnitario, totalOutrosValoresRel);

		uViewer.fimRelatorio();

		return uViewer.getRemessa();

	}

    /**
     * Unit cost for the detailed layout; a zero or null quantity gives zero. For the three
     * ..._ATUAL types the stored unit price is used when present, otherwise the accumulated cost
     * is divided by the quantity. Every other type always divides. The division keeps 6 decimals
     * with HALF_EVEN, so cost 25 over quantity 3 gives 8.333333. Unlike
     * buscaCustoDetalheSintetico, this method also keeps the stored price for
     * CUSTO_AQUISICAO_ATUAL.
     */
    private BigDecimal buscaCustoDetalhe(RegistroDetalheAuxRelRankingVendas detalhe) {
        return !Util.bigDecimalNullOrZero(detalhe.getQuantidade()) ?
                (this.tipoCusto != TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL &&
                        this.tipoCusto != TipoCalculoCusto.CUSTO_MEDIO_ATUAL
                        && this.tipoCusto != TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL ?
                        detalhe.getCustoCalculado()
                                .divide(detalhe.getQuantidade(), 6, RoundingMode.HALF_EVEN) :
                        detalhe.getPrecoCusto() != null ?
                                detalhe.getPrecoCusto() :
                                detalhe.getCustoCalculado()
                                        .divide(detalhe.getQuantidade(), 6, RoundingMode.HALF_EVEN)) :
                BigDecimal.ZERO;
    }

    /**
     * Only the synthetic layouts call this. SINTETICO_DIARIO, SINTETICO_GRUPO and
     * SINTETICO_CLIENTE get seven columns of 30, because their lines carry seven values. Every
     * other type gets two columns of 40 and 140 for its label and value totals.
     */
    private UViewer iniciaRelatorio(SaidaRelatorio saidaRelatorio) {
        return !TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio) &&
                !TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(this.tipoRelatorio)
                && !TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(this.tipoRelatorio) ?
                new UViewer(saidaRelatorio,
                        XorStringDecoderB.decryptWithFixedKey(""), new int[]{40, 140}) :
                new UViewer(saidaRelatorio,
                        XorStringDecoderB.decryptWithFixedKey(""),
                        new int[]{30, 30, 30, 30, 30, 30, 30});
    }

    /**
     * Synthetic layout. After the parameters, SINTETICO_DIARIO writes one line per emission date,
     * and SINTETICO_GRUPO and SINTETICO_CLIENTE write one line per master record for each branch.
     * Other types, such as SINTETICO, write no lines here. Every type then gets the twelve grand
     * totals. The flat registros list feeds the daily lines and the totals, and registrosAgrupados
     * feeds the per-branch lines, so both must come from the same load.
     */
    private Remessa imprimirRelatorioSintetico(Sessao sessao,
                                               List<RegistroMestreAuxRelRankingVendas> registros,
                                               List<Filial> filiaisSelecionadas,
                                               Entidade fornecedor,
                                               Entidade entidadeRelatorio,
                                               Produto produto,
                                               Long idHierarquia,
                                               SaidaRelatorio saidaRelatorio,
                                               Entidade cliente,
                                               Long grupoCliente,
                                               String nomeGrupo,
                                               boolean todos,
                                               int tipoPromocao,
                                               Promocao promocao,
                                               Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> registrosAgrupados,
                                               RankingVendasLucratividadeOrdem ordem,
                                               Long idLocalEstoque,
                                               Entidade entidadeAdicional,
                                               Long idPauta,
                                               Long idListaProdutos,
                                               Long idListaClientes) throws UnicoMensagemUsuarioException {
        UViewer viewer = this.iniciaRelatorio(saidaRelatorio);
        viewer.setFonte(new Font(1, 6.0F, 0));
        viewer.inicioRelatorio();
        this.imprimirParametroFilias(viewer, filiaisSelecionadas);
        // Period parameter built from both bounds, which getRelatorio guarantees are not null.
        String periodo =
                Util.formataDataHora(this.periodoInicial, "") + XorStringDecoderB.decryptWithFixedKey("") +
                        Util.formataDataHora(this.periodoFinal, "");
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), periodo);
        if (fornecedor != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    fornecedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + fornecedor.getNome());
        }

        if (entidadeRelatorio != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    entidadeRelatorio.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") +
                            entidadeRelatorio.getNome());
        }

        if (cliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    cliente.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") +
                            cliente.getNome());
        }

        this.imprimirParametroGrupoProduto(viewer, idHierarquia);
        if (grupoCliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    grupoCliente + XorStringDecoderB.decryptWithFixedKey("") +
                            nomeGrupo);
        }

        if (produto != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") +
                            produto.getNome());
        }

        if (promocao != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), promocao.toString());
        }

        if (entidadeAdicional != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidadeAdicional.getNome());
        }

        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                this.comoboPromocaoDesc[tipoPromocao]);
        if (todos) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                this.tipoRelatorio.getDescricao());
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                this.tipoCusto.getDescricaoVenda());
        LocalEstoque localEstoque;
        // The assignment inside the condition runs the lookup only for a non-zero id, and writes
        // the parameter only when a location is found.
        if (!Util.longNullOuZero(idLocalEstoque) &&
                (localEstoque = LocalEstoqueRN.getInstance().buscarPorId(idLocalEstoque)) != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    localEstoque.getDescricao());
        }

        // Same pauta rules as in the other layouts.
        if (idPauta != null) {
            String descricaoPauta;
            if (FuncionalidadeManager.getInstance()
                    .isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                descricaoPauta = PautaPrecoRN.getInstance().getDescricaoPauta(idPauta);
            } else if (idPauta > -1L) {
                descricaoPauta =
                        PautaPreco.getInstance().getDescricaoPautaPreco(sessao, idPauta);
            } else {
                descricaoPauta = XorStringDecoderB.decryptWithFixedKey("");
            }

            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    descricaoPauta);
        }

        ListaProduto listaProduto;
        if (!Util.longNullOuZero(idListaProdutos) &&
                (listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProdutos)) != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    listaProduto.getDescricao());
        }

        // A null or zero id skips the client list parameter.
        if (!Util.longNullOuZero(idListaClientes)) {
            ListaEntidade listaEntidade = ListaEntidadeRN.getInstance().buscarPorId(idListaClientes);
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    listaEntidade.getDescricao());
        }

        // Ordering changes neither the daily sums nor the SINTETICO totals, so the order is
        // written only for the per-record types.
        if (!TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio) &&
                !TipoRelatorioRankingVendas.SINTETICO.equals(this.tipoRelatorio)) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), ordem.getDescricao());
        }

        // Seven titles matching the date and the six values of each daily line.
        if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio)) {
            viewer.inicioTitulo(true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.fimTitulo();
            viewer.saltaLinha();
            // one line per emission date, in ascending order
            List<LocalDate> listaDatas = new ArrayList<>(this.mapDatas.values());
            // Ascending by date. Equal dates cannot occur, because the values come from a map
            // keyed by date.
            listaDatas.sort((date1, date2) -> {
                if (date1.isBefore(date2)) {
                    return -1;
                } else {
                    return date1.isAfter(date2) ? 1 : 0;
                }
            });
            Iterator iteratorDatas = listaDatas.iterator();

            while (true) {
                while (iteratorDatas.hasNext()) {
                    LocalDate dataEmissao = (LocalDate) iteratorDatas.next();
                    BigDecimal totalPrecoCustoPor90 = BigDecimal.ZERO;
                    BigDecimal totalValorM90 = BigDecimal.ZERO;
                    BigDecimal totalValorBruto = BigDecimal.ZERO;
                    BigDecimal totalPromocao = BigDecimal.ZERO;
                    BigDecimal totalPrecoFixo = BigDecimal.ZERO;
                    BigDecimal totalPrecoUltima = BigDecimal.ZERO;
                    BigDecimal totalPrecoCusto = BigDecimal.ZERO;
                    BigDecimal totalCustoCalculado = BigDecimal.ZERO;
                    BigDecimal totalLucro = BigDecimal.ZERO;
                    BigDecimal totalTotalvenda = BigDecimal.ZERO;
                    BigDecimal totalTRasfEntrada = BigDecimal.ZERO;
                    BigDecimal outrasDespesas = BigDecimal.ZERO;
                    BigDecimal totalIcmsPst = BigDecimal.ZERO;
                    BigDecimal totalDesconto = BigDecimal.ZERO;
                    // Every date scans all details of all records. In daily mode each detail key
                    // carries its date, so a detail belongs to exactly one day and no amount is
                    // counted twice; the work grows with dates times details.
                    Iterator iteratorRegistros = registros.iterator();

                    while (iteratorRegistros.hasNext()) {
                        RegistroMestreAuxRelRankingVendas registro = (RegistroMestreAuxRelRankingVendas) iteratorRegistros.next();
                        Iterator iteratorDetalhes = registro.getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco).iterator();

                        while (iteratorDetalhes.hasNext()) {
                            RegistroDetalheAuxRelRankingVendas detalhe = (RegistroDetalheAuxRelRankingVendas) iteratorDetalhes.next();
                            if (detalhe.getDataEmissao().equals(dataEmissao)) {
                                BigDecimal precoCusto = this.buscaCustoDetalheSintetico(detalhe);
                                // Per-day accumulation: totalPrecoCustoPor90 sums quantity,
                                // totalValorM90 the net total, totalPromocao ICMS, totalPrecoFixo
                                // ICMS ST, totalPrecoUltima IPI, totalIcmsPst PIS, totalDesconto
                                // COFINS, outrasDespesas other values and totalTRasfEntrada the
                                // discount.
                                totalPrecoCustoPor90 = totalPrecoCustoPor90.add(detalhe.getQuantidade());
                                totalValorM90 = totalValorM90.add(detalhe.getValorTotal());
                                totalValorBruto = totalValorBruto.add(detalhe.getValorTotalBruto());
                                totalPromocao = totalPromocao.add(detalhe.getValorICMS());
                                totalPrecoFixo = totalPrecoFixo.add(detalhe.getValorICMSST());
                                totalPrecoUltima = totalPrecoUltima.add(detalhe.getValorIPI());
                                totalIcmsPst = totalIcmsPst.add(detalhe.getValorPis());
                                totalDesconto = totalDesconto.add(detalhe.getValorCofins());
                                totalPrecoCusto = totalPrecoCusto.add(precoCusto);
                                totalCustoCalculado = totalCustoCalculado.add(detalhe.getCustoTotal());
                                totalLucro = totalLucro.add(detalhe.getLucro());
                                outrasDespesas = outrasDespesas.add(detalhe.getOutrosValores());
                                totalTotalvenda = totalTotalvenda.add(detalhe.getValorTotalLiquido());
                                totalTRasfEntrada = totalTRasfEntrada.add(detalhe.getValorDesconto());
                            }
                        }
                    }

                    viewer.inicioLinha();
                    viewer.escreveColuna(Util.formataDataHora(dataEmissao, ""));
                    viewer.escreveColuna(totalValorBruto, 2);
                    viewer.escreveColuna(outrasDespesas, 2);
                    viewer.escreveColuna(totalTRasfEntrada, 2);
                    viewer.escreveColuna(totalCustoCalculado, 2);
                    viewer.escreveColuna(totalLucro, 2);
                    // The daily margin uses the net total as sale price, with ICMS ST and IPI as
                    // deductions, in the same argument order as the grand total margin. It is
                    // written without a decimals argument, unlike the other values on the line.
                    viewer.escreveColuna(this.getPercentualLucroMarkup(totalLucro, totalValorM90,
                            totalPrecoFixo, totalPrecoUltima, totalCustoCalculado, outrasDespesas));
                    viewer.fimLinha();
                    viewer.saltaLinha();
                }

                viewer.saltaLinha();
                break;
            }
        }

        // One line per master record per branch, labelled with the client name in
        // SINTETICO_CLIENTE and the hierarchy name otherwise, then sorted by
        // dadosAgrupadosOrdenadoPor.
        if (TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(this.tipoRelatorio) ||
                TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(this.tipoRelatorio)) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.fimTitulo();
            viewer.fimLinha();
            viewer.saltaLinha();
            Iterator iteratorEmpresas = registrosAgrupados.entrySet().iterator();

            while (iteratorEmpresas.hasNext()) {
                Map.Entry<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> entry =
                        (Map.Entry) iteratorEmpresas.next();
                List<RankingVendasLucratividadeRelatorio.DadosAgrupados> listaAgrupada = new ArrayList<>();
                Long empresa = entry.getKey();
                // The branch heading is written only when several branches have data.
                if (registrosAgrupados.size() > 1) {
                    viewer.saltaLinha();
                    viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") +
                            FilialRN.getInstance().buscarPorId(empresa).toString());
                }

                Iterator iteratorRegistrosEmpresa = (entry.getValue()).entrySet().iterator();

                while (iteratorRegistrosEmpresa.hasNext()) {
                    Map.Entry<Long, RegistroMestreAuxRelRankingVendas> entryRegistroDetalherRelRankingVendas =
                            (Map.Entry) iteratorRegistrosEmpresa.next();
                    RegistroMestreAuxRelRankingVendas registro =
                            (RegistroMestreAuxRelRankingVendas) entryRegistroDetalherRelRankingVendas.getValue();
                    BigDecimal totalPrecoCustoPor90 = BigDecimal.ZERO;
                    BigDecimal totalValorM90 = BigDecimal.ZERO;
                    BigDecimal totalValorBruto = BigDecimal.ZERO;
                    BigDecimal totalPromocao = BigDecimal.ZERO;
                    BigDecimal totalPrecoFixo = BigDecimal.ZERO;
                    BigDecimal totalPrecoUltima = BigDecimal.ZERO;
                    BigDecimal totalPrecoCusto = BigDecimal.ZERO;
                    BigDecimal totalCustoCalculado = BigDecimal.ZERO;
                    BigDecimal totalLucro = BigDecimal.ZERO;
                    BigDecimal totalTotalvenda = BigDecimal.ZERO;
                    BigDecimal totalTRasfEntrada = BigDecimal.ZERO;
                    BigDecimal outrasDespesas = BigDecimal.ZERO;
                    BigDecimal totalIcmsPst = BigDecimal.ZERO;
                    BigDecimal totalDesconto = BigDecimal.ZERO;
                    Iterator iteratorDetalhes = registro.getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco)
                            .iterator();

                    while (iteratorDetalhes.hasNext()) {
                        RegistroDetalheAuxRelRankingVendas detalhe = (RegistroDetalheAuxRelRankingVendas) iteratorDetalhes.next();
                        BigDecimal precoCusto = this.buscaCustoDetalheSintetico(detalhe);
                        // Same per-detail accumulation as the daily lines, limited to one record
                        // and without the date check.
                        totalPrecoCustoPor90 = totalPrecoCustoPor90.add(detalhe.getQuantidade());
                        totalValorM90 = totalValorM90.add(detalhe.getValorTotal());
                        totalValorBruto = totalValorBruto.add(detalhe.getValorTotalBruto());
                        totalPromocao = totalPromocao.add(detalhe.getValorICMS());
                        totalPrecoFixo = totalPrecoFixo.add(detalhe.getValorICMSST());
                        totalPrecoUltima = totalPrecoUltima.add(detalhe.getValorIPI());
                        totalIcmsPst = totalIcmsPst.add(detalhe.getValorPis());
                        totalDesconto = totalDesconto.add(detalhe.getValorCofins());
                        totalPrecoCusto = totalPrecoCusto.add(precoCusto);
                        totalCustoCalculado = totalCustoCalculado.add(detalhe.getCustoTotal());
                        totalLucro = totalLucro.add(detalhe.getLucro());
                        outrasDespesas = outrasDespesas.add(detalhe.getOutrosValores());
                        totalTotalvenda = totalTotalvenda.add(detalhe.getValorTotalLiquido());
                        totalTRasfEntrada = totalTRasfEntrada.add(detalhe.getValorDesconto());
                    }
                    RankingVendasLucratividadeRelatorio.DadosAgrupados dadosAgrupados = new RankingVendasLucratividadeRelatorio.DadosAgrupados();
                    if (TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(tipoRelatorio)) {
                        dadosAgrupados.descricao = registro.getNomeCliente();
                    } else {
                        dadosAgrupados.descricao = registro.getNomeHierarquia();
                    }
                    dadosAgrupados.valorTotalBrutoGeral = totalValorBruto;
                    dadosAgrupados.outrosValoresGeral = outrasDespesas;
                    dadosAgrupados.valorDescontoGeral = totalTRasfEntrada;
                    dadosAgrupados.custoGeral = totalCustoCalculado;
                    dadosAgrupados.lucroGeral = totalLucro;
                    // The line's margin uses the net total as sale price, while the line itself
                    // shows the gross total.
                    dadosAgrupados.margemLucro = this.getPercentualLucroMarkup(totalLucro, totalValorM90,
                            totalPrecoFixo, totalPrecoUltima, totalCustoCalculado, outrasDespesas);
                    listaAgrupada.add(dadosAgrupados);
                }

                // Sorts in place within the branch; branches keep the map's iteration order.
                this.dadosAgrupadosOrdenadoPor(listaAgrupada, ordem);
                listaAgrupada.forEach(dadosAgrupados -> {
                    viewer.inicioLinha();
                    viewer.escreveColuna(dadosAgrupados.descricao);
                    viewer.escreveColuna(dadosAgrupados.valorTotalBrutoGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.outrosValoresGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.valorDescontoGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.custoGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.lucroGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.margemLucro, 2);
                    viewer.fimLinha();
                    viewer.saltaLinha();
                });
            }

            viewer.saltaLinha();
        }

        // Grand totals over the flat list, which holds the records of every branch.
        BigDecimal totalPrecoCustoPor90 = BigDecimal.ZERO;
        BigDecimal totalValorM90 = BigDecimal.ZERO;
        BigDecimal totalValorBruto = BigDecimal.ZERO;
        BigDecimal totalPromocao = BigDecimal.ZERO;
        BigDecimal totalPrecoFixo = BigDecimal.ZERO;
        BigDecimal totalPrecoUltima = BigDecimal.ZERO;
        BigDecimal totalPrecoCusto = BigDecimal.ZERO;
        BigDecimal totalCustoCalculado = BigDecimal.ZERO;
        BigDecimal totalLucro = BigDecimal.ZERO;
        BigDecimal totalTotalvenda = BigDecimal.ZERO;
        BigDecimal totalTRasfEntrada = BigDecimal.ZERO;
        BigDecimal outrasDespesas = BigDecimal.ZERO;
        BigDecimal totalIcmsPst = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        Iterator iteratorRegistros = registros.iterator();

        while (iteratorRegistros.hasNext()) {
            RegistroMestreAuxRelRankingVendas registro = (RegistroMestreAuxRelRankingVendas) iteratorRegistros.next();
            Iterator iteratorDetalhes = registro.getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco).iterator();

            while (iteratorDetalhes.hasNext()) {
                RegistroDetalheAuxRelRankingVendas detalhe = (RegistroDetalheAuxRelRankingVendas) iteratorDetalhes.next();
                BigDecimal precoCusto = this.buscaCustoDetalheSintetico(detalhe);
                totalPrecoCustoPor90 = totalPrecoCustoPor90.add(detalhe.getQuantidade());
                totalValorM90 = totalValorM90.add(detalhe.getValorTotal());
                totalValorBruto = totalValorBruto.add(detalhe.getValorTotalBruto());
                totalPromocao = totalPromocao.add(detalhe.getValorICMS());
                totalPrecoFixo = totalPrecoFixo.add(detalhe.getValorICMSST());
                totalPrecoUltima = totalPrecoUltima.add(detalhe.getValorIPI());
                totalIcmsPst = totalIcmsPst.add(detalhe.getValorPis());
                totalDesconto = totalDesconto.add(detalhe.getValorCofins());
                totalPrecoCusto = totalPrecoCusto.add(precoCusto);
                totalCustoCalculado = totalCustoCalculado.add(detalhe.getCustoTotal());
                totalLucro = totalLucro.add(detalhe.getLucro());
                outrasDespesas = outrasDespesas.add(detalhe.getOutrosValores());
                totalTotalvenda = totalTotalvenda.add(detalhe.getValorTotalLiquido());
                totalTRasfEntrada = totalTRasfEntrada.add(detalhe.getValorDesconto());
            }
        }

        // Only output mode 0 separates the totals into their own block and opens a title before
        // it.
        if (saidaRelatorio.getSaida() == 0) {
            viewer.separaBloco();
            viewer.inicioTitulo();
        }

        viewer.inicioNivel(new int[]{40, 140});
        // SINTETICO skips the header row above the totals; every other type writes it, followed by
        // a blank line.
        if (!TipoRelatorioRankingVendas.SINTETICO.equals(this.tipoRelatorio)) {
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveColunaComFundo(" ");
            viewer.fimLinha();
            viewer.saltaLinha();
        }

        // Twelve label and value rows: gross total, other values, discount, net total, ICMS, ICMS
        // ST, IPI, PIS, COFINS, total cost, profit and margin.
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalValorBruto, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(outrasDespesas, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalTRasfEntrada, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalValorM90, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalPromocao, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalPrecoFixo, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalPrecoUltima, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalIcmsPst, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalDesconto, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalCustoCalculado, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalLucro, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        // Same margin arguments as the daily and per-record lines: profit, net total, ICMS ST,
        // IPI, total cost and other values.
        viewer.escreveColuna(this.getPercentualLucroMarkup(totalLucro, totalValorM90, totalPrecoFixo,
                totalPrecoUltima, totalCustoCalculado, outrasDespesas));
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.fimNivel();
        viewer.fimRelatorio();
        Remessa remessa = viewer.getRemessa();
        return remessa;
    }

	/**
	 * Metodo que busca o custo unitario do registro para o layout sintetico.
	 * 
	 * @param dto
	 *            O DTO auxiliar de relatorio.
	 * @return O BigDecimal correspondente ao custo.
	 */
	private BigDecimal buscaCustoDetalheSintetico(RegistroDetalheAuxRelRankingVendas dto) {
		// CUSTO_AQUISICAO_ATUAL is not among the types that keep the stored unit price here. The
		// synthetic layouts divide the accumulated cost for it, while buscaCustoDetalhe uses the
		// stored price. A zero or null quantity gives zero; accumulated cost 10 over quantity 4
		// gives 2.500000.
		BigDecimal custo = BigDecimal.ZERO;

		if (!Util.bigDecimalNullOrZero(dto.getQuantidade())) {
			if (this.tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL
					|| this.tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL) {
				if (dto.getPrecoCusto() != null) {
					custo = dto.getPrecoCusto();
				} else {
					custo = dto.getCustoCalculado().divide(dto.getQuantidade(), 6, RoundingMode.HALF_EVEN);
				}
			} else {
				custo = dto.getCustoCalculado().divide(dto.getQuantidade(), 6, RoundingMode.HALF_EVEN);
			}
		}

		return custo;
	}

	/**
	 * Metodo que escreve o rodape.
	 * 
	 * @param uviewer
	 *            O objeto UViewer
	 * @param chave
	 *            a chave para rodape
	 * @param qt
	 *            quantidade
	 * @param vendas
	 *            total de vendas
	 * @param custo
	 *            total de custo
	 * @param lucro
	 *            total lucro
	 * @param valorBruto
	 *            valor bruto
	 * @param percentualLucro
	 *            porcentagem de lucro
	 * @param percentualQtd
	 *            porcentagem de quantidade
	 * @param percentualValor
	 *            porcentagem de valor
	 * @param valorLiquido
	 *            valor liquido
	 * @param valorDevolucao
	 *            valor de devolucao
	 * @param valorCustoDevolucao
	 *            valor de custo de devolucao
	 * @param valorDescontos
	 *            valor dos descontos
	 * @param totalImpostosEmbutidos
	 *            o total de impostos embutidos
	 * @param valorFrete
	 *            valor do frete
	 * @param percentualMarkup
	 *            o percentual do markup total
	 * @param qtdCasasQuantidades
	 *            quantidade de casar decimais exibidas dos valores do grupo
	 * @param qtdCasasPercentuais
	 *            quantidade de casar decimais exibidas dos valores percentuais
	 * @param valorOutros
	 *            valor do campo outros
	 */
	private void escreverRodape(UViewer uviewer, String chave, BigDecimal qt, BigDecimal vendas, BigDecimal custo,
			BigDecimal lucro, BigDecimal valorBruto, BigDecimal percentualLucro, BigDecimal percentualQtd,
			BigDecimal percentualValor, BigDecimal valorLiquido, BigDecimal valorDevolucao,
			BigDecimal valorCustoDevolucao, BigDecimal valorDescontos, BigDecimal totalImpostosEmbutidos,
			BigDecimal valorFrete, BigDecimal percentualMarkup,
			Integer qtdCasasQuantidades, Integer qtdCasasPercentuais, BigDecimal valorOutros) {
		// By position, the detailed layout passes quantity, net total, ICMS, ICMS ST, IPI, unit
		// cost sum, total cost, profit, PIS, COFINS, indirect cost, other expenses, other taxes,
		// commission, net value, the quantity and cost decimals, and other values. With that
		// order, footer cells 5 and 7 to 19 line up with the nineteen detail columns.
		uviewer.inicioRodape();
		uviewer.escreveRodape(1, "");
		uviewer.escreveRodape(2, chave);
		// Quantity with 3 decimals. The net total in cell 7 uses the quantity decimals, like its
		// detail column.
		uviewer.escreveRodape(5, qt, 3);
		uviewer.escreveRodape(7, vendas, qtdCasasQuantidades.intValue());
		uviewer.escreveRodape(8, custo, 2);
		uviewer.escreveRodape(9, lucro, 2);
		uviewer.escreveRodape(10, valorBruto, 2);
		// Indirect cost from the callers, passed in the valorCustoDevolucao position.
		uviewer.escreveRodape(11, valorCustoDevolucao, 2);
		// Sum of the arguments in the PIS and COFINS positions, matching the combined detail
		// column.
		uviewer.escreveRodape(12, valorLiquido.add(valorDevolucao), 2);
		// Other expenses plus other values, matching the combined detail column.
		uviewer.escreveRodape(13, valorDescontos.add(valorOutros), 2);
		uviewer.escreveRodape(14, totalImpostosEmbutidos, 2);
		uviewer.escreveRodape(15, valorFrete, 2);
		// Unit cost sum and total cost, printed with the second decimals argument, which the
		// callers fill with the cost decimals.
		uviewer.escreveRodape(16, percentualLucro, qtdCasasPercentuais.intValue());
		uviewer.escreveRodape(17, percentualQtd, qtdCasasPercentuais.intValue());
		uviewer.escreveRodape(18, percentualValor, 2);
		// Footer margin, with arguments in the same order as the other layouts: profit, net total,
		// ICMS ST, IPI, total cost and other values.
		uviewer.escreveRodape(19, this.getPercentualLucroMarkup(percentualValor, vendas, lucro, valorBruto, percentualQtd, valorOutros));
		uviewer.fimRodape();
	}

    /**
     * Loads PDV sale items. Fixed conditions limit rows by operation type, kit type, two flags,
     * one column, NFC-e status and the period. Each optional filter adds its condition only when
     * given. The contribution-margin columns are appended before the ordering, the rows go to
     * getDadosSQLAnalitico with flag 1, and then the statement is closed.
     */
    private void getDadosSQLPDV(Sessao sessao,
                                Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> mapaRegistros,
                                List<Filial> filiais,
                                Entidade entidadeVendedor,
                                Entidade entidadeCliente,
                                Produto produto,
                                List<HierarquiaGrupoProduto> grupos,
                                Entidade entidadeFornecedor,
                                Long[] ids,
                                int tamanhoCodigo,
                                Promocao promocao,
                                int origem,
                                boolean detalhadoPorUnidade,
                                Long secaoId,
                                Long marcaId,
                                Long colecaoId,
                                Long familiaId,
                                Entidade representante,
                                Long vendedorId,
                                Long supervisorId,
                                Long situacaoId,
                                Long listaProdutoId,
                                Long listaEntidadeId) throws UnicoMensagemUsuarioException {

        USelect s = new USelect(XorStringDecoderB.decode(""));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        // custos buscados por filial quando o preco por filial estiver ativo
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            // With per-branch prices, the four cost subqueries use only the first selected branch,
            // so filiais must not be empty; getDadosSQLAnalitico takes the other branches' costs
            // from the detail record.
            ProdutoRN.getInstance().addSubQueryCusto(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            ProdutoRN.getInstance().addSubQueryCustoMedio(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            ProdutoRN.getInstance().addSubQueryCustoAquisicao(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            ProdutoRN.getInstance().addSubQueryCustomedioInicial(s, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            // Without per-branch prices, three cost columns are read directly.
            s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        }

        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")),
            XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(new Formula(XorStringDecoderB.decode("")).mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        s.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia("", "", XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Applied regardless of the user's filters: only sale and manual sale operations, items
        // without kit or kit components, and NFC-e statuses authorized for reports reach the
        // report.
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));

        // Always true after getRelatorio, because missing bounds were replaced by fixed extremes.
        if (periodoInicial != null) {
            s.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, periodoInicial));
        }

        if (periodoFinal != null) {
            s.add(new Condicao("", Operador.MENOR_IGUAL_QUE, periodoFinal));
        }

        if (entidadeVendedor != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeVendedor.getId()));
        }

        if (entidadeCliente != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeCliente.getCodigo()));
        }

        // Hierarchy ids from the group filter; null means no filter.
        if (grupos != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Util.getListaIds(grupos)));
        }

        // The join reference is added only with this filter, so unfiltered queries do not include
        // it.
        if (ids != null) {
            s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids));
        }

        if (produto != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getCodigo()));
        }

        if (filiais != null) {
            s.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        }

        if (entidadeFornecedor != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeFornecedor.getCodigo()));
        }

        if (representante != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, representante.getId()));
        }

        // Merchandise origin: 1 keeps goods manufactured by the taxpayer, 2 goods manufactured by
        // third parties, and any other value adds no filter.
        if (origem == 1) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
        } else if (origem == 2) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
        }

        // Explicit parentheses keep the NOT NULL test and the equality together as one AND-ed
        // term; the same shape repeats for the next two filters.
        if (!Util.longNullOuZero(marcaId)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, marcaId));
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.longNullOuZero(colecaoId)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, colecaoId));
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        if (!Util.longNullOuZero(familiaId)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, familiaId));
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // tamanhoCodigo receives the promotion mode. 0 adds nothing, 1 requires the column to be
        // greater than 0, and any other positive value requires it to be null or 0, with the OR
        // kept inside parentheses. The LENGTH reference is added for both filtered cases.
        if (tamanhoCodigo > 0) {
            s.add(new Referencia(Funcao.LENGTH, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            if(tamanhoCodigo == 1) {
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
            } else {
                s.add(new Condicao(OperadorLogico.E));
                s.add(new Condicao(Separador.ABRE_PARENTESIS));
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                s.add(new Condicao(OperadorLogico.OU));
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
                s.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        if (promocao != null) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocao.getCodigo()));
        }

        if (!Util.longNullOuZero(secaoId)) {
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, secaoId));
        }

        // The vendor and supervisor filters each add their own reference, and only when the id is
        // non-zero.
        if (!Util.longNullOuZero(vendedorId)) {
            s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedorId));
        }

        if (!Util.longNullOuZero(supervisorId)) {
            s.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, supervisorId));
        }

        // Null or -1 means no situation filter.
        if(situacaoId != null && !situacaoId.equals(-1L)) {
            s.add(new Condicao(OperadorLogico.E));
            s.add(new Condicao(Separador.ABRE_PARENTESIS));
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, situacaoId));
            // situacao 0 tambem aceita registros marcados com -1
            if(situacaoId.equals(0l)) {
                // The OR sits inside the parentheses, so it only widens the situation test and
                // leaves the other conditions intact.
                s.add(new Condicao(OperadorLogico.OU));
                s.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -1));
            }
            s.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Product list filter: the list's product ids become an IN condition, and a null or zero
        // list id adds nothing.
        if (!Util.longNullOuZero(listaProdutoId)) {
            List<Long> idProdutos = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(listaProdutoId);
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idProdutos.toArray(new Long[0])));
        }

        if (!Util.longNullOuZero(listaEntidadeId)) {
            List<Long> idEntidades = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(listaEntidadeId);
            s.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idEntidades.toArray(new Long[0])));
        }
        // Appends the contribution-margin columns, so every row that getDadosSQLAnalitico reads
        // includes them.
        addQueryMargemContribuicao(s);

        // Ordering by two columns, the second given true.
        s.add(new Ordem(XorStringDecoderB.decode("")));
        s.add(new Ordem("", true));
        Sql sql = new Sql(s);
        // Flag 1 marks PDV rows. It makes getDadosSQLAnalitico load the period payment totals and
        // resolve the client, ICMS, ISS, PIS and COFINS for each row.
        getDadosSQLAnalitico(sessao, 1, sql, mapaRegistros, filiais, detalhadoPorUnidade);
        sql.close();
    }

		/**
		 * Loads returned goods. A one-row subselect is tied to the outer row by three
		 * outer-reference conditions plus a fixed value of 3, and becomes one column of the main
		 * query. The main query is limited to the period and the selected branches, and optional
		 * filters add conditions only when given. getDadosSQLAnaliticoDev then adds the rows only
		 * to details that already exist.
		 */
		@SuppressWarnings("unchecked")
		private void getDadosSQLDev(Sessao sessao,
									Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> retornoMestre,
									List<Filial> listaFiliais,
									Entidade origem, Entidade destino, Produto produto, List<HierarquiaGrupoProduto> listaHierarquiaGrupoProduto, 
									Entidade grupoEmpresarial,Long[] idGruposIds, int tipoMerc,
									boolean exibirDetalhamento, Long idReferencia, Long idCategoria, Long idSubcategoria, Long idMarca, Entidade entidadeCategoriaProduto, Long idFamilia, Long listaProdutoId, Long idListaProduto, Long idListaEntidade)
				throws UnicoMensagemUsuarioException {

			//Subselect limitado a um registro
			USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
			subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 3));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			// The subselect is used as a single column, so at most one row may come back for each
			// outer row.
			subSelect.setLimit(1);

			//Select principal
			USelect selectPrincipal = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			selectPrincipal.add(new ColunaSQL("")); //Linha vazia
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("")); //Linha vazia
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", "",
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(subSelect));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
			selectPrincipal.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
			// listaFiliais must not be null; its branches become the IN list.
			selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaFiliais.toArray(new Filial[0])));

			if(grupoEmpresarial != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, grupoEmpresarial.getId()));
			}
			if(produto != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
			}
			if(destino != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, destino.getId()));
			}
			if(origem != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, origem.getId()));
			}
			// Unlike the sales loaders, an empty hierarchy list also adds no condition here.
			if( ! Util.listNullOrEmpty(listaHierarquiaGrupoProduto)) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaHierarquiaGrupoProduto.toArray(new HierarquiaGrupoProduto[0])));
			}
			if(!Util.arrayNullOrEmpty(idGruposIds)){
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idGruposIds));
			}
			if(entidadeCategoriaProduto != null){
				// IN with a single id, which has the same effect as equality.
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, entidadeCategoriaProduto.getId()));
			}
			// Same origin codes as in the sales loaders.
			if(tipoMerc == 1){ // Produto Proprio
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
			}else if(tipoMerc == 2){ // Produto de Terceiros
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
			}
			// Same parenthesised shape as in the PDV loader, repeated for category, subcategory
			// and brand.
			if(!Util.longNullOuZero(idCategoria)){
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCategoria));
				selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			if(!Util.longNullOuZero(idSubcategoria)){
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idSubcategoria));
				selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			if(!Util.longNullOuZero(idMarca)){
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idMarca));
				selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			// The family filter and the product-list filter after it add their join reference only
			// when they are used.
			if(!Util.longNullOuZero(idFamilia)){
				selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia));
			}
			if(!Util.longNullOuZero(listaProdutoId)){
				selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, listaProdutoId));
			}
			if(!Util.longNullOuZero(idListaProduto)){
				List<Long> ids = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto);
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
			}
			if(!Util.longNullOuZero(idListaEntidade)){
				List<Long> ids = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade);
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
			}
			Sql sql = new Sql(selectPrincipal);
			// exibirDetalhamento travels on as the flag for the commission lookups, and
			// idReferencia as the per-row filter.
			getDadosSQLAnaliticoDev(sessao, sql, retornoMestre,exibirDetalhamento,idReferencia);
			sql.close();

		}

    /**
     * Loads invoice items. Fixed conditions keep a positive value column, invoices with status
     * NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA from the selected branches, one flag at SIM, one
     * column at 2 and one flag at NAO, all within the period. Each optional filter is added only
     * when given. With per-branch prices the cost subqueries use only the first selected branch,
     * so filiais must not be empty. Rows go to getDadosSQLAnalitico with flag 0.
     */
    private void getDadosSQLNotasFiscais(Sessao sessao, Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> mapaRegistros,
            List<Filial> filiais, Entidade entidadeEmitente, Entidade entidadeDestinatario, Produto produto,
            List<HierarquiaGrupoProduto> hierarquias, Entidade entidadeCliente, Long[] idsCfop, int tipoPromocao, Promocao promocao,
            int tipoPptMercadoria, boolean agruparPFicaTabA, Long idClassificacao, Long idFabricante, Long idMarca, Long idRegiao,
            Entidade entidadeVendedor, Long idSupervisor, Long idGerente, Long idCampanha, Long idListaProduto, Long idListaEntidade)
            throws UnicoMensagemUsuarioException {

        // Read once here and used by the campaign filter further down.
        boolean isAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Same per-branch cost rule as the PDV loader: only the first branch's costs come from
        // subqueries.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            ProdutoRN.getInstance().addSubQueryCusto(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            ProdutoRN.getInstance().addSubQueryCustoMedio(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            ProdutoRN.getInstance().addSubQueryCustoAquisicao(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            ProdutoRN.getInstance().addSubQueryCustomedioInicial(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        } else {
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(
                    new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Fixed positive-value condition, applied before any user filter.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
                StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        // The selected branches become the IN list, so filiais must not be null.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[] {})));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (this.periodoInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
        }
        if (this.periodoFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.periodoFinal));
        }
        if (entidadeEmitente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeEmitente.getId()));
        }
        if (entidadeDestinatario != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeDestinatario.getId()));
        }
        if (entidadeCliente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeCliente.getId()));
        }
        // Null means no hierarchy filter; an empty list is passed on as it is.
        if (hierarquias != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    Util.getListaIds(hierarquias)));
        }
        // The join reference for these ids is added only with this filter.
        if (idsCfop != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCfop));
        }
        if (produto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        if (entidadeVendedor != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeVendedor.getId()));
        }

        // PPT Mercadoria
        if (tipoPptMercadoria == 1) {
            // 1 keeps goods manufactured by the taxpayer, 2 those manufactured by third parties,
            // and any other value adds no filter.
            select.add(
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
        } else if (tipoPptMercadoria == 2) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
        }

        // FABRICANTE
        if (!Util.longNullOuZero(idFabricante)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFabricante));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));

        }

        // MARCA
        if (!Util.longNullOuZero(idMarca)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // REGIAO
        if (!Util.longNullOuZero(idRegiao)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegiao));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // tipoPromocao 0, todos omite flg da promocao
        if (tipoPromocao > 0) {
            // tipoPromocao 1, com promocao
            if (tipoPromocao == 1) {
                // In the without-promotion case below, the OR is kept inside parentheses, as in
                // the PDV loader.
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
            } else {
                // filtro sem promocao
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        if (promocao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocao.getId()));
        }

        // CLASSIFICACAO
        if (!Util.longNullOuZero(idClassificacao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idClassificacao));
        }

        // SUPERVISOR
        if (!Util.longNullOuZero(idSupervisor)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSupervisor));
        }

        // GERENTE
        if (!Util.longNullOuZero(idGerente)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGerente));
        }


        // Null or -1 means no campaign filter.
        if (idCampanha != null && !idCampanha.equals(-1L)) {
            if (isAtiva) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCampanha));
            } else {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCampanha));
            }

        }

        // PAUTA
        if (!Util.longNullOuZero(idListaProduto)) {
            select.add(
                    new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[0])));
        }

        // PAUTA ENTIDADE
        if (!Util.longNullOuZero(idListaEntidade)) {
            // The entity list's ids become an IN list; a null or zero list id adds nothing.
            List<Long> idEntidades = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idEntidades.toArray(new Long[0])));
        }

        // The margin columns and the ordering are added last, after every condition.
        addQueryMargemContribuicao(select);
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));

        Sql sql = new Sql(select);
        // Flag 0 marks invoice rows; agruparPFicaTabA is passed as the flag that each commission
        // lookup receives.
        getDadosSQLAnalitico(sessao, 0, sql, mapaRegistros, filiais, agruparPFicaTabA);
        sql.close();

    }

    /**
     * Appends three columns to a sales query. Both sales loaders call it just before their
     * ordering, so every row that getDadosSQLAnalitico reads includes these columns.
     */
    private void addQueryMargemContribuicao(USelect consulta) {
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
    }

    // Uses the branch's own percentages when available, otherwise those of the current row.
    private void buscarPercentuaisMargemContribuicaoFilial(Sql consulta, RegistroDetalheAuxRelRankingVendas registro, Long idItem, Long idFilial) {
        // With PRECO_POR_FILIAL active, each call runs one extra query filtered by branch and
        // item. A found row marks the percentages as loaded even in MARKUP mode, where nothing is
        // copied. The commission percentage is copied only while the COMISSAO module is inactive,
        // because with the module active getDadosSQLAnalitico takes commission from
        // ComissaoVendedorRN instead.
        boolean carregouPercentaisFilial = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            USelect selectFiliais = new USelect(XorStringDecoderB.decode(""));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));

            Sql consultaFilial = new Sql(selectFiliais);
            consultaFilial.executaQuery();
            if (consultaFilial.next()) {
                carregouPercentaisFilial = true;
                if (modoCalculoPreco != ModoCalculoPreco.MARKUP) {
                    registro.setPercentualCustoIndireto(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    registro.setPercentualOutrasDespesas(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    registro.setPercentualOutrosImpostos(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        registro.setPercentualComissao(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    }
                }
            }
            consultaFilial.close();
        }
        // Falls back to the percentages in the current row of consulta, which must be positioned
        // on a row. In MARKUP mode the detail keeps whatever percentages it already had.
        if (!carregouPercentaisFilial && modoCalculoPreco != ModoCalculoPreco.MARKUP) {
            registro.setPercentualCustoIndireto(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registro.setPercentualOutrasDespesas(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registro.setPercentualOutrosImpostos(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                registro.setPercentualComissao(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
    }

    // Same as above, for the percentages of returned goods.
    private void buscarPercentuaisMargemContribuicaoFilialDevolucao(Sql consulta, RegistroDetalheAuxRelRankingVendas registro, Long idItem, Long idFilial) {
        // Returns variant. It sets no indirect-cost percentage, because getDadosSQLAnaliticoDev
        // computes returned indirect cost from a column of its own row. It is called for every
        // return row, so with per-branch prices each row runs one extra query and rewrites the
        // percentages of that detail.
        boolean carregouPercentaisFilial = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            USelect selectFiliais = new USelect(XorStringDecoderB.decode(""));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));

            Sql consultaFilial = new Sql(selectFiliais);
            consultaFilial.executaQuery();
            if (consultaFilial.next()) {
                carregouPercentaisFilial = true;
                if (modoCalculoPreco != ModoCalculoPreco.MARKUP) {
                    registro.setPercentualOutrasDespesasDevolvido(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    registro.setPercentualOutrosImpostosDevolvido(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        registro.setPercentualComissaoDevolvido(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    }
                }
            }
            consultaFilial.close();
        }
        if (!carregouPercentaisFilial && modoCalculoPreco != ModoCalculoPreco.MARKUP) {
            registro.setPercentualOutrasDespesasDevolvido(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registro.setPercentualOutrosImpostosDevolvido(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                registro.setPercentualComissaoDevolvido(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
    }

    /**
     * Turns sales rows into detail records. For PDV rows it first loads the period's cash and
     * credit totals and card fees. For each row it computes commission, amounts and taxes, and
     * finds or creates the master record for the branch and key, then the detail for the product
     * key. A new detail gets its decimals, percentages and cost; an existing one only adds cost.
     * Finally all amounts are added to the detail. ignorarItensCancelados is only handed to the
     * commission lookup.
     */
    private void getDadosSQLAnalitico(Sessao sessao, int isRelatorioPDV, Sql objSQLNF, Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> hashAux, List<Filial> listaFilialEscolhidas,
                                      boolean ignorarItensCancelados) throws UnicoMensagemUsuarioException {
        ComissaoVendedor comissaoVendedor;
        BigDecimal comissao;
        OperacaoValores operacoesValores = new OperacaoValores();
        // Invoice rows pass an empty OperacaoValores to the commission lookup; only PDV rows carry
        // the period totals.
        if (isRelatorioPDV != 0) {
            OperacaoValores operacaoValoresAVista = OperacaoCommonRN.getInstance().buscaValorDaVendaPorTipoAVistaAPrazoPeriodo(periodoInicial, periodoFinal);
            OperacaoValores operacaoValoresTaxaVendaComCartao = OperacaoCommonRN.getInstance().getValorTaxaVendaComCartaoPorPeriodo(periodoInicial, periodoFinal);
            operacoesValores.setValoresAprazo(operacaoValoresAVista.getValoresAprazo());
            operacoesValores.setValoresAvista(operacaoValoresAVista.getValoresAvista());
            operacoesValores.setValoresTaxaAprazo(operacaoValoresTaxaVendaComCartao.getValoresTaxaAprazo());
            operacoesValores.setValoresTaxaAvista(operacaoValoresTaxaVendaComCartao.getValoresTaxaAvista());
        }
        // The statement runs here; the calling loader closes it after this method returns.
        objSQLNF.executaQuery();
        for (; objSQLNF.next(); ) {
            // Reset for each row, so a row without any commission source adds zero.
            comissao = BigDecimal.ZERO;
            Long idFilial = objSQLNF.getLong(XorStringDecoderB.decode(""));
            LocalDate dataEmissao;
            Long idHierarquia = objSQLNF.getLong(XorStringDecoderB.decode(""));
            String codigoHierarquia = objSQLNF.getString(XorStringDecoderB.decode(""));
            String codigoProduto = objSQLNF.getString(XorStringDecoderB.decode(""));
            String ippt = objSQLNF.getString(XorStringDecoderB.decode(""));
            Long idNotaFiscal = objSQLNF.getLong(XorStringDecoderB.decode(""));
            // Quantity is kept at 3 decimals; it scales the cost and feeds PIS and COFINS.
            BigDecimal quantidade = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 3);
            // Commission comes from ComissaoVendedorRN when either the COMISSAO module or the
            // COMISSAO feature is active. Invoice rows supply a NotaFiscal and a NotaFiscalItem,
            // PDV rows an Operacao and an Item, all filled only from columns of the current row.
            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMISSAO)) {
                AbstractPojo abstractPojo;
                AbstractPojo abstractPojo1;
                if (isRelatorioPDV == 0) {
                    abstractPojo = new NotaFiscal();
                    ((NotaFiscal) abstractPojo).setId(idNotaFiscal);
                    ((NotaFiscal) abstractPojo).setIdRepresentante(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIdRepresentante2(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPautaPreco(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setAVista(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setAPrazo(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setValorTotalNota(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIcmsSubstituicao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIpi(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setFrete(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setSeguro(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setOutrasDespesas(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoFaturamento(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoQuitacao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoFaturamento2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setPercentualComissaoQuitacao2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscal) abstractPojo).setIdCfop(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    abstractPojo1 = new NotaFiscalItem();
                    ((NotaFiscalItem) abstractPojo1).setId(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setQuantidade(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setPrecoUnitario(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setTotal(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIcmsSubstituicao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIpi(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setFrete(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setSeguro(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setOutrasDespesas(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdCfop(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdnotafiscal(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissaoAVista(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissaoAPrazo(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setPrecoUnitario(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setComissaoQuitacao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdProduto(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setIdPromocao(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((NotaFiscalItem) abstractPojo1).setPautaPreco(objSQLNF.getLong(XorStringDecoderB.decode("")));
                } else {
                    abstractPojo = new Operacao();
                    ((Operacao) abstractPojo).setId(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Operacao) abstractPojo).setValorLiquido(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    abstractPojo1 = new Item();
                    ((Item) abstractPojo1).setQuantidade(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPrecoUnitario(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPrecoLiquido(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setIdVendedor(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setIdVendedor2(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setCancelado(objSQLNF.getInt(XorStringDecoderB.decode("")) > 0);
                    ((Item) abstractPojo1).setComissao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAVista(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAPrazo(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoQuitacao(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissao2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAVista2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoAPrazo2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setComissaoQuitacao2(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setProduto(objSQLNF.getString(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPauta(objSQLNF.getLong(XorStringDecoderB.decode("")));
                    ((Item) abstractPojo1).setPromocao(objSQLNF.getString(XorStringDecoderB.decode("")));
                }
                // A null result leaves the commission at zero. The percentage rule further down
                // may still replace the value when the module is inactive.
                if ((comissaoVendedor = ComissaoVendedorRN.getInstance().buscaComissaoVenda(sessao, abstractPojo, abstractPojo1, ignorarItensCancelados, getCache(),
                        operacoesValores)) != null) {
                    comissao = comissaoVendedor.getValorComissao();
                }
            }
            // Both totals are read at 2 decimals.
            BigDecimal valorTotal = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorTotalBruto = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorDesconto = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal outrosValores = BigDecimal.ZERO;
            BigDecimal valorICMS = BigDecimal.ZERO;
            BigDecimal valorISS = BigDecimal.ZERO;
            BigDecimal valorPIS = BigDecimal.ZERO;
            BigDecimal valorCOFINS = BigDecimal.ZERO;
            BigDecimal valorIPI = BigDecimal.ZERO;
            BigDecimal valorICMSST = BigDecimal.ZERO;
            String nomeCliente;
            Long idCliente;
            Map dataCodigoProduto;
            if (isRelatorioPDV == 0) {
                // Invoice rows build the client label from two columns joined by a separator and
                // take the client id straight from the row.
                nomeCliente = new StringBuilder().insert(0, objSQLNF.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).append(objSQLNF.getString(XorStringDecoderB.decode(""))).toString();
                idCliente = objSQLNF.getLong(XorStringDecoderB.decode(""));
                Long idPromocao = objSQLNF.getLong(XorStringDecoderB.decode(""));
                // With a promotion, the total is read from another column, and the gross total
                // becomes that total minus the discount: total 90 and discount 10 give a gross of
                // 80.
                if (!Util.longNullOuZero(idPromocao)) {
                    valorTotal = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2);
                    valorTotalBruto = valorTotal.subtract(valorDesconto);
                }
                // Proration factor for the amounts below: one column divided by another at 20
                // decimals, or 1 when the checked column is null or zero. With 250 over 1000 the
                // factor is 0.25, and an amount of 40.00 becomes 10.00 after rounding to 2
                // decimals.
                BigDecimal bigDecimalFatorRateio = BigDecimal.ONE;
                if (!Util.bigDecimalNullOrZero(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")))) {
                    bigDecimalFatorRateio = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""))
                            .divide(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")), 20, RoundingMode.HALF_EVEN);
                }
                outrosValores = objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorICMS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorISS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorPIS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorCOFINS = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorIPI = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                valorICMSST = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 2).multiply(bigDecimalFatorRateio).setScale(2, RoundingMode.HALF_EVEN);
                dataEmissao = objSQLNF.getDate(XorStringDecoderB.decode(""));
                dataCodigoProduto = hashAux;
            } else {
                // PDV rows carry a client code: the cache is tried first, then EntidadeRN. An
                // unknown code leaves id and name null. The master record's client name is then
                // blanked, and in the client report types all such rows share the null key.
                Entidade entidade = mapClienteCodigo.get(objSQLNF.getString(XorStringDecoderB.decode("")));
                if (entidade == null) {
                    entidade = EntidadeRN.getInstance().buscarPorCodigo(objSQLNF.getString(XorStringDecoderB.decode("")));
                    if (entidade == null) {
                        idCliente = null;
                        nomeCliente = null;
                    } else {
                        mapClienteCodigo.put(entidade.getCodigo(), entidade);
                        idCliente = entidade.getId();
                        nomeCliente = new StringBuilder().insert(0, entidade.getCodigo()).append(XorStringDecoderB.decode("")).append(entidade.getNome()).toString();
                    }
                } else {
                    idCliente = entidade.getId();
                    nomeCliente = new StringBuilder().insert(0, entidade.getCodigo()).append(entidade.getNome()).toString();
                }
                String codigoTributacao = objSQLNF.getString(XorStringDecoderB.decode(""));
                // Codes starting with T give ICMS unless the session's branch is SIMPLESNACIONAL.
                // The rest of the code is parsed as the rate and divided by Util.DEZ_MIL at 6
                // decimals, and any reduction percentage lowers the base first. The regime comes
                // from the session's branch, not from the row's idFilial.
                if (!Util.stringNullOrEmpty(codigoTributacao) && codigoTributacao.charAt(0) == 'T'
                        && !sessao.getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL)) {
                    BigDecimal aliquotaICMS = Util.string2BigDecimal(codigoTributacao.substring(1));
                    if (!Util.bigDecimalNullOrZero(aliquotaICMS)) {
                        aliquotaICMS = aliquotaICMS.divide(Util.DEZ_MIL, 6, RoundingMode.HALF_DOWN);
                        BigDecimal valorBaseICMS = valorTotal;
                        BigDecimal percentualReducao = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                        if (!Util.bigDecimalNullOrZero(percentualReducao))
                            valorBaseICMS = Util.valorComDesconto(valorBaseICMS, percentualReducao, 6);
                        valorICMS = valorBaseICMS.multiply(aliquotaICMS);
                    }
                } else if (!Util.stringNullOrEmpty(codigoTributacao) && codigoTributacao.charAt(0) == 'S') {
                    // Codes starting with S give ISS on the full total, whatever the branch's
                    // regime.
                    BigDecimal aliquotaISS = Util.string2BigDecimal(codigoTributacao.substring(1));
                    if (!Util.bigDecimalNullOrZero(aliquotaISS)) {
                        aliquotaISS = aliquotaISS.divide(Util.DEZ_MIL, 6, RoundingMode.HALF_DOWN);
                        valorISS = valorTotal.multiply(aliquotaISS);
                    }
                }
                // PIS and COFINS come from the product code, quantity, total, row date, the ICMS
                // just computed and the row's branch from the cache. An unknown product returns
                // null, and both values then stay at zero.
                PisCofinsAuxRelRankingVendas pisCofins = this.calcularPisCofins(objSQLNF.getString(XorStringDecoderB.decode("")), quantidade, valorTotal, objSQLNF.getDate(""),
                        valorICMS, getCache().getFilial(idFilial));
                if (pisCofins != null) {
                    valorPIS = pisCofins.getPis();
                    valorCOFINS = pisCofins.getCofins();
                }
                dataEmissao = objSQLNF.getDate("");
                dataCodigoProduto = hashAux;
            }
            // Creates the branch's inner map on first use, so every branch seen in the rows gets
            // one.
            Map mapMestreHistorico = (Map) dataCodigoProduto.computeIfAbsent(idFilial, key -> new HashMap());
            RegistroMestreAuxRelRankingVendas registroMestre;
            // Client report types key master records by client id, the others by hierarchy id.
            // Storing uses the same choice, so later rows find the record.
            if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE))
                registroMestre = (RegistroMestreAuxRelRankingVendas) mapMestreHistorico.get(idCliente);
            else registroMestre = (RegistroMestreAuxRelRankingVendas) mapMestreHistorico.get(idHierarquia);
            if (registroMestre == null) {
                registroMestre = new RegistroMestreAuxRelRankingVendas();
                registroMestre.setIdHierarquia(idHierarquia);
                registroMestre.setCodigoHierarquia(codigoHierarquia);
                registroMestre.setIdCliente(idCliente);
                registroMestre.setNomeHierarquia(objSQLNF.getString(XorStringDecoderB.decode("")));
                registroMestre.setNomeCliente(nomeCliente);
                // Null or zero ids blank the matching name; for such ids the detailed layout
                // prints that name alone.
                if (Util.longNullOuZero(idHierarquia)) {
                    registroMestre.setNomeHierarquia("");
                }
                if (Util.longNullOuZero(idCliente)) {
                    registroMestre.setNomeCliente("");
                }
                if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
                    mapMestreHistorico.put(idCliente, registroMestre);
                } else {
                    mapMestreHistorico.put(idHierarquia, registroMestre);
                }
            }
            Long idProduto = objSQLNF.getLong(XorStringDecoderB.decode(""));
            // Daily mode appends the emission date to the product code, so one product sold on two
            // days gives two details. The returns loader appends the same suffix, so its rows
            // reach the right day.
            if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(tipoRelatorio)) {
                codigoProduto = new StringBuilder().insert(0, codigoProduto).append(dataEmissao.toString()).toString();
                mapDatas.put(dataEmissao, dataEmissao);
            }
            // Looks up the detail by product key within the master record.
            RegistroDetalheAuxRelRankingVendas detalhe = registroMestre.getDetalhe(codigoProduto);
            if (detalhe == null) {
                detalhe = new RegistroDetalheAuxRelRankingVendas();
                // The decimal settings come from the first row of the detail and govern the
                // rounding of every later cost added to it.
                detalhe.setCasasDecimaisCustoProduto(objSQLNF.getInt(XorStringDecoderB.decode("")));
                detalhe.setCasasDecimaisProduto(objSQLNF.getInt(XorStringDecoderB.decode("")));
                detalhe.setIdProduto(idProduto);
                detalhe.setCodigoProduto(codigoProduto);
                detalhe.setNomeProduto(objSQLNF.getString(XorStringDecoderB.decode("")));
                detalhe.setUnidadeMedida(objSQLNF.getString(XorStringDecoderB.decode("")));
                detalhe.setDataEmissao(dataEmissao);

                detalhe.setIppt(ippt);
                // Percentages are set once, when the detail is created; later rows of the same
                // detail keep them.
                buscarPercentuaisMargemContribuicaoFilial(objSQLNF, detalhe, idFilial, idProduto);

                // For the ..._ATUAL types with per-branch prices and several selected branches,
                // the detail stores quantity times unit cost. The unit cost comes from the row for
                // the first branch and from the detail's per-branch cost for the others, so 4 ×
                // 2.50 = 10.00 at the cost decimals. Otherwise it stores the row's unit price for
                // buscaCustoDetalhe.
                if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        BigDecimal custoCalculado;
                        if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                            custoCalculado = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                        else custoCalculado = detalhe.getCustoFilial(idFilial);
                        detalhe.setCustoCalculado(quantidade.multiply(custoCalculado)
                                .setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN));
                    } else detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                    // A null or zero last-purchase price is replaced by a second cost column of
                    // the row.
                    if (Util.bigDecimalNullOrZero(detalhe.getPrecoCusto())) {
                        detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                    }
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        BigDecimal custoCalculado;
                        if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                            custoCalculado = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                        else custoCalculado = detalhe.getCustoMedioFilial(idFilial);
                        detalhe.setCustoCalculado(
                                quantidade.multiply(custoCalculado).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN));
                    } else detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        BigDecimal custoCalculado;
                        if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                            custoCalculado = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                        else custoCalculado = detalhe.getCustoAquisicaoFilial(idFilial);
                        detalhe.setCustoCalculado(
                                quantidade.multiply(custoCalculado).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN));
                    } else
                        detalhe.setPrecoCusto(objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto()));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA) {
                    // The ..._DATA types round the unit cost to the cost decimals before
                    // multiplying: with HALF_EVEN and 2 decimals, 1.005 becomes 1.00, so quantity
                    // 3 gives 3.00.
                    detalhe.setCustoCalculado(
                            quantidade.multiply(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN)));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_DATA) {
                    detalhe.setCustoCalculado(
                            quantidade.multiply(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN)));
                } else if (tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_DATA) {
                    detalhe.setCustoCalculado(
                            quantidade.multiply(objSQLNF.getBigDecimal(XorStringDecoderB.decode("")).setScale(detalhe.getCasasDecimaisCustoProduto(), RoundingMode.HALF_EVEN)));
                }
                // Registered under the same key used for the lookup, so later rows for the product
                // reach this detail.
                registroMestre.addDetalhe(codigoProduto, detalhe);
            } else {
                // An existing detail only adds this row's cost, quantity times unit cost. For the
                // ..._ATUAL types this happens only with per-branch prices and several branches.
                // Otherwise the unit cost stays zero, nothing is added, and the price stored from
                // the first row stands.
                BigDecimal custoItemTemp;
                if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL || tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL
                        || tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) {
                    custoItemTemp = BigDecimal.ZERO;
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && listaFilialEscolhidas.size() > 1) {
                        if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL) {
                            if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                                custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                            else custoItemTemp = detalhe.getCustoFilial(idFilial);
                        } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_ATUAL) {
                            if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                                custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), detalhe.getCasasDecimaisCustoProduto());
                            else custoItemTemp = detalhe.getCustoMedioFilial(idFilial);
                        } else {
                            if (idFilial.equals(listaFilialEscolhidas.get(0).getId()))
                                custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""), 3);
                            else custoItemTemp = detalhe.getCustoAquisicaoFilial(idFilial);
                        }
                    }
                    // A zero or null unit cost adds nothing, so the accumulated cost stays
                    // unchanged.
                    if (!Util.bigDecimalNullOrZero(custoItemTemp)) {
                        detalhe.setCustoCalculado(detalhe.getCustoCalculado().add(quantidade.multiply(custoItemTemp)).setScale(detalhe.getCasasDecimaisCustoProduto(),
                                RoundingMode.HALF_EVEN));
                    }
                } else {
                    custoItemTemp = BigDecimal.ZERO;
                    if (tipoCusto == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA) {
                        custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                    } else if (tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_DATA) {
                        custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                    } else if (tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_DATA) {
                        custoItemTemp = objSQLNF.getBigDecimal(XorStringDecoderB.decode(""));
                    }
                    if (!Util.bigDecimalNullOrZero(custoItemTemp)) {
                        detalhe.setCustoCalculado(detalhe.getCustoCalculado().add(quantidade.multiply(custoItemTemp)).setScale(detalhe.getCasasDecimaisCustoProduto(),
                                RoundingMode.HALF_EVEN));
                    }
                }
            }
            // Percentage commission applies only while the COMISSAO module is inactive. The row
            // total is the base, reduced by ICMS ST and IPI when property 180 is on. It is
            // multiplied by the percentage, divided by Util.CEM at 10 decimals and rounded to 2,
            // and it replaces any commission from ComissaoVendedorRN for this row.
            if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && !Util.bigDecimalNullOrZero(detalhe.getPercentualComissao())) {
                BigDecimal valorBaseComissao = valorTotal;

                // Propriedade 180: retira ICMS ST e IPI da base da comissão
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 180)) {
                    valorBaseComissao = valorBaseComissao.subtract(valorICMSST);
                    valorBaseComissao = valorBaseComissao.subtract(valorIPI);
                }

                comissao = valorBaseComissao.multiply(detalhe.getPercentualComissao()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
                        .setScale(2, RoundingMode.HALF_EVEN);
            }

            // Every row adds its values here, whether the detail was new or already existed.
            detalhe.somaQuantidade(quantidade);
            detalhe.somaValorTotal(valorTotal);
            detalhe.somaValorTotalBruto(valorTotalBruto);
            detalhe.somaValorDesconto(valorDesconto);
            detalhe.somaOutrosValores(outrosValores);
            detalhe.somaValorICMS(valorICMS);
            detalhe.somaValorISS(valorISS);
            detalhe.somaValorPis(valorPIS);
            detalhe.somaValorCofins(valorCOFINS);
            detalhe.somaValorIPI(valorIPI);
            detalhe.somaValorICMSST(valorICMSST);
            detalhe.somaComissao(comissao);
        }
    }

	/**
	 * Adds returns to existing details. Period totals for the commission lookup are loaded once. A
	 * row is skipped when a filter id is given and the row's value is missing or different, or
	 * when its branch map, master record or detail is absent, so returns never create records. The
	 * returned quantity is scaled by a factor, and commission, taxes and indirect cost are derived
	 * in proportion and added to the returned fields.
	 */
	private void getDadosSQLAnaliticoDev(Sessao sessao, Sql sqlDevolucao,
			Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> mapaRegistros, boolean flagComissao, Long idFiltro) 
					throws UnicoMensagemUsuarioException {
		
		OperacaoValores valores = new OperacaoValores();
		OperacaoValores valoresPeriodo = OperacaoCommonRN.getInstance().buscaValorDaVendaPorTipoAVistaAPrazoPeriodo(this.periodoInicial, this.periodoFinal);
		OperacaoValores valorTaxaVendaComCartaoPorPeriodo = OperacaoCommonRN.getInstance().getValorTaxaVendaComCartaoPorPeriodo(this.periodoInicial, this.periodoFinal);		
		valores.setValoresAprazo(valoresPeriodo.getValoresAprazo());
		valores.setValoresAvista(valoresPeriodo.getValoresAvista());
		valores.setValoresTaxaAprazo(valorTaxaVendaComCartaoPorPeriodo.getValoresTaxaAprazo());
		valores.setValoresTaxaAvista(valorTaxaVendaComCartaoPorPeriodo.getValoresTaxaAvista());
		
		sqlDevolucao.executaQuery();
		
		while (sqlDevolucao.next()) {
			
			Long idMestre = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idAgrupador = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idFilial = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idNotaFiscalItem = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idItem = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idCliente = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			String chave = sqlDevolucao.getString(XorStringDecoderB.decode(""));
			BigDecimal fatorQuantidade = sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""));
			// A null or zero factor counts as 1, so the quantity is taken as read.
			if (Util.bigDecimalNullOrZero(fatorQuantidade)) {
				fatorQuantidade = BigDecimal.ONE;
			}
						
			
			if (!Util.longNullOuZero(idFiltro)) {					
				Long idFiltroLinha = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
				if (Util.longNullOuZero(idFiltroLinha)) {
					continue;
				} else if(!Util.longNullOuZero(idFiltroLinha) && !idFiltroLinha.equals(idFiltro)) {
					continue;
				}					
			}			
			
			// Scaled by the factor and rounded to 3 decimals, so quantity 2 with factor 12 gives
			// 24.000.
			BigDecimal quantidadeDevolvida = sqlDevolucao.getBigDecimal("", 3).multiply(fatorQuantidade).setScale(3, RoundingMode.HALF_EVEN);
			BigDecimal valorTotal = sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""), 2);
			BigDecimal valorDesconto = sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""), 2);
			LocalDate dataMovimento = sqlDevolucao.getDate("");
			// The inner map is looked up by the first id read, which must match the branch keys
			// that the sales loaders used.
			Map<Long, RegistroMestreAuxRelRankingVendas> mapaInterno = mapaRegistros.get(idMestre);
			if (mapaInterno == null) {
				continue;
			}
			RegistroMestreAuxRelRankingVendas registroMestre;
			// Same key choice as the sales loader: client id in the client report types, hierarchy
			// id otherwise.
			if (this.tipoRelatorio.in(
					TipoRelatorioRankingVendas.ANALITICO_CLIENTE,
					TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
				registroMestre = mapaInterno.get(idCliente);
			} else {
				registroMestre = mapaInterno.get(idAgrupador);
			}
			if (registroMestre == null) {
				continue;
			}
			if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio)) {
				// Same date suffix as the sales loader, so each return reaches the detail of its
				// own day.
				chave += dataMovimento.toString();
			}
			RegistroDetalheAuxRelRankingVendas detalhe = registroMestre.getDetalhe(chave);
			if (detalhe == null) {
				continue;
			}
			// Comissão
			if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
				// With the COMISSAO module active, the original sale's commission is prorated by
				// returned quantity over sold quantity, so commission 20 on 10 sold with 2
				// returned gives 4.00. The sale item is looked up by its invoice-item id or its
				// PDV-item id.
				AbstractPojo cabecalho = null;
				AbstractPojo itemVenda = null;
				BigDecimal quantidade = null;
				if (!Util.longNullOuZero(idNotaFiscalItem)) {
					itemVenda = NotaFiscalItemRN.getInstance().buscarPorId(idNotaFiscalItem);
					if (itemVenda != null) {
						cabecalho = NotaFiscalRN.getInstance().buscarPorId(((NotaFiscalItem) itemVenda).getIdnotafiscal());
						quantidade = ((NotaFiscalItem) itemVenda).getQuantidade();
					}
				} else if (!Util.longNullOuZero(idItem)) {
					itemVenda = ItemRN.getInstance().buscarPorId(idItem);
					if (itemVenda != null) {
						cabecalho = OperacaoRN.getInstance().buscarPorId(((Item) itemVenda).getIdOperacao());
						quantidade = ((Item) itemVenda).getQuantidade();
					}
				}
				if (cabecalho != null) {
					ComissaoVendedor comissaoVendedor = ComissaoVendedorRN.getInstance().buscaComissaoVenda(sessao, cabecalho, itemVenda, flagComissao, this.getCache(), valores);
					if (comissaoVendedor != null) {
						detalhe.somaComissaoDevolvido(quantidadeDevolvida.multiply(comissaoVendedor.getValorComissao()).divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
					}
				}
			}
			
			// Return percentages are loaded on every row, before the percentage commission below
			// uses them.
			this.buscarPercentuaisMargemContribuicaoFilialDevolucao(sqlDevolucao, detalhe, idMestre, idFilial);
			if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
				if (!Util.bigDecimalNullOrZero(detalhe.getPercentualComissaoDevolvido())) {
					// Percentage commission on the returned total, divided by Util.CEM at 10
					// decimals and rounded to 2.
					detalhe.somaComissaoDevolvido(valorTotal.multiply(detalhe.getPercentualComissaoDevolvido()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
				}
			}
			
			BigDecimal icms = BigDecimal.ZERO;
			BigDecimal icmsSubstituicao = BigDecimal.ZERO;
			BigDecimal ipi = BigDecimal.ZERO;
			BigDecimal pis = BigDecimal.ZERO;
			BigDecimal cofins = BigDecimal.ZERO;
			
			// Invoice returns prorate each tax by returned quantity over sold quantity times
			// packaging, so ICMS 18.00 on 10 units of packaging 1 with 2 returned gives 3.60. PDV
			// returns prorate only ICMS, PIS and COFINS by sold quantity, leaving ICMS ST and IPI
			// at zero.
			if (!Util.longNullOuZero(idNotaFiscalItem)) {
				NotaFiscalItem notaItem = NotaFiscalItemCommonRN.getInstance().buscarPorId(idNotaFiscalItem);
				if (notaItem != null) {					
					icms = quantidadeDevolvida.multiply(notaItem.getIcms()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					icmsSubstituicao = quantidadeDevolvida.multiply(notaItem.getIcmsSubstituicao()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					ipi = quantidadeDevolvida.multiply(notaItem.getIpi()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					pis = quantidadeDevolvida.multiply(notaItem.getPis()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					cofins = quantidadeDevolvida.multiply(notaItem.getCofins()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
				}
			} else if (!Util.longNullOuZero(idItem)) {
				Item item = ItemCommonRN.getInstance().buscarPorId(idItem);
				if (item != null) {
					icms = quantidadeDevolvida.multiply(item.getIcms()).divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					pis = quantidadeDevolvida.multiply(item.getPis()).divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					cofins = quantidadeDevolvida.multiply(item.getCofins()).divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
				}
			}
			// The return's indirect cost is the returned total times a row percentage read at 2
			// decimals, divided by Util.CEM and rounded to 2.
			BigDecimal custoIndireto = valorTotal.multiply(sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""), 2)).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			
			// Flags the detail as having returns; details that no return reaches keep their
			// original flag.
			detalhe.setAbarterDevolucao(true);
			detalhe.somaQuantidadeDevolvida(quantidadeDevolvida);
			detalhe.somaValorTotalDevolvido(valorTotal);
			detalhe.somaValorICMSDevolvido(icms);
			detalhe.somaValorICMSSTDevolvido(icmsSubstituicao);
			detalhe.somaValorIPIDevolvido(ipi);
			detalhe.somaValorPISDevolvido(pis);
			detalhe.somaValorCOFINSDevolvido(cofins);
			detalhe.somaValorDescontoDevolvido(valorDesconto);
			// The returned gross is total plus discount, so 90 and 10 give 100.
			detalhe.somaValorTotalBrutoDevolvido(valorTotal.add(valorDesconto));
			detalhe.somaCustoIndiretoDevolvido(custoIndireto);
		}
	}

	/**
	 * Computes PIS and COFINS for one row; a product missing from the code cache and from
	 * ProdutoRN returns null. A taxation in force on the date wins. Without one, the product's own
	 * PIS CST with its rates and output base reduction is used, and without a CST the default
	 * nature. The default nature is loaded once, and if it is missing the report stops with a user
	 * message.
	 */
	private PisCofinsAuxRelRankingVendas calcularPisCofins(
			String codigoProduto,
			BigDecimal valorBase,
			BigDecimal valorSecundario,
			LocalDate data,
			BigDecimal percentual,
			Filial filial) throws UnicoMensagemUsuarioException {
		
		Produto produto = this.getProduto(codigoProduto);
		if (produto == null) {
			return null;
		}
		if (this.tributacaoCFOP5102 == null) {
			this.tributacaoCFOP5102 = NaturezaOperacaoRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
		}
		if (this.tributacaoCFOP5102 == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		TributacaoAnteriorProduto tributacaoAnteriorProduto = this.getTributacaoAnteriorProduto(produto.getId(), data);
		CstPisCofins cstPis = produto.getCstPis();
		CalculoPisCofins calculoPisCofins;
		if (tributacaoAnteriorProduto != null) {
			calculoPisCofins = new CalculoPisCofins(tributacaoAnteriorProduto,
					valorBase,
					valorSecundario,
					percentual,
					filial);
		} else {
			if (cstPis != null) {
				calculoPisCofins = new CalculoPisCofins(cstPis,
						valorBase,
						valorSecundario,
						produto.getAliquotaPis(),
						produto.getAliquotaCofins(),
						percentual,
						filial,
						produto.getPercRedBasePisCofinsSaida());
			} else {
				calculoPisCofins = new CalculoPisCofins(this.tributacaoCFOP5102,
						valorBase,
						valorSecundario,
						percentual,
						filial);
			}
		}
		return new PisCofinsAuxRelRankingVendas(calculoPisCofins.getValorPis(), calculoPisCofins.getValorCofins());
	}

	/**
	 * Scans the product's prior taxations with inclusive date bounds; when several cover the date,
	 * the last one in the list wins. A null map, id or list returns null.
	 */
	private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate data) {
		TributacaoAnteriorProduto tributacaoVigente = null;
		List<TributacaoAnteriorProduto> tributacoes;
		if (this.tributacoesAnteriores == null) {
			return null;
		}
		if (idProduto == null) {
			return null;
		}
		tributacoes = this.tributacoesAnteriores.get(idProduto);
		if (tributacoes == null) {
			return null;
		}
		for (TributacaoAnteriorProduto tributacao : tributacoes) {
			if (data.isBefore(tributacao.getDataInicial())) {
				continue;
			}
			if (data.isAfter(tributacao.getDataFinal())) {
				continue;
			}
			tributacaoVigente = tributacao;
		}
		return tributacaoVigente;
	}

	/**
	 * Looks in the code cache first and queries ProdutoRN only when the cached value is null,
	 * storing whatever comes back.
	 */
	private Produto getProduto(String codigo) {
		Produto produto;
		if (this.mapProdutos == null) {
			this.mapProdutos = new HashMap<>();
		}
		if ((produto = this.mapProdutos.get(codigo)) == null) {
			produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
			this.mapProdutos.put(codigo, produto);
		}
		return produto;
	}

	/**
	 * Sorts the list in place: PRODUTO ascending by description, PERC_LUCRO descending by margin,
	 * VALOR_TOTAL descending by gross total, and any other order, null included, descending by
	 * profit.
	 */
	public void dadosAgrupadosOrdenadoPor(
			List<DadosAgrupados> dados, 
			RankingVendasLucratividadeOrdem ordem) {
		
		dados.sort((primeiro, segundo) -> {
			
			if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
				return Util.compararObjetos(primeiro.descricao, segundo.descricao);
			}
			if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
				return Util.compararObjetos(segundo.margemLucro, primeiro.margemLucro);
			}
			if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
				return Util.compararObjetos(segundo.valorTotalBrutoGeral, primeiro.valorTotalBrutoGeral);
			}
			return Util.compararObjetos(segundo.lucroGeral, primeiro.lucroGeral);
			
		});	
		
	}

	/**
	 * Created on first use and kept, so commission lookups and branch lookups share one cache for
	 * the instance.
	 */
	private CacheLocal getCache() {
		if (this.cache == null) {
			this.cache = new CacheLocal();
		}
		return this.cache;
	}

	/**
	 * MARKUP mode ignores the first, third, fourth and sixth arguments and returns (precoVenda −
	 * custo) / custo × 100. So 150 and 100 give 50.00, and 100 and 75 give 33.33 after dividing at
	 * 10 decimals and rounding to 2; a null or zero cost gives zero. The other mode passes
	 * receitaLiquida and precoVenda minus impostos, despesas and comissao to Util.getMargemLucro.
	 */
	private BigDecimal getPercentualLucroMarkup(BigDecimal receitaLiquida, BigDecimal precoVenda,
			BigDecimal impostos, BigDecimal despesas, BigDecimal custo, BigDecimal comissao) {
		
		if (this.modoCalculoPreco == ModoCalculoPreco.MARKUP) {
			BigDecimal lucro = precoVenda.subtract(custo);
			if (Util.bigDecimalNullOrZero(custo)) {
				return BigDecimal.ZERO;
			}
			return lucro.divide(custo, 10, RoundingMode.HALF_EVEN).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_EVEN);
		}
		return Util.getMargemLucro(receitaLiquida, 
				precoVenda.subtract(impostos).
					subtract(despesas).
					subtract(comissao));
	}

}
