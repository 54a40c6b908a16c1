package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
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
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas
	= {"produtofornecedor", "produtosimilar", "produtoean", "variacao",
			"produtotributacaoestado", "produtoecommerce", "produtoimagemmercadolivre",
			"produtofretemercadolivre", "produtoatributocategoriaml"},
	campos = {"idproduto", "idproduto", "idproduto", "idproduto", "idproduto",
			"idproduto", "idproduto", "idproduto", "idproduto"})
public class ProdutoDAO extends ProdutoCommonDAO
{
	
	public USelect getSelectComboLicencas() {
		USelect select = new USelect(getTabela());
			select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return select;
	}

	public USelect getSelectComboCrm() {
		return new USelect(
				getTabela(), 
				new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new ColunaSQL("",""),
				new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	}

	public USelect getSelectComboProdutoModeloFichaTecnica() {
		return new USelect(
				getTabela(),
				new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new ColunaSQL("",""),
				new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
				new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	}

	public Produto buscarPorNome(String nome) {
		nome = nome.replaceAll(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		Condicao condicao = new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome);
		return buscarPor(condicao);
	}

	public int getCasasDecimais(String pIdProduto)
	{
		int casasDecimais = 2;
		long idProduto;
		try {
			idProduto = Long.parseLong(pIdProduto == null ? null : pIdProduto.trim());
		} catch (NumberFormatException e) {
			return casasDecimais;
		}
		Integer resultado = (Integer)SqlNativo.executaQueryValor(XorStringDecoderB.decode("")+idProduto+XorStringDecoderB.decode(""));
		if(resultado != null && resultado > 0){
			casasDecimais = resultado;
		}
		
		return casasDecimais;
	}

	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorGrupoSugestaoCompra(Long idGrupo, List<Long> idsExcluidos, boolean incluirInativos) {
		List hierarquiasFilhas = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupo);
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[])hierarquiasFilhas.toArray(new HierarquiaGrupoProduto[0])));
		if(!Util.listNullOrEmpty(idsExcluidos)){
			condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}
	
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorFamiliaSugestaoCompra(Long idFamilia, List<Long> idsExcluidos, boolean incluirInativos) {
		Long[] hierarquiasFilhas = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia);
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, hierarquiasFilhas));
		if(!Util.listNullOrEmpty(idsExcluidos)){
			condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}

	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorFornecedorSugestaoCompra(Long idFornecedor, List<Long> idsExcluidos, boolean incluirInativos) {
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		if(!Util.listNullOrEmpty(idsExcluidos)){
			condicoes.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}
	
	@SuppressWarnings("unchecked")
	public List<Produto> buscaListaProdutosSugestaoCompra(Filial filial, List<Long> idsExcluidos, boolean incluirInativos) {
		List condicoes = new ArrayList();
		USelect select = new USelect(getTabela()); 
		select.add(new ColunaSQL("",""));
		select.add(new ColunaSQL("",""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("",XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		ProdutoRN.getInstance().addSubQueryCusto(select, filial.getId(), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),"");
		ProdutoRN.getInstance().addSubQueryCustoMedio(select, filial.getId(),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),"");
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		if(!incluirInativos){
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		if(!Util.listNullOrEmpty(idsExcluidos)){
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, (Long[])idsExcluidos.toArray(new Long[]{})));
		}
		Sql sql = new Sql(select); 
		sql.executaQuery(); 
		while (sql.next()) { 
			Produto p = new Produto();
			p.setId(sql.getLong("")); 
			p.setCodigo(sql.getString("")); 
			p.setNome(sql.getString(XorStringDecoderB.decode(""))); 
			p.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode(""))); 
			p.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decode(""))); 
			p.setIdFornecedor(sql.getLong(XorStringDecoderB.decode("")));
			p.setIdHierarquia(sql.getLong(XorStringDecoderB.decode(""))); 
			condicoes.add(p); 
		} 
		sql.close();
		return condicoes;
	}
	
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaCustoMedioZero() {
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, BigDecimal.ZERO));
		condicoes.add(new Condicao(OperadorLogico.OU));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,0));
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}
	
	@SuppressWarnings("unchecked")
	public List<Produto> buscarListaPorGrupoFornecedorFamilia(Long idFornecedor, Long idGrupo,
			Long idFamilia, boolean incluirInativos) {
		List hierarquiasFilhas = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupo);
		List condicoes = new ArrayList();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		if(!incluirInativos){
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[])hierarquiasFilhas.toArray(new HierarquiaGrupoProduto[0])));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia)));
		return buscarLista((Condicao[])condicoes.toArray(new Condicao[0]));
	}

	public Produto buscarPorReferenciaFornecedor(String referencia, Long idFornecedor) {
		if(idFornecedor == null){
			return null;
		}
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, referencia),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
	}

	public Produto buscarResumidoPorCodigoReferenciaEan(String ReferenciaEan) {
		Produto produto = null;
		produto = this.buscarResumidoPorCodigo(ReferenciaEan);

		if(produto == null) {
			produto = this.buscarResumidoPorReferencia(ReferenciaEan);
		}

		if(produto == null) {
			produto = this.buscarResumidoPorEan(ReferenciaEan);
		}

		return produto;
	}

	public Produto buscarPorCodigoReferenciaEan(String ReferenciaEan) {
		
		Produto produto = null; 
		
		produto = this.buscarPor(new Condicao("",Operador.IGUAL,ReferenciaEan));
		
		if(produto == null) {
			produto = this.buscarPor(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,ReferenciaEan));
		}
		
		if (produto == null) {
			produto = this.buscarPor(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,ReferenciaEan));
		}
		
		return produto;
	}

	public Produto buscarPorReferencia(String referencia) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, referencia));
	}

	public int getCountPorReferencia(String referencia){
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.COUNT,"",XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, referencia));
        
		Sql sql = new Sql(select);
		sql.executaQuery();
		int row = 0;
		if(sql.next()){
			row = sql.getInt(XorStringDecoderB.decode(""));
		}
		sql.close();
		
		return row;
	}
}
