/*
 * Business rules for product and service records: checks before a save, saving a product with its
 * dependent lists, price and stock queries, and applying, scheduling and spreading price
 * formations to branches, kits, families, groups and suppliers. gravar calls the inherited save
 * and then rewrites child lists such as barcodes, packagings, state taxes and price tiers. The
 * overridden validarObjeto, incluir, alterarObjeto and excluir hooks add each operation's checks
 * and side effects. Price changes enter through the aplicarAlteracaoPreco overloads, which either
 * schedule the change or write it at once through atualizaPreco or atualizaPrecoPorFilial. Feature
 * flags, licence modules and numbered branch properties, read at call time, switch most paths.
 */
package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCmvAtual;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCusto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoAquisicao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedioInicial;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelICMSEntradaComporPrecoAntigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualLucro;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualMarkup;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPontoEquilibrio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPreco;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPrecoUltimaCompra;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilPisCofins;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.domain.pojo.ColunaTabela;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.VisaoTabela;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.prompt.PromptControlerProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.util.Optional;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.UUID;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.b2c.CarrinhoComprasItemRN;
import evlarix.regranegocio.ContaClienteItemRN;
import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.scanntech.ProdutoCanalVendaScanntechRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.ProdutoOrigemCombustivelRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.sped.regranegocio.DadosProdutoAlteradoRN;
import evdemex.HashInclusaoExclusao;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistro;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistroPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;
import br.telnerio.commons.domain.pojo.ProdutoSimilar;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;
import java.util.stream.Collectors;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.adicional.TipoDocumentoAdicional;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemProduto;
import unnamed.StringDecoder;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import java.util.Collections;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ComboServico;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoLicencaTelnerioDTO;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.LocalEstoqueREST;
import lombok.SneakyThrows;

/**
 * Product business rules, including programming and applying price changes
 * for a product's cost formation and propagation to the other branches.
 */
