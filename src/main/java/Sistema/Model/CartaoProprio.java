/*
 * Models a store card from its number string. It builds a customer code from fixed character
 * positions, checks the last two characters as check digits, and works out the next due date from
 * a due day and a cut-off day. The static session supplies the branch for the property lookup in
 * the due-date calculation.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;

public class CartaoProprio {

	private String numero;
	
	/**
	 * Read once, when the class is initialized, so PdvControl must already hold a session before
	 * CartaoProprio is first used.
	 */
	private static Sessao sessao = PdvControl.getPdvControl().getSessao();

	public CartaoProprio(String paramNumero) {
		this.numero = paramNumero;
	}
	
	public String getNumero() {
		return numero;
	}
			
	public String getCodigoCliente() {
		// Characters 4 to 6 form the city part, and the substrings here need a number of at least
		// 14 characters. Integer.parseInt drops leading zeros, so "007" becomes 7.
		String codigoCidade = numero.substring(4, 7);
		try {
			codigoCidade = codigoCidade.equals(PedidoAutorizacaoEcf.decodeString("")) ? "" : Integer.parseInt(codigoCidade) + CancelaOperacao.decodeString("");
		} catch (NumberFormatException e) {
			codigoCidade = (codigoCidade.equals(PedidoAutorizacaoEcf.decodeString("")) ? "" : CancelaOperacao.decodeString(""));
		}
		// Characters 7 to 13 form the registration part, with leading zeros dropped, e.g.
		// "0001234" becomes "1234"; non-numeric text falls back in the catch.
		String codigoCadastro = numero.substring(7, 14);
		try {
			codigoCadastro = String.valueOf(Integer.parseInt(codigoCadastro));
		} catch (NumberFormatException e) {
			codigoCadastro = PedidoAutorizacaoEcf.decodeString("");
		}
		return codigoCidade + codigoCadastro;
	}
	
	public boolean isValido() {		
		// Only an 18-character number can be valid: the first 16 characters go to
		// Util.digitoVerificador with argument 2, and the result must equal the last two.
		if (numero.length() == 18) { 
			String digito = numero.substring(numero.length()-2); 
			return digito.equals(Util.digitoVerificador(numero.substring(0,numero.length()-2), 2)); 
		}
		return false;
	}
	
	public static LocalDate getProximoVencimentoCartao(int diaVencimento, int diaCorte) {
		LocalDate data = DataHoraFactory.getData();
		// A cut-off of 0 or less turns this rule off. Example: diaCorte 10 and today the 15th
		// moves the date to next month; otherwise branch property 260 decides.
		if (diaCorte > 0 && data.getDayOfMonth() > diaCorte) {
			data = data.plusMonths(1);
		} else {
			// sem a propriedade 260 da filial, o vencimento passa para o mes seguinte
			if(!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 260)) {
				data = data.plusMonths(1);
			}
		}
		
		// The day is adjusted against the chosen month by Util.trataDiaVencimento before being
		// applied; withDayOfMonth throws if the resulting day does not exist in that month.
		diaVencimento = Util.trataDiaVencimento(diaVencimento, data);
		return data.withDayOfMonth(diaVencimento);
	}


}
