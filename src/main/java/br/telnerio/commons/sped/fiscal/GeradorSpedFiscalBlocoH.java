/*
 * Builds the inventory block of the SPED fiscal file: for each inventory it creates one
 * RegistroH005, fills it with RegistroH010 items and, when asked, attaches a RegistroH020 tax
 * detail to each item. gerar decides whether there is a single end-of-period inventory taken from
 * the model or one inventory per saved InventarioSped. gerarInventario then runs a fixed order:
 * valued stock first, then third-party fiscal balances, then H020 details. All results and
 * validation messages go into the shared GeradorSpedFiscalModel. Products, entities and units that
 * are used are registered back on GeradorSpedFiscal. Product data and transfer CFOP ids are loaded
 * once and cached for later inventories.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.SaldoEstoqueTerceiros;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoBaseInventarioSpedItem;
import br.telnerio.commons.domain.pojo.enuns.TipoLocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH005;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH010;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH020;
import br.telnerio.commons.sped.regranegocio.InventarioSpedItemRN;
import br.telnerio.commons.sped.regranegocio.InventarioSpedRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds lazy caches, so one instance should serve a single generation run: whatever it loads first
 * is reused for every later inventory it builds.
 */
public class GeradorSpedFiscalBlocoH extends AbstractRemota {

	/**
	 * Owner generator; supplies the model and registers the products, entities, units and
	 * accounting codes the inventory records refer to.
	 */
	private final GeradorSpedFiscal geradorSpedFiscal;
	
	/**
	 * Product data keyed by product id, loaded by the first call to getCacheProdutosInventario and
	 * never reloaded. It is read only by the third-party balance step, where it decides which
	 * products may appear.
	 */
	private Map<Long, CacheProdutosSped> cacheProdutosInventario;
	
	/**
	 * Entry-transfer CFOP ids, loaded on first use by getListaIdCfopTransferenciaEntrada and
	 * reused by every presumed-tax H020 lookup.
	 */
	private List<Long> listaIdCfopTransferenciaEntrada;

	public GeradorSpedFiscalBlocoH(GeradorSpedFiscal geradorSpedFiscal) {
		this.geradorSpedFiscal = geradorSpedFiscal;
	}

	public GeradorSpedFiscal getGeradorSpedFiscal() {
		return geradorSpedFiscal;
	}

	private GeradorSpedFiscalModel getModel() {
		return getGeradorSpedFiscal().getModel();
	}

