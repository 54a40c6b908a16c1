/*
 * Rebuilds the column and row variation records of products whose variations have no grade value
 * id. The product ids come from the patch list, or from ProdutoCommonRN when that list is empty. A
 * single query then returns each product's column grade id and row grade id. For each pair of
 * column and row grade values that has stock movement, the matching column and row Variacao is
 * updated or created and linked to its GradeValor. The cursor is closed only after every row has
 * been read.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.GradeValorCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PatchAjusteIDGradePadrao extends AbstractPatch {
	
	/**
	 * Shared object created lazily by getInstance.
	 */
	private static PatchAjusteIDGradePadrao instance = null;
	
	@Override
	public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
		
		List<Long> listaProdutos = Util.carregaListaIdProdutosParaPatch();
		
		// An empty or null patch list falls back to the ids returned by getIdsProdutos with a zero
		// argument.
		if(Util.listNullOrEmpty(listaProdutos)){
			listaProdutos = ProdutoCommonRN.getInstance().getIdsProdutos(Long.valueOf(0));
		}
		
        USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
        
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

    	// Filters on one column being non-zero and another equal to the SIM id, then restricts the
    	// rows to the chosen product ids.
    	select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, BigDecimal.ZERO));
    	select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    	
    	select.add(new Condicao("", Operador.CONTIDO_EM, listaProdutos.toArray(new Long[listaProdutos.size()])));
        
        Sql sql = new Sql(select);

        sql.executaQuery();
        
        while(sql.next()){
        	
        	// Each row gives the product and the ids of the grades used for its columns and rows.
        	Long idProduto = sql.getLong("");
        	Long idGradeColuna = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
        	Long idGradeLinha = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));
        	
        	/*
        	 * lista somente os produtos para alteraçao dos id_grade_valor nulo
        	 */
        	if(VariacaoCommonRN.getInstance().isNaoPossuiIdGradeValor(idProduto)){
        		
        		List<GradeValor> listaColunas = GradeValorCommonRN.getInstance().buscaPorIdGrade(idGradeColuna);
        		List<GradeValor> listaLinhas = GradeValorCommonRN.getInstance().buscaPorIdGrade(idGradeLinha);
        		
        		for(GradeValor gradeValorColuna: listaColunas){

        			/*
        			 * variavel para incluir ou atualizar a variacao da coluna somente uma vez por coluna
        			 */
        			boolean insereOrdemZero = true;

        			// Runs once per column value, before any row is examined, so the column
        			// variation at this ordem is cleared before it may be rewritten below.
        			VariacaoCommonRN.getInstance().excluirPorIdProdutoTipoOrdem(sessao, idProduto, TipoVariacao.TIPO_COLUNA.getId(), gradeValorColuna.getOrdem(), 0L);

        			for(GradeValor gradeValorLinha: listaLinhas){
        				// Combines row and column positions into a single movement ordem. For
        				// example, row ordem 3 and column ordem 5 give (3-1)*100+5 = 205. Distinct
        				// pairs map to distinct values only while column ordem stays below 100.
        				int ordem = (gradeValorLinha.getOrdem() - 1)  * 100 + gradeValorColuna.getOrdem();

        				// This sits inside the column loop, so each row's variation is cleared
        				// again for every column value, not just once per row.
        				VariacaoCommonRN.getInstance().excluirPorIdProdutoTipoOrdem(sessao, idProduto, TipoVariacao.TIPO_LINHA.getId(), gradeValorLinha.getOrdem(), 0L);
        				
        				// Only combinations that have stock movement get variations written.
        				// Combinations without movement are left as cleared by the calls above.
        				if(MovimentoEstoqueCommonRN.getInstance().isExisteMovimentoVariacao(idProduto, ordem)){
        					
        					// The flag makes the column variation be written on the first row with
        					// movement only, instead of once per row.
        					if(insereOrdemZero){
        						Variacao varcolun= VariacaoCommonRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA, gradeValorColuna.getOrdem());
        						
        						// An existing column variation is reused by setting its grade
        						// value and reactivating it. Otherwise a new one is built with the
        						// grade value's text as its description.
        						if (varcolun != null){
        							varcolun.setIdGradeValor(gradeValorColuna.getId());
        							varcolun.setInativo(false);
        							VariacaoCommonRN.getInstance().alterar(varcolun, sessao);
        						} else {
        							Variacao variacaoLin= new Variacao();
            						variacaoLin.setIdProduto(idProduto);
            						variacaoLin.setInativo(false);
            						variacaoLin.setIdGradeValor(gradeValorColuna.getId());
            						variacaoLin.setTipo(TipoVariacao.TIPO_COLUNA);
            						variacaoLin.setOrdem(gradeValorColuna.getOrdem());
            						variacaoLin.setDescricao(gradeValorColuna.getValor());
            						VariacaoCommonRN.getInstance().incluir(variacaoLin, sessao);
        						}
        						
        						insereOrdemZero = false;
        					}
        					

        					Variacao variacao = VariacaoCommonRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA, gradeValorLinha.getOrdem());
        					
    						// Same update-or-create step for the row variation, repeated for every
    						// column value with movement.
    						if (variacao != null){
    							variacao.setIdGradeValor(gradeValorLinha.getId());
    							variacao.setInativo(false);
    							VariacaoCommonRN.getInstance().alterar(variacao, sessao);
    						} else {
        						Variacao variacaoLin= new Variacao();
        						variacaoLin.setIdProduto(idProduto);
        						variacaoLin.setInativo(false);
        						variacaoLin.setIdGradeValor(gradeValorLinha.getId());
        						variacaoLin.setTipo(TipoVariacao.TIPO_LINHA);
        						variacaoLin.setOrdem(gradeValorLinha.getOrdem());
        						variacaoLin.setDescricao(gradeValorLinha.getValor());
        						VariacaoCommonRN.getInstance().incluir(variacaoLin, sessao);
    						}

        				}
        			}
        		}
        	}
        }
        
        
        sql.close();
        
		
	}

	
	/**
	 * Lazily creates the shared patch object on first call.
	 */
	public static PatchAjusteIDGradePadrao getInstance(){
		if(instance==null){
			instance=new PatchAjusteIDGradePadrao();
		}
		return instance;
	}
	

}
