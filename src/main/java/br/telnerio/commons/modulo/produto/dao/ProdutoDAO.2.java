package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorDatas;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = {
	"produtofornecedor", 
	"produtosimilar",
	"produtoean",
	"variacao",
	"produtotributacaoestado",
	"produtoecommerce",
        "produtoimagemmercadolivre",
		"produtofretemercadolivre",
		"produtoatributocategoriaml"
}, campos = {
	"idproduto",
	"idproduto",
	"idproduto",
	"idproduto",
	"idproduto",
	"idproduto",
	"idproduto",
        "idproduto",
		"idproduto"
})
public class ProdutoDAO extends ProdutoCommonDAO {

	public List<Produto> buscarProdutosComAlteracaoPreco(Sessao sessao, Long idPreco, LocalDateTime dataInicio, 
			LocalDateTime dataFim) {
    	List<Condicao> condicoes = new ArrayList<>();
		
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    	
		// caso exista nova formacao de preco ativo
		if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto() && Util.longNullOuZero(idPreco)) { 
            
			USelect procuradtvigenciamax = new USelect(XorStringDecoderB.decode(""));
    		procuradtvigenciamax.add(new ColunaSQL(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
	    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
	    	if (dataInicio != null || dataFim != null) {
		    	if (dataInicio != null) {
		    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		    	}
		    	if (dataFim != null) {
		    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		    	}
	    	} else {
	    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
	    		procuradtvigenciamax.add(new Condicao(OperadorLogico.E));
	    		procuradtvigenciamax.add(new Condicao(Separador.ABRE_PARENTESIS));
		    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), OperadorDatas.MAIOR_QUE, XorStringDecoderB.decode("")));
		    	procuradtvigenciamax.add(new Condicao(OperadorLogico.OU));	
	    		procuradtvigenciamax.add(new Condicao(Separador.ABRE_PARENTESIS));
		    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));	
		    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));	
	    		procuradtvigenciamax.add(new Condicao(Separador.FECHA_PARENTESIS));	
	    		procuradtvigenciamax.add(new Condicao(Separador.FECHA_PARENTESIS));
	    	}
    		
    		condicoes.add(new Condicao("", Operador.CONTIDO_EM, procuradtvigenciamax));
    	} else if (!Util.longNullOuZero(idPreco) &&  
    			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			
    		// caso exista nova pauta de  preco ativa
    		USelect procuradtvigenciamax = new USelect(XorStringDecoderB.decode(""));
    		procuradtvigenciamax.add(new ColunaSQL(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
    		procuradtvigenciamax.add(new Referencia(XorStringDecoderB.decode("")));
	    	procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
	    	if (dataInicio != null) {
	    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
	    	}
	    	if (dataFim != null) {
	    		procuradtvigenciamax.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
	    	}
	    	condicoes.add(new Condicao("", Operador.CONTIDO_EM, procuradtvigenciamax));
    	} else if (idPreco != null && idPreco.compareTo(4L) <= 0) {
			
			String colunadtInicial = XorStringDecoderB.decode("")
					+ (idPreco > 0 ? XorStringDecoderB.decode("") + idPreco : "");
			String colunadtFinal = XorStringDecoderB.decode("")
					+ (idPreco > 0 ? XorStringDecoderB.decode("") + idPreco : "");
			
	    	if (dataInicio != null || dataFim != null) {
		    	if (dataInicio != null) {
		    		condicoes.add(new Condicao(colunadtInicial, Operador.MAIOR_IGUAL_QUE, dataInicio));
		    	}
		    	if (dataFim != null) {
		    		condicoes.add(new Condicao(colunadtInicial, Operador.MENOR_IGUAL_QUE, dataFim));
		    	}
	    	} else {
		    	condicoes.add(new Condicao(OperadorLogico.E));
		    	condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
				condicoes.add(new Condicao(colunadtInicial, OperadorDatas.MAIOR_QUE, colunadtFinal));
		    	condicoes.add(new Condicao(OperadorLogico.OU));	
	    		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
				condicoes.add(new Condicao(colunadtInicial, Operador.IS_NOT_NULL));	
				condicoes.add(new Condicao(colunadtFinal, Operador.IS_NULL));	
	    		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	    		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	    	}
    	}
    	
    	return buscarLista(condicoes.toArray(new Condicao[0]));
    }
    
    public USelect buscaDadosAlteracaoPreco(Filial filterFilial, String descricaoFiltro, Long idProdutoFiltro, Long idHierarquiaGrupoFiltro, Long idCategoriaFiltro, Long idFamiliaFiltro, Long numeroTabelaFiltro, boolean incluirInativosFiltro, BigDecimal precoInicial, BigDecimal precoFinal) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        
        if ((!Util.longNullOuZero(numeroTabelaFiltro) && numeroTabelaFiltro.compareTo(9999L) < 0)) {
        	
        	// TA ATIVA, PRECISA AJUSTAR O SELECT
        	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
        		USelect fromPreco = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            	fromPreco.add(new ColunaSQL(XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), ""));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode("")));
	            fromPreco.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            	fromPreco.add(new Condicao("", Operador.IGUAL, filterFilial.getId()));
                fromPreco.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroTabelaFiltro));
	            select.add(new ColunaSQL(fromPreco));
        	} else {
        		 select.add(new ColunaSQL(XorStringDecoderB.decode("") + numeroTabelaFiltro, XorStringDecoderB.decode("")));
        	}
        } else {
        	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
        		USelect fromPreco = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
	            fromPreco.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            fromPreco.add(new Referencia(XorStringDecoderB.decode(""), ""));
	            fromPreco.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
            	fromPreco.add(new Condicao("", Operador.IGUAL, filterFilial.getId()));
	            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	            select.add(new ColunaSQL(new Coalesce(fromPreco, XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        	} else {
	            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        	}
        }
        
        this.addSubQueryCusto(select, filterFilial.getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        
        if (!Util.stringNullOrEmpty(descricaoFiltro)) {
        	
        	if (descricaoFiltro.contains(XorStringDecoderB.decode(""))) {
        		select.add(new Condicao(Separador.ABRE_PARENTESIS));
	            String[] palavras = descricaoFiltro.split(XorStringDecoderB.decode(""));
	            
	            for (int i = 0; i < palavras.length; i++) {
	            	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, palavras[i]));
	                
	                if (i < palavras.length - 1) {
	                	select.add(new Condicao(OperadorLogico.E));
	                }
	            }
	    		select.add(new Condicao(Separador.FECHA_PARENTESIS));
        	} else {
            	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, descricaoFiltro));
        	}
            
        }

        if (idProdutoFiltro != null) {
        	select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoFiltro));
        }

        if (idHierarquiaGrupoFiltro != null) {
            Long[] vetorIds = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquiaGrupoFiltro).stream()
                    .map(Hierarquia::getId).toArray(Long[]::new);
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, vetorIds));
        }
    	       
        if (idCategoriaFiltro != null) {
        	select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoriaFiltro));
        }
        
    	if (idFamiliaFiltro != null) {
    		Long[] arrayIds = FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamiliaFiltro);
    		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, arrayIds));
    	}
        
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        if (!incluirInativosFiltro) {
        	select.add(new Referencia(XorStringDecoderB.decode("")));
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        
        if (precoInicial != null && precoInicial.compareTo(BigDecimal.ZERO) > 0) {
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, precoInicial));
        }
        if (precoFinal != null && precoFinal.compareTo(BigDecimal.ZERO) > 0) {
        	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, precoFinal));
        }
         
        select.add(new Ordem(XorStringDecoderB.decode("")));
        
        return select;
    }

}
