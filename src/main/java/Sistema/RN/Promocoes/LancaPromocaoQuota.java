/*
 * Applies quota-limited promotional discounts to the items of the current sale. lancar keeps only
 * items without price changes or earlier discounts and a conversion factor of one. It looks up one
 * promotion detail per product, group (hierarquia) and family code, and gets the quantities
 * already sold for each promotion and code from the remote server or from a local helper. It then
 * discounts items level by level, product first, then group, then family. The itens and
 * descontosAplicados fields are filled by lancar and read by the private helpers, so those helpers
 * only work after lancar has set them.
 */
package Sistema.RN.Promocoes;

import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.LoginUtil;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoDetalhe;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.PromocaoQuotaResponse;
import evdemex.helper.PromocaoQuotaHelper;
import evdemex.pojo.Cliente;

/**
 * Session, filial, operation context, identified client and today's date are read once when an
 * instance is built, so an instance reflects the sale state at that moment.
 */
public class LancaPromocaoQuota
{
	private final PdvControl pc = PdvControl.getPdvControl();

	private final Filial filial = this.pc.getSessao().getFilial();

	private final OperacaoContexto contexto = this.pc.getOperacaoContexto();

	/**
	 * May be null; isClienteFidelidade guards for that, but lancar and verificaReplicacaoPendente
	 * call methods on it directly.
	 */
	private final Cliente cliente = this.contexto.getClienteIdentificado();

	/**
	 * Fixed at construction; every promotion query compares its date window against this value,
	 * not the clock at query time.
	 */
	private final LocalDate hoje = DataHoraFactory.getData();

	/**
	 * Eligible items of the current call, sorted by id; each promotion level filters this list by
	 * code and by a zero promotional discount.
	 */
	private List<ItemDescontoAplicada> itens;

	/**
	 * Created fresh in lancar just before the three aplicarPromocao passes; each pass appends one
	 * entry per promotion that discounted at least one item.
	 */
	private List<DescontoAplicado> descontosAplicados;

