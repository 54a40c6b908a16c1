package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO>
{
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
		return getDao().buscarPorCodigoGestor(codigoGestor);
	}
	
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
		ColunaSQL colunaSQL = null;
    	if(coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){

    		Long idLocalEstoque = null;
    		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)){
    			idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
    		}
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
	
		
}
