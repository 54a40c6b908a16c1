/*
 * Helpers for fixed-width text files: padding and cleaning text, formatting and parsing dates and
 * amounts, reading input into lines, checking a file's shape, and reading fields by 1-based
 * position. leArquivo turns bytes into lines, and validaArquivo checks line count, width, header
 * and trailer. getString, getData and getValor then cut fields out of each line. Apart from read,
 * the methods are static and share no state, and their errors surface as
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.uboleto.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING",
        justification = "Mantido por compatibilidade")
public class UtilBoleto {


	/**
	 * Left-pads s to width x, treating null as empty. A value longer than x is rejected rather
	 * than cut, so it never overflows its column. With s "42" and x 5, the padding unit is
	 * repeated 3 times and placed before "42".
	 */
	public static String zeroesq(String s, int x) throws UnicoMensagemUsuarioException {
		if (s == null) {
			s = "";
		}
		if (s.length() > x) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + s
							+ XorStringDecoderB.decryptWithFixedKey("") + x + XorStringDecoderB.decryptWithFixedKey(""));
		}
		return StringUtils.repeat("", x - s.length()) + s;
	}
	
	public static String rightPad(String s, int x) {
		return StringUtils.rightPad(s, x);
	}
	
	public static String removerAcentos(String str) {
		 
		if (str == null) {
			return "";
		}
		// NFD splits accented letters into a base letter followed by separate combining marks, so
		// the pattern replace below can drop the marks and keep the letter.
		str = Normalizer.normalize(str, Normalizer.Form.NFD);
		
		// "\r\n" is replaced before "\n", so a Windows line break becomes one space instead of
		// two.
		return str.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replace("\t", " ").replace("\r\n", " ").replace("\n", " ").replace(XorStringDecoderB.decryptWithFixedKey(""), " ");

	}
	
	public static String formatarString(String str) {
		if (str == null) {
			return "";
		}
		String cartesEspeciais [] = {"", "", XorStringDecoderB.decryptWithFixedKey(""), ""};
		int indice = 0;
		
		// Each listed string is removed wherever it occurs, and the result is uppercased. Null
		// input gives "".
		while( indice < cartesEspeciais.length){
			if(str.indexOf(cartesEspeciais[indice])==-1){
				indice++;
			}else{
				str = str.replace(cartesEspeciais[indice], "");
				indice++;
			}
		}
		
		return str.toUpperCase();
	}
	
	/**
	 * Chooses a formatter pattern for each TipoData. localDate2String returns null when data is
	 * null or the pattern asks for a field the temporal lacks. Any other constant throws.
	 */
	public static String format(Temporal data, TipoData tipoData) throws UnicoMensagemUsuarioException {
		switch (tipoData) {
		case ddmmaaaa:
			return localDate2String(data, XorStringDecoderB.decryptWithFixedKey(""));
		case dd_mm_aaaa:
			return localDate2String(data, "");
		case hhmmss:
			return localDate2String(data, XorStringDecoderB.decryptWithFixedKey(""));
		case aaaammdd:
			return localDate2String(data,XorStringDecoderB.decryptWithFixedKey(""));
		case ddmmaa:
			return localDate2String(data, "");
		default:
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	public static String format(BigDecimal valor) {
		// A new DecimalFormat is built on each call because DecimalFormat instances are not
		// thread-safe.
		DecimalFormat formatador = new DecimalFormat();
		formatador.applyPattern("");
		return formatador.format(valor);
	}

	/**
	 * Uses the same constant-to-pattern mapping as format. hhmmss has no case here, so it reaches
	 * default and throws.
	 */
	public static LocalDate parseData(String data, TipoData tipoData) throws UnicoMensagemUsuarioException {
		switch (tipoData) {
		case ddmmaaaa:
			return DataHoraFactory.string2LocalDate(data, XorStringDecoderB.decryptWithFixedKey(""));
		case dd_mm_aaaa:
			return DataHoraFactory.string2LocalDate(data, XorStringDecoderB.decryptWithFixedKey(""));
		case aaaammdd:
			return DataHoraFactory.string2LocalDate(data, XorStringDecoderB.decryptWithFixedKey(""));
		case ddmmaa:
			return DataHoraFactory.string2LocalDate(data, "");
		default:
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
    public static BigDecimal parseBigDecimal(String valor, int decimais) {
        try {
            // The text carries implied decimals: "12345" with decimais 2 becomes 123.45. Null or
            // non-numeric text yields zero instead of an error.
            BigDecimal retorno = new BigDecimal(valor);
            return retorno.movePointLeft(decimais);
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }

    @SuppressFBWarnings("SBSC_USE_STRINGBUFFER_CONCATENATION")
	public static String apenasNumeros(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder retorno = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			// Compares each single-character substring against the digit list, so only ASCII 0-9
			// survive. "12.345-6" becomes "123456".
			if ("0123456789".contains(value.substring(i, i + 1))) {
				retorno.append(value, i, i + 1);
			}
		}
		return retorno.toString();
	}
	
	public static boolean isCnpj(String value) {
		boolean retorno = false;
		value = apenasNumeros(value);
		// Decided by digit count alone: "12.345.678/0001-95" keeps 14 digits, so it returns true.
		if (value.length() == 14) {
			retorno = true;
		}
		return retorno;
	}
	
	public byte[] read(InputStream is) throws UnicoMensagemUsuarioException  {
		  ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		  try {
			 byte[] b = new byte[1024];
			  
			 int bytesRead=-1 ; 

              // Copies in 1 KB chunks until read returns -1. The stream is not closed here, so the
              // caller still owns it.
              while ((bytesRead = is.read(b)) != -1) {
                 byteArrayOutputStream.write(b, 0, bytesRead);
             }
		  }  catch (IOException e) {
		  		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		  }
		  
		return byteArrayOutputStream.toByteArray();
	}
	
	public static List<String> leArquivo(ByteArrayInputStream arquivo) throws UnicoMensagemUsuarioException {
		 List<String> linhas = new ArrayList<>();
		 // Decodes as UTF-8. Try-with-resources closes the reader, which also closes the passed
		 // stream. readLine strips the line terminators.
		 try( BufferedReader br = new BufferedReader(new InputStreamReader(arquivo, StandardCharsets.UTF_8.name()))){
		 String linha;
				
		while((linha = br.readLine()) != null){
			linhas.add(linha);
		}	
		
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
		}
		return  linhas;
	}
	
	
	public static void validaArquivo(List<String> linhas, int tamanhoLinha, String prefixoHeader, String numeroArquivoRemessa, int posicaoNumeroArquivoRemessa, String prefixoTrailer) throws UnicoMensagemUsuarioException{
		
		// Files 400 characters wide need at least 3 lines and files 240 wide need at least 5.
		// Other widths have no minimum line count.
		if((tamanhoLinha==400 && linhas.size()<3)||(tamanhoLinha==240 && linhas.size()<5)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""));
		}
		// A width of zero or less skips the per-line width check.
		if(tamanhoLinha>0){
		  for(String linha : linhas){
			  if(linha.length() != tamanhoLinha){
				  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						  XorStringDecoderB.decryptWithFixedKey("")+linha.length()+XorStringDecoderB.decryptWithFixedKey("")+tamanhoLinha+XorStringDecoderB.decryptWithFixedKey(""));
			  }
		  }
		}
		
		// An empty list that passed the count check, because of its width, fails here with
		// IndexOutOfBoundsException from get(0).
		if(!linhas.get(0).startsWith(prefixoHeader)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")+prefixoHeader + XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// The position is 1-based: position 392 with "000123" compares substring(391, 397), which
		// is characters 392 to 397 of the header.
		if(!linhas.get(0).substring(posicaoNumeroArquivoRemessa-1, posicaoNumeroArquivoRemessa + numeroArquivoRemessa.length()-1).equals(numeroArquivoRemessa)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// The trailer is always the last line.
		if(!linhas.get(linhas.size()-1).startsWith(prefixoTrailer))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")+prefixoTrailer + XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	
	public static String getString(String conteudoLinha, int posi, int tamanho){
		// Positions are 1-based and inclusive. posi 10 with tamanho 5 gives substring(9, 14),
		// which is characters 10 to 14, trimmed.
		return conteudoLinha.substring(posi-1, posi + tamanho -1).trim();
	}
	
	public static LocalDate getData(String conteudoLinha, int posi, TipoData tipoData) throws UnicoMensagemUsuarioException{
		
		// The field width comes from the length of the constant's name, so ddmmaaaa reads 8
		// characters, ddmmaa reads 6 and dd_mm_aaaa reads 10.
		String str = conteudoLinha.substring(posi-1, posi + tipoData.name().length() -1);
		
		if(Util.stringNullOrEmpty(str)){
			return null;
		}
			
		return  parseData(str, tipoData);
	}
	
	public static BigDecimal getValor(String conteudoLinha, int posi, int tamanho, int decimais) throws UnicoMensagemUsuarioException{
		
		// The width is the integer digits plus the decimals. posi 50, tamanho 11 and decimais 2
		// read characters 50 to 62 (13 characters), and parseBigDecimal then shifts the point 2
		// places left. A blank field gives zero.
		String str = conteudoLinha.substring(posi-1, posi + tamanho+ decimais - 1);
		if(str.trim().isEmpty()){
			return BigDecimal.ZERO;
		}
		
		return  parseBigDecimal(str.trim(),decimais);
	}
	
	
	public static boolean stringNullOrEmpty(String s) {
		if (s == null || s.trim().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public static String limpaMascara(String retorno, String mask) {
		if(retorno==null)
			return null;
		// Every character of mask is removed wherever it occurs. "123.456-7" with mask ".-" gives
		// "1234567".
		for (int i = 0; i < mask.length(); i++) {
			String caracter = mask.substring(i, i + 1);

			retorno = retorno.replace(caracter, "");
		}
		return retorno.trim();
	}
	
	public static String localDate2String(Temporal data, String mask) {
		try {
			// Null data gives null, and so does a DateTimeException, for example when a time
			// pattern is applied to a LocalDate.
			return (data!=null?(DateTimeFormatter.ofPattern(mask)).format(data):null);
		} catch (DateTimeException e) {
			return null;
		}
	}
	
	public static int getDiferencaEmDias(LocalDate data1, LocalDate data2){
		// The result is positive when data2 is later than data1, and the long day count is
		// narrowed to int.
		return (int) ChronoUnit.DAYS.between(data1, data2);
	}
	
	public static long getTratamentoNossoNumeroSicredi(Long nossoNumero) throws UnicoMensagemUsuarioException{
		long retorno = 0;

		// Unboxing a null nossoNumero throws NullPointerException here. The number's decimal text
		// is adjusted by its length and then parsed back to a long.
		String nossoNumeroSemDV = Long.toString(nossoNumero);

		switch (nossoNumeroSemDV.length()) {
		case 5:
			nossoNumeroSemDV = "" + nossoNumeroSemDV;
			break;
		default:
			// numbers with six or more digits are used unchanged
			if (nossoNumeroSemDV.length() < 6) {
				nossoNumeroSemDV = "" + zeroesq(nossoNumeroSemDV, 5);
			}
			break;
		}

		retorno = Long.parseLong(nossoNumeroSemDV);
		
		return retorno;
		
	}
	
	
	public static String zerodir(String s, int x) throws UnicoMensagemUsuarioException {
		if (s!=null && s.length() > x) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + s + XorStringDecoderB.decryptWithFixedKey("") + x +  XorStringDecoderB.decryptWithFixedKey(""));
		}
		String retorno = "";
		// When Util.stringNullOrEmpty accepts s, the result is "" instead of a padded field.
		// Otherwise padding is appended on the right, mirroring zeroesq.
		if(!Util.stringNullOrEmpty(s))
			retorno = s+StringUtils.repeat("", x - s.length());
		return retorno;
	}
	
}
