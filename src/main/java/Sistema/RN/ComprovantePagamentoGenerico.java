/*
 * Produces the text lines of a generic payment receipt for the operation currently in context. It
 * returns no lines when the finalizer's print type is 2, when the operation is a SANGRIA or
 * SUPRIMENTO, or when the finalizer's document type is none of SEM_DOCUMENTO, PIX or
 * CARTEIRA_DIGITAL. Otherwise it returns a fixed sequence of lines: a centered title, a blank
 * line, the date and time, the PDV and user, the NFC-e number or COO, a separator, and the
 * finalizer name with the discounted value. Label texts come from string helpers in LinhaPagamento
 * and TicketRefeicao.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.View.LinhaPagamento;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComprovantePagamentoGenerico {

	private PdvControl pc = PdvControl.getPdvControl();

	public List<String> getComprovante(FinalizadorPdv finalizador, BigDecimal valorDescontado) {
		Operacao operacao = pc.getOperacaoContexto().getOperacao();

		// Any single true condition returns an immutable empty list. Callers must not add to it.
		if (finalizador.getTipoImpressao() == 2
			|| operacao.getTipo() == TipoOperacao.SANGRIA
			|| operacao.getTipo() == TipoOperacao.SUPRIMENTO
			|| (finalizador.getTipoDocumento() != TipoDocumentoFinalizador.SEM_DOCUMENTO.getId().intValue()
			&& finalizador.getTipoDocumento() != TipoDocumentoFinalizador.PIX.getId().intValue()
			&& finalizador.getTipoDocumento() != TipoDocumentoFinalizador.CARTEIRA_DIGITAL.getId().intValue())) {
			return Collections.emptyList();
		}
		
		// The fiscal printer's column count is used only to center the title line.
		int colunas  = pc.getImpressoraFiscal().getNumeroColunas();
		List<String> comprovante = new ArrayList<>();

		comprovante.add(Util.padc(LinhaPagamento.decryptString(""), colunas));
		comprovante.add("");
		comprovante.add(TicketRefeicao.unscrambleString("") 
				+ Util.formataDataHora(DataHoraFactory.getDataHora(), LinhaPagamento.decryptString("")));
		comprovante.add(TicketRefeicao.unscrambleString("") + pc.getNumeroPdv() 
				+ LinhaPagamento.decryptString("") + pc.getUsuario().getCodigo());
		
		// The NFC-e number is preferred when it is non-empty. Only then does the COO line appear
		// instead.
		if (!Util.stringNullOrEmpty(operacao.getNumeroNfce())) {
			comprovante.add(TicketRefeicao.unscrambleString("") + operacao.getNumeroNfce());
		} else {
			comprovante.add(LinhaPagamento.decryptString("") + operacao.getCoo());
		}

		comprovante.add(TicketRefeicao.unscrambleString(""));
		// The value is formatted with Util.formataNumero after the finalizer name has been
		// shortened by getNomeFinalizador.
		comprovante.add(getNomeFinalizador(finalizador)
				+ LinhaPagamento.decryptString("")
				+ Util.formataNumero(valorDescontado, TicketRefeicao.unscrambleString("")));

		return comprovante;
	}

	/**
	 * The name is upper-cased only for searching. The markers are tried in array order, and the
	 * first one found cuts the original-case name, also dropping the character just before the
	 * marker. When no marker matches, the full name is returned unchanged.
	 */
	private String getNomeFinalizador(FinalizadorPdv finalizador) {
		String nomeFinalizador = finalizador.getNome().toUpperCase();
		String[] exclusaoNome = new String[] {LinhaPagamento.decryptString(""), TicketRefeicao.unscrambleString(""),
				LinhaPagamento.decryptString(""), TicketRefeicao.unscrambleString("")};
		
		for (String s: exclusaoNome) {
			int i = nomeFinalizador.indexOf(s);
			if (i > -1) {
				return finalizador.getNome().substring(0, i - 1);
			}
		}
		return finalizador.getNome();
	}

	// Decodes text by XOR-ing characters from the end with two alternating keys
	public static String decodeXorText(String text) {
		int shift = 3;
		char v1 = 5;
		char v2 = 4;
		v2 = (char) (2 << shift);
		v2 ^= 4;
		v1 <<= 1;
		v1 ^= (char) (4 << 4);
		// The text is walked from its last character backwards, alternating keys starting with v1.
		// In an odd-length text the first character therefore also uses v1. The output has the
		// same length as the input, and empty input returns an empty string.
		int len = text.length();
		char a[] = new char[len];
		int i = len - 1, j = len - 1;
		while (i >= 0) {
			a[j--] = (char) (text.charAt(i--) ^ v1);
			if (i < 0)
				break;
			a[j--] = (char) (text.charAt(i--) ^ v2);
		}
		return new String(a);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}
}
