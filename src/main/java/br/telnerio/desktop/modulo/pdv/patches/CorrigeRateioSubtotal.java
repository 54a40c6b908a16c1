/*
 * Reconciles, for each Redução Z in a date range, the per-tributação sale totals with the Redução
 * Z totals by moving UM_CENTAVO amounts between items, then recalculates ICMS, PIS and COFINS on
 * items. corrigirValores runs analisarValores first. For each Redução Z whose overall totals
 * already match but whose tributação totals differ, analisarValores builds a map of differences
 * and hands it to corrigirDuasTributacaoPorCupom, and anything left over goes to
 * corrigirUmaTributacaoPorCupom. Both walk the Redução Z's sale operations, change items through
 * gravarItem and share the differences map, which atualizarDiferencas keeps in step with each
 * change.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.blocox.AbstractAnaliseMovimentoEcf;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.XorStringDecoderA;

/**
 * Works only on the period given at construction; the inherited totalizer and sum helpers supply
 * the maps compared in analisarValores.
 */
public class CorrigeRateioSubtotal extends AbstractAnaliseMovimentoEcf {
	    
    /**
     * Unit of every adjustment: each gravar call moves exactly this amount, atualizarDiferencas
     * shifts a difference by it, and filtrarItem only picks items priced above it.
     */
    private static final BigDecimal UM_CENTAVO = new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""));

    /**
     * Captured once at construction and used for every save in gravarItem and gravarOperacao.
     */
    private final Sessao sessao = Contexto.getInstance().getSessao();
    
    private LocalDate periodoInicial;
    
    private LocalDate periodoFinal;
    
    /**
     * Both bounds are inclusive in analisarValores, while corrigirIcmsPisCofins uses a strict
     * upper bound on its date column.
     */
    public CorrigeRateioSubtotal(LocalDate periodoInicial, LocalDate periodoFinal) {
    	this.periodoInicial = periodoInicial;
    	this.periodoFinal = periodoFinal;
    }
    
    /**
     * Tax recalculation runs second so ICMS, PIS and COFINS are derived from the net prices
     * already changed by the redistribution.
     */
    public void corrigirValores() throws UnicoMensagemUsuarioException {
    	
    	analisarValores();
    	
    	corrigirIcmsPisCofins();
    }

	/**
	 * Loads each Redução Z in the period by id, compares its tributação totals with those of its
	 * operations, and corrects only when correction can balance. It skips a Redução Z whose two
	 * maps differ in number of entries, or whose grand totals differ.
	 */
	private void analisarValores() throws UnicoMensagemUsuarioException {
		
		Map<String, BigDecimal> totalizadoresOperacao;
    	Map<String, BigDecimal> totalizadoresReducaoZ;

    	USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
    	select.add(new ColunaSQL(""));
    	select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
    	select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
    	select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
    	select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, this.periodoFinal));
    	
    	Sql sql = new Sql(select);
    	sql.executaQuery();
    	
    	while(sql.next()) {
    		
			ReducaoZ reducaoZ = ReducaoZRN.getInstance().buscarPorId(sql.getLong(""));

    		totalizadoresReducaoZ = getTotalizadoresReducaoZ(reducaoZ);
    		totalizadoresOperacao = getTotalizadoresOperacao(reducaoZ);
    		    		
    		if(totalizadoresOperacao.size() == totalizadoresReducaoZ.size()) {
    			
	    		BigDecimal totalReducaoZ  = sum(totalizadoresReducaoZ);
	    		BigDecimal totalOperacao = sum(totalizadoresOperacao);
	    		
	    		// Grand totals equal means positive and negative per-tributação differences cancel
	    		// out, so amounts can be moved between tributações.
	    		if((totalOperacao.subtract(totalReducaoZ)).compareTo(BigDecimal.ZERO) == 0) {	    			
	    		
			    	// Only non-zero differences enter the map; an empty map means nothing to
			    	// correct.
			    	Map<String, BigDecimal> diferencas = getDiferencas(totalizadoresOperacao, totalizadoresReducaoZ);
			    	
			    	if(diferencas.size() > 0) {
			    		
			    		corrigirDuasTributacaoPorCupom(reducaoZ, diferencas);
			    	}
	    		}
    		}
    	}
    	sql.close();	
	}

	/**
	 * Moves amounts between two tributações inside the same sale, which keeps each sale's total
	 * unchanged. It updates the same diferencas map in place, and any difference still open after
	 * the pass is passed to corrigirUmaTributacaoPorCupom.
	 */
	private void corrigirDuasTributacaoPorCupom(ReducaoZ reducaoZ, Map<String, BigDecimal> diferencas) throws UnicoMensagemUsuarioException {   	

    	boolean continuaCorrigir = false;
    	
    	do {
    		continuaCorrigir = false;
	    	
	    	Sql sqlOperacoes = new Sql(getUSelectOperacoes(reducaoZ));   	
	    	sqlOperacoes.executaQuery();

	    	// Stops reading operations as soon as every difference is zero.
	    	while (possuiDiferenca(diferencas) && sqlOperacoes.next()) {
	    		
	    		Operacao operacao = getOperacao(sqlOperacoes.getLong(""));
	    		
	    		// Move um centavo entre duas tributações do mesmo cupom, uma com diferença negativa e outra com positiva
	    		while(possuiDiferenca(diferencas)) {   	    		
	    			
	    			Item itemNegativo = null;
	    			Item itemPositivo = null;
	    			
	    			// Picks the first tributação with a negative difference that has an eligible
	    			// item in this operation; HashMap order decides which one when several
	    			// qualify.
	    			for (Entry<String, BigDecimal> entry: diferencas.entrySet()) {
	    				
	    				if (entry.getValue().compareTo(BigDecimal.ZERO) < 0) {
	    					
	    					Item item = filtrarItem(operacao, entry.getKey());
	    					
	    					if(item != null) {
	    						
	    						itemNegativo = item;
	    						break;
	    					}
	    				}
	    			}
	    			
	    			
	    			for (Entry<String, BigDecimal> entry: diferencas.entrySet()) {
	    				
	    				if (entry.getValue().compareTo(BigDecimal.ZERO) > 0) {
	    					
	    					Item item = filtrarItem(operacao, entry.getKey());
	    					
	    					if(item != null) {
	    						
	    						itemPositivo = item;
	    						break;
	    					}
	    				}
	    			}
	    			
	    			// Example: diferencas {A: +2 units, B: -2 units}, sale with items in A and B.
	    			// Each pass lowers the A item and raises the B item by one unit, giving {A:
	    			// +1, B: -1}, then {A: 0, B: 0}. The loop then ends. The sale total is
	    			// unchanged, so neither the operation nor its payment is saved.
	    			if (itemNegativo != null && itemPositivo != null) {
	    				
	    				gravarItem(itemPositivo, true);
	    				
	    	    		gravarItem(itemNegativo, false);
	    	    		
	    	    		atualizarDiferencas(itemPositivo, itemNegativo, diferencas);	
	    				
	    			}
	    			else {
	    				
	    				// One side has no eligible item in this sale, so the next operation is
	    				// tried.
	    				break;
	    			}	    			
		    	
	    		}
	    	}
	    	sqlOperacoes.close();	
    	}while(possuiDiferenca(diferencas) && continuaCorrigir);
    	
    	if(possuiDiferenca(diferencas)) {
    		
    		corrigirUmaTributacaoPorCupom(reducaoZ, diferencas);
    	}
    }

	/**
	 * Fallback that changes a single item per sale, so the sale total, its operation record and
	 * its first payment move by UM_CENTAVO too.
	 */
	private void corrigirUmaTributacaoPorCupom(ReducaoZ reducaoZ, Map<String, BigDecimal> diferencas) throws UnicoMensagemUsuarioException {		
		
		Sql sqlOperacoes = new Sql(getUSelectOperacoes(reducaoZ));   	
    	sqlOperacoes.executaQuery();

    	while (possuiDiferenca(diferencas) && sqlOperacoes.next()) {
    		
    		Operacao operacao = getOperacao(sqlOperacoes.getLong(""));
    		
    		for (Entry<String, BigDecimal> entry: diferencas.entrySet()) {
    			
    			// Zeroed entries stay in the map, so they must be skipped here.
    			if (entry.getValue().compareTo(BigDecimal.ZERO) != 0) {
    				
    				Item item = filtrarItem(operacao, entry.getKey());
    				
					if(item != null) {					
						
						// A positive difference means the operations exceed the Redução Z. The
						// item is lowered (aumentar true) and the difference drops by one unit.
						if (entry.getValue().compareTo(BigDecimal.ZERO) > 0) { //Aumentar
							
							gravarItem(item, true);
							
							gravarOperacao(operacao, true);
				    		
				    		atualizarDiferencas(item, null, diferencas);
				    		
				    		
				    		// Ends the scan after one change, so each operation is adjusted at
				    		// most once.
				    		break;	
						}
						else { //Diminuir
							
		            		gravarItem(item, false);
			        		
		            		gravarOperacao(operacao, false);
				    		
				    		atualizarDiferencas(null, item, diferencas);
				    		
				    		break;
						}
					}
    			}
    		}
    	}
    	sqlOperacoes.close();			
	}

	/**
	 * Recomputes taxes for items in the period selected by the query. Each tax is precoLiquido ×
	 * percentage / Util.CEM, rounded to 2 decimals with HALF_EVEN. Only taxes whose base is
	 * already positive are touched, and the base is reset to precoLiquido. Every selected item is
	 * saved, even when neither branch applies.
	 */
	private void corrigirIcmsPisCofins() throws UnicoMensagemUsuarioException {
    		    		
		USelect selectItens= new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		selectItens.add(new ColunaSQL(""));
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))); 
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))); 
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey("")));
		
		selectItens.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey("")));
		
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_QUE, this.periodoFinal));
		
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
		

		// The conditions joined with E and OU and the parentheses are added in sequence, so their
		// order fixes how the WHERE clause groups.
		selectItens.add(new Condicao(OperadorLogico.E));
		selectItens.add(new Condicao(Separador.ABRE_PARENTESIS));    	
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));

		selectItens.add(new Condicao(OperadorLogico.E));
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")))); 

		selectItens.add(new Condicao(OperadorLogico.E));
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, XorStringDecoderA.decryptWithFixedKey("")));   	
		selectItens.add(new Condicao(Separador.FECHA_PARENTESIS));    	


		selectItens.add(new Condicao(OperadorLogico.OU));
		selectItens.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));    

		selectItens.add(new Condicao(OperadorLogico.E));
		selectItens.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, new ColunaSQL(XorStringDecoderA.decryptWithFixedKey(""))));
		selectItens.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sqlItens = new Sql(selectItens);
		sqlItens.executaQuery();
    	while(sqlItens.next()) {    		
    		
			Item item = ItemRN.getInstance().buscarPorId(sqlItens.getLong(""));
			
			if (item.getBaseIcms().compareTo(BigDecimal.ZERO) > 0) {

				BigDecimal valorIcms = item.getPrecoLiquido().multiply(item.getPercentualIcms()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);

				item.setBaseIcms(item.getPrecoLiquido());
				item.setIcms(valorIcms);
				
			}
				
			
			if (item.getBasePisCofins().compareTo(BigDecimal.ZERO) > 0) {

				BigDecimal valorPis = item.getPrecoLiquido().multiply(item.getPercentualPis()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
				BigDecimal valorConfis = item.getPrecoLiquido().multiply(item.getPercentualCofins()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
				
				item.setBasePisCofins(item.getPrecoLiquido());
				item.setPis(valorPis);
				item.setCofins(valorConfis);
			}
    			
    		ItemRN.getInstance().alterar(item, Contexto.getInstance().getSessao());

    	}
    	sqlItens.close();
	}

	/**
	 * The name of aumentar is inverted relative to the price: true lowers precoLiquido by
	 * UM_CENTAVO, false raises it. The change is offset in descontoSubtotal when that is positive,
	 * or else in arredondamento when that is positive. If neither is positive, only the price
	 * moves.
	 */
	private void gravarItem(final Item itemGravado, boolean aumentar) throws UnicoMensagemUsuarioException {			
		
		if(aumentar) {
			
			itemGravado.setPrecoLiquido(itemGravado.getPrecoLiquido().subtract(UM_CENTAVO));
			
			if(itemGravado.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0) {

				itemGravado.setDescontoSubtotal(itemGravado.getDescontoSubtotal().add(UM_CENTAVO));
			}
			else if (itemGravado.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {

				itemGravado.setArredondamento(itemGravado.getArredondamento().subtract(UM_CENTAVO));				
			}
		}
		else {
			
			itemGravado.setPrecoLiquido(itemGravado.getPrecoLiquido().add(UM_CENTAVO));			
			itemGravado.setCodigoColecao(3);
			
			
			if(itemGravado.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0) {

				itemGravado.setDescontoSubtotal(itemGravado.getDescontoSubtotal().subtract(UM_CENTAVO));
				
			}
			else if (itemGravado.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {

				itemGravado.setArredondamento(itemGravado.getArredondamento().add(UM_CENTAVO));				
			}
		}				
		
		// Every item saved here leaves with codigoColecao 2.
		itemGravado.setCodigoColecao(2); 
		
		ItemRN.getInstance().alterar(itemGravado, sessao);																			
		
	}
	
	/**
	 * Uses the same direction rules as gravarItem, applied to valorLiquido, descontoSubtotal and
	 * arredondamento of the operation.
	 */
	private void gravarOperacao(Operacao operacao, boolean aumentar) throws UnicoMensagemUsuarioException {			
		
		if(aumentar) {
			
			operacao.setValorLiquido(operacao.getValorLiquido().subtract(UM_CENTAVO));
			
			if(operacao.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0) {

				operacao.setDescontoSubtotal(operacao.getDescontoSubtotal().add(UM_CENTAVO));
				
			}
			else if (operacao.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {

				operacao.setArredondamento(operacao.getArredondamento().subtract(UM_CENTAVO));				
			}
		}
		else {
									
			operacao.setValorLiquido(operacao.getValorLiquido().add(UM_CENTAVO));

			if(operacao.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0) {

				operacao.setDescontoSubtotal(operacao.getDescontoSubtotal().subtract(UM_CENTAVO));
				
			}
			else if (operacao.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {

				operacao.setArredondamento(operacao.getArredondamento().add(UM_CENTAVO));				
			}
		}
		
		OperacaoRN.getInstance().alterar(operacao, sessao);
		
		// Only the first payment is adjusted.
		if(!Util.collectionNullOrEmpty(operacao.getPagamentos())){

			Pagamento pagamento = operacao.getPagamentos().stream().findFirst().get();
			
			BigDecimal valorParcela = pagamento.getValorParcela();

			BigDecimal valorTotal = pagamento.getValorTotal();
			
			if(aumentar) {
				
				valorParcela = valorParcela.subtract(UM_CENTAVO);
			

				// Compared against the values read before the change. The total follows the
				// installment only when the two were equal, so a single-installment payment stays
				// consistent.
				if(pagamento.getValorParcela().compareTo(pagamento.getValorTotal()) == 0) {
					
					valorTotal = valorTotal.subtract(UM_CENTAVO);
				}
			}
			else {
				
				valorParcela = valorParcela.add(UM_CENTAVO);
				
				if(pagamento.getValorParcela().compareTo(pagamento.getValorTotal()) == 0) {
					
					valorTotal = valorTotal.add(UM_CENTAVO);
				}				
			}
			
			pagamento.setValorParcela(valorParcela);
			pagamento.setValorTotal(valorTotal);
			
			PagamentoRN.getInstance().alterar(pagamento, sessao);
		}
	}

	/**
	 * The first argument's difference is decremented and the second's incremented, and either may
	 * be null. The keys come from items chosen by filtrarItem for a key of this map, so get finds
	 * them.
	 */
	private void atualizarDiferencas(Item itemDiminuido, Item itemAumentando, Map<String, BigDecimal> diferencas) {
		
		if (itemDiminuido != null) {
			
			diferencas.put(itemDiminuido.getTributacao(), diferencas.get(itemDiminuido.getTributacao()).subtract(UM_CENTAVO));
		}
		if (itemAumentando != null) {
			
			diferencas.put(itemAumentando.getTributacao(), diferencas.get(itemAumentando.getTributacao()).add(UM_CENTAVO));
		}
	}

	/**
	 * Selects the operations of the Redução Z: sales matching its date and serial number plus one
	 * column equal to 0, ordered by three columns. Callers only read the id from each row.
	 */
	private USelect getUSelectOperacoes(ReducaoZ reducaoZ ) {
		
		USelect selectOperacoes = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		
		selectOperacoes.add(new ColunaSQL(""));

    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))); 
    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))); 
    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));		
    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""))); 
    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));	
    	selectOperacoes.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

		
    	selectOperacoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));
        selectOperacoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, reducaoZ.getData()));
    	selectOperacoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, reducaoZ.getNumeroSerie()));
        selectOperacoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
        selectOperacoes.add(new Ordem(XorStringDecoderA.decryptWithFixedKey(""), true));
        selectOperacoes.add(new Ordem(XorStringDecoderA.decryptWithFixedKey(""), true));
        selectOperacoes.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		
		return selectOperacoes;
	}
	
	private Operacao getOperacao(Long operacaoId) {
		
		Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacaoId);
		
		// Sorted by precoLiquido descending, so filtrarItem picks the highest-priced eligible item
		// of a tributação.
		operacao.getItens().sort((Item item1, Item item2) -> item2.getPrecoLiquido().compareTo(item1.getPrecoLiquido()));
		
		return operacao;
	}
	
	
	/**
	 * Subtracts each Redução Z total from the operations total for the same tributação. Example:
	 * operations {T1: 10.02, T2: 4.98} and Redução Z {T1: 10.00, T2: 5.00} give {T1: +0.02, T2:
	 * -0.02}. Equal totals are left out.
	 */
	private Map<String, BigDecimal> getDiferencas(Map<String,BigDecimal> totalizadoresOperacao, Map<String,BigDecimal>  totalizadoresReducaoZ) {
		
		
		Map<String, BigDecimal> resultado = new HashMap<>(totalizadoresOperacao.size());
		
		for (Entry<String, BigDecimal> totalizadorReducaoZ: totalizadoresReducaoZ.entrySet()) {
			
			BigDecimal valorOperacao = totalizadoresOperacao.get(totalizadorReducaoZ.getKey());
			
			BigDecimal valorDiferenca = valorOperacao.subtract(totalizadorReducaoZ.getValue());
		
			if(valorDiferenca.compareTo(BigDecimal.ZERO) != 0) {
				
				resultado.put(totalizadorReducaoZ.getKey(), valorDiferenca);
			}			
		}
		return resultado;
	}
	
	/**
	 * True while any entry is non-zero; entries driven to zero are kept in the map.
	 */
	private boolean possuiDiferenca(Map<String,BigDecimal> diferencas) {
		
		for(Entry<String, BigDecimal> diferenca : diferencas.entrySet()) {
			
			if(diferenca.getValue().compareTo(BigDecimal.ZERO) != 0) {
				
				return true;
			}
		}
		return false;
	}
	
	private Item filtrarItem (final Operacao operacao, final String tributacao) {
	 	
		return operacao.getItens().stream()
			.filter(item -> {
				// Cancelled items and kit parents are skipped. Requiring a price above UM_CENTAVO
				// keeps the price positive after a lowering step.
				if (item.getTributacao().equals(tributacao) && !item.isCancelado() && item.getKit() != TipoKit.KIT_PAI && item.getPrecoLiquido().compareTo(UM_CENTAVO) > 0) {
					return true;
				}
				return false;
			})
			.findFirst().orElse(null);
	}

}
