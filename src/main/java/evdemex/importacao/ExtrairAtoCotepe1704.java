/*
 * Parses the fixed-width records of the Ato COTEPE 17/04 file into ImportaAtoCotepe1704_* objects,
 * one extract method per record type. Every field goes through texto, inteiro, valor, data or
 * dataHora. These helpers never throw on a short record: they give "", zero or null. Numbers keep
 * only their digits, and the decimal places are applied by scale, so "12345" with 2 decimals is
 * 123.45.
 */
package evdemex.importacao;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * Lê os registros de tamanho fixo do arquivo do Ato COTEPE/ICMS 17/04 (leiaute da MFD do ECF).
 * As posições seguem o leiaute: cada campo é lido pela sua coluna inicial (base 1) e o seu tamanho;
 * números trazem as casas decimais implícitas, datas vêm como AAAAMMDD e horas como HHMMSS.
 */
public class ExtrairAtoCotepe1704 {

	/** Registro E01: identificação do ECF. */
	public ImportaAtoCotepe1704_E01 extrairCabecalho(String registro) {
		// Only E01 checks the record: null or shorter than 3 gives null. The other extract methods
		// accept any string and leave missing fields empty or zero.
		if (registro == null || registro.length() < 3) {
			return null;
		}
		ImportaAtoCotepe1704_E01 e01 = new ImportaAtoCotepe1704_E01();
		e01.setNumeroSerie(texto(registro, 4, 20));
		e01.setLetraIndicativa(texto(registro, 24, 1));
		e01.setTipoEcf(texto(registro, 25, 7));
		e01.setMarca(texto(registro, 32, 20));
		e01.setModelo(texto(registro, 52, 20));
		e01.setVersaoSB(texto(registro, 72, 10));
		e01.setDataInstalacaoSB(texto(registro, 82, 8));
		e01.setHoraInstalacaoSB(texto(registro, 90, 6));
		e01.setPdv(inteiro(registro, 96, 3));
		e01.setCnpjUsuario(texto(registro, 99, 14));
		e01.setComandoGeracao(texto(registro, 113, 3));
		e01.setCrzInicial(inteiro(registro, 116, 6));
		e01.setCrzFinal(inteiro(registro, 122, 6));
		// A date that is not 8 valid digits is stored as null.
		e01.setDataInicial(data(registro, 128));
		e01.setDataFinal(data(registro, 136));
		e01.setVersaoBiblioteca(texto(registro, 144, 8));
		e01.setVersaoAtoCotepe(texto(registro, 152, 15));
		return e01;
	}

	/** Registro E12: Redução Z. */
	public ImportaAtoCotepe1704_E12 extrairReducaoZ(String registro) {
		ImportaAtoCotepe1704_E12 e12 = new ImportaAtoCotepe1704_E12();
		e12.setNumeroSerie(texto(registro, 4, 20));
		e12.setLetraIndicativa(texto(registro, 24, 1));
		e12.setModelo(texto(registro, 25, 20));
		e12.setNumeroUsuario(inteiro(registro, 45, 2));
		e12.setCrz(inteiro(registro, 47, 6));
		e12.setCoo(inteiro(registro, 53, 9));
		e12.setCro(inteiro(registro, 62, 6));
		e12.setDataMovimento(data(registro, 68));
		// The emission time is only read when the emission date is valid; otherwise
		// DataHoraEmissao is left unset.
		LocalDate dataEmissao = data(registro, 76);
		if (dataEmissao != null) {
			e12.setDataHoraEmissao(dataHora(dataEmissao, registro, 84));
		}
		// 14 digits with 2 implicit decimals: "00000000012345" gives 123.45.
		e12.setVendaBruta(valor(registro, 90, 14, 2));
		// texto never returns null, so this comparison does not throw even when the record ends
		// before column 104.
		e12.setDescontoIss(texto(registro, 104, 1).equalsIgnoreCase(XorStringDecoderB.decode("")));
		return e12;
	}

	/** Registro E13: totalizador parcial de uma Redução Z. */
	public ImportaAtoCotepe1704_E13 extrairTotalizador(String registro) {
		ImportaAtoCotepe1704_E13 e13 = new ImportaAtoCotepe1704_E13();
		e13.setNumeroSerie(texto(registro, 4, 20));
		// E13 jumps from the serial number straight to column 47; columns 24 to 46 are not read.
		e13.setCrz(inteiro(registro, 47, 6));
		e13.setTotalizador(texto(registro, 53, 7));
		e13.setValor(valor(registro, 60, 13, 2));
		return e13;
	}

