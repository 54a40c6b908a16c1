package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.FeedGoogle;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.regranegocio.balanca.FornecedorProdutoBalancaPOJO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(
	tabelas = { "produtofornecedor", "produtosimilar", "produtoean", "variacao", "produtotributacaoestado",
		"produtoecommerce", "produtoimagemmercadolivre", "produtofretemercadolivre", "produtoatributocategoriaml"},
	campos = { "idproduto", "idproduto", "idproduto", "idproduto", "idproduto",
		"idproduto", "idproduto", "idproduto", "idproduto" } )
public class ProdutoDAO extends ProdutoCommonDAO {

    public List<FornecedorProdutoBalancaPOJO> buscaFornecedoresProdutoBalanca( int limite ) {
        List<FornecedorProdutoBalancaPOJO> lista = new ArrayList<FornecedorProdutoBalancaPOJO>();
        USelect select = new USelect( getTabela() );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ),
                new String[] { XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) );
        select.add( new ColunaSQL( "", XorStringDecoderB.decode( "" ),
                new String[] { XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) } ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        select.add( new Referencia( XorStringDecoderB.decode( "" ) ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.SIM.getId().intValue() ) );
        select.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.MAIOR_QUE, 0 ) );

        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Agrupamento( XorStringDecoderB.decode( "" ) ) );
        select.add( new Ordem( XorStringDecoderB.decode( "" ) ) );
        select.setLimit( limite );
        int id = 1;
        Sql sql = new Sql( select );
        sql.executaQuery();
        while ( sql.next() ) {
            FornecedorProdutoBalancaPOJO pojo = new FornecedorProdutoBalancaPOJO();
            pojo.setId( sql.getLong( XorStringDecoderB.decode( "" ) ) );
            pojo.setCodigoBalanca( id++ );

            pojo.setNome( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setCnpjCpf( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setInscricaoEstadual( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setEndereco( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setNumero( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setBairro( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setCidade( sql.getString( XorStringDecoderB.decode( "" ) ) );
            pojo.setEstado( sql.getString( XorStringDecoderB.decode( "" ) ) );

            lista.add( pojo );
        }
        sql.close();

        return lista;
    }

    public FeedGoogle buscarFeedGooglePorIdProduto(Long idProduto) {
        FeedGoogle tagsGoogle = null;
        USelect select = new USelect( getTabela() );
        select.add( new ColunaSQL( "" ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
        select.add( new Condicao( "", Operador.IGUAL, idProduto ) );
        Sql sql = new Sql( select );
        sql.executaQuery();
        String tags;
        if ( sql.next() && !Util.stringNullOrEmpty( tags = sql.getString( XorStringDecoderB.decode( "" ) ) ) ) {
            tagsGoogle = JSONUtil.getObject( tags, FeedGoogle.class );
        }
        sql.close();
        return tagsGoogle;
    }

    public List<Produto> buscarListaComboLicencaTelnerio() {
        List<Condicao> clausulas = new ArrayList<Condicao>();

        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId() ) );
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, EnumSimNao.NAO.getId().intValue() ) );
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.DIFERENTE, "" ) );
        clausulas.add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, TipoUsoLicenca.CONTRATO_PORTAL.getId().intValue() ) );

        return buscarLista( (Condicao[]) clausulas.toArray( new Condicao[0] ) );
    }

    public HashMap<Long, String> getEanPorIdProduto( List<Long> idProduto ) {
        HashMap<Long, String> eans = new HashMap<Long, String>();
        USelect select = new USelect( getTabela() );
        select.add( new ColunaSQL( "" ) );
        select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );

        select.add( new Condicao( "", Operador.CONTIDO_EM, (Long[])idProduto.toArray( new Long[0] ) ) );

        Sql sql = new Sql( select );
        sql.executaQuery();

        while ( sql.next() ) {
            Long chave = sql.getLong( "" );
            String ean = sql.getString( XorStringDecoderB.decode( "" ) );
            eans.put( chave, ean );
        }
        sql.close();

    return eans;
   }

    public boolean possuiServico() {
        return new Sql( new USelect( getTabela() )
            .add( new ColunaSQL( "" ) )
            .add( new Referencia( XorStringDecoderB.decode( "" ) ) )
            .add( new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId() ) )
            .setLimit( 1 ) )
        .executaValorQuery( Boolean.FALSE, rs -> !Util.longNullOuZero( rs.getLong( "" ) ) );
    }

    public List<Produto> buscarListaAbrahao() {
        USelect select = new USelect( getTabela(),
                new Condicao( XorStringDecoderB.decode( "" ), Operador.IGUAL, 1 ),
                new Condicao( "", Operador.DIFERENTE, 0 ),
                new Condicao( "", Operador.DIFERENTE, "" ));
        select.add( new Ordem( "" ) );
        return buscarLista( select );
    }

    public Integer buscaPontosFidelidadePorUnidade( final Long id, final String codigo, final boolean confirmarParticipacao ) {
        Integer retorno = 0;
        if ( !Util.longNullOuZero( id ) ) {
            return confirmarParticipacao ? (Integer)buscarValorPorID( id, XorStringDecoderB.decode( "" ) ) :
                (Integer)buscarValorPorID( id, XorStringDecoderB.decode( "" ) );
        }
        if ( !Util.stringNullOrEmpty( codigo ) ) {
            USelect select = new USelect( getTabela() );
            if ( confirmarParticipacao ) {
                select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
            } else {
                select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
            }
            select.add( new Referencia( "", "" ) );
            select.add( new Condicao( "", Operador.IGUAL, codigo ) );
            select.setLimit( 1 );
            Sql sql = new Sql( select );
            sql.executaQuery();
            if ( sql.next() ) {
                retorno = sql.getInt( XorStringDecoderB.decode( "" ) );
            }
            sql.close();
        }
        return retorno;
    }

    public Map<Long, Map<String, Object>> buscaDadosAtuaisCarregarCotacao( List<Long> idProdutos ) {
		Map<Long, Map<String,Object>> dadosAtuais = new HashMap<Long, Map<String,Object>>();
		USelect select = new USelect( getTabela() );
		select.add( new ColunaSQL( "" ) );
		select.add( new ColunaSQL( "" ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( "", XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
		select.add( new ColunaSQL( XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ), XorStringDecoderB.decode( "" ) ) );
		select.add( new Condicao( "", Operador.CONTIDO_EM, idProdutos.toArray( new Long[]{} ) ) );
		Sql sql = new Sql( select );
		sql.executaQuery();
		while ( sql.next() ) {
			Map<String,Object> dadosProduto = new HashMap<String,Object>();
			dadosProduto.put( "", sql.getObject( "" ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getObject( XorStringDecoderB.decode( "" ) ) );
			dadosProduto.put( XorStringDecoderB.decode( "" ), sql.getString( XorStringDecoderB.decode( "" ) ) );
			dadosAtuais.put( sql.getLong( "" ), dadosProduto );
		}
		sql.close();
        return dadosAtuais;
   }
}
