/*
 * Fixed registry of the payment forms the integrated POS accepts, filled once in a static block.
 * existeFormaPagamento is a plain membership test: null, ALIMENTACAO and REFEICAO return false,
 * even though POSIntegradoRequest has codes for the last two.
 */
package br.telnerio.tef.infraestrutura.posintegrado;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.util.HashSet;
import java.util.Set;

public class POSIntegradoFormaPagamento {
	
	private static final Set<UniTefFormaPagamento> set = new HashSet<>();  
	static {
		set.add(UniTefFormaPagamento.DEBITO_A_VISTA);
		set.add(UniTefFormaPagamento.CREDITO_A_VISTA);
		set.add(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA);
		set.add(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO);
		set.add(UniTefFormaPagamento.VOUCHER);
		set.add(UniTefFormaPagamento.PIX);
		set.add(UniTefFormaPagamento.CARTEIRA_DIGITAL);
	}
	
	public static boolean existeFormaPagamento(UniTefFormaPagamento utfp) {
		return set.contains(utfp);
	}
	

}
