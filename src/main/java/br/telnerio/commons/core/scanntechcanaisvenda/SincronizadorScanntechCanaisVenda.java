/*
 * Sends local product, price, warehouse and stock data to a remote sales-channel service in one
 * synchronization run that starts by locking a table. The constructor validates the configuration
 * and builds one HTTP client, which is shared by every batch manager the run creates. The run
 * deletes inactivated products, posts changed products, and posts only prices that differ from the
 * last recorded price per product, branch and price list. It then sends warehouses and stock
 * balances, either per stock location or per branch depending on a licensed feature. Price and
 * stock cache tables are written through persistir as items are converted, and the synchronization
 * record is saved last.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.scanntechcanaisvenda.json.Price;
import br.telnerio.commons.core.scanntechcanaisvenda.json.Product;
import br.telnerio.commons.core.scanntechcanaisvenda.json.Stock;
import br.telnerio.commons.core.scanntechcanaisvenda.json.StoreWarehouse;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao2;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.scanntech.CanalVendaScanntech;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ProdutoCanalVendaScanntech;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoEstoque;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoPreco;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoScanntechCanaisVenda;
import br.telnerio.commons.domain.regranegocio.scanntech.ProdutoCanalVendaScanntechRN;
import br.telnerio.commons.domain.regranegocio.scanntech.SincronizacaoProdutoEstoqueRN;
import br.telnerio.commons.domain.regranegocio.scanntech.SincronizacaoProdutoPrecoRN;
import br.telnerio.commons.domain.regranegocio.scanntech.SincronizacaoScanntechCanaisVendaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Inherits persistir from UnicoTransacao2, and every database write in this class goes through it;
 * one instance keeps its client and price-list id across repeated calls to sincronizar.
 */
public class SincronizadorScanntechCanaisVenda extends UnicoTransacao2 {