	/**
	 * Does nothing unless the model's generation type asks for an inventory.
	 */
	public void gerar() throws UnicoMensagemUsuarioException {
		if (getModel().getTipoGeracaoInventario().isGeraInventario()) {
			// End-of-period mode builds a single inventory straight from model settings. It passes
			// an empty description map, so no product filter applies and every item gets the empty
			// default description. It passes no saved inventory id, turns H020 off and uses no
			// tax-source choice.
			if (getModel().getTipoGeracaoInventario().equals(TipoGeracaoInventario.FINAL_PERIODO)) {
				gerarInventario(getModel().getDataInventario(), getModel().getMotivoInventario(), getModel().getTipoCalculoCusto(), new HashMap<>(), false, null,
						getModel().isEnviarProdutosInativos(), "", null);
			} else {

				// Every other mode replays the inventories saved for the filial, looked up from
				// the model's start date and the DRCST flag.
				List<InventarioSped> listaInventarios = InventarioSpedRN.getInstance().buscaListaPorPeriodo(getModel().getDataInicial(), getModel().getFilial().getId(), getModel().isGerarDrcst());
				
				// A missing saved inventory is recorded as an H005 message rather than thrown, so
				// the rest of the file can still be generated.
				if (Util.listNullOrEmpty(listaInventarios)) {
					getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroH005.class, XorStringDecoderB.decryptWithFixedKey("")));
				}

				for (InventarioSped inventarioSped : listaInventarios) {
					// The item map from InventarioSpedItemRN both limits which products this
					// inventory covers and supplies each product's complementary description. The
					// H020 switch, inactive-product flag and tax source come from the saved
					// inventory.
					gerarInventario(inventarioSped.getDataInventario(), inventarioSped.getMotivoInventario(), inventarioSped.getTipoCalculo(),
							InventarioSpedItemRN.getInstance().buscaListaIdProdutos(inventarioSped.getId()), inventarioSped.isGeraH020(), inventarioSped.getId(), inventarioSped.isEnviarInativo(),
							inventarioSped.getDescricaoComplementar(), inventarioSped.getTipoTributacaoInventarioH020());
				}
			}

		}

	}

	private void gerarInventario(final LocalDate dataInventario, final MotivoInventario motivoInventario, final TipoCalculoCusto tipoCalculoCusto, final Map<Long, String> descricoes,
			final boolean geraH020, Long idInventario, boolean enviarInativos, String descricaoComplementar, TipoTributacaoInventario tipoTributacaoInventarioH020)
			throws UnicoMensagemUsuarioException {

		// The H005 is added to the model before its items are built; the later steps fill its H010
		// map in place.
		final RegistroH005 registro005 = new RegistroH005();
		registro005.setDataInventario(dataInventario);
		registro005.setMotivoInventario(motivoInventario);
		registro005.setDataFinalGeracao(getModel().getDataFinal());
		getModel().getRegistrosH005().add(registro005);

		// Must run first: its pass that drops zero and negative quantities and registers products
		// covers only the entries present at that point.
		processaMovimentoEstoque(tipoCalculoCusto, dataInventario, registro005, descricoes, enviarInativos, geraH020, descricaoComplementar);

		// Runs after that filtering, so third-party balance entries are neither dropped for zero
		// or negative quantity nor checked for it. A balance whose key matches an existing entry
		// replaces it.
		processaSaldoFiscalEstoque(dataInventario, registro005, descricoes, enviarInativos);

		// H020 must come last because it walks every H010 from both earlier steps and may rewrite
		// their unit values.
		if (geraH020) {
			gerarRegistroH020(registro005, idInventario, tipoTributacaoInventarioH020);
		}

	}

	/**
	 * Adds an H010 for each third-party stock balance held on the inventory date. Product
	 * attributes come from the product cache, while owner, possession, price and quantity come
	 * from the balance itself.
	 */
	private void processaSaldoFiscalEstoque(LocalDate dataInventario, RegistroH005 registro005, Map<Long, String> descricoes, boolean enviarInativos) throws UnicoMensagemUsuarioException {

		boolean escriturarH010SemValorIR = getModel().getFilial().getParametroSpedFiscal().isEscriturarH010SemValorIR();

		// The description map's keys narrow the products searched; for an end-of-period inventory
		// that key set is empty.
		List<SaldoEstoqueTerceiros> saldos = SaldoFiscalCommonRN.getInstance().buscaProdutosComSaldo(dataInventario, descricoes.keySet(), enviarInativos, getModel().getFilial());

		for (SaldoEstoqueTerceiros saldo : saldos) {

			// The first call here triggers the one-time product query. Balances for products
			// outside that cache are silently skipped, so filters in buscaProdutos, such as
			// product type, also limit this step.
			CacheProdutosSped cache = getCacheProdutosInventario().get(saldo.getIdProduto());

			if (cache == null) {

				continue;
			}

			// The map key is the balance's own chain, not the product-posse-entity key used for
			// valued stock. The two sets only collide when their strings happen to match.
			RegistroH010 registro = new RegistroH010(getModel().getDataFinal(), escriturarH010SemValorIR);
			registro005.getRegistrosH010().put(saldo.getChave(), registro);

			registro.setCodigoProduto(cache.getCodigo());
			registro.setUnidadeMedida(cache.getCodigoUnidadeMedida().toUpperCase());
			registro.setCodigoConta(cache.getContaContabil());
			registro.setTributacaoPaf(cache.getTributacaoPaf());
			registro.setAliquotaPaf(cache.getAliquotaPaf());
			registro.setOrigem(cache.getOrigem());
			registro.setCasasDecimaisQuantidade(cache.getCasasDecimaisQuantidade());
			registro.setCasasDecimaisPrecoCusto(cache.getCasasDecimaisPrecoCusto());
			registro.setCodigoEntidade(saldo.getCodigoEntidade());
			registro.setPosseItem(saldo.getPosseItem());
			registro.setIdProduto(saldo.getIdProduto());
			registro.setValorUnitario(saldo.getPrecoUnitario());
			// Added to the new record's starting quantity rather than set.
			registro.somaQuantidade(saldo.getQuantidade());

			// Null when the product has no entry in the map, which is always the case for an
			// end-of-period inventory.
			registro.setDescricaoComplementar(descricoes.get(saldo.getIdProduto()));

			// Registers the owner entity, product and unit with the main generator for each
			// balance kept. Unlike valued stock, the unit is passed without upper-casing here.
			getGeradorSpedFiscal().processarEntidade(saldo.getIdEntidade(), false);
			getGeradorSpedFiscal().processarProdutos(saldo.getIdProduto());
			getGeradorSpedFiscal().processarUnidadeMedida(cache.getCodigoUnidadeMedida(), cache.getDescricaoUnidadeMedida());
		}

	}

	/**
	 * Turns the valued-inventory report rows into H010 records, then drops zero and negative
	 * quantities. It registers the products and units still left and warns about third-party stock
	 * whose possession is not identified.
	 */
	private void processaMovimentoEstoque(TipoCalculoCusto tipoCalculoCusto, final LocalDate dataInventario, final RegistroH005 registroH005, Map<Long, String> descricoes,
			boolean enviarInativos, boolean geraH020, String descricaoPadrao) throws UnicoMensagemUsuarioException {

		// Set when any row has an owning entity but no possession, which triggers the extra query
		// at the end.
		boolean terceirosSemIdentificacaoPosse = false;

		List<Long> idsProdutos = null;

		// Passes null instead of an empty list when no products were chosen, leaving the product
		// filter to FiltroInventarioValorizado.
		if (!descricoes.isEmpty()) {
			idsProdutos = new ArrayList<>(descricoes.keySet());
		}

		// Valued inventory for this filial alone, using the simplified print model and the chosen
		// cost method. The geraH020 flag is passed on, and the rows it returns are relied on below
		// for their CST and rate fields.
		List<InventarioValorizado> lista = InventarioValorizadoRN.getInstance().buscaListaDados(
				new FiltroInventarioValorizado(getModel().getFilial(), Collections.singletonList(getModel().getFilial()), dataInventario,
						ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), tipoCalculoCusto.getIdInt(), idsProdutos, enviarInativos, geraH020, getModel().getTiposProduto(), false, false, false));

		boolean escriturarH010SemValorIR = getModel().getFilial().getParametroSpedFiscal().isEscriturarH010SemValorIR();
		
		for (InventarioValorizado iv : lista) {

			final RegistroH010 registro = new RegistroH010(getModel().getDataFinal(), escriturarH010SemValorIR);
			// The key joins product id, possession id (or a fixed text when there is none) and
			// entity code with no separator. For example, product 15 with possession 2 and entity
			// code 7 gives "1527". Rows with the same key overwrite each other, keeping the last.
			registroH005.getRegistrosH010().put(iv.getProdutoValorizado().getId().toString() + (iv.getPosse() != null ? iv.getPosse().getId() : XorStringDecoderB.decryptWithFixedKey("")) + ((iv.getEntidade() != null) ? "" + iv.getEntidade().getCodigo() : ""),
					registro);

			// The configured chart-of-accounts id is used only when the model asks for accounting
			// codes and the id is non-null and non-zero. Otherwise the product's own code is kept.
			if (getGeradorSpedFiscal().getModel().isInformarContaContabil() && !Util.longNullOuZero(iv.getProdutoValorizado().getIdPlanoContasCondigurado())) {
				registro.setCodigoConta(getGeradorSpedFiscal().buscarCodigoContaSem0500(iv.getProdutoValorizado().getIdPlanoContasCondigurado()));
			} else {
				registro.setCodigoConta(iv.getProdutoValorizado().getCodigoConta());
			}

			registro.setCodigoProduto(iv.getProdutoValorizado().getCodigo());
			registro.setPosseItem(iv.getPosse());

			if (iv.getEntidade() != null) {
				// Registering the entity here also returns the code written into the record.
				registro.setCodigoEntidade(getGeradorSpedFiscal().processarEntidade(iv.getEntidade().getId(), false));

				if ((iv.getPosse() == null) && !terceirosSemIdentificacaoPosse) {
					terceirosSemIdentificacaoPosse = true;
				}

			}

			registro.setCasasDecimaisPrecoCusto(iv.getProdutoValorizado().getCasasDecimaisPreco());
			registro.setCasasDecimaisQuantidade(iv.getProdutoValorizado().getCasasDecimaisUnidadeMedida());
			registro.setUnidadeMedida(iv.getProdutoValorizado().getUnidade());
			registro.setDescricaoUnidadeMedida(iv.getProdutoValorizado().getDescricaoUnidadeMedida());
			registro.setIdProduto(iv.getProdutoValorizado().getId());

			// The CST, CSOSN, NF rate and reduction fields are filled only for H020, where the tax
			// calculators read them. Without H020 the aliquota field takes a plain rate instead of
			// the ICMS rate.
			if (geraH020) {
				registro.setTributacaoPaf(iv.getProdutoValorizado().getTributacaoPaf());
				registro.setAliquotaPaf(iv.getProdutoValorizado().getAliquotaIcms());
				registro.setCsosnIcmsNFCe(iv.getProdutoValorizado().getCsosnIcmsNFCe());
				registro.setCstIcmsNFCe(iv.getProdutoValorizado().getCstIcmsNFCe());
				registro.setCstIcmsNFSaida(iv.getProdutoValorizado().getCstIcmsNFSaida());
				registro.setCstIcmsNFEntrada(iv.getProdutoValorizado().getCstIcmsNFEntrada());
				registro.setAliquotaNF(iv.getProdutoValorizado().getAliquotaNF());
				registro.setPercentualReducaoIcmsNF(iv.getProdutoValorizado().getPercentualReducaoIcmsNF());
				registro.setPercentualReducaoIcmsNfceSat(iv.getProdutoValorizado().getPercentualReducaoIcmsNfceSat());
			} else {
				registro.setAliquotaPaf(iv.getProdutoValorizado().getAliquota());
			}

			registro.setOrigem(iv.getProdutoValorizado().getOrigem());
			registro.setValorUnitario(iv.getCustoUnitario());
			// With a chosen product set, a product missing from the map gets a null description;
			// with none, every row gets the default text.
			registro.setDescricaoComplementar(descricoes.size() > 0 ? descricoes.get(iv.getProdutoValorizado().getId()) : descricaoPadrao);
			registro.setQuantidade(iv.getQuantidade());
		}

		// Removal goes through the iterator so the H010 map can be changed while it is walked. For
		// example, quantities 0, -3 and 5 leave only the 5. The -3 also adds a message naming its
		// product code.
		Iterator<String> iter = registroH005.getRegistrosH010().keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			RegistroH010 registro = registroH005.getRegistrosH010().get(key);
			if (registro.getQuantidade().compareTo(BigDecimal.ZERO) == 0) {
				iter.remove();
			} else if (registro.getQuantidade().compareTo(BigDecimal.ZERO) < 0) {
				getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroH010.class, XorStringDecoderB.decryptWithFixedKey("") + registro.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey("")));
				iter.remove();
			}
		}

		// Only the surviving records register their product and upper-cased unit, so products
		// removed above never reach the generator.
		for (RegistroH010 h010 : registroH005.getRegistrosH010().values()) {
			geradorSpedFiscal.processarProdutos(h010.getIdProduto());
			geradorSpedFiscal.processarUnidadeMedida(h010.getUnidadeMedida().toUpperCase(), h010.getDescricaoUnidadeMedida());
		}

		/*
		 * Exceção sobre posse não informada nos produtos em terceiros
		 */
		if (terceirosSemIdentificacaoPosse) {

			// The query keeps rows whose stock location type is third-party and whose checked
			// column is null, and returns one text column per row. The texts are only used to
			// build the message below.
			Sql sql = new Sql(new USelect(XorStringDecoderB.decryptWithFixedKey("")).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")))
					.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""))).add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoLocalEstoque.TERCEIROS.getId().intValue()))
					.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL)));
			List<String> lista1 = sql.executaQuery(rs -> rs.getString(XorStringDecoderB.decryptWithFixedKey("")));

			if (!Util.listNullOrEmpty(lista1)) {
				// A single match uses a one-item message. Several matches are joined with a
				// separator inside a plural message. No message is added when the query finds
				// nothing.
				String excecao = lista1.size() == 1 ? XorStringDecoderB.decryptWithFixedKey("") + lista1.get(0) + XorStringDecoderB.decryptWithFixedKey("")
						: XorStringDecoderB.decryptWithFixedKey("") + String.join(XorStringDecoderB.decryptWithFixedKey(""), lista1) + XorStringDecoderB.decryptWithFixedKey("");
				getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroH010.class, excecao));
			}

		}

	}

	/**
	 * Lazy load: the first caller pays for the query, and later inventories in the same run reuse
	 * its result.
	 */
	private Map<Long, CacheProdutosSped> getCacheProdutosInventario() {
		if (cacheProdutosInventario == null) {
			cacheProdutosInventario = buscaProdutos();
		}
		return cacheProdutosInventario;
	}

	/**
	 * Loads cost, unit, accounting, tax and origin data for every product that can appear, keyed
	 * by product id. Two cost subqueries come from ProdutoCommonRN for this filial.
	 */
	private Map<Long, CacheProdutosSped> buscaProdutos() {

		final Filial filial = getModel().getFilial();

		List<String> idsTipos = new ArrayList<>();

		// With no product types in the model, the type list stays empty and is still passed to the
		// CONTIDO_EM condition.
		if (!Util.listNullOrEmpty(getModel().getTiposProduto())) {
			getModel().getTiposProduto().forEach(n -> idsTipos.add(n.getId()));
		}

		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		ProdutoCommonRN.getInstance().addSubQueryCusto(select, filial.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
		ProdutoCommonRN.getInstance().addSubQueryCustoMedio(select, filial.getId(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "");
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		// Excludes rows whose checked column equals the third-party-goods IPPT id. It also keeps
		// only product-type records and a column equal to zero.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, IPPT.MERCADORIA_DE_TERCEIROS.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsTipos.toArray(new String[0])));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

		select.add(new Ordem(""));

		// Reads in pages of 50000 rows, so a large catalogue is not fetched in one result; next()
		// walks across the pages.
		SqlPaginado sql = new SqlPaginado(select, 50000);
		sql.executaQuery();

		Map<Long, CacheProdutosSped> mapa = new HashMap<>();
		while (sql.next()) {
			Long id = sql.getLong("");
			CacheProdutosSped cache = new CacheProdutosSped();
			cache.setId(id);
			cache.setCodigo(sql.getString(""));
			cache.setContaContabil(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setCodigoUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setDescricaoUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setPrecoCustoProduto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setCustoMedioProduto(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setCasasDecimaisPrecoCusto(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setCasasDecimaisQuantidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setAliquotaPaf(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			cache.setCustoMedioInicial(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			// Tax type and origin are looked up by id through EnumUtils; any other value the
			// lookup returns is stored as is.
			cache.setTributacaoPaf(EnumUtils.getPorId(TributacaoProduto.class, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			cache.setOrigem(EnumUtils.getPorId(OrigemProduto.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			mapa.put(id, cache);
		}
		// The paged query is closed only after every row has been read; an exception while reading
		// skips this call.
		sql.close();

		return mapa;
	}

	/**
	 * Attaches one H020 to each H010 of the inventory. It uses either a presumed-tax path based on
	 * the last ST purchase, or per-item or product tax data with a chosen base-calculation rule.
	 */
	private void gerarRegistroH020(RegistroH005 registroH005, Long idInventario, TipoTributacaoInventario tipoTributacao) {

		boolean simplesNacional = getModel().getFilial().isSimplesNacional();

		// A null id, as in end-of-period mode, is handed to buscarPorId as is; every later use
		// guards against a null result.
		InventarioSped inventarioSped = InventarioSpedRN.getInstance().buscarPorId(idInventario);

		boolean calcularImpostoPresumido = inventarioSped != null && inventarioSped.isCalcularImpostoPresumido();

		// Read from the same filial flag as simplesNacional, so both branches always see the same
		// value.
		boolean simplesNacionalINV = getModel().getFilial().isSimplesNacional();

		// The block E adjustment type and E111 code are copied from the saved inventory, or
		// cleared when there is none.
		registroH005.setTipoAjusteBlocoE(inventarioSped != null ? inventarioSped.getTipoAjusteBlocoE() : null);
		registroH005.setCodigoAjusteE111(inventarioSped != null ? inventarioSped.getCodigoAjusteE111() : null);

		// Per-item tax overrides saved for this inventory, keyed by product id; a product without
		// one gets null below.
		Map<Long, MapResultSet> tributacaoProdutos = InventarioSpedItemRN.getInstance().buscaTributacaoProdutos(idInventario);

		for (RegistroH010 h010 : registroH005.getRegistrosH010().values()) {

			RegistroH020 registro;

			// The presumed path forces the ST situation code and needs the product's 0200 record
			// in the model. A product without it fails when that record is read.
			if (calcularImpostoPresumido) {
				Registro0200 r0200 = getModel().getRegistros0200().get(h010.getIdProduto());

				registro = new RegistroH020();

				if (simplesNacionalINV) {
					registro.setCsosn(CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA);
				} else {
					registro.setCst(CstICMS.SUBSTITUICAO_TRIBUTARIA);
				}

				// The quantities passed are both ONE, and the transfer CFOP list is loaded once
				// and reused.
				IcmsSTAnterior icmsSTanterior = NotaFiscalItemCommonRN.getInstance().buscarIcmsSTUltimaCompra(h010.getIdProduto(), getModel().getFilial(), BigDecimal.ONE, BigDecimal.ONE, getListaIdCfopTransferenciaEntrada());

				BigDecimal baseIcmsSt = icmsSTanterior.getBaseIcmsSt();

				// Base fallback order: ST base from the last purchase, then the stored ST base,
				// then that purchase's total, then this item's unit value. The last step records a
				// message.
				if (Util.bigDecimalNullOrZero(baseIcmsSt)) {
					baseIcmsSt = icmsSTanterior.getBaseIcmsStGravada();
				}

				if (Util.bigDecimalNullOrZero(baseIcmsSt)) {
					baseIcmsSt = icmsSTanterior.getValorTotal();

					if (Util.bigDecimalNullOrZero(baseIcmsSt)) {
						baseIcmsSt = h010.getValorUnitario();
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroH020.class, XorStringDecoderB.decryptWithFixedKey("") + h010.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey("")));
					}

					// The MVA is applied only when the base came from a total or unit value. Both
					// outcomes record a message, one for a missing MVA and one noting that it was
					// applied.
					BigDecimal mva = r0200.getMva();

					if (Util.bigDecimalNullOrZero(mva)) {
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroC170.class, XorStringDecoderB.decryptWithFixedKey("") + h010.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey("")));
					} else {
						// Adds to the base the amount Util.valorDesconto derives from the base and
						// the MVA at two decimal places.
						baseIcmsSt = baseIcmsSt.add(Util.valorDesconto(baseIcmsSt, mva, 2));
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroH020.class, XorStringDecoderB.decryptWithFixedKey("") + h010.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey("")));
					}

				}

				registro.setBaseCalculo(baseIcmsSt);

				// A missing rate is still written, and a message naming the 0200 product code is
				// recorded.
				BigDecimal aliquotaProduto = r0200.getAliquotaICMS();

				registro.setAliquota(aliquotaProduto);

				if (Util.bigDecimalNullOrZero(aliquotaProduto)) {
					getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroC170.class, XorStringDecoderB.decryptWithFixedKey("") + r0200.getCodigo() + XorStringDecoderB.decryptWithFixedKey("")));
				}

			} else {
				// Product-level tax is used when the presumed path is off, with either the Simples
				// or the normal calculator.
				MapResultSet tributacaoProduto = tributacaoProdutos.get(h010.getIdProduto());

				if (simplesNacional) {
					registro = calcularTributacaoProdutoEmpresaSimplesNacional(h010, tributacaoProduto);
				} else {
					registro = calcularTributacaoProdutoEmpresaNormal(h010, tributacaoProduto, tipoTributacao);
				}

				// Rule precedence: the item's saved rule, then the inventory's default, then plain
				// H010, which uses the item's total value.
				TipoCalculoBaseInventarioSpedItem tipoBaseCalculo = tributacaoProduto != null ? EnumUtils.getPorId(TipoCalculoBaseInventarioSpedItem.class, tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey(""))) : null;

				if (tipoBaseCalculo == null) {
					if (inventarioSped != null && inventarioSped.getTipoBaseCalculo() != null) {
						tipoBaseCalculo = inventarioSped.getTipoBaseCalculo();
					} else {
						tipoBaseCalculo = TipoCalculoBaseInventarioSpedItem.H010;
					}
				}

				// Without a saved item both values are zero, so the MVA variants fall through to
				// the total and the ST-anterior variants produce zero.
				BigDecimal percentualMva = tributacaoProduto != null ? (BigDecimal) tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;

				BigDecimal valorSemImpostoST = tributacaoProduto != null ? (BigDecimal) tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;

				// Each MVA variant needs a non-zero MVA and a non-zero source value, otherwise it
				// falls to the last branch. For example, MVA with a zero percentage gives a base
				// equal to the H010 total.
				if (TipoCalculoBaseInventarioSpedItem.MVA.equals(tipoBaseCalculo) && !Util.bigDecimalNullOrZero(percentualMva) && !Util.bigDecimalNullOrZero(h010.getValorTotal())) {
					registro.setBaseCalculo(Util.valorDesconto(h010.getValorTotal(), percentualMva, 2));
				} else if (TipoCalculoBaseInventarioSpedItem.MVA_ADICIONAR.equals(tipoBaseCalculo) && !Util.bigDecimalNullOrZero(percentualMva) && !Util.bigDecimalNullOrZero(h010.getValorTotal())) {
					registro.setBaseCalculo(h010.getValorTotal().add(Util.valorDesconto(h010.getValorTotal(), percentualMva, 2)));
				} else if (TipoCalculoBaseInventarioSpedItem.UNITARIO_MVA_ADICIONAR.equals(tipoBaseCalculo) && !Util.bigDecimalNullOrZero(percentualMva)
						&& !Util.bigDecimalNullOrZero(h010.getValorUnitario())) {
					registro.setBaseCalculo(h010.getValorUnitario().add(Util.valorDesconto(h010.getValorUnitario(), percentualMva, 2)));
				} else if (TipoCalculoBaseInventarioSpedItem.UNITARIO_SEM_ST_MVA_ADICIONAR.equals(tipoBaseCalculo)) {
					// This variant has no zero guard, so with no saved item the base is built from
					// zero.
					registro.setBaseCalculo(valorSemImpostoST.add(Util.valorDesconto(valorSemImpostoST, percentualMva, 2)));
				} else if (TipoCalculoBaseInventarioSpedItem.H010_UNITARIO.equals(tipoBaseCalculo)) {
					registro.setBaseCalculo(h010.getValorUnitario());
				} else if (TipoCalculoBaseInventarioSpedItem.BASE_ICMS_ST_ANTERIOR.equals(tipoBaseCalculo)) {
					// Here the stored per-unit value without ST is multiplied by the inventory
					// quantity.
					registro.setBaseCalculo(valorSemImpostoST.multiply(h010.getQuantidade()));
				} else {
					registro.setBaseCalculo(h010.getValorTotal());
				}

				// Copies the base into the H010 unit value before the reduction below, so H010
				// gets the unreduced figure.
				if (inventarioSped != null && inventarioSped.isEscriturarH010ComValorH020()) {
					h010.setValorUnitario(registro.getBaseCalculo());
				}

				// The reduction is applied only when both base and percentage are non-zero. Only
				// the normal-regime calculator sets a reduction percentage.
				if (!Util.bigDecimalNullOrZero(registro.getBaseCalculo()) && !Util.bigDecimalNullOrZero(registro.getPercentualReducaoIcms())) {
					registro.setBaseCalculo(Util.valorComDesconto(registro.getBaseCalculo(), registro.getPercentualReducaoIcms(), 2));

				}
			}

			registro.setOrigem(h010.getOrigem());
			registro.setCodigoProduto(h010.getCodigoProduto());

			// Keyed by product code, so each H010 holds exactly one H020 and a rerun replaces it.
			h010.getDetalhes().put(h010.getCodigoProduto(), registro);

		}

	}

	/**
	 * Picks the CST, rate and ICMS reduction for a normal-regime company in three tiers: the
	 * inventory item's saved CST and rate, then the product's CST for the chosen document type,
	 * then a mapping from its tax type.
	 */
	private RegistroH020 calcularTributacaoProdutoEmpresaNormal(RegistroH010 h010, MapResultSet tributacaoProduto, TipoTributacaoInventario tipoTributacao) {

		CstICMS icms = null;
		BigDecimal aliquota = BigDecimal.ZERO;
		BigDecimal percentualReduzido = BigDecimal.ZERO;

		// A saved CST brings its saved rate, and the reduction stays zero on this path.
		if (tributacaoProduto != null) {
			icms = EnumUtils.getPorId(CstICMS.class, tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey("")));
			if (icms != null) {
				aliquota = (BigDecimal) tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		// NF exit and NF entry use the NF rate and reduction; any other or null choice uses the
		// NFC-e CST with the plain rate and NFC-e/SAT reduction.
		if (icms == null) {
			if (TipoTributacaoInventario.NF_SAIDA.equals(tipoTributacao)) {
				icms = h010.getCstIcmsNFSaida();
				aliquota = h010.getAliquotaNF();
				percentualReduzido = h010.getPercentualReducaoIcmsNF();
			} else if (TipoTributacaoInventario.NF_ENTRADA.equals(tipoTributacao)) {
				icms = h010.getCstIcmsNFEntrada();
				aliquota = h010.getAliquotaNF();
				percentualReduzido = h010.getPercentualReducaoIcmsNF();
			} else {
				icms = h010.getCstIcmsNFCe();
				aliquota = h010.getAliquotaPaf();
				percentualReduzido = h010.getPercentualReducaoIcmsNfceSat();
			}
		}

		// Records built from third-party balances never receive the document CSTs, so they always
		// reach this mapping from their cached tax type. An unmatched or null type becomes OUTROS.
		if (icms == null) {
			if (TributacaoProduto.TRIBUTADO.equals(h010.getTributacaoPaf())) {
				icms = CstICMS.TRIBUTADO_INTEGRALMENTE;
				aliquota = h010.getAliquotaPaf();
			} else if (TributacaoProduto.ISENTO.equals(h010.getTributacaoPaf())) {
				icms = CstICMS.ISENTA;
				aliquota = h010.getAliquotaPaf();
			} else if (TributacaoProduto.NAO_TRIBUTADO.equals(h010.getTributacaoPaf())) {
				icms = CstICMS.NAO_TRIBUTADO;
				aliquota = h010.getAliquotaPaf();
			} else if (TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.equals(h010.getTributacaoPaf())) {
				icms = CstICMS.SUBSTITUICAO_TRIBUTARIA;
				aliquota = h010.getAliquotaPaf();
			} else {
				icms = CstICMS.OUTROS;
				aliquota = h010.getAliquotaPaf();
			}
		}

		// The base is left unset here; gerarRegistroH020 fills it afterwards.
		RegistroH020 r = new RegistroH020();
		r.setAliquota(aliquota);
		r.setCst(icms);
		r.setPercentualReducaoIcms(percentualReduzido);

		return r;
	}

	/**
	 * Simples counterpart: CSOSN and rate from the saved item, then the product's NFC-e CSOSN,
	 * then the filial's SPED parameter for the tax type.
	 */
	private RegistroH020 calcularTributacaoProdutoEmpresaSimplesNacional(RegistroH010 h010, MapResultSet tributacaoProduto) {

		CstSNICMS snicms = null;
		BigDecimal aliquota = BigDecimal.ZERO;

		if (tributacaoProduto != null) {
			snicms = EnumUtils.getPorId(CstSNICMS.class, tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey("")));
			if (snicms != null) {
				aliquota = (BigDecimal) tributacaoProduto.get(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		// Even when the NFC-e CSOSN is null, the rate is already replaced by the plain rate here.
		if (snicms == null) {
			snicms = h010.getCsosnIcmsNFCe();
			aliquota = h010.getAliquotaPaf();
		}

		// The tax type is dereferenced directly, so it must be set on any record that reaches this
		// step.
		if (snicms == null) {
			if (h010.getTributacaoPaf().equals(TributacaoProduto.TRIBUTADO)) {
				snicms = getModel().getFilial().getParametroSpedFiscal().getCsosnTributado();
				aliquota = h010.getAliquotaPaf();
			} else if (h010.getTributacaoPaf().equals(TributacaoProduto.ISENTO)) {
				snicms = getModel().getFilial().getParametroSpedFiscal().getCsosnIsento();
				aliquota = h010.getAliquotaPaf();
			} else if (h010.getTributacaoPaf().equals(TributacaoProduto.NAO_TRIBUTADO)) {
				snicms = getModel().getFilial().getParametroSpedFiscal().getCsosnNaoTributado();
				aliquota = h010.getAliquotaPaf();
			} else if (h010.getTributacaoPaf().equals(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA)) {
				snicms = getModel().getFilial().getParametroSpedFiscal().getCsosnSubstituicao();
				aliquota = h010.getAliquotaPaf();
			} else {
				snicms = getModel().getFilial().getParametroSpedFiscal().getCsosnOutros();
				aliquota = h010.getAliquotaPaf();
			}
		}

		// When the model asks for it, CSOSNs flagged for replacement become OUTROS; a null CSOSN
		// from the parameters is left as is.
		if (getModel().isSubstituiCsonPor900() && snicms != null && snicms.isSubstituirPor900()) {
			snicms = CstSNICMS.OUTROS;
		}

		RegistroH020 r = new RegistroH020();
		r.setAliquota(aliquota);
		r.setCsosn(snicms);

		return r;
	}

	/**
	 * Lazy: the first presumed-tax item loads the list from NaturezaOperacaoRN, and later calls
	 * reuse it.
	 */
	public List<Long> getListaIdCfopTransferenciaEntrada() {

		if (listaIdCfopTransferenciaEntrada == null) {
			listaIdCfopTransferenciaEntrada = NaturezaOperacaoRN.getInstance().getListaIdCFOPTransferenciaEntrada();
		}

		return listaIdCfopTransferenciaEntrada;
	}

}
