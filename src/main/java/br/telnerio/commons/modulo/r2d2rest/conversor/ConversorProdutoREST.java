/*
 * Converts database result rows (MapResultSet) into REST transfer objects for products, product
 * prices, product extras, and comanda products and optionals. Each list method walks the rows in
 * order and hands each one to a single-row converter, so an output list has the same size and
 * order as its input. The row converters read columns by key, cast each value to its target type,
 * and turn integer flag columns into booleans by comparing them with 1. The comanda path also runs
 * extra lookups for each product: a base unit price for the session's branch, a price for each
 * price schedule, the unit's decimal places and an icon. EAN barcodes are fetched once for all
 * rows before any row is converted.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.r2d2rest.controller.ProdutoImagemController;
import br.telnerio.commons.modulo.r2d2rest.pojo.ExtraREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoPrecoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.net.util.Base64;

import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.unimobile.pojo.OpcionalRP;
import evlarix.unimobile.pojo.ProdutoEanRP;
import evlarix.unimobile.pojo.ProdutoPautaPrecoRP;
import evlarix.unimobile.pojo.ProdutoRP;

import evdemex.helper.EvlarixHelper;

/**
 * Stateless holder of static converters, so its methods can be called from any context without
 * setup.
 */
public class ConversorProdutoREST {

	// retorna os produtos na classe REST
	public static List<ProdutoREST> getProdutosREST ( List<MapResultSet> resultSet ) {

		// One ProdutoREST is added per row, in row order, and an empty input gives an empty list;
		// every row must meet the casts in getProdutoREST.
		List<ProdutoREST> retorno = new ArrayList<ProdutoREST>();

		for ( MapResultSet map : resultSet ) {
			retorno.add ( ConversorProdutoREST.getProdutoREST ( map ) );
		}

		return retorno;

	}

	/**
	 * Calls the single-row overload below, which shares this name, so Java picks it by argument
	 * type.
	 */
	public static List<ProdutoPrecoREST> getProdutoPrecoREST ( List<MapResultSet> resultSet ) {

		List<ProdutoPrecoREST> retorno = new ArrayList<ProdutoPrecoREST> ();

		for ( MapResultSet map : resultSet ) {
			retorno.add ( ConversorProdutoREST.getProdutoPrecoREST ( map ) );
		}

		return retorno;
	}

	/**
	 * A null array gives null rather than an empty string, so a caller can tell a missing icon
	 * apart from an encoded one.
	 */
	public static String getIconeBase64(byte[] icone){
		String iconeImagem = null;
		if (icone != null) {
			iconeImagem = Base64.encodeBase64String(icone);
		}
		return iconeImagem;
	}