	/**
	 * Static logger shared by every instance and also handed to the HTTP client, so client and
	 * synchronizer messages go to the same log.
	 */
	public static final PdvLog LOG = new PdvLog(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

	private static final String VERIFIQUE_CONFIGURACAO_EM = "";
	
	/**
	 * Built once per instance and passed to every batch manager of a run, so all requests in the
	 * run use the same validated configuration.
	 */
	private final HttpClientScanntechCanaisVenda httpClient;
	/**
	 * Price-list id used only for the e-commerce portal channel; every other channel queries price
	 * list 0.
	 */
	private Long pautaPrecoEcommerceMmc;
	
	public SincronizadorScanntechCanaisVenda(ConfiguracaoScanntechCanaisVenda configuracao) throws UnicoMensagemUsuarioException {

		// Validation runs before the client is built, so an incomplete configuration fails with a
		// user message and no client is created.
		validarConfiguracao(configuracao);
		httpClient = new HttpClientScanntechCanaisVenda(configuracao, LOG);
		
		pautaPrecoEcommerceMmc = configuracao.getPautaPrecoEcommerceMmc();
		// With no price list configured, the e-commerce channel falls back to 0, the same list
		// every other channel uses, and so gets the default price.
		if (pautaPrecoEcommerceMmc == null) {
			
			pautaPrecoEcommerceMmc = 0L;
		}
	}

	/**
	 * A non-zero promotional price becomes the sent price, with the regular price as original
	 * price; otherwise only the regular price is sent. Example: regular 10.00 and promo 8.50 give
	 * price 8.50 and originalPrice 10.00, while promo 0 or null gives price 10.00 and leaves
	 * originalPrice unset.
	 */
	private static void setPrice(Price price, ProdutoPreco produtoPreco) {

		price.setCurrencyId(986);
		
		// Null and zero count alike here, so a zeroed promotion is treated as no promotion.
		if(!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
			
			price.setPrice(produtoPreco.getPrecoPromocao().doubleValue());
			price.setOriginalPrice(produtoPreco.getPreco().doubleValue());
		} else {
			
			price.setPrice(produtoPreco.getPreco().doubleValue());
		}
	}
	
	/**
	 * Checks the configuration itself, then getUsuario, getSenha, getEmpresa and getUrlBase in
	 * that order; the first missing value throws, so only one problem is reported per attempt.
	 */
	private void validarConfiguracao(ConfiguracaoScanntechCanaisVenda configuracao) throws UnicoMensagemUsuarioException {

		if (configuracao == null) {
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (Util.stringNullOrEmpty(configuracao.getUsuario())) {
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (Util.stringNullOrEmpty(configuracao.getSenha())) {
		
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (Util.stringNullOrEmpty(configuracao.getEmpresa())) {
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		if (Util.stringNullOrEmpty(configuracao.getUrlBase())) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * The remote product id is the local product code, not the database id; these overloads must
	 * agree so deletes, products, prices and stock all refer to the same remote product.
	 */
	private String getScanntechProductId(Produto produto) {
		
		return produto.getCodigo();
	}
	
	private String getScanntechProductId(SaldoLocalEstoque saldoLocalEstoque) {
		
		return saldoLocalEstoque.getCodigoProduto();
	}
	
	private String getScanntechProductId(SaldoEstoque saldoEstoque) {
		
		return saldoEstoque.getCodigoProduto();
	}
	
	/**
	 * Builds the product payload; it throws for a weighed product with an unaccepted unit and for
	 * a product with no linked channel, and the sync loop logs such products and skips them.
	 */
	private Product toScanntechProduct(Produto produto) throws UnicoMensagemUsuarioException {

		Product product = new Product();
		
		product.setId(getScanntechProductId(produto));
		product.setDescription(produto.getDescricao());
		boolean pesavel = produto.isPesavel();
		product.setWeighted(pesavel);
		
		if (pesavel) {
			
			String unidadeMedida = produto.getUnidadeMedida();
				
			// Units are compared ignoring case, and each of the two accepted units maps to its own
			// unit-weight value.
			if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(unidadeMedida)) {
				
				product.setUnitWeight(XorStringDecoderB.decryptWithFixedKey(""));
			} else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(unidadeMedida)) {
		
				product.setUnitWeight(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				
				// The error message ends with the rejected unit so the user can see which value to
				// correct.
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(unidadeMedida).toString());
			}	
		}
		
		// Channels come from the product-channel link table by database id, and each linked
		// channel id is sent as a string.
		List<ProdutoCanalVendaScanntech> produtoCanalVendaScanntech = ProdutoCanalVendaScanntechRN.getInstance().buscarPorIdProduto(produto.getId());
		
		if (Util.listNullOrEmpty(produtoCanalVendaScanntech)) {
		
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto.getCodigo()).toString());
		}
		
		List<String> salesChannels = new ArrayList<>();
		
		for (ProdutoCanalVendaScanntech pcvs: produtoCanalVendaScanntech) {
			
			salesChannels.add(String.valueOf(pcvs.getCanal().getId()));
		}
		
		product.setSalesChannels(salesChannels);
		
		List<String> barcodes = new ArrayList<>();
		
		// When the EAN list has entries, only those are sent and the main EAN is not added
		// separately.
		List<ProdutoEan> produtoEans = ProdutoEanRN.getInstance().buscarListaPorProduto(produto.getId());
		
		// Sem EANs cadastrados, usa o EAN principal do produto
		if (!Util.listNullOrEmpty(produtoEans)) {
		
			for (ProdutoEan produtoEan: produtoEans) {
				
				barcodes.add(produtoEan.getEan());
			}
		} else {
		
			if (!Util.stringNullOrEmpty(produto.getEan())) {
				
				barcodes.add(produto.getEan());
			}
		}
		
		// The barcode list is sent empty when the product has neither extra EANs nor a main EAN.
		product.setBarcodes(barcodes);
		
		return product;
	}

	// Grava o último preço sincronizado e indica se ele mudou desde a sincronização anterior
	private boolean houveAlteracaoNoPreco(ProdutoPreco preco, Long produtoId, Long filialId, Long pautaPrecoId, Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		
		// The lambda's boolean result comes back through persistir and is cast here.
		return (Boolean) persistir(() -> {
			
			// The compared value is the same one setPrice sends as price: promo when non-zero,
			// else regular. Example: stored 8.50, now promo 8.50 and regular 10.00 gives no
			// change; promo removed gives 10.00 versus 8.50, so the new value is stored and true
			// returned.
			BigDecimal preco2 = !Util.bigDecimalNullOrZero(preco.getPrecoPromocao())? preco.getPrecoPromocao() : preco.getPreco();
				
			SincronizacaoProdutoPreco sincronizacaoProdutoPreco = SincronizacaoProdutoPrecoRN.getInstance().buscar(produtoId, filialId, pautaPrecoId);
			
			// The first time a product, branch and price-list key is seen, a row is inserted and a
			// change is reported, so every price is sent on its first run.
			if (sincronizacaoProdutoPreco == null) {
				
				sincronizacaoProdutoPreco = new SincronizacaoProdutoPreco();
				sincronizacaoProdutoPreco.setIdProduto(produtoId);
				sincronizacaoProdutoPreco.setIdFilial(filialId);
				sincronizacaoProdutoPreco.setIdPauta(pautaPrecoId);
				sincronizacaoProdutoPreco.setPreco(preco2);
						
				SincronizacaoProdutoPrecoRN.getInstance().incluir(sincronizacaoProdutoPreco, sessaoUsuario);
					
				return true;
			}
			
			// compareTo ignores scale, so 10.0 and 10.00 count as the same price.
			if(preco2.compareTo(sincronizacaoProdutoPreco.getPreco()) == 0) {

				return false;
			}
			
			sincronizacaoProdutoPreco.setPreco(preco2);
			
			SincronizacaoProdutoPrecoRN.getInstance().alterar(sincronizacaoProdutoPreco, sessaoUsuario);
				
			return true;
		});
	}
	
	/**
	 * Looks up one price for each branch and linked channel pair and keeps only the changed ones.
	 * Example: 2 branches and 3 channels mean 6 lookups and at most 6 prices.
	 */
	private List<Price> toScanntechPrices(Produto produto, List<Filial> filiais, Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {

		List<Price> prices = new ArrayList<>();

		String productId = getScanntechProductId(produto);
		List<ProdutoCanalVendaScanntech> produtoCanalVendaScanntech = ProdutoCanalVendaScanntechRN.getInstance().buscarPorIdProduto(produto.getId());
		
		for (Filial filial: filiais) {
			
			// A session bound to each branch makes the price lookup use that branch; cache writes
			// still use the caller's session.
			Sessao sessaoUsuarioParaFilial = Sessao.createSessao(sessaoUsuario.getIdUsuario(), filial.getId());
			// The store id sent is the branch's remote store code, not its database id.
			String scanntechStoreId = String.valueOf(filial.getCodigoScanntech());
			
			for (ProdutoCanalVendaScanntech pcvs: produtoCanalVendaScanntech) {
				
				Long idPauta = 0L;
				
				// Only the e-commerce portal channel swaps in the configured price list.
				if(CanalVendaScanntech.E_COMMERCE_PORTAL_MMC.getId().equals(pcvs.getCanal().getId())) {
					
					idPauta = pautaPrecoEcommerceMmc;
				}

				ProdutoPreco preco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessaoUsuarioParaFilial.getFilial(), produto.getId(), idPauta));
				
				// Unchanged prices are skipped here.
				if(!houveAlteracaoNoPreco(preco, produto.getId(), filial.getId(), idPauta, sessaoUsuario)) {
					
					continue;
				}
				
				Price price = new Price();
				
				price.setProductId(productId);
				price.setSalesChannelId(pcvs.getCanal().getId());
				price.setStoreId(scanntechStoreId);

				setPrice(price, preco);
				prices.add(price);
			}
		}
		
		return prices;
	}

	/**
	 * A stock location's warehouse id is its code, so stock lines and warehouse records built from
	 * one location refer to the same warehouse.
	 */
	private String getScanntechWarehouseId(LocalEstoque localEstoque) {
		
		return localEstoque.getCodigo();
	}
	
	private StoreWarehouse toScanntechWarehouse(LocalEstoque localEstoque) {

		StoreWarehouse storeWarehouse = new StoreWarehouse();
		
		storeWarehouse.setId(getScanntechWarehouseId(localEstoque));
		storeWarehouse.setDescription(localEstoque.getDescricao());
		
		// The warehouse's store id is taken from the location's branch.
		Filial filial = FilialRN.getInstance().buscarPorId(localEstoque.getIdFilial());
		
		storeWarehouse.setStoreId(String.valueOf(filial.getCodigoScanntech()));
		
		return storeWarehouse;
	}
	
	/**
	 * In branch mode the branch itself is the warehouse, identified by the branch code.
	 */
	private String getScanntechWarehouseId(Filial filial) {
		
		return filial.getCodigo();
	}
	
	private StoreWarehouse toScanntechWarehouse(Filial filial) {

		StoreWarehouse storeWarehouse = new StoreWarehouse();
		
		storeWarehouse.setId(getScanntechWarehouseId(filial));
		storeWarehouse.setDescription(filial.getNome());
		storeWarehouse.setStoreId(String.valueOf(filial.getCodigoScanntech()));
		
		return storeWarehouse;
	}
	
	/**
	 * Stores the last quantity sent, keyed by product, branch and stock location, inserting the
	 * row on first sight and updating it afterwards. Unlike prices, it is written for every
	 * balance without comparing values.
	 */
	private void atualizarCacheEstoque(Long produtoId, Long filialId, Long localEstoqueId, BigDecimal quantidade, Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		
		persistir(() -> {

			SincronizacaoProdutoEstoque sincronizacaoProdutoEstoque = SincronizacaoProdutoEstoqueRN.getInstance().buscar(produtoId, filialId, localEstoqueId);
			
			if (sincronizacaoProdutoEstoque == null) {

				sincronizacaoProdutoEstoque = new SincronizacaoProdutoEstoque();
				sincronizacaoProdutoEstoque.setIdProduto(produtoId);
				sincronizacaoProdutoEstoque.setIdFilial(filialId);
				sincronizacaoProdutoEstoque.setIdLocalEstoque(localEstoqueId);
				sincronizacaoProdutoEstoque.setQuantidade(quantidade);
				
				SincronizacaoProdutoEstoqueRN.getInstance().incluir(sincronizacaoProdutoEstoque, sessaoUsuario);
			} else {
				
				sincronizacaoProdutoEstoque.setQuantidade(quantidade);
			
				SincronizacaoProdutoEstoqueRN.getInstance().alterar(sincronizacaoProdutoEstoque, sessaoUsuario);
			}
		});
	}
	
	/**
	 * Converting a location balance also records its quantity in the stock cache, so each stock
	 * line built is recorded as sent.
	 */
	private Stock toScanntechStock(SaldoLocalEstoque saldoLocalEstoque, LocalDate moveDate, Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		
		String productId = getScanntechProductId(saldoLocalEstoque);
		
		LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(saldoLocalEstoque.getIdLocalEstoque());
		String warehouseId = getScanntechWarehouseId(localEstoque);
		
		Stock stock = new Stock();
		
		stock.setProductId(productId);
		stock.setProductDescription(saldoLocalEstoque.getNomeProduto());
		stock.setDate(moveDate);
		stock.setQuantity(saldoLocalEstoque.getQuantidade().doubleValue());
		// Every stock line is sent under the OUTROS channel.
		stock.setSalesChannelId(CanalVendaScanntech.OUTROS.getId());
		stock.setWarehouseId(warehouseId);
		
		// The cache is keyed by the balance's database ids, while the payload uses product and
		// location codes.
		atualizarCacheEstoque(saldoLocalEstoque.getIdProduto(), saldoLocalEstoque.getIdFilial(), saldoLocalEstoque.getIdLocalEstoque(), saldoLocalEstoque.getQuantidade(), sessaoUsuario);
		
		return stock;
	}
	
	/**
	 * Branch-level balance: the warehouse id is the branch code, and the cache row uses a null
	 * stock location.
	 */
	private Stock toScanntechStock(SaldoEstoque saldoEstoque, LocalDate moveDate, Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		
		String productId = getScanntechProductId(saldoEstoque);
		
		Filial filial = FilialRN.getInstance().buscarPorId(saldoEstoque.getIdfilial());
		String warehouseId = getScanntechWarehouseId(filial);
		
		Stock stock = new Stock();
		
		stock.setProductId(productId);
		stock.setProductDescription(saldoEstoque.getNomeProduto());
		stock.setDate(moveDate);
		stock.setQuantity(saldoEstoque.getQuantidade().doubleValue());
		stock.setSalesChannelId(CanalVendaScanntech.OUTROS.getId());
		stock.setWarehouseId(warehouseId);
		
		// A null location id marks this cache row as a branch-level balance rather than a
		// per-location one.
		atualizarCacheEstoque(saldoEstoque.getIdProduto(), saldoEstoque.getIdfilial(), null, saldoEstoque.getQuantidade(), sessaoUsuario);
		
		return stock;
	}
	
	private List<Filial> buscarFiliaisParaSincronizar() throws UnicoMensagemUsuarioException {

		List<Filial> filiais = new ArrayList<>();
		
		for (Filial filial: FilialRN.getInstance().buscarLista()) {
			
			// Only branches with a positive remote store code are synchronized; zero or negative
			// codes are left out.
			if (filial.getCodigoScanntech() > 0) {
				
				filiais.add(filial);
			}
		}
		
		// With no eligible branch the run stops here, after the table lock and before anything is
		// sent.
		if (filiais.isEmpty()) {
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		return filiais;
	}

	/**
	 * Public entry point; any user-message exception from the run propagates to the caller.
	 */
	public void sincronizar(Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));

		sincronizarEmTransacao(sessaoUsuario);
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	/**
	 * Phase order is fixed: lock, delete inactivated products, post products, post prices, then
	 * warehouses and stock, and finally save the sync record.
	 */
	private void sincronizarEmTransacao(Sessao sessaoUsuario) throws UnicoMensagemUsuarioException {
		
		persistir(() -> {
			
			// The table lock is taken in its own persistir call before anything is read or sent.
			SemaforoRN.getInstance().travarTabela(sessaoUsuario, SincronizacaoScanntechCanaisVendaRN.getInstance().getTabela());
		});

		// The stored timestamp of this record selects which inactivated products, products, stock
		// locations and branches count as changed.
		SincronizacaoScanntechCanaisVenda sincronizacaoScanntechCanaisVenda = SincronizacaoScanntechCanaisVendaRN.getInstance().buscar();

		List<Filial> filiais = buscarFiliaisParaSincronizar();	
		// Branch ids are collected once for the queries and iterators that filter by branch.
		Long[] filialIds = filiais.stream().map(Filial::getId).toArray(Long[]::new);
		
		// The date is read once, so every stock line in the run carries the same date.
		LocalDate moveDate = DataHoraFactory.getData();
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		
		// Only products inactivated since the last recorded timestamp are visited.
		ProdutoInativadoScanntechIterator produtosInativados = new ProdutoInativadoScanntechIterator(sincronizacaoScanntechCanaisVenda.getCurrentTimeMillis());

		// The delete batch manager receives the eligible branch list.
		DeleteProductBatchManager deleteProductBatchManager = new DeleteProductBatchManager(httpClient, filiais);
		
		while(produtosInativados.hasNext()) {
			
			Produto produto = produtosInativados.next(); 
			LOG.debug(XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo());
			
			deleteProductBatchManager.push(getScanntechProductId(produto));
			
			// Remove o cache de preço e estoque do produto inativado
			persistir(() -> {
				
				SincronizacaoProdutoPrecoRN.getInstance().excluirPorIdProduto(produto.getId(), sessaoUsuario);
				SincronizacaoProdutoEstoqueRN.getInstance().excluirPorIdProduto(produto.getId(), sessaoUsuario);	
			});
		}
		
		// Flushed after the loop so the deletes still held by the batch manager are sent before
		// products are posted.
		deleteProductBatchManager.flush();
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		
		PostProductBatchManager postProductBatchManager = new PostProductBatchManager(httpClient, filiais);
	
		// Only products changed since the last recorded timestamp are posted.
		ProdutoScanntechIterator produtosIterator = new ProdutoScanntechIterator(sincronizacaoScanntechCanaisVenda.getCurrentTimeMillis());
		
		while (produtosIterator.hasNext()) {
			
			Produto produto = produtosIterator.next();
			LOG.debug(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto.getCodigo()).toString());

			// A conversion failure is logged and only that product is skipped, so the remaining
			// products are still sent.
			try {
				
				Product product = toScanntechProduct(produto);
				postProductBatchManager.push(product);
			} catch (UnicoMensagemUsuarioException e) { 
				
				LOG.erro(e);
			}
		}
		
		postProductBatchManager.flush();
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));

		// No branch list is passed here, because each Price already carries its store id.
		PostPriceBatchManager postPriceBatchManager = new PostPriceBatchManager(httpClient);
		
		// Built without a timestamp, so the price phase visits every product it yields, and the
		// price cache decides what is sent.
		ProdutoScanntechIterator priceProdutosIterator = new ProdutoScanntechIterator();
		
		while (priceProdutosIterator.hasNext()) {

			Produto produto = priceProdutosIterator.next();
			List<Price> prices = toScanntechPrices(produto, filiais, sessaoUsuario);

			for (Price price: prices) {
				LOG.debug(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(price).toString());
				postPriceBatchManager.push(price);
			}
		}
		
		postPriceBatchManager.flush();		
		
		LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		
		// The feature flag selects per-location warehouses and balances, or one warehouse and
		// balance per branch.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
		
			LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
			
			WarehouseManager protocoloIntegracao = new WarehouseManager(httpClient);
			
			// Only stock locations changed since the timestamp and belonging to eligible branches
			// are sent.
			List<LocalEstoque> localEstoques = LocalEstoqueRN.getInstance().buscarListaScanntech(sincronizacaoScanntechCanaisVenda.getCurrentTimeMillis(), filialIds);
	
			for (LocalEstoque localEstoque: localEstoques) {
				
				StoreWarehouse storeWarehouse = toScanntechWarehouse(localEstoque);
				LOG.debug(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(storeWarehouse).toString());
				protocoloIntegracao.push(storeWarehouse);
			}
			
			LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
			
			PostStockBatchManager postStockBatchManager = new PostStockBatchManager(httpClient);
	
			// Balances are limited to eligible branches, and each conversion also writes the stock
			// cache.
			SaldoLocalEstoqueScanntechIterator saldoLocalEstoqueIterator = new SaldoLocalEstoqueScanntechIterator(filialIds);
	
			while (saldoLocalEstoqueIterator.hasNext()) {
	
				SaldoLocalEstoque saldoLocalEstoque = saldoLocalEstoqueIterator.next();
	
				Stock stock = toScanntechStock(saldoLocalEstoque, moveDate, sessaoUsuario);
	
				LOG.debug(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(stock).toString());
				postStockBatchManager.push(stock);
			}
	
			postStockBatchManager.flush();
			LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			
			LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
			
			WarehouseManager protocoloIntegracao = new WarehouseManager(httpClient);
	
			// Sem locais de estoque, cada filial alterada desde a última sincronização é enviada como depósito
			for (Filial filial: filiais) {
				
				// Using >= means a branch changed exactly at the recorded time is sent again.
				if (filial.getCurrentTimeMillis() >= sincronizacaoScanntechCanaisVenda.getCurrentTimeMillis()) {
					
					StoreWarehouse storeWarehouse = toScanntechWarehouse(filial);
					
					LOG.debug(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(storeWarehouse).toString());
					protocoloIntegracao.push(storeWarehouse);
				}
			}
			
			LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
			
			PostStockBatchManager postStockBatchManager = new PostStockBatchManager(httpClient);
		
			// Branch-level balances, filtered by the same eligible branch ids.
			SaldoEstoqueScanntechIterator saldoEstoqueIterator = new SaldoEstoqueScanntechIterator(filialIds);
			
			while (saldoEstoqueIterator.hasNext()) {
				
				SaldoEstoque saldoEstoque = saldoEstoqueIterator.next();
				 
				Stock stock = toScanntechStock(saldoEstoque, moveDate, sessaoUsuario);
				
				LOG.debug(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(stock).toString());
				postStockBatchManager.push(stock);
			}
		
			postStockBatchManager.flush();
			LOG.debug(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// The sync record is saved only after all phases finish; an exception in any earlier phase
		// leaves it unsaved.
		persistir(() -> {
			
			SincronizacaoScanntechCanaisVendaRN.getInstance().gravar(sincronizacaoScanntechCanaisVenda, sessaoUsuario);	
		});
	}
}
