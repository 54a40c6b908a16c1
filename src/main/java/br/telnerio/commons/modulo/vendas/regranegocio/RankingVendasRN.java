/*
 * Builds a sales ranking report. It turns a long list of filter arguments into a
 * RankingVendasFiltro and runs one native query built from that filter. Each returned row becomes
 * a detail line under a per-branch, per-product entry, with tax values and optional return lines.
 * It then fills cost, margin, stock and current-price figures from caches built over the products
 * it collected. The public entry point fills the filter first, then loads the data, then
 * optionally groups the products by product group. Private helpers supply the supplier's product
 * ids, the products without sales and the current prices.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoIcmsCupom;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.PrecoProdutoFuturo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoSemVenda;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoVendasRanking;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.ProdutoSemVendaRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.RankingEstoqueProduto;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendas;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendasFiltro;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendasProduto;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendasProdutoAgrupado;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendasProdutoDetalhe;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.contribuicoes.ReducaoBeneficioLC_224_2025;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rule that assembles a RankingVendas result; getRankingVendas is the public entry and
 * drives every other method here, except getCache, which is also public.
 */
public class RankingVendasRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Lazily created by getCache() and kept for the life of this instance. Later calls reuse the
	 * same cache, so branch and hierarchy lookups made during earlier rankings stay in it.
	 */
	private CacheLocal cache;

	/**
	 * Copies the arguments into the filter held by the new RankingVendas, resolving ids to objects
	 * where a lookup RN is called. It then calls montaDadosRanking, which reads that filter, and
	 * only afterwards agruparPorGrupo, which needs the loaded products. The order matters:
	 * grouping before loading would find an empty product list.
	 */
	public RankingVendas getRankingVendas(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Entidade fornecedor, Entidade cliente, Long idGrupoProduto, Produto produto, List<Filial> filiais, Entidade vendedor, Long idFamiliaProduto, TipoRelatorioRankingVendas tipoRelatorio, TipoCalculoCusto tipoCalculoCusto, boolean abateDevolucao, TipoVendasRanking tipoVenda, Promocao promocao, RankingVendasLucratividadeOrdem ordenacao, IPPT ippt, Long idCidade, Long idRegiao, Long idEstado, int nivelTotalizador, TipoRegistroProduto tipoRegistroProduto, boolean mostrarValoresAtuais, OrigemRelatorioGestaoCustoPreco origemRelatorio, Entidade repositor, boolean agrupaPorGrupo, List<TipoProduto> tipos, boolean somenteProdutosComSaldoPositivo, boolean produtosInativosEstoque, List<ModeloNotaFiscal> modelosNotaFiscal, TipoCusto tipoCustoCompra, Long idFabricante, Long idMarca, boolean agrupaPorCliente, int numeroPdv, Long idUsuario, Long idListaProdutos, Long idListaEntidades, Long pauta, Boolean todosGrupos) throws UnicoMensagemUsuarioException {
	    List<HierarquiaGrupoProduto> gruposProdutos = idGrupoProduto == null && !todosGrupos ? null : HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
		
		// Family filter is expanded to the family and its child hierarchies; null when no family
		// is given, which makes montaDadosRanking skip the family fragment.
		Long[] idsFamilias = idFamiliaProduto != null ? FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamiliaProduto) : null;
		RankingVendas vendas = new RankingVendas();
		if (nivelTotalizador > 0) {
			vendas.setGrupoProdutosAgrupadores(HierarquiaGrupoProdutoRN.getInstance().buscarListaGruposPorNivel(nivelTotalizador));
		} else if (todosGrupos) {
			vendas.setGrupoProdutosAgrupadores(HierarquiaGrupoProdutoRN.getInstance().buscarLista());
		}
		vendas.getFiltro().setAbateDevolucao(abateDevolucao);
		vendas.getFiltro().setMostrarValoresAtuais(mostrarValoresAtuais);
		// City, state, family, group and region are looked up only when the id is neither null nor
		// zero, so zero acts as "no filter" and leaves the filter field null, which in turn skips
		// the matching SQL fragment.
		if (!Util.longNullOuZero(idCidade)) {
			vendas.getFiltro().setCidade(CidadeRN.getInstance().buscarPorId(idCidade));
		}
		vendas.getFiltro().setCliente(cliente);
		vendas.getFiltro().setDataInicial(dataInicial);
		vendas.getFiltro().setDataFinal(dataFinal);
		if (!Util.longNullOuZero(idEstado)) {
			vendas.getFiltro().setEstado(EstadoRN.getInstance().buscarPorId(idEstado));
		}
		vendas.getFiltro().setFiliais(filiais);
		vendas.getFiltro().setFornecedor(fornecedor);
		if (!Util.longNullOuZero(idFamiliaProduto)) {
			vendas.getFiltro().setFamiliaProduto(FamiliaProdutoRN.getInstance().buscarPorId(idFamiliaProduto));
		}
		vendas.getFiltro().setGruposProdutos(gruposProdutos);
		if (!Util.longNullOuZero(idGrupoProduto)) {
			vendas.getFiltro().setHierarquiaGrupoProduto(HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idGrupoProduto));
		}
		vendas.getFiltro().setIdsFamiliasProduto(idsFamilias);
		vendas.getFiltro().setIppt(ippt);
		vendas.getFiltro().setOrdenacao(ordenacao);
		vendas.getFiltro().setProduto(produto);
		vendas.getFiltro().setPromocao(promocao);
		if (!Util.longNullOuZero(idRegiao)) {
			vendas.getFiltro().setRegiao(RegiaoEntidadeRN.getInstance().buscarPorId(idRegiao));
		}
		vendas.getFiltro().setTipoRelatorio(tipoRelatorio);
		vendas.getFiltro().setNivelTotalizador(nivelTotalizador);
		vendas.getFiltro().setTipoVenda(tipoVenda);
		vendas.getFiltro().setTipoCalculoCusto(tipoCalculoCusto);
		vendas.getFiltro().setVendedor(vendedor);
		vendas.getFiltro().setTipoRegistroProduto(tipoRegistroProduto);
		vendas.getFiltro().setOrigemRelatorio(origemRelatorio);
		vendas.getFiltro().setRepositor(repositor);
		vendas.getFiltro().setTipos(tipos);
		vendas.getFiltro().setSomenteProdutosComSaldoPositivo(somenteProdutosComSaldoPositivo);
		vendas.getFiltro().setProdutosInativosEstoque(produtosInativosEstoque);
		vendas.getFiltro().setModelosNotaFiscal(modelosNotaFiscal);
		vendas.getFiltro().setTipoCustoCompra(tipoCustoCompra);
		// Fabricante, marca and usuario are looked up without the null-or-zero guard used above;
		// the resulting objects drive the SQL fragments for those filters only when they are
		// non-null.
		vendas.getFiltro().setFabricante(EntidadeRN.getInstance().buscarPorId(idFabricante));
		vendas.getFiltro().setMarca(MarcaRN.getInstance().buscarPorId(idMarca));
		vendas.getFiltro().setAgrupaPorCliente(agrupaPorCliente);
		vendas.getFiltro().setNumeroPDV(numeroPdv);
		vendas.getFiltro().setUsuario(UsuarioRN.getInstance().buscarPorId(idUsuario));
		vendas.getFiltro().setIdListaProdutos(idListaProdutos);
		vendas.getFiltro().setIdListaEntidades(idListaEntidades);
		vendas.getFiltro().setPauta(pauta);
		montaDadosRanking(sessao, vendas);
		agruparPorGrupo(agrupaPorGrupo, vendas);
		
		return vendas;
	}

	/**
	 * Builds the SQL text by appending one fragment per active filter to a fixed base, then hands
	 * it to processaSql. A filter contributes only when its value is set, so an empty filter
	 * yields just the base text plus the closing fragment appended at the end.
	 */
	private void montaDadosRanking(Sessao sessao, RankingVendas vendas) throws UnicoMensagemUsuarioException {
		RankingVendasFiltro filtro = vendas.getFiltro();
		String sql = XorStringDecoderB.decode("");
		// The fragment added when abateDevolucao is on must stay paired with processaSql, which
		// reads the returned-quantity column only under the same flag.
		sql += filtro.isAbateDevolucao() ? XorStringDecoderB.decode("") : "";
		sql += XorStringDecoderB.decode("");
		// The selected branches are always written as a list of their ids, joined by a separator,
		// so the query is restricted to the branches passed in.
		sql += Util.array2String(Util.getListaIds(filtro.getFiliais()), XorStringDecoderB.decode(""));
		sql += XorStringDecoderB.decode("");
		// Note models are added only when the list is non-empty; Util.formataListaEnum renders the
		// enum ids for the query.
		if (!Util.listNullOrEmpty(filtro.getModelosNotaFiscal())) {
			sql += XorStringDecoderB.decode("") + Util.formataListaEnum(filtro.getModelosNotaFiscal());
		}
		
		// Each date bound is optional and independent: with only dataInicial set, the query has a
		// lower bound and no upper bound.
		if (filtro.getDataInicial() != null) {
			sql += XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataInicial(), "") + XorStringDecoderB.decode("");
		}
		
		if (filtro.getDataFinal() != null) {
			sql += XorStringDecoderB.decode("") + Util.formataDataHora(filtro.getDataFinal(), "") + XorStringDecoderB.decode("");
		}
		
		// The supplier filter uses the supplier id together with the ids of products this supplier
		// delivered on third-party entry notes, as returned by
		// getIdsProdutosVendidosPorFornecedor.
		if (filtro.getFornecedor() != null) {
			List<Long> idsProdutosVendidosPorFornecedor = getIdsProdutosVendidosPorFornecedor(filtro.getIdFornecedor());
			sql += XorStringDecoderB.decode("") + filtro.getFornecedor().getId() + XorStringDecoderB.decode("") + Util.list2String(idsProdutosVendidosPorFornecedor, XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
		}
		if (filtro.getCliente() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getCliente().getId();
		}
		if (filtro.getVendedor() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getVendedor().getId();
		}
		if (!Util.listNullOrEmpty(filtro.getGruposProdutos())) {
			sql += XorStringDecoderB.decode("") + Util.array2String(Util.getListaIds(filtro.getGruposProdutos()), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
		}
		
		if (filtro.getIdsFamiliasProduto() != null) {
			sql += XorStringDecoderB.decode("") + Util.array2String(filtro.getIdsFamiliasProduto(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
		}
		if (filtro.getProduto() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getProduto().getId();
		}
		if (filtro.getIppt() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getIppt().getId() + XorStringDecoderB.decode("");
		}
		if (filtro.getTipoRegistroProduto() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getTipoRegistroProduto().getId() + XorStringDecoderB.decode("");
		}
		if (filtro.getCidade() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getCidade().getId() + XorStringDecoderB.decode("");
		}
		if (filtro.getRegiao() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getRegiao().getId() + XorStringDecoderB.decode("");
		}
		if (filtro.getEstado() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getEstado().getId() + XorStringDecoderB.decode("");
		}
		// Sale type id 0 or a null type adds nothing; id 1 picks the first fragment and any other
		// positive id picks the second, so only two distinct restrictions exist.
		if (filtro.getTipoVenda() != null && filtro.getTipoVenda().getId() > 0) {
			if (filtro.getTipoVenda().getId() == 1) {
				sql += XorStringDecoderB.decode("");
			} else {
				sql += XorStringDecoderB.decode("");
			}
		}
		if (filtro.getPromocao() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getPromocao().getId();
		}
		if (filtro.getRepositor() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getRepositor().getId();
		}
		if (filtro.getFabricante() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getFabricante().getId();
		}
		if (filtro.getMarca() != null) {
			sql += XorStringDecoderB.decode("") + filtro.getMarca().getId();
		}
		// A PDV number of zero means no PDV restriction.
		if (!Util.intNullOuZero(filtro.getNumeroPDV())) {
			sql += XorStringDecoderB.decode("") + filtro.getNumeroPDV();
		}
		if (filtro.getUsuario() != null) {
			// The user filter uses the user's codigo, not its id, unlike the other entity filters
			// above.
			sql += XorStringDecoderB.decode("") + filtro.getUsuario().getCodigo() + XorStringDecoderB.decode("");
		}
		// A product list id is expanded here into the product ids of its items, and those ids are
		// written into the query as a list.
		if (!Util.longNullOuZero(filtro.getIdListaProdutos())) {
		    List<Long> idsProdutosLista = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(filtro.getIdListaProdutos());
		    sql += XorStringDecoderB.decode("") + Util.array2String(idsProdutosLista.toArray(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("");
		}
	    // An entity list is expanded into its entity ids, converted to strings and joined with the
	    // decoded separator before being embedded.
	    if (!Util.longNullOuZero(filtro.getIdListaEntidades())) {
	        String idsEntidades = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(filtro.getIdListaEntidades()).stream().map(String::valueOf).collect(Collectors.joining(XorStringDecoderB.decode("")));
	        sql += XorStringDecoderB.decode("") + idsEntidades + XorStringDecoderB.decode("");
	    }
	    // A pauta of -1 is treated like null: no restriction is added.
	    if (filtro.getPauta() != null && !filtro.getPauta().equals(-1L)) {
	        sql += XorStringDecoderB.decode("") + filtro.getPauta() + XorStringDecoderB.decode("");
	    }
		sql += XorStringDecoderB.decode("");
		processaSql(sessao, vendas, sql);
	}

    /**
     * Runs the query and, for each valid row, finds or creates the RankingVendasProduto for its
     * key and appends a detail line, plus a negative return line when returns are deducted. After
     * the loop it adds products without sales when the report origin asks for it. It then builds
     * cost, margin and optional stock caches over the collected products and computes CMV,
     * indirect costs and stock figures per detail. Rows only reach the products list through this
     * method and processarProdutosSemVenda.
     */
    private void processaSql(Sessao sessao, RankingVendas vendas, String sql) throws UnicoMensagemUsuarioException {
        // This local cache is used only for the branch lookup in the LC 224 check below; other
        // lookups in this method go through getCache().
        CacheLocal cache = new CacheLocal();
        
        // Inclusive window for the PIS/COFINS reduction: a row qualifies when its date is neither
        // before primeiraDataUf nor after segundaDataUf.
        LocalDate primeiraDataUf = DataHoraFactory.of(2026,4,1);
        LocalDate segundaDataUf = DataHoraFactory.of(2026,12,31);

        
        LocalDate dataInicial = vendas.getFiltro().getDataInicial();
        LocalDate dataFinal = vendas.getFiltro().getDataFinal();
        // True for the three "ATUAL" cost types or when current values are requested;
        // CustoProdutoCacheRN receives it so it can also hold present-day costs.
        boolean custoAtual = vendas.getFiltro().getTipoCalculoCusto().in(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL,
                TipoCalculoCusto.CUSTO_MEDIO_ATUAL, TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL) || vendas.getFiltro().isMostrarValoresAtuais();
        SqlNativo sq = new SqlNativo(sql);
        sq.executaQuery();
        while (sq.next()) {
            // A null or zero value in this column marks the row as a sale; any other value sends
            // it to the recalculation branch below unless its model is NFC-e or SAT.
            boolean isVenda = Util.intNullOuZero(sq.getInt(XorStringDecoderB.decode(""))) ? true : false;
            Long idFilial = sq.getLong(XorStringDecoderB.decode(""));
            Long idHierarquia = sq.getLong(XorStringDecoderB.decode(""));
            Long idProduto = sq.getLong(XorStringDecoderB.decode(""));
            String codigoProduto = sq.getString(XorStringDecoderB.decode(""));
            LocalDate data = sq.getDate(XorStringDecoderB.decode(""));
            String codigoCliente = sq.getString(XorStringDecoderB.decode(""));
            // A missing client name becomes an empty string, so grouping and display never see
            // null here.
            String nomeCliente = Util.stringNullOrEmpty(sq.getString(XorStringDecoderB.decode(""))) ? "" : sq.getString(XorStringDecoderB.decode(""));
            LocalDateTime dataHoraEmissao = sq.getDateTime(XorStringDecoderB.decode(""));
            String ippt = sq.getString(XorStringDecoderB.decode(""));
            BigDecimal quantidade = sq.getBigDecimal("");
            // The returned quantity is read only when returns are deducted, matching the fragment
            // added in montaDadosRanking; otherwise it is zero and no return line is made.
            BigDecimal quantidadeDevolucao = vendas.getFiltro().isAbateDevolucao() ? sq.getBigDecimal(XorStringDecoderB.decode("")) : BigDecimal.ZERO;
            BigDecimal quantidadeEmbalagem = sq.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal precoUnitario = sq.getBigDecimal(XorStringDecoderB.decode(""));
            Long idPromocao = sq.getLong(XorStringDecoderB.decode(""));
            String chaveProdutoFiscal = sq.getString(XorStringDecoderB.decode(""));
            // Rows without a branch or product are dropped, because both ids form the key used to
            // find the product entry below.
            if (idFilial == null) {
                continue;
            }
            if (idProduto == null) {
                continue;
            }
            BigDecimal valorRecebidoCiclo = BigDecimal.ZERO;
            // Total values are read with scale 2, while discount and FCP are read as returned.
            BigDecimal valorTotal = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
			BigDecimal valorTotalBruto = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorDesconto = sq.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal fcp = sq.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal outrosValores = BigDecimal.ZERO;
            BigDecimal valorIcms = BigDecimal.ZERO;
            BigDecimal valorIss = BigDecimal.ZERO;
            BigDecimal valorPis = BigDecimal.ZERO;
            BigDecimal valorCofins = BigDecimal.ZERO;
            BigDecimal valorIpi = BigDecimal.ZERO;
            BigDecimal valorIcmsSt = BigDecimal.ZERO;

            // Sales and NFC-e or SAT documents use the tax values stored on the row. Other
            // documents get ICMS, ISS, PIS and COFINS recomputed from the row's data, while IPI,
            // ICMS-ST and other values stay zero.
            if (isVenda || sq.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()) || sq.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
                outrosValores = sq.getBigDecimal(XorStringDecoderB.decode(""));
                valorIcms = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
                valorIss = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
                valorPis = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
                valorCofins = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
                valorIpi = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);
                valorIcmsSt = sq.getBigDecimal(XorStringDecoderB.decode(""), 2);

				// PIS/COFINS not informed: apply the LC 224/2025 reduction within its date range
				if (Util.bigDecimalNullOrZero(valorPis) && Util.bigDecimalNullOrZero(valorCofins)) {
					if (!data.isBefore(primeiraDataUf) && !data.isAfter(segundaDataUf)) {
						// The reduction applies only when the branch's enquadramento has ICMS
						// debit on price; the reducer receives a base, the ICMS value and four
						// values read with scale 4.
						if (cache.getFilial(idFilial).getTipoEnquadramento().isPossuiDebitoIcmsPreco()) {
							ReducaoBeneficioLC_224_2025 redutorLC224 = new ReducaoBeneficioLC_224_2025(sq.getBigDecimal(XorStringDecoderB.decode(""), 2),
									valorIcms, sq.getBigDecimal(XorStringDecoderB.decode(""), 4), sq.getBigDecimal(XorStringDecoderB.decode(""), 4),
									sq.getBigDecimal(XorStringDecoderB.decode(""), 4), sq.getBigDecimal(XorStringDecoderB.decode(""), 4));
							valorPis = redutorLC224.getValorPis();
							valorCofins = redutorLC224.getValorCofins();
						}
					}
				}
               
            } else {
                // ICMS and ISS are derived by CalculoIcmsCupom from a string column and the row
                // total.
                CalculoIcmsCupom calculoIcms = new CalculoIcmsCupom(sq.getString(XorStringDecoderB.decode("")), valorTotal);
                valorIcms = calculoIcms.getValorIcms();
                valorIss = calculoIcms.getValorIss();
                // PIS and COFINS come from the CST on the row, the quantity, the total, two row
                // values, the ICMS just computed, the branch from getCache() and one more row
                // value.
                CalculoPisCofins calculoPisCofins = new CalculoPisCofins(CstPisCofins.getById(sq.getString(XorStringDecoderB.decode(""))), quantidade, valorTotal, sq.getBigDecimal(XorStringDecoderB.decode("")), sq.getBigDecimal(XorStringDecoderB.decode("")), valorIcms, getCache().getFilial(idFilial), sq.getBigDecimal(XorStringDecoderB.decode("")));
                valorPis = calculoPisCofins.getValorPis();
                valorCofins = calculoPisCofins.getValorCofins();
            }

            RankingVendasProduto prod = null;
			Optional<RankingVendasProduto> filtro = null;
			// Finds the existing product entry by a linear scan: branch plus product, and also
			// client code when grouping by client. Each key therefore gets at most one entry; for
			// example, two rows for product 7 at branch 1 with different clients share one entry
			// unless agrupaPorCliente is set.
			if (vendas.getFiltro().isAgrupaPorCliente()) {
				filtro = vendas.getProdutos().stream()
						.filter(p -> (idFilial.equals(p.getIdFilial()) && idProduto.equals(p.getIdProduto()) && codigoCliente.equals(p.getCodigoCliente())))
						.findFirst();
			} else {
				filtro = vendas.getProdutos().stream()
						.filter(p -> (idFilial.equals(p.getIdFilial()) && idProduto.equals(p.getIdProduto())))
						.findFirst();
			}
			if (filtro.isPresent()) {
                prod = filtro.get();
            }
            
            // A new entry copies the product description fields from the first row that has this
            // key; later rows with the same key only add details.
            if (prod == null) {
                prod = new RankingVendasProduto();
                prod.setIdProduto(idProduto);
                prod.setIdFilial(idFilial);
                prod.setCodigoProduto(codigoProduto);
                prod.setNomeProduto(sq.getString(XorStringDecoderB.decode("")));
                prod.setIdHierarquia(idHierarquia);
                prod.setNomeCliente(nomeCliente);
				prod.setCodigoCliente(codigoCliente);
                // Hierarchy code and name stay null when the cache has no hierarchy for this id.
                HierarquiaGrupoProduto hierarquia = getCache().getHierarquiaGrupoProduto(idHierarquia);
                prod.setCodigoHierarquia((hierarquia != null) ? hierarquia.getCodigo() : null);
                prod.setNomeHierarquia((hierarquia != null) ? hierarquia.getNome() : null);
                prod.setCasasDecimaisCusto(sq.getInt(XorStringDecoderB.decode("")));
                prod.setCasasDecimaisVenda(sq.getInt(XorStringDecoderB.decode("")));
                prod.setUnidadeMedida(sq.getString(XorStringDecoderB.decode("")));
                prod.setCasasDecimaisUnidade(sq.getInt(XorStringDecoderB.decode("")));
                prod.setIppt(ippt);
                vendas.addProduto(prod);
            }
            
            RankingVendasProdutoDetalhe detalhe = new RankingVendasProdutoDetalhe();
            detalhe.setCodigoCliente(codigoCliente);
            detalhe.setNomeCliente(nomeCliente);
            detalhe.setData(data);
            detalhe.setDataHoraEmissao(dataHoraEmissao);
            detalhe.setQuantidade(quantidade);
            detalhe.setEmbalagem(quantidadeEmbalagem);
            detalhe.setPrecoUnitario(precoUnitario);
            detalhe.setIcmsFcp(fcp);
            detalhe.setValorTotal(valorTotal);
			// valorTotalComDesconto is filled only when the row has a promotion or a non-zero
			// discount, so it stays unset for plain sales.
			if (!Util.longNullOuZero(idPromocao) || !Util.bigDecimalNullOrZero(valorDesconto)) {
				detalhe.setValorTotalComDesconto(valorTotal);
			}
			detalhe.setValorTotalBruto(valorTotalBruto);
            detalhe.setValorDesconto(valorDesconto);
            detalhe.setOutrosValores(outrosValores); 
            detalhe.setIcms(valorIcms);
            detalhe.setIss(valorIss);
            detalhe.setPis(valorPis);
            detalhe.setCofins(valorCofins);
            detalhe.setIpi(valorIpi);
            detalhe.setIcmsSt(valorIcmsSt);
            detalhe.setComissao(valorRecebidoCiclo);
            detalhe.setChaveUnicaNumeroDocumento(chaveProdutoFiscal);
            detalhe.setCasasDecimaisCusto(prod.getCasasDecimaisCusto());
            detalhe.setCasasDecimaisVenda(prod.getCasasDecimaisVenda());
            detalhe.setCasasDecimaisUnidade(prod.getCasasDecimaisUnidade());

            prod.addDetalhe(detalhe);
            
            // For a row with returns, a negative detail is created whose values are the row's
            // values scaled by the returned share. Example: quantity 10, returned 4, total 100.00
            // gives a share of 0.4 and a return line with quantity -4 and total -40.00. Each
            // amount is rounded to 2 decimals, half-even. The return line is linked to its parent
            // via setDetalheDevolucao and also added to the product.
            if (!Util.bigDecimalNullOrZero(quantidadeDevolucao)) {
                // Share of the sale that was returned, kept at 20 decimals so the later rounding
                // to cents is the only rounding that matters.
                BigDecimal percentual = quantidadeDevolucao.divide(quantidade, 20, RoundingMode.HALF_EVEN);
                RankingVendasProdutoDetalhe detDevolucao = new RankingVendasProdutoDetalhe();
                detDevolucao.setData(data);
                detDevolucao.setDataHoraEmissao(dataHoraEmissao);
                detDevolucao.setQuantidade(quantidadeDevolucao.negate());
                detDevolucao.setValorTotal(valorTotal.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
				detDevolucao.setValorTotalBruto(valorTotalBruto.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setOutrosValores(outrosValores.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setIcms(valorIcms.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setIss(valorIss.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setPis(valorPis.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setCofins(valorCofins.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setIpi(valorIpi.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setIcmsSt(valorIcmsSt.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detDevolucao.setComissao(valorRecebidoCiclo.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                detalhe.setDetalheDevolucao(detDevolucao);
                prod.addDetalhe(detDevolucao);
            }
        }
        // The query is closed before the cache queries below start.
        sq.close();

		// Products without sales are added before the id arrays are collected, so they also
		// receive costs, prices and stock figures.
		if (vendas.getFiltro().getOrigemRelatorio() != null && vendas.getFiltro().getOrigemRelatorio().isProcessarProdutoSemVenda()) {
			processarProdutosSemVenda(vendas);
		}

        // Distinct product and branch ids of everything collected so far; they bound the cost,
        // margin and stock caches built below.
        Long[] idsProdutos = vendas.getProdutos().stream().map(RankingVendasProduto::getIdProduto).distinct().toArray( Long[]::new );
        Long[] idsFiliais = vendas.getProdutos().stream().map(RankingVendasProduto::getIdFilial).distinct().toArray( Long[]::new );
        // Each cache gets every filter before processar() runs, and every lookup in this method
        // happens after processar(). An empty product array leaves the product filter unset, so
        // the cache is then bounded only by branches, dates, groups and families.
        CustoProdutoCacheRN custoCache = new CustoProdutoCacheRN(OrigemRelatorioGestaoCustoPreco.RANKING_VENDAS_LUCRATIVIDADE, idsFiliais, dataInicial, dataFinal, custoAtual);
        if (!Util.arrayNullOrEmpty(idsProdutos)) {
            custoCache.setIdsProdutosFiltro(idsProdutos);
        }
        if (!Util.listNullOrEmpty(vendas.getFiltro().getGruposProdutos())) {
            custoCache.setIdsGruposFiltro(vendas.getFiltro().getGruposProdutos().stream().map(Hierarquia::getId).toArray( Long[]::new ));
        }
        if (!Util.arrayNullOrEmpty(vendas.getFiltro().getIdsFamiliasProduto())) {
            custoCache.setIdsFamiliasFiltro(vendas.getFiltro().getIdsFamiliasProduto());
        }
        custoCache.processar();

		// Margin cache with the same branch, date, product, group and family bounds; it supplies
		// the variable cost, other taxes and other expenses percentages and is passed to
		// CalculoCMV.
		PrecoProdutoCache margemCache = new PrecoProdutoCache(idsFiliais, dataInicial, dataFinal, false);
        if (!Util.arrayNullOrEmpty(idsProdutos)) {
            margemCache.setIdsProdutosFiltro(idsProdutos);
        }
        if (!Util.listNullOrEmpty(vendas.getFiltro().getGruposProdutos())) {
            margemCache.setIdsGruposFiltro(vendas.getFiltro().getGruposProdutos().stream().map(Hierarquia::getId).toArray( Long[]::new ));
        }
		if (!Util.arrayNullOrEmpty(vendas.getFiltro().getIdsFamiliasProduto())) {
            margemCache.setIdsFamiliasFiltro(vendas.getFiltro().getIdsFamiliasProduto());
        }
		margemCache.processar();

		// Stock positions are loaded only when the report origin requests them; with a null
		// estoqueCache the stock fields on the products are left untouched.
		EstoqueProdutoRankingCache estoqueCache = null;
		if (vendas.getFiltro().getOrigemRelatorio() != null && vendas.getFiltro().getOrigemRelatorio().isBuscarPosicaoEstoque()) {
			estoqueCache = new EstoqueProdutoRankingCache(sessao, idsProdutos, idsFiliais, dataInicial, dataFinal, vendas.getFiltro().getTipoCalculoCusto(), vendas.getFiltro().getTipos(), vendas.getFiltro().isSomenteProdutosComSaldoPositivo(), vendas.getFiltro().isProdutosInativosEstoque(), vendas.getFiltro().getTipoCustoCompra());
		}

        // For current values, each product gets today's cost and acquisition cost. Its price, CMV,
        // profit and margin come from the future margin entry for its branch, when one exists.
        // Products without such an entry are gathered and get only valorTotalAtual and precoAtual,
        // from buscarPrecosAtuais.
        if (vendas.getFiltro().isMostrarValoresAtuais()) {
        	List<PrecoProdutoFuturo> precos = PrecoProdutoRN.getInstance().buscarMargemFutura(sessao, custoCache.getMapFilialIdsCustos());
        	Map<Long, List<PrecoProdutoFuturo>> map = precos.stream().collect(Collectors.groupingBy(PrecoProdutoFuturo::getIdProduto));
            List<RankingVendasProduto> listaProds = new ArrayList<RankingVendasProduto>();
        	for (RankingVendasProduto p : vendas.getProdutos()) {
                p.setCustoAtual(custoCache.getCustoProduto(p.getIdProduto(), p.getIdFilial(), DataHoraFactory.getDataHora()));
                p.setCustoAquisicaoAtual(custoCache.getCustoAquisicaoProduto(p.getIdProduto(), p.getIdFilial(), DataHoraFactory.getDataHora()));
                PrecoProdutoFuturo preco = null;
                List<PrecoProdutoFuturo> listaPrecos = map.get(p.getIdProduto());
                if (!Util.listNullOrEmpty(listaPrecos)) {
    				// A product can have prices for several branches; only the first entry for
    				// this product's branch is used.
    				Optional<PrecoProdutoFuturo> first = listaPrecos.stream().filter(a -> a.getIdFilial().equals(p.getIdFilial())).findFirst();
    				if (first.isPresent()) {
    				    preco = first.get();
    				}
                }
                if (preco != null) {
                    p.setValorTotalAtual(preco.getPreco());
                    p.setCmvUnitarioAtual(preco.getCustoMercadoriaVendida());
                    p.setPrecoAtual(preco.getPreco());
                    p.setValorLucroAtual(preco.getLucroMargem());
                    p.setPercentualLucroAtual(preco.getPercentualLucroMargem());
                } else {
                    listaProds.add(p);
                }
        	}
       		if (!Util.listNullOrEmpty(listaProds)) {
        	    buscarPrecosAtuais(listaProds);
            }
        }

        // Computes cost figures per detail and, when the stock cache exists, stock figures per
        // product.
        for (RankingVendasProduto p : vendas.getProdutos()) {
			for (RankingVendasProdutoDetalhe d : p.getDetalhes()) {
				// Return lines have negative quantity and are skipped; their cost values are
				// derived from their parent detail in the block further down, so computing them
				// here would count them twice.
				if (d.getQuantidade().compareTo(BigDecimal.ZERO) < 0) {
					continue;
				}

				BigDecimal margemCustoVariavel = margemCache.getPercentualCustoVariavelMargem(p.getIdProduto(), p.getIdFilial(), d.getDataHoraEmissao());
				BigDecimal margemOutrosImpostos = margemCache.getPercentualOutrosImpostosMargem(p.getIdProduto(), p.getIdFilial(), d.getDataHoraEmissao());
				BigDecimal margemOutrasDespesas = margemCache.getPercentualOutrasDespesasMargem(p.getIdProduto(), p.getIdFilial(), d.getDataHoraEmissao());
				// Each margin percentage is applied to the detail total through Util.valorDesconto
				// at 2 decimals, using the percentages valid at the detail's emission time.
				BigDecimal custoVariavel = Util.valorDesconto(d.getValorTotal(), margemCustoVariavel, 2);
				BigDecimal outrasDespesas = Util.valorDesconto(d.getValorTotal(), margemOutrasDespesas, 2);
				BigDecimal outrosImpostos = Util.valorDesconto(d.getValorTotal(), margemOutrosImpostos, 2);
				BigDecimal custoAquisicao = custoCache.getCustoAquisicaoProduto(p.getIdProduto(),  p.getIdFilial(), d.getDataHoraEmissao());
				// CMV is computed per unit from both caches, the detail's quantity, packaging,
				// unit price and discount, ICMS plus FCP, and PIS plus COFINS. The detail stores
				// it multiplied by the quantity.
				CalculoCMV calculo = new CalculoCMV(custoCache, margemCache, p.getIdFilial(), p.getIdProduto(), d.getDataHoraEmissao(), d.getQuantidade(), d.getEmbalagem(), d.getPrecoUnitario(), d.getValorDesconto(), d.getIcms().add(d.getIcmsFcp()), d.getPis().add(d.getCofins()));
				BigDecimal vlTotal = d.getQuantidade().multiply(calculo.getCmv());
                BigDecimal totalAquisicao = d.getQuantidade().multiply(custoAquisicao);
				d.setCustoIndireto(custoVariavel);
				d.setOutrasDespesas(outrasDespesas);
				d.setOutrosImpostos(outrosImpostos);
				d.setCmv(vlTotal);
                d.setCustoAquisicaoTotal(totalAquisicao);

				// "ATUAL" cost types read the cost at the current date-time, while "DATA" types
				// read it at the detail's emission date-time. Any other type leaves custo unset.
				if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.equals(vendas.getFiltro().getTipoCalculoCusto())) {
                    d.setCusto(custoCache.getCustoProduto(p.getIdProduto(), p.getIdFilial(), DataHoraFactory.getDataHora()));
                } else if (TipoCalculoCusto.CUSTO_MEDIO_ATUAL.equals(vendas.getFiltro().getTipoCalculoCusto())) {
                    d.setCusto(custoCache.getCustoMedioProduto(p.getIdProduto(), p.getIdFilial(), DataHoraFactory.getDataHora()));
                } else if (TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL.equals(vendas.getFiltro().getTipoCalculoCusto())) {
					d.setCusto(custoCache.getCustoAquisicaoProduto(p.getIdProduto(), p.getIdFilial(), DataHoraFactory.getDataHora()));
                } else if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA.equals(vendas.getFiltro().getTipoCalculoCusto())) {
                    d.setCusto(custoCache.getCustoProduto(p.getIdProduto(), p.getIdFilial(), d.getDataHoraEmissao()));
                } else if (TipoCalculoCusto.CUSTO_MEDIO_DATA.equals(vendas.getFiltro().getTipoCalculoCusto())) {
                    d.setCusto(custoCache.getCustoMedioProduto(p.getIdProduto(), p.getIdFilial(), d.getDataHoraEmissao()));
                } else if (TipoCalculoCusto.CUSTO_AQUISICAO_DATA.equals(vendas.getFiltro().getTipoCalculoCusto())) {
					d.setCusto(custoCache.getCustoAquisicaoProduto(p.getIdProduto(), p.getIdFilial(), d.getDataHoraEmissao()));
                }
				// The total cost is set only when the total acquisition cost is non-zero; it is
				// quantity times unit cost, rounded to 6 decimals.
				if (!Util.bigDecimalNullOrZero(d.getCustoAquisicaoTotal())) {
					d.setCustoTotal(d.getQuantidade().multiply(d.getCusto()).setScale(6, RoundingMode.HALF_EVEN));
                }
				
				// The return line gets the parent's indirect cost, expenses, taxes, CMV,
				// acquisition and total cost scaled by the same returned share, negated and
				// rounded to cents. The unit cost is copied unchanged. Example: share 0.4 and CMV
				// 60.00 give -24.00.
				if (d.getDetalheDevolucao() != null) {
					BigDecimal percentual = d.getDetalheDevolucao().getQuantidade().abs().divide(d.getQuantidade(), 20, RoundingMode.HALF_EVEN);
					d.getDetalheDevolucao().setCustoIndireto(custoVariavel.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
					d.getDetalheDevolucao().setOutrasDespesas(outrasDespesas.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
					d.getDetalheDevolucao().setOutrosImpostos(outrosImpostos.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
					d.getDetalheDevolucao().setCmv(vlTotal.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                    d.getDetalheDevolucao().setCustoAquisicaoTotal(totalAquisicao.multiply(percentual).setScale(2,  RoundingMode.HALF_EVEN).negate());
                    d.getDetalheDevolucao().setCusto(d.getCusto());
					d.getDetalheDevolucao().setCustoTotal((d.getCustoTotal().multiply(percentual)).setScale(2,  RoundingMode.HALF_EVEN).negate());
				}

				// Counts one ticket per sale detail; return lines never reach this point.
				p.somaQuantidadeTicket(BigDecimal.ONE);
			}

			// Purchases, other entries, opening and closing stock and other outflows are read per
			// branch and product.
			if (estoqueCache != null) {
				RankingEstoqueProduto comprasProduto = estoqueCache.getEntradasNoPeriodoPorProduto(p.getIdFilial(), p.getIdProduto());
				p.setQuantidadeCompras(comprasProduto.getCompras());
				p.setCustoCompras(comprasProduto.getCusto());
				p.setOutrasEntradas(comprasProduto.getOutrasEntradas());
				p.setEstoqueInicial(estoqueCache.getSaldoInicialPorProduto(p.getIdFilial(), p.getIdProduto()));
				p.setEstoqueFinal(estoqueCache.getSaldoFinalPorProduto(p.getIdFilial(), p.getIdProduto()));
                p.setEstoqueOutrasSaidas(estoqueCache.getOutrasSaidasNoPeriodoPorProduto(p.getIdFilial(), p.getIdProduto()));
			}
		}

		// For the purchase-and-sale-by-sector origin, products are dropped when total sales,
		// purchases, purchase cost, other entries and opening and closing stock are all null or
		// zero.
		if (OrigemRelatorioGestaoCustoPreco.COMPRA_VENDA_SETOR.equals(vendas.getFiltro().getOrigemRelatorio())) {
			vendas.getProdutos().removeAll(
					vendas.getProdutos().stream()
					.filter(a -> Util.bigDecimalNullOrZero(a.getValorTotal())
							&& Util.bigDecimalNullOrZero(a.getQuantidadeCompras())
							&& Util.bigDecimalNullOrZero(a.getCustoCompras())
							&& Util.bigDecimalNullOrZero(a.getOutrasEntradas())
							&& Util.bigDecimalNullOrZero(a.getEstoqueInicial())
							&& Util.bigDecimalNullOrZero(a.getEstoqueFinal()))
					.collect(Collectors.toList()));
		}

	}

	/**
	 * Adds an empty RankingVendasProduto for each product and branch pair returned by
	 * ProdutoSemVendaRN that is not already in the ranking. The search uses the filter's product,
	 * supplier, branches, groups, families, inactive flag, manufacturer, brand and replenisher.
	 */
	private void processarProdutosSemVenda(RankingVendas vendas) {
		Map<String, List<RankingVendasProduto>> produtosUsuario = vendas.getProdutos().stream().collect(Collectors.groupingBy(p -> p.getIdProduto() + "" + p.getIdFilial()));
        Long idFabricante = vendas.getFiltro().getFabricante() != null ? vendas.getFiltro().getFabricante().getId() : null;
        Long idMarca = vendas.getFiltro().getMarca() != null ? vendas.getFiltro().getMarca().getId() : null;
        Long idRepositor = vendas.getFiltro().getRepositor() != null ? vendas.getFiltro().getRepositor().getId() : null;
		for (ProdutoSemVenda ps : new ProdutoSemVendaRN().buscaProdutosSemVendas(vendas.getFiltro().getIdProduto(), vendas.getFiltro().getIdFornecedor(), vendas.getFiltro().getFiliais().stream().map(Filial::getId).toArray(Long[]::new), null, vendas.getFiltro().getGruposProdutos(), vendas.getFiltro().getIdsFamiliasProduto(), null, false, false, vendas.getFiltro().isProdutosInativosEstoque(), null, idFabricante, idMarca, idRepositor)) {
			// Only the branches of each product without sales that have no entry yet are added, so
			// a product sold at one branch and not at another gets an empty entry for the second.
			ps.getFiliais().stream().filter(a -> !produtosUsuario.containsKey(ps.getIdProduto() + "" + a.getIdFilial()))
					.collect(Collectors.toList())
					.forEach(fp -> vendas.getProdutos()
							.add(new RankingVendasProduto(fp.getIdFilial(), ps.getIdProduto(), ps.getCodigoProduto(), ps.getNomeProduto(), ps.getUnidadeMedida(), ps.getIdHierarquia(), ps.getCodigoHierarquia(), ps.getNomeHierarquia(), ps.getIppt(), ps.getCasasDecimaisVenda(), ps.getCasasDecimaisCusto(), ps.getCasasDecimaisUnidade()))
					);
		}
	}

	/**
	 * Looks up prices for products that had no future price entry, restricted to their branches
	 * and product ids. It sets valorTotalAtual and precoAtual on the first product in the list
	 * matching each row's product and branch; rows with no match are ignored.
	 */
	private void buscarPrecosAtuais(List<RankingVendasProduto> listaProds) {
		Long[] idsProdutos = listaProds.stream().map(RankingVendasProduto::getIdProduto).distinct().toArray( Long[]::new );
        Long[] idsFiliais = listaProds.stream().map(RankingVendasProduto::getIdFilial).distinct().toArray( Long[]::new );
        
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos));
		
		Sql sq = new Sql(select);
		sq.executaQuery();
		while (sq.next()) {
		    Long idProduto = sq.getLong(XorStringDecoderB.decode(""));
		    BigDecimal valor = sq.getBigDecimal(XorStringDecoderB.decode(""));
		    Optional<RankingVendasProduto> filtro = listaProds.stream().filter(a -> a.getIdProduto().equals(idProduto) && a.getIdFilial().equals(sq.getLong(XorStringDecoderB.decode(""))))
			.findFirst();
			if (filtro.isPresent()) {
		        RankingVendasProduto p = filtro.get();
		        p.setValorTotalAtual(valor);
		        p.setPrecoAtual(valor);
		    }
		}
		sq.close();
    }

	/**
	 * When agrupaPorGrupo is set, builds aggregated rows in listaAgrupadaPorGrupo. If group
	 * agrupadores were loaded in getRankingVendas, a product belongs to every group whose code
	 * prefixes its hierarchy code. Otherwise products are grouped by exact hierarchy code and
	 * named after the first product's hierarchy.
	 */
	private void agruparPorGrupo(boolean agrupaPorGrupo, RankingVendas vendas) {
		if (agrupaPorGrupo) {
        	if (!Util.listNullOrEmpty(vendas.getGrupoProdutosAgrupadores())) {
        		for (HierarquiaGrupoProduto grupo : vendas.getGrupoProdutosAgrupadores()) {
    				// Prefix match, so a group coded "01" collects products whose hierarchy codes
    				// are "01", "0101" or "0102"; a product can therefore fall into groups of
    				// several levels.
    				List<RankingVendasProduto> lista = vendas.getProdutos().stream().filter(p -> p.getCodigoHierarquia().startsWith(grupo.getCodigo())).collect(Collectors.toList());
    				if (!Util.listNullOrEmpty(lista)) {
						// Sequential collect into one RankingVendasProdutoAgrupado per group;
						// groups with no matching product add no row.
						RankingVendasProdutoAgrupado agrupador = lista.stream().collect(new RankingVendasProdutoAgrupado(grupo.getNome()), RankingVendasProdutoAgrupado::accumulator, (a, b) -> {});
						vendas.getListaAgrupadaPorGrupo().add(agrupador);
    				}
        		}
        	} else {
        		Map<String, List<RankingVendasProduto>> map = vendas.getProdutos().stream().collect(Collectors.groupingBy(RankingVendasProduto::getCodigoHierarquia));
        		for (Map.Entry<String, List<RankingVendasProduto>> agrupamento : map.entrySet()) {
					RankingVendasProdutoAgrupado agrupador = agrupamento.getValue().stream().collect(new RankingVendasProdutoAgrupado(agrupamento.getValue().get(0).getNomeHierarquia()), RankingVendasProdutoAgrupado::accumulator, (a, b) -> {});
					vendas.getListaAgrupadaPorGrupo().add(agrupador);
        		}
        	}
        }
	}

	/**
	 * Creates the shared cache on first use and returns the same instance afterwards.
	 */
	public CacheLocal getCache() {
		if (cache == null) {
			cache = new CacheLocal();
		}
		return cache;
	}

	/**
	 * Returns the distinct product ids that appear on entry notes issued by third parties for this
	 * supplier; with no such note the list is empty.
	 */
	private List<Long> getIdsProdutosVendidosPorFornecedor(Long idFornecedor) {
		List<Long> ids = new ArrayList<>();
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.setDistinct(true);
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		Sql sq = new Sql(select);
		sq.executaQuery();
		while (sq.next()) {
			ids.add(sq.getLong(XorStringDecoderB.decode("")));
		}
		sq.close();
		return ids;
	}

}
