/*
 * Business rules for payment conditions. Before saving, it derives the stored multiplier and the
 * average term; it also builds the grid, prompt and combo queries and answers lookups by id, term
 * string and scope. Saving runs through gravar, which fills fator and prazoMedio from percentual,
 * tipo and prazos and then hands the entity to the inherited save. All combo variants end at the
 * DAO's select, and getSelectComboAPrazo adds its own conditions on top of that base select.
 * Shared instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CondicaoPagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoCondicaoPagamento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

public class CondicaoPagamentoCommonRN extends AbstractRegraNegocio<CondicaoPagamento, CondicaoPagamentoCommonDAO> {

	public CondicaoPagamentoCommonRN() {
        super(new CondicaoPagamentoCommonDAO());
	}
	
	/**
	 * Lets the caller supply the DAO instead of the one the no-argument constructor creates.
	 */
	public CondicaoPagamentoCommonRN(CondicaoPagamentoCommonDAO dao) {
        super(dao);
	}
	
	@Override
	public Long gravar(int opcao, CondicaoPagamento condicaoPagamento, Sessao sessao) throws UnicoMensagemUsuarioException {
		BigDecimal fator = BigDecimal.ONE;

		// Percentual must be set; it is divided by 100 to four decimals with half-even rounding,
		// so percentual 5 gives 0.0500.
		fator = (condicaoPagamento.getPercentual().divide(Util.CEM, 4, BigDecimal.ROUND_HALF_EVEN));
		// Tipo 0 turns the rate into a multiplier above one, so 5 percent becomes 1.0500; any
		// other tipo keeps 0.0500.
		if(condicaoPagamento.getTipo() == 0) {
			fator = fator.add(BigDecimal.ONE);
		}
		// A zero result falls back to a neutral factor of 1, so fator is never stored as zero. Two
		// cases give zero: percentual 0 with a tipo other than 0, or percentual -100 with tipo 0.
		if(fator.compareTo(BigDecimal.ZERO) == 0) {
			fator = BigDecimal.ONE;
		}
		condicaoPagamento.setFator(fator);
		
		int prazoMedio = 0;
		// Null or empty prazos leaves the average term at 0 without calling calcularPrazoMedio.
		if(!Util.stringNullOrEmpty(condicaoPagamento.getPrazos())) {
			prazoMedio = calcularPrazoMedio(condicaoPagamento.getPrazos());
		}
		condicaoPagamento.setPrazoMedio(prazoMedio);
		
		// Fator and prazoMedio are set on the entity before the inherited save, so they are
		// persisted with it and replace whatever the caller had put there.
		return super.gravar(opcao, condicaoPagamento, sessao);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
        List colunas;
        colunas = new ArrayList();
        // The first column has width 0 and a false flag, unlike the five columns after it, which
        // have width 50 or 100 and a true flag.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
        GridControler resultado;
        resultado = new GridControler(sessao, this, colunas);
        // The grid's join reference, its equality-with-0 filter and its default order are all
        // fixed here and are not taken from the session.
        resultado.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        resultado.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        resultado.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return resultado;
    }

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Passes null as the DAO's second argument, producing the same base select that
		// getSelectComboAPrazo later extends.
		return new UnicoComboboxControler(getDao().getSelectCombo(sessao, null));
	}
	
	/**
	 * Verifica se a condicao de pagamento é A Vista.
	 * Será verdadeiro se o valor do campo for vazio
	 */
	public boolean isCondicaoPagamentoAVista(Long id_condicao_pagamento) {
		Map map;
		String valor;

		// Reads one field of the record with that id into a map; a missing key yields an empty
		// string, which the checks below then compare after trimming.
		map = buscarValoresPorID(id_condicao_pagamento, XorStringDecoderB.decode(""));
		valor = (String)map.getOrDefault(XorStringDecoderB.decode(""), "");
		// True only when the trimmed value matches one of two fixed strings, ignoring case; any
		// other value returns false.
		if(valor.trim().equalsIgnoreCase("") || valor.trim().equalsIgnoreCase("")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Verifica se a condicao de pagamento tem prazo zero.
	 * Será verdadeiro se o valor do campo for vazio
	 */
	public boolean isCondicaoPagamentoPrazoZero(Long id_condicao_pagamento) {
		Map map;
		String valor;
		
		// Same lookup as isCondicaoPagamentoAVista, but compared against a single fixed string.
		map = buscarValoresPorID(id_condicao_pagamento, XorStringDecoderB.decode(""));
		valor = (String)map.getOrDefault(XorStringDecoderB.decode(""), "");
		if(valor.trim().equalsIgnoreCase("")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Calcula o prazo médio a partir do prazo cadastrado na condicao de pagamento
	 */
	public int calcularPrazoMedio(String prazos) {
		int val = 0;
		int somat = 0;
		// Prazos is split on a fixed separator; every piece counts in the divisor, but only
		// non-empty pieces add to the sum.
		String[] aprazos = prazos.split(XorStringDecoderB.decode(""));
		
		for(int i=0; i<aprazos.length; i++) {
			String prazo = (String)aprazos[i];
			if(prazo != null && !prazo.equalsIgnoreCase("")) {
				somat += Util.string2int(prazo);
			}
		}
		
		// Integer division truncates: 30, 60 and 90 give 180 / 3 = 60, while 30 and 45 give 75 / 2
		// = 37. An empty piece adds 0 to the sum but still raises the count.
		val = somat / aprazos.length;
		
		return val;
	}
	
	/**
	 * Verifica se o fator de uma condicao de pagamento e igual
	 * ao de outra, que, em geral, normalmente será uma que está
	 * sendo alterada. Verifica tambem o caso de que uma possa ter percentual = 0 
	 * e a outra possa ser nula
	 */
	public boolean isFatorCondicaoPagamentoIgual(CondicaoPagamento condicao1, CondicaoPagamento condicao2) {
		boolean result = false;
		// When one side is null, the result depends only on whether the other side's percentual is
		// null or zero, so a missing condition matches one with no percentual.
		if(condicao2 == null || condicao1 == null) {
			if(condicao2 == null) {
				 return Util.bigDecimalNullOrZero(condicao1.getPercentual());
			}
			else if(condicao1 == null) {
				result =  Util.bigDecimalNullOrZero(condicao2.getPercentual());
			}
		}
		else {
			// With equal tipo the stored fatores are compared by value with compareTo, so 1.05 and
			// 1.0500 count as equal.
			if(condicao1.getTipo() == condicao2.getTipo()) {
				return condicao1.getFator().compareTo(condicao2.getFator()) == 0;
			}
			else {
				// With different tipo the factors are not compared; the two conditions match only
				// when both percentuais are null or zero.
				if(!Util.bigDecimalNullOrZero(condicao1.getPercentual()) || !Util.bigDecimalNullOrZero(condicao2.getPercentual())) {
					return false;
				}
				else {
					return true;
				}
			}		
		}
		return result;
	}

	/**
	 * Monta o combobox de condicoes de pagamento do escopo informado.
	 */
	public UnicoComboboxControler getSelectCombo(Sessao sessao, EscopoCondicaoPagamento escopo) {
    	// Delegates with a null id, and that overload in turn passes null tipo and fator.
    	return getSelectCombo(sessao, escopo, null);
    }
	
	/**
	 * Monta o combobox de condicoes de pagamento do escopo informado.
	 */
	public UnicoComboboxControler getSelectCombo(Sessao sessao, EscopoCondicaoPagamento escopo, Long id) {
    	return getSelectCombo(sessao, escopo , id, null, null);
	}
    
    /**
     * Monta o combobox de condicoes de pagamento do escopo informado,
     * filtrando tambem por tipo e fator.
     */
	public UnicoComboboxControler getSelectCombo(Sessao sessao, EscopoCondicaoPagamento escopo, Long id, TipoCondicaoPagamento tipo, BigDecimal fatorCondicao) {
		// The null values passed by the shorter overloads reach the DAO unchanged, together with
		// escopo and id.
		return new UnicoComboboxControler(getDao().getSelectCombo(sessao, escopo, id, tipo, fatorCondicao));
    }
    
    /**
     * Combo que so traz condicoes a prazo
     */
    public UnicoComboboxControler getSelectComboAPrazo(Sessao sessao_atual) {
    	// Defaults the scope to COMPRA_VENDA, which the two-argument overload treats as adding no
    	// scope filter.
    	return getSelectComboAPrazo(sessao_atual, EscopoCondicaoPagamento.COMPRA_VENDA);
    }
    
    /**
     * Combo que so traz condicoes a prazo
     */
    public UnicoComboboxControler getSelectComboAPrazo(Sessao sessao_atual, EscopoCondicaoPagamento escopo) {
    	USelect select = getDao().getSelectCombo(sessao_atual, null);
    	select.add(new Referencia(XorStringDecoderB.decode("")));
    	select.add(new Referencia(XorStringDecoderB.decode("")));
    	
    	// The term filter is wrapped in one outer pair of parentheses joined by AND, so its inner
    	// OR cannot widen the conditions already in the base select. A row passes when the first
    	// tested value is present and not empty, or when the second tested value is greater than
    	// zero.
    	select.add(new Condicao(OperadorLogico.E));
    	select.add(new Condicao(Separador.ABRE_PARENTESIS));
    	
    	//Abre
    	select.add(new Condicao(Separador.ABRE_PARENTESIS));
    	select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IS_NOT_NULL));
    	select.add(new Condicao(OperadorLogico.E));
    	select.add(new Condicao(XorStringDecoderB.decode(""),Operador.DIFERENTE,""));
    	select.add(new Condicao(Separador.FECHA_PARENTESIS));
    	//Fecha
    	select.add(new Condicao(OperadorLogico.OU));
    	
    	//Abre
    	select.add(new Condicao(Separador.ABRE_PARENTESIS));
      	select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_QUE,0));
    	//Fecha
    	select.add(new Condicao(Separador.FECHA_PARENTESIS));

    	select.add(new Condicao(Separador.FECHA_PARENTESIS));
    	
    	// A null scope or COMPRA_VENDA adds no scope filter. Any other scope keeps rows of that
    	// scope, rows of COMPRA_VENDA and rows with no scope, grouped in their own parentheses.
    	if(escopo != null && escopo !=  EscopoCondicaoPagamento.COMPRA_VENDA) {
	        select.add(new Condicao(OperadorLogico.E));
	        select.add(new Condicao(Separador.ABRE_PARENTESIS)); 
	        
	        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, escopo.getId().intValue()));
	        select.add(new Condicao(OperadorLogico.OU));
	    	select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EscopoCondicaoPagamento.COMPRA_VENDA.getId().intValue()));
	        select.add(new Condicao(OperadorLogico.OU));
	        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	        
	        select.add(new Condicao(Separador.FECHA_PARENTESIS));
    	
    	}
    	
    	return new UnicoComboboxControler(select);
    }
    
    /**
     * Cria um String de prazos a partir da quantidade de parcelas
     * @param parcelas quantidade de parcelas, com 30 dias entre elas
     */
    public String numeroParcelas2Prazo(int parcelas) {
    	int dias_min = 30;
    	
    	// For parcelas 3, rangeClosed yields 1 to 3, mapped to 30, 60 and 90 and joined by a fixed
    	// separator; a count of 0 or below gives an empty string.
    	String prazos = IntStream.rangeClosed(1, parcelas)
    								.map(parcela -> parcela*dias_min)
    								.mapToObj(String::valueOf)
    								.collect(Collectors.joining(XorStringDecoderB.decode("")));
    	
    	return prazos;
    }
    
    /**
     * Retorna a Condicao de Pagamento a partir do prazo.
     */
    public CondicaoPagamento buscarPorPrazo(String prazo) {
    	
    	return getDao().buscarPorPrazo(prazo);
    }
    
   /**
    * Busca uma lista de condicoes a partir do escopo.
    * Se informada uma condicao base, filtra pelo tipo e fator dela.
    */
    public List<CondicaoPagamento> buscaCondicoesPagamentoPorEscopoWeb(Sessao sessao_atual, EscopoCondicaoPagamento escopo
    		, String filtro, int start, Long id_condicao_pagamento, Long id_grupo_item) {
    	
    	TipoCondicaoPagamento tipo = null;
    	BigDecimal fator = null;
    	
    	// Only a non-null, non-zero id is looked up; when it is absent or not found, tipo and
    	// fator reach the DAO as null.
    	if(!Util.longNullOuZero(id_condicao_pagamento)) {
    		
    		CondicaoPagamento cond_base = (CondicaoPagamento)buscarPorId(id_condicao_pagamento);
    		if(cond_base!=null) {
    			// The int tipo is mapped back to its TipoCondicaoPagamento enum by id and sent to
    			// the DAO together with the base condition's fator.
    			tipo = EnumUtils.getPorId(TipoCondicaoPagamento.class, Integer.valueOf(cond_base.getTipo()));
    			fator = cond_base.getFator();
    		}
    	}
    	
    	return getDao().buscaCondicoesPagamentoPorEscopoWeb(sessao_atual, escopo, filtro, start, tipo, fator, id_grupo_item);
    }

    public static CondicaoPagamentoCommonRN getInstance() {
        // Returns the instance held by PoolRegraNegocio, cast to this class.
        return (CondicaoPagamentoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(CondicaoPagamentoCommonRN.class);
    }

    public PromptControler<CondicaoPagamento, CondicaoPagamentoCommonRN> getPrompt(Sessao sessao_atual) {
        // The prompt reuses the whole grid from getGrid, including its reference, condition and
        // default order, and adds one more column.
        return new PromptControler<CondicaoPagamento, CondicaoPagamentoCommonRN>(getGrid(sessao_atual), new ColunaSQL(""));
    }
    
    public List<CondicaoPagamento> buscarListaCondPagtoPorEscopos(Integer[] escopos) {
        return getDao().buscarListaCondPagtoPorEscopos(escopos);
    }
}