	/**
	 * Each column is cast straight to the setter's type, so a column holding another type throws
	 * ClassCastException and a missing column gives null for object fields.
	 */
	public static ProdutoREST getProdutoREST ( MapResultSet mapResultSet ) {

		ProdutoREST produto = new ProdutoREST();

		produto.setCodigoRepresentada ( ( String ) mapResultSet.get ( "" ) );
		produto.setCasasDecimais(( Integer )mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey(""))) ;
		produto.setCodigoNCM  ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setIdUnidadeMedida (( Long ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setDataAlteracaoRepresentada ( ( Long ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setDescricao ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra1 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra2 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra3 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra4 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra5 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra6 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra7 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra8 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra9 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setExtra10 ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setIdRepresentada ( ( Long )mapResultSet.get ( "" ) );
		produto.setIdFornecedor ( ( Long ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setIdHierarquia ( ( Long ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setIcone ( ( byte[] ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		// Flag columns are read as Integer and become true only when equal to 1, so 0 or 2 both
		// give false. A null flag cannot be unboxed and throws NullPointerException, so these
		// columns must be present and non-null.
		produto.setInativo ( ( (( Integer) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) == 1) );
		produto.setEnviaMobile ( ( (( Integer) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) == 1) );
		produto.setPodeSerBrinde ( ( (( Integer) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) == 1) );
		produto.setInformacaoAdicional ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoUnitario ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta1 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta2 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta3 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta4 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setQuantidadePauta1 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setQuantidadePauta2 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setQuantidadePauta3 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setQuantidadePauta4 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setReferencia ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setUnidadeMedida ( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )  );
		produto.setPodeSerFlex ( ( (( Integer) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) == 1) );
		produto.setPorcentagemMaxFlex ( (( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )) );
		produto.setPorcentagemMinFlex ( (( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )) );
		produto.setIdFamilia ( ( Long ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPorcentagemMaxGerarFlex ( ( BigDecimal  ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setPorcDescontoMax ( ( BigDecimal  ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setCodigoEan((String) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setPorcDescontoMax ( ( BigDecimal  ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setPorcAcrescimoMax (( BigDecimal  ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setKit (( ( Integer ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )) == 1 );
		produto.setPrecoCusto ( ( BigDecimal  ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setCustoMedio ( ( BigDecimal  ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setIdEmpresa ( ( Long ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setTipo( ( String ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )   );
		produto.setPossuiLote(( ( Integer ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )) == 1 );
		produto.setPossuiVariacao(( ( Integer ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )) == 1 );
		// The raw column value is passed untyped to EnumUtils.getPorId, and the result is cast to
		// MetodoLote.
		produto.setMetodoLote((MetodoLote) EnumUtils.getPorId(MetodoLote.class, mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") )));
		return produto;

	}

	/**
	 * When no Extras record is found for the table name, an empty ExtraREST is returned instead of
	 * null, so callers always get an object.
	 */
	public static ExtraREST getExtraREST() {

		ExtraREST extra = new ExtraREST();
		Extras extras = null;

		extras = ( Extras ) ExtrasRN.getInstance().buscarPorNomeTabela( unnamed.XorStringDecoderB.decryptWithFixedKey("") );

		if ( extras != null ) {

			// Copies matching property values from the stored record into the new REST object.
			BeanUtil.copiarValores( extras, extra, false, null );

		}

		return extra;
	}

	/**
	 * Fills only the representative id and the five price columns. Every other field keeps the
	 * ProdutoPrecoREST default.
	 */
	public static ProdutoPrecoREST getProdutoPrecoREST ( MapResultSet mapResultSet ) {

		ProdutoPrecoREST produto = new ProdutoPrecoREST ();

		produto.setIdRepresentada(( Long )mapResultSet.get ( "" ));
		produto.setPrecoUnitario ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta1 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta2 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta3 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );
		produto.setPrecoPauta4 ( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ) );

		return produto;

	}

	/**
	 * Makes two passes over the rows. The first collects product ids so EANs come from a single
	 * batch call, and the second converts each row. For example, with three rows where the EAN
	 * service returns entries for only two ids, the third product gets a null list and no
	 * barcodes.
	 */
	public static List<ProdutoRP> getProdutoComandaREST(Sessao sessao, List<MapResultSet> resultSet, List<PautaPreco> pautas) {

		List<ProdutoRP> retorno = new ArrayList<ProdutoRP>();
		List<Long> idProdutos = new ArrayList<>();
		// One image controller is shared by all rows instead of being created per product.
		ProdutoImagemController imagemController = new ProdutoImagemController();

		for ( MapResultSet map : resultSet ) {
			idProdutos.add((Long) map.get(""));
		}

		HashMap<Long, List<ProdutoEanRP>> produtosEANList = new HashMap<>();
		// Each id's list of EAN strings becomes ProdutoEanRP objects that carry the id. A null
		// list from the service is stored as an empty list, not skipped.
		ProdutoEanRN.getInstance().getProdutosEANListMobile(idProdutos).forEach((idProdutoEan, eans) -> {
			List<ProdutoEanRP> lista = new java.util.ArrayList<>();
			if (eans != null) for (String codigoEan : eans) {
				ProdutoEanRP rp = new ProdutoEanRP();
				rp.setIdProduto(idProdutoEan);
				rp.setEan(codigoEan);
				lista.add(rp);
			}
			produtosEANList.put(idProdutoEan, lista);
		});

		for ( MapResultSet map : resultSet ) {
			// The map is keyed by the same column read as the id in the first pass. Rows whose id
			// has no entry get null here.
			List<ProdutoEanRP> produtoEans = produtosEANList.get(map.get(""));
			retorno.add ( ConversorProdutoREST.getProdutoComandaREST(sessao, imagemController, map, produtoEans, pautas));
		}

		return retorno;

	}

	/**
	 * Each row costs one base price lookup, one lookup per price schedule and, when a unit is set,
	 * a decimal-places lookup, so the work grows with rows times schedules.
	 */
	private static ProdutoRP getProdutoComandaREST(Sessao sessao, ProdutoImagemController imagemController, MapResultSet mapResultSet, List<ProdutoEanRP> produtoEans, List<PautaPreco> pautas) {
		ProdutoRP produto = new ProdutoRP();
		Long idProduto = (Long) mapResultSet.get("");
		Long idUnidadeMedida = (Long) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		byte[] image = (byte[]) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		String iat = (String)mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		// The base price query passes 0L as its third argument, where the schedule lookups pass
		// the schedule id.
		ConsultaPrecoProduto cpp = new ConsultaPrecoProduto(sessao.getFilial(), idProduto, 0L);
		
		BigDecimal preco = ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(cpp, false);
		
		produto.setId(idProduto);
		produto.setCodigo(( String ) mapResultSet.get (""));
		produto.setIdHierarquia(( Long ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setNome(( String ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setObservacao(( String ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// preco must be non-null here and is sent as its string form, for example a BigDecimal of
		// 12.50 becomes "12.50".
		produto.setPreco(preco.toString());
		produto.setListProdutoPautaPreco(getListProdutoPautaPreco(sessao, idProduto, pautas));
		produto.setIdUnidadeMedida(idUnidadeMedida);
		produto.setDescricaoUnidadeMedida(( String ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setVenderNoEvlarix(((( Integer ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) == 1));
		// Unlike the other flags, this one is read with a default of 0, so an absent column gives
		// false instead of failing on unboxing.
		produto.setNaoCobrarTaxaServico(((( Integer ) mapResultSet.getOrDefault(unnamed.XorStringDecoderB.decryptWithFixedKey(""), 0)) == 1));
		produto.setCurrentTime((Long) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setKit(((( Integer ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) == 1));
		produto.setCodigoEan((String) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setPorcaoOpcional( ( BigDecimal ) mapResultSet.get ( unnamed.XorStringDecoderB.decryptWithFixedKey("") ));
		produto.setInformacoesGourmet(( String ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		produto.setIat(( String ) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		
		// Decimal places are only looked up when the row has a unit id; otherwise the field is
		// left unset.
		if (idUnidadeMedida != null) produto.setCasasdecimais( UnidademedidaCommonRN.getInstance().getCasasDecimais(idUnidadeMedida));
		
		// An icon failure is logged and the product is still returned without an icon, so one bad
		// image does not stop the whole list.
		try {
			produto.setIcone(EvlarixHelper.getIconeProduto(imagemController, iat, image));
		} catch (UnicoMensagemUsuarioException ex) {
			LogSistema.escreveErroFatal(ex);
		}

		// A null or empty list adds no barcodes. Otherwise each EAN is added in the order the
		// service returned it.
		if (produtoEans != null && !produtoEans.isEmpty()) for (ProdutoEanRP ean : produtoEans) produto.addCodigoBarra(ean);
		return produto;
	}

	/**
	 * Runs a separate price lookup for each schedule and keeps only the prices that pass the
	 * Util.bigDecimalNullOrZero check, so a schedule can be missing from the result. pautas must
	 * be non-null, since the loop reads it directly.
	 */
	private static List<ProdutoPautaPrecoRP> getListProdutoPautaPreco(Sessao sessao, Long idProduto, List<PautaPreco> pautas) {
		List<ProdutoPautaPrecoRP> listProdPautaPreco = new ArrayList<>();

		for (PautaPreco p : pautas){
			ConsultaPrecoProduto cpp = new ConsultaPrecoProduto(sessao.getFilial(), idProduto, p.getId());
			BigDecimal preco = ContaClienteItemRN.getInstance().getPrecoUnitarioDoProduto(cpp, false);
			if (!Util.bigDecimalNullOrZero(preco)){
				// Each entry records the product, the schedule id, the branch id from the session
				// and the price that was found.
				ProdutoPautaPrecoRP prod = new ProdutoPautaPrecoRP(idProduto, p.getId(), sessao.getIdFilial(), preco);
				listProdPautaPreco.add(prod);
			}
		}

		return listProdPautaPreco;
	}

	/**
	 * Unlike the product path, icon errors are not caught here. The first row that fails aborts
	 * the whole list with UnicoMensagemUsuarioException.
	 */
	public static List<OpcionalRP> getOpcionalComandaREST(List<MapResultSet> resultSet) throws UnicoMensagemUsuarioException {

		List<OpcionalRP> retorno = new ArrayList<OpcionalRP>();

		for ( MapResultSet map : resultSet ) {
			retorno.add ( ConversorProdutoREST.getOpcionalComandaREST(map) );
		}

		return retorno;

	}

	public static OpcionalRP getOpcionalComandaREST(MapResultSet mapResultSet) throws UnicoMensagemUsuarioException {
		OpcionalRP opcional = new OpcionalRP();
		opcional.setId((Long) mapResultSet.get(""));
		opcional.setDescricao((String) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		// Passes null as the second argument, so only the row's raw image bytes go to
		// getIconeProduto. A new controller is created for every optional.
		opcional.setIcone(EvlarixHelper.getIconeProduto(new ProdutoImagemController(), null, (byte[]) mapResultSet.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))));
		return opcional;
	}
}