	/**
	 * True only when the PROMOCAO_QUOTA feature is active and INTEGRACAO_CRESCE_VENDAS is not;
	 * when both are active this returns false.
	 */
	public boolean isAplicaPromocao()
	{
		if( FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.PROMOCAO_QUOTA ) &&
				! FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.INTEGRACAO_CRESCE_VENDAS ) )
		{
			return true;
		}

		return false;
	}

	public List<DescontoAplicado> lancar( List<ItemDescontoAplicada> entrada ) throws UnicoMensagemUsuarioException
	{
		String cpfCnpjConsiderado = this.contexto.getOperacao().getConsumidorCpfCnpj();

		// When the operation has the default client, no consumer CPF/CNPJ, and the filial property
		// read by identificarClientePromocaoQuota is on, nothing is applied. The quota is then
		// tracked per identified customer and there is no one to count it against.
		if( this.contexto.isClienteIdentificadoDefault()
				&& Util.stringNullOrEmpty( cpfCnpjConsiderado )
				&& identificarClientePromocaoQuota() )
		{
			return Collections.emptyList();
		}

		// Runs before any lookup so a pending replication aborts the whole call with
		// UnicoMensagemUsuarioException instead of applying discounts against stale counts.
		verificaReplicacaoPendente();

		// An item qualifies only if its price was not changed, it carries no item or promotional
		// discount, and its conversion factor is exactly one. compareTo is used so that 0.00 and
		// 1.000 match regardless of scale.
		this.itens = entrada.stream()
				.filter( item ->
				{
					return !item.isPrecoAlterado()
							&& item.getDescontoItem().compareTo( BigDecimal.ZERO ) == 0
							&& item.getDescontoPromocao().compareTo( BigDecimal.ZERO ) == 0
							&& item.getFatorConversao().compareTo( BigDecimal.ONE ) == 0;
				} )
				.collect( Collectors.toList() );

		// Id order decides which items take the quota first for fixed-value promotions and for
		// product-level details, which are not re-sorted by price later.
		this.itens.sort( Comparator.comparing( ItemDescontoAplicada::getId ) );

		logar( ErroAuttar.decryptString( "" ) );
		logar( PromocaoCondicional.decryptString( "" ), this.cliente.getCodigo(), ErroAuttar.decryptString( "" ), this.cliente.getNome() );
		logar( PromocaoCondicional.decryptString( "" ), cpfCnpjConsiderado );

		// Codes are collected from every input item, not only the eligible ones, so promotions may
		// be loaded for codes whose items were filtered out; those details then find no items and
		// are skipped. Sets remove duplicate codes, so each code is queried once per level.
		Set<String> codigosProduto = new HashSet<>( entrada.size() );
		Set<String> codigosGrupo = new HashSet<>( entrada.size() );
		Set<String> codigosFamilia = new HashSet<>( entrada.size() );

		entrada.forEach( item ->
    	{
    		codigosProduto.add( item.getProduto() );
    		codigosGrupo.add( item.getHierarquia() );
    		codigosFamilia.add( item.getFamiliaProduto() );
    	} );

		Map<Long, Promocao> promocoesProduto = getPromocoesProduto( codigosProduto );
		Map<Long, Promocao> promocoesGrupo = getPromocoesGrupo( codigosGrupo );
		Map<Long, Promocao> promocoesFamilia = getPromocoesFamilia( codigosFamilia );

		// Returning here skips the sold-quantity request entirely when no level has a promotion
		// left after the filial and validity filter.
		if( Util.mapNullOrEmpty( promocoesProduto ) &&
				Util.mapNullOrEmpty( promocoesGrupo ) &&
				Util.mapNullOrEmpty( promocoesFamilia ) )
		{
			return Collections.emptyList();
		}

		PromocaoQuotaRequest request = new PromocaoQuotaRequest();

		request.setCodigoCliente( this.cliente.getCodigo() );
		request.setCpfCnpjCliente( cpfCnpjConsiderado );
		request.setPromocoesProduto( promocoesProduto );
		request.setPromocoesGrupo( promocoesGrupo );
		request.setPromocoesFamilia( promocoesFamilia );
		request.setSessao( this.pc.getSessao() );

		PromocaoQuotaResponse quantidadesVendidas = getQuantidadesVendidas( request );

		// A null response comes from getQuantidadesServidor after the operator accepts a server
		// failure and a login succeeds; the sale then continues without quota discounts.
		if( quantidadesVendidas == null )
		{
			return Collections.emptyList();
		}

		this.descontosAplicados = new ArrayList<>();

		// Order matters: items discounted at product level get a non-zero descontoPromocao, so the
		// group and family passes skip them. Each item therefore receives at most one quota
		// discount, with product level winning.
		aplicarPromocao( promocoesProduto, quantidadesVendidas.getQuantidadesProduto(), Promocao::getProdutosPromocao, ItemDescontoAplicada::getProduto );
		aplicarPromocao( promocoesGrupo, quantidadesVendidas.getQuantidadesGrupo(), Promocao::getGruposPromocao, ItemDescontoAplicada::getHierarquia );
		aplicarPromocao( promocoesFamilia, quantidadesVendidas.getQuantidadesFamilia(), Promocao::getFamiliasPromocao, ItemDescontoAplicada::getFamiliaProduto );

		return this.descontosAplicados;
	}

	/**
	 * Generic pass for one level: getDetalhes picks that level's detail list from each promotion
	 * and getChave picks the matching item code (product, hierarchy or family). Promotions that
	 * discounted nothing add no entry.
	 */
	private void aplicarPromocao( Map<Long, Promocao> promocoes, Map<Long, Map<String, BigDecimal>> quantidades, Function<Promocao, List<? extends PromocaoDetalhe>> getDetalhes, Function<ItemDescontoAplicada, String> getChave )
	{
		for( Promocao promocao : promocoes.values() )
		{
			List<ItemDescontoAplicada> itensAplicados = aplicarPromocao( promocao, getDetalhes.apply( promocao ), quantidades, getChave );

			if( !itensAplicados.isEmpty() )
			{
				this.descontosAplicados.add( toPromocaoAplicada( promocao, itensAplicados ) );
			}
		}
	}

	/**
	 * Applies one promotion's details to the eligible items. It returns every item discounted by
	 * it, across all details, to be summed into one DescontoAplicado.
	 */
	private List<ItemDescontoAplicada> aplicarPromocao( Promocao promocao, List<? extends PromocaoDetalhe> detalhes, Map<Long, Map<String, BigDecimal>> quantidades, Function<ItemDescontoAplicada, String> getChave )
	{
		logarPromocao( promocao );

		List<ItemDescontoAplicada> acumuladorItens = new ArrayList<>();

		for( PromocaoDetalhe detalhe : detalhes )
		{
			// Re-checking the zero promotional discount here excludes items already discounted by
			// an earlier level, or by an earlier detail or promotion in this run.
			List<ItemDescontoAplicada> itensDetalhe = this.itens.stream()
					.filter( item -> getChave.apply( item ).equals( detalhe.getCodigoDetalhe() ) && item.getDescontoPromocao().compareTo( BigDecimal.ZERO ) == 0 )
					.collect( Collectors.toList() );

			if( itensDetalhe.isEmpty() )
			{
				continue;
			}

			// Missing promotion ids or codes in the response count as zero sold, so the full quota
			// is available.
			BigDecimal quantidadeVendida = quantidades.getOrDefault( promocao.getId(), Collections.emptyMap() ).getOrDefault( detalhe.getCodigoDetalhe(), BigDecimal.ZERO );
			// Example: quota 10 and 7 already sold leave quotaRestante 3; a zero or negative
			// result skips the detail.
			BigDecimal quotaRestante = detalhe.getQuota().subtract( quantidadeVendida );

			logar( detalhe.getClass().getSimpleName(), ErroAuttar.decryptString( "" ), detalhe.getCodigoDetalhe(),
					PromocaoCondicional.decryptString( "" ), detalhe.getNome(),
					ErroAuttar.decryptString( "" ), quantidadeVendida,
					PromocaoCondicional.decryptString( "" ), detalhe.getQuota(),
					ErroAuttar.decryptString( "" ), quotaRestante );

			if( quotaRestante.compareTo( BigDecimal.ZERO ) <= 0 )
			{
				continue;
			}

			// With a zero fixed value the detail is taken as percentage-based. For group and
			// family details the items are ordered by gross price, highest first, so the limited
			// quota lands on the most expensive items. Product-level details all share one product
			// and keep id order.
			if( detalhe.getValor().compareTo( BigDecimal.ZERO ) == 0 && ! isPromocaoProduto( detalhe ) )
			{
				itensDetalhe.sort( Comparator.comparing( ItemDescontoAplicada::getPrecoBruto ).reversed() );
			}

			BigDecimal quantidadePromocional = itensDetalhe.stream()
					.map( ItemDescontoAplicada::getQuantidade )
					.reduce( BigDecimal.ZERO, BigDecimal::add );

			// The promotional quantity is the smaller of the items' total quantity and the
			// remaining quota. Example: items of 2 and 2 with 3 remaining give 3.
			quantidadePromocional = quantidadePromocional.compareTo( quotaRestante ) <= 0 ? quantidadePromocional : quotaRestante;

			// atribuirQuantidades may drop items from itensDetalhe, so only items with a
			// promotional quantity are discounted and accumulated below.
			atribuirQuantidades( itensDetalhe, quantidadePromocional );

			lancarDescontos( itensDetalhe, promocao, detalhe );

			// This logs the items accumulated from previous details; the current detail's items
			// are appended only on the next line.
			logarItens( acumuladorItens );
			acumuladorItens.addAll( itensDetalhe );
		}

		return acumuladorItens;
	}

	/**
	 * Spreads quantPromocao over the items in list order. Each item gets its full quantity,
	 * rounded to its own number of decimals, until the running total passes the cap. That item is
	 * cut by the excess and the loop stops. Example: cap 3, quantities 2 and 2. The first item
	 * gets 2 (total 2); the second is set to 2, the total 4 exceeds 3 by 1, so it becomes 1.
	 */
	private void atribuirQuantidades( List<ItemDescontoAplicada> itensPromo, BigDecimal quantPromocao )
	{
		BigDecimal acumulador = BigDecimal.ZERO;

		for( ItemDescontoAplicada item : itensPromo )
		{
			item.setQuantidadePromocao( item.getQuantidade().setScale( item.getDecimaisQuantidade(), RoundingMode.HALF_EVEN ) );

			acumulador = acumulador.add( item.getQuantidade() );

			if( acumulador.compareTo( quantPromocao ) > 0 )
			{
				BigDecimal excedente = acumulador.subtract( quantPromocao );

				if( excedente.compareTo( BigDecimal.ZERO ) > 0 )
				{
					// The excess is always positive inside this branch, because the total is
					// already greater than the cap; the reduced value is rounded again to the
					// item's decimals.
					item.setQuantidadePromocao( item.getQuantidadePromocao().subtract( excedente ).setScale( item.getDecimaisQuantidade(), RoundingMode.HALF_EVEN ) );
				}

				break;
			}
		}

		// Items whose promotional quantity is exactly zero leave the list so they are neither
		// discounted nor reported; items after the break are not assigned a quantity by this call.
		itensPromo.removeIf( item -> item.getQuantidadePromocao().compareTo( BigDecimal.ZERO ) == 0 );
	}

	private void lancarDescontos( List<ItemDescontoAplicada> itensLista, Promocao promocao, PromocaoDetalhe detalhe )
	{
		for( ItemDescontoAplicada item : itensLista )
		{
			BigDecimal descontoPromocional;

			// A positive fixed value is the promotional unit price. The discount is (unit price
			// minus value) times the promotional quantity, rounded to 2 decimals HALF_EVEN.
			// Example: price 10.00, value 7.50, quantity 2 gives 5.00.
			if( detalhe.getValor().compareTo( BigDecimal.ZERO ) > 0 )
			{
				descontoPromocional = item.getPrecoUnitario().subtract( detalhe.getValor() )
						.multiply( item.getQuantidadePromocao() )
						.setScale( 2, RoundingMode.HALF_EVEN );
			}
			else
			{
				// Otherwise the unit discount comes from Util.valorDesconto with the detail's
				// percentual and 2 as its last argument. It is multiplied by the promotional
				// quantity without a further setScale, unlike the fixed-value branch.
				descontoPromocional = Util.valorDesconto( item.getPrecoUnitario(), detalhe.getPercentual(), 2 ).multiply( item.getQuantidadePromocao() );
			}

			item.setPromocao( promocao.getCodigo() );
			// Setting a non-zero descontoPromocao is what makes later details and levels skip this
			// item.
			item.setDescontoPromocao( descontoPromocional );
			item.setTipoDesconto( TipoDescontoPdv.PROMOCAO_QUOTA );
		}
	}

	/**
	 * Builds promotions keyed by id from one product detail per product code. All details of the
	 * same promotion are grouped under a single Promocao loaded once via PromocaoRN.buscarPorId.
	 */
	private Map<Long, Promocao> getPromocoesProduto( Set<String> codigosProduto )
	{
		Map<Long, Promocao> promocoes = new HashMap<>();

		for( String codigoProduto : codigosProduto )
		{
			// A loyalty-card client is first searched with the loyalty flag (1); if no row
			// matches, the search is repeated with flag 0, so loyalty promotions take precedence
			// and general ones are the fallback. Other clients only see flag 0.
			PromocaoProduto promocaoProduto = getPromocaoProduto( codigoProduto, isClienteFidelidade() );

			if( promocaoProduto == null && isClienteFidelidade() )
			{
				promocaoProduto = getPromocaoProduto( codigoProduto, false );
			}

			if( promocaoProduto == null )
			{
				continue;
			}

			Promocao promocao = promocoes.get( promocaoProduto.getIdPromocao() );

			if( promocao == null )
			{
				promocao = PromocaoRN.getInstance().buscarPorId( promocaoProduto.getIdPromocao() );
				// The detail list is replaced by a new list, so the promotion carries only the
				// details matched for this sale's codes.
				promocao.setProdutosPromocao( new ArrayList<>() );
				promocoes.put( promocaoProduto.getIdPromocao(), promocao );
			}

			promocao.getProdutosPromocao().add( promocaoProduto );
		}

		// Filtering happens after grouping, so a promotion is dropped with all of its details when
		// the filial or validity check fails.
		filtrarPorFilialDiaSemana( promocoes );

		return promocoes;
	}

	/**
	 * Returns the first row of a query for the product code, or null when none matches. The query
	 * requires a date window containing hoje, a flag equal to EnumSimNao.NAO, a value greater than
	 * zero, the given loyalty flag as 1 or 0, and ResponsavelPromocao.EMPRESA as responsible
	 * party.
	 */
	private PromocaoProduto getPromocaoProduto( String codigoProduto, boolean fidelidade )
	{
		PromocaoProduto promocaoProduto = null;

		USelect select = new USelect( PromocaoCondicional.decryptString( "" ) );

		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );

		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new Referencia( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( new Coalesce( PromocaoCondicional.decryptString( "" ), "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new Referencia( new Coalesce( ErroAuttar.decryptString( "" ), "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );

		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, codigoProduto ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.MENOR_IGUAL_QUE, this.hoje ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.MAIOR_IGUAL_QUE, this.hoje ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.MAIOR_QUE, 0 ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, fidelidade ? 1 : 0 ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, ResponsavelPromocao.EMPRESA.getId().intValue() ) );

		Sql sql = new Sql( select );
		sql.executaQuery();

		// Only the first row is read, so when several promotions match a code, which one is used
		// depends on the row order the database returns.
		if( sql.next() )
		{
			promocaoProduto = new PromocaoProduto();
			promocaoProduto.setIdPromocao( sql.getLong( PromocaoCondicional.decryptString( "" ) ) );
			promocaoProduto.setProduto( sql.getString( ErroAuttar.decryptString( "" ) ) );
			promocaoProduto.setNomeproduto( sql.getString( PromocaoCondicional.decryptString( "" ) ) );
			promocaoProduto.setValor( sql.getBigDecimal( ErroAuttar.decryptString( "" ) ) );
			promocaoProduto.setPercentual( sql.getBigDecimal( PromocaoCondicional.decryptString( "" ) ) );
			promocaoProduto.setQuota( sql.getBigDecimal( ErroAuttar.decryptString( "" ) ) );
		}

		// Closed after reading on both the found and not-found paths; an exception from the query
		// would skip this close.
		sql.close();

		return promocaoProduto;
	}

	/**
	 * Group-level counterpart of getPromocoesProduto, using the items' hierarchy codes, with the
	 * same loyalty fallback, grouping by promotion id and final filter.
	 */
	private Map<Long, Promocao> getPromocoesGrupo( Set<String> codigosGrupo )
	{
		Map<Long, Promocao> promocoes = new HashMap<>();

		for( String codigoGrupo : codigosGrupo )
		{
			PromocaoHierarquia promocaoGrupo = getPromocaoGrupo( codigoGrupo, isClienteFidelidade() );

			if( promocaoGrupo == null && isClienteFidelidade() )
			{
				promocaoGrupo = getPromocaoGrupo( codigoGrupo, false );
			}

			if( promocaoGrupo == null )
			{
				continue;
			}

			Promocao promocao = promocoes.get( promocaoGrupo.getIdPromocao() );

			if( promocao == null )
			{
				promocao = PromocaoRN.getInstance().buscarPorId( promocaoGrupo.getIdPromocao() );
				promocao.setGruposPromocao( new ArrayList<>( codigosGrupo.size() ) );
				promocoes.put( promocaoGrupo.getIdPromocao(), promocao );
			}

			promocao.getGruposPromocao().add( promocaoGrupo );
		}

		filtrarPorFilialDiaSemana( promocoes );

		return promocoes;
	}

	/**
	 * Same filters and first-row rule as getPromocaoProduto, matched on a hierarchy code; returns
	 * null when no row matches.
	 */
	private PromocaoHierarquia getPromocaoGrupo( String codigoGrupo, boolean fidelidade )
	{
		PromocaoHierarquia promocaoGrupo = null;

		USelect select = new USelect( PromocaoCondicional.decryptString( "" ) );

		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new Referencia( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new Referencia( new Coalesce( ErroAuttar.decryptString( "" ), "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( new Coalesce( PromocaoCondicional.decryptString( "" ), "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );

		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, codigoGrupo ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.MENOR_IGUAL_QUE, this.hoje ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.MAIOR_IGUAL_QUE, this.hoje ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.MAIOR_QUE, 0 ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, fidelidade ? 1 : 0 ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, ResponsavelPromocao.EMPRESA.getId().intValue() ) );

		Sql sql = new Sql( select );
		sql.executaQuery();

		if( sql.next() )
		{
			promocaoGrupo = new PromocaoHierarquia();
			promocaoGrupo.setIdPromocao( sql.getLong( PromocaoCondicional.decryptString( "" ) ) );
			promocaoGrupo.setHierarquia( sql.getString( ErroAuttar.decryptString( "" ) ) );
			promocaoGrupo.setNomeHierarquia( sql.getString( PromocaoCondicional.decryptString( "" ) ) );
			promocaoGrupo.setValor( sql.getBigDecimal( ErroAuttar.decryptString( "" ) ) );
			promocaoGrupo.setPercentual( sql.getBigDecimal( PromocaoCondicional.decryptString( "" ) ) );
			promocaoGrupo.setQuota( sql.getBigDecimal( ErroAuttar.decryptString( "" ) ) );
		}

		sql.close();

		return promocaoGrupo;
	}

	/**
	 * Family-level counterpart of getPromocoesProduto, with the same loyalty fallback, grouping by
	 * promotion id and final filter.
	 */
	private Map<Long, Promocao> getPromocoesFamilia( Set<String> codigosFamilia )
	{
		Map<Long, Promocao> promocoes = new HashMap<>();

		for( String codigoFamilia : codigosFamilia )
		{
			PromocaoFamilia promocaoFamilia = getPromocaoFamilia( codigoFamilia, isClienteFidelidade() );

			if( promocaoFamilia == null && isClienteFidelidade() )
			{
				promocaoFamilia = getPromocaoFamilia( codigoFamilia, false );
			}

			if( promocaoFamilia == null )
			{
				continue;
			}

			Promocao promocao = promocoes.get( promocaoFamilia.getIdPromocao() );

			if( promocao == null )
			{
				promocao = PromocaoRN.getInstance().buscarPorId( promocaoFamilia.getIdPromocao() );
				promocao.setFamiliasPromocao( new ArrayList<>( codigosFamilia.size() ) );
				promocoes.put( promocaoFamilia.getIdPromocao(), promocao );
			}

			promocao.getFamiliasPromocao().add( promocaoFamilia );
		}

		filtrarPorFilialDiaSemana( promocoes );

		return promocoes;
	}

	/**
	 * Same filter pattern as the product and group queries, matched on a family code; besides the
	 * shared fields it also reads the family id.
	 */
	private PromocaoFamilia getPromocaoFamilia( String codigoFamilia, boolean fidelidade )
	{
		PromocaoFamilia promocaoFamilia = null;

		USelect select = new USelect( PromocaoCondicional.decryptString( "" ) );

		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ) ) );
		select.add( new ColunaSQL( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new ColunaSQL( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );

		select.add( new Referencia( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new Referencia( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( new Coalesce( PromocaoCondicional.decryptString( "" ), "" ), ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) ) );
		select.add( new Referencia( new Coalesce( ErroAuttar.decryptString( "" ), "" ), PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );

		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, codigoFamilia ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.MENOR_IGUAL_QUE, this.hoje ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.MAIOR_IGUAL_QUE, this.hoje ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.MAIOR_QUE, 0 ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, fidelidade ? 1 : 0 ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, ResponsavelPromocao.EMPRESA.getId().intValue() ) );

		Sql sql = new Sql( select );
		sql.executaQuery();

		if( sql.next() )
		{
			promocaoFamilia = new PromocaoFamilia();
			promocaoFamilia.setIdPromocao( sql.getLong( ErroAuttar.decryptString( "" ) ) );
			promocaoFamilia.setIdFamilia( sql.getLong( PromocaoCondicional.decryptString( "" ) ) );
			promocaoFamilia.setFamilia( sql.getString( ErroAuttar.decryptString( "" ) ) );
			promocaoFamilia.setNomeFamilia( sql.getString( PromocaoCondicional.decryptString( "" ) ) );
			promocaoFamilia.setValor( sql.getBigDecimal( ErroAuttar.decryptString( "" ) ) );
			promocaoFamilia.setPercentual( sql.getBigDecimal( PromocaoCondicional.decryptString( "" ) ) );
			promocaoFamilia.setQuota( sql.getBigDecimal( ErroAuttar.decryptString( "" ) ) );
		}

		sql.close();

		return promocaoFamilia;
	}

	/**
	 * Removes, in place, promotions that PromocaoFilialRN does not enable for this filial or that
	 * PromocaoRN.isPromocaoValida rejects. The iterator's remove is used because removing through
	 * the map during this loop would break the iteration.
	 */
	private void filtrarPorFilialDiaSemana( Map<Long, Promocao> promocoes )
	{
		for( Iterator<Promocao> it = promocoes.values().iterator(); it.hasNext(); )
		{
			Promocao promocao = it.next();

			if( !PromocaoFilialRN.getInstance().isPromocaoParaFilial( promocao.getId(), this.filial.getId() )
					|| !PromocaoRN.getInstance().isPromocaoValida( promocao ) )
			{
				it.remove();
			}
		}
	}

	/**
	 * The promotion's total discount is the sum of descontoPromocao over the items it discounted;
	 * those items are also attached to the result.
	 */
	private DescontoAplicado toPromocaoAplicada( Promocao promocao, List<ItemDescontoAplicada> itensAplicados )
	{
		BigDecimal desconto = itensAplicados.stream()
				.map( ItemDescontoAplicada::getDescontoPromocao )
				.reduce( BigDecimal.ZERO, BigDecimal::add );

		DescontoAplicado promocaoAplicada = new DescontoAplicado();
		promocaoAplicada.setCodigoPromocao( promocao.getCodigo() );
		promocaoAplicada.setDescricao( promocao.getNome() );
		promocaoAplicada.setTipo( PromocaoCondicional.decryptString( "" ) );
		promocaoAplicada.setDescontos( desconto );
		promocaoAplicada.getItens().addAll( itensAplicados );

		return promocaoAplicada;
	}

	/**
	 * Product-level details are the ones that keep id order in aplicarPromocao even when they are
	 * percentage-based.
	 */
	private boolean isPromocaoProduto( PromocaoDetalhe detalhe )
	{
		return detalhe instanceof PromocaoProduto;
	}

	private boolean isClienteFidelidade()
	{
		// Null client counts as not loyalty, so promotion lookups use flag 0 only.
		if( this.cliente != null && this.cliente.isCartaofidelidade() )
		{
			return true;
		}

		return false;
	}

	/**
	 * Public so it can also be called on its own. It does nothing unless the PDV runs in network
	 * mode and the filial property from identificarClientePromocaoQuota is on; otherwise it counts
	 * rows with status REPLICAR_OPERACAO and a flag equal to NAO for this customer.
	 */
	public void verificaReplicacaoPendente() throws UnicoMensagemUsuarioException
	{
		if( !this.pc.isModoOperacaoRede() || !identificarClientePromocaoQuota() )
		{
			return;
		}

		USelect select = new USelect( ErroAuttar.decryptString( "" ) );

		select.add( new ColunaSQL( Funcao.COUNT, PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Referencia( PromocaoCondicional.decryptString( "" ), ErroAuttar.decryptString( "" ) ) );
		select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, StatusReplicacao.REPLICAR_OPERACAO.getId().intValue() ) );
		select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );

		// With the default client the count is restricted by the operation's consumer CPF/CNPJ. An
		// identified client is matched by code alone when Util.apenasNumeros returns an empty
		// string for its CPF/CNPJ. Otherwise it is matched by code OR that value, inside explicit
		// parentheses so the OR does not escape the earlier conditions.
		if( this.contexto.isClienteIdentificadoDefault() )
		{
			select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, this.contexto.getOperacao().getConsumidorCpfCnpj() ) );
		}
		else
		{
			String cpfCnpjEncontrado = Util.apenasNumeros( this.cliente.getCpfCnpj() );

			if( cpfCnpjEncontrado.isEmpty() )
			{
				select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, this.cliente.getCodigo() ) );
			}
			else
			{
				select.add( new Condicao( OperadorLogico.E ) );
				select.add( new Condicao( Separador.ABRE_PARENTESIS ) );
				select.add( new Condicao( PromocaoCondicional.decryptString( "" ), Operador.IGUAL, this.cliente.getCodigo() ) );
				select.add( new Condicao( OperadorLogico.OU ) );
				select.add( new Condicao( ErroAuttar.decryptString( "" ), Operador.IGUAL, cpfCnpjEncontrado ) );
				select.add( new Condicao( Separador.FECHA_PARENTESIS ) );
			}
		}

		Sql sql = new Sql( select );

		sql.executaQuery();
		// The result of next is not checked; a COUNT query without grouping returns one row.
		sql.next();

		int quantidadePendentes = sql.getInt( PromocaoCondicional.decryptString( "" ) );

		sql.close();

		// Any pending row blocks the sale's quota promotions with a user-facing exception raised
		// from lancar.
		if( quantidadePendentes > 0 )
		{
			throw new UnicoMensagemUsuarioException( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ) );
		}
	}

	/**
	 * With the filial property on, sold quantities come from the remote server; otherwise
	 * PromocaoQuotaHelper computes them locally, and the current operation id is added to the
	 * request first.
	 */
	private PromocaoQuotaResponse getQuantidadesVendidas( PromocaoQuotaRequest request ) throws UnicoMensagemUsuarioException
	{
		if( identificarClientePromocaoQuota() )
		{
			return getQuantidadesServidor( request );
		}

		request.setIdOperacao( this.contexto.getOperacao().getId() );

		return new PromocaoQuotaHelper( request ).getQuantidadeVendidas();
	}

	/**
	 * On a server failure the operator is asked to confirm continuing. Declining, or a failed
	 * LoginUtil.executaLogin call, rethrows the original exception. Confirming with a successful
	 * login returns null, which lancar treats as no discounts.
	 */
	private PromocaoQuotaResponse getQuantidadesServidor( PromocaoQuotaRequest request ) throws UnicoMensagemUsuarioException
	{
		try
		{
			return this.pc.getRemotoClient().getPromocaoQuota( request );
		}
		catch( UnicoMensagemUsuarioException exception )
		{
			if( !this.pc.confirma( ErroAuttar.decryptString( "" ), PromocaoCondicional.decryptString( "" ),
					ErroAuttar.decryptString( "" ) + exception.getMensagemSemCodigoDeErro() + PromocaoCondicional.decryptString( "" ) ) )
			{
				throw exception;
			}

			if( LoginUtil.executaLogin( 1, ErroAuttar.decryptString( "" ) ) == null )
			{
				throw exception;
			}

			return null;
		}
	}

	/**
	 * Boolean filial property used three ways: as an early exit in lancar, as the gate for the
	 * replication check, and to pick between server and local quantities.
	 */
	private boolean identificarClientePromocaoQuota()
	{
		return PropriedadeRN.getInstance().getPropriedadeBoolean( this.filial, 1086 );
	}

	private void logarPromocao( Promocao promocao )
	{
		logar( promocao.getCodigo(), PromocaoCondicional.decryptString( "" ), promocao.getNome() );
		logar( ErroAuttar.decryptString( "" ), promocao.getDataInicial(), PromocaoCondicional.decryptString( "" ), promocao.getDataFinal() );
	}

	private void logarItens( List<ItemDescontoAplicada> itensLog )
	{
		for( ItemDescontoAplicada item : itensLog )
		{
			logar( item.getProduto(), ErroAuttar.decryptString( "" ), item.getNomeProduto(),
					PromocaoCondicional.decryptString( "" ), item.getQuantidadePromocao(),
					ErroAuttar.decryptString( "" ), item.getDescontoPromocao() );
		}
	}

	/**
	 * Every log line goes through the PdvControl log, passing an empty string followed by the
	 * values.
	 */
	private void logar( Object... valores )
	{
		this.pc.getLog().escreve( "",  valores );
	}

	/**
	 * Decodes a string by XOR-ing its characters from the end, alternating two keys.
	 */
	public static String decryptString( String encrypted )
	{
		int unusedKey = (3 ^ 5) << 4 ^ (3 ^ 5) << 1;
		int length = encrypted.length();
		char[] decrypted = new char[length];
		int secondKey = 3 ^ 5;
		int firstKey = 5 << 4 ^ (2 << 2 ^ 3);

		// Indices run from the end, so the last character always uses firstKey. The first
		// character uses firstKey when the length is odd and secondKey when it is even; the break
		// stops after the first character when the count runs out on firstKey.
		int i = length - 1;
		while( i >= 0 )
		{
			decrypted[i] = (char) (encrypted.charAt( i ) ^ firstKey);
			i--;

			if( i < 0 )
			{
				break;
			}

			decrypted[i] = (char) (encrypted.charAt( i ) ^ secondKey);
			i--;
		}

		return new String( decrypted );
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String decodifica(String s) {
		return s;
	}
}