public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	/**
	 * Builds the rules over a new ProdutoCommonDAO. Code that wants the pooled instance calls
	 * getInstance, at the end of the class, instead of this constructor.
	 */
	public ProdutoCommonRN() {
		super(new ProdutoCommonDAO());
	}

	/**
	 * Lets the caller supply the repository, so a ProdutoCommonDAO prepared elsewhere can back
	 * these rules.
	 */
	public ProdutoCommonRN(ProdutoCommonDAO repositorio) {
		super(repositorio);
	}

	/**
	 * Takes the next code from the inherited generator and adjusts it in two steps. Short codes
	 * may be replaced from a fixed starting value when property 141 is on. Codes that pass
	 * Gtin.isGtinOk are then stepped over, so the value returned never passes that check. The
	 * generator must return digits only, because Long.valueOf and Long.parseLong throw
	 * NumberFormatException on anything else.
	 */
	@Override
	public String getCodigoUnico(Sessao sessao) {
		String codigo = super.getCodigoUnico(sessao);

		// compareTo gives -1 only when the generated number is below 1000. For example "999" can
		// take this branch and "1000" cannot, and the branch also needs property 141 on for the
		// session's branch.
		if (Long.valueOf(codigo).compareTo(Long.valueOf(1000L)) == -1
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 141)) {
			// The two-argument getCodigoUnico inherited from the base class is asked for a code
			// starting at a fixed value, and that code replaces the short one.
			codigo = getCodigoUnico(sessao, XorStringDecoderB.decode(""));
		}

		// Evita que o código gerado seja um GTIN válido
		while (Gtin.isGtinOk(codigo)) {
			// Each pass asks the inherited generator for a unique code starting at the current
			// number plus one. For example a code 4711 that passes the check leads to a request
			// starting at 4712. The loop ends with the first answer that fails the GTIN check.
			codigo = super.getCodigoUnico(sessao, Util.all2Atring(Long.valueOf(Long.parseLong(codigo) + 1L)));
		}

		return codigo;
	}

	/**
	 * Builds the product search grid: a fixed set of columns, a price column whose source depends
	 * on where prices are kept, default joins, optional company and record-type filters, and the
	 * customizable cost and price columns. A null tipoRegistro lists products and services
	 * together; a given type narrows the grid to that type.
	 */
	public GridControler getGrid(Sessao sessao, TipoRegistroProduto tipoRegistro) {

		// Columns are added in display order. The computed price column below gets size 50 and
		// visibility true through setters, and the else branch passes the same 50 and true to the
		// constructor. So in these constructors the number is the column size and the flag whether
		// the column shows.
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 90, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 210, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

		// When prices live in the per-branch price formation, the price column becomes a
		// correlated subquery. The IGUAL_REFERENCIA_EXTERNA condition ties it to the outer product
		// row, the second condition ties it to the session's branch, and Coalesce supplies a
		// fallback for products that have no row in that branch.
		if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
			USelect usql = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode(""), ""));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			usql.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));

			ColunaSQL coluna = new ColunaSQL(new Coalesce(usql, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));
			coluna.setVisivel(true);
			coluna.setTamanho(50);
			coluna.setDescricao(XorStringDecoderB.decode(""));
			colunas.add(coluna);
		} else {
			// Without per-branch formation the price is read as a plain column of the same size,
			// visible like the computed one.
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		}
		
		// The remaining fixed columns follow the price. The last three are created with the
		// visibility flag false, so they stay hidden but remain available to the grid.
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, 10, false, new String[] { XorStringDecoderB.decode("") }));

		GridControler controlador = new GridControler(sessao, this, colunas);

		// Paging of the grid is switched on or off by property 181 of the session's branch.
		controlador.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));

		// Four default joins are always added. The company and record-type filters below add joins
		// of their own.
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// With the PRODUTO_EMPRESA feature, products are tied to companies, and the grid is
		// limited to the company of the session's branch.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			Long idEmpresa = sessao.getFilial().getIdEmpresa();
			
			// With no record type, a parenthesised group is built. The company test sits with the
			// PRODUTO type test before the OU operator, and the SERVICO test stands alone after
			// it. So services are matched without any company condition, while products must
			// belong to the session's company.
			if (tipoRegistro == null) {
				controlador.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
				controlador.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
				controlador.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
			else if (tipoRegistro == TipoRegistroProduto.PRODUTO) {
				// When only products are wanted, the company filter is added without the OR group,
				// since the type filter below already leaves services out.
				controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
			}
		}

		// Any given record type becomes an equality filter on the type column. The table alias is
		// also switched, so products and other records are read under different aliases.
		if (tipoRegistro != null) {
			controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistro.getId()));
			if (tipoRegistro.equals(TipoRegistroProduto.PRODUTO)) {
				controlador.setAliasTabela(XorStringDecoderB.decode(""));
			}
			else {
				controlador.setAliasTabela(XorStringDecoderB.decode(""));
			}
		}
		// Cost, break-even, acquisition cost, price, last purchase date and price, average cost,
		// initial average cost, margin, markup and entry ICMS are registered as customizable
		// columns, each built with the current session.
		controlador.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));
		// The current CMV column is offered only when the cost and price management feature is
		// off.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			controlador.addColunaCustomizavel(new ColunaCustomizavelCmvAtual(sessao));
		}
		
		return controlador;
	}


	/**
	 * Runs the save checks for insert (operation 0) and update (operation 1); any other operation
	 * returns without checks. Besides rejecting bad data with UnicoMensagemUsuarioException, it
	 * fills defaults on obj: ECF name, dates, decimal places, product type, IAT, IPPT, origin and
	 * ST modality. It also cleans the barcode list. So obj can come back changed even when a later
	 * check throws. Records flagged isGravandoNotaFiscal skip the unit lookup, the fiscal benefit
	 * checks and the reference, barcode and Anvisa checks.
	 */
	@Override
	public void validarObjeto(int operacao, Produto obj, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// 0 = inclusao, 1 = alteracao
		if ((operacao == 0) || (operacao == 1))
		{
			// Garantir que o nome do produto sera preenchido para o cupom mesmo se nao informado
			if (Util.stringNullOrEmpty(obj.getNomeEcf()))
				obj.setNomeEcf(obj.getNome());

			// The change date is set before any check can fail, so a rejected object still carries
			// the new date in memory.
			obj.setDataAlteracao(DataHoraFactory.getData());
			
			// The unit stays null for invoice saves. That also switches off the decimal-places
			// comparison on update, because the comparison needs both the new and the stored unit.
			Unidademedida unidadeMedida = null;
			if(!obj.isGravandoNotaFiscal()){
				
				// The unit is looked up by id and its code copied into the text field, so the code
				// and the id agree before the later unit checks.
				unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorId(obj.getIdUnidadeMedida());
				if (unidadeMedida != null)
					obj.setUnidadeMedida(unidadeMedida.getCodigo());	
				
								
				// BeneficioFiscalRN checks the product's fiscal benefits here. The product-only
				// block below also checks the operation and presumed benefit ids through
				// validarBeneficioFiscal.
				BeneficioFiscalRN.getInstance().validarBeneficioFiscal(sessao, obj);

			}

			if (operacao == 0)
			{
				// A creation date already set on the object is kept; only a missing one is filled
				// with today.
				if (obj.getDatacadastro() == null)
					obj.setDatacadastro(DataHoraFactory.getData());

				// validarCodigo refuses codes already in use, codes equal to a stored EAN, codes
				// that pass the GTIN check unless property 126 is 1, and codes that fail the regex
				// kept in property 485.
				validarCodigo(sessao, obj.getCodigo());
			}
			else
			{
				// On update, a product that controls serial numbers must not be a variation.
				// VariacaoCommonRN is asked about the product's own id.
				if (obj.isNumeroSerie())
				{
					if (VariacaoCommonRN.getInstance().isVariacao(obj.getId()))
					{
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
				}
				// A product may be inactivated only with no stock left. The stock check runs only
				// for PRODUTO records whose stored row is still active, so saving an already
				// inactive product again does not repeat it.
				if (obj.isInativo())
				{
					if (obj.getTipo().equals(TipoRegistroProduto.PRODUTO) && !isProdutoInativo(obj.getId()))
					{
						validaSaldoEstoque(sessao, obj.getId());
					}
				}
				if(!obj.isGravandoNotaFiscal()){
					// The stored row is read to compare its unit with the new one. A product that
					// is not found skips the comparison.
					Produto produtoPersistido = buscarPorId(obj.getId());
					if (produtoPersistido != null)
					{
						Unidademedida u2 = UnidademedidaCommonRN.getInstance().buscarPorId(
								produtoPersistido.getIdUnidadeMedida());
						if (unidadeMedida != null && u2 != null)
						{
							// Lowering the unit's decimal places is refused once the product has
							// stock movements; raising them is always allowed. For example,
							// replacing a stored unit with 3 decimals by one with 0 gives
							// compareTo < 0, and the save throws if MovimentoEstoqueCommonRN finds
							// any movement.
							if (unidadeMedida.getCasasdecimais().compareTo(u2.getCasasdecimais()) < 0)
							{
								if (MovimentoEstoqueCommonRN.getInstance().isExisteMovimento(obj.getId()))
								{
									throw new UnicoMensagemUsuarioException(
											XorStringDecoderB.decode(""),
											XorStringDecoderB.decode("") + obj.getNome()
													+ XorStringDecoderB.decode("") + unidadeMedida.getNome() + XorStringDecoderB.decode("") + u2.getNome());
								}
							}
						}
					}	
				}
			}
			// Type, code and name are required for every record. The code message adds the name
			// when there is one, and the name message adds the code, so the user can tell which
			// record failed.
			if (obj.getTipo() == null)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			if (Util.stringNullOrEmpty(obj.getCodigo()))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + ((!Util.stringNullOrEmpty(obj.getNome())) ? obj.getNome() : ""));
			if (Util.stringNullOrEmpty(obj.getNome()))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + ((!Util.stringNullOrEmpty(obj.getCodigo())) ? obj.getCodigo() : ""));
			
			// getPrecoProduto resolves the price for the session's branch and prefers the
			// per-branch formation when it is in use. So a product with a zero base price but a
			// branch price passes the check below.
			BigDecimal preco = getPrecoProduto(sessao, obj);


			// Valida se o produto possui preco de venda
			if (sessao != null && !PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial()) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
			{

				// Property 1027 lets a product be saved with a zero or missing price. The whole
				// check is skipped when the session is missing, when the branch schedules price
				// changes, or when cost and price management is on.
				if (Util.bigDecimalNullOrZero(preco) && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027))
				{
			
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj + XorStringDecoderB.decode(""));
				}
			}

			// Obriga que seja digitado a tributacao do produto
			if (obj.getTributacao() == null || obj.getTributacao().trim().isEmpty())
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj + XorStringDecoderB.decode(""));

			// Zero or null decimal places fall back to 2, both for cost and for sale price. This
			// is the same default that getCasasDecimais and getPreco use.
			if (obj.getCasasDecimaisPrecoCusto() == null || obj.getCasasDecimaisPrecoCusto().intValue() == 0)
				obj.setCasasDecimaisPrecoCusto(2);
			if (obj.getCasasDecimais() == null || obj.getCasasDecimais().intValue() == 0)
				obj.setCasasDecimais(2);
			// A missing product type comes from the record type: PRODUTO records become goods for
			// resale and any other record a service.
			if (obj.getTipoProduto() == null)
			{
				if (obj.getTipo() == TipoRegistroProduto.PRODUTO)
					obj.setTipoProduto(TipoProduto.MERCADORIA_PARA_REVENDA);
				else
					obj.setTipoProduto(TipoProduto.SERVICOS);
			}
			// A missing IAT defaults to TRUNCAMENTO.
			if (obj.getIat() == null)
			{
				obj.setIat(IAT.TRUNCAMENTO);
			}

			// PIS and COFINS codes and rates, for both sale and entry, are checked against the
			// branch's rules. The check is skipped when there is no session or when the save comes
			// from an invoice.
			if (sessao != null && !obj.isGravandoNotaFiscal())
				UtilPisCofins.getInstance().validarPisCofins(sessao.getFilial(), obj.getCstPis(), obj.getAliquotaPis(), obj.getAliquotaCofins(), obj.getIdReceitaSemContribuicao(),
						obj.getCstPisEntrada(), obj.getAliquotaPisEntrada(), obj.getAliquotaCofinsEntrada(), obj.getCodigo());

			// Everything below applies only to PRODUTO records. Services are not checked for unit,
			// group, ICMS code, manufacturer, barcodes, Anvisa data or price tiers.
			if (obj.getTipo() == TipoRegistroProduto.PRODUTO)
			{

				if(!obj.isGravandoNotaFiscal()){
					// Each call returns at once when its benefit id is null or zero, so only the
					// benefits actually filled in are checked.
					validarBeneficioFiscal(sessao, obj,obj.getIdBeneficioFiscalOperacao());
					validarBeneficioFiscal(sessao, obj,obj.getIdBeneficioFiscalPresu());

					// The invoice benefit id, when present, must agree with the product's ICMS
					// situation code.
					if(!Util.longNullOuZero(obj.getIdBeneficioFiscalNf())){
						BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), obj.getIdBeneficioFiscalNf(), obj.getSituacaoTributaria(), obj.getCodigo());
					}
				}
				
				// A record that has a unit code but no unit id gets the id from the code. An
				// unknown code leaves the id empty, and the check below then refuses the product.
				if (obj.getUnidadeMedida() != null && !obj.getUnidadeMedida().trim().equals(""))
				{
					if (obj.getIdUnidadeMedida() == null || obj.getIdUnidadeMedida().equals(0L))
					{
						Unidademedida unidade = UnidademedidaCommonRN.getInstance().buscarPorCodigo(obj.getUnidadeMedida());
						if (unidade != null)
							obj.setIdUnidadeMedida(unidade.getId());
					}
				}
				// A product must end up with a unit id; zero counts as missing.
				if (obj.getIdUnidadeMedida() == null || obj.getIdUnidadeMedida().longValue() == 0)
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome()
							+ XorStringDecoderB.decode(""));
				}
				// The product group (hierarchy) goes through the same code-to-id resolution as the
				// unit, and the group is then required.
				if (obj.getHierarquia() != null && !obj.getHierarquia().trim().equals(""))
				{
					if (obj.getIdHierarquia() == null || obj.getIdHierarquia().equals(0L))
					{
						HierarquiaGrupoProduto h = HierarquiaGrupoProdutoCommonRN.getInstance().buscarPorCodigo(
								obj.getHierarquia());
						if (h != null)
							obj.setIdHierarquia(h.getId());
					}
				}
				if (obj.getIdHierarquia() == null || obj.getIdHierarquia().longValue() == 0)
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome()
							+ XorStringDecoderB.decode(""));
				}

				// The ICMS code required depends on the branch's tax regime. Because && binds
				// before ||, a Simples Nacional branch needs situacaoTributariaSN and any other
				// branch needs situacaoTributaria. A missing session skips the check.
				if (sessao != null
						&& (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento())
								&& obj.getSituacaoTributariaSN() == null || !TipoEnquadramentoFilial.SIMPLESNACIONAL
								.equals(sessao.getFilial().getTipoEnquadramento()) && obj.getSituacaoTributaria() == null))
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome()
							+ XorStringDecoderB.decode(""));
				}

				// A product marked as not made at relevant scale, with no manufacturer CNPJ of its
				// own, needs a manufacturer that is a legal entity whose document holds digits. A
				// missing manufacturer, a natural person or a document without digits all fail.
				if (obj.getEscalaRelevante() == IndicadorEscalaRelevante.NAO_RELEVANTE
						&& Util.stringNullOrEmpty(obj.getCnpjFabricante()))
				{
					Entidade fabricante = null;
					if (!Util.longNullOuZero(obj.getIdFabricante()))
						fabricante = EntidadeCommonRN.getInstance().buscarPorId(obj.getIdFabricante());
					if (fabricante == null || fabricante.getTipoPessoa() == TipoPessoa.FISICA
							|| Util.apenasNumeros(fabricante.getCnpjCpf()).isEmpty())
					{
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
				}

				if(!obj.isGravandoNotaFiscal()){
					String valor;
					// Reference uniqueness is enforced only when property 102 is on.
					// isReferenciaCadastrada gives a non-null text when another product already
					// uses the reference, and that text goes into the message.
					boolean validarCodigoReferencia = sessao != null && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 102);
					if(validarCodigoReferencia){
						// The assignment inside the condition keeps the clash text for the
						// message. It runs only for a non-empty reference, because && stops at the
						// first false test.
						if(obj.getReferencia() != null && !obj.getReferencia().isEmpty() && (valor = isReferenciaCadastrada(obj.getCodigo(), obj.getReferencia())) != null)
							throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getReferencia() + XorStringDecoderB.decode("") + obj.getCodigo() + XorStringDecoderB.decode("") + valor);
					}
					// Validar produtos com o mesmo EAN
					if(obj.getEan() != null && !obj.getEan().isEmpty() && (valor = isCodigoBarraCadastrado(obj.getCodigo(), obj.getEan())) != null)
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getEan() + XorStringDecoderB.decode("") + obj.getCodigo() + XorStringDecoderB.decode("") + valor);

					// Anvisa rules: a filled code must have 11 or 13 characters, an empty code
					// needs an exemption reason, and a code together with a reason is refused. So
					// exactly one of the two must be filled.
					String codigoAnvisa = obj.getCodigoAnvisa();
					String motivoIsencaoCodigoAnvisa = obj.getMotivoIsencaoCodigoAnvisa();

					if(!Util.stringNullOrEmpty(codigoAnvisa) && !codigoAnvisa.equals("")){
						if(codigoAnvisa.length() != 11 && codigoAnvisa.length() != 13) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
						}
					}
					if(codigoAnvisa.equals("") && Util.stringNullOrEmpty(motivoIsencaoCodigoAnvisa)){
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					if(!Util.stringNullOrEmpty(motivoIsencaoCodigoAnvisa) && !codigoAnvisa.equals("")) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}	
				}
				

				// Product defaults: goods made by third parties, national origin, and no ICMS ST
				// base modality.
				if (obj.getIppt() == null)
				{
					obj.setIppt(IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);
				}
				if (obj.getOrigem() == null)
				{
					obj.setOrigem(OrigemProduto.NACIONAL);
				}
				if (obj.getModalidadeIcmsST() == null)
				{
					obj.setModalidadeIcmsST(ModalidadeDeterminacaoBcIcmsSt.NENHUMA);
				}
				// Cleans the extra barcode list. Blank entries and repeats inside the list are
				// dropped, each remaining EAN is checked against other products, and entries equal
				// to the main EAN are removed last. For example [A, "", A, B] with main EAN B ends
				// as [A].
				if (obj.getCodigosBarra() != null)
				{
					// Remembers the EANs already kept, so a second occurrence is removed and only
					// the first is checked and stored.
					Set<String> eans = new HashSet<String>(obj.getCodigosBarra().size());
					for (Iterator<ProdutoEan> itrCodigoBarra = obj.getCodigosBarra().iterator(); itrCodigoBarra.hasNext();)
					{
						ProdutoEan ean = itrCodigoBarra.next();
						if (ean.getEan() == null || ean.getEan().isEmpty())
						{
							// Removing through the iterator lets the list shrink while it is being
							// walked.
							itrCodigoBarra.remove();
						}
						else
						{
							if (eans.contains(ean.getEan()))
								itrCodigoBarra.remove();
							else
							{
								eans.add(ean.getEan());

								// The product's own code goes with the EAN so the lookup can tell
								// a clash with another product. A non-null answer stops the save,
								// and that answer is placed in the message.
								String prod = isCodigoBarraCadastrado(obj.getCodigo(), ean.getEan());
								if (prod != null)
									throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
											+ ean.getEan() + XorStringDecoderB.decode("") + prod);
							}
						}
					}
					// retira o codigo de barras que estiver igual o campo ean
					obj.getCodigosBarra().removeIf(new Predicate<ProdutoEan>()
					{
						// The main EAN is stored on the product itself, so an extra entry
						// repeating it is dropped. With an empty main EAN nothing is removed.
						@Override
						public boolean test(ProdutoEan t)
						{
							if (!Util.stringNullOrEmpty(obj.getEan()) && obj.getEan().equals(t.getEan()))
								return true;
							else
								return false;

						}
					});
				}
				
				
				// validar se a pauta 1 foi preenchida maior q a pauta 2 e assim por diante.
				boolean ativaPautaPreco = false;
				// With the tier catalog feature, PautaPrecoRN decides whether tiers are active for
				// the session. Otherwise the legacy four-tier switch of PautaPreco for the branch
				// decides.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
					ativaPautaPreco = PautaPrecoRN.getInstance().isPautaPrecoAtiva(sessao);
				} else { 
					ativaPautaPreco = PautaPreco.getInstance().isPautasPrecoAtivas(sessao.getFilial());
				}

				if (ativaPautaPreco)
				{
					// Each entry describes one legacy tier: its number, the minimum quantity typed
					// on the product, and the number of the property holding the tier's display
					// name. With the tier catalog feature the list stays empty, so the ordering
					// check below does nothing.
					List<Map<String, Object>> pautas = new ArrayList<>();

					// guarda os valores das pautas do produto.
					if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
					{
						Map<String, Object> dados;
						// Properties 6, 9, 12 and 15 turn tiers 1 to 4 on, and properties 7, 10,
						// 13 and 16 hold their names. Only enabled tiers enter the list, so list
						// positions need not match tier numbers.
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 1);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta1());
							dados.put(XorStringDecoderB.decode(""), 7);
							pautas.add(dados);
						}
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 2);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta2());
							dados.put(XorStringDecoderB.decode(""), 10);
							pautas.add(dados);
						}
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 3);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta3());
							dados.put(XorStringDecoderB.decode(""), 13);
							pautas.add(dados);
						}
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 4);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta4());
							dados.put(XorStringDecoderB.decode(""), 16);
							pautas.add(dados);
						}
					}

					// Ordering can only be checked when two or more tiers are enabled.
					if (pautas.size() > 1)
					{
						// começa a validar a partir da ultima pauta, até a
						// primeira.
						for (int p = pautas.size() - 1; p >= 0; p--)
						{
							// nao eh possivel validar a primeira pauta (somente
							// valida se for mais q 1)
							if (p == 0)
								break;
							// The loop goes from the last enabled tier down to the second, and
							// each tier is compared with every tier before it.
							Map<String, Object> pautaAtual = pautas.get(p);
							// The tier name comes from the property stored in the entry. When that
							// property is empty, a name is built from a fixed text and the tier
							// number.
							String pauta_atual_nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), (Integer) pautaAtual.get(XorStringDecoderB.decode("")));
							if (Util.stringNullOrEmpty(pauta_atual_nome))
								pauta_atual_nome = XorStringDecoderB.decode("") + pautaAtual.get(XorStringDecoderB.decode(""));
							BigDecimal pautaAtual_valor = (BigDecimal) pautaAtual.get(XorStringDecoderB.decode(""));

							// The quantity ordering is enforced only when the ATACAREJO feature
							// and property 977 are both on.
							if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
									&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 977))
							{
								// A tier with no quantity is not compared, so leaving a tier blank
								// never fails the check.
								if (!Util.bigDecimalNullOrZero(pautaAtual_valor))
								{
									// verifica as outras pautas posteriores a
									// pauta atual (maior valor)
									for (int g = p - 1; g >= 0; g--)
									{
										Map<String, Object> pautaAmbiente = pautas.get(g);
										// An earlier tier with a larger quantity than a later one
										// is refused. For example, tier 1 at 10 units and tier 2
										// at 5 throws, naming tier 2 and then tier 1. Quantities
										// of 5 and 10 pass, and equal quantities pass too, because
										// only compareTo > 0 fails.
										if (((BigDecimal) pautaAmbiente.get(XorStringDecoderB.decode(""))).compareTo(pautaAtual_valor) > 0)
										{
											String pauta_posterior_nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(),
													(Integer) pautaAmbiente.get(XorStringDecoderB.decode("")));
											if (Util.stringNullOrEmpty(pauta_posterior_nome))
												pauta_posterior_nome = XorStringDecoderB.decode("") + pautaAmbiente.get(XorStringDecoderB.decode(""));

											throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pauta_atual_nome
													+ XorStringDecoderB.decode("") + pauta_posterior_nome);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}


    /**
     * Na existencia do fiscal, valida benefício fiscal necessário para este produto para poder realizar a operação.
     *
     * @param sessao        {@link Sessao}
     * @param produto       {@link Produto}
     * @param idOperacaoFis Id da operação fiscal.
     * @throws UnicoMensagemUsuarioException Caso não possua o benefício.
     */
    private void validarBeneficioFiscal(Sessao sessao, Produto produto, Long idOperacaoFis) throws UnicoMensagemUsuarioException {
        // A null or zero id means this benefit is not filled in, so there is nothing to check.
        if (Util.longNullOuZero(idOperacaoFis))
            return;
        if (produto.getTributacaoEspecialNfceSat() != null) {
            /* se possui CST especial NFC-e SAT, valida se produto possui o benefício fiscal com a base calculo fiscal. */
            BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), idOperacaoFis, produto.getTributacaoEspecialNfceSat(),
                    produto.getCodigo());
            // For a given product only one of the two checks runs: this return stops the PAF tax
            // check below.
            return;
        }
        /* valida se o benefício fiscal informado existe com a tributação de PAF. */
        BeneficioFiscalRN.getInstance().validarBeneficioPorTributacaoPaf(sessao.getFilial(), idOperacaoFis, produto.getTributacao(),
                produto.getCodigo());
    }

    /**
     * Valida se o produto não possui saldo de estoque.
     *
     * @param sessao    {@link Sessao}
     * @param idProduto Id do produto.
     * @throws UnicoMensagemUsuarioException Caso o produto possua saldo.
     */
    private void validaSaldoEstoque(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        // The product is loaded only to name it in the error message. The three cases are
        // exclusive and tried in this order: local stock feature, enterprise licence, single
        // branch. Any non-zero balance fails the check, positive or negative.
        Produto produto = buscarPorId(idProduto);
        // LOCAL DE ESTOQUE
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            // With local stock, the balance summed over all locations must be zero.
            BigDecimal saldo = SaldoLocalEstoqueCommonRN.getInstance().buscarSaldoGeralProduto(idProduto, 0);
            if (saldo.compareTo(BigDecimal.ZERO) != 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo()
                        + XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
        }
        // ENTERPRISE
        else if (LicencaManager.getInstance().isEnterprise()) {
            // INI - BUSCAR APENAS FILIAIS ATIVAS
            List<Filial> listaFiliais = FilialCommonRN.getInstance().buscarLista();
            // Only active branches are queried. A null branch list from FilialCommonRN is treated
            // as empty.
            List<Filial> listaFiliaisAtivas = new ArrayList<>();
            if (listaFiliais != null) {
                for (Filial f : listaFiliais) {
                    if (f.getInativo().equals(InativoFilial.NAO)) {
                        listaFiliaisAtivas.add(f);
                    }
                }
            }
            // FIM - BUSCAR APENAS FILIAIS ATIVAS
            List<SaldoEstoque> list = SaldoEstoqueCommonRN.getInstance().getQuantidadePorFilial(listaFiliaisAtivas, idProduto, 0);
            StringBuilder lista = new StringBuilder();
            // Collects one line per active branch with a non-zero quantity. The contains test
            // keeps a branch from being listed twice when several balance rows point to it, and
            // break stops at the first matching branch.
            if (list.size() > 0) {

                for (SaldoEstoque s : list) {
                    if (s.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
                        for (Filial f : listaFiliaisAtivas) {

                            if (f.getId().equals(s.getIdfilial())
                                    && !lista.toString().contains(f.getCodigo() + XorStringDecoderB.decode("") + f.getRazaoSocialCompleta())) {
                                lista.append(f.getCodigo()).append(XorStringDecoderB.decode("")).append(f.getRazaoSocialCompleta()).append("\n");
                                break;
                            }
                        }
                    }
                }
            }
            // Any collected line means some active branch still holds stock. The message lists
            // those branches one per line.
            if (lista.length() != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo()
                        + XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode("") + lista);
            }
        } else {
            // Without local stock and without the enterprise licence, only the balance of the
            // session's branch counts.
            BigDecimal saldo = SaldoEstoqueCommonRN.getInstance().getQuantidade(idProduto, sessao.getFilial().getId(), 0);
            if (saldo.compareTo(BigDecimal.ZERO) != 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome()
                                + XorStringDecoderB.decode(""));
        }
    }

    /**
     * The regex for references comes from property 486; validarRegex also refuses the fixed
     * forbidden characters.
     */
    public void validarReferencia(Sessao sessao, String referencia) throws UnicoMensagemUsuarioException {
        if (!validarRegex(referencia, (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 486))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Checks run in order and the first failure is thrown: code already used, code equal to a
     * stored EAN, code that passes the GTIN check, and code that fails the regex in property 485.
     */
    public void validarCodigo(Sessao sessao, String codigo) throws UnicoMensagemUsuarioException {
        if (existeCodigoUnico(sessao, codigo)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
        }

        // A new code must not equal an EAN already stored on a product; the message shows that
        // product.
        Produto p = buscarPorEan(codigo);
        if (p != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + p + XorStringDecoderB.decode("") + p);
        }

        // A code that passes the GTIN check is accepted only when property 126 is 1. Without a
        // session, jactuar keeps its starting value of 1 and the code is accepted.
        if (Gtin.isGtinOk(codigo)) {
            int jactuar = 1;
            if (sessao != null)
                jactuar = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 126);

            if (jactuar != 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
            }
        }

        // The code regex is read from property 485 of the session's branch. An empty property
        // leaves only the forbidden-character test.
        if (!validarRegex(codigo, (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 485))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Returns false when codigo contains any fixed forbidden character. When expressao is
     * non-empty, it also returns false if codigo does not match the whole expression. An invalid
     * expression becomes a user message rather than a runtime error. For example \d+ accepts "123"
     * and refuses "12A"; with an empty expression, "12A" passes unless it holds a forbidden
     * character. codigo must not be null.
     */
    public boolean validarRegex(String codigo, String expressao) throws UnicoMensagemUsuarioException {
        boolean ok = true;
        // o código é rejeitado se contiver qualquer um destes caracteres
        String caracteresProibidos = XorStringDecoderB.decode("");
        // Each forbidden character is tested on its own, and the first hit ends the loop.
        for (int i = 0, t = caracteresProibidos.length(); i < t; i++) {
            if (codigo.contains("" + caracteresProibidos.charAt(i))) {
                ok = false;
                break;
            }
        }
        if (ok && !Util.stringNullOrEmpty(expressao))
            try {
                // String.matches needs the whole code to match, so an expression without anchors
                // still behaves as if anchored.
                ok = codigo.matches(expressao);
            } catch (Throwable e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigo);
            }
        return ok;
    }

    /**
     * Only the stock-limiting prompt takes the limitaEstoque flag; when the flag is false, the
     * constructor without it is used.
     */
    public PromptControlerProduto getPrompt(TipoRegistroProduto tipoProduto, boolean filtrar, boolean comboEstoque,
                                                               boolean limitaEstoque, TipoEmbalagem tipoEmbalagem) {
        if (limitaEstoque)
            return new PromptControlerProduto(tipoProduto, filtrar, comboEstoque, limitaEstoque, tipoEmbalagem);
        return new PromptControlerProduto(tipoProduto, filtrar, comboEstoque, tipoEmbalagem);
    }

    /**
     * Returns the preset prompt for optional items, built by PromptControlerProduto.
     */
    public PromptControler<Produto, ProdutoCommonRN> getPromptOpcional() {
        return PromptControlerProduto.criarPromptProdutoOpcional();
    }

    /**
     * Returns the preset prompt for rotation items, built by PromptControlerProduto.
     */
    public PromptControler<Produto, ProdutoCommonRN> getPromptItemRodizio() {
        return PromptControlerProduto.criarPromptProdutoItemRodizio();
    }

    /**
     * Loads the product by id and applies the fallback of the overload below, so an unknown id
     * gives 2.
     */
    public int getCasasDecimais(Long idProduto) {
        return getCasasDecimais(buscarPorId(idProduto));
    }

    /**
     * A null product, or null or zero decimal places, gives 2. For example a product with 3
     * decimals returns 3 and one with 0 returns 2.
     */
    public int getCasasDecimais(Produto produto) {
        Integer decimais = 0;
        if (produto != null)
            decimais = produto.getCasasDecimais();
        if (!Util.intNullOuZero(decimais))
            return decimais;
        return 2;
    }

    /**
     * Reads one column of the product row through ProdutoRN. A missing row or an empty map gives
     * ARREDONDAMENTO; otherwise EnumUtils turns the stored id into the IAT constant.
     */
    public IAT getIATProduto(Long idProduto) {
        Map<String, Object> data = ProdutoRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode(""));
        if (Util.mapNullOrEmpty(data))
            return IAT.ARREDONDAMENTO;

        return EnumUtils.getPorId(IAT.class, data.get(XorStringDecoderB.decode("")));
    }

    /**
     * Lists product records through the DAO; gravar uses the list size for the demonstration
     * limit.
     */
    public List<Produto> buscarListaProduto() {
        return getDao().buscarListaProduto();
    }

    /**
     * Lists service records through the DAO; gravar uses the list size for the demonstration limit
     * on services.
     */
    public List<Produto> buscarListaServico() {
        return getDao().buscarListaServico();
    }

    /**
     * Counts records by type in the DAO without loading them.
     */
    public int getQuantidadeProdutos() {
        return getDao().getQuantidadeRegistros(TipoRegistroProduto.PRODUTO);
    }

    public int getQuantidadeServicos() {
        return getDao().getQuantidadeRegistros(TipoRegistroProduto.SERVICO);
    }

    /**
     * Map from product id to EAN, built by the DAO.
     */
    public Map<Long, String> getEanProdutos() {
        return getDao().getEanProdutos();
    }

    public Produto buscarPorEanProduto(String codigo) {
        return getDao().buscarPorEanProduto(codigo);
    }

    public Produto buscarPorEanTributavel(String ean) {
        return getDao().buscarPorEanTributavel(ean);
    }

    public Produto buscarPorEan(String ean) {
        return getDao().buscarPorEan(ean);
    }

    /**
     * The flag tells the DAO whether inactive products count in the EAN lookup.
     */
    public Produto buscarPorEan(String ean, boolean buscarInativos) {
        return getDao().buscarPorEan(ean, buscarInativos);
    }

    /**
     * Goes over every saved view of the product table and drops hidden columns whose code starts
     * with a fixed prefix; all other columns are kept. A view's columns are rewritten only when
     * something was dropped. For example a view of 10 columns, 2 of them prefixed and hidden, is
     * saved back with 8.
     */
    public void verificaCamposExtrasVisoesProduto(Sessao sessao) throws UnicoMensagemUsuarioException {
        for (VisaoTabela visao : VisaoTabelaCommonRN.getInstance().buscarListaPorTabela(this.getTabela())) {
            // The columns are loaded into the view before filtering, and a view with no columns is
            // skipped.
            visao.setColunas(ColunaTabelaCommonRN.getInstance().buscarListaPorIdVisaoTabela(visao.getId()));
            if (Util.listNullOrEmpty(visao.getColunas()))
                continue;
            List<ColunaTabela> colunas = new ArrayList<ColunaTabela>();
            for (ColunaTabela c : visao.getColunas()) {
                if (c.getCodigo().startsWith(XorStringDecoderB.decode(""))) {
                    if (c.isVisivel())
                        colunas.add(c);
                } else {
                    colunas.add(c);
                }
            }
            // Comparing sizes is how the loop notices that at least one column was dropped.
            if (visao.getColunas().size() != colunas.size())
                ColunaTabelaCommonRN.getInstance().gravarColunas(sessao, visao.getId(), colunas);
        }
    }

    /**
     * Clears the cost fields of service records through the DAO.
     */
    public void zerarCustosServicos() {
        getDao().zerarCustosServicos();
    }

    /**
     * Reads the product's stored cost decimal places through the DAO.
     */
    public int getCasasDecimaisCusto(Long idProduto) {
        return getDao().getCasasDecimaisCusto(idProduto);
    }

    /**
     * Returns the price used by validarObjeto: the product's base price, replaced for PRODUTO
     * records by the per-branch formation price when per-branch formation is in use and the
     * session has a branch. A null product gives ZERO; a null base price can come back as null.
     * For example, base 10.00 with a list entry of 12.50 for the session's branch returns 12.50.
     */
    private BigDecimal getPrecoProduto(Sessao sessao, Produto produto) {
        if (produto != null) {
            BigDecimal preco = produto.getPreco();
            Long idFilial = sessao != null && sessao.getFilial() != null ? sessao.getIdFilial() : null;
            if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO) && idFilial != null
                    && PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
                // The formation list carried on the object wins over stored data, so a price typed
                // on screen but not yet saved is the one checked. A list without the session's
                // branch keeps the base price.
                if (!Util.listNullOrEmpty(produto.getFormacaoPrecosPorFilial())) {
                    Optional<FormacaoPrecoProduto> optional = produto.getFormacaoPrecosPorFilial().stream()
                            .filter(f -> f.getIdFilial().equals(idFilial)).findFirst();

                    if (optional.isPresent()) {
                        preco = optional.get().getPreco();
                    }
                } else if (!Util.longNullOuZero(produto.getId())) {
                    final BigDecimal precoFormacao = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(idFilial, produto.getId());
                    if (precoFormacao != null) {
                        preco = precoFormacao;
                    }
                }
            }
            return preco;
        }
        return BigDecimal.ZERO;
    }

    /**
     * Sale price through getPreco with no plate id; a null product or a null result gives ZERO.
     */
    public BigDecimal buscaPrecoProduto(Sessao sessao, Produto produto) {
        return buscaPrecoProduto(sessao, produto, null);
    }

    /**
     * Builds a ConsultaPrecoProduto for the session's branch and the given plate id, and returns
     * only the price.
     */
    public BigDecimal buscaPrecoProduto(Sessao sessao, Produto produto, Long idPlaca) {
        if (produto != null) {
            ProdutoPreco preco = getPreco(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L, idPlaca));
            if (preco != null)
                return preco.getPreco();
        }
        return BigDecimal.ZERO;
    }

    /**
     * Same query without a plate id, returning the whole ProdutoPreco so callers also get
     * promotion price and decimals. Gives null when the product is null or no price comes back.
     */
    public ProdutoPreco buscaProdutoPreco(Sessao sessao, Produto produto) {
        if (produto != null) {
            ProdutoPreco preco = getPreco(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L));
            if (preco != null)
                return preco;
        }
        return null;
    }


	/**
	 * Central price lookup. A packaging with its own price short-circuits everything else.
	 * Otherwise the sale price goes through base or formation price, tier override and promotion,
	 * or the cost comes from CustoFactory. A packaging without its own price then scales the
	 * result by its conversion factor. Roundings are HALF_EVEN: for example 2.345 becomes 2.34 and
	 * 4.995 becomes 5.00, because the digit before the dropped 5 decides.
	 */
	public ProdutoPreco getPreco(ConsultaPrecoProduto consultaPrecoProduto) {
		Produto produto;
		// The product can travel inside the query; it is loaded by id only when missing.
		if ((produto = consultaPrecoProduto.getProduto()) == null) {
			produto = buscarPorId(consultaPrecoProduto.getIdProduto());
		}
		Integer casasDecimaisPrecoVenda;
		// Zero sale decimals fall back to 2, as in getCasasDecimais.
		if ((casasDecimaisPrecoVenda = produto.getCasasDecimais()).intValue() == 0) {
			casasDecimaisPrecoVenda = 2;
		}
		boolean precoVenda = consultaPrecoProduto.isPrecoVenda();
		ProdutoPreco preco = new ProdutoPreco();
		Embalagem embalagem = null;
		// A packaging id loads the packaging, which is used for its own price here and for its
		// conversion factor at the end.
		if (!Util.longNullOuZero(consultaPrecoProduto.getIdEmbalagem())) {
			embalagem = EmbalagemCommonRN.getInstance().buscarPorId(consultaPrecoProduto.getIdEmbalagem());
			if (embalagem != null && precoVenda) {
				BigDecimal precoEmbalagem;
				// A packaging with a non-zero price of its own returns that price directly, after
				// promotions if requested, and is not multiplied by the conversion factor. The
				// hierarchy, supplier and family arguments of the promotion lookup are null on
				// this path.
				if (!Util.bigDecimalNullOrZero(precoEmbalagem = embalagem.getPreco())) {
					preco.setPreco(precoEmbalagem);
					if (consultaPrecoProduto.isBuscarPrecoPromocao()) {
						PromocaoCommonRN.getInstance().buscaPromocaoProduto(consultaPrecoProduto.getFilial(), preco,
								consultaPrecoProduto.getIdProduto(), consultaPrecoProduto.getPauta(),
								consultaPrecoProduto.getVariacoes(), null,
								null, null, consultaPrecoProduto.getDataPromocao(), casasDecimaisPrecoVenda,
								TipoPromocao.VALOR, consultaPrecoProduto.getDataValidacaoPromocao(),
								consultaPrecoProduto.getIdCategoriaCliente(),
								consultaPrecoProduto.isImpressaoEtiqueta(),
								consultaPrecoProduto.getIdEmbalagem());
					}
					return preco;
				}
			}
		}
		// Sale path: decimals come from the product. The base price is then chosen, rounded, and
		// possibly replaced by a tier price and by a promotion.
		if (precoVenda) {
			preco.setCasasDecimais(casasDecimaisPrecoVenda);
			BigDecimal precoAux;
			// The formation price is used only when per-branch formation is in use and the query
			// forces it. A missing or zero formation price falls back to the product's own price
			// unless cost and price management is on, and a remaining null becomes zero.
			if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()
					&& consultaPrecoProduto.isForcarBuscaPrecoFormacaoPreco()) {
				precoAux = FormacaoPrecoProdutoCommonRN.getInstance().getPrecoProduto(
						consultaPrecoProduto.getFilial().getId(), produto.getId());

				if (Util.bigDecimalNullOrZero(precoAux)
						&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					precoAux = produto.getPreco();
				}

				if (precoAux == null) {
					precoAux = BigDecimal.ZERO;
				}
			} else {
				precoAux = produto.getPreco();
			}

			// The base price is rounded before tier and promotion run, so both work on the rounded
			// value.
			preco.setPreco(precoAux.setScale(casasDecimaisPrecoVenda, RoundingMode.HALF_EVEN));
			BigDecimal precoForaPauta;
			// With the tier catalog, a stored tier price for the product, branch and tier replaces
			// the base price when it is non-zero.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				if (!Util.longNullOuZero(consultaPrecoProduto.getPauta())
						&& consultaPrecoProduto.getFilial() != null) {
					ProdutoPautaPreco pauta;
					if ((pauta = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(),
							consultaPrecoProduto.getFilial().getId(), consultaPrecoProduto.getPauta())) != null) {
						if (!Util.bigDecimalNullOrZero(precoForaPauta = pauta.getPreco())) {
							preco.setPreco(precoForaPauta.setScale(casasDecimaisPrecoVenda, RoundingMode.HALF_EVEN));
						}
					}
				}
			} else if ((consultaPrecoProduto.getPauta() != null) && (consultaPrecoProduto.getPauta().longValue() >= 1)
					&& (consultaPrecoProduto.getPauta().longValue() <= 4)) {
				// Legacy tiers 1 to 4 are read from the product through BeanUtil, by a property
				// name built from the tier number. Only a positive rounded value replaces the base
				// price, and tier numbers outside 1 to 4 are ignored.
				if ((precoForaPauta = ((BigDecimal) BeanUtil.get(produto, "" + consultaPrecoProduto.getPauta()))
						.setScale(casasDecimaisPrecoVenda, RoundingMode.HALF_EVEN)).compareTo(BigDecimal.ZERO) > 0) {
					preco.setPreco(precoForaPauta);
				}
			}

			// Promotions run last on the sale path, so they see the tier price when a tier
			// applied.
			if (consultaPrecoProduto.isBuscarPrecoPromocao()) {
				PromocaoCommonRN.getInstance().buscaPromocaoProduto(consultaPrecoProduto.getFilial(), preco,
						consultaPrecoProduto.getIdProduto(), consultaPrecoProduto.getPauta(),
						consultaPrecoProduto.getVariacoes(), produto.getIdHierarquia(), produto.getIdFornecedor(),
						produto.getIdFamilia(), consultaPrecoProduto.getDataPromocao(), casasDecimaisPrecoVenda,
						TipoPromocao.VALOR, consultaPrecoProduto.getDataValidacaoPromocao(),
						consultaPrecoProduto.getIdCategoriaCliente(),
						consultaPrecoProduto.isImpressaoEtiqueta(),
						consultaPrecoProduto.getIdEmbalagem());
			}
		} else {
			// Cost path: decimals come from the product's cost decimals, and getTipoValorPreco
			// picks which cost value CustoFactory returns.
			preco.setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
			preco.setPreco(CustoFactory.getCusto(produto.getId(), consultaPrecoProduto.getFilial())
					.getValorPorTipo(consultaPrecoProduto.getTipoValorPreco())
					.setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		}

		// Reached when the packaging had no price of its own, or when the query was for cost. Both
		// price and promotion price are multiplied by the conversion factor; for example a unit
		// price of 1.25 with factor 12 becomes 15.00.
		if (embalagem != null) {
			preco.setPreco(preco.getPreco().multiply(embalagem.getFatorConversao()).setScale(preco.getCasasDecimais(),
					RoundingMode.HALF_EVEN));
			preco.setPrecoPromocao(preco.getPrecoPromocao().multiply(embalagem.getFatorConversao())
					.setScale(preco.getCasasDecimais(), RoundingMode.HALF_EVEN));
		}

		return preco;
	}

	/**
	 * Uses the session's branch for the overload below.
	 */
	public BigDecimal getPrecoBaseCadastroProduto(Sessao sessao, Produto produto) {
		return getPrecoBaseCadastroProduto(sessao.getFilial(), produto);
	}

	/**
	 * Starts at zero and takes the product's own price only when cost and price management is off.
	 * A non-zero formation price then replaces it when per-branch formation is in use. For
	 * example, with management on and no formation price, the result stays ZERO.
	 */
	public BigDecimal getPrecoBaseCadastroProduto(Filial filial, Produto produto) {
		BigDecimal preco = BigDecimal.ZERO;

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			preco = produto.getPreco();
		}

		if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
			BigDecimal precoNovo = FormacaoPrecoProdutoCommonRN.getInstance().getPrecoProduto(filial.getId(),
					produto.getId());

			if (!Util.bigDecimalNullOrZero(precoNovo)) {
				preco = precoNovo;
			}
		}

		return preco;
	}

	/**
	 * Metodo utilizado para retornar o preço do produto conforme o tipo de preco
	 * informado.
	 * 
	 * @param tipoValorPreco tipo de preço
	 * @param consultaPrecoProduto parametros para consulta preço produto
	 * 
	 * @return preço do produto.
	 */
	public ProdutoPreco getPrecoPorTipoPreco(TipoValorPreco tipoValorPreco,
			ConsultaPrecoProduto consultaPrecoProduto) {
		// Cost types are answered from CustoFactory without going through getPreco, and a cost
		// type other than the three listed keeps zero. A null type or any sale type goes to
		// getPreco instead.
		if (tipoValorPreco != null && tipoValorPreco.isCusto()) {
			CustoInterface custo = CustoFactory.getCusto(consultaPrecoProduto.getIdProduto(),
					consultaPrecoProduto.getFilial());
			BigDecimal preco = BigDecimal.ZERO;

			switch (tipoValorPreco) {
				case CUSTO:
					preco = custo.getCusto();
					break;

				case CUSTO_MEDIO:
					preco = custo.getCustoMedio();
					break;

				case CUSTO_AQUISICAO:
					preco = custo.getCustoAquisicao();
					break;

				default:
					break;
			}

			// Unlike getPreco, no packaging price of its own is considered; only the conversion
			// factor is applied, rounded to the cost's decimals.
			if (!Util.longNullOuZero(consultaPrecoProduto.getIdEmbalagem())) {
				Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorId(consultaPrecoProduto.getIdEmbalagem());

				if (embalagem != null) {
					preco = preco.multiply(embalagem.getFatorConversao()).setScale(custo.getCasasDecimais(),
							RoundingMode.HALF_EVEN);
				}
			}

			return new ProdutoPreco(preco, custo.getCasasDecimais());
		}

		return getPreco(consultaPrecoProduto);
	}

	public List<Produto> buscarListaPorDataCadastroAlteracao(final LocalDate dataCadastroInicial,
			final LocalDate dataCadastroFinal) {
		// DAO query for products created or changed between the two dates.
		return getDao().buscarListaPorDataCadastroAlteracao(dataCadastroInicial, dataCadastroFinal);
	}

	public HashMap<Long, String> buscarIdServicoLeiComplementar() {

		// Map filled by the DAO with the ids of services and their text for the complementary law.
		return getDao().buscarIdServicoLeiComplementar();
	}

	/**
	 * Turns branch and product codes into ids. An unknown code leaves its id null, and the balance
	 * query below runs with it.
	 */
	public BigDecimal getSaldoEstoque(final Sessao sessao, final String codigoFilial, final String codigoProduto)
			throws UnicoMensagemUsuarioException {
		Long idFilial = null;
		Long idProduto = null;
		Filial filial;
		if ((filial = FilialCommonRN.getInstance().buscarPorCodigo(codigoFilial)) != null) {
			idFilial = filial.getId();
		}
		Produto produto;
		if ((produto = buscarPorCodigo(codigoProduto)) != null) {
			idProduto = produto.getId();
		}
		return getSaldoEstoque(sessao, idFilial, idProduto);
	}

	public BigDecimal getSaldoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto)
			throws UnicoMensagemUsuarioException {
		return getSaldoEstoque(sessao, idFilial, idProduto, 0);
	}

	public BigDecimal getSaldoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto, int diasEntrega)
			throws UnicoMensagemUsuarioException {
		// The user's working location is used when the local stock feature is on;
		// getIdLocalEstocagem throws when the user has none.
		final Long idLocalEstoque = getIdLocalEstocagem(sessao);

		return getSaldoEstoque(idFilial, idLocalEstoque, diasEntrega, idProduto);
	}

	/**
	 * A null or zero location reads the branch balance. Any other value reads that location's
	 * balance, and the branch id is not passed on.
	 */
	public BigDecimal getSaldoEstoque(final Long idFilial, final Long idLocalEstoque, final int diasEntrega,
			final Long idProduto) {
		BigDecimal saldo;
		if (Util.longNullOuZero(idLocalEstoque)) {
			saldo = SaldoEstoqueCommonRN.getInstance().getQuantidade(idProduto, idFilial, diasEntrega);
		} else {
			saldo = SaldoLocalEstoqueCommonRN.getInstance().getQuantidade(idLocalEstoque, diasEntrega, idProduto);
		}

		return saldo;
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto)
			throws UnicoMensagemUsuarioException {
		return getSaldoPrevistoEstoque(sessao, idFilial, idProduto, 0);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			int diasEntrega) throws UnicoMensagemUsuarioException {
		// The short overloads fill the missing pieces with zero days and nulls; all of them end in
		// the list-based version.
		return getSaldoPrevistoEstoque(sessao, idFilial, idProduto, diasEntrega, null, (Long) null, null);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			int diasEntrega, final Long idEstoque, final Long idEstoqueAntigo)
			throws UnicoMensagemUsuarioException {
		return getSaldoPrevistoEstoque(sessao, idFilial, idProduto, diasEntrega, idEstoque, idEstoqueAntigo, null);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			int diasEntrega, final Long idEstoque, final Long idEstoqueAntigo, final UUID uuidPedido)
			throws UnicoMensagemUsuarioException {
		// Resolves the user's location before delegating, as getSaldoEstoque does.
		final Long idLocalEstoque = getIdLocalEstocagem(sessao);

		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idEstoque, idEstoqueAntigo,
				uuidPedido);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Long idFilial, final Long idLocalEstoque, final Long idProduto,
			final int diasEntrega,
			final Long idEstoque, final Long idEstoqueAntigo) {
		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idEstoque, idEstoqueAntigo,
				null);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Long idFilial, final Long idLocalEstoque, final Long idProduto,
			final int diasEntrega, final Long idEstoque, final Long idEstoqueAntigo, final UUID uuidPedido) {
		// Single ids become one-element lists, and a null or zero id becomes null instead of a
		// list, so callers can pass 0 for none.
		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque,
				idProduto, diasEntrega, Util.longNullOuZero(idEstoque) ? null : Arrays.asList(idEstoque),
				Util.longNullOuZero(idEstoqueAntigo) ? null : Arrays.asList(idEstoqueAntigo), uuidPedido);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			final int diasEntrega, final List<Long> idsEstoque, final List<Long> idsEstoqueAntigo, final UUID uuidPedido)
			throws UnicoMensagemUsuarioException {
		// Same rule as getIdLocalEstocagem, written inline: with the local stock feature the
		// user's working location is required and used, otherwise the location is null.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			final Long idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();

			if (Util.longNullOuZero(idLocalEstoque)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}

			return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idsEstoque,
					idsEstoqueAntigo,
					uuidPedido);
		}

		return getSaldoPrevistoEstoque(idFilial, null, idProduto, diasEntrega, idsEstoque, idsEstoqueAntigo,
				uuidPedido);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Long idFilial, final Long idLocalEstoque, final Long idProduto,
			final int diasEntrega, final List<Long> idsEstoque, final List<Long> idsEstoqueAntigo) {
		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idsEstoque, idsEstoqueAntigo,
				null);
	}


    /**
     * <p>Saldo de estoque descontadas as previsões de venda, de OS, das contas em aberto e do carrinho,
     * somados os pedidos de compra quando a propriedade 773 estiver ativa</p>
     *
     */
    public BigDecimal getSaldoPrevistoEstoque(Long idEmpresa, Long idDeposito, Long idProduto, int tipo, List<Long> listaIdsPedidos, List<Long> listaIdsOs,
    		UUID uuidSessao){
        // Arguments arrive positionally from the overloads above: idEmpresa holds the branch id,
        // idDeposito the location id and tipo the delivery days. The id lists and the session UUID
        // are passed to the queries unchanged.
        BigDecimal resultado = getSaldoEstoque(idEmpresa, idDeposito, tipo, idProduto);
        BigDecimal saldoInicial = resultado;
        // The scale of the base balance is kept and restored at the end, so the forecast has the
        // stock's decimals. For example a balance of 10.000 minus 2.5 gives 7.500, and a raw
        // 7.4995 would become 7.499, since ROUND_HALF_DOWN drops an exact half.
        int count = resultado.scale();
        // General open sale items are subtracted first. The next two calls subtract
        // future-delivery and scheduled sales separately, each only when its feature is on.
        resultado = resultado.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, listaIdsPedidos, idEmpresa, tipo, null, idDeposito));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
            resultado = resultado.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, listaIdsPedidos, idEmpresa, tipo, null, idDeposito, TipoVenda.ENTREGA_FUTURA)); 
        }
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
			resultado = resultado.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, listaIdsPedidos, idEmpresa, tipo, null, idDeposito, TipoVenda.PROGRAMADA)); 
		}
        // Open service order items for the product are subtracted next.
        resultado = resultado.subtract(OrdemServicoItemCommonRN.getInstance().buscaPrevisaoOSPorProduto(idProduto, listaIdsOs, idEmpresa, tipo, null, idDeposito));
        // Items still open in customer accounts are subtracted, scoped by the session UUID given.
        resultado = resultado.subtract(ContaClienteItemRN.getInstance().buscaQuantidadeEmAberto(idProduto, uuidSessao));
        // Items in shop carts count only when the shop module is on.
        if (ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)){
    		resultado = resultado.subtract(CarrinhoComprasItemRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, idEmpresa, tipo));
    	}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(idEmpresa, 773)) {
			// tipo 0: soma o saldo de todos os pedidos de compra
			if (tipo == 0) {
				resultado = resultado.add(ProdutoRN.getInstance().getSaldoPedidosCompra(idEmpresa, idProduto));
			} else {
				// Any tipo other than 0 is handed to ProdutoRN's single-order purchase balance,
				// together with the branch and product.
				resultado = resultado.add(ProdutoRN.getInstance().getSaldoPedidoCompra(idEmpresa, idProduto, tipo));
			}
		}
        return resultado.setScale(count, BigDecimal.ROUND_HALF_DOWN);
    }

	
    /**
     * Picks between the current and the forecast balance from the product's stored validation
     * type. When usarPedidosOs is set, the type stored for service and sale orders is used. ATUAL
     * reads the current balance, and any other type reads the forecast. A null idDeposito uses
     * ProdutoRN's session-based overloads; a given one uses the deposit-based overloads.
     */
    public BigDecimal getSaldoEstoqueAtualOuPrevisto(boolean usarPedidosOs, Sessao sessao, Long idProduto, Long idDeposito, Long idEmpresa, int tipo, 
    		List<Long> listaIdsPedidos, List<Long> listaIdsOs, UUID uuidSessao) throws UnicoMensagemUsuarioException {
		TipoValidacaoSaldo tipoValidacaoSaldo = usarPedidosOs ? 
				ProdutoRN.getInstance().buscaTipoValidacaoSaldoOSPedidos(idProduto) : 
				ProdutoRN.getInstance().buscaTipoValidacaoSaldo(idProduto);
		if (TipoValidacaoSaldo.ATUAL.equals(tipoValidacaoSaldo)) {
			if (idDeposito == null) {
				return ProdutoRN.getInstance().getSaldoEstoque(sessao, idProduto, idEmpresa, tipo);
			} else {
				return ProdutoRN.getInstance().getSaldoEstoque(idProduto, idDeposito, tipo, idEmpresa);
			}
		} else {
			if (idDeposito == null) {
				return ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, idProduto, idEmpresa, tipo, listaIdsPedidos, listaIdsOs, uuidSessao);
			} else {
				return ProdutoRN.getInstance().getSaldoPrevistoEstoque(idProduto, idDeposito, idEmpresa, tipo, listaIdsPedidos, listaIdsOs, uuidSessao);
			}
		}
	}

	public List<Produto> buscarListaPorNcm(String ncm, String ncmAux) {
		// DAO query for products whose NCM matches either of the two values.
		return getDao().buscarListaPorNcm(ncm, ncmAux);
	}

	public List<Long> buscarIdsPorNCM(Long idEmpresa, String ncm, String ncmAux) {
		// DAO query for the ids of a company's products by NCM.
		return getDao().buscarIdsPorNCM(idEmpresa, ncm, ncmAux);
	}

	/**
	 * Saves without the extra flag of the four-argument gravar.
	 */
	@Override
	public Long gravar(int tipoOperacao, Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
		return gravar(tipoOperacao, produto, false, sessao);
	}


    /**
     * Saves a product for operations 0 (insert), 1 (update), 2 and 7, and keeps its dependent
     * records in step. Operation 7 is handled like an insert and then copies the technical sheet
     * of the product whose id the object brought in. Operation 2 removes dependent rows. On any
     * UnicoMensagemUsuarioException the product's cache entry is dropped before the exception goes
     * on.
     */
    @Override
    public Long gravar(int operacao, Produto produto, boolean b, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        try {
            Long idpExistente = null;

            // Demonstration licences on desktop stop inserts and copies at 150 products or 10
            // services; updates are not limited.
            if ((operacao == 0 || operacao == 7) && LicencaManager.getInstance().isDemonstracao() && !UnicoSistema.isWeb()) {
                if (TipoRegistroProduto.PRODUTO.equals(produto.getTipo())) {
                    List<Produto> lista = buscarListaProduto();
                    if (lista.size() >= 150) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey(""));
                    }
                } else if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                    List<Produto> lista = buscarListaServico();
                    if (lista.size() >= 10) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            }

            // SemaforoRN.travarTabela on the product table is called before the duplicate-code
            // check below and before the inherited save.
            SemaforoRN.getInstance().travarTabela(sessao, getTabela());

            // On insert, a code already in use is not an error: getCodigoUnico replaces it with
            // the next free code, starting from the typed one.
            if (operacao == 0) {
                Produto produtoExistente = buscarPorCodigo(produto.getCodigo());

                if (produtoExistente != null) {
                    produto.setCodigo(getCodigoUnico(sessao, produto.getCodigo()));
                }
            } else {
                // For other operations the incoming id is kept; for operation 7 it identifies the
                // source product whose technical sheet is copied after the save.
                idpExistente = produto.getId();
            }

            // The sale PIS/COFINS rate used in pricing is the sum of the two rates, for example
            // 1.65 and 7.60 give 9.25. Both rates must be non-null.
            produto.setAliquotaPisCofinsSaidaPreco(produto.getAliquotaPis().add(produto.getAliquotaCofins()));
            // Before the save, stamps the sales-channel inactivation date when the channel list
            // was emptied; see atualizarDataInativacaoScanntech.
            atualizarDataInativacaoScanntech(produto);

            // For operation 2, the operation-nature rows go before the inherited save; the other
            // dependent rows are removed after it, in the branch below.
            if (operacao == 2) {
                ProdutoNaturezaOperacaoRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
            }

            // The inherited save can return null on update, and the product's own id is then used.
            Long id = super.gravar(operacao, produto, b, sessao);

            if (operacao == 0 || operacao == 7 || operacao == 1) {

                if (id == null) {
                    id = produto.getId();
                }

                // Each update helper ignores a null list, so null means leave as stored. The
                // replace-all helpers turn an empty list into no rows.
                updateProdutosSimilares(sessao, id, produto.getProdutoSimilar());
                updateEmbalagens(sessao, id, produto.getEmbalagens());
                updateTributacoes(sessao, id, produto.getTributacoesEstado());
                updateCfops(sessao, id, produto.getCfops(), operacao);
                updateComboServico(sessao, id, produto.getComboServicos());

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    updatePrecoPautas(sessao, id, produto.getPautasPreco());
                }

                updateMvas(sessao, id, produto.getMvasEstado());

                // Extra barcodes are rewritten only with the multiple-barcode feature. A product
                // flagged not to update the list is skipped, except on operation 7.
                if (FuncionalidadeManager.getInstance()
                        .isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) &&
                        (!produto.isNaoAtualizarListaEan() || operacao == 7)) {
                    updateCodigosBarra(sessao, id, produto.getCodigosBarra(), produto.getEan());
                }

                // Fuel origins also receive the operation, so stored rows missing from the list
                // are deleted only on update.
                updateOrigemCombustivel(sessao, operacao, id, produto.getOrigens());

                // Company links exist only with PRODUTO_EMPRESA and only for PRODUTO records. The
                // product id goes in the parameter named idEmpresa, and the company ids in the
                // list.
                if (FuncionalidadeManager.getInstance()
                        .isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
                    if (produto.getTipo() == TipoRegistroProduto.PRODUTO) {
                        if (operacao == 0 || operacao == 7) {
                            incluirProdutoEmpresa(sessao, id, produto.getIdsEmpresa());
                        } else if (operacao == 1) {

                            updateProdutoEmpresa(sessao, id, produto.getIdsEmpresa());
                        }
                    }
                }

                // IPI-by-state rows are rewritten on every insert, copy or update.
                ProdutoIPIPorEstadoCommonRN.getInstance().atualizarLista(sessao, id, produto.getIpiPorEstados());

                // A copy with a known source id duplicates that product's technical sheet for the
                // session's branch.
                if (operacao == 7 && idpExistente != null) {
                    FichaTecnicaProdutoCommonRN.getInstance().duplicarFichaTecnicaProduto(sessao, produto,
                            idpExistente, sessao.getIdFilial(), false);
                }

                // Shop tags are saved whenever the shop module is on; shop attributes only on
                // desktop.
                if (ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)) {
                    ProdutoTagRN.getInstance().gravarTagsProduto(sessao, produto.getId(), produto.getTags());
                    if (!UnicoSistema.isWeb()) {
                        ProdutoAtributoRN.getInstance()
                                .gravar(sessao, produto.getId(), produto.getAtributosShop());
                    }
                }

                // In a bulk change, the e-commerce list is written always on desktop and on web
                // only when it has entries; categories follow when the e-commerce module is on. A
                // normal update instead marks the product to be synchronised again.
                if (produto.isAlteracaoMassa()) {
                    if (!UnicoSistema.isWeb() || UnicoSistema.isWeb() &&
                            !Util.listNullOrEmpty(produto.getListaProdutoEcommerce())) {
                        ProdutoEcommerceCommonRN.getInstance()
                                .gravarLista(sessao, produto.getId(), produto.getListaProdutoEcommerce());
                    }

                    if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
                        CategoriaEcommerceRN.getInstance().gravarLista(sessao, produto);
                    }
                } else if (operacao == 1 && ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
                    ProdutoEcommerceCommonRN.getInstance()
                            .alteraStatusParaAguardandoSincronizacao(produto.getId());
                }

                // The sales-channel list is written only when its feature is on.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
                    ProdutoCanalVendaScanntechRN.getInstance().gravarLista(sessao, produto.getId(),
                            produto.getCanaisVendaScanntech());
                }

                // The IBS/CBS tax classification list is written on every insert, copy or update.
                ProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, produto, produto.getListaClassificacaoTributariaIbsCbs());

            } else if (operacao == 2) {
                // Operation 2 removes additional costs, MVA and IPI by state, marketplace images,
                // freight and attributes, price tiers, e-commerce rows, sales channels, fuel
                // origins, e-commerce categories and tax classification.
                CustoAdicionalCommonRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
                ProdutoMVAEstadoCommonRN.getInstance().excluirPorProduto(sessao, produto.getId());
                ProdutoIPIPorEstadoCommonRN.getInstance().excluirPorProduto(sessao, produto.getId());
                ProdutoImagemMercadoLivreCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoFreteMercadoLivreCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoPautaPrecoRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoEcommerceCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoCanalVendaScanntechRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoOrigemCombustivelRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
                CategoriaEcommerceRN.getInstance().excluirLista(sessao, produto.getListaCategoriaEcommerce());
                ProdutoClassificacaoTributariaRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
            }

            // A price edited on the product becomes a price formation only when cost and price
            // management is off. On update, the kits that contain this product are recalculated
            // when property 243 or 244 is on.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    && produto.isPrecoAlterado()) {
                gravarPrecoProduto(sessao, produto);

                if (operacao == 1 && !Util.stringNullOrEmpty(KitCommonRN.getInstance()
                        .getDescricaoKitsPorIdComponente(produto.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) ||
                            PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        alterarPrecoKitPaiPorProdutoComponente(sessao, produto.getId());
                    }
                }
            }
            // Additional costs are replaced only when flagged as changed; the replacement also
            // recalculates the product's formation.
            if ((operacao == 0 || operacao == 7 || operacao == 1) && produto.isCustoAdicionalAlterado()) {
                updateCustosAdicionais(sessao, id, produto.getCustosAdicionais());
            }

            // Images are saved for every operation, using the id held by the object.
            ProdutoImagemCommonRN.getInstance().gravarImagens(sessao, produto.getImagensProduto(), produto.getId());

            // Per-branch stock settings use the returned id, or the object's id when the save
            // returned none.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
                ComplementoProdutoFilialCommonRN.getInstance()
                        .gravarConfiguracaoEstoqueProduto(sessao, produto.getConfiguracoesEstoqueFilial(), (id != null ? id : produto.getId()));
            }
            return id;
        } catch (UnicoMensagemUsuarioException e) {
            // The cache key is the class name, a fixed separator and the product id. Dropping it
            // means the next read does not use a cached copy of this product.
            CacheSistema.getInstance().getCache().remove(getClass().getName() +
                    XorStringDecoderB.decryptWithFixedKey("") + produto.getId());
            throw e;
        }
    }

    /**
     * Records when a product loses all its sales channels. Only stored products with the channel
     * feature on are checked. The date is stamped when the incoming list is empty while stored
     * channels exist, so a list that stays filled, or that was already empty, leaves the date
     * alone.
     */
    private void atualizarDataInativacaoScanntech(Produto produto) {
        if (Util.longNullOuZero(produto.getId())) {
            return;
        }

        if (!FuncionalidadeManager.getInstance()
                .isAtiva(Funcionalidade.SCANNTECH)) {
            return;
        }

        if (Util.listNullOrEmpty(produto.getCanaisVendaScanntech()) &&
                !Util.listNullOrEmpty(ProdutoCanalVendaScanntechRN.getInstance()
                        .buscarPorIdProduto(produto.getId()))) {
            // The date is stored as epoch milliseconds from System.currentTimeMillis.
            produto.setDataInativacaoScanntech(System.currentTimeMillis());
        }
    }

    @Override
    public Long incluir(Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Insert hook: NCM and CEST codes are refreshed, and both fiscal hashes are always built
        // before the inherited insert, so the new row carries them from the start.
        verificaInicioTransacao();
        atualizarDadosProduto(sessao, produto);
        gerarHash(sessao, produto, true);
        Long id = super.incluir(produto, sessao);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            // With multiple barcodes, the main EAN and the variation EAN are checked after the
            // insert, once the product has an id.
            ProdutoEanCommonRN.getInstance().verificaProdutoEan(sessao, produto, produto.getEan(),
                    produto.getVariacaoEan());
        }

        if (!UnicoSistema.isWeb()) {
            // On desktop with PAF-ECF or PAF-NFC-e rules on, the table's insert/delete hash
            // counter is raised.
            if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
                HashInclusaoExclusao.incrementaHashRegistros(getTabela());
            }
        }

        return id;
    }

    @Override
    protected void alterarObjeto(Produto produto, boolean b, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Update hook. Codes are refreshed; hashes are rebuilt only on desktop with PAF rules, and
        // only while the stored hash is valid. Price changes and changed data are recorded, and
        // then the inherited update runs.
        atualizarDadosProduto(sessao, produto);

        if (!UnicoSistema.isWeb()) {
            if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
                gerarHash(sessao, produto, false);
            }
        }

        // The price record compares the incoming product with the stored one, so it runs before
        // the inherited update writes the new values.
        verificarAlteracaoPreco(sessao, produto);
        DadosProdutoAlteradoRN.getInstance().verificaAlteracoesProduto(produto, sessao);
        super.alterarObjeto(produto, b, sessao);

        // Invoice saves skip the barcode check.
        if (!produto.isGravandoNotaFiscal() &&
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEanCommonRN.getInstance().verificaProdutoEan(sessao, produto, produto.getEan());
        }

        // On web, the cached decimal places of the product are evicted so the next read takes the
        // new values.
        if (UnicoSistema.isWeb()) {
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_CUSTO_PRODUTO, produto.getId(), produto.getClass());
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_PRODUTO, produto.getId(), produto.getClass());
        }
    }




	public void gravarPrecoProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
		// With no date on the product, the scheduled date is tomorrow, so a change is not applied
		// on the day it is saved unless that date was chosen. With per-branch pricing each branch
		// entry gets its own formation; otherwise one formation for the session's branch is used.
		LocalDate dataReajusteProgramado = produto.getDataProgramacaoAlteracaoPreco() != null ? produto.getDataProgramacaoAlteracaoPreco() : DataHoraFactory.getData().plusDays(1L);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			for (FormacaoPrecoProduto fpprod : produto.getFormacaoPrecosPorFilial()) {
				Filial f = FilialCommonRN.getInstance().buscarPorId(fpprod.getIdFilial());
				// The formation for the entry's branch is built from the session's branch settings
				// and the product.
				FormacaoPreco preco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), f, produto, null);			
					preco.getProduto().setTransacaoProduto(produto.isTransacaoProduto());
					preco.getProduto().setFormacaoPrecosPorFilial(produto.getFormacaoPrecosPorFilial());
					FormacaoPrecoProduto fpprodExis = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(preco.getProduto().getId(), fpprod.getIdFilial());
					// An entry is skipped when its stored row exists, its price equals the
					// formation's and the product is not flagged as price-altered. gravar calls
					// this only with the flag set, so from there every entry is applied.
					if((fpprodExis != null) && (preco.getPrecoVendaAjustado().compareTo(fpprod.getPreco())==0) && !produto.isPrecoAlterado()) {
						continue;
					}
					preco.setIdFilial(f.getId());
					// The author text is the user's code, a fixed separator and the user's name.
					String identificadorUsuario = sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
					preco.setPrecoVendaAjustado(fpprod.getPreco());
					// The entry's original, last purchase and cost prices replace the formation's
					// only when they are non-zero.
					if (!Util.bigDecimalNullOrZero(fpprod.getPrecoOriginal())) {
						preco.setPrecoOriginal(fpprod.getPrecoOriginal());
					}
					if (!Util.bigDecimalNullOrZero(fpprod.getPrecoUltimaCompra())) {
						preco.setPrecoUltimaCompra(fpprod.getPrecoUltimaCompra());
					}
					if (!Util.bigDecimalNullOrZero(fpprod.getPrecoCusto())) {
						preco.setCustoCompra(fpprod.getPrecoCusto());
					}
					preco.setImportacaoDadosR2D2(fpprod.isImportacaoDadosR2D2());
					// Tier prices come from the tier catalog filtered to this branch, or from the
					// four legacy tier fields of the product.
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						preco.setPautasPreco(FormacaoPrecoRN.getInstance().getListaPautaFormacaoPrecoProduto(f.getId(), produto.getPautasPreco()));
					} else {
						preco.setPrecoVendaAjustadoPauta1(produto.getPrecoPauta1());
						preco.setPrecoVendaAjustadoPauta2(produto.getPrecoPauta2());
						preco.setPrecoVendaAjustadoPauta3(produto.getPrecoPauta3());
						preco.setPrecoVendaAjustadoPauta4(produto.getPrecoPauta4());
						preco.setQuantidadePauta1(produto.getQuantidadePauta1());
						preco.setQuantidadePauta2(produto.getQuantidadePauta2());
						preco.setQuantidadePauta3(produto.getQuantidadePauta3());
						preco.setQuantidadePauta4(produto.getQuantidadePauta4());
					}
					preco.setOrigemCusto(OrigemCusto.USUARIO);
					preco.setCustoAlteradoPor(XorStringDecoderB.decode("") + identificadorUsuario);
					preco.setPrecoAlterado(true);
					// The margin or markup is first derived from the typed price and copied into
					// the calculated percentage. The price is then recomputed from it, so the
					// formation agrees with the typed value.
					FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(preco, preco.getPrecoVendaAjustado());
					preco.setPercentualLucroCalculado(preco.getPercentualLucroAjustado());
					FormacaoPrecoRN.getInstance().calcularPreco(preco);
					// Applied with cost written, origin stamped and replication to the company's
					// branches; the aplicarAlteracaoPreco overloads show how these flags move.
					aplicarAlteracaoPreco(sessao, preco.getIdFilial(), preco, dataReajusteProgramado, true, isProgramarPreco(produto, sessao), true);
			}
		} else {
			FormacaoPreco preco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, produto.getId());

			// A scheduled change uses the programmed price instead of the current one.
			BigDecimal preco1 = isProgramarPreco(produto, sessao) ? produto.getPrecoProgramado() : produto.getPreco();

			String identificadorUsuario = sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();

			// In single-branch mode the product's own altered flag goes to the formation.
			preco.setPrecoAlterado(produto.isPrecoAlterado());
			preco.setPrecoVendaAjustado(preco1);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				preco.setPautasPreco(FormacaoPrecoRN.getInstance().getListaPautaFormacaoPrecoProduto(preco.getIdFilial(), produto.getPautasPreco()));
			} else {
				preco.setPrecoVendaAjustadoPauta1(produto.getPrecoPauta1());
				preco.setPrecoVendaAjustadoPauta2(produto.getPrecoPauta2());
				preco.setPrecoVendaAjustadoPauta3(produto.getPrecoPauta3());
				preco.setPrecoVendaAjustadoPauta4(produto.getPrecoPauta4());
				preco.setQuantidadePauta1(produto.getQuantidadePauta1());
				preco.setQuantidadePauta2(produto.getQuantidadePauta2());
				preco.setQuantidadePauta3(produto.getQuantidadePauta3());
				preco.setQuantidadePauta4(produto.getQuantidadePauta4());
			}
			preco.setOrigemCusto(OrigemCusto.USUARIO);
			preco.setCustoAlteradoPor(XorStringDecoderB.decode("") + identificadorUsuario);
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(preco, preco.getPrecoVendaAjustado());
			preco.setPercentualLucroCalculado(preco.getPercentualLucroAjustado());
			FormacaoPrecoRN.getInstance().calcularPreco(preco);
			// Applied without writing cost and without replication; the origin is still stamped.
			aplicarAlteracaoPreco(sessao, preco.getIdFilial(), preco, dataReajusteProgramado, false, isProgramarPreco(produto, sessao),false);
		}
	}

	
	public boolean isProgramarPreco(Produto p, Sessao sessao) {
		// Uses the product's scheduled date.
		return isProgramarPreco(p.getDataProgramacaoAlteracaoPreco(), sessao);
	}

	
	public boolean isProgramarPreco(LocalDate data, Sessao sessao) {
		// True whenever price scheduling is on for the branch, except when the date is today and
		// property 590 is on; false when scheduling is off. For example, with scheduling on,
		// tomorrow gives true, today gives true unless 590 is on, and a null date gives true.
		boolean isProgProgramado = PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial());
		if (isProgProgramado) {
			// Se a data programada for igual hoje
			boolean isDataHoje = (data != null && DataHoraFactory.getData().compareTo(data) == 0);
			if (isDataHoje) {
				// Data de hoje com a propriedade 590 ativa: não programa
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 590)) {
					return false;
				}
				// Alteração Programada
				return true;
			}
			return true;
		}
		return isProgProgramado;

	}

	
	public boolean isProgramarPreco(LocalDate data, Filial filial) {
		// Same rule as the Sessao overload, read from the given branch; used where the branch
		// comes from a list rather than the session.
		boolean isProgProgramado = PropriedadeRN.getInstance().isProgramacaoReajustePreco(filial);
		if (isProgProgramado) {	
			// Se a data programada for igual hoje
			boolean isDataHoje = (data != null && DataHoraFactory.getData().compareTo(data) == 0);
			if (isDataHoje) {
				// Data de hoje com a propriedade 590 ativa: não programa
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 590)) {
					return false;
				}
				// Alteração Programada
				return true;
			}
			return true;
		}
		return isProgProgramado;
	}

	private void atualizarDadosProduto(Sessao sessao, Produto produto) {
		// Copies the NCM and CEST codes from the referenced records into the text fields, and
		// clears a field to an empty string when its id finds nothing. Invoice saves leave both
		// fields as they came.
		if (!produto.isGravandoNotaFiscal()) {
			Ncm ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdNcm());
			if (ncm != null) {
				produto.setNcm(ncm.getCodigo());
			} else {
				produto.setNcm("");
			}

			Cest cest = CestCommonRN.getInstance().buscarPorId(produto.getIdCest());
			if (cest != null) {
				produto.setCest(cest.getCodigo());
			} else {
				produto.setCest("");
			}

		}
	}

	private void gerarHash(Sessao sessao, Produto produto, boolean forcarAlteracao) {
		// The branch CNPJ is set on the product before hashing. On insert both hashes are always
		// rebuilt; on update each is rebuilt only while its stored value is valid, so a row whose
		// hash is already invalid keeps it.
		if (sessao != null && sessao.getFilial() != null)
			produto.setCnpjFilial(sessao.getFilial().getCnpj());
		if (forcarAlteracao || HashPafEcf.getInstance().isHashValido(getTabela(), produto.getId()))
			produto.setHash(HashPafEcf.getInstance().gerarHash(produto, getTabela()));
		if (forcarAlteracao || HashPafNfce.getInstance().isHashValido(getTabela(), produto.getId()))
			produto.setHashPafNfce(HashPafNfce.getInstance().gerarHash(produto, getTabela()));
	}

	public void incluirProdutoEmpresa(Sessao sessao, Long idEmpresa, List<Long> idProduto) throws UnicoMensagemUsuarioException {
		// As called from gravar, the parameter named idEmpresa holds the product id and the list
		// holds the company ids; an empty or null list writes nothing.
		if (!Util.listNullOrEmpty(idProduto)) {
			ProdutoEmpresaCommonRN.getInstance().gravar(sessao, idProduto, idEmpresa);
		}

	}

	private void updateProdutoEmpresa(Sessao sessao, Long idEmpresa, List<Long> idProduto) throws UnicoMensagemUsuarioException {
		// Replaces the links by deleting them all and writing the list again. An empty or null
		// list leaves the stored links untouched.
		if (!Util.listNullOrEmpty(idProduto)) {
			ProdutoEmpresaCommonRN.getInstance().excluirPorProduto(sessao, idEmpresa);
			incluirProdutoEmpresa(sessao, idEmpresa, idProduto);
		}
	}


    private void verificarAlteracaoPreco(Sessao sessao, Produto produtoNovo)//
            throws UnicoMensagemUsuarioException {

        // Compares the incoming product with the one read through the cache-backed lookup. The
        // main price is always compared; then either catalog tiers per branch or the four legacy
        // tiers. Nothing is recorded when the stored product is not found.
        Produto produtoOriginal = ProdutoCommonRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoNovo.getId());
        if (produtoOriginal != null) {
            ProdutoAlteracaoPrecoRegistro alteracaoPrecoRegistro = null;
            //  seta a data de alteracao do preco - se o mesmo foi alterado
            if (produtoNovo.getPreco().compareTo(produtoOriginal.getPreco()) != 0) {
                // compareTo ignores scale, so 10.0 and 10.00 are not a change. A change stamps the
                // product's price change date and starts the record.
                produtoNovo.setDataAlteracaoPreco(DataHoraFactory.getDataHora());
                alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                alteracaoPrecoRegistro.setPrecoNovo(produtoNovo.getPreco());
                alteracaoPrecoRegistro.setPrecoOriginal(produtoOriginal.getPreco());
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                // Stored tiers, grouped by branch id like the map carried by the incoming product.
                Map<Long, List<ProdutoPautaPreco>> mapPautasPrecoOriginal = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produtoOriginal.getId());
                List<ProdutoAlteracaoPrecoRegistroPautaPreco> listaAlpAlterar = new ArrayList<>();
                if (!Util.mapNullOrEmpty(produtoNovo.getPautasPreco())) {
                    for (Map.Entry<Long, List<ProdutoPautaPreco>> entry : produtoNovo.getPautasPreco().entrySet()) {
                        Long idFilial = entry.getKey();
                        List<ProdutoPautaPreco> listaPautasPrecoNovo = entry.getValue();
                        // Tier changes are recorded only when the product already had stored
                        // tiers; with none stored, new tiers add no tier entries.
                        if (!Util.mapNullOrEmpty(mapPautasPrecoOriginal)) { // caso tenha pautas de preco original
                            List<ProdutoPautaPreco> listaPautasPrecoOriginal = mapPautasPrecoOriginal.get(idFilial);
                            // A branch whose tiers were all removed records each old tier with a
                            // new price of zero.
                            if (!Util.listNullOrEmpty(listaPautasPrecoOriginal) && Util.listNullOrEmpty(listaPautasPrecoNovo)) { // tinha pauta de preco antes e agora nao tem
                                for (ProdutoPautaPreco pautaPreco : listaPautasPrecoOriginal) {
                                    ProdutoAlteracaoPrecoRegistroPautaPreco alpPautaPrecoAlterar = new ProdutoAlteracaoPrecoRegistroPautaPreco();
                                    alpPautaPrecoAlterar.setIdFilial(idFilial);
                                    alpPautaPrecoAlterar.setIdPauta(pautaPreco.getIdPauta());
                                    alpPautaPrecoAlterar.setPrecoOriginal(pautaPreco.getPreco());
                                    alpPautaPrecoAlterar.setPrecoNovo(BigDecimal.ZERO);
                                    listaAlpAlterar.add(alpPautaPrecoAlterar);
                                }
                            } else if (!Util.listNullOrEmpty(listaPautasPrecoNovo)) { // caso tenha pautas de preco novas
                                for (ProdutoPautaPreco produtoPautaPreco : listaPautasPrecoNovo) {
                                    // For kept or new tiers, the old price is the stored one for
                                    // the same tier id, or zero for a new tier. For example a new
                                    // tier at 9.90 records 0 to 9.90.
                                    BigDecimal precoOriginal = BigDecimal.ZERO;
                                    // verifica o preco da pauta original
                                    if (!Util.listNullOrEmpty(listaPautasPrecoOriginal)) {
                                        Optional<ProdutoPautaPreco> optionalPautaOriginal = listaPautasPrecoOriginal
                                                .stream()
                                                .filter(pauta -> pauta.getIdPauta().equals(produtoPautaPreco.getIdPauta()))
                                                .findFirst();
                                        if (optionalPautaOriginal.isPresent()) {
                                            precoOriginal = optionalPautaOriginal.get().getPreco();
                                        }
                                    }
                                    // se precoNovo for diferente do original, entao adiciona uma nova alp de pauta de preco
                                    if (produtoPautaPreco.getPreco().compareTo(precoOriginal) != 0) {
                                        // The tier's own change date is stamped on the incoming
                                        // tier as well as recorded.
                                        produtoPautaPreco.setDataAlteracaoPreco(DataHoraFactory.getDataHora());
                                        ProdutoAlteracaoPrecoRegistroPautaPreco alpPautaPrecoAlterar = new ProdutoAlteracaoPrecoRegistroPautaPreco();
                                        alpPautaPrecoAlterar.setIdFilial(idFilial);
                                        alpPautaPrecoAlterar.setIdPauta(produtoPautaPreco.getIdPauta());
                                        alpPautaPrecoAlterar.setPrecoOriginal(precoOriginal);
                                        alpPautaPrecoAlterar.setPrecoNovo(produtoPautaPreco.getPreco());
                                        listaAlpAlterar.add(alpPautaPrecoAlterar);
                                    }
                                }
                            }
                        }
                    }
                }
                // Tier entries alone create a record even when the main price did not change.
                if (!Util.listNullOrEmpty(listaAlpAlterar)) {
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPautasPreco(listaAlpAlterar);
                }
            } else {
                // Legacy mode compares the four tier prices one by one and stamps each tier's
                // change date separately.
                if (produtoNovo.getPrecoPauta1().compareTo(produtoOriginal.getPrecoPauta1()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta1(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta1Novo(produtoNovo.getPrecoPauta1());
                    alteracaoPrecoRegistro.setPrecoPauta1Original(produtoOriginal.getPrecoPauta1());
                }
                if (produtoNovo.getPrecoPauta2().compareTo(produtoOriginal.getPrecoPauta2()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta2(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta2Novo(produtoNovo.getPrecoPauta2());
                    alteracaoPrecoRegistro.setPrecoPauta2Original(produtoOriginal.getPrecoPauta2());
                }
                if (produtoNovo.getPrecoPauta3().compareTo(produtoOriginal.getPrecoPauta3()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta3(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta3Novo(produtoNovo.getPrecoPauta3());
                    alteracaoPrecoRegistro.setPrecoPauta3Original(produtoOriginal.getPrecoPauta3());
                }
                if (produtoNovo.getPrecoPauta4().compareTo(produtoOriginal.getPrecoPauta4()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta4(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta4Novo(produtoNovo.getPrecoPauta4());
                    alteracaoPrecoRegistro.setPrecoPauta4Original(produtoOriginal.getPrecoPauta4());
                }
            }
            // The record gets the user, product and time and is inserted first, because its tier
            // entries are written under the new record id.
            if (alteracaoPrecoRegistro != null) {
                alteracaoPrecoRegistro.setIdUsuario(sessao.getUsuario() != null ? sessao.getUsuario().getId() : null);
                alteracaoPrecoRegistro.setIdProduto(produtoNovo.getId());
                alteracaoPrecoRegistro.setDataHoraAlteracao(DataHoraFactory.getDataHora());
                ProdutoAlteracaoPrecoRegistroCommonRN.getInstance().incluir(alteracaoPrecoRegistro, sessao);
                ProdutoAlteracaoPrecoRegistroPautaPrecoRN.getInstance().gravarLista(sessao, alteracaoPrecoRegistro.getId(), alteracaoPrecoRegistro.getPautasPreco());
            }
        }
    }

    @Override
    public void excluir(Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The transaction check comes before any deletion.
        verificaInicioTransacao();

        // Verifica se o produto esta sendo utilizado no PDV
        if (ItemCommonRN.getInstance().produtoUtilizadoPDV(produto)) {
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderB.decode(""),//
                    XorStringDecoderB.decode(""));
        }

        // Verifica se o produto esta sendo utilizado em conta de cliente
        if (ContaClienteItemRN.getInstance().isProdutoSendoUtilizado(produto.getId())) {
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderB.decode(""),//
                    XorStringDecoderB.decode(""));
        }

        // Excluir as fichas tecnicas
        QuantidadeFichaTecnicaCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());

        // Excluir o produtoEmpresa
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            ProdutoEmpresaCommonRN.getInstance().excluirPorProduto(sessao, produto.getId());
        }

        // Excluir os OpcionalSemProduto
        ProdutoOpcionalRN.getInstance().excluirPorIdProduto(sessao, produto.getId(), EnumComSem.SEM);

        // Excluir os OpcionalComProduto
        ProdutoOpcionalRN.getInstance().excluirPorIdProduto(sessao, produto.getId(), EnumComSem.COM);

        // Excluir logs da formacao de preco referentes ao produto
        FormacaoPrecoLogCommonRN.getInstance().excluiPorIdProduto(sessao, produto.getId());

        // Excluir ocorrencias do produto na formacao de preco
        FormacaoPrecoProdutoCommonRN.getInstance().excluiPorIdProduto(sessao, produto.getId());

        // Images, tiers, e-commerce rows, fuel origins and tax classification go next, all keyed
        // by product id.
        ProdutoImagemRN.getInstance().excluirPorProduto(sessao, produto.getId());

        ProdutoPautaPrecoRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
        // excluir ProdutoEcommerce
        ProdutoEcommerceCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());

        ProdutoOrigemCombustivelRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
        ProdutoClassificacaoTributariaRN.getInstance().excluirPorIdProduto(sessao, produto.getId());

        if (ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)) {
            ProdutoTagRN.getInstance().excluirPorProduto(sessao, produto.getId());
            ProdutoAtributoRN.getInstance().excluirPorProduto(sessao, produto.getId());
        }

        // The product row is deleted only after its dependents.
        super.excluir(produto, sessao);

        //decrementa hash inclusao exclusao - produto
        HashInclusaoExclusao.decrementaHashRegistros(getTabela());

        if (UnicoSistema.isWeb()) {
            //ProdutoCasasDecimaisCusto
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_CUSTO_PRODUTO, produto.getId(), produto.getClass());
            //ProdutoCasasDecimais
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_PRODUTO, produto.getId(), produto.getClass());
        }

    }

    /**
     * Replace-all: stored similar products are deleted and the list is inserted again with the
     * product id. Null leaves them untouched; an empty list clears them.
     */
    private void updateProdutosSimilares(Sessao sessao, Long idProduto, List<ProdutoSimilar> similares)//
            throws UnicoMensagemUsuarioException {
        if (similares != null) {
            verificaInicioTransacao();
            ProdutoSimilarCommonRN.getInstance().excluirPorProduto(sessao, idProduto);
            for (ProdutoSimilar similar : similares) {
                similar.setIdProduto(idProduto);
                ProdutoSimilarCommonRN.getInstance().incluir(similar, sessao);
            }
        }
    }

    private void updateEmbalagens(Sessao sessao, Long idProduto, List<Embalagem> embalagens) throws UnicoMensagemUsuarioException {
        // The list goes to EmbalagemCommonRN with the product id; null leaves the packagings
        // untouched.
        if (embalagens != null) {
            verificaInicioTransacao();
            EmbalagemCommonRN.getInstance().gravarListaPorIdProduto(sessao, idProduto, embalagens);
        }
    }

    /**
     * Synchronises extra barcodes with the list. Stored rows missing from it are deleted unless
     * they hold the main EAN, rows without an id are inserted, and rows with an id are updated.
     * For example stored {1:A, 2:B, 3:C}, main EAN C and list [{1:A}, {new:D}] delete row 2, keep
     * row 3, update row 1 and insert D.
     */
    private void updateCodigosBarra(Sessao sessao, Long idProduto, List<ProdutoEan> eans, String codigoBarra) throws UnicoMensagemUsuarioException {
        if (eans != null) {
            verificaInicioTransacao();
            List<Long> idsEans = eans.stream().map(ProdutoEan::getId).collect(Collectors.toList());

            List<ProdutoEan> existentes = ProdutoEanRN.getInstance().buscarListaPorProduto(idProduto);
            if (!Util.listNullOrEmpty(existentes)) {
                // exclui EANs antigos
                List<ProdutoEan> paraExcluir = existentes.stream()
                        .filter(eanExistente -> !idsEans.contains(eanExistente.getId())
                                && !eanExistente.getEan().equals(codigoBarra))
                        .collect(Collectors.toList());
                for (ProdutoEan ean : paraExcluir) {
                    ProdutoEanCommonRN.getInstance().excluir(ean, sessao);
                }

            }
            // percorre a lista de ProdutoEans
            for (ProdutoEan ean : eans) {
                // se ProdutoEan nao possui id, entao inclui um novo registro
                if (ean.getId() == null) {
                    ean.setIdProduto(idProduto);
                    ProdutoEanCommonRN.getInstance().incluir(ean, sessao);
                } else { // caso contrario faz um update
                    ProdutoEanCommonRN.getInstance().alterar(ean, sessao);
                }
            }
        }
    }

    /**
     * The parameter named exportacao receives the gravar operation. Only an update (1) loads the
     * stored origins, so rows missing from the list are deleted only on update. Rows without an id
     * are inserted; rows with an id are updated and taken off the deletion list, which relies on
     * the entity's equals matching the stored row.
     */
    private void updateOrigemCombustivel(Sessao sessao, int exportacao, Long idProduto, List<ProdutoOrigemCombustivel> origens) throws UnicoMensagemUsuarioException {
        if (origens != null) {
            verificaInicioTransacao();
            List<ProdutoOrigemCombustivel> origensExistentes = new ArrayList<>();
            if(exportacao == 1){
                origensExistentes = ProdutoOrigemCombustivelRN.getInstance().buscarListaPorProduto(idProduto);
            }
            // percorre a lista de origens
            for (ProdutoOrigemCombustivel origem : origens) {
                // se origem nao possui id, entao inclui um novo registro
                if (origem.getId() == null) {
                    origem.setIdProduto(idProduto);
                    ProdutoOrigemCombustivelRN.getInstance().incluir(origem, sessao);
                } else { // caso contrario faz um update
                    ProdutoOrigemCombustivelRN.getInstance().alterar(origem, sessao);
                    origensExistentes.remove(origem);
                }
            }
            for (ProdutoOrigemCombustivel origemCombustivel : origensExistentes) {
                ProdutoOrigemCombustivelRN.getInstance().excluir(origemCombustivel,sessao);
            }
        }
    }

    /**
     * Replace-all for MVA by state, as for similar products.
     */
    private void updateMvas(Sessao sessao, Long idProduto, List<ProdutoMVAEstado> estados) throws UnicoMensagemUsuarioException {
        if (estados != null) {
            verificaInicioTransacao();
            ProdutoMVAEstadoCommonRN.getInstance().excluirPorProduto(sessao, idProduto);
            for (ProdutoMVAEstado item : estados) {
                item.setIdProduto(idProduto);
                ProdutoMVAEstadoCommonRN.getInstance().incluir(item, sessao);
            }
        }
    }

    /**
     * Replace-all for state taxation; protected, so subclasses can call it.
     */
    protected void updateTributacoes(Sessao sessao, Long idProduto, List<ProdutoTributacaoEstado> estados) throws UnicoMensagemUsuarioException {
        if (estados != null) {
            verificaInicioTransacao();
            ProdutoTributacaoEstadoCommonRN.getInstance().excluirPorProduto(sessao, idProduto);
            for (ProdutoTributacaoEstado item : estados) {
                item.setIdProduto(idProduto);
                ProdutoTributacaoEstadoCommonRN.getInstance().incluir(item, sessao);
            }
        }
    }


    /**
     * The parameter named idProvMaterial receives the gravar operation. As with fuel origins,
     * stored rows missing from the list are deleted only on update (1). Ids that are null or zero
     * are inserted; the others are updated.
     */
    private void updateCfops(Sessao sessao, Long idProduto, List<ProdutoNaturezaOperacao> provProdutoNaturezaOperacaoList, int idProvMaterial) throws UnicoMensagemUsuarioException {
        if (provProdutoNaturezaOperacaoList != null) {
            List<ProdutoNaturezaOperacao> listExclusao = idProvMaterial == 1 ? ProdutoNaturezaOperacaoRN.getInstance().buscarListaPorIdProduto(idProduto) : new ArrayList<>();
            for (ProdutoNaturezaOperacao entidade : provProdutoNaturezaOperacaoList) {
                if (Util.longNullOuZero(entidade.getId())) {
                    entidade.setIdProduto(idProduto);
                    ProdutoNaturezaOperacaoRN.getInstance().incluir(entidade, sessao);
                } else {
                    ProdutoNaturezaOperacaoRN.getInstance().alterar(entidade, sessao);
                    listExclusao.remove(entidade);
                }
            }
            for (ProdutoNaturezaOperacao entidade : listExclusao)
                ProdutoNaturezaOperacaoRN.getInstance().excluir(entidade, sessao);
        }
    }

    /**
     * Replaces all stored tiers with the map. A null map leaves them untouched; an empty map
     * clears them.
     */
    public void updatePrecoPautas(Sessao sessao, Long idProduto, Map<Long, List<ProdutoPautaPreco>> provPrecoPautaMap) throws UnicoMensagemUsuarioException {
        if (provPrecoPautaMap != null) {
            ProdutoPautaPrecoRN.getInstance().excluirPorIdProduto(sessao, idProduto);
            ProdutoPautaPrecoRN.getInstance().gravarLista(sessao, idProduto, provPrecoPautaMap);
        }
    }

    /**
     * Unlike the other helpers, stored additional costs are always deleted, even for a null list.
     * A non-empty list is then inserted and the formation recalculated.
     */
    private void updateCustosAdicionais(Sessao sessao, Long idProduto, List<CustoAdicional> provCustoAdicionalList) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        CustoAdicionalCommonRN.getInstance().excluirListaPorProduto(sessao, idProduto);
        if (!Util.listNullOrEmpty(provCustoAdicionalList)) {
            CustoAdicionalCommonRN.getInstance().incluirCustos(sessao, idProduto, provCustoAdicionalList);
        }
        atualizaCustoAdicionalProduto(sessao, idProduto);
    }

    /**
     * Atualiza o custo adicional/percentual de custo atual do produto
     * e reaplica a formação de preço da filial da sessão.
     */
    public void atualizaCustoAdicionalProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        Produto produto = buscarPorId(idProduto);
        // Only records that are not services are recalculated; an unknown id does nothing.
        if (produto != null && !TipoRegistroProduto.SERVICO.getId().equals(produto.getTipo().getId())) {
            // The total of all additional costs becomes both the formation's extra cost and the
            // product's stored total.
            BigDecimal valorTotalCustoAdicional = CustoAdicionalCommonRN.getInstance().getTotalCustoAdicional(idProduto);

            Long idFilial = sessao.getFilial().getId();
            // Uses the formation of the session's branch; without a formation nothing changes.
            FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
            if (formacaoPreco != null) {
                formacaoPreco.setValorCustoAdicional(valorTotalCustoAdicional);
                produto.setValorTotalCustoAdicional(valorTotalCustoAdicional);
                // Order matters: extra-cost percentage, then purchase cost including it, then
                // price from that cost, then margin or markup from the adjusted price, and only
                // then the margin limits are validated.
                FormacaoPrecoRN.getInstance().calculaPercentualCustoAdicional(formacaoPreco, valorTotalCustoAdicional);
                FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
                FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacaoPreco);
                // Applied at once with cost written, origin stamped and replication. The product
                // is then saved to store its new total.
                aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, null, true, false, true);
                alterar(produto, sessao);
            }
        }
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto) throws UnicoMensagemUsuarioException {
        // Seven-argument form: adds false as the last flag of the eight-argument form.
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, false);
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto, boolean isReplicarPrecoCustoFiliais) throws UnicoMensagemUsuarioException {
        // Eight-argument form: passes true into the notificarUsuario position of the nine-argument
        // form and its last flag into recalcularCustoAutomaticamente.
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, true, isReplicarPrecoCustoFiliais);
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto, Long[] idsFiliais, List<Filial> filiaisEmpresa) throws UnicoMensagemUsuarioException {
        // Branch-list form: passes true into the notificarUsuario position of the ten-argument
        // form, along with branch ids and branch objects.
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, true, idsFiliais, filiaisEmpresa);
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
        // Same as above, with no branch objects.
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, true, idsFiliais, null);
    }

    /**
     * Applies a list of formations one by one, each in its own transaction. A user error rolls
     * that product back and adds a message with branch code, product code and error text, and the
     * loop goes on. Formations not flagged as priced are skipped, and the listener, when given,
     * follows progress. Returns the distinct ids of failed products; a product failing in two
     * branches appears once, with two messages.
     */
    public List<Long> aplicarAlteracoesPrecoPrecificacao(Sessao sessao, List<FormacaoPreco> formacaoPrecoListPrecificacao, boolean isAtualizarRegraTributaria, CustoProdutoListener listener, List<String> mensagensErro) {
        List<Filial> filiaisEmpresa = FilialRN.getInstance().buscarLista();
        Map<Long, Long> idsProdutosComErro = new HashMap<>();
        if (listener != null) {
            listener.setTotalLinhas(formacaoPrecoListPrecificacao.size());
        }
        int sequencia = 1;
        for (FormacaoPreco formacaoPreco : formacaoPrecoListPrecificacao) {
            if (!formacaoPreco.isPrecificado()) {
                continue;
            }

            boolean isReplicarCusto = false;
            // With per-branch pricing, property 588 decides cost replication: always for
            // REPLICAR_CUSTO_PRECO, and for REPLICAR_PRECO only when the cost came from an
            // invoice.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                int tipoReplicarCusto = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);
                if (TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId().equals(tipoReplicarCusto)) {
                    isReplicarCusto = true;
                } else if (OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto()) && TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId().equals(tipoReplicarCusto)) {
                    isReplicarCusto = true;
                }
            }
            // Without replication only the formation's own branch is targeted. With it, property
            // 781 selects all branches; otherwise the branches of the session's company are used.
            Long[] idsFiliais = new Long[]{formacaoPreco.getIdFilial()};
            if (isReplicarCusto) {
                boolean isReplicarFiliais = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781);
                if (isReplicarFiliais) {
                    idsFiliais = FilialRN.getInstance().buscarLista().stream().map(Filial::getId).collect(Collectors.toList()).toArray(idsFiliais);
                } else {
                    idsFiliais = FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa()).stream().map(Filial::getId).collect(Collectors.toList()).toArray(idsFiliais);
                }
            }

            // A formation without a scheduled date is applied as of today.
            LocalDate dataProgramacao = formacaoPreco.getDataProgramada() != null ? formacaoPreco.getDataProgramada() : DataHoraFactory.getData();
            if (listener != null) {
                listener.setMensagem(XorStringDecoderB.decode("") + Integer.toString(sequencia) + XorStringDecoderB.decode("") + Integer.toString(formacaoPrecoListPrecificacao.size()));
            }
            // Whether the branch only schedules price changes is read per formation, from the
            // branch in the system cache.
            boolean isSomenteProgramarReajustePreco = PropriedadeRN.getInstance().isProgramacaoReajustePreco(CacheSistema.getInstance().getFilial(formacaoPreco.getIdFilial()));
            // Group, supplier and family replication spread the formation over the products
            // sharing that attribute through ProdutoRN; the default case applies it to the product
            // alone.
            switch (formacaoPreco.getTipoReplicacaoPrecoProduto()) {
                case GRUPO:
                    try {
                        ConnectionSql.inicioTransacao();
                        ProdutoRN.getInstance().atualizarPrecosPorHierarquia(sessao, formacaoPreco, dataProgramacao, formacaoPreco.isReplicarCusto(), isSomenteProgramarReajustePreco, isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial())), idsFiliais, null);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
                case FORNECEDOR:
                    try {
                        ConnectionSql.inicioTransacao();
                        ProdutoRN.getInstance().atualizarPrecosPorFornecedor(sessao, formacaoPreco, dataProgramacao, formacaoPreco.isReplicarCusto(), isSomenteProgramarReajustePreco, isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial())), idsFiliais, null);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
                case FAMILIA:
                    try {
                        ConnectionSql.inicioTransacao();
                        ProdutoRN.getInstance().atualizaPrecosPorFamilia(sessao, formacaoPreco, dataProgramacao, formacaoPreco.isReplicarCusto(), isSomenteProgramarReajustePreco, isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial())), idsFiliais, null);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
                default:
                    try {
                        ConnectionSql.inicioTransacao();
                        boolean isProgramarPreco = isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()));
                        if (isProgramarPreco) {
                            // A scheduled change sets isAtualizarRegraTributaria to the cost
                            // replication flag. Since this is the method's parameter, the new
                            // value also holds for the following formations of the loop.
                            isAtualizarRegraTributaria = isReplicarCusto;
                        }
                        // Applied with cost written, the scheduling decision, the flag above in
                        // the atualizarLucro position, origin stamped, and the chosen branches.
                        aplicarAlteracaoPreco(sessao, formacaoPreco.getIdFilial(), formacaoPreco, dataProgramacao, true, isProgramarPreco, isAtualizarRegraTributaria, true, idsFiliais, filiaisEmpresa);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
            }
            // The FCP value is cleared for the product and branch after every formation, whether
            // it succeeded or not, outside the transaction.
            FormacaoPrecoRN.getInstance().zeraValorFCP(formacaoPreco.getProduto().getId(), formacaoPreco.getIdFilial());
            if (listener != null) {
                listener.atualizador();
            }
            sequencia++;
        }
        List<Long> idsComErro = new ArrayList<>();
        // The map only served to drop repeated ids; its values are copied into the returned list.
        for (Map.Entry<Long, Long> mapEntry : idsProdutosComErro.entrySet()) {
            idsComErro.add(mapEntry.getValue());
        }
        return idsComErro;
    }


	public void aplicarAlteracaoPreco(Sessao sessao, Long idTabelaPreco, FormacaoPreco dados, LocalDate dataProgramada,
										boolean ajustarVenda, boolean programarAlteracao, boolean atualizarLucro, boolean notificarUsuario,
										boolean recalcularCustoAutomaticamente)
			throws UnicoMensagemUsuarioException {
		// Positionally, ajustarVenda decides whether cost fields are written, programarAlteracao
		// whether the change is scheduled, notificarUsuario whether the resolved origin and author
		// are stamped, and atualizarLucro whether the formation is replicated to its company's
		// branches. recalcularCustoAutomaticamente goes to the scheduler.
		SemaforoRN.getInstance().travarTabela(sessao, ProdutoRN.getInstance().getTabela());
		// Origin and author come, in order: from the formation when both are set, then from a
		// production record code, then from a disassembly code, and otherwise from the session
		// user.
		OrigemCusto origemCusto = OrigemCusto.USUARIO;
		String custoAlteradoPor = OrigemCusto.USUARIO.getDescricao() + XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
		if (dados.getOrigemCusto() != null && !Util.stringNullOrEmpty(dados.getCustoAlteradoPor())) {
			origemCusto = dados.getOrigemCusto();
			custoAlteradoPor = dados.getCustoAlteradoPor();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoRegistroProducao())) {
			origemCusto = OrigemCusto.REGISTRO_PRODUCAO;
			custoAlteradoPor = OrigemCusto.REGISTRO_PRODUCAO.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoRegistroProducao();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoDesmontagem())) {
			origemCusto = OrigemCusto.DESMONTAGEM;
			custoAlteradoPor = OrigemCusto.DESMONTAGEM.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoDesmontagem();
		}

		// Margins outside the allowed range are refused before anything is written.
		FormacaoPrecoRN.getInstance().validaPercentuaisLucro(dados);
		if (Util.bigDecimalNullOrZero(dados.getCmvAtual())) //CÁLCULA O CMV CASO SEJA ZERO
			dados.setCmvAtual(FormacaoPrecoRN.getInstance().calcularCMV(dados));

		// Scheduling hands the change to programaAlteracaoPreco, which can still write cost data
		// at once.
		if (programarAlteracao) {
			programaAlteracaoPreco(sessao, idTabelaPreco, dataProgramada, dados, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro, recalcularCustoAutomaticamente);
		} else {
			// The immediate path writes the product or branch row, then recalculates the kits that
			// have this product as a component when property 243 or 244 is on.
			atualizaPrecosProdutos(sessao, dados, idTabelaPreco, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro);

			String descricaoKits = KitRN.getInstance().getDescricaoKitsPorIdComponente(dados.getProduto().getId());

			if (!Util.stringNullOrEmpty(descricaoKits) && (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
					|| PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)))
				alterarPrecoKitPaiPorProdutoComponente(sessao, dados.getProduto().getId());
		}

		// Price history is logged only for immediate changes with an altered price, and the
		// formation is then marked as logged.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO) && !programarAlteracao && dados.isPrecoAlterado()) {
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, dados);
			dados.setGravouAlteracaoPrecoLog(true);
		}

		List<Embalagem> embalagensProduto;
		// Packaging prices are recalculated only when requested, not already done, aimed at the
		// session's branch, and for a product with sale packagings. Property 203 gives the
		// recalculation type and 689 the packaging margin grouping.
		if (dados.isRecalcularEmbalagens() && !dados.isEmbalagemRecalculada() && sessao.getIdFilial().equals(idTabelaPreco) && (embalagensProduto = EmbalagemRN.getInstance()
				.buscarEmbalagensVendaPorIdProduto(dados.getProduto().getId())) != null && !embalagensProduto.isEmpty()) {
			String tipoRecalculoDesagio = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);
			boolean agrupadorMargemEmbalagem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 689);
			FormacaoPrecoRN.getInstance().recalcularPrecosEmbalagensVenda(dados, embalagensProduto, dados.getPrecoVendaAjustado(), dados.getCasasDecimaisPreco(), tipoRecalculoDesagio, agrupadorMargemEmbalagem);

			// Each recalculated packaging is saved on its own.
			for (Embalagem embalagem : embalagensProduto)
				EmbalagemRN.getInstance().alterar(embalagem, sessao);
		}
	}

	public void aplicarAlteracaoPreco(Sessao sessao, Long idTabelaPreco, FormacaoPreco dados, LocalDate dataProgramada, boolean ajustarVenda, boolean programarAlteracao,
										boolean atualizarLucro, boolean notificarUsuario, Long[] idsFilial, List<Filial> filiais)
			throws UnicoMensagemUsuarioException {
		// Branch-list version of the method above: same origin resolution and margin check, but
		// scheduling, immediate writes and kit updates use the given branches, and the CMV is not
		// filled in here.
		SemaforoRN.getInstance().travarTabela(sessao, ProdutoRN.getInstance().getTabela());
		OrigemCusto origemCusto = OrigemCusto.USUARIO;
		String custoAlteradoPor = OrigemCusto.USUARIO.getDescricao() + XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
		if (dados.getOrigemCusto() != null && !Util.stringNullOrEmpty(dados.getCustoAlteradoPor())) {
			origemCusto = dados.getOrigemCusto();
			custoAlteradoPor = dados.getCustoAlteradoPor();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoRegistroProducao())) {
			origemCusto = OrigemCusto.REGISTRO_PRODUCAO;
			custoAlteradoPor = OrigemCusto.REGISTRO_PRODUCAO.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoRegistroProducao();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoDesmontagem())) {
			origemCusto = OrigemCusto.DESMONTAGEM;
			custoAlteradoPor = OrigemCusto.DESMONTAGEM.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoDesmontagem();
		}

		FormacaoPrecoRN.getInstance().validaPercentuaisLucro(dados);

		if (programarAlteracao) {
			programaAlteracaoPreco(sessao, idTabelaPreco, dataProgramada, dados, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro, idsFilial);
		} else {
			atualizaPrecosProdutos(sessao, dados, idTabelaPreco, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro, idsFilial, filiais);

			String descricaoKits = KitRN.getInstance().getDescricaoKitsPorIdComponente(dados.getProduto().getId());

			if (!Util.stringNullOrEmpty(descricaoKits) && (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
					|| PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))) {
				// With no ids but a branch list, the ids are taken from that list.
				if (Util.arrayNullOrEmpty(idsFilial) && !Util.listNullOrEmpty(filiais)) {
					idsFilial = filiais.stream().map(Filial::getId).toArray(Long[]::new);
				}
				alterarPrecoKitPaiPorProdutoComponente(sessao, dados.getProduto().getId(), idsFilial);
			}
		}

		// History is logged as above, without marking the formation.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO) && !programarAlteracao && dados.isPrecoAlterado())
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, dados);

		List<Embalagem> embalagensProduto;
		if (dados.isRecalcularEmbalagens() && !dados.isEmbalagemRecalculada() &&
				sessao.getIdFilial().equals(idTabelaPreco) && (embalagensProduto = EmbalagemRN.getInstance()
				.buscarEmbalagensVendaPorIdProduto(dados.getProduto().getId())) != null && !embalagensProduto.isEmpty()) {
			String tipoRecalculoDesagio = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);
			boolean agrupadorMargemEmbalagem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 689);
			FormacaoPrecoRN.getInstance().recalcularPrecosEmbalagensVenda(dados, embalagensProduto, dados.getPrecoVendaAjustado(), dados.getCasasDecimaisPreco(), tipoRecalculoDesagio, agrupadorMargemEmbalagem);

			for (Embalagem embalagem : embalagensProduto)
				EmbalagemRN.getInstance().alterar(embalagem, sessao);
		}
	}

	private void atualizaPrecosProdutos(Sessao sessao, FormacaoPreco dados, Long idTabelaPreco, boolean ajustarVenda, boolean atualizarLucro, OrigemCusto origemCusto, String custoAlteradoPor,
										boolean notificarUsuario) throws UnicoMensagemUsuarioException {
		// Arguments arrive positionally, so the parameter named atualizarLucro holds the caller's
		// notificarUsuario and the one named notificarUsuario holds the caller's atualizarLucro.
		// Per-branch pricing writes the branch row; otherwise the product itself is written.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			atualizaPrecoPorFilial(sessao, dados, idTabelaPreco, ajustarVenda, atualizarLucro, origemCusto, custoAlteradoPor, notificarUsuario);
		} else
			atualizaPreco(sessao, dados, ajustarVenda, origemCusto, custoAlteradoPor, atualizarLucro);
	}

	public void gerarPrecoMobile(Sessao sessao, Long idProduto, BigDecimal precoVendaAjustadoMobile) throws UnicoMensagemUsuarioException {
		FormacaoPreco formacaoPreco = null;
		// Applies a price typed on a mobile device: the adjusted price is set, calculated price
		// and margin recomputed, and the change written without touching cost. Per-branch pricing
		// also replicates to the company's branches.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), sessao.getFilial(), idProduto, null);

			formacaoPreco.setPrecoVendaAjustado(precoVendaAjustadoMobile);
			FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());

			atualizaPrecoPorFilial(sessao, formacaoPreco, sessao.getIdFilial(), false, false, formacaoPreco.getOrigemCusto(), formacaoPreco.getCustoAlteradoPor(), true);
		} else {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);

			formacaoPreco.setPrecoVendaAjustado(precoVendaAjustadoMobile);
			FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());

			atualizaPreco(sessao, formacaoPreco, false, formacaoPreco.getOrigemCusto(), formacaoPreco.getCustoAlteradoPor(), false);
		}

		// History is logged unless the branch only schedules price changes.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)
				&& !PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, formacaoPreco);
		}
	}

	public void gerarPrecoDaReplicaoPorFilial(Sessao sessao, Long idFilial, Long idProduto, BigDecimal precoVendaAjustadoMobile) throws UnicoMensagemUsuarioException {
		// Like gerarPrecoMobile, but the formation built from the session's branch is written to
		// idFilial, without cost, origin or replication.
		FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), sessao.getFilial(), idProduto, null);
		formacaoPreco.setPrecoVendaAjustado(precoVendaAjustadoMobile);
		FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());

		atualizaPrecoPorFilial(sessao, formacaoPreco, idFilial, false, false, null, null, false);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO) && !PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, formacaoPreco);
		}
	}

	private void atualizaPrecosProdutos(Sessao sessao, FormacaoPreco dados, Long idTabelaPreco, boolean ajustarVenda, boolean atualizarLucro, OrigemCusto origemCusto, String custoAlteradoPor,
										boolean notificarUsuario, Long[] idsFilial, List<Filial> filiais) throws UnicoMensagemUsuarioException {
		// Ten-argument variant: with per-branch pricing, missing ids are taken from the branch
		// list before the branch write.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			if (Util.arrayNullOrEmpty(idsFilial) && !Util.listNullOrEmpty(filiais)) {
				idsFilial = filiais.stream().map(Filial::getId).toArray(Long[]::new);
			}
			atualizaPrecoPorFilial(sessao, dados, idTabelaPreco, ajustarVenda, atualizarLucro, origemCusto, custoAlteradoPor, notificarUsuario, idsFilial, filiais);
		} else
			atualizaPreco(sessao, dados, ajustarVenda, origemCusto, custoAlteradoPor, atualizarLucro);
	}


    private void atualizaPreco(final Sessao sessao, final FormacaoPreco formacaoPreco, final boolean atualizaCusto,
                               final OrigemCusto origemCusto, final String custoAlteradoPor, boolean alterarOrigemCusto)
            throws UnicoMensagemUsuarioException {
        // Single-branch write of a formation onto the product record. With atualizaCusto the cost
        // side is copied; the sale side is always copied according to the calculation mode. Price,
        // tiers, minimum price and CMV follow; then the product is saved, its tiers rewritten and
        // the formation table aligned with it.
        boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, sessao.getFilial());
        if (atualizaCusto) {
            // Origin and author are replaced only when the cost really changed and
            // alterarOrigemCusto is set. The last purchase date moves only for invoice origin,
            // given by the origemCusto parameter, while the cost date moves whenever the purchase
            // price changed.
            if (custoAlterado) {
                if (alterarOrigemCusto) {
                    formacaoPreco.setOrigemCusto(origemCusto);
                    formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
                }
                if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
                    if (OrigemCusto.NOTA_FISCAL.equals(origemCusto)) {
                        formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                    }
                    formacaoPreco.getProduto().setDataPrecoCusto(DataHoraFactory.getData());
                }
            }
            formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
            formacaoPreco.getProduto().setPrecoOriginal(formacaoPreco.getPrecoOriginal());
            formacaoPreco.getProduto().setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
            formacaoPreco.getProduto().setRebaixa(formacaoPreco.getRebaixa());
            formacaoPreco.getProduto().setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
            formacaoPreco.getProduto().setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
            formacaoPreco.getProduto().setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
            formacaoPreco.getProduto().setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
            formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
            formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
            formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
            // Only the value matching the cost type is copied: last purchase price for
            // PRECO_UlTIMA_COMPRA, average cost for CUSTO_MEDIO.
            if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
                formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
            } else if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
                formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
            }
            formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
            formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
            formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
            formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
            formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
            // The IPI percentage is copied unless the product computes entry IPI per unit; IPI
            // value and base are always copied.
            if(!ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getProduto().getModoCalculoIPIEntrada())){
            	formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
            }
            formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());
            formacaoPreco.getProduto().setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
            formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
            formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
            formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
            formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
            formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
            formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
            formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
            formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
            formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
            formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
            formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
            formacaoPreco.getProduto().setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
            formacaoPreco.getProduto().setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
            formacaoPreco.getProduto().setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
            formacaoPreco.getProduto().setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());
        	
        }
        	
        // Cost decimals are copied even when cost is not updated.
        formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());

    	// Markup mode stores the calculated markup as gross profit. Margin mode stores the
    	// sale-side percentages and the calculated margin.
    	if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
            formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARKUP);
            formacaoPreco.getProduto().setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
            formacaoPreco.getProduto().setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
            formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
            // Property 798 copies the formation's minimum and maximum markup percentages.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
                formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
                formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
            }
        } else {
        	// The formation's commission percentage is copied only when ComissaoRN finds no
        	// billing commission rate for the product, that is a null or zero rate.
        	BigDecimal taxaComissao = ComissaoRN.getInstance().getComissao(sessao.getFilial(), null, formacaoPreco.getProduto().getId(), null, Long.valueOf(0L), null).getTaxaComissaoFaturamento(true);

        	boolean usarComissaoFixa = Util.bigDecimalNullOrZero(taxaComissao);
            formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
            formacaoPreco.getProduto().setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
            formacaoPreco.getProduto().setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
            formacaoPreco.getProduto().setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());  
            formacaoPreco.getProduto().setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());  
            if(usarComissaoFixa){
	            formacaoPreco.getProduto().setComissao(formacaoPreco.getPercentualComissao());  
            }
            formacaoPreco.getProduto().setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());  
            formacaoPreco.getProduto().setPercentualIPISaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
            formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
            formacaoPreco.getProduto().setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());


            // Property 798 copies the minimum and maximum margin percentages.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
                formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
                formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
            }
        }
        formacaoPreco.getProduto().setDataAlteracaoPreco(DataHoraFactory.getDataHora());
        formacaoPreco.getProduto().setPreco(formacaoPreco.getPrecoVendaAjustado());

        // Catalog tiers are merged from the formation. Legacy tiers are copied and their
        // percentages recomputed from each tier price.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
            atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
        }else {
            formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
            formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
            formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
            formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());

            formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
            formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
            formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
            formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());

            // Each call computes one tier's percentage from its price, with the tier number as
            // third argument, and the result is read back before the next tier.
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta1(), Long.valueOf(1L));
            formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta2(), Long.valueOf(2L));
            formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta3(), Long.valueOf(3L));
            formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta4(), Long.valueOf(4L));
            formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());
        }
        formacaoPreco.getProduto().setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
        formacaoPreco.getProduto().setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
        formacaoPreco.getProduto().setCmvAtual(formacaoPreco.getCmvAtual());
        // The product is saved before its tiers are rewritten, and the formation table is synced
        // last, from the saved product.
        alterar(formacaoPreco.getProduto(), sessao);
        updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());

        FormacaoPrecoProdutoRN.getInstance().atualizaFormacaoPrecoComProduto(sessao, formacaoPreco.getProduto());

    }


    private void atualizaPrecoPorFilial(
            Sessao sessao, FormacaoPreco formacaoPreco,
            Long idFilial, boolean atualizaCustos,
            boolean informaOrigemCusto, OrigemCusto origemCusto,
            String custoAlteradoPor, boolean replicaEmpresa
    ) throws UnicoMensagemUsuarioException {
        // Per-branch write. The stored row for idFilial is used when present (indicator 1);
        // otherwise a row is built from the formation (indicator 0). Cost fields are copied only
        // with atualizaCustos and sale fields always. The row is saved through
        // verificaGravaInformacaoCustoPrecoFiliais and optionally replicated; then the product is
        // updated from the row and saved.
        FormacaoPrecoProduto formacaoPrecoProdutoFilial = FormacaoPrecoProdutoCommonRN.getInstance()
                .buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);

        FormacaoPrecoProduto formacaoPrecoProduto = formacaoPrecoProdutoFilial;
        formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());

        int indicadorFilial = 1;
        if (formacaoPrecoProduto == null) {
            formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance()
                    .buscarPorFormacaoPreco(sessao, idFilial, formacaoPreco.getProduto().getId());
            indicadorFilial = 0;
        }

        // The session's branch object is reused when it is the target, so no lookup is needed.
        Filial filial = sessao.getIdFilial().equals(idFilial) ? sessao.getFilial()
                : FilialRN.getInstance().buscarPorId(idFilial);
        boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filial);
        if (atualizaCustos) {
            if (custoAlterado) {
                if (informaOrigemCusto) {
                    formacaoPreco.setOrigemCusto(origemCusto);
                    formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
                }
                // Unlike atualizaPreco, the invoice test uses the formation's origin, which may
                // just have been set from origemCusto.
                if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)
                        && (OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto()))) {
                    formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                }
            }

            // Average cost is copied only for formations flagged as imported data.
            if (formacaoPreco.isImportacaoDadosR2D2()) {
                formacaoPrecoProduto.setCustoMedio(formacaoPreco.getCustoMedio());
            }
            formacaoPrecoProduto.setCmvAtual(formacaoPreco.getCmvAtual());
            formacaoPrecoProduto.setPrecoOriginal(formacaoPreco.getPrecoOriginal());


            formacaoPrecoProduto.setTipoValorCustoFormPrecoVenda(
                    formacaoPreco.getTipoValorCalculoCusto().getId());

            formacaoPrecoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
            formacaoPrecoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            formacaoPrecoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
            formacaoPrecoProduto.setRebaixa(formacaoPreco.getRebaixa());
            formacaoPrecoProduto.setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
            formacaoPrecoProduto.setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
			formacaoPrecoProduto.setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
			formacaoPrecoProduto.setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
			
			formacaoPrecoProduto.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
            formacaoPrecoProduto.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
            formacaoPrecoProduto.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
            formacaoPrecoProduto.setValorVendor(formacaoPreco.getValorVendor());
            formacaoPrecoProduto.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
            formacaoPrecoProduto.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
            formacaoPrecoProduto.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
            formacaoPrecoProduto.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
            formacaoPrecoProduto.setPisConhecimento(formacaoPreco.getPisConhecimento());
            formacaoPrecoProduto.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
            formacaoPrecoProduto.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
            formacaoPrecoProduto.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
            formacaoPrecoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
            formacaoPrecoProduto.setReducaoIcmsEntrada(
                    formacaoPreco.getPercentualReducaoIcmsEntrada());
            formacaoPrecoProduto.setDiferidoIcmsEntrada(
                    formacaoPreco.getPercentualDiferidoIcmsEntrada());
            // The stored product decides whether IPI is kept as a value (per-unit mode) or as a
            // percentage.
            Produto produtoCadastro = this.buscarPorId(formacaoPrecoProduto.getIdProduto());
            if (ModoCalculoIPI.UNIDADE.equals(produtoCadastro.getModoCalculoIPIEntrada())) {
                formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
            } else {
                formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
            }
            formacaoPrecoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
            formacaoPrecoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
            formacaoPrecoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
            formacaoPrecoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
            formacaoPrecoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());


            formacaoPrecoProduto.setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
            formacaoPrecoProduto
                    .setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
            formacaoPrecoProduto
                    .setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
            formacaoPrecoProduto.setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
            formacaoPrecoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
            formacaoPrecoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
            formacaoPrecoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
            formacaoPrecoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());

        }
        // Sale fields are copied on every call, with or without cost.
        formacaoPrecoProduto.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
        formacaoPrecoProduto.setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
        formacaoPrecoProduto.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
        formacaoPrecoProduto.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
        formacaoPrecoProduto.setComissao(formacaoPreco.getPercentualComissao());
        formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
        formacaoPrecoProduto.setPreco(formacaoPreco.getPrecoVendaAjustado());
        formacaoPrecoProduto.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
        formacaoPrecoProduto.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
        if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
            formacaoPrecoProduto.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
            formacaoPrecoProduto.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
            formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
            formacaoPrecoProduto.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
        } else {
            formacaoPrecoProduto.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
            formacaoPrecoProduto.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
            formacaoPrecoProduto.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
            formacaoPrecoProduto.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
        }
        formacaoPrecoProduto.setDataAlteracaoPreco(DataHoraFactory.getDataHora());

        FormacaoPrecoRN.getInstance()
                .verificaGravaInformacaoCustoPrecoFiliais(
                        sessao, indicadorFilial,
                        formacaoPrecoProduto, sessao.getFilial(), formacaoPreco.getProduto());
        // Replication goes to the company of the formation's branch, or of the session's branch
        // when the formation has none.
        if (replicaEmpresa) {
            long idEmpresa = sessao.getFilial().getIdEmpresa();
            if (formacaoPreco.getIdFilial() != null) {
                idEmpresa = FilialRN.getInstance().buscarPorId(formacaoPreco.getIdFilial()).getIdEmpresa();
            }
            FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisEmpresa(sessao, idEmpresa, formacaoPreco, false, true, null, false);
        }

        // Inside a product transaction the product's per-branch list is left as it is; otherwise
        // it is reloaded.
        if (!formacaoPreco.getProduto().isTransacaoProduto()) {
            formacaoPreco.getProduto().setFormacaoPrecosPorFilial(
                    FormacaoPrecoProdutoCommonRN.getInstance().buscarPrecosProduto(formacaoPreco.getProduto().getId())
            );
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
        } else {
            formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
            formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
            formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
            formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
            formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
            formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
            formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
            formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta1(), 1L
            );
            formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta2(), 2L
            );
            formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta3(), 3L
            );
            formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta4(), 4L
            );
            formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());
        }
        // ICMS out is copied back from the row so the product matches it.
        formacaoPreco.getProduto().setIcmsSaida(formacaoPrecoProduto.getIcmsSaida());
        // propriedade 798: copia os percentuais mínimo/máximo da formação de preço para o produto
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
            formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
            formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
            formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
            formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
        }
        // ProdutoRN rebuilds the product from the row; its tiers are rewritten before the product
        // is saved.
        formacaoPreco.setProduto(ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(
                sessao, formacaoPrecoProduto,
                formacaoPreco.getProduto(), false
        ));
        updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(),
                          formacaoPreco.getProduto().getPautasPreco()
        );
        FormacaoPrecoProdutoRN.getInstance()
                .atualizaFormacaoPrecoComProduto(sessao, formacaoPreco.getProduto());
        this.alterar(formacaoPreco.getProduto(), sessao);
    }

	
	private void atualizaPrecoPorFilial(Sessao sessao, FormacaoPreco formacaoPreco, Long idFilial, boolean atualizaCusto, boolean registraOrigem, OrigemCusto origemCusto,
			String custoAlteradoPor, boolean replicar ,Long[] idsFiliaisReplicar, List<Filial> filiais) throws UnicoMensagemUsuarioException {
	
		FormacaoPrecoProduto formacaoProduto;
		// Variant for listed target branches. The branch object comes from filiais when present,
		// replication goes to idsFiliaisReplicar, the per-branch list is always reloaded, and
		// legacy tier percentages are copied rather than recomputed.
		FormacaoPrecoProduto formacaoProdutoBuscado = formacaoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);
		formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
		// 1 quando a formação de preço do produto já existe na filial, 0 quando foi montada a partir da formação
		int indicador = 1;
		if (formacaoProdutoBuscado == null) {
			formacaoProduto = FormacaoPrecoProdutoRN.getInstance().buscarPorFormacaoPreco(sessao, idFilial, formacaoPreco.getProduto().getId());
			indicador = 0;
		}
		
		Filial filialLista = null;			
		if(!Util.listNullOrEmpty(filiais)){
			filialLista = filiais.stream().filter(f -> f.getId().equals(idFilial)).findFirst().orElse(null);
		}
		
		// Falls back to a lookup by id when the list is empty or lacks the branch.
		Filial filialAtual = filialLista == null ? FilialRN.getInstance().buscarPorId(idFilial) : filialLista;
		boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filialAtual);
		if(atualizaCusto) {

			if (custoAlterado) {
				
				if(registraOrigem) {
					formacaoPreco.setOrigemCusto(origemCusto);
					formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
				}
				if(FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)
						&& OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto())){
					formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
				}
			}
			
			// Unlike the other overload, the average cost, original price and CMV are not copied
			// inside the cost block; the CMV is copied for every call below.
			formacaoProduto.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
			formacaoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
			formacaoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
			formacaoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
			formacaoProduto.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
			formacaoProduto.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
			formacaoProduto.setRebaixa(formacaoPreco.getRebaixa());
			formacaoProduto.setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
			formacaoProduto.setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
			formacaoProduto.setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
			formacaoProduto.setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
			formacaoProduto.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
			formacaoProduto.setValorVendor(formacaoPreco.getValorVendor());
			formacaoProduto.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
			formacaoProduto.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
			formacaoProduto.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
			formacaoProduto.setPisConhecimento(formacaoPreco.getPisConhecimento());
			formacaoProduto.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
			formacaoProduto.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
			formacaoProduto.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
			formacaoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
			formacaoProduto.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
			formacaoProduto.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
			Produto produtoCadastro = buscarPorId(formacaoProduto.getIdProduto());
			if(ModoCalculoIPI.UNIDADE.equals(produtoCadastro.getModoCalculoIPIEntrada())) {
				formacaoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
			} else {
				formacaoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
			}
			formacaoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
			formacaoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
			formacaoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
			formacaoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
			formacaoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
			formacaoProduto.setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
			formacaoProduto.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
			formacaoProduto.setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
			formacaoProduto.setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
			formacaoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
			formacaoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
		
			formacaoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
			formacaoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());		
		}	

		formacaoProduto.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
		formacaoProduto.setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
		formacaoProduto.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
		formacaoProduto.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
		formacaoProduto.setComissao(formacaoPreco.getPercentualComissao());
		formacaoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
		formacaoProduto.setPreco(formacaoPreco.getPrecoVendaAjustado());
		formacaoProduto.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
		formacaoProduto.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
		if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
			formacaoProduto.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
			formacaoProduto.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
			formacaoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
			formacaoProduto.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
			// Here property 798 copies only the markup limits, and only in markup mode.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
				formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
				formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
			}
		} else {
			formacaoProduto.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
			formacaoProduto.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
			formacaoProduto.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
			formacaoProduto.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
			// In margin mode property 798 copies the margin limits instead.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
				formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
				formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
			}
		}
		formacaoProduto.setCmvAtual(formacaoPreco.getCmvAtual());
		formacaoProduto.setDataAlteracaoPreco(DataHoraFactory.getDataHora());

		// The branch list is passed on so the write can use it for the other branches.
		FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, indicador, formacaoProduto, sessao.getFilial(), formacaoPreco.getProduto(), filiais);
		if(replicar) {
			FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisSelecionadas(sessao, idsFiliaisReplicar, formacaoPreco, false, true, null);
		}
		// Recarrega no produto as formações de preço por filial
		formacaoPreco.getProduto().setFormacaoPrecosPorFilial(FormacaoPrecoProdutoCommonRN.getInstance().buscarPrecosProduto(formacaoPreco.getProduto().getId()));
        
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
		} else {
			formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
			formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
			formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
			formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
			
			formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
			formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
			formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
			formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
			
			formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
			formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
			formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
			formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());	
		}
		formacaoPreco.getProduto().setIcmsSaida(formacaoProduto.getIcmsSaida());
		formacaoPreco.setProduto(ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoProduto, formacaoPreco.getProduto(), false));
		// The invoice flag makes atualizarDadosProduto and the barcode check in alterarObjeto skip
		// their work, along with the invoice shortcuts of validarObjeto. Tiers are rewritten after
		// the save.
		formacaoPreco.getProduto().setGravandoNotaFiscal(true);
		this.alterar(formacaoPreco.getProduto(), sessao);
		updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());
	}


	/**
	 * Programa alteracao de custo / preco do produto.
	 */
	private void programaAlteracaoPreco(Sessao sessao, Long idFilialAlteracaoCusto, LocalDate data, FormacaoPreco formacaoPreco, boolean atualizarCusto, boolean importacaoSpedEntrada, OrigemCusto origemCusto, String custoAlteradoPor, boolean replicarFormacaoFiliais, boolean autorizarAplicacao) throws UnicoMensagemUsuarioException {
		// Hands the formation to ProgramacaoAlteracaoPrecoCommonRN for its date, then writes cost
		// data at once when the cost changed and atualizarCusto is set; only the sale price waits.
		// importacaoSpedEntrada decides whether origin and author are replaced, and
		// replicarFormacaoFiliais whether the scheduled formation goes to the company's branches.
		ProgramacaoAlteracaoPrecoCommonRN.getInstance().programarAlteracaoPreco(sessao, data, formacaoPreco, 0, null, autorizarAplicacao);

		Filial filial = sessao.getFilial();
		// With per-branch pricing the cost comparison uses the target branch.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			filial = FilialRN.getInstance().buscarPorId(idFilialAlteracaoCusto);
		}

		Produto produto = formacaoPreco.getProduto();
		if (FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filial) && atualizarCusto) {
			if (importacaoSpedEntrada) {
				formacaoPreco.setOrigemCusto(origemCusto);
				formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
			}

			// A changed purchase price moves the composition date to today, and the last purchase
			// date to today for invoice origin; otherwise the product's date is kept when it has
			// one.
			if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
				formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
				if (OrigemCusto.NOTA_FISCAL.equals(origemCusto)) {
					formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
				} else if (produto.getDataUltimaCompra() != null) {
					formacaoPreco.setDataUltimaCompra(produto.getDataUltimaCompra());
				}
			}

			/* produto por filial */
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilialAlteracaoCusto);

				/* 1 = registro ja existente, 0 = novo registro */
				int registroExistente = 1;
				// A branch without a row gets a new one for this product and branch, marked as
				// new.
				if (formacaoPrecoProduto == null) {
					formacaoPrecoProduto = new FormacaoPrecoProduto();
					formacaoPrecoProduto.setIdProduto(formacaoPreco.getProduto().getId());
					formacaoPrecoProduto.setIdFilial(idFilialAlteracaoCusto);
					registroExistente = 0;
				}
				// The row keeps the product's current sale price, so the scheduled price does not
				// take effect before its date.
				formacaoPrecoProduto.setPreco(formacaoPreco.getProduto().getPreco());
				formacaoPrecoProduto.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
				formacaoPrecoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
				formacaoPrecoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
				formacaoPrecoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
				formacaoPrecoProduto.setRebaixa(formacaoPreco.getRebaixa());
				formacaoPrecoProduto.setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
				formacaoPrecoProduto.setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
				formacaoPrecoProduto.setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
				formacaoPrecoProduto.setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
				formacaoPrecoProduto.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
				formacaoPrecoProduto.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
				formacaoPrecoProduto.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
				formacaoPrecoProduto.setValorVendor(formacaoPreco.getValorVendor());
				formacaoPrecoProduto.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
				formacaoPrecoProduto.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
				formacaoPrecoProduto.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
				formacaoPrecoProduto.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
				formacaoPrecoProduto.setPisConhecimento(formacaoPreco.getPisConhecimento());
				formacaoPrecoProduto.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
				formacaoPrecoProduto.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
				formacaoPrecoProduto.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
				formacaoPrecoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
				formacaoPrecoProduto.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
				formacaoPrecoProduto.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
				if (ModoCalculoIPI.UNIDADE.equals(produto.getModoCalculoIPIEntrada())) {
					formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
				} else {
					formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
				}
				formacaoPrecoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
				formacaoPrecoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
				formacaoPrecoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
				formacaoPrecoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
				formacaoPrecoProduto.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
				formacaoPrecoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
				formacaoPrecoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
				formacaoPrecoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
				formacaoPrecoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
				formacaoPrecoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());

				// Saved with the new/existing marker; ProdutoRN then refreshes the product from
				// the row, with no product object given.
				FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, Integer.valueOf(registroExistente), formacaoPrecoProduto, sessao.getFilial(), produto);
				ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoProduto, null, true);

			} else {
				// Without per-branch pricing the cost fields go straight onto the product, which
				// is then saved.
				formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
				formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
				formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
				formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
				/* Atualiza o preco_ultima_compra somente se for "Igual ultimo preco compra" */
				if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
					formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
				} else {
					/* Atualiza o custo_medio somente se for "Igual ao custo medio" */
					if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
						formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
					}
				}
				formacaoPreco.getProduto().setRebaixa(formacaoPreco.getRebaixa());
				formacaoPreco.getProduto().setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
				formacaoPreco.getProduto().setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
				formacaoPreco.getProduto().setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
				formacaoPreco.getProduto().setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
				formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
				formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
				formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
				formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
				formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
				formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
				formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
				formacaoPreco.getProduto().setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
				formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());
				formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
				formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
				formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
				formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
				formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
				formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
				formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
				formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
				formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
				formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
				formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
				formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
				formacaoPreco.getProduto().setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
				formacaoPreco.getProduto().setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
				formacaoPreco.getProduto().setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
				alterar(formacaoPreco.getProduto(), sessao);
			}
		}
		// Replication uses the company of the formation's branch, or the session's branch when the
		// formation has none, and passes the scheduled date.
		if (replicarFormacaoFiliais) {
			long idEmpresa = sessao.getFilial().getIdEmpresa();
			if (formacaoPreco.getIdFilial() != null) {
				idEmpresa = FilialRN.getInstance().buscarPorId(formacaoPreco.getIdFilial()).getIdEmpresa();
			}
			FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisEmpresa(sessao, idEmpresa, formacaoPreco, true, true, data, autorizarAplicacao);
		}
	}


    private void programaAlteracaoPreco(Sessao sessao, Long idFilial, LocalDate data, FormacaoPreco formacaoPreco, boolean forcaGravarCusto,
                                        boolean gravaOrigemCusto, OrigemCusto origemCusto, String custoAlteradoPor, boolean replicar, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
        // Variant with explicit target branches: same scheduling and same immediate cost write,
        // which needs forcaGravarCusto, but replication goes to idsFiliais.
        ProgramacaoAlteracaoPrecoCommonRN.getInstance().programarAlteracaoPreco(sessao, data, formacaoPreco, 0, null, idsFiliais);
        Filial filial = sessao.getFilial();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            filial = FilialRN.getInstance().buscarPorId(idFilial);
        }
        Produto produto = formacaoPreco.getProduto();

        //O custo só é gravado quando foi alterado e a gravação foi solicitada
        if (FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filial) && forcaGravarCusto) {
            if (gravaOrigemCusto) {
                formacaoPreco.setOrigemCusto(origemCusto);
                formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
            }
            if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
                formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
                if (OrigemCusto.NOTA_FISCAL.equals(origemCusto)) {
                    formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                } else {
                    // Here the product's last purchase date is copied even when it is null.
                    formacaoPreco.setDataUltimaCompra(produto.getDataUltimaCompra());
                }
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);
                // gravaOrigemCusto is reused as the existing-row marker: true for a stored row,
                // false for a new one, sent as 1 or 0.
                gravaOrigemCusto = true;
                if (formacaoPrecoProduto == null) {
                    formacaoPrecoProduto = new FormacaoPrecoProduto();
                    formacaoPrecoProduto.setIdProduto(formacaoPreco.getProduto().getId());
                    formacaoPrecoProduto.setIdFilial(idFilial);
                    gravaOrigemCusto = false;
                }
                formacaoPrecoProduto.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
                formacaoPrecoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
                formacaoPrecoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                formacaoPrecoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                formacaoPrecoProduto.setRebaixa(formacaoPreco.getRebaixa());
                formacaoPrecoProduto.setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
                formacaoPrecoProduto.setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
                formacaoPrecoProduto.setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
                formacaoPrecoProduto.setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
                formacaoPrecoProduto.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
                formacaoPrecoProduto.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
                formacaoPrecoProduto.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
                formacaoPrecoProduto.setValorVendor(formacaoPreco.getValorVendor());
                formacaoPrecoProduto.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
                formacaoPrecoProduto.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
                formacaoPrecoProduto.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
                formacaoPrecoProduto.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
                formacaoPrecoProduto.setPisConhecimento(formacaoPreco.getPisConhecimento());
                formacaoPrecoProduto.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
                formacaoPrecoProduto.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());

                formacaoPrecoProduto.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
                formacaoPrecoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
                formacaoPrecoProduto.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
                formacaoPrecoProduto.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
                if (ModoCalculoIPI.UNIDADE.equals(produto.getModoCalculoIPIEntrada())) {
                    formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
                } else {
                    formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
                }
                formacaoPrecoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
                formacaoPrecoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
                formacaoPrecoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
                formacaoPrecoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
                formacaoPrecoProduto.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());

                formacaoPrecoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
                formacaoPrecoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
                formacaoPrecoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
                formacaoPrecoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
                formacaoPrecoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());
                FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, (gravaOrigemCusto ? 1 : 0),
                        formacaoPrecoProduto, sessao.getFilial(), produto);
                ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoProduto, null, true);
            } else {
                formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
                formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
                if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
                    formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
                } else if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
                    formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
                }
                formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
                formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
                formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
                formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
                formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
                formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
                formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
                formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());
                formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
                formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
                formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
                formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
                formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
                formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
                formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
                formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
                formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
                formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
                formacaoPreco.getProduto().setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
                formacaoPreco.getProduto().setRebaixa(formacaoPreco.getRebaixa());
                formacaoPreco.getProduto().setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
                formacaoPreco.getProduto().setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
                formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
                formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
                formacaoPreco.getProduto().setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
                formacaoPreco.getProduto().setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
                formacaoPreco.getProduto().setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
                alterar(formacaoPreco.getProduto(), sessao);
            }
        }
        //Verifica também se precisa replicar para as filiais selecionadas
        if (replicar) {
            FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisSelecionadas(sessao, idsFiliais, formacaoPreco, true, true, data);
        }
    }

    public List<Produto> atualizaPrecosPorFamilia(Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean atualizaFilhos, boolean atualizaPrecoVenda, boolean atualizarSituacaoTodasFiliais) throws UnicoMensagemUsuarioException {
        // Family update with replication switched on; the flags move positionally into the
        // seven-argument version.
        return atualizaPrecosPorFamilia(sessao, formacaoPreco, data, atualizaFilhos, atualizaPrecoVenda, true, atualizarSituacaoTodasFiliais);
    }

    public List<Produto> atualizaPrecosPorFamilia(Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean atualizaFilhos, boolean atualizaPrecoVenda, boolean atualizarSituacaoTodasFiliais, Long[] idsFiliais, List<Produto> produtosFamilia) throws UnicoMensagemUsuarioException {
        // Variant with branch ids and removed products; true goes into the atualizarVendas
        // position.
        return atualizaPrecosPorFamilia(sessao, formacaoPreco, data, atualizaFilhos, atualizaPrecoVenda, true, atualizarSituacaoTodasFiliais, idsFiliais, produtosFamilia);
    }

    public List<Produto> atualizaPrecosPorFamilia(Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean atualizaFilhos, boolean atualizaPrecoVenda, boolean replicar, boolean atualizarSituacaoTodasFiliais) throws UnicoMensagemUsuarioException {
        // Updates every product in the base product's family through the private atualizarPrecos,
        // copying the base formation's values. Unless atualizarSituacaoTodasFiliais is set, it
        // then recalculates kits containing each product when property 243 or 244 is on. Returns
        // the products updated, leaving out the base and products skipped for lack of cost.
        List<Produto> lista = new ArrayList<Produto>(), produtos;
        if (!Util.listNullOrEmpty(produtos = buscaListaPorFamilia(formacaoPreco.getProduto().getIdFamilia()))) {
            // Positionally, atualizaFilhos becomes atualizarCusto, atualizaPrecoVenda
            // atualizarOutrasFiliais, replicar novaAba and atualizarSituacaoTodasFiliais
            // atualizarTabelaPrecoSaida.
            lista = atualizarPrecos(sessao, produtos, formacaoPreco, data, atualizaFilhos, atualizaPrecoVenda, replicar, atualizarSituacaoTodasFiliais, true);
            for (Produto produto : produtos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(produto.getId()))
                        && (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
                        || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))
                        && !atualizarSituacaoTodasFiliais) {
                    this.alterarPrecoKitPaiPorProdutoComponente(sessao, produto.getId());
                }
            }
        }
        return lista;
    }


    public List<Produto> atualizaPrecosPorFamilia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits,  boolean atualizarVendas, boolean isPrecoFiscal, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {

        // Family update over active products only, leaving out products listed in
        // produtosRemovidos except the base itself. A base product without a family is refused.
        if(produtosRemovidos == null) produtosRemovidos = new ArrayList<>();
        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        List<Produto> produtosNaoInativos;

        if(Util.longNullOuZero(formacaoPreco.getProduto().getIdFamilia()))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
                        + formacaoPreco.getProduto() + XorStringDecoderB.decryptWithFixedKey(""));

        produtos = this.buscaListaPorFamilia(formacaoPreco.getProduto().getIdFamilia());
        produtosNaoInativos = produtos.stream().filter(p -> !p.isInativo()).collect(Collectors.toList());
        // Removal relies on Produto.equals matching the listed product.
        for(Produto produto : produtosRemovidos){
            if(!produto.equals(formacaoPreco.getProduto()))
                produtosNaoInativos.remove(produto);
        }

        if(!Util.listNullOrEmpty(produtosNaoInativos)) {
            // Positionally, confirmar becomes updateCost, confirmarkits updatePrice,
            // atualizarVendas updateOriginProduct and isPrecoFiscal notifyActiveDevices, with
            // informed values honoured.
            produtoAtualizados = this.atualizarPrecos(sessao, produtosNaoInativos, formacaoPreco, data, confirmar, confirmarkits, atualizarVendas, isPrecoFiscal, true, idsSelecionados);

            for (Produto p : produtosNaoInativos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if ((PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) && !confirmarkits) {
                        // Kits are recalculated only when confirmarkits is false, for the selected
                        // branches.
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId(), idsSelecionados);
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    public List<Produto> buscaListaPorFamilia(Long idFamilia) {
        // DAO query for all products of the family, active or not.
        return getDao().buscaListaPorFamilia(idFamilia);
    }

    
    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas) throws UnicoMensagemUsuarioException {
    	// Group update with true passed into the isPrecoFiscal position.
    	return atualizarPrecosPorHierarquia(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas);
    }

    
    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {
    	
    	// Selected-branch group update with true passed into the isPrecoFiscal position.
    	return atualizarPrecosPorHierarquia(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas, idsSelecionados, produtosRemovidos);
    }

    
    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas) throws UnicoMensagemUsuarioException {

        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        // Includes products of child groups, since buscarListaPorGrupo expands the hierarchy.
        // Inactive products are not filtered here.
        produtos = this.buscarListaPorGrupo(formacaoPreco.getProduto().getIdHierarquia());
        if (!produtos.isEmpty()) {
            // Positionally, confirmar becomes atualizarCusto, confirmarkits
            // atualizarOutrasFiliais, isPrecoFiscal novaAba and atualizarVendas
            // atualizarTabelaPrecoSaida; the last flag is false, so prices are recomputed rather
            // than copied.
            produtoAtualizados = this.atualizarPrecos(sessao, produtos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false);
            for (Produto p : produtos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId());
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    public List<Produto> atualizarPrecosPorHierarquia(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {

        if(produtosRemovidos == null) produtosRemovidos = new ArrayList<>();
        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        List<Produto> produtosNaoInativos;
        produtos = this.buscarListaPorGrupo(formacaoPreco.getProduto().getIdHierarquia());
        // Selected-branch variant: active products only, removed products left out except the
        // base, and kit updates limited to the selected branches.
        produtosNaoInativos = produtos.stream().filter(p -> !p.isInativo()).collect(Collectors.toList());
        for(Produto produto : produtosRemovidos){
            if(!produto.equals(formacaoPreco.getProduto()))
                produtosNaoInativos.remove(produto);
        }

        if (!produtosNaoInativos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtosNaoInativos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false, idsSelecionados);
            for (Produto p : produtosNaoInativos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId(), idsSelecionados);
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    
    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas) throws UnicoMensagemUsuarioException {
    	// Supplier update with true passed into the isPrecoFiscal position.
    	return atualizarPrecosPorFornecedor(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas);
    }

    
    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {
    	// Selected-branch supplier update with true passed into the isPrecoFiscal position.
    	return atualizarPrecosPorFornecedor(sessao, formacaoPreco, data, confirmar, confirmarkits, true, atualizarVendas, idsSelecionados, produtosRemovidos);
    }

    
    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas) throws UnicoMensagemUsuarioException {

        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        // Same flow as the group update, over the products of the base product's supplier;
        // inactive products are not filtered.
        produtos = this.buscarListaPorFornecedor(formacaoPreco.getProduto().getIdFornecedor());
        if (!produtos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false);
            for (Produto p : produtos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId());
                    }
                }
            }
        }

        return produtoAtualizados;
    }

    public List<Produto> atualizarPrecosPorFornecedor(
            Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean confirmar,
            boolean confirmarkits, boolean isPrecoFiscal, boolean atualizarVendas, Long[] idsSelecionados, List<Produto> produtosRemovidos) throws UnicoMensagemUsuarioException {

        if(produtosRemovidos == null) produtosRemovidos = new ArrayList<>();
        List<Produto> produtoAtualizados = new ArrayList<>();
        List<Produto> produtos;
        List<Produto> produtosNaoInativos;
        produtos = this.buscarListaPorFornecedor(formacaoPreco.getProduto().getIdFornecedor());
        // Same as the selected-branch group update, over the supplier's active products.
        produtosNaoInativos = produtos.stream().filter(p -> !p.isInativo()).collect(Collectors.toList());
        for(Produto produto : produtosRemovidos){
            if(!produto.equals(formacaoPreco.getProduto()))
                produtosNaoInativos.remove(produto);
        }

        if (!produtosNaoInativos.isEmpty()) {
            produtoAtualizados = this.atualizarPrecos(sessao, produtosNaoInativos, formacaoPreco, data, confirmar, confirmarkits, isPrecoFiscal, atualizarVendas, false, idsSelecionados);
            for (Produto p : produtosNaoInativos) {
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(p.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
                        this.alterarPrecoKitPaiPorProdutoComponente(sessao, p.getId(), idsSelecionados);
                    }
                }
            }
        }

        return produtoAtualizados;
    }


		
	public List<FormacaoPreco> getFormacaoReplicacaoPrecoProgramado(Sessao sessao, List<Produto> produtos,
			FormacaoPreco formacaoPrecoPrincipal, Produto produtoAlteradoPeloUsuario, FormacaoPrecoProduto formacaoPrecoProduto, TipoReplicacaoFormacaoPreco tipoReplicacaoFormacaoPreco, boolean replicarValores)
	        throws UnicoMensagemUsuarioException {
	    // Prepares, for each listed product other than the base, the formation to schedule with
	    // the base product's percentages. With replicarValores the base product's cost data is
	    // first written onto each product at once. The returned formations are not saved here.
	    List<FormacaoPreco> formacaoReplicarProduto = new ArrayList();
	    boolean cProb = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
	    if (!Util.listNullOrEmpty(produtos)) {
	        for (Iterator iterator = produtos.iterator(); iterator.hasNext();) {
	            Produto produto = (Produto) iterator.next();
	            // The base product itself is skipped.
	            if (produto.getId().equals(formacaoPrecoPrincipal.getProduto().getId())) {
	                continue;
	            }
	            if (replicarValores) {
	                if (cProb) {
	                    FormacaoPrecoProduto formacaoPrecoFiliais = FormacaoPrecoProdutoCommonRN.getInstance()
	                       .buscarFormacaoPrecoPorProdutoFilial(produto.getId(), sessao.getIdFilial());
	                    int cd = 1;

	                    // A missing branch row is created for the session's branch and marked as
	                    // new (0).
	                    if (formacaoPrecoFiliais == null) {
	                        cd = 0;
                            formacaoPrecoFiliais = new FormacaoPrecoProduto();
                            formacaoPrecoFiliais.setIdProduto(produto.getId());
                            formacaoPrecoFiliais.setIdFilial(sessao.getIdFilial());
	                    }

                        formacaoPrecoFiliais.setOrigemCusto(formacaoPrecoProduto.getOrigemCusto());
                        // The author text joins a fixed prefix, the base product's family and the
                        // base author.
                        formacaoPrecoFiliais.setCustoAlteradoPor(XorStringDecoderB.decryptWithFixedKey("") +
						FamiliaProdutoCommonRN.getInstance().buscarPorId(formacaoPrecoPrincipal.getProduto().getIdFamilia()) + " " + formacaoPrecoProduto.getCustoAlteradoPor());
                        formacaoPrecoFiliais.setDataPrecoCusto(formacaoPrecoProduto.getDataPrecoCusto());
                        formacaoPrecoFiliais.setDataUltimaCompra(formacaoPrecoProduto.getDataUltimaCompra());
                        formacaoPrecoFiliais.setDataUltimaComposicaoPreco(formacaoPrecoProduto.getDataUltimaComposicaoPreco());
	                    formacaoPrecoFiliais.setPrecoCusto(formacaoPrecoProduto.getPrecoCusto());
	                    formacaoPrecoFiliais.setPrecoUltimaCompra(formacaoPrecoProduto.getPrecoUltimaCompra());
	                    formacaoPrecoFiliais.setPercentualFreteOutrasDespesas(formacaoPrecoProduto.getPercentualFreteOutrasDespesas());
                        formacaoPrecoFiliais.setValorFreteOutrasDespesas(formacaoPrecoProduto.getValorFreteOutrasDespesas());
                        formacaoPrecoFiliais.setUltimoDescontoNotaEntrada(formacaoPrecoProduto.getUltimoDescontoNotaEntrada());
                        formacaoPrecoFiliais.setIcmsEntrada(formacaoPrecoProduto.getIcmsEntrada());
                        formacaoPrecoFiliais.setIcmsStEntrada(formacaoPrecoProduto.getIcmsStEntrada());
                        formacaoPrecoFiliais.setFcpStEntrada(formacaoPrecoProduto.getFcpStEntrada());
                        formacaoPrecoFiliais.setReducaoIcmsEntrada(formacaoPrecoProduto.getReducaoIcmsEntrada());
                        formacaoPrecoFiliais.setDiferidoIcmsEntrada(formacaoPrecoProduto.getDiferidoIcmsEntrada());
	                    formacaoPrecoFiliais.setIpiUltimaNota(formacaoPrecoProduto.getIpiUltimaNota());	                    
	                    formacaoPrecoFiliais.setAliquotaPisCofinsEntradaPreco(formacaoPrecoProduto.getAliquotaPisCofinsEntradaPreco());
                        formacaoPrecoFiliais.setUltimaBaseICMSST(formacaoPrecoProduto.getUltimaBaseICMSST());
                        formacaoPrecoFiliais.setUltimaBaseFcpST(formacaoPrecoProduto.getUltimaBaseFcpST());
                        formacaoPrecoFiliais.setUltimoValorICMSST(formacaoPrecoProduto.getUltimoValorICMSST());
                        formacaoPrecoFiliais.setUltimoValorFcpST(formacaoPrecoProduto.getUltimoValorFcpST());
	                    formacaoPrecoFiliais.setOutrosImpostosCusto(formacaoPrecoProduto.getOutrosImpostosCusto());
                        formacaoPrecoFiliais.setPercentualOutrosValoresCusto(formacaoPrecoProduto.getPercentualOutrosValoresCusto());

	                    FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, Integer.valueOf(cd), formacaoPrecoFiliais, sessao.getFilial(), produto);
	                    ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoFiliais, null, true);
	                } else {
	                    // Without per-branch pricing the cost data goes onto the product itself,
	                    // which is saved at once.
	                    produto.setCustoAlteradoPor(
							new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(FamiliaProdutoCommonRN.getInstance().buscarPorId(produtoAlteradoPeloUsuario.getIdFamilia()))
									.append(" ").append(produtoAlteradoPeloUsuario.getCustoAlteradoPor()).toString());
	                    produto.setOutrosImpostosCusto(produtoAlteradoPeloUsuario.getOutrosImpostosCusto());
                        produto.setPercentualOutrosValoresCusto(produtoAlteradoPeloUsuario.getPercentualOutrosValoresCusto());
                        produto.setOutrosValoresCusto(produtoAlteradoPeloUsuario.getOutrosValoresCusto());	                    
                        produto.setIcmsStEntrada(produtoAlteradoPeloUsuario.getIcmsStEntrada());
                        produto.setFcpStEntrada(produtoAlteradoPeloUsuario.getFcpStEntrada());
	                    produto.setPrecoCusto(produtoAlteradoPeloUsuario.getPrecoCusto());
	                    produto.setPrecoUltimaCompra(produtoAlteradoPeloUsuario.getPrecoUltimaCompra());
	                    produto.setDataPrecoCusto(produtoAlteradoPeloUsuario.getDataPrecoCusto());
                        produto.setPercentualFreteOutrasDespesas(produtoAlteradoPeloUsuario.getPercentualFreteOutrasDespesas());
                        produto.setFreteOutrasDespesas(produtoAlteradoPeloUsuario.getFreteOutrasDespesas());
                        produto.setIcmsEntrada(produtoAlteradoPeloUsuario.getIcmsEntrada());
                        produto.setReducaoIcmsEntrada(produtoAlteradoPeloUsuario.getReducaoIcmsEntrada());
                        produto.setDiferidoIcmsEntrada(produtoAlteradoPeloUsuario.getDiferidoIcmsEntrada());
                        produto.setIpiUltimaNota(produtoAlteradoPeloUsuario.getIpiUltimaNota());
						produto.setValorIpiUltimaNota(produtoAlteradoPeloUsuario.getValorIpiUltimaNota());
						produto.setDataUltimaCompra(produtoAlteradoPeloUsuario.getDataUltimaCompra());
                        produto.setUltimaBaseICMSST(produtoAlteradoPeloUsuario.getUltimaBaseICMSST());
                        produto.setUltimoValorICMSST(produtoAlteradoPeloUsuario.getUltimoValorICMSST());
                        produto.setUltimaBaseFcpST(produtoAlteradoPeloUsuario.getUltimaBaseFcpST());
                        produto.setUltimoValorFcpST(produtoAlteradoPeloUsuario.getUltimoValorFcpST());
                        produto.setUltimaAliquotaICMSST(produtoAlteradoPeloUsuario.getUltimaAliquotaICMSST());
                        produto.setUltimoValorICMSSubstituto(produtoAlteradoPeloUsuario.getUltimoValorICMSSubstituto());
                        produto.setUltimaAliquotaFcpST(produtoAlteradoPeloUsuario.getUltimaAliquotaFcpST());
                        produto.setPercentualIcmsStEntrada(produtoAlteradoPeloUsuario.getPercentualIcmsStEntrada());
                        produto.setPercentualFcpStEntrada(produtoAlteradoPeloUsuario.getPercentualFcpStEntrada());                        
	                    produto.setBasePisCofinsEntradaPreco(produtoAlteradoPeloUsuario.getBasePisCofinsEntradaPreco());
	                    produto.setAliquotaPisCofinsEntradaPreco(produtoAlteradoPeloUsuario.getAliquotaPisCofinsEntradaPreco());
						produto.setFreteConhecimento(produtoAlteradoPeloUsuario.getFreteConhecimento());
						produto.setValorVendor(produtoAlteradoPeloUsuario.getValorVendor());
						produto.setValorLancamentoSpedCusto(produtoAlteradoPeloUsuario.getValorLancamentoSpedCusto());
						produto.setValorLancamentoSpedCustoDebito(produtoAlteradoPeloUsuario.getValorLancamentoSpedCustoDebito());
						produto.setIcmsConhecimento(produtoAlteradoPeloUsuario.getIcmsConhecimento());
						produto.setUltimoDescontoNotaEntrada(produtoAlteradoPeloUsuario.getUltimoDescontoNotaEntrada());
	                    alterar(produto, sessao);
	                }
	            }

	            // The formation comes from the session and product, and is then pointed at the
	            // base formation's branch and calculation mode.
	            FormacaoPreco formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, produto.getId());

	            formacaoPrecoPorFilialProduto.setIdFilial(formacaoPrecoPrincipal.getIdFilial());
	            formacaoPrecoPorFilialProduto.setProduto(produto);
	            formacaoPrecoPorFilialProduto.setIdProduto(produto.getId());
	            formacaoPrecoPorFilialProduto.setModoCalculoPreco(formacaoPrecoPrincipal.getModoCalculoPreco());

	            // Margin mode copies sale percentages and margin; markup mode copies the
	            // calculated markup into both calculated and adjusted.
	            if (formacaoPrecoPorFilialProduto.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
	            	/*Seta os campos que devem se comportar da mesma maneira na replicação de percentual 
	                 *independente se é item a item, produto ou familia
	                 *Estes valores devem sobrescrever os valores do produtos já existente
	                 */
	                formacaoPrecoPorFilialProduto.setPercentualIcmsSaida(formacaoPrecoPrincipal.getPercentualIcmsSaida());
	                formacaoPrecoPorFilialProduto.setPercentualCustoIndireto(formacaoPrecoPrincipal.getPercentualCustoIndireto());
	                formacaoPrecoPorFilialProduto.setPercentualOutrosImpostosPreco(formacaoPrecoPrincipal.getPercentualOutrosImpostosPreco());
	                formacaoPrecoPorFilialProduto.setPercentualPisCofinsSaida(formacaoPrecoPrincipal.getPercentualPisCofinsSaida());
	                formacaoPrecoPorFilialProduto.setPercentualComissao(formacaoPrecoPrincipal.getPercentualComissao());
	                formacaoPrecoPorFilialProduto.setPercentualDespesasVariaveisVenda(formacaoPrecoPrincipal.getPercentualDespesasVariaveisVenda());
	                formacaoPrecoPorFilialProduto.setPercentualLucroCalculado(formacaoPrecoPrincipal.getPercentualLucroCalculado());
	                formacaoPrecoPorFilialProduto.setPercentualLucroAjustado(formacaoPrecoPrincipal.getPercentualLucroAjustado());
	                
	                // Only family replication copies the monetary margin and markup values.
	                if (tipoReplicacaoFormacaoPreco == TipoReplicacaoFormacaoPreco.FAMILIA) {
	                    formacaoPrecoPorFilialProduto.setValorLucroAjustado(formacaoPrecoPrincipal.getValorLucroAjustado());
	                    formacaoPrecoPorFilialProduto.setValorLucroCalculado(formacaoPrecoPrincipal.getValorLucroCalculado());
	                }
	            } else {
	                formacaoPrecoPorFilialProduto.setPercentualMarkupCalculado(formacaoPrecoPrincipal.getPercentualMarkupCalculado());
	                formacaoPrecoPorFilialProduto.setPercentualMarkupAjustado(formacaoPrecoPrincipal.getPercentualMarkupCalculado());
	                if (tipoReplicacaoFormacaoPreco == TipoReplicacaoFormacaoPreco.FAMILIA) {
	                    formacaoPrecoPorFilialProduto.setValorMarkupCalculado(formacaoPrecoPrincipal.getValorMarkupCalculado());
	                    formacaoPrecoPorFilialProduto.setValorMarkupAjustado(formacaoPrecoPrincipal.getValorMarkupAjustado());
	                }
	            }

	            formacaoPrecoPorFilialProduto.setPercentualPrecoMinimoVenda(formacaoPrecoPrincipal.getPercentualPrecoMinimoVenda());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta1(formacaoPrecoPrincipal.getPercentualAjustadoPauta1());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta2(formacaoPrecoPrincipal.getPercentualAjustadoPauta2());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta3(formacaoPrecoPrincipal.getPercentualAjustadoPauta3());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta4(formacaoPrecoPrincipal.getPercentualAjustadoPauta4());

	            // Family replication copies prices directly. Other kinds recompute price, minimum
	            // price, adjusted price and tier values from the copied percentages.
	            if (tipoReplicacaoFormacaoPreco == TipoReplicacaoFormacaoPreco.FAMILIA) {
	                formacaoPrecoPorFilialProduto.setPrecoVendaCalculado(formacaoPrecoPrincipal.getPrecoVendaCalculado());
	                formacaoPrecoPorFilialProduto.setPrecoMinimoVenda(formacaoPrecoPrincipal.getPrecoMinimoVenda());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustado(formacaoPrecoPrincipal.getPrecoVendaAjustado());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta1(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta1());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta2(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta2());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta3(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta3());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta4(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta4());
	            } else {
	                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPrecoPorFilialProduto);
                    FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaCalculado());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustado(formacaoPrecoPorFilialProduto.getPrecoVendaCalculado());
	                FormacaoPrecoRN.getInstance().calcularValorPautasAjustadas(formacaoPrecoPorFilialProduto);
	            }

	            formacaoReplicarProduto.add(formacaoPrecoPorFilialProduto);
	        }
	    }

	    return formacaoReplicarProduto;
	}


    private List<Produto> atualizarPrecos(Sessao sessao,
                                          final List<Produto> produtos,
                                          final FormacaoPreco formacaoPrecoBase,
                                          final LocalDate data,
                                          final boolean atualizarCusto,
                                          final boolean atualizarOutrasFiliais,
                                          final boolean novaAba,
                                          final boolean atualizarTabelaPrecoSaida,
                                          final boolean atualizarTabelaPrecoEntrada) throws UnicoMensagemUsuarioException {
        // Spreads a base formation over a list of products and returns the products applied. Each
        // product gets its own formation. Cost inputs are copied and recalculated when
        // atualizarCusto is set, sale percentages are copied, and the price is recomputed, or
        // copied from the base when atualizarTabelaPrecoEntrada is set.
        List<Produto> listaProdutosProcessados = new ArrayList<>();
        final boolean isPrecoFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);

        if (novaAba) {
            boolean atualizarTabelaPrecoSaidaCurrent = true;

            if (atualizarTabelaPrecoSaida) {
                atualizarTabelaPrecoSaidaCurrent = false;
            }

            // With novaAba the base is applied first: cost is written only when
            // atualizarTabelaPrecoSaida is off, atualizarOutrasFiliais is the scheduling flag and
            // per-branch pricing the replication flag.
            aplicarAlteracaoPreco(sessao, formacaoPrecoBase.getIdFilial(), formacaoPrecoBase, data, atualizarTabelaPrecoSaidaCurrent,
                    atualizarOutrasFiliais, isPrecoFilial, false, false);
        }

        for (Produto produto : produtos) {
            if (produto.getId().equals(formacaoPrecoBase.getProduto().getId())) {
                continue;
            }

            FormacaoPreco formacaoPrecoTemp;

             if (isPrecoFilial) {
                formacaoPrecoTemp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(),
                        formacaoPrecoBase.getIdFilial(), produto.getId());
                formacaoPrecoTemp.setIdFilial(formacaoPrecoBase.getIdFilial());
            } else {
                formacaoPrecoTemp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, produto.getId());
            }

            // Products without a formation are skipped.
            if (formacaoPrecoTemp == null) {
                continue;
            }

            // Sem custo de compra e sem atualizar o custo: só segue se for tabela de entrada em nova aba
            if (Util.bigDecimalNullOrZero(formacaoPrecoTemp.getCustoCompra()) && !atualizarCusto) {
                // For example a product with zero cost, atualizarCusto false,
                // atualizarTabelaPrecoEntrada true and novaAba true is processed; with novaAba
                // false it is skipped.
                if (!atualizarTabelaPrecoEntrada || !novaAba) {
                    continue;
                }
            }

            formacaoPrecoTemp.setProduto(produto);
            // Origin and author are cleared, so they are resolved again unless the cost block
            // below copies the base's.
            formacaoPrecoTemp.setCustoAlteradoPor(null);
            formacaoPrecoTemp.setOrigemCusto(null);
            formacaoPrecoTemp.setRecalcularEmbalagens(formacaoPrecoBase.isRecalcularEmbalagens());
            if (atualizarCusto) {
                formacaoPrecoTemp.setPrecoUltimaCompra(formacaoPrecoBase.getPrecoUltimaCompra());
                formacaoPrecoTemp.setDesconto(formacaoPrecoBase.getDesconto());

                formacaoPrecoTemp.setPercentualFreteOutrasDespesas(formacaoPrecoBase.getPercentualFreteOutrasDespesas());
                formacaoPrecoTemp.setValorFreteConhecimento(formacaoPrecoBase.getValorFreteConhecimento());
                formacaoPrecoTemp.setValorVendor(formacaoPrecoBase.getValorVendor());
                formacaoPrecoTemp.setValorLancamentoSpedCusto(formacaoPrecoBase.getValorLancamentoSpedCusto());
                formacaoPrecoTemp.setValorLancamentoSpedCustoDebito(formacaoPrecoBase.getValorLancamentoSpedCustoDebito());

                formacaoPrecoTemp.setBaseIcmsConhecimento(formacaoPrecoBase.getBaseIcmsConhecimento());
                formacaoPrecoTemp.setBasePisCofinsConhecimento(formacaoPrecoBase.getBasePisCofinsConhecimento());
                formacaoPrecoTemp.setPisConhecimento(formacaoPrecoBase.getPisConhecimento());
                formacaoPrecoTemp.setCofinsConhecimento(formacaoPrecoBase.getCofinsConhecimento());
                formacaoPrecoTemp.setIcmsConhecimento(formacaoPrecoBase.getIcmsConhecimento());

                formacaoPrecoTemp.setPercentualFcpEntrada(formacaoPrecoBase.getPercentualFcpEntrada());
                formacaoPrecoTemp.setPercentualIcmsStEntrada(formacaoPrecoBase.getPercentualIcmsStEntrada());
                formacaoPrecoTemp.setPercentualFcpStEntrada(formacaoPrecoBase.getPercentualFcpStEntrada());
                formacaoPrecoTemp.setPercentualIpi(formacaoPrecoBase.getPercentualIpi());
                formacaoPrecoTemp.setPercentualIcmsEntrada(formacaoPrecoBase.getPercentualIcmsEntrada());
                formacaoPrecoTemp.setPercentualReducaoIcmsEntrada(formacaoPrecoBase.getPercentualReducaoIcmsEntrada());
                formacaoPrecoTemp.setValorIcmsPisCofinsConhecimento(formacaoPrecoBase.getValorIcmsPisCofinsConhecimento());
                formacaoPrecoTemp.setBasePisCofinsEntrada(formacaoPrecoBase.getBasePisCofinsEntrada());
                formacaoPrecoTemp.setPercentualPisCofinsEntrada(formacaoPrecoBase.getPercentualPisCofinsEntrada());

                formacaoPrecoTemp.setPercentualOutrosImpostosCusto(formacaoPrecoBase.getPercentualOutrosImpostosCusto());
                formacaoPrecoTemp.setPercentualOutrosValoresCusto(formacaoPrecoBase.getPercentualOutrosValoresCusto());

                // Cost is recomputed in order: values from the last purchase price, then purchase
                // and acquisition cost by the base's cost type, then break-even.
                FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPrecoTemp, formacaoPrecoTemp.getPrecoUltimaCompra());
                FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPrecoTemp, formacaoPrecoBase.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPrecoTemp, formacaoPrecoBase.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPrecoTemp);
                formacaoPrecoTemp.setOrigemCusto(formacaoPrecoBase.getOrigemCusto());
                formacaoPrecoTemp.setCustoAlteradoPor(formacaoPrecoBase.getCustoAlteradoPor());
            }

            formacaoPrecoTemp.setModoCalculoPreco(formacaoPrecoBase.getModoCalculoPreco());

            boolean isMargemContribuicao = formacaoPrecoTemp.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO);

            if (isMargemContribuicao) {
                formacaoPrecoTemp.setPercentualIcmsSaida(formacaoPrecoBase.getPercentualIcmsSaida());
                formacaoPrecoTemp.setPercentualCustoIndireto(formacaoPrecoBase.getPercentualCustoIndireto());
                formacaoPrecoTemp.setPercentualOutrosImpostosPreco(formacaoPrecoBase.getPercentualOutrosImpostosPreco());
                formacaoPrecoTemp.setPercentualPisCofinsSaida(formacaoPrecoBase.getPercentualPisCofinsSaida());
                formacaoPrecoTemp.setPercentualComissao(formacaoPrecoBase.getPercentualComissao());
                formacaoPrecoTemp.setPercentualDespesasVariaveisVenda(formacaoPrecoBase.getPercentualDespesasVariaveisVenda());
                formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroAjustado());

                if (atualizarTabelaPrecoEntrada) {
                    formacaoPrecoTemp.setValorLucroAjustado(formacaoPrecoBase.getValorLucroAjustado());
                    formacaoPrecoTemp.setValorLucroCalculado(formacaoPrecoBase.getValorLucroCalculado());
                    formacaoPrecoTemp.setPercentualLucroAjustado(formacaoPrecoBase.getPercentualLucroAjustado());
                    formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroCalculado());
                } else {
                    formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroAjustado());
                }
                // Break-even is computed from the base formation, not from the product's own.
                formacaoPrecoTemp.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPrecoBase));

            } else {
                // Markup mode sets break-even to zero.
                formacaoPrecoTemp.setPontoEquilibrio(BigDecimal.ZERO);
                formacaoPrecoTemp.setPercentualMarkupCalculado(formacaoPrecoBase.getPercentualMarkupAjustado());
                formacaoPrecoTemp.setPercentualMarkupAjustado(formacaoPrecoBase.getPercentualMarkupAjustado());

                if (atualizarTabelaPrecoEntrada) {
                    formacaoPrecoTemp.setValorMarkupCalculado(formacaoPrecoBase.getValorMarkupCalculado());
                    formacaoPrecoTemp.setValorMarkupAjustado(formacaoPrecoBase.getValorMarkupAjustado());
                    formacaoPrecoTemp.setPercentualMarkupCalculado(formacaoPrecoBase.getPercentualMarkupCalculado());
                    formacaoPrecoTemp.setPercentualMarkupAjustado(formacaoPrecoBase.getPercentualMarkupAjustado());
                }
            }

            // Legacy tier percentages are copied only without the tier catalog.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                formacaoPrecoTemp.setPercentualAjustadoPauta1(formacaoPrecoBase.getPercentualAjustadoPauta1());
                formacaoPrecoTemp.setPercentualAjustadoPauta2(formacaoPrecoBase.getPercentualAjustadoPauta2());
                formacaoPrecoTemp.setPercentualAjustadoPauta3(formacaoPrecoBase.getPercentualAjustadoPauta3());
                formacaoPrecoTemp.setPercentualAjustadoPauta4(formacaoPrecoBase.getPercentualAjustadoPauta4());
            }
            formacaoPrecoTemp.setPercentualPrecoMinimoVenda(formacaoPrecoBase.getPercentualPrecoMinimoVenda());

            // Either the price is recomputed from the copied percentages or the base's prices and
            // tiers are copied as they are.
            if (!atualizarTabelaPrecoEntrada) {
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPrecoTemp);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPrecoTemp, formacaoPrecoTemp.getPrecoVendaCalculado());
                formacaoPrecoTemp.setPrecoVendaAjustado(formacaoPrecoTemp.getPrecoVendaCalculado());

                FormacaoPrecoRN.getInstance().calcularValorPautasAjustadas(formacaoPrecoTemp);
            } else {
                formacaoPrecoTemp.setPrecoVendaCalculado(formacaoPrecoBase.getPrecoVendaCalculado());
                formacaoPrecoTemp.setPrecoMinimoVenda(formacaoPrecoBase.getPrecoMinimoVenda());

                formacaoPrecoTemp.setPrecoVendaAjustado(formacaoPrecoBase.getPrecoVendaAjustado());

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    formacaoPrecoTemp.setPautasPreco(formacaoPrecoBase.getPautasPreco());
                } else {
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta1(formacaoPrecoBase.getPrecoVendaAjustadoPauta1());
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta2(formacaoPrecoBase.getPrecoVendaAjustadoPauta2());
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta3(formacaoPrecoBase.getPrecoVendaAjustadoPauta3());
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta4(formacaoPrecoBase.getPrecoVendaAjustadoPauta4());
                }
            }
            formacaoPrecoTemp.setRecalcularEmbalagens(formacaoPrecoBase.isRecalcularEmbalagens());
            // On the recompute path the percentages are set again from the base and the price
            // recomputed; the adjusted price set earlier is kept.
            if (!atualizarTabelaPrecoEntrada) {
                if (formacaoPrecoTemp.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                    formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroCalculado());
                    formacaoPrecoTemp.setPercentualLucroAjustado(formacaoPrecoBase.getPercentualLucroAjustado());
                } else {
                    formacaoPrecoTemp.setPercentualMarkupCalculado(formacaoPrecoBase.getPercentualMarkupCalculado());
                    formacaoPrecoTemp.setPercentualMarkupAjustado(formacaoPrecoBase.getPercentualMarkupAjustado());
                }
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPrecoTemp);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPrecoTemp, formacaoPrecoTemp.getPrecoVendaCalculado());
            }

            listaProdutosProcessados.add(produto);
            // Applied with atualizarCusto as cost flag, atualizarTabelaPrecoSaida as scheduling
            // flag and per-branch pricing as replication, without stamping origin.
            aplicarAlteracaoPreco(sessao, formacaoPrecoTemp.getIdFilial(), formacaoPrecoTemp, data,
                    atualizarCusto, atualizarTabelaPrecoSaida, isPrecoFilial, false, false);
        }
        return listaProdutosProcessados;
    }


    private List<Produto> atualizarPrecos(Sessao sessao, List<Produto> originProducts, FormacaoPreco originPriceFormation, LocalDate date,
                                          boolean updateCost, boolean updatePrice, boolean updateOriginProduct, boolean notifyActiveDevices,
                                          boolean honorInformedValues, Long[] additionalCosts) throws UnicoMensagemUsuarioException {
        // English-named variant for selected branches. additionalCosts holds branch ids and goes
        // into the idsFilial position. Unlike the other version, tier percentages are always
        // copied and break-even is not recomputed in the cost block.
        final boolean priceByBranch = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
        // The branch list is loaded once and handed to every apply.
        final List branchList = FilialRN.getInstance().getFiliais();

        if (updateOriginProduct) {
            // With updateOriginProduct the base is applied first with cost written and updatePrice
            // as the scheduling flag.
            this.aplicarAlteracaoPreco(sessao, originPriceFormation.getIdFilial(), originPriceFormation, date, true, updatePrice,
                    priceByBranch, false, additionalCosts, branchList);
        }

        List<Produto> involvedProducts = new ArrayList<>();

        for (Produto productToChange : originProducts) {
            if (productToChange.getId().equals(originPriceFormation.getProduto().getId())) {
                continue;
            }

            FormacaoPreco formacaoPreco = null;
            if (priceByBranch) {
                formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(
                        sessao.getFilial(), originPriceFormation.getIdFilial(), productToChange.getId());
                formacaoPreco.setIdFilial(originPriceFormation.getIdFilial());
            } else {
                formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, productToChange.getId());
            }

            if (formacaoPreco == null) {
                continue;
            }

            // produtos sem custo de compra so seguem quando o custo e atualizado ou quando valores informados e produto de origem estao ativos
            if (Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra()) && !updateCost && (!honorInformedValues || !updateOriginProduct)) {
                // For example zero cost with updateCost false is skipped unless
                // honorInformedValues and updateOriginProduct are both set.
                continue;
            }

            formacaoPreco.setProduto(productToChange);
            formacaoPreco.setCustoAlteradoPor(null);
            formacaoPreco.setOrigemCusto(null);
            formacaoPreco.setRecalcularEmbalagens(originPriceFormation.isRecalcularEmbalagens());

            if (updateCost) {
                formacaoPreco.setPrecoUltimaCompra(originPriceFormation.getPrecoUltimaCompra());
                formacaoPreco.setDesconto(originPriceFormation.getDesconto());
                formacaoPreco.setPercentualFreteOutrasDespesas(originPriceFormation.getPercentualFreteOutrasDespesas());
                formacaoPreco.setValorFreteConhecimento(originPriceFormation.getValorFreteConhecimento());
                formacaoPreco.setValorVendor(originPriceFormation.getValorVendor());
                formacaoPreco.setValorLancamentoSpedCusto(originPriceFormation.getValorLancamentoSpedCusto());
                formacaoPreco.setValorLancamentoSpedCustoDebito(originPriceFormation.getValorLancamentoSpedCustoDebito());
                formacaoPreco.setBaseIcmsConhecimento(originPriceFormation.getBaseIcmsConhecimento());
                formacaoPreco.setBasePisCofinsConhecimento(originPriceFormation.getBasePisCofinsConhecimento());
                formacaoPreco.setPisConhecimento(originPriceFormation.getPisConhecimento());
                formacaoPreco.setCofinsConhecimento(originPriceFormation.getCofinsConhecimento());
                formacaoPreco.setIcmsConhecimento(originPriceFormation.getIcmsConhecimento());
                formacaoPreco.setPercentualFcpEntrada(originPriceFormation.getPercentualFcpEntrada());
                formacaoPreco.setPercentualIcmsStEntrada(originPriceFormation.getPercentualIcmsStEntrada());
                formacaoPreco.setPercentualFcpStEntrada(originPriceFormation.getPercentualFcpStEntrada());
                formacaoPreco.setPercentualIpi(originPriceFormation.getPercentualIpi());
                formacaoPreco.setPercentualIcmsEntrada(originPriceFormation.getPercentualIcmsEntrada());
                formacaoPreco.setPercentualReducaoIcmsEntrada(originPriceFormation.getPercentualReducaoIcmsEntrada());
                formacaoPreco.setValorIcmsPisCofinsConhecimento(originPriceFormation.getValorIcmsPisCofinsConhecimento());
                formacaoPreco.setBasePisCofinsEntrada(originPriceFormation.getBasePisCofinsEntrada());
                formacaoPreco.setPercentualPisCofinsEntrada(originPriceFormation.getPercentualPisCofinsEntrada());
                formacaoPreco.setPercentualOutrosImpostosCusto(originPriceFormation.getPercentualOutrosImpostosCusto());
                formacaoPreco.setPercentualOutrosValoresCusto(originPriceFormation.getPercentualOutrosValoresCusto());

                FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPreco, formacaoPreco.getPrecoUltimaCompra());
                FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco, originPriceFormation.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, originPriceFormation.getTipoValorCalculoCusto());

                formacaoPreco.setOrigemCusto(originPriceFormation.getOrigemCusto());
                formacaoPreco.setCustoAlteradoPor(originPriceFormation.getCustoAlteradoPor());
            }

            formacaoPreco.setModoCalculoPreco(originPriceFormation.getModoCalculoPreco());

            if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                formacaoPreco.setPercentualIcmsSaida(originPriceFormation.getPercentualIcmsSaida());
                formacaoPreco.setPercentualCustoIndireto(originPriceFormation.getPercentualCustoIndireto());
                formacaoPreco.setPercentualOutrosImpostosPreco(originPriceFormation.getPercentualOutrosImpostosPreco());
                formacaoPreco.setPercentualPisCofinsSaida(originPriceFormation.getPercentualPisCofinsSaida());
                formacaoPreco.setPercentualComissao(originPriceFormation.getPercentualComissao());
                formacaoPreco.setPercentualDespesasVariaveisVenda(originPriceFormation.getPercentualDespesasVariaveisVenda());

                formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroAjustado());

                if (honorInformedValues) {
                    formacaoPreco.setValorLucroAjustado(originPriceFormation.getValorLucroAjustado());
                    formacaoPreco.setValorLucroCalculado(originPriceFormation.getValorLucroCalculado());
                    formacaoPreco.setPercentualLucroAjustado(originPriceFormation.getPercentualLucroAjustado());
                    formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroCalculado());
                } else {
                    formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroAjustado());
                }

                formacaoPreco.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(originPriceFormation));
            } else {
                formacaoPreco.setPontoEquilibrio(BigDecimal.ZERO);
                formacaoPreco.setPercentualMarkupCalculado(originPriceFormation.getPercentualMarkupAjustado());
                formacaoPreco.setPercentualMarkupAjustado(originPriceFormation.getPercentualMarkupAjustado());

                if (honorInformedValues) {
                    formacaoPreco.setValorMarkupCalculado(originPriceFormation.getValorMarkupCalculado());
                    formacaoPreco.setValorMarkupAjustado(originPriceFormation.getValorMarkupAjustado());
                    formacaoPreco.setPercentualMarkupCalculado(originPriceFormation.getPercentualMarkupCalculado());
                    formacaoPreco.setPercentualMarkupAjustado(originPriceFormation.getPercentualMarkupAjustado());
                }
            }

            formacaoPreco.setPercentualAjustadoPauta1(originPriceFormation.getPercentualAjustadoPauta1());
            formacaoPreco.setPercentualAjustadoPauta2(originPriceFormation.getPercentualAjustadoPauta2());
            formacaoPreco.setPercentualAjustadoPauta3(originPriceFormation.getPercentualAjustadoPauta3());
            formacaoPreco.setPercentualAjustadoPauta4(originPriceFormation.getPercentualAjustadoPauta4());
            formacaoPreco.setPercentualPrecoMinimoVenda(originPriceFormation.getPercentualPrecoMinimoVenda());

            if (!honorInformedValues) {
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPreco, formacaoPreco.getPrecoVendaCalculado());

                formacaoPreco.setPrecoVendaAjustado(formacaoPreco.getPrecoVendaCalculado());

                FormacaoPrecoRN.getInstance().calcularValorPautasAjustadas(formacaoPreco);
            } else {
                formacaoPreco.setPrecoVendaCalculado(originPriceFormation.getPrecoVendaCalculado());
                formacaoPreco.setPrecoMinimoVenda(originPriceFormation.getPrecoMinimoVenda());
                formacaoPreco.setPrecoVendaAjustado(originPriceFormation.getPrecoVendaAjustado());
                formacaoPreco.setPrecoVendaAjustadoPauta1(originPriceFormation.getPrecoVendaAjustadoPauta1());
                formacaoPreco.setPrecoVendaAjustadoPauta2(originPriceFormation.getPrecoVendaAjustadoPauta2());
                formacaoPreco.setPrecoVendaAjustadoPauta3(originPriceFormation.getPrecoVendaAjustadoPauta3());
                formacaoPreco.setPrecoVendaAjustadoPauta4(originPriceFormation.getPrecoVendaAjustadoPauta4());
            }

            formacaoPreco.setRecalcularEmbalagens(originPriceFormation.isRecalcularEmbalagens());

            if (!honorInformedValues) {
                if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                    formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroCalculado());
                    formacaoPreco.setPercentualLucroAjustado(originPriceFormation.getPercentualLucroAjustado());
                } else {
                    formacaoPreco.setPercentualMarkupCalculado(originPriceFormation.getPercentualMarkupCalculado());
                    formacaoPreco.setPercentualMarkupAjustado(originPriceFormation.getPercentualMarkupAjustado());
                }

                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPreco, formacaoPreco.getPrecoVendaCalculado());
            }

            involvedProducts.add(productToChange);

            // Applied with updateCost as cost flag, notifyActiveDevices as scheduling flag and
            // priceByBranch as replication, without stamping origin.
            this.aplicarAlteracaoPreco(sessao, formacaoPreco.getIdFilial(), formacaoPreco, date, updateCost, notifyActiveDevices, priceByBranch, false,
                    additionalCosts, branchList);
        }

        return involvedProducts;
    }

    public void atualizaCustoAdicionalProdutoOS(Sessao sessao, OrdemServico ordemServico, int tipoCusto)
            throws UnicoMensagemUsuarioException {
        // Keeps a service order's cost as an additional cost of its product. A null order is
        // refused, an unsaved order ignored, and with tipoCusto 0 an order without a positive
        // value is ignored before anything is deleted. For example an order of 50 moved from
        // product 10 to 20 with tipoCusto 1 recalculates both products.
        if (ordemServico == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (ordemServico.getId() == null) {
            return;
        }

        if (tipoCusto == 0 && ordemServico.getValor().compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        // exclui custo adicional com essa ordem de servico
        // retorna uma lista de produto id  para atualizar o custo adicional no final do metodo
        HashSet<Long> listaProdutoId = CustoAdicionalCommonRN.getInstance().excluirListaPorOrdemServico(sessao, ordemServico.getId());

        // criando custo adicional para a ordem de servico
        if (!Util.longNullOuZero(ordemServico.getIdProduto())) {
            // compareTo == 1 means the value is above zero; only tipoCusto 0 or 1 creates a cost.
            if ((tipoCusto == 0 || tipoCusto == 1) && ordemServico.getValor().compareTo(BigDecimal.ZERO) == 1) {
                CustoAdicional custoAdicional = new CustoAdicional();
                custoAdicional.setTipoDocumento(TipoDocumentoAdicional.OS);

                custoAdicional.setIdProduto(ordemServico.getIdProduto());
                custoAdicional.setIdOrdemServico(ordemServico.getId());
                // The document field holds the order code as text.
                custoAdicional.setDocumento(ordemServico.getCodigo() + "");
                custoAdicional.setHistorico(XorStringDecoderB.decode("") + ordemServico.getCodigo());
                custoAdicional.setData(ordemServico.getDataOs());
                custoAdicional.setValor(ordemServico.getValor());
                CustoAdicionalCommonRN.getInstance().incluir(custoAdicional, sessao);

                listaProdutoId.add(ordemServico.getIdProduto());
            }
        }

        // Each product that lost or gained a cost is recalculated, including the product the order
        // no longer points to.
        for (Long idProduto : listaProdutoId) {
            // atualiza custo adicional no produto
            atualizaCustoAdicionalProduto(sessao, idProduto);
        }
    }

    public void setProdutoKit(Sessao sessao, Long idProduto, boolean isKit) {
        // Marks the product as a kit or not through the DAO.
        getDao().setProdutoKit(sessao, idProduto, isKit);
    }

    public boolean isProdutoUmKit(Long idProduto) {
        // Asks the DAO whether the product is a kit.
        return getDao().isProdutoKit(idProduto);
    }

    public void setProdutoPossuiVariacao(Sessao sessao, Long idProduto, boolean possuiVariacao) {
        // Marks through the DAO whether the product has variations.
        getDao().setProdutoPossuiVariacao(sessao, idProduto, possuiVariacao);
    }

    /**
     * Faz a validacao do codigo EAN
     */
    public void validarCodigoEAN(Sessao sessao, String codEAN, String mensagemPorBR, boolean mensagemPorUS)
            throws UnicoMensagemUsuarioException {
        // The parameters named mensagemPorBR and mensagemPorUS land in the codigoAtual and
        // produtoBloqueado positions, with no packaging id.
        validarCodigoEAN(sessao, codEAN, mensagemPorBR, mensagemPorUS, null);
    }


	/**
	 * Valida o código de barras.
	 */
	public void validarCodigoEAN(Sessao sessao, String codigoEan, String codigoAtual,
			boolean produtoBloqueado, Long idEmbalagem) throws UnicoMensagemUsuarioException {

		// Throws on the first problem with a barcode: format, GTIN check digit when property 89 is
		// on, or a clash with another product's EAN, another product's code, the barcode table,
		// the multiple-barcode table or a packaging. codigoAtual names the product being edited,
		// whose own barcode is no clash; produtoBloqueado makes any match an error.
		Produto produtoEan;
		Produto produtoCodigo;

		Filial filial = sessao.getFilial();

		// verificando se foi cadastrado usando o gerador do GS1
		FilialRN.getInstance().carregaDadosGS1(filial);
		// A code starting with the branch's prefix, when prefix generation is on, skips the regex
		// in property 487 but not the GTIN check.
		boolean gerarGS1 = false;
		if (filial.getGeraGS1().equals(true)) {
			if (codigoEan.startsWith(filial.getPrefixoGS1())) {
				gerarGS1 = true;
			}
		}

		boolean validaGtin = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 89);
		if (!gerarGS1) {
			// se nao foi gerado pelo GS1, valida pela regex
			boolean valido = validarRegex(codigoEan, (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 487));
			if (!valido) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}

		// valida o gtin se a propriedade estiver ativa
		if (validaGtin) {
			if (!Gtin.isGtinOk(codigoEan)) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}
		// A product whose main EAN is this code clashes unless it is the product being edited.
		if ((produtoEan = getDao().buscarPorEanProduto(codigoEan)) != null) {
			if (!produtoEan.getCodigo().equals(codigoAtual) || produtoBloqueado) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + produtoEan);
			}
		}

		// A product whose code equals this barcode clashes in the same way.
		if ((produtoCodigo = getInstance().buscarPorCodigo(codigoEan)) != null) {
			if (!produtoCodigo.getCodigo().equals(codigoAtual) || produtoBloqueado) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + produtoCodigo);
			}
		}

		String mensagem = isCodigoBarraCadastrado(codigoAtual, codigoEan);
		if (mensagem != null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + mensagem);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {

			ProdutoEan prodEanCodBarras = ProdutoEanCommonRN.getInstance().buscarPorEan(codigoEan);
			if (prodEanCodBarras != null) {
				Produto p = buscarPorId(prodEanCodBarras.getIdProduto());
				// With codigoAtual null any owner of the barcode is a clash.
				if (p != null && (codigoAtual == null || !p.getCodigo().equals(codigoAtual) || produtoBloqueado)) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + buscarPorId(prodEanCodBarras.getIdProduto()));
				}
			}
		}

		Embalagem emb = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(codigoEan);
		// A packaging holding the barcode clashes unless it is the packaging being edited.
		if (emb != null) {
			// se for uma alteração da mesma embalagem, esta ok
			if (idEmbalagem != null && emb.getId().equals(idEmbalagem)) {
				return;
			}
			Produto p = buscarPorId(emb.getIdProduto());
			// && binds before ||, so with produtoBloqueado set this throws even when the
			// packaging's product is not found.
			if (p != null && !p.getCodigo().equals(codigoAtual) || produtoBloqueado) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + p);
			}
		}
	}

	/**
	 * Valida o código de barras.
	 */
	public boolean isEanValido(String codigoEan, int tipo, String codigoAtual, Sessao sessao) throws UnicoMensagemUsuarioException {

		// Runs the full barcode check through ProdutoRN, then tests the first digit of all-digit
		// codes. For example, with property 136 set to 2, a code starting with 2 is refused for
		// tipo 1 and accepted for tipo 0. Returns true or throws.
		ProdutoRN.getInstance().validarCodigoEAN(sessao, codigoEan, codigoAtual, false, null);

		if (Util.isApenasNumeros(codigoEan)) {
			int prefixo = Integer.parseInt(codigoEan.substring(0, 1));
			int eanBalanca = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 136);
			int prefixoBloqueado = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 332);
			int ean5Digitos = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 112);

			// Property 136 (eanBalanca) is accepted only for tipo 0, property 332 is always
			// refused unless it is 0, and property 112 (ean5Digitos) is refused for tipo 0.
			if (eanBalanca == prefixo && tipo != 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}

			if (prefixoBloqueado == prefixo && prefixoBloqueado != 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}

			if (ean5Digitos == prefixo && tipo == 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}

		return true;

	}

	/**
	 * Valida se o codigo de barras ja esta cadastrado.
	 */
	public String isCodigoBarraCadastrado(String codigoProduto, String codigoBarras) {
		// The DAO gives a non-null text when another product already uses the barcode.
		return getDao().isCodigoBarraCadastrado(codigoProduto, codigoBarras);
	}

	/**
	 * Valida se o produto esta inativo.
	 */
	public boolean isProdutoInativo(Long idProduto) {
		// Reads the stored inactive flag through the DAO, ignoring the in-memory object.
		return getDao().isProdutoInativo(idProduto);
	}

	/**
	 * Valida se a referencia já esta cadastrado.
	 */
	public String isReferenciaCadastrada(String codigoProduto, String referencia) {
		// The DAO gives a non-null text when another product already uses the reference.
		return getDao().isReferenciaCadastrada(codigoProduto, referencia);
	}

	public int countRegistrosPorIdHierarquia(Long id) {
		// Counts through the DAO the products that use the given hierarchy id.
		return getDao().countRegistrosPorIdHierarquia(id);
	}

	public int countRegistrosPorIdGrupoShop(Long id) {
		// Counts through the DAO the products that use the given shop group id.
		return getDao().countRegistrosPorIdGrupoShop(id);
	}

	public int countRegistrosFamilia(Long id) {
		// Counts through the DAO the products that use the given family id.
		return getDao().countRegistrosFamilia(id);
	}

	public Map<Long, Produto> getDadosProdutos(List<Long> lstIds) {
		// The DAO returns the products of the id list, keyed by id.
		return (getDao()).getDadosProdutos(lstIds);
	}

	// Obtém a instância a partir do pool de regras de negócio
	public static ProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoCommonRN.class);
	}

	/**
	 * Verifica o percentual do imposto aproximado. A partir do imposto aproximado cadastrado na NCM. Depende do tipo de origem e tipo do produto.
	 */
	public BigDecimal getPercentualImpostoAproximado(Produto produto) {
		// No NCM gives zero. Services take the NCM's national rate; products take the national or
		// import rate by origin type, and any other or missing origin gives zero.
		Ncm ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdNcm());

		if (ncm != null) {
			if (!produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
				return ncm.getPercentualImpostoAproximado();
			} else {
				if (produto.getOrigem() != null) {
					if (produto.getOrigem().getTipoOrigemProduto().equals(TipoOrigemProduto.NACIONAL)) {
						return ncm.getPercentualImpostoAproximado();
					} else if (produto.getOrigem().getTipoOrigemProduto().equals(TipoOrigemProduto.IMPORTADO)) {
						return ncm.getPercImpostoAproxImportacao();
					}
				}
			}
		}

		return BigDecimal.ZERO;
	}

	public void alterarPrecoKitPaiPorProdutoComponente(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		// Every kit containing the component is recalculated once, by kit id.
		Map<Long, ?> mapa = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(id);
		if (!mapa.isEmpty()) {
			for (Long idPai : mapa.keySet()) {
				alterarPrecoKitPai(sessao, idPai);
			}
		}
	}

	/**
	 * Alterar o preço do produto kit, sempre que houver alteração de uma produto componente. Para isso, o valor deve ser atualizado na formação de preço do kit.
	 * 
	 */
	public void alterarPrecoKitPai(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {

		Long idFilial;
		if (sessao != null) {
			idFilial = sessao.getFilial().getId();
		} else {
			idFilial = null;
		}

		// A kit with no components, or whose totals are zero, is left unchanged.
		boolean precoPorFilialAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);

		Produto pai = buscarPorId(idProduto);
		if (pai != null) {

			BigDecimal totalPrecoVenda = BigDecimal.ZERO;
			BigDecimal totalCustoCompra = BigDecimal.ZERO;
			BigDecimal precoVenda;
			BigDecimal precoCusto;

			// busca a lista de produtos componentes
			List<Kit> lista = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProduto);
			// For example components at 2.50 × 2 and 1.333 × 3 sum to 8.999, which rounds to 9.00
			// with 2 decimals.
			for (Kit k : lista) {

				if (precoPorFilialAtivo) {
					FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, k.getIdproduto());
					if (formacaoPreco != null) {
						precoVenda = formacaoPreco.getPrecoVendaAjustado().multiply(k.getQuantidade());
						totalPrecoVenda = totalPrecoVenda.add(precoVenda);
						// Per-branch pricing uses each component's last purchase price as cost;
						// single-branch uses the component formation's purchase cost.
						precoCusto = formacaoPreco.getPrecoUltimaCompra().multiply(k.getQuantidade());
						totalCustoCompra = totalCustoCompra.add(precoCusto);
					}

				} else {
					// busca o produto componente
					Produto component = buscarPorId(k.getIdproduto());

					if (component != null) {
						precoVenda = component.getPreco().multiply(k.getQuantidade());
						totalPrecoVenda = totalPrecoVenda.add(precoVenda);

						// Custo do kit
						FormacaoPreco f = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, k.getIdproduto());
						precoCusto = f.getCustoCompra().multiply(k.getQuantidade());
						totalCustoCompra = totalCustoCompra.add(precoCusto);
					}
				}
			}

			boolean atualiza = false;

			// Positive totals are rounded to the kit's own decimals with HALF_EVEN.
			if (totalPrecoVenda.compareTo(BigDecimal.ZERO) > 0) {
				totalPrecoVenda = totalPrecoVenda.setScale(pai.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN);
				atualiza = true;
			}

			if (totalCustoCompra.compareTo(BigDecimal.ZERO) > 0) {
				totalCustoCompra = totalCustoCompra.setScale(pai.getCasasDecimaisPrecoCusto().intValue(), BigDecimal.ROUND_HALF_EVEN);
				atualiza = true;
			}

			if (atualiza) {
				FormacaoPreco formacaoPrecoKit = null;
				if (precoPorFilialAtivo) {
					formacaoPrecoKit = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
				} else {
					formacaoPrecoKit = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);
				}

				// Novo Custo de Compra
				boolean pCusto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244);
				// Property 244 replaces the kit's last purchase price, and property 243 its sale
				// price.
				if (pCusto) {
					if (formacaoPrecoKit.getPrecoUltimaCompra().compareTo(totalCustoCompra) != 0) {
						formacaoPrecoKit.setPrecoUltimaCompra(totalCustoCompra);
					}
				}
				// Novo Preço de Venda
				boolean pVenda = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243);
				if (pVenda) {
					if (formacaoPrecoKit.getPrecoVendaAjustado().compareTo(totalPrecoVenda) != 0) {
						formacaoPrecoKit.setPrecoVendaAjustado(totalPrecoVenda);
					}
				}

				// alterar o preço da formação de preço do kit

				// Calcular os valores de custo do kit pai
				FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPrecoKit, formacaoPrecoKit.getPrecoUltimaCompra());

				// Calcular o custo de compra
				FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPrecoKit, formacaoPrecoKit.getTipoValorCalculoCusto());

				// Calcular os percentuais de lucro, contribuição e
				// custo fixo
				FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPrecoKit, totalPrecoVenda);

				// Percentages are recomputed against the summed sale price even when 243 leaves
				// the sale price unchanged. The change is then applied at once with cost and
				// replication.
				aplicarAlteracaoPreco(sessao, idFilial, formacaoPrecoKit, null, true, false, true);
			}
		}

	}

	public void alterarPrecoKitPaiPorProdutoComponente(Sessao sessao, Long idProdutoComponente, Long[] idLojasNegadas) throws UnicoMensagemUsuarioException {
		Long idFilial = (sessao != null ? sessao.getFilial().getId() : null);
		boolean ativaPrecoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		// atualizaCusto reads property 243 and guards the sale price; atualizaPrecoUltimaCompra
		// reads property 244 and guards the last purchase price.
		boolean atualizaCusto = PropriedadeRN.getInstance().getPropriedadeBoolean((sessao != null ? sessao.getFilial() : null), 243);
		boolean atualizaPrecoUltimaCompra = PropriedadeRN.getInstance().getPropriedadeBoolean((sessao != null ? sessao.getFilial() : null), 244);
		Kit kit;
		Map<Long, Kit> mapaKits = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(idProdutoComponente);
		if (!mapaKits.isEmpty()) {
			Produto produto;
			for (Long idProdutoKit : mapaKits.keySet()) {
				if ((produto = buscarPorId(idProdutoKit)) != null) {
					List<Kit> lista = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProdutoKit);
					BigDecimal precoVenda = BigDecimal.ZERO;
					BigDecimal precoCusto = BigDecimal.ZERO;
					FormacaoPreco formacaoPreco;
					Produto produtoCompoenny;
					for (Iterator<Kit> iterator = lista.iterator(); iterator.hasNext();) {
						kit = iterator.next();
						if (ativaPrecoPorFilial) {
							if ((formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, kit.getIdproduto())) != null) {
								precoVenda = precoVenda.add(formacaoPreco.getPrecoVendaAjustado().multiply(kit.getQuantidade()));
								precoCusto = precoCusto.add(formacaoPreco.getPrecoUltimaCompra().multiply(kit.getQuantidade()));
							}
						} else {
							if ((produtoCompoenny = buscarPorId(kit.getIdproduto())) != null) {
								precoVenda = precoVenda.add(produtoCompoenny.getPreco().multiply(kit.getQuantidade()));
								formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, kit.getIdproduto());
								precoCusto = precoCusto.add(formacaoPreco.getCustoCompra().multiply(kit.getQuantidade()));
							}
						}
					}
					boolean atualiza = false;
					if (precoVenda.compareTo(BigDecimal.ZERO) > 0) {
						precoVenda = precoVenda.setScale(produto.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN);
						atualiza = true;
					}
					if (precoCusto.compareTo(BigDecimal.ZERO) > 0) {
						precoCusto = precoCusto.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), BigDecimal.ROUND_HALF_EVEN);
						atualiza = true;
					}
					if (atualiza) {
						if (ativaPrecoPorFilial) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProdutoKit);
						} else {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProdutoKit);
						}
						if ((atualizaPrecoUltimaCompra) && (formacaoPreco.getPrecoUltimaCompra().compareTo(precoCusto) != 0)) {
							formacaoPreco.setPrecoUltimaCompra(precoCusto);
						}
						if ((atualizaCusto) && (formacaoPreco.getPrecoVendaAjustado().compareTo(precoVenda) != 0)) {
							formacaoPreco.setPrecoVendaAjustado(precoVenda);
						}
						FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPreco, formacaoPreco.getPrecoUltimaCompra());
						FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
						FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPreco, precoVenda);
						// The branch ids named idLojasNegadas go to aplicarAlteracaoPreco as the
						// target branches.
						aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, null, true, false, true, idLojasNegadas);
					}
				}
			}
		}
	}

	public String alterarPrecoKitPaiPorProdutoComponente(Sessao sessao, List<ProgramacaoAlteracaoPrecoItem> itens) throws UnicoMensagemUsuarioException {
		String produtosUtilizadosAlteracaoPreco = "";
		Long idFilial = sessao.getFilial().getId();
		boolean ativaPrecoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		List<Long> alteradosKitsAtualizados = new ArrayList<Long>();
		boolean atualizaCusto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243);
		boolean atualizaPrecoUltimaCompra = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244);
		// Batch form for scheduled items. With both properties off it returns an empty text at
		// once.
		if ((atualizaCusto) || (atualizaPrecoUltimaCompra)) {
			for (ProgramacaoAlteracaoPrecoItem programacaoItem : itens) {
				Kit kit;
				Map<Long, Kit> mapaKits = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(programacaoItem.getIdProduto());
				if (!mapaKits.isEmpty()) {
					Produto produto;
					for (Long idProdutoKit : mapaKits.keySet()) {
						// A kit already recalculated for an earlier item is skipped.
						if (alteradosKitsAtualizados.contains(idProdutoKit)) {
							continue;
						}
						if ((produto = buscarPorId(idProdutoKit)) != null) {
							List<Kit> lista = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProdutoKit);
							BigDecimal precoVenda = BigDecimal.ZERO;
							BigDecimal precoCusto = BigDecimal.ZERO;
							FormacaoPreco formacaoPreco;
							Produto produtoCompoenny;
							for (Iterator<Kit> iterator = lista.iterator(); iterator.hasNext();) {
								kit = iterator.next();
								if (ativaPrecoPorFilial) {
									if ((formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, kit.getIdproduto())) != null) {
										precoVenda = precoVenda.add(formacaoPreco.getPrecoVendaAjustado().multiply(kit.getQuantidade()));
										// Here per-branch pricing uses each component's purchase
										// cost, not its last purchase price.
										precoCusto = precoCusto.add(formacaoPreco.getCustoCompra().multiply(kit.getQuantidade()));
									}
								} else {
									if ((produtoCompoenny = buscarPorId(kit.getIdproduto())) != null) {
										precoVenda = precoVenda.add(produtoCompoenny.getPreco().multiply(kit.getQuantidade()));
										formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, kit.getIdproduto());
										precoCusto = precoCusto.add(formacaoPreco.getCustoCompra().multiply(kit.getQuantidade()));
									}
								}
							}
							boolean atualiza = false;
							if (precoVenda.compareTo(BigDecimal.ZERO) > 0) {
								precoVenda = precoVenda.setScale(produto.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN);
								atualiza = true;
							}
							if (precoCusto.compareTo(BigDecimal.ZERO) > 0) {
								precoCusto = precoCusto.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), BigDecimal.ROUND_HALF_EVEN);
								atualiza = true;
							}
							if (atualiza) {
								alteradosKitsAtualizados.add(idProdutoKit);
								// Returns one line per recalculated kit, with its code, a fixed
								// separator and its description.
								produtosUtilizadosAlteracaoPreco = produtosUtilizadosAlteracaoPreco + Util.newLine() + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getDescricao();
								if (ativaPrecoPorFilial) {
									formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProdutoKit);
								} else {
									formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProdutoKit);
								}
								if ((atualizaPrecoUltimaCompra) && (formacaoPreco.getPrecoUltimaCompra().compareTo(precoCusto) != 0)) {
									formacaoPreco.setPrecoUltimaCompra(precoCusto);
								}
								if ((atualizaCusto) && (formacaoPreco.getPrecoVendaAjustado().compareTo(precoVenda) != 0)) {
									formacaoPreco.setPrecoVendaAjustado(precoVenda);
								}
								// Only percentages are recomputed here, not cost values.
								FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPreco, precoVenda);
								aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, null, true, false, true);
							}
						}
					}
				}
			}
		}
		return produtosUtilizadosAlteracaoPreco;
	}

	/**
	 * retorna a lista dos ids dos produtos
	 */
	public List<Long> getIdsProdutos(Long idFilial, boolean trazerOnlyAtivos) {
		// Every variant of the id list goes through one DAO query, with filters left null as
		// needed.
		return getDao().getIdsProdutos(idFilial, null, null, trazerOnlyAtivos);
	}

	public List<Long> getIdsProdutosAtivosInativos(Long idFilial) {
		// Extra false flag passed to the DAO.
		return getDao().getIdsProdutos(idFilial, null, null, false, false);
	}

	public List<Long> getIdsProdutos(Long idFilial) {
		return getDao().getIdsProdutos(idFilial, null, null, false);
	}

	public List<Long> getIdsProdutos(Long idFilial, String[] codigosBarraProduto) {
		return getDao().getIdsProdutos(idFilial, null, codigosBarraProduto, false);
	}

	/**
	 * Id list filter only.
	 */
	public List<Long> getIdsProdutos(List<Long> listaIdsProdutos) {
		return getDao().getIdsProdutos(null, listaIdsProdutos, null, false);
	}

	public List<Produto> buscarListaPorGrupo(Long idGrupoMercadoria) {
		// Products of the group and of all its child groups.
		List<HierarquiaGrupoProduto> listaHierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoMercadoria);
		return getDao().buscarListaPorGrupo(listaHierarquias);
	}

	public List<Produto> buscarListaPorNcm(Long idNcm) {
		// DAO query for the products of the given NCM id.
		return getDao().buscarListaPorNcm(idNcm);
	}

	public List<Produto> buscarListaPorFornecedor(Long idFornecedor) {
		// DAO query for the products of the given supplier.
		return getDao().buscarListaPorFornecedor(idFornecedor);
	}

	public Produto buscarPorCodigoTipo(String codigoProduto, TipoRegistroProduto tipoRegistro) {
		// DAO lookup by code restricted to the record type.
		return getDao().buscarPorCodigoTipo(codigoProduto, tipoRegistro);
	}

	
	public void ajustarPreferenciasValidacaoCodigo(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Creates the missing regex preferences 485, 487 and 486, used by validarCodigo,
		// validarCodigoEAN and validarReferencia, for every branch. Existing entries are left as
		// they are.
		Integer[] chavesPreferencia = { 485, 487, 486 };
		for (Filial filial : FilialCommonRN.getInstance().buscarLista()) {
			Configuracao config = ConfiguracaoCommonRN.getInstance().buscarPorChave(324, filial.getId());
			String valor = XorStringDecoderB.decode("");
			// The value chosen depends on the branch's configuration 324.
			if (config != null && Boolean.valueOf(config.getValor())) {
				valor = XorStringDecoderB.decode("");
			}
			for (Integer chavePreferencia : chavesPreferencia) {
				Configuracao configPreferencia = ConfiguracaoCommonRN.getInstance().buscarPorChave(chavePreferencia, filial.getId());
				if (configPreferencia == null) {
					configPreferencia = new Configuracao();
					configPreferencia.setIdFilial(filial.getId());
					configPreferencia.setChave(chavePreferencia);
					configPreferencia.setValor(valor);
					ConfiguracaoCommonRN.getInstance().gravar(0, configPreferencia, sessao);
				}
			}
		}
	}

	
	public Long getIdLocalEstocagem(Sessao sessao) throws UnicoMensagemUsuarioException {
		// With the local stock feature the user's working location is required; otherwise null is
		// returned.
		Long idLocalEstoque = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
			if (Util.longNullOuZero(idLocalEstoque)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
		return idLocalEstoque;
	}

	
	public Map<Long, BigDecimal> getSaldoEstoqueTotalMobile(Sessao sessao, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		// The branch list comes from the user's profile, or all branches when the profile lists
		// none; a user without a profile gets an empty list.
		List<Long> idsLocaisEstoque = LocalEstoqueRN.getInstance().buscarLista().stream().map(LocalEstoque::getId).collect(Collectors.toList());
		List<Long> idsFiliais = new ArrayList<Long>();
		if (!Util.longNullOuZero(sessao.getUsuario().getIdPerfil())) {
			idsFiliais = PerfilFilialCommonRN.getInstance().buscarListaLongPorIdPerfil(sessao.getUsuario().getIdPerfil());
			if (Util.listNullOrEmpty(idsFiliais)) {
				idsFiliais = FilialRN.getInstance().buscarListaIdFiliais();
			}
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			// With locations present the branch list passed is not consulted.
			return getSaldoEstoqueMobile(Collections.singletonList(sessao.getIdFilial()), idsLocaisEstoque, 0, idsProdutos);
		} else {
			return getSaldoEstoqueMobile(idsFiliais, null, 0, idsProdutos);
		}
	}

	
	public Map<Long, BigDecimal> getSaldoPrevistoEstoqueMobile(Sessao sessao, Long idFilial, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		return this.getSaldoPrevistoEstoqueMobile(null, sessao, idFilial, idsProdutos);
	}

	
	public Map<Long, BigDecimal> getSaldoPrevistoEstoqueMobile(Long idLocalEstoque, Sessao sessao, Long idFilial, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		if(idLocalEstoque == null) {
			// A missing location is resolved from the user; each product is then queried on its
			// own.
			idLocalEstoque = this.getIdLocalEstocagem(sessao);
		}
		Map<Long, BigDecimal> mapSaldos = new HashMap<>();
		for (Long idProduto : idsProdutos) {
			BigDecimal saldo = getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, 0, (List) null, null);
			mapSaldos.put(idProduto, saldo);
		}
		return mapSaldos;
	}

	
	public Map<Long, BigDecimal> getSaldoEstoqueMobile(List<Long> idFilial, List<Long> idsLocalEstoque, int tipo, Long... idsProdutos) {
		// A non-empty location list reads location balances; otherwise branch balances.
		if (!Util.listNullOrEmpty(idsLocalEstoque)) {
			return SaldoLocalEstoqueCommonRN.getInstance().getQuantidadeMobile(idsLocalEstoque, tipo, idsProdutos);
		}
		return SaldoEstoqueCommonRN.getInstance().getQuantidadeMobile(idFilial, tipo, idsProdutos);
	}

	
	public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobileFilialLocal(List<Long> idsFilial, List<Long> idsLocalEstoque, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			// The first parameter of getQuantidadeMobile receives branch ids here.
			return getQuantidadeMobile(idsFilial, idsLocalEstoque, 0, idsProdutos);
		} else {
			return getQuantidadeMobile(idsFilial, null, 0, idsProdutos);
		}
	}


	/**
	 * Retorna o saldo mobile por local estoque se existir idsLocalEstoque, caso
	 * não exista o método irá verificar o saldo mobile por filial.
	 *
	 * @param idsProduto
	 *            cód produtos
	 * @param idsLocalEstoque
	 *            cód local estoque
	 * @return saldos mobile
	 */
	public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobile(List<Long> idsProduto, List<Long> idsLocalEstoque, int tipo, Long... extras) {
		// Despite its name, idsProduto is used as the branch list when no location is given.
		if (!Util.listNullOrEmpty(idsLocalEstoque))
			return SaldoLocalEstoqueCommonRN.getInstance().getQuantidadeMobileLocalestoque(idsLocalEstoque, tipo, extras);

		return SaldoEstoqueCommonRN.getInstance().getQuantidadeMobileFilial(idsProduto, tipo, extras);
	}

	public List<MapResultSet> buscaMapProdutosParaAtualizarCest(boolean apenasSemCest) {
		return getDao().buscaMapProdutosParaAtualizarCest(apenasSemCest);
	}

	public void atualizarCestProduto(Long idProduto, Cest cest) {
		getDao().atualizarCestProduto(idProduto, cest);
	}

	public CstSNICMS converteParaTributacaoSN(String cst) {
		// Null gives null. Prefixes are tested in order and the first match wins; no match gives
		// ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA.
		if (cst == null)
			return null;

		if (cst.startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			return CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO;

		else if (cst.startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			return CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA;

		else if (cst.startsWith(""))
			return CstSNICMS.NAO_TRIBUTADO_SIMPLES;

		return CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA;
	}

	
	public Map<String, Object> buscarDadosPorID(Long idProduto) {
		// DAO map of the product's stored columns.
		return getDao().buscarDadosPorID(idProduto);
	}

	/**
	 * Busca o custo atual do produto na filial
	 */
	public void addSubQueryCusto(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's current cost in the branch.
		getDao().addSubQueryCusto(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	/**
	 * Adiciona subconsulta de custo de produção: com a gestão de custo e preço
	 * ativa usa o custo médio ou o custo atual, senão o tipo de custo de
	 * produção
	 */
	public void addSubQueryCustoProducao(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// With cost management, CustoProdutoRN chooses average or current cost for production;
		// otherwise the production cost type decides.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			if (CustoProdutoRN.getInstance().buscarCustoMedioProducao(idFilial)) {
				getDao().addSubQueryCustoMedio(select, idFilial, colunaProduto, colunaFilial, alias);
			} else {
				getDao().addSubQueryCusto(select, idFilial, colunaProduto, colunaFilial, alias);
			}
		} else {
			getDao().addSubQueryPorTipoCustoProducao(select, idFilial, colunaProduto, colunaFilial, alias);
		}
	}

	/**
	 * Busca o preco do produto na filial
	 */
	public void addSubQueryPreco(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's price in the branch.
		getDao().addSubQueryPreco(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	/**
	 * Busca o custo aquisicao atual do produto na filial
	 */
	public void addSubQueryCustoAquisicao(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's current acquisition cost in the branch.
		getDao().addSubQueryCustoAquisicao(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	/**
	 * Busca o custo médio inicial do produto na filial
	 */
	public void addSubQueryCustomedioInicial(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's initial average cost in the branch.
		getDao().addSubQueryCustomedioInicial(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public void addSubQueryCMV(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's CMV in the branch.
		getDao().addSubQueryCMV(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public BigDecimal getPrecoCustoAtualCoalesceFilial(Long idProduto, Long idFilial) {
		// DAO value of the current cost, coalesced over the branch.
		return getDao().getPrecoCustoAtualCoalesceFilial(idProduto, idFilial);
	}

	public BigDecimal getPrecoCustoAquisicaoAtualCoalesceFilial(Long idProduto, Long idFilial) {
		// DAO value of the current acquisition cost, coalesced over the branch.
		return getDao().getPrecoCustoAquisicaoAtualCoalesceFilial(idProduto, idFilial);
	}

	public void addSubQueryCustoMedio(USelect select, Long idfilial, String colunaproduto, String colunafilial, String alias) {
		// Adds to the select a subquery with the product's average cost in the branch.
		getDao().addSubQueryCustoMedio(select, idfilial, colunaproduto, colunafilial, alias);
	}

	public BigDecimal getPrecoCustoMedioAtualCoalesceFilial(Long idProduto, Long idFilial) {
		// DAO value of the current average cost, coalesced over the branch.
		return getDao().getPrecoCustoMedioAtualCoalesceFilial(idProduto, idFilial);
	}

	public void addSubQueryPrecoUltimaCompra(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's last purchase price in the branch.
		getDao().addSubQueryPrecoUltimaCompra(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public void addSubQueryDataUltimaCompra(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		// Adds to the select a subquery with the product's last purchase date in the branch.
		getDao().addSubQueryDataUltimaCompra(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public Map<String, Map<Long, BigDecimal>> buscarCustoMedioInicialProdutos(Long... idsProduto) {
		// DAO map of initial average costs for the given products.
		return getDao().buscarCustoMedioInicialProdutos(idsProduto);
	}

	public Custo getCustoAtualProdutoFilial(Long idProduto, Long idFilial) {
		// DAO reading of the current cost of the product in the branch.
		return getDao().getCustoAtualProdutoFilial(idProduto, idFilial);
	}

	public List<MapResultSet> getlistaProdutosNaPromocaoHierarquia(Long idHierarquia) {
		// DAO list of products in a promotion, by hierarchy.
		return getDao().getlistaProdutosNaPromocaoHierarquia(idHierarquia);
	}

	public List<MapResultSet> getlistaProdutosNaPromocaoFamilia(Long idFamilia) {
		// DAO list of products in a promotion, by family.
		return getDao().getlistaProdutosNaPromocaoFamilia(idFamilia);
	}

	public ProdutoDTOWeb buscarProdutoDTOWeb(Sessao sessao, Long idProduto) {
		// Fills the web DTO from the DAO: variation flag, hierarchy and family descriptions by id,
		// and unit data; enum names are copied only with the licence module on.
		ProdutoDTOWeb produto = getDao().buscarProdutoDTOWeb(sessao, idProduto);

		produto.setPossuiVariacao(VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId()));

		if (!Util.longNullOuZero(produto.getIdHierarquia()))
			produto.setHierarquia(
					(String) HierarquiaGrupoProdutoRN.getInstance().buscarValorPorID(produto.getIdHierarquia(), XorStringDecoderB.decryptWithFixedKey("")));

		if (!Util.longNullOuZero(produto.getIdFamilia()))
			produto.setFamilia((String) FamiliaProdutoRN.getInstance().buscarValorPorID(produto.getIdFamilia(), XorStringDecoderB.decryptWithFixedKey("")));

		if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {
			Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

			if (unidademedida != null) {
				produto.setObjUnidadeMedida(unidademedida);
				produto.setUnidademedida(unidademedida.getCodigo());
			}
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			if (produto.getTipoUsoLicenca() != null)
				produto.setTipoUsoLicencaDTO(produto.getTipoUsoLicenca().name());
			if (produto.getInformacaoInstalacao() != null)
				produto.setInformacaoInstalacaoDTO(produto.getInformacaoInstalacao().name());
		}

		return produto;
	}

	public ProdutoDTOWeb buscarProdutoDTOWeb(Sessao sessao, String codigoBarras) {
		// DAO lookup of the web DTO by barcode.
		return getDao().buscarProdutoDTOWeb(sessao, codigoBarras);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, int limite, TipoRegistroProduto tipoRegistro) {
		// Search without the active filter, passing FALSE for it.
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, Boolean.FALSE, limite, tipoRegistro);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, Boolean ativos, int limite, TipoRegistroProduto tipoRegistro) {
		// Search with the active filter given by the caller.
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, ativos, limite, tipoRegistro);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, Boolean ativos, int limite, TipoRegistroProduto tipoRegistro, boolean incluirInativos) {
		// Search that can include inactive products, without rotation type.
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, ativos, limite, tipoRegistro, incluirInativos, null);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, Boolean ativos, int limite, TipoRegistroProduto tipoRegistro, TipoProdutoRodizio tipoRodizio) {
		// Search filtered by rotation type, without inactive products.
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, ativos, limite, tipoRegistro, false, tipoRodizio);
	}

	public boolean isProdutoUtilizaTributacaoEspecial() {
		// Asks the DAO whether any product uses special taxation.
		return getDao().isProdutoUtilizaTributacaoEspecial();
	}

	public String getEANComercial(String codigo, Long idEmbalagemXML, String eanXML, Map<Integer, Integer> mapVariacoes, Long idFilial) {
		// An unknown code gives an empty string.
		Produto produto = buscarPorCodigo(codigo);

		if (produto != null)
			return getEANComercial(produto, idEmbalagemXML, true, eanXML, true, mapVariacoes, idFilial);

		return "";
	}

	public String getEANComercial(Produto produto, Long idEmbalagemXML, boolean validaUnico, String eanXML, boolean possuiIdentificador, Map<Integer, Integer> mapVariacoes,
			Long idFilial) {
		// Priority: packaging barcode, then the single variation's EAN with property 1047, which
		// overrides a packaging barcode, then the product's EAN, then the XML EAN; each must pass
		// the GTIN check.
		String ean = "";

		if (!Util.longNullOuZero(idEmbalagemXML)) {
			Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagemXML);

			if ((embalagem != null) && (!Util.stringNullOrEmpty(embalagem.getCodigoBarras())) && (Gtin.isGtinOk(embalagem.getCodigoBarras(), possuiIdentificador)))
				ean = embalagem.getCodigoBarras();
		}

		ProdutoEan produtoEan;
		if ((!Util.mapNullOrEmpty(mapVariacoes)) && (mapVariacoes.size() == 1) && (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 1047))
				&& ((produtoEan = ProdutoEanRN.getInstance().buscarPorVariacao(produto.getId(), new ArrayList<Integer>(mapVariacoes.keySet()).get(0))) != null)
				&& (!Util.stringNullOrEmpty(produtoEan.getEan())) && (Gtin.isGtinOk(produtoEan.getEan(), possuiIdentificador))) {
			ean = produtoEan.getEan();
		}

		if ((Util.stringNullOrEmpty(ean)) && (!Util.stringNullOrEmpty(produto.getEan())) && (Gtin.isGtinOk(produto.getEan(), possuiIdentificador)))
			ean = produto.getEan();

		if (Util.stringNullOrEmpty(ean) && Gtin.isGtinOk(eanXML, possuiIdentificador))
			ean = eanXML;

		if ((Util.stringNullOrEmpty(ean)) && (validaUnico))
			ean = "";

		return ean;
	}

	public String getEANTributavel(Produto produto, String eanXMl, boolean possuiIdentificadorEAN) {
		// An empty XML EAN is returned as it is. Otherwise the product's valid taxable EAN wins; a
		// 14-character XML value with a valid shorter product EAN gives the product EAN; otherwise
		// the XML value is returned.
		if (!eanXMl.isEmpty() && !eanXMl.equals("")) {
			String eanTributavel = (Gtin.isGtinOk(produto.getEanTributavel(), possuiIdentificadorEAN) ? produto.getEanTributavel() : "");

			if (Util.stringNullOrEmpty(eanTributavel)) {
				if ((eanXMl.trim().length() == 14) && (!Util.stringNullOrEmpty(produto.getEan())) && (produto.getEan().trim().length() < 14)
						&& (Gtin.isGtinOk(produto.getEan(), possuiIdentificadorEAN))) {
					return produto.getEan();
				}

				return eanXMl;
			}

			return eanTributavel;
		}

		return eanXMl;
	}

    /**
     * Verifica se existe a preferencia de Modo de Calculo de Preco.
     * Se nao houver, a preferencia eh inserida com o Modo de Calculo de Preco
     * mais usado na filial.
     * 
     * @param sessao
     * @throws UnicoMensagemUsuarioException
     */
    public void verificarPreferenciaModoCalculoPrecoDefault(final Sessao sessao) throws UnicoMensagemUsuarioException
    {
        // When property 203 is empty, it is set to the id of the most used calculation mode in the
        // branch.
        String preferencia = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 203);

        if (Util.stringNullOrEmpty(preferencia))
        {
            ModoCalculoPreco modoMaisUsado = FormacaoPrecoProdutoRN.getInstance().getModoCalculoPrecoMaisUsado(sessao.getFilial());
            PropriedadeRN.getInstance().setPropriedade(sessao, 203, modoMaisUsado.getId());
        }

    }

    /**
     * Recupera nas Propriedades os campos de inventario com valor true para
     * adicionar o Tipo do produto correspondente na lista.
     * 
     * @param filial
     * @return List<TipoProduto>
     */
	public List<TipoProduto> buscarListaTipoProdutoInventario(Filial filial) {
		
		// Properties 282 to 293 each add one product type, in order.
		List<TipoProduto> listaTipoProduto = new ArrayList<TipoProduto>();

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
			listaTipoProduto.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
			listaTipoProduto.add(TipoProduto.MATERIA_PRIMA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
			listaTipoProduto.add(TipoProduto.EMBALAGEM);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_EM_PROCESSO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_ACABADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
			listaTipoProduto.add(TipoProduto.SUBPRODUTOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
			listaTipoProduto.add(TipoProduto.MATERIAL_USO_CONSUMO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
			listaTipoProduto.add(TipoProduto.ATIVO_IMOBILIZADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
			listaTipoProduto.add(TipoProduto.SERVICOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
			listaTipoProduto.add(TipoProduto.OUTROS_INSUMOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
			listaTipoProduto.add(TipoProduto.OUTROS);
		}

		return listaTipoProduto;
	}

    
    /**
     * Busca um produto baseando no codigo gestor
     * @return O produto cadastrado
     */
	public Produto buscarPorCodigoGestor(String codigoGestor) {
		// DAO lookup by the management code.
		return getDao().buscarPorCodigoGestor(codigoGestor);
	}

	
	/**
	 * DAO list of products with ST.
	 */
	public List<MapResultSet> buscarProdutosComST() {
		return getDao().buscarProdutosComST();
	}

	
	/**
	 * Ajusta a coluna do grid de produtos conforme as funcionalidades ativas.
	 * @param sessao
	 * @param coluna
	 * @return a coluna ajustada ou uma nova coluna baseada em subconsulta
	 */
	@Override
	@Deprecated
	public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL coluna){
		// Adjusts a grid column by name; the first matching name wins and an unmatched column
		// comes back unchanged. Some branches change the column in place and others return a new
		// subquery column that keeps visibility, size and description.
		ColunaSQL colunaSQL = null;
    	if(coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){

    		Long idLocalEstoque = null;
    		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)){
    			idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
    		}
			// A user without a working location gets the branch stock function; otherwise the
			// location function.
			if(Util.longNullOuZero(idLocalEstoque)){
				coluna.setFuncao(br.telnerio.commons.core.sql.usql.Funcao.SALDOESTOQUE_POR_PRODUTO_FILIAL);
				coluna.setParametrosFuncao(new Object[]{XorStringDecoderB.decryptWithFixedKey(""), sessao.getIdFilial()});
			} else {
				coluna.setFuncao(br.telnerio.commons.core.sql.usql.Funcao.SALDOESTOQUE_POR_PRODUTO_LOCALESTOQUE_FILIAL);
				coluna.setParametrosFuncao(new Object[]{XorStringDecoderB.decryptWithFixedKey(""), idLocalEstoque, sessao.getIdFilial()});
			}
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
    		
    		coluna.setFuncao(br.telnerio.commons.core.sql.usql.Funcao.SALDOESTOQUE_POR_PRODUTO_FILIAL);
    		coluna.setParametrosFuncao(new Object[]{XorStringDecoderB.decryptWithFixedKey(""), sessao.getIdFilial()});
    		
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
    		
    		String tabela = "";
    		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)){
    			tabela = XorStringDecoderB.decryptWithFixedKey("");
    		} else {
    			tabela = XorStringDecoderB.decryptWithFixedKey("");
    		}
    		
    	    USelect select;
    		
    		select = new USelect(tabela, XorStringDecoderB.decryptWithFixedKey(""));
    		select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
    		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
    		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
    		
    		colunaSQL = new ColunaSQL(select);
    		colunaSQL.setVisivel(coluna.isVisivel());
    		colunaSQL.setTamanho(coluna.getTamanho());
    		colunaSQL.setDescricao(coluna.getDescricao());
    		colunaSQL.setNaoUtilizarPesquisaRapida(coluna.isNaoUtilizarPesquisaRapida());
    		return colunaSQL;
    		
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
    		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)){
        		USelect select;
        		select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
        		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));
        		colunaSQL = new ColunaSQL(new Coalesce(select, XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        		colunaSQL.setVisivel(coluna.isVisivel());
        		colunaSQL.setTamanho(coluna.getTamanho());
        		colunaSQL.setDescricao(coluna.getDescricao());
    			return colunaSQL;
    		}
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) && !coluna.getAlias().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
    		
    		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)){
    			USelect select;
    			select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
        		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));
        		colunaSQL = new ColunaSQL(select, XorStringDecoderB.decryptWithFixedKey(""), 200, true);
        		colunaSQL.setVisivel(coluna.isVisivel());
        		colunaSQL.setTamanho(coluna.getTamanho());
        		colunaSQL.setDescricao(coluna.getDescricao());
      			return colunaSQL;
    		}
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) && !coluna.getAlias().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
    		
    		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)){
    			USelect select;
    			select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
        		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));
        		colunaSQL = new ColunaSQL(select, XorStringDecoderB.decryptWithFixedKey(""), 200, true);
        		colunaSQL.setVisivel(coluna.isVisivel());
        		colunaSQL.setTamanho(coluna.getTamanho());
        		colunaSQL.setDescricao(coluna.getDescricao());
      			return colunaSQL;
    		}
    	} else if(coluna.getNome().equalsIgnoreCase("") && coluna.getAlias().equalsIgnoreCase("")){
    		
			// When any product code has letters no conversion is applied; otherwise the code is
			// converted to a number so that "10" sorts after "9".
			if (getDao().codigoProdutoContemAlfanumerico()) {
				coluna.setFuncao(null);
				coluna.setParametrosFuncao(null);
			} else {
				coluna.setFuncao(Funcao.TO_NUMBER);
				coluna.setParametrosFuncao(new Object[] { "" });
				coluna.setClasseValor(Long.class);
				coluna.setTipoDadoBase(TipoDadoBase.BIGINT);
			}
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
    		
    		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)){
    			USelect select;
    			select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
        		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));
        		colunaSQL = new ColunaSQL(new Coalesce(select, XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        		colunaSQL.setVisivel(coluna.isVisivel());
        		colunaSQL.setTamanho(coluna.getTamanho());
        		colunaSQL.setDescricao(coluna.getDescricao());
      			return colunaSQL;
    		}
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
    		
    		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)){
    			USelect select;
    			select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
        		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));
        		colunaSQL = new ColunaSQL(new Coalesce(select, XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        		colunaSQL.setVisivel(coluna.isVisivel());
        		colunaSQL.setTamanho(coluna.getTamanho());
        		colunaSQL.setDescricao(coluna.getDescricao());
      			return colunaSQL;
    		}
    	} else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
    		
    		coluna.setFuncao(Funcao.PROMOCAO_VIGENTE_POR_FILIAL);
    		coluna.setParametrosFuncao(new Object[]{XorStringDecoderB.decryptWithFixedKey(""), sessao.getIdFilial()});
    	}
    	
    	return coluna;
	}

	
	/**
	 * Atualiza as pautas do produto com a lista de pautas de uma formação de preço informada, que estão relacionadas a uma filial específica também da formação de preço.
	 * @param produto
	 * @param formacaoPreco
	 */
	public void atualizaPautasProdutoComFormacaoPreco(Produto produto, FormacaoPreco formacaoPreco) {
		
		Map<Long, List<ProdutoPautaPreco>> mapProdutoPautaPreco =  produto.getPautasPreco();
		// Does nothing when the formation has no tiers. Stored tiers are loaded when the product
		// has none in memory.
		if(Util.listNullOrEmpty(formacaoPreco.getPautasPreco())) {
			return;
		}
		
		if(Util.mapNullOrEmpty(mapProdutoPautaPreco)) {
			mapProdutoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produto.getId());
		}

		if(Util.mapNullOrEmpty(mapProdutoPautaPreco)) {
			mapProdutoPautaPreco = new HashMap<Long, List<ProdutoPautaPreco>>();
		}

		List<ProdutoPautaPreco> listaProdutoPautaPreco = mapProdutoPautaPreco.get(formacaoPreco.getIdFilial());

		if(Util.listNullOrEmpty(listaProdutoPautaPreco)) {
			listaProdutoPautaPreco = new ArrayList<ProdutoPautaPreco>();
		}

		Optional<ProdutoPautaPreco> optional;
		for(FormacaoPrecoPautaPreco formacaoPrecoPautaPreco : formacaoPreco.getPautasPreco()) {
			optional = listaProdutoPautaPreco.stream()
					.filter(e -> e.getIdPauta().equals(formacaoPrecoPautaPreco.getIdPauta()))
					.findFirst();

			// A tier already present is updated; a new one is added, with the branch id set only
			// with per-branch pricing.
			if(optional.isPresent()) {
				ProdutoPautaPreco produtoPautaPreco = optional.get();
				produtoPautaPreco.setQuantidade(formacaoPrecoPautaPreco.getQuantidade());
				produtoPautaPreco.setPreco(formacaoPrecoPautaPreco.getPreco());
			}else {
				ProdutoPautaPreco produtoPautaPreco = new ProdutoPautaPreco();
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					produtoPautaPreco.setIdFilial(formacaoPreco.getIdFilial());
				}
				produtoPautaPreco.setIdPauta(formacaoPrecoPautaPreco.getIdPauta());
				produtoPautaPreco.setQuantidade(formacaoPrecoPautaPreco.getQuantidade());
				produtoPautaPreco.setPreco(formacaoPrecoPautaPreco.getPreco());
				listaProdutoPautaPreco.add(produtoPautaPreco);
			}
		}

		// The list is stored under the formation's branch id.
		mapProdutoPautaPreco.put(formacaoPreco.getIdFilial(), listaProdutoPautaPreco);
		produto.setPautasPreco(mapProdutoPautaPreco);
	}

	
	/**
	 * Busca os ID dos produto/servico que são relacionados a um produto/servico com base na referencia
	 * @param ids
	 * @param idReferencia
	 * @param tipoProduto
	 * @param tipoReferencia
	 * @return List<Long>
	 */
	public List<Long> buscarIdsProdutosRelacionados(Long[] ids, Long idReferencia, String tipoProduto, int  tipoReferencia){
		return getDao().buscarIdsProdutosRelacionados(ids, idReferencia, tipoProduto, tipoReferencia);
	}


	/**
	 * Retorna a subquery somente se for utilizar a funcionalidade de gestão de custo, caso não for retorna-se uma coluna vazia
	 * @param select
	 * @param idProduto
	 * @param nomeColuna
	 * @param idFilial
	 */
	public  void addSubQueryCustoPorProdutoFilialDataHora(USelect select, String idProduto, String nomeColuna, String idFilial, String data, String hora){
		// With cost management a real subquery is added; otherwise a placeholder column under the
		// same name keeps the select's shape.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoPorProdutoFilialDataHora(idProduto, nomeColuna, idFilial, data, hora));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), nomeColuna));
		}
	}

	
	/**
	 * Retorna a subquery somente se for utilizar a funcionalidade de gestão de custo, caso não for retorna-se uma coluna vazia
	 * @param select
	 * @param idProduto
	 * @param nomeColuna
	 * @param idFilial
	 */
	public  void addSubQueryCustoMedioPorProdutoFilialDataHora(USelect select, String idProduto, String nomeColuna, String idFilial, String data, String hora){
		// Same rule for average cost.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoMedioPorProdutoFilialDataHora(idProduto, nomeColuna, idFilial, data, hora));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), nomeColuna));
		}
	}

	
	/**
	 * Retorna a subquery somente se for utilizar a funcionalidade de gestão de custo, caso não for retorna-se uma coluna vazia
	 * @param select
	 * @param idProduto
	 * @param nomeColuna
	 * @param idFilial
	 */
	public  void addSubQueryCustoAquisicaoPorProdutoFilialDataHora(USelect select, String idProduto, String nomeColuna, String idFilial, String data, String hora){
		// Same rule for acquisition cost.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoAquisicaoPorProdutoFilialDataHora(idProduto, nomeColuna, idFilial, data, hora));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), nomeColuna));
		}
	}

	
	public int countHierarquiaGrupoServicoUsados(Long idGrupo) {
		// DAO count of products that use the service group.
		return getDao().countHierarquiaGrupoServicoUsados(idGrupo);
	}


	private void updateComboServico(Sessao sessao, Long idProduto, List<ComboServico> combos) throws UnicoMensagemUsuarioException {

		// Runs only with the licence module on; an empty list leaves existing combos untouched.
		if(!ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			return;
		}

		if(Util.listNullOrEmpty(combos)) {
			return;
		}

		// The write runs inside UnicoTransacao.persistir.
		UnicoTransacao.persistir(() -> {
			ComboServicoCommonRN.getInstance().gravarListaPorIdProduto(sessao, idProduto, combos);
		});

	}

	public void gravarEcommerce(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
		
		// Only a stored product can be updated.
		if(produto == null || Util.longNullOuZero(produto.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Writes the columns with a direct UUpdate rather than through alterar, so none of that
		// path's checks or hooks run. Booleans are stored as EnumSimNao ids.
		List<ColunaUPD> colunas = new ArrayList<ColunaUPD>();
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getIdGrupoShop()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getDescricaoShop()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getNomeEcommerce()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.isEnviarOutrosECommerce() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getDescricaoColunaGrade()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getDescricaoLinhaGrade()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getPercentualPrecoEcommerce()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.isPrecoSobConsultaEcommerce() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getPrecoFixoEcommerce()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getVideoIdYoutube()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.isProdutoNovoMercadoLivre() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getIdCategoriaMercadoLivre()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getUrlVideo()));

		UUpdate update = new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), produto.getId(), colunas.toArray(new ColunaUPD[]{}));
		Sql sql = new Sql(update);
		sql.executaUpdate();
		sql.close();
		
		// Each e-commerce entry is reset to time 0 and marked to wait for synchronisation.
		if(!Util.listNullOrEmpty(produto.getListaProdutoEcommerce())) {
			produto.getListaProdutoEcommerce().forEach(e->{
				e.setMillisAtualizacaoProduto(0L);
				e.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
			});
		}
		
		ProdutoEcommerceCommonRN.getInstance().gravarLista(sessao, produto.getId(), produto.getListaProdutoEcommerce());
		ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().gravarListaPorIdProduto(sessao, produto.getId(), produto.getAtributosCategoriaMercadoLivre());
		CategoriaEcommerceRN.getInstance().gravarLista(sessao, produto);
	}

	public List<ProdutoLicencaTelnerioDTO> buscarProdutoLicencaTelnerioDTOWeb(boolean filtroAbaealade, boolean buscarPorLicencaSessao) {
		// DAO list of licence products for the web.
		return getDao().buscarProdutoLicencaTelnerioDTOWeb(filtroAbaealade, buscarPorLicencaSessao);
		
	}

	public List<ProdutoLicencaTelnerioDTO> buscarSistemasDisponiveisNovidades() {
		// DAO list of systems offered as new.
		return getDao().buscarSistemasDisponiveisNovidades();
	}

	public void verificaPrecoFiliais(Sessao sessao, BigDecimal precoVenda, List<FormacaoPrecoProduto> listFormPrecoProduto, Produto produto) throws UnicoMensagemUsuarioException {
		// With per-branch pricing and no replication, the branch prices of the product are
		// checked: any zero price, or a count of formations different from the allowed branches,
		// fails unless property 1027 is on. For example 3 allowed branches with only 2 formations
		// throws.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
				&& !PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(sessao.getFilial())){

			boolean isMultiEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
			boolean isMultiCNPJ = LicencaManager.getInstance().isMultiCNPJ();
			precoVenda = BigDecimal.ZERO;
			List<Long> listaIdEmpresas = null;
			// Multi-company uses the product's companies; multi-CNPJ uses the session's company;
			// otherwise the list stays null.
			if(isMultiEmpresa) {
				listaIdEmpresas = produto.getIdsEmpresa();
			}else if(isMultiCNPJ) {
				listaIdEmpresas = new ArrayList<>();
				listaIdEmpresas.add(sessao.getFilial().getIdEmpresa());
			}
			List<Long> listaIdsFilial = FilialCommonRN.getInstance().getFiliaisEmpresa(listaIdEmpresas, sessao.getUsuario().getIdPerfil());

			listFormPrecoProduto = (List<FormacaoPrecoProduto>) listFormPrecoProduto.stream().filter(formacao -> listaIdsFilial.contains(formacao.getIdFilial())).collect(Collectors.toList());

			// Verifica se algum preço está zerado
			if(listFormPrecoProduto.stream().anyMatch(formacao -> {
				if(formacao.getPreco().compareTo(BigDecimal.ZERO) == 0) {
					return true;
				}
				return false;
			})){
				if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027) == false) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			// Verifica se todas as filiais possuem formação de preço
			if(listaIdsFilial.size() != listFormPrecoProduto.size()
					&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027) == false){
				String nomeFiltro =isMultiEmpresa ? XorStringDecoderB.decode("") : isMultiCNPJ ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+nomeFiltro);
			}

			Optional<FormacaoPrecoProduto> optional = listFormPrecoProduto.stream()
					.filter(e -> e.getIdFilial().equals(sessao.getFilial().getId()))
					.findFirst();

			// The session branch's price becomes the price checked below.
			if (optional.isPresent()) {
				precoVenda = optional.get().getPreco();
			}
		}
		
		// Outside multi-company, a zero price fails unless property 1027 is on.
		if(Util.bigDecimalNullOrZero(precoVenda) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027) == false) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	public boolean isAlterouPrecoPauta(Sessao sessao, Produto produto, Produto produtoComparado) {
		// With scheduling on this always answers false.
		boolean alterouValoresPauta = false;
		if(!PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())){
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO )){
				// Stored tiers are compared with the in-memory ones by branch and tier; the first
				// difference stops the loop.
				List<ProdutoPautaPreco> listaProdutoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarListIdProduto(produto.getId());
				for(ProdutoPautaPreco ppp : listaProdutoPautaPreco) {
					List<ProdutoPautaPreco> listaProdutoPautaPrecoConfirma = produto.getPautasPreco().getOrDefault(ppp.getIdFilial(), new ArrayList<ProdutoPautaPreco>());
					alterouValoresPauta = listaProdutoPautaPrecoConfirma.stream().anyMatch(e -> {
						if(e.getIdPauta().equals(ppp.getIdPauta()) && e.getPreco().compareTo(ppp.getPreco()) != 0) {
							return true;
						}
						return false;
					});
					if(alterouValoresPauta) {
						break;
					}
				}
			}else{
				// Legacy mode compares the four tier prices.
				alterouValoresPauta = produtoComparado.getPrecoPauta1().compareTo(produto.getPrecoPauta1()) != 0
						|| produtoComparado.getPrecoPauta2().compareTo(produto.getPrecoPauta2()) != 0
						|| produtoComparado.getPrecoPauta3().compareTo(produto.getPrecoPauta3()) != 0
						|| produtoComparado.getPrecoPauta4().compareTo(produto.getPrecoPauta4()) != 0;
			}
		}
		return alterouValoresPauta;
	}


    public List<Produto> buscarListaPorTipoEspecifico(TipoProdutoEspecifico tipoProdutoEspecifico){
        // DAO list of products of the given specific type.
        return getDao().buscarListaPorTipoEspecifico(tipoProdutoEspecifico);
    }

    public boolean codigoProdutoContemAlfanumerico() {
        // Asks the DAO whether any product code has letters.
        return getDao().codigoProdutoContemAlfanumerico();
    }

    @SneakyThrows
    public Map<Long, Map<Long, BigDecimal>> buscarSaldoEstoqueProdutoList(List<Long> idsRepresentadas, List<Long> idsLocaisEstoque, List<Long> idsProduto, Map<Long, Map<Long, BigDecimal>> saldoEstoque, Long idEmpresa) {
        Map<Long, Map<Long, BigDecimal>> saldoPedido = new HashMap<>();

        // Purchase orders count only with property 773 and are summed per location.
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(idEmpresa, 773)){
            try(Sql sql = new Sql(PedidoCompraItemRN.getInstance()
                    .monstaSQLPedidoCompra(idsRepresentadas, idsLocaisEstoque, idsProduto.toArray(new Long[0])))) {
                sql.executaQuery();
                while (sql.next()) {
                    Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
                    Long idLocalEstoque = sql.getLong(XorStringDecoderB.decode(""));
                    BigDecimal quantidade = sql.getBigDecimal("");

                    saldoPedido.computeIfAbsent(idLocalEstoque, key -> new HashMap<>())
                            .merge(idProduto, quantidade, BigDecimal::add);
                }
            }
        }

        Map<Long, Map<Long, BigDecimal>> saldoDAV = new HashMap<>();

        try(Sql sql = new Sql(DavItemCommonRN.getInstance().montarSQLDavOS(idsLocaisEstoque, idsRepresentadas, idsProduto.toArray(new Long[0])))) {
            sql.executaQuery();
            while (sql.next()) {
                Long idLocalEstoque = sql.getLong(XorStringDecoderB.decode(""));
                Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
                Long idRepresentada = sql.getLong(XorStringDecoderB.decode(""));
                BigDecimal quantidade = sql.getBigDecimal("");

                // Partial orders use the remaining balance of the item.
                if(sql.getInt(XorStringDecoderB.decode("")) == StatusDAV.PARCIAL.getId().intValue()){
                    quantidade = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(sql.getLong(XorStringDecoderB.decode("")), quantidade);
                }

                BigDecimal multiplicador;
                // A multiplier above 1 multiplies the quantity and rounds it to 2 decimals, so 2 ×
                // 1.5 gives 3.00.
                if((multiplicador = sql.getBigDecimal(XorStringDecoderB.decode(""))).compareTo(BigDecimal.ONE) > 0){
                    quantidade = quantidade.multiply(multiplicador)
                            .setScale(2, RoundingMode.HALF_EVEN);
                }

                // With representadas given, sale items are keyed by representada; otherwise by
                // location.
                saldoDAV.computeIfAbsent(!Util.listNullOrEmpty(idsRepresentadas) ? idRepresentada : idLocalEstoque, key -> new HashMap<>())
                        .merge(idProduto, quantidade, BigDecimal::add);
            }
        }

        Map<Long, Long> localEstoqueRepresentadaMap = new HashMap<>();

        if(!Util.listNullOrEmpty(idsRepresentadas)){
            List<LocalEstoqueREST> localEstoqueRESTList = LocalEstoqueRN.getInstance().buscarLocaisEstoqueMobile(idsLocaisEstoque.toArray(new Long[0]));


            for(LocalEstoqueREST localEstoqueREST : localEstoqueRESTList){
                // Maps each representada to its branch, which keys the purchase-order lookup
                // below.
                localEstoqueRepresentadaMap.put(localEstoqueREST.getIdRepresentada(), localEstoqueREST.getIdFilial());
            }
        }

        // saldo final por produto = estoque - itens de DAV + pedidos de compra
        return (!Util.listNullOrEmpty(idsRepresentadas) ? idsRepresentadas : idsLocaisEstoque).parallelStream().collect(Collectors.toConcurrentMap(e -> e , chave -> {
            Map<Long, BigDecimal> mapProdutoPedido = new HashMap<>();

            for(Long idProduto : idsProduto){
                // Final balance is stock minus sale items plus orders; for example 20 − 3.5 + 10
                // gives 26.5.
                BigDecimal saldo = saldoEstoque.getOrDefault(chave, Collections.emptyMap()).getOrDefault(idProduto, BigDecimal.ZERO);

                BigDecimal saldoDAVItem = saldoDAV.getOrDefault(chave, Collections.emptyMap()).getOrDefault(idProduto, BigDecimal.ZERO);

                BigDecimal saldoPedidoCompra = saldoPedido.getOrDefault(!Util.listNullOrEmpty(idsRepresentadas) ? localEstoqueRepresentadaMap.get(chave) : chave, Collections.emptyMap())
                        .getOrDefault(idProduto, BigDecimal.ZERO);

                mapProdutoPedido.put(idProduto, saldo.subtract(saldoDAVItem).add(saldoPedidoCompra));
            }

            return mapProdutoPedido;
        }));
    }

    public Produto buscarResumidoPorId( Long id ) {
        // Short reading of the product by id.
        return getDao( ).buscarResumidoPorId( id );
    }

    public Produto buscarResumidoPorCodigo( String codigo ) {
        // Short reading of the product by code.
        return getDao( ).buscarResumidoPorCodigo( codigo );
    }

    public Produto buscarResumidoPorReferencia( String referencia ) {
        // Short reading of the product by reference.
        return getDao( ).buscarResumidoPorReferencia( referencia );
    }

    public Produto buscarResumidoPorEan( String ean ) {
        // Short reading of the product by EAN.
        return getDao( ).buscarResumidoPorEan( ean );
    }

	
}
