/*
 * Parses a binary service-configuration block into flags, numeric limits, a 16-byte working key
 * and a list of fixed-size per-service records. The constructor moves one cursor forward from
 * offset 0 of the buffer's byte array. It reads single-byte flags, padding bytes, two-byte
 * little-endian values, a record count and then that many records. Each record is decoded by the
 * inner Atributo class, which reports its own size so the cursor can step to the next one.
 * Atributo relies on the outer class's byte helpers, and callers reach it either as a list or
 * through index-based getters that each return one field of one record.
 */
package com.dordero.scope;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Servicos {
	
	/**
	 * Chooses how Atributo reads the brand code. Format 1 takes one unsigned byte and format 2
	 * takes a two-byte little-endian value, but both use a two-byte slot.
	 */
	public final static int SERVICO_FORMATO_1 = 0x01;
	public final static int SERVICO_FORMATO_2 = 0x02;
	
	/**
	 * Each flag is kept twice. The boolean is true only when the byte is exactly 1, while the int
	 * holds the raw signed byte, so 0xFF gives -1 and false.
	 */
	private boolean aceitaDigitacao;
	private int aceitaDigitacaoInt;
	
	//Solicita os quatro últimos dígitos durante o processamento do cartão
	private boolean solicita4UltimosDigitos;
	private int pedeUlt4Digitos;
	
	private boolean aceitaTaxaServico;
	private int aceitaTxServico;
	/**
	 * Read from two little-endian bytes, so it ranges from 0 to 65535.
	 */
	private int maxTaxPercent;
	
	private boolean solicitaSenha;
	private int obtemSenha;
	
	//Solicita código de segurança durante o processamento do cartão
	private boolean solicitaCVV2;
	private int pedeCVV2;
	
	private List<Atributo> atributos;
	
	/**
	 * Signed byte copied straight from the buffer, so values above 127 come out negative.
	 */
	private int posicaoMK;
	private int tamCampoAtributos;
	/**
	 * Signed count byte. A value of 0x80 or more is negative, so the record loop runs zero times.
	 */
	private int numServicos;
	private byte[] workingKey;
	/**
	 * Stays empty if the decoding below throws.
	 */
	private String workingKeyDecode = "";
	
	/*
	 * O formato define como o código da bandeira é lido
	 * em cada atributo de rede de cartão.
	 */
	public Servicos(Buffer buffer, int tamanho, int formato){
		
		// Parsing always starts at index 0 of the array and tamanho is not consulted, so the array
		// must hold the whole block. The header is 30 bytes: flags 0-2, filler 3, tax 4-5, flags
		// 6-7, MK position 8, key 9-24, skipped byte 25, count 26, filler 27, attribute length
		// 28-29. Records begin at 30.
		int pos = 0;
		byte[] b = buffer.bArray;
		
		// The int copy reads b[pos] before the boolean line advances pos, so both see the same
		// byte.
		aceitaDigitacaoInt = b[pos];
		aceitaDigitacao = (b[pos++] == (byte) 1);
		
		pedeUlt4Digitos = b[pos];
		solicita4UltimosDigitos = (b[pos++] == (byte) 1);
		
		aceitaTxServico = b[pos];
		aceitaTaxaServico = (b[pos++] == (byte) 1);
		
		// requerFiller always returns true, so one padding byte is skipped here and again before
		// the attribute length.
		if(this.requerFiller()){
			pos++;
		}
		
		maxTaxPercent = getShort(Arrays.copyOfRange(b, pos, pos + 2));
		pos+=2;
		
		obtemSenha = b[pos];
		solicitaSenha = (b[pos++] == (byte) 1);
		
		pedeCVV2 = b[pos];
		solicitaCVV2 = (b[pos++] == (byte) 1);
		
		posicaoMK = b[pos++];
		
		workingKey = Arrays.copyOfRange(b, pos, pos + 16);
		try {
			// Each byte maps to exactly one character, so every key byte value is kept.
			workingKeyDecode = new String(workingKey, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Advances 17 although only 16 key bytes were copied, so the byte after the key is
		// skipped.
		pos+=17;
		
		numServicos = b[pos++];
		
		if(this.requerFiller()){
			pos++;
		}
		
		tamCampoAtributos = getShort(Arrays.copyOfRange(b, pos, pos + 2));
		pos+=2;
		
		atributos = new ArrayList<Atributo>();
		
		// Each record starts where the previous one ended. With 3 services they begin at 30, 80
		// and 130.
		for(int indice = 0; indice < numServicos; indice++){
			Atributo atributo = new Atributo(formato, b, pos);
			atributos.add(atributo);
			pos += atributo.getOffset();
		}
	}

	public int getAceitaTxServico() {
		return aceitaTxServico;
	}

	public int getTamCampoAtributos() {
		return tamCampoAtributos;
	}

	public int getNumServicos() {
		return numServicos;
	}

	public int getPosicaoMK() {
		return posicaoMK;
	}

	public int getObtemSenha() {
		return obtemSenha;
	}

	public String getWorkingKeyDecode() {
		return workingKeyDecode;
	}

	public int getPedeCVV2() {
		return pedeCVV2;
	}

	public int getAceitaDigitacaoInt() {
		return aceitaDigitacaoInt;
	}

	public int getPedeUlt4Digitos() {
		return pedeUlt4Digitos;
	}

	public int getMaxTaxPercent() {
		return maxTaxPercent;
	}

	/**
	 * Reads the same layout as the constructor with format 1 fixed. Only the flags, maxTaxPercent
	 * and atributos are stored in fields. The MK position, key, count and attribute length go into
	 * locals that only move the cursor or bound the loop.
	 */
	private void parseBufferVersao1(byte[] b){
		
		int pos = 0;
		aceitaDigitacao = isUm(b, pos++);
		solicita4UltimosDigitos = isUm(b, pos++);
		aceitaTaxaServico = isUm(b, pos++);
		if(this.requerFiller()){
			pos++;
		}
		maxTaxPercent = getShort(Arrays.copyOfRange(b, pos, pos + 2));
		pos+=2;
		solicitaSenha = isUm(b, pos++);
		solicitaCVV2 = isUm(b, pos++);
		
		byte posicaoMK = b[pos++];
		byte[] workingKey = Arrays.copyOfRange(b, pos, pos + 16);
		pos+=17;
		
		byte numServicos = b[pos++];
		if(this.requerFiller()){
			pos++;
		}
		int tamCampoAtributos = getShort(Arrays.copyOfRange(b, pos, pos + 2));
		pos+=2;
		
		atributos = new ArrayList<Atributo>();
		
		for(int indice = 0; indice < numServicos; indice++){
			Atributo atributo = new Atributo(SERVICO_FORMATO_1, b, pos);
			atributos.add(atributo);
			pos += atributo.getOffset();
		}
	}

	/**
	 * Same walk as parseBufferVersao1, but it compares bytes inline and builds records in format
	 * 2, so the brand is read as a two-byte value.
	 */
	private void parseBufferVersao2(byte[] b){
		
		int pos = 0;
		aceitaDigitacao = (b[pos++] == (byte) 1);
		solicita4UltimosDigitos = (b[pos++] == (byte) 1);
		aceitaTaxaServico = (b[pos++] == (byte) 1);
		if(this.requerFiller()){
			pos++;
		}
		maxTaxPercent = getShort(Arrays.copyOfRange(b, pos, pos + 2));
		pos+=2;
		solicitaSenha = (b[pos++] == (byte) 1);
		solicitaCVV2 = (b[pos++] == (byte) 1);
		
		byte posicaoMK = b[pos++];
		byte[] workingKey = Arrays.copyOfRange(b, pos, pos + 16);
		pos+=17;
		
		byte numServicos = b[pos++];
		if(this.requerFiller()){
			pos++;
		}
		int tamCampoAtributos = getShort(Arrays.copyOfRange(b, pos, pos + 2));
		pos+=2;
		
		atributos = new ArrayList<Atributo>();
		
		for(int indice = 0; indice < numServicos; indice++){
			Atributo atributo = new Atributo(SERVICO_FORMATO_2, b, pos);
			atributos.add(atributo);
			pos += atributo.getOffset();
		}
	}
	
	/**
	 * Fixed at true, so both optional padding bytes are always skipped.
	 */
	private boolean requerFiller() {
		
		return true;
		
	}


	/**
	 * Little-endian: b[0] is the low byte and b[1] the high one. Masking with 0xFF prevents sign
	 * extension, so {0x10, 0x27} gives 0x2710 = 10000.
	 */
	private int getShort(byte[] b){
		return ((b[1] & 0xFF) << 8) + (b[0] & 0xFF);
	}
	
	/**
	 * True only for the byte value 1; 2 or -1 count as false.
	 */
	private boolean isUm(byte[] b, int indice){
		return (b[indice] == (byte) 1);
	}
	
	/**
	 * Keeps only ASCII digit bytes in b[inicio, fim) and skips all others. For example
	 * '0','1','2',',','5' yields 125. If no digit is present, Long.parseLong receives an empty
	 * string and throws NumberFormatException.
	 */
	private long arrayStringToLong(byte[] b, int inicio, int fim){
		long ret = 0;
		StringBuffer sb = new StringBuffer();
		for(int i=inicio; i < fim; i++){
			if((b[i] < 0x30) || (b[i] > 0x39)){
				continue;
			}
			sb.append((char) b[i]);
		}
		ret = Long.parseLong(sb.toString());
		return ret;
	}
	
	public boolean isAceitaDigitacao() {
		return aceitaDigitacao;
	}
	
	public boolean isSolicita4UltimosDigitos() {
		return solicita4UltimosDigitos;
	}
	
	public boolean isAceitaTaxaServico() {
		return aceitaTaxaServico;
	}
	
	public boolean isSolicitaSenha() {
		return solicitaSenha;
	}

	public boolean isSolicitaCVV2() {
		return solicitaCVV2;
	}

	public List<Atributo> getAtributos() {
		return atributos;
	}

	/**
	 * These accessors fetch record i with List.get, so i must be between 0 and size-1 or an
	 * IndexOutOfBoundsException is thrown.
	 */
	public Atributo getAtributos(int i) {
		return atributos.get(i);
	}
        
    
        public int getAtributoEmitePromissoriaInt(int i){
            return atributos.get(i).emitePromissoriaInt;
        }

        
	public int getAtributoCodRede(int i){
		return atributos.get(i).rede.getCodigo();
	}

	public int getAtributoTipoDiaParcela(int i) {
		return atributos.get(i).tipoDiaParcela;
	}

	public int getAtributoDiaPredatado(int i) {
		return atributos.get(i).diaPredatado;
	}

	public int getAtributoQtdParcela(int i) {
		return atributos.get(i).qtdParcela;
	}

	public long getAtributoLimiteSupValor(int i) {
		return atributos.get(i).limiteSupValor;
	}


	public long getAtributoLimiteInfValor(int i){
		return atributos.get(i).limiteInfValor;
	}

	public int getAtributoLimiteInfParcelas(int i) {
		return atributos.get(i).limiteInfParcelas;
	}

	public int getAtributoLimitePreDatado(int i) {
		return atributos.get(i).limitePreDatado;
	}

	public int getAtributoTipoConsultaCheque(int i) {
		return atributos.get(i).tipoConsultaCheque;
	}

	public int getAtributoPreAutorizacao(int i) {
		return atributos.get(i).PreAutorizacao;
	}

	public int getAtributoTipoDiaPrimParcela(int i) {
		return atributos.get(i).tipoDiaPrimParcela;
	}

	public int getAtributoAceitaValorSaqueInt(int i){
		return atributos.get(i).aceitaValorSaqueInt;
	}

	public int getAtributoCodBandeira(int i) {
		return atributos.get(i).bandeira.getCodigo();
	}

	public int getAtributoDiaParcela(int i) {
		return atributos.get(i).diaParcela;
	}

	public int getAtributoTipoGarantiaPreDatado(int i) {
		return atributos.get(i).tipoGarantiaPreDatado;
	}

	public int getAtributoCodServico(int i) {
		return atributos.get(i).codServico.getCodigo();
	}

	public int getAtributoRedeInativa(int i) {
		return atributos.get(i).redeInativa;
	}

	public int getAtributoTipoDiaPredatado(int i) {
		return atributos.get(i).tipoDiaPredatado;
	}
	
	public int getAtributoMoedaServicoCredito(int i){
		return atributos.get(i).moedaServicoCredito;
	}

	public int getAtributoLimiteSupParcelas(int i) {
		return atributos.get(i).limiteSupParcelas;
	}

	public int getAtributoSolicitaCodPlPagtoInt(int i){
		return atributos.get(i).solicitaCodPlPagtoInt;
	}
	
	public int getAtributoTipoQtdParcela(int i) {
		return atributos.get(i).tipoQtdParcela;
	}

	public int getAtributoDiaPrimParcela(int i) {
		return atributos.get(i).diaPrimParcela;
	}

	public int getAtributoLimite1aParcela(int i) {
		return atributos.get(i).limite1aParcela;
	}
	
	/**
	 * Skips zero and negative values, so a raw field of -1 is omitted. Output looks like {Maxima
	 * taxa percentual=15}.
	 */
	private void appendIfNotZero(StringBuffer sb, String fieldName, int fieldValue){
		if(fieldValue > 0){
			sb.append("{").append(fieldName).append("=").append(fieldValue).append("}");
		}
	}
	
	private void appendIfTrue(StringBuffer sb, String fieldName, boolean fieldValue){
		if(fieldValue){
			sb.append("{").append(fieldName).append("}");
		}
	}
	
	/**
	 * Masks off sign extension, so 0xFF gives 255 instead of -1.
	 */
	private int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	  }
	
	/**
	 * Prints the header flags first, then a separator, then each record behind a marker.
	 * posicaoMK, the key and the counts are not printed.
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		appendIfTrue(sb, "Aceita digitacao", aceitaDigitacao);
		appendIfTrue(sb, "Solicita 4 ultimos digitos", solicita4UltimosDigitos);
		
		appendIfTrue(sb, "Aceita taxa de servico", aceitaTaxaServico);
		appendIfNotZero(sb, "Maxima taxa percentual", maxTaxPercent);
		appendIfTrue(sb, "Solicita senha", solicitaSenha);
		appendIfTrue(sb, "Solicita codigo de seguranca", solicitaCVV2);
		
		sb.append("------------------ SERVICOS ------------------");
		for(Atributo atributo : atributos) {
			sb.append(">>>>>>>>>>>>>>");
			sb.append(atributo.toString());
		}
		
		return sb.toString();
	}
	
	/**
	 * One fixed-width record per service; its size is always 50 bytes, whichever format is used.
	 */
	public class Atributo {
		
		private Bandeira bandeira;
		private Servico codServico;
		
		private int redeInativa;
		private boolean redeAtiva;
		private Rede rede;
		private boolean isPreAutorizacao;
		private int PreAutorizacao;
		
		private boolean emitePromissoria;
                private int emitePromissoriaInt;
                
		//Tipo de Dia para Pré-Datado
		private int tipoDiaPredatado;
		//Tipo de Qtd de Parcelas
		private int tipoQtdParcela;
		//Tipo de Dia para Dia de Parcelas
		private int tipoDiaParcela;
		//Tipo de Dia para Dia da 1o Parcela
		private int tipoDiaPrimParcela;
		//Moeda do Serviço de Crédito
		private int moedaServicoCredito;
		//Tipo de pesquisa que será efetuada no cheque
		private int tipoConsultaCheque;
		
		//Limite inferior de parcelas
		private int limiteInfParcelas;
		//Limite superior de parcelas
		private int limiteSupParcelas;
		//Limite de pré-datados para essa rede/serviço
		private int limitePreDatado;
		
		//Dia do mês referente a Pré-Datado
		private int diaPredatado;
		
		//Quantidade de parcelas da rede/serviço
		private int qtdParcela;
		//Dia da parcela sugerida
		private int diaParcela;
		//Dia em que corresponde a primeira parcela sugerida
		private int diaPrimParcela;
		//Limite inferior de valor
		private long limiteInfValor;
		//Limite superior de valor
		private long limiteSupValor;
		//Solicita plano de pagto
                private boolean solicitaCodPlPagto;
                private int solicitaCodPlPagtoInt;
		//Tipo de garantia de pré-datado
		private int tipoGarantiaPreDatado;
		//Aceita valor de saque
		private boolean aceitaValorSaque;
                
		private int aceitaValorSaqueInt;
                
		//Limite da primeira parcela
		private int limite1aParcela;
		
		private int offset;
		
		/**
		 * pos is the record's first byte. The brand slot is always two bytes, so format 1 ignores
		 * the second one, and any other format value leaves bandeira null.
		 */
		public Atributo(int formato, byte[] b, int pos) {
			int inicio = pos;
			if(formato == SERVICO_FORMATO_1){
				bandeira = Bandeira.getBandeira(unsignedByteToInt(b[pos]));
			}else if(formato == SERVICO_FORMATO_2){
				bandeira = Bandeira.getBandeira(getShort(Arrays.copyOfRange(b, pos, pos + 2)));	
			}
			pos += 2;
			codServico = Servico.getServico(unsignedByteToInt(b[pos++]));
			// redeInativa keeps the raw byte and redeAtiva is its negation, so only the byte 1
			// marks the network inactive.
			redeInativa = b[pos];
			redeAtiva = !isUm(b, pos++);
			rede = Rede.getRede(unsignedByteToInt(b[pos++]));
			PreAutorizacao = b[pos];
			isPreAutorizacao = isUm(b, pos++);
			emitePromissoriaInt = b[pos];
			emitePromissoria = isUm(b, pos++);
			tipoDiaPredatado = unsignedByteToInt(b[pos++]);
			tipoQtdParcela = unsignedByteToInt(b[pos++]);
			tipoDiaParcela = unsignedByteToInt(b[pos++]);
			tipoDiaPrimParcela = unsignedByteToInt(b[pos++]);
			moedaServicoCredito = unsignedByteToInt(b[pos++]);
			tipoConsultaCheque = unsignedByteToInt(b[pos++]);
			limiteInfParcelas = unsignedByteToInt(b[pos++]);
			limiteSupParcelas = unsignedByteToInt(b[pos++]);
			limitePreDatado = unsignedByteToInt(b[pos++]);
			diaPredatado = unsignedByteToInt(b[pos++]);
			qtdParcela = unsignedByteToInt(b[pos++]);
			diaParcela= unsignedByteToInt(b[pos++]);
			diaPrimParcela = unsignedByteToInt(b[pos++]);
			// Each value field is 12 bytes wide, but only the first 11 are parsed for digits; pos
			// += 12 skips the twelfth.
			limiteInfValor = arrayStringToLong(b, pos, pos + 11);
			pos += 12;
			limiteSupValor = arrayStringToLong(b, pos, pos + 11);
			pos += 12;
			solicitaCodPlPagtoInt = b[pos];
                        solicitaCodPlPagto = isUm(b, pos++);
			tipoGarantiaPreDatado = unsignedByteToInt(b[pos++]);
			aceitaValorSaqueInt = b[pos];
                        aceitaValorSaque = isUm(b, pos++);
			limite1aParcela = getShort(Arrays.copyOfRange(b, pos, pos + 2));
			pos += 2;
			pos += 1;//Filler
			// Measured from inicio: 7 leading bytes, 13 one-byte fields, two 12-byte values, 3
			// more bytes, 2 for limite1aParcela and 1 filler.
			offset = pos - inicio;
		}
		
		/**
		 * Used by the outer parser to step from this record to the next.
		 */
		public int getOffset(){
			return offset;
		}
		
		/**
		 * The first line shows the network, then '-on ' or '-off' (same width), then brand and
		 * service. After that, only true or positive fields appear in braces. Parcel and value
		 * limits print as one range when either end is positive.
		 */
		public String toString(){
			StringBuffer sb = new StringBuffer();
			
			sb.append(rede).append(redeAtiva ? "-on " : "-off").append("|");
			sb.append(bandeira).append("|").append(codServico).append("\n");
			appendIfTrue(sb, "Pre-autorizacao", isPreAutorizacao);
			appendIfTrue(sb, "Emite promissoria", emitePromissoria);
			appendIfNotZero(sb, "Tipo dia pre-datado", tipoDiaPredatado);
			appendIfNotZero(sb, "Tipo dia de parcela", tipoDiaParcela);
			appendIfNotZero(sb, "Tipo dia primeira parcela", tipoDiaPrimParcela);
			appendIfNotZero(sb, "Moeda de servico de credito", moedaServicoCredito);
			appendIfNotZero(sb, "Consulta cheque", tipoConsultaCheque);
			if(limiteInfParcelas > 0 || limiteSupParcelas > 0){
				sb.append("{Limites de parcelas=").append(limiteInfParcelas).append("-").append(limiteSupParcelas).append("}");
			}
			appendIfNotZero(sb, "Limite de pre-datado", limitePreDatado);
			appendIfNotZero(sb, "Dia pre-datado", diaPredatado);
			if(qtdParcela > 0){
				sb.append("{Quantidade de parcela=").append(qtdParcela).append("-");
				// tipoQtdParcela equal to 1 selects the first label; any other value prints
				// sugerido.
				sb.append(tipoQtdParcela == 1 ? "mandat\u00c3\u00b3rio" : "sugerido").append("}");
			}
			appendIfNotZero(sb, "Dia parcela", diaParcela);
			appendIfNotZero(sb, "Dia primeira parcela", diaPrimParcela);
			if(limiteInfValor > 0 || limiteSupValor > 0){
				sb.append("{Limites de valor=").append(limiteInfValor).append("-").append(limiteSupValor).append("}");
			}
			appendIfTrue(sb, "Solicita plano de pagamento", solicitaCodPlPagto);
			appendIfNotZero(sb, "Tipo garantia pre-datado", tipoGarantiaPreDatado);
			appendIfTrue(sb, "Aceita valor de saque", aceitaValorSaque);
			appendIfNotZero(sb, "Limite da primeira parcela", limite1aParcela);
			return sb.toString();
		}
		
	}
}
