/*
 * Loads product cost records for a set of products and answers point-in-time cost lookups from
 * them. The caller supplies filters through the constructor and setters, then calls processar or
 * processarApenasCustosAtuais. Those fill one shared list from a built select and from chunked
 * native queries. Lookups group that list by product once and pick, for a branch and moment, the
 * latest record at or before it. A product with no matching record is costed as zero.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CustoProdutoCache;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CustoProdutoCacheRN extends AbstractRegraNegocioSimplificada
{
    /**
     * Only the product filter is required: a null or empty product array makes both load methods
     * return without querying. A null or empty group, family or branch array adds no restriction.
     */
    private Long[] idsProdutosFiltro;

    private Long[] idsGruposFiltro;

    private Long[] idsFamiliasFiltro;

    private Long[] idsFiliaisFiltro;

    /**
     * The date setters store the value as given, so a final date set here does not get the
     * end-of-day time the constructor applies.
     */
    private LocalDateTime dataInicialFiltro;

    private LocalDateTime dataFinalFiltro;

    private final boolean carregaCustoAtual;

    private final OrigemRelatorioGestaoCustoPreco origem;

    /**
     * Every load path appends here, so calling a load method twice adds the same rows again.
     */
    private List<CustoProdutoCache> listaCustos;

    /**
     * Built lazily from listaCustos on the first lookup and never rebuilt, so all loading must
     * finish before the first cost query.
     */
    private Map<Long, List<CustoProdutoCache>> mapCustosPorProduto;

    public CustoProdutoCacheRN( OrigemRelatorioGestaoCustoPreco origem, Long[] idsFiliais, LocalDate dataInicial, LocalDate dataFinal, boolean carregaCustoAtual )
    {
        this.origem = origem;
        this.idsFiliaisFiltro = idsFiliais;

        if ( dataInicial != null )
        {
            this.dataInicialFiltro = DataHoraFactory.of( dataInicial );
        }
        if ( dataFinal != null )
        {
            // The final date is moved to 23:59:59 of that day so that the inclusive upper bound in
            // processarCustosPeriodo also takes costs recorded during that day.
            this.dataFinalFiltro = DataHoraFactory.of( dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59 );
        }

        this.carregaCustoAtual = carregaCustoAtual;
    }

    public void processar()
    {
        if ( Util.arrayNullOrEmpty( idsProdutosFiltro ) )
        {
            // evita carregar lista toda se não tiver algum produto selecionado
            return;
        }

        // For these two origins only the unfiltered-by-date native query runs, ignoring the period
        // bounds.
        if ( OrigemRelatorioGestaoCustoPreco.ANALISE_PRECOS.equals( origem ) || OrigemRelatorioGestaoCustoPreco.CONSULTAS_DIVERSAS_CUSTO_PERIODO.equals( origem ) )
        {
            processarCustosForaDoPeriodo( null, null );
        }
        else
        {
            // The other origins first load the records inside the period, then the records tied to
            // the initial date and, if requested, to the final date, all into the same list.
            processarCustosPeriodo();
            processarCustosForaDoPeriodo( XorStringDecoderB.decode( "" ), dataInicialFiltro );
            if ( carregaCustoAtual )
            {
                processarCustosForaDoPeriodo( XorStringDecoderB.decode( "" ), dataFinalFiltro );
            }
        }
    }

    // Carrega apenas os custos atuais
    public void processarApenasCustosAtuais()
    {
        if ( Util.arrayNullOrEmpty( idsProdutosFiltro ) )
        {
            // evita carregar lista toda se não tiver algum produto selecionado
            return;
        }
        processarCustosForaDoPeriodo( null, null );
    }

    private void processarCustosPeriodo()
    {
        USelect select = new USelect( XorStringDecoderB.decode( "" ) );

        select.add( new ColunaSQL( "" ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );

        // Each filter is added only when its array has values, so an absent filter widens the
        // select instead of matching nothing.
        if ( !Util.arrayNullOrEmpty( idsProdutosFiltro ) )
        {
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, idsProdutosFiltro ) );
        }
        if ( !Util.arrayNullOrEmpty( idsFiliaisFiltro ) )
        {
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, idsFiliaisFiltro ) );
        }
        if ( !Util.arrayNullOrEmpty( idsGruposFiltro ) )
        {
            // The reference is added ahead of the group condition, and likewise for families
            // below, because those conditions apply to a referenced table rather than the cost
            // table.
            select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, idsGruposFiltro ) );
        }
        if ( !Util.arrayNullOrEmpty( idsFamiliasFiltro ) )
        {
            select.add( new Referencia( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.CONTIDO_EM, idsFamiliasFiltro ) );
        }
        // Both date bounds are inclusive, and either may be null to leave that side open.
        if ( dataInicialFiltro != null )
        {
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.MAIOR_IGUAL_QUE, dataInicialFiltro ) );
        }
        if ( dataFinalFiltro != null )
        {
            select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.MENOR_IGUAL_QUE, dataFinalFiltro ) );
        }
        select.add( new Ordem( XorStringDecoderB.decode( "" ), true ) );

        Sql sql = new Sql( select );
        sql.executaQuery();

        // Rows are appended in the select's order without duplicate checks, and origin and invoice
        // fields stay unset for these entries.
        while ( sql.next() )
        {
            CustoProdutoCache cache = new CustoProdutoCache();

            cache.setIdCusto( sql.getLong( "" ) );
            cache.setIdFilial( sql.getLong( XorStringDecoderB.decode( "" ) ) );
            cache.setIdProduto( sql.getLong( XorStringDecoderB.decode( "" ) ) );
            cache.setDataHora( sql.getDateTime( XorStringDecoderB.decode( "" ) ) );
            cache.setCusto( sql.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
            cache.setCustoMedio( sql.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
            cache.setCustoAquisicao( sql.getBigDecimal( XorStringDecoderB.decode( "" ) ) );

            getListaCustos().add( cache );
        }

        sql.close();
    }

    private void processarCustosForaDoPeriodo( String colunaDataCondicao, LocalDateTime dataCondicao )
    {
        String sIdsFiliais = Util.array2String( idsFiliaisFiltro, XorStringDecoderB.decode( "" ) );
        String sIdsFamilias = Util.array2String( idsFamiliasFiltro, XorStringDecoderB.decode( "" ) );
        String sIdsGrupos = Util.array2String( idsGruposFiltro, XorStringDecoderB.decode( "" ) );

        // Product ids are split into blocks of at most 50000 and each block runs as a separate
        // native query. For example, 120000 ids give three queries of 50000, 50000 and 20000 ids.
        for ( List<Long> part : Lists.partition( Util.<Long>array2List( idsProdutosFiltro ), 50000 ) )
        {
            String sIdsProdutos = part.stream().map( String::valueOf ).collect( Collectors.joining( XorStringDecoderB.decode( "" ) ) );

            StringBuilder sql = new StringBuilder();
            sql.append( XorStringDecoderB.decode( "" ) );
            // The extra fragment is appended only when a group or family filter is present,
            // matching the group and family conditions appended below.
            if ( !Util.stringNullOrEmpty( sIdsGrupos ) || !Util.stringNullOrEmpty( sIdsFamilias ) )
            {
                sql.append( XorStringDecoderB.decode( "" ) );
            }
            sql.append( XorStringDecoderB.decode( "" ) );
            sql.append( !Util.stringNullOrEmpty( sIdsProdutos ) ? XorStringDecoderB.decode( "" ) + sIdsProdutos + XorStringDecoderB.decode( "" ) : "" );
            sql.append( !Util.stringNullOrEmpty( sIdsFiliais ) ? XorStringDecoderB.decode( "" ) + sIdsFiliais + XorStringDecoderB.decode( "" ) : "" );
            // The date condition is added only when both the column and the date are non-null, so
            // processarCustosForaDoPeriodo( null, null ) applies no date restriction.
            sql.append( colunaDataCondicao != null && dataCondicao != null ? XorStringDecoderB.decode( "" ) + colunaDataCondicao + XorStringDecoderB.decode( "" ) + Util.formataDataHora( dataCondicao, "" ) + XorStringDecoderB.decode( "" ) : "" );
            sql.append( !Util.stringNullOrEmpty( sIdsGrupos ) ? XorStringDecoderB.decode( "" ) + sIdsGrupos + XorStringDecoderB.decode( "" ) : "" );
            sql.append( !Util.stringNullOrEmpty( sIdsFamilias ) ? XorStringDecoderB.decode( "" ) + sIdsFamilias + XorStringDecoderB.decode( "" ) : "" );
            sql.append( XorStringDecoderB.decode( "" ) );

            // The key set is new for each block, so rows are skipped only when their two-column
            // key repeats within that block's result. Entries already in listaCustos are not
            // checked.
            Set<Object> hashsSet = new HashSet<>();

            SqlNativo consulta = new SqlNativo( sql.toString() );
            consulta.executaQuery();
            while ( consulta.next() )
            {
                // ignora registros com chave repetida
                if ( hashsSet.add( consulta.getLong( XorStringDecoderB.decode( "" ) ) + XorStringDecoderB.decode( "" ) + consulta.getLong( XorStringDecoderB.decode( "" ) ) ) )
                {
                    CustoProdutoCache cache = new CustoProdutoCache();

                    cache.setIdCusto( consulta.getLong( "" ) );
                    cache.setIdFilial( consulta.getLong( XorStringDecoderB.decode( "" ) ) );
                    cache.setDataHora( consulta.getDateTime( XorStringDecoderB.decode( "" ) ) );
                    cache.setIdProduto( consulta.getLong( XorStringDecoderB.decode( "" ) ) );
                    cache.setCusto( consulta.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
                    cache.setCustoAquisicao( consulta.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
                    cache.setCustoMedio( consulta.getBigDecimal( XorStringDecoderB.decode( "" ) ) );
                    // The numeric origin column is mapped to a CustoOrigem by its id through
                    // EnumUtils.
                    cache.setOrigem( EnumUtils.getPorId( CustoOrigem.class, consulta.getInt( XorStringDecoderB.decode( "" ) ) ) );
                    cache.setNumeroNotaFiscal( consulta.getString( XorStringDecoderB.decode( "" ) ) );
                    cache.setFornecedorNotaFiscal( consulta.getString( XorStringDecoderB.decode( "" ) ) );

                    getListaCustos().add( cache );
                }
            }
            consulta.close();
        }
    }

    public void setIdsFiliaisFiltro( Long[] idsFiliaisFiltro )
    {
        this.idsFiliaisFiltro = idsFiliaisFiltro;
    }

    public void setIdsProdutosFiltro( List<Long> idsProdutosFiltro )
    {
        // The list is copied into a new array, so later changes to the list do not affect the
        // filter. A null list throws NullPointerException.
        this.idsProdutosFiltro = idsProdutosFiltro.toArray( new Long[0] );
    }

    public void setIdsProdutosFiltro( Long[] idsProdutosFiltro )
    {
        this.idsProdutosFiltro = idsProdutosFiltro;
    }

    public void setIdsGruposFiltro( Long[] idsGruposFiltro )
    {
        this.idsGruposFiltro = idsGruposFiltro;
    }

    public void setIdsFamiliasFiltro( Long[] idsFamiliasFiltro )
    {
        this.idsFamiliasFiltro = idsFamiliasFiltro;
    }

    public void setDataInicialFiltro( LocalDateTime dataInicialFiltro )
    {
        this.dataInicialFiltro = dataInicialFiltro;
    }

    public void setDataFinalFiltro( LocalDateTime dataFinalFiltro )
    {
        this.dataFinalFiltro = dataFinalFiltro;
    }

    /**
     * Created on first use, so the getter never returns null even before any load.
     */
    public List<CustoProdutoCache> getListaCustos()
    {
        if ( listaCustos == null )
        {
            listaCustos = new ArrayList<>();
        }
        return listaCustos;
    }

    /**
     * BigDecimal.ZERO is returned when no record qualifies. Otherwise the record's value is
     * returned as stored. The acquisition and average variants below work the same way.
     */
    public BigDecimal getCustoProduto( Long idProduto, Long idFilial, LocalDateTime dataHora )
    {
        BigDecimal custo = BigDecimal.ZERO;
        CustoProdutoCache cusCache = getCustoCacheProduto( idProduto, idFilial, dataHora );
        if ( cusCache != null )
        {
            custo = cusCache.getCusto();
        }
        return custo;
    }

    public BigDecimal getCustoAquisicaoProduto( Long idProduto, Long idFilial, LocalDateTime dataHora )
    {
        BigDecimal custo = BigDecimal.ZERO;
        CustoProdutoCache cusCache = getCustoCacheProduto( idProduto, idFilial, dataHora );
        if ( cusCache != null )
        {
            custo = cusCache.getCustoAquisicao();
        }
        return custo;
    }

    public BigDecimal getCustoMedioProduto( Long idProduto, Long idFilial, LocalDateTime dataHora )
    {
        BigDecimal custo = BigDecimal.ZERO;
        CustoProdutoCache cusCache = getCustoCacheProduto( idProduto, idFilial, dataHora );
        if ( cusCache != null )
        {
            custo = cusCache.getCustoMedio();
        }
        return custo;
    }

    /**
     * A null tipoCusto, or any type other than these three, yields zero without a lookup.
     */
    public BigDecimal getCustoPorTipo( Long idProduto, Long idFilial, LocalDateTime dataHora, TipoCusto tipoCusto )
    {
        BigDecimal custo = BigDecimal.ZERO;

        if ( TipoCusto.CUSTO_AQUISICAO.equals( tipoCusto ) )
        {
            custo = getCustoAquisicaoProduto( idProduto, idFilial, dataHora );
        }
        else if ( TipoCusto.CUSTO.equals( tipoCusto ) )
        {
            custo = getCustoProduto( idProduto, idFilial, dataHora );
        }
        else if ( TipoCusto.CUSTO_MEDIO.equals( tipoCusto ) )
        {
            custo = getCustoMedioProduto( idProduto, idFilial, dataHora );
        }

        return custo;
    }

    /**
     * Keeps the product's records for the same branch whose time is not after dataHora and returns
     * the latest by time, ranked by Util.compararObjetos on time then idCusto. For example,
     * records at 10:00 and 14:00 queried for 12:00 give the 10:00 record. A query before 10:00
     * gives null.
     */
    private CustoProdutoCache getCustoCacheProduto( Long idProduto, Long idFilial, LocalDateTime dataHora )
    {
        CustoProdutoCache retorno = null;

        // An unknown product falls back to an empty list, so the result is empty rather than an
        // exception.
        Optional<CustoProdutoCache> oTemp = getMapCustosPorProduto().getOrDefault( idProduto, new ArrayList<>() ).stream().filter( c -> {
            if ( c.getIdFilial().equals( idFilial ) && c.getDataHora().compareTo( dataHora ) <= 0 )
            {
                return true;
            }
            return false;
        } ).max( ( c1, c2 ) -> Util.compararObjetos( c1.getDataHora(), c2.getDataHora(), c1.getIdCusto(), c2.getIdCusto() ) );

        if ( oTemp.isPresent() )
        {
            retorno = oTemp.get();
        }

        return retorno;
    }

    public Map<Long, List<CustoProdutoCache>> getMapCustosPorProduto()
    {
        if ( mapCustosPorProduto == null )
        {
            mapCustosPorProduto = getListaCustos().stream().collect( Collectors.groupingBy( CustoProdutoCache::getIdProduto ) );
        }
        return mapCustosPorProduto;
    }

    public Map<Long, List<Long>> getMapFilialIdsCustos()
    {
        // Unlike the product map, this grouping is rebuilt on every call, so it reflects the list
        // at call time.
        return getListaCustos().stream().collect( Collectors.groupingBy( CustoProdutoCache::getIdFilial, Collectors.mapping( CustoProdutoCache::getIdCusto, Collectors.toList() ) ) );
    }
}
