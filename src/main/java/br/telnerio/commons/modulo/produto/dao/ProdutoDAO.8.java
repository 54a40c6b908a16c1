package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoWidget;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(
		tabelas = { 
				"produtofornecedor", 
				"produtosimilar", 
				"produtoean", 
				"variacao",
				"produtotributacaoestado",
				"produtoecommerce",
				"produtoimagemmercadolivre",
				"produtofretemercadolivre",
				"produtoatributocategoriaml"
		}, 
		campos = { 
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto",
				"idproduto"
		}
)
public class ProdutoDAO extends ProdutoCommonDAO {

	public List<Produto> buscaDadosProdutoExportacao(Long idEmpresa, TipoProduto tipoProduto, List<Long> idsAExportar, 
			TipoIntegracaoFiscal tipoIntegracao, Operador operador) {
		
		USelect select = new USelect(ProdutoRN.getInstance().getTabela());
		
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		addSubQueryCustoMedio(select, idEmpresa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "");
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		if(tipoProduto != null){
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoProduto.getId()));
		}
		if(!Util.listNullOrEmpty(idsAExportar)){
			select.add(new Referencia(""));
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsAExportar.toArray(new Long[0])));
		}
		
		if (tipoIntegracao != null) {
			select.add(new Referencia(XorStringDecoderB.decode("")));
			if (Operador.IGUAL.equals(operador)) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoIntegracao.getId().intValue()));
			}
			else {
				select.add(new Condicao(OperadorLogico.E));	
				select.add(new Condicao(Separador.ABRE_PARENTESIS));	
				
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
				select.add(new Condicao(OperadorLogico.OU));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, tipoIntegracao.getId().intValue()));				
				
				select.add(new Condicao(Separador.FECHA_PARENTESIS));	
			}
		}
		
		return transformarListaMapResultParaListObjeto(transformarSqlParaListaMap(select));
	}
	
	public List<Produto> buscaProdutosInconsistentesBlocoX() {
		
		List<Produto> produtos = new ArrayList<Produto>();
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TributacaoProduto.TRIBUTADO.getId()));
		select.add(new Condicao(OperadorLogico.E));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, Util.CEM));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Condicao(OperadorLogico.OU));
		
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Condicao(OperadorLogico.OU));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 
				TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(OperadorLogico.E));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 
				TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		
		select.add(new Ordem(""));
		
		final Sql produtosSql = new Sql(select);

		produtosSql.executaQuery();
		while (produtosSql.next()) {
			final Produto produto = new Produto();
			produto.setCodigo(produtosSql.getString(""));
			produto.setNome(produtosSql.getString(XorStringDecoderB.decode("")));
			produto.setIdNcm(produtosSql.getLong(XorStringDecoderB.decode("")));
			produto.setIdCest(produtosSql.getLong(XorStringDecoderB.decode("")));
			produto.setTributacao(produtosSql.getString(XorStringDecoderB.decode("")));
			produto.setAliquotaIcmsInterna(produtosSql.getBigDecimal(XorStringDecoderB.decode("")));
			produto.setInativo(produtosSql.getInt(XorStringDecoderB.decode("")) != 0);
			produtos.add(produto);
		}
		produtosSql.close();
		
		return produtos;
	}

	public List<Produto> buscarListaEnvioIfood() {
		final USelect select = new USelect(getTabela(), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new Condicao("", Operador.DIFERENTE, 0),
				new Condicao("", Operador.DIFERENTE, ""));
		
		select.add(new Ordem(""));
		return buscarLista(select);
	}

	public void validarMercadoriaManufaturadaContribuinte(final Long id) throws UnicoMensagemUsuarioException {
		IPPT ippt = null;
		
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.IGUAL, id));
		
		Sql view = new Sql(select);
		
		view.executaQuery();
		if(view.next()){
			ippt = EnumUtils.getPorId(IPPT.class, view.getString(XorStringDecoderB.decode("")));
		}
		view.close();
		
		if(ippt != null && !ippt.equals(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		}
	}

	public ProdutoWidget getNumeroProdutosServicosAtivosWidgetWeb(){
		
		ProdutoWidget produtoWidget = new ProdutoWidget();
		
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		
		sql.executaQuery();
		while (sql.next()) {
			String tipoRegistro = sql.getString(XorStringDecoderB.decode(""));
			if(TipoRegistroProduto.PRODUTO.getId().equalsIgnoreCase(tipoRegistro)){
				produtoWidget.setQuantidadeProdutos(sql.getInt(XorStringDecoderB.decode("")));
			}
			else if(TipoRegistroProduto.SERVICO.getId().equalsIgnoreCase(tipoRegistro)){
				produtoWidget.setQuantidadeServicos(sql.getInt(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
		
		return produtoWidget;
	}
	
}
