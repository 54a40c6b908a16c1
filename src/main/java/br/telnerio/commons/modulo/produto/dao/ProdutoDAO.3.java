package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.custo.patches.RProdutoCustoMedio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(
		tabelas = {	"produtofornecedor",	"produtosimilar", 		"produtoean",				"variacao", 
					"produtotributacaoestado", "produtoecommerce",	"produtoimagemmercadolivre","produtofretemercadolivre",	"produtoatributocategoriaml"},
		campos 	= {	"idproduto",			"idproduto", 			"idproduto", 				"idproduto",
					"idproduto", 		   "idproduto",			 	"idproduto", 				"idproduto", 			    "idproduto"})
public class ProdutoDAO extends ProdutoCommonDAO {

	public List<Produto> buscarLista(List<Long> ids) {
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[]{})));
	}
	
	public boolean isProdutoInativo(String codigo) {
		
		boolean result = false; 
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Referencia("")); 
		
		select.add(new Condicao("", Operador.IGUAL, codigo));
		
		Sql sql = new Sql(select);		
		
		sql.executaQuery();
		
		if(sql.next()) {	
			result = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1; 
			
		}
		
		sql.close();
		
		return result; 
	}
	
	//#######################################
	//LISTA TODOS OS PRODUTOS QUE FORAM COMPRADOS DE ESTADOS DIFERENTES
	//#######################################
	public List<Map<String, Object>> buscarListaProdutoCompradosForaEstado(String tribuicaoEstOrigem, LocalDate dataInicio) {
		
		final USelect selectInterno = new USelect(NotaFiscalItemRN.getInstance().getTabela());
		
		selectInterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))); 
		
		selectInterno.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		
		selectInterno.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, tribuicaoEstOrigem));
		
		USelect selectExterno = new USelect(getTabela());
		
		selectExterno.add(new ColunaSQL(""));
		
		selectExterno.add(new ColunaSQL(""));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		selectExterno.add(new Condicao("", Operador.CONTIDO_EM, selectInterno));
		
		selectExterno.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		
		Sql sql = new Sql(selectExterno);
		
		sql.executaQuery();
		
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		
		while(sql.next()) {
			
			Map<String, Object> mapa = new LinkedHashMap<String, Object>();
			
			mapa.put("", sql.getLong(""));
			
			mapa.put("", sql.getString(""));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			mapa.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			ret.add(mapa);
		}
		
		sql.close();
		
		return ret; 
	}
	
	public boolean isProdutoAtivoImobilizadoUsoConsumo(Long id){
		
		boolean result = false;
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao("", Operador.IGUAL, id)); 
		
		select.add(new Referencia("", ""));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		if(sql.next()) {
			result = (sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(TipoProduto.ATIVO_IMOBILIZADO.getId()) 
							|| sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(TipoProduto.MATERIAL_USO_CONSUMO.getId()));
		}
		
		sql.close();
		
		return result;
	}
	
	public List<Long> buscaProdutosNumeroSerie(){
		
		List<Long> ids = new ArrayList<Long>();
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL("", ""));
		
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		
		Sql sql = new Sql(select);

		sql.executaQuery();

		while(sql.next()) {
			ids.add(sql.getLong(""));
		}
		
		sql.close();
		
		return ids;
	}
	
	public List<Produto> buscarListaPorNome(String nomeProduto) {
		
		return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")), new Condicao[]{
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, nomeProduto)
		});
	}
	
	public List<Produto> buscarListaProdutosNovos(Integer limit,
			Integer offset) {
		
		USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		
		select.add(new Ordem(""));
		
		select.setLimit(limit);
		
		select.setOffset(offset);
		
		return buscarLista(select);
	}
	
	public List<Produto> buscarLista(Integer limit, Integer offset) {
		
		final USelect select = new USelect(getTabela(), new Ordem(""));
		
		select.add(new Condicao("", Operador.DIFERENTE, ""));
		
		select.setLimit(limit);
		
		select.setOffset(offset);
		
		return buscarLista(select);
	}

	public HashMap<Long, Produto> getProdutosAjusteEstoque(List<Long> idProdutos){
		
		HashMap<Long, Produto> produtos = new HashMap<Long, Produto>();
		
		USelect select = new USelect(getTabela());
		
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		
		select.add(new Referencia(""));
		
		select.add(new Condicao("", Operador.CONTIDO_EM, idProdutos.toArray(new Long[]{})));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		while(sql.next()) {
			Produto produto = new Produto();
			produto.setId(sql.getLong(""));
			produto.setCodigo(sql.getString(""));
			produto.setNome(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
			produto.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			produtos.put(sql.getLong(""), produto);
		}
		
		sql.close();
		
		return produtos;
	}
	
	public List<Produto> buscarListaECommerce() {
		USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
													new Condicao("", Operador.DIFERENTE, 0),
													new Condicao("", Operador.DIFERENTE, ""));
		
		select.add(new Ordem(""));
		
		return buscarLista(select);
	}
	
	public List<Produto> buscarListaDelivery() {
		USelect select = new USelect(getTabela(), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,  1));
		
		select.add(new Ordem(""));
		
		return buscarLista(select);
	}

	public List<RProdutoCustoMedio> getProdutosCustoMedioMensal(Long idEstudo, String[] produtos) {
		
		List<RProdutoCustoMedio> produtosCustoMedio = new ArrayList<RProdutoCustoMedio>();
		
		USelect select = getUSelectIdsProdutos(idEstudo, null, produtos, false);
		
		select.add(new ColunaSQL(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		while(sql.next()) {
			produtosCustoMedio.add(new RProdutoCustoMedio(sql.getLong(""), sql.getString(""), 
														  sql.getString(XorStringDecoderB.decryptWithFixedKey("")), 
														  sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
														  sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
		}
		
		sql.close();
		
		return produtosCustoMedio;
	}

	public List<Produto> buscarListaPorGrupoEvlarix(Long idGrupoPrincipal, Long idProduto) {
		
		List<Produto> produtos = new ArrayList<Produto>();
		
		List<GrupoProdutoEvlarix> grupos = GrupoProdutoEvlarixRN.getInstance().buscarHierarquiasFilhas(idGrupoPrincipal);
		
		USelect select = getUSelectIdsProdutos(idProduto, null, null, false);
		
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, grupos.toArray(new GrupoProdutoEvlarix[]{})));
		
		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		while(sql.next()) {
			idProduto = sql.getLong("");
			produtos.add(buscarPorId(idProduto));
		}
		
		sql.close();
		
		return produtos;
	}
	
	public List<Produto> buscarListaComercializavelComEstoque(Filial filial, Integer limit, Integer offset){
		USelect select = new USelect(getTabela(), new Ordem(""));

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
		}
		select.setLimit(limit);
		select.setOffset(offset);
		return buscarLista(select);
	}
	
	public List<Produto> buscarListaComercializavelComEstoquePorCodigo(Filial filial, String... codigos){
		USelect select = new USelect(getTabela(), new Ordem(""));

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
		}
		select.add(new Condicao("", Operador.CONTIDO_EM, (Object[])codigos));
		return buscarLista(select);
	}
	
	public byte[] getImagem(final Long id) {
		byte[] foto = null;
		final USelect select = new USelect(getTabela());		
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Referencia(""));
		
		select.add(new Condicao("", Operador.IGUAL, id));
		
		final Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		if (sql.next()) {
			foto = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		sql.close();
		
		return foto;
	}
	
	public List<Produto> buscarListaComercializavelComEstoquePorCodigoNaoContidos(Filial filial, Integer limit, Integer offset, String[] codigos){
		USelect select = new USelect(getTabela(), new Ordem(""));

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 157)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId()));
		}
		select.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Object[])codigos));
		select.setLimit(limit);
		select.setOffset(offset);
		return buscarLista(select);
	}
}