	/** Registro E14: cupom fiscal. O desconto percentual é convertido em valor sobre o subtotal. */
	public ImportaAtoCotepe1704_E14 extrairOperacao(String registro) {
		ImportaAtoCotepe1704_E14 e14 = new ImportaAtoCotepe1704_E14();
		e14.setCcf(inteiro(registro, 47, 9));
		e14.setCoo(inteiro(registro, 56, 9));
		e14.setData(data(registro, 65));
		// The subtotal is kept to serve as the base when discount or surcharge comes as a
		// percentage.
		BigDecimal subtotal = valor(registro, 73, 14, 2);
		e14.setValorBruto(subtotal);
		// For example, subtotal 200.00 and a field "1000" read as 10.00 with the percentage
		// indicator gives 200.00 × 10.00 = 2000.0000. Moved two places left, that is 20.000000,
		// rounded to 20.00.
		e14.setDesconto(valorOuPercentual(subtotal, valor(registro, 87, 13, 2), texto(registro, 100, 1)));
		e14.setAcrescimo(valorOuPercentual(subtotal, valor(registro, 101, 13, 2), texto(registro, 114, 1)));
		e14.setValorLiquido(valor(registro, 115, 14, 2));
		e14.setIndicadorCancelamento(texto(registro, 129, 1).equalsIgnoreCase(XorStringDecoderB.decode("")));
		e14.setAcrescimoCancelado(valor(registro, 130, 13, 2));
		e14.setNomeAdquirente(texto(registro, 144, 40));
		e14.setCnpjCpfAdquirente(texto(registro, 184, 14));
		return e14;
	}

	/** Registro E15: item do cupom fiscal, com as casas decimais de quantidade e valor unitário informadas no próprio registro. */
	public ImportaAtoCotepe1704_E15 extrairItem(String registro) {
		ImportaAtoCotepe1704_E15 e15 = new ImportaAtoCotepe1704_E15();
		// Read first because the quantity and unit price fields depend on them. Each is one digit,
		// 0 to 9, and a blank one gives 0; e.g. 3 decimals turn "0001500" into 1.500.
		int decimaisQuantidade = inteiro(registro, 273, 1);
		int decimaisUnitario = inteiro(registro, 274, 1);
		e15.setCoo(inteiro(registro, 47, 9));
		e15.setCcf(inteiro(registro, 56, 9));
		e15.setSequencia(inteiro(registro, 65, 3));
		e15.setCodigoProduto(texto(registro, 68, 14));
		e15.setNomeProduto(texto(registro, 82, 100));
		e15.setQuantidade(valor(registro, 182, 7, decimaisQuantidade));
		e15.setCodigoUnidade(texto(registro, 189, 3));
		e15.setPrecoUnitario(valor(registro, 192, 8, decimaisUnitario));
		e15.setDesconto(valor(registro, 200, 8, 2));
		e15.setAcrescimo(valor(registro, 208, 8, 2));
		e15.setPrecoLiquido(valor(registro, 216, 14, 2));
		e15.setTotalizador(texto(registro, 230, 7));
		e15.setIndicadorCancelamento(texto(registro, 237, 1).equalsIgnoreCase(XorStringDecoderB.decode("")));
		// The cancelled quantity uses the same decimals as the quantity.
		e15.setQuantidadeCancelada(valor(registro, 238, 7, decimaisQuantidade));
		e15.setValorCancelado(valor(registro, 245, 13, 2));
		e15.setAcrescimoCancelado(valor(registro, 258, 13, 2));
		e15.setIndicadorAT(texto(registro, 271, 1));
		e15.setIndicadorPPT(texto(registro, 272, 1));
		return e15;
	}

	/** Registro E21: meio de pagamento. */
	public ImportaAtoCotepe1704_E21 extrairMeioPagamento(String registro) {
		ImportaAtoCotepe1704_E21 e21 = new ImportaAtoCotepe1704_E21();
		e21.setCoo(inteiro(registro, 47, 9));
		e21.setCcf(inteiro(registro, 56, 9));
		e21.setGnf(inteiro(registro, 65, 6));
		e21.setMeioPagamento(texto(registro, 71, 15));
		e21.setValor(valor(registro, 86, 13, 2));
		e21.setIndicadorEstorno(texto(registro, 99, 1));
		e21.setValorEstornado(valor(registro, 100, 13, 2));
		return e21;
	}

	private BigDecimal valorOuPercentual(BigDecimal base, BigDecimal valor, String indicador) {
		// Only a non-empty indicator equal to the checked marker converts; any other indicator
		// means the field is already a value, and it is returned unchanged.
		if (indicador.equalsIgnoreCase(XorStringDecoderB.decode("")) && !indicador.isEmpty()) {
			// Percentage of the base with 2 decimals, rounding half-even: base 33.33 and 15.00
			// gives 4.99950 and ends as 5.00.
			return base.multiply(valor).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		return valor;
	}

	/** O campo na coluna inicial (base 1) com o tamanho dado, sem os espaços das pontas; vazio quando o registro é curto. */
	static String texto(String registro, int coluna, int tamanho) {
		if (registro == null) {
			return "";
		}
		int inicio = coluna - 1;
		if (inicio >= registro.length()) {
			return "";
		}
		int fim = Math.min(registro.length(), inicio + tamanho);
		return registro.substring(inicio, fim).trim();
	}

	static int inteiro(String registro, int coluna, int tamanho) {
		// Non-digit characters are dropped before parsing, so "12-3" reads as 123.
		// BigInteger.intValue keeps only the low 32 bits, so a value beyond the int range wraps
		// instead of throwing.
		String campo = apenasDigitos(texto(registro, coluna, tamanho));
		if (campo.isEmpty()) {
			return 0;
		}
		return new BigInteger(campo).intValue();
	}

	static BigDecimal valor(String registro, int coluna, int tamanho, int decimais) {
		String campo = apenasDigitos(texto(registro, coluna, tamanho));
		if (campo.isEmpty()) {
			// A blank field gives zero with the requested scale, so it carries the same decimals
			// as a filled one.
			return BigDecimal.ZERO.setScale(decimais);
		}
		// The digits are the unscaled value with scale decimais: "0012345" and 2 give 123.45.
		return new BigDecimal(new BigInteger(campo), decimais);
	}

	static LocalDate data(String registro, int coluna) {
		String campo = apenasDigitos(texto(registro, coluna, 8));
		// Needs exactly 8 digits after stripping; "2023-01-05" would pass as 20230105, a blank
		// field gives null.
		if (campo.length() != 8) {
			return null;
		}
		int ano = Integer.parseInt(campo.substring(0, 4));
		int mes = Integer.parseInt(campo.substring(4, 6));
		int dia = Integer.parseInt(campo.substring(6, 8));
		// Quick range check; impossible days such as 31 in February pass here but are refused by
		// LocalDate.of and end as null in the catch.
		if (ano == 0 || mes < 1 || mes > 12 || dia < 1 || dia > 31) {
			return null;
		}
		try {
			return LocalDate.of(ano, mes, dia);
		} catch (java.time.DateTimeException e) {
			return null;
		}
	}

	/**
	 * The date must not be null: extrairReducaoZ only calls this with a valid date.
	 */
	static LocalDateTime dataHora(LocalDate data, String registro, int colunaHora) {
		String campo = apenasDigitos(texto(registro, colunaHora, 6));
		if (campo.length() != 6) {
			// A time that is not 6 digits gives midnight of the date.
			return data.atStartOfDay();
		}
		// Each part is capped rather than refused: "256199" gives 23:59:59.
		int hora = Math.min(23, Integer.parseInt(campo.substring(0, 2)));
		int minuto = Math.min(59, Integer.parseInt(campo.substring(2, 4)));
		int segundo = Math.min(59, Integer.parseInt(campo.substring(4, 6)));
		return data.atTime(hora, minuto, segundo);
	}

	/**
	 * Keeps only ASCII 0 to 9 and gives "" when there are none; the argument comes from texto,
	 * which never returns null.
	 */
	private static String apenasDigitos(String campo) {
		StringBuilder digitos = new StringBuilder(campo.length());
		for (int i = 0; i < campo.length(); i++) {
			char c = campo.charAt(i);
			if (c >= '0' && c <= '9') {
				digitos.append(c);
			}
		}
		return digitos.toString();
	}
}
