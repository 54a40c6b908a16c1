/*
 * Turns one fixed-width medication record, given as text or as raw bytes, into a
 * ScopeRegistroMedicamento bean. Each public build overload switches on the record type byte and
 * hands the buffer to a parser for that layout. Types 0x01 and 0x02 share their first 53
 * positions, and 0x02 appends a 9-position crm. Type 0x03 orders the fields differently and adds
 * numeroConvenio. Byte parsing goes through convert2String, which drops trailing zero bytes, while
 * text parsing keeps each field exactly as sliced.
 */
package com.dordero.scope;

public class ScopeRegistroMedicamento {

	private String codigoEAN;
	/**
	 * Only numeric field; it is parsed from a 2-position slice, so its value lies between -9 and
	 * 99.
	 */
	private int qtdProdutos;
	/**
	 * Prices stay as the 7-position strings sliced from the record; no decimal point is inserted
	 * or parsed here.
	 */
	private String precoPMC;
	private String precoVenda;
	private String precoFabrica;
	private String precoAquisicao;
	private String precoRepasse;
	/**
	 * Filled only for record types 0x01 and 0x02, from position 50; type 0x03 leaves it at the
	 * default char zero.
	 */
	private char reservadoFuturo;
	private String motivoRejeicao;
	/**
	 * Set by types 0x02 and 0x03 from 9 positions, and left null by type 0x01.
	 */
	private String crm;
	/**
	 * Set only by type 0x03.
	 */
	private String numeroConvenio;

	public String getCrm() {
		return crm;
	}

	public void setCrm(String crm) {
		this.crm = crm;
	}

	public String getCodigoEAN() {
		return codigoEAN;
	}

	public void setCodigoEAN(String codigoEAN) {
		this.codigoEAN = codigoEAN;
	}

	public int getQtdProdutos() {
		return qtdProdutos;
	}

	public void setQtdProdutos(int qtdProdutos) {
		this.qtdProdutos = qtdProdutos;
	}

	public String getPrecoPMC() {
		return precoPMC;
	}

	public void setPrecoPMC(String precoPMC) {
		this.precoPMC = precoPMC;
	}

	public String getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(String precoVenda) {
		this.precoVenda = precoVenda;
	}

	public String getPrecoFabrica() {
		return precoFabrica;
	}

	public void setPrecoFabrica(String precoFabrica) {
		this.precoFabrica = precoFabrica;
	}

	public String getPrecoAquisicao() {
		return precoAquisicao;
	}

	public void setPrecoAquisicao(String precoAquisicao) {
		this.precoAquisicao = precoAquisicao;
	}

	public String getPrecoRepasse() {
		return precoRepasse;
	}

	public void setPrecoRepasse(String precoRepasse) {
		this.precoRepasse = precoRepasse;
	}

	public String getMotivoRejeicao() {
		return motivoRejeicao;
	}

	public void setMotivoRejeicao(String motivoRejeicao) {
		this.motivoRejeicao = motivoRejeicao;
	}

	public String getNumeroConvenio() {
		return numeroConvenio;
	}

	public void setNumeroConvenio(String numeroConvenio) {
		this.numeroConvenio = numeroConvenio;
	}

	protected char getReservadoFuturo() {
		return reservadoFuturo;
	}

	protected void setReservadoFuturo(char reservadoFuturo) {
		this.reservadoFuturo = reservadoFuturo;
	}

	/**
	 * Returns null for any type byte other than 0x01, 0x02 or 0x03, so callers must check the
	 * result; the buffer length is not checked, and a short buffer throws an index exception from
	 * the parser.
	 */
	public static ScopeRegistroMedicamento build(byte tipoRegistro, byte[] s) {
		ScopeRegistroMedicamento medicamentos = null;

		switch (tipoRegistro) {
		case (byte) 0x01:
			medicamentos = buildRegistro01(s);
			break;

		case (byte) 0x02:
			medicamentos = buildRegistro02(s);
			break;

		case (byte) 0x03:
			medicamentos = buildRegistro03(s);
			break;

		default:
			medicamentos = null;
			break;
		}

		return medicamentos;
	}

	/**
	 * Same dispatch as the byte overload, but it slices the String directly, so zero characters
	 * and padding stay in the fields.
	 */
	public static ScopeRegistroMedicamento build(byte tipoRegistro, String s) {
		ScopeRegistroMedicamento medicamentos = null;

		switch (tipoRegistro) {
		case (byte) 0x01:
			medicamentos = buildRegistro01(s);
			break;

		case (byte) 0x02:
			medicamentos = buildRegistro02(s);
			break;

		case (byte) 0x03:
			medicamentos = buildRegistro03(s);
			break;

		default:
			medicamentos = null;
			break;
		}

		return medicamentos;
	}

	/**
	 * Layout 0x01 needs at least 53 characters: EAN at 0-12, quantity at 13-14, five 7-character
	 * prices from 15 to 49, the reserved char at 50 and the rejection reason at 51-52. Example:
	 * "12" at 13-14 gives qtdProdutos 12, while a space there makes parseInt throw
	 * NumberFormatException.
	 */
	private static ScopeRegistroMedicamento buildRegistro01(String s) {
		ScopeRegistroMedicamento medicamentos = new ScopeRegistroMedicamento();

		medicamentos.setCodigoEAN(s.substring(0, 13));
		medicamentos.setQtdProdutos(Integer.parseInt(s.substring(13, 15)));
		medicamentos.setPrecoPMC(s.substring(15, 22));
		medicamentos.setPrecoVenda(s.substring(22, 29));
		medicamentos.setPrecoFabrica(s.substring(29, 36));
		medicamentos.setPrecoAquisicao(s.substring(36, 43));
		medicamentos.setPrecoRepasse(s.substring(43, 50));
		medicamentos.setReservadoFuturo(s.charAt(50));
		medicamentos.setMotivoRejeicao(s.substring(51, 53));

		return medicamentos;
	}

	/**
	 * Layout 0x02 repeats layout 0x01 and adds crm at 53-61, so it needs at least 62 characters.
	 */
	private static ScopeRegistroMedicamento buildRegistro02(String s) {
		ScopeRegistroMedicamento medicamentos = new ScopeRegistroMedicamento();

		medicamentos.setCodigoEAN(s.substring(0, 13));
		medicamentos.setQtdProdutos(Integer.parseInt(s.substring(13, 15)));
		medicamentos.setPrecoPMC(s.substring(15, 22));
		medicamentos.setPrecoVenda(s.substring(22, 29));
		medicamentos.setPrecoFabrica(s.substring(29, 36));
		medicamentos.setPrecoAquisicao(s.substring(36, 43));
		medicamentos.setPrecoRepasse(s.substring(43, 50));
		medicamentos.setReservadoFuturo(s.charAt(50));
		medicamentos.setMotivoRejeicao(s.substring(51, 53));
		medicamentos.setCrm(s.substring(53, 62));

		return medicamentos;
	}

	/**
	 * Layout 0x03 moves the rejection reason to 15-16 and numeroConvenio to 17-24, which shifts
	 * the prices to 25-59 and crm to 60-68; it needs 69 characters and has no reserved char.
	 */
	private static ScopeRegistroMedicamento buildRegistro03(String s) {
		ScopeRegistroMedicamento medicamentos = new ScopeRegistroMedicamento();

		medicamentos.setCodigoEAN(s.substring(0, 13));
		medicamentos.setQtdProdutos(Integer.parseInt(s.substring(13, 15)));
		medicamentos.setMotivoRejeicao(s.substring(15, 17));
		medicamentos.setNumeroConvenio(s.substring(17, 25));
		medicamentos.setPrecoPMC(s.substring(25, 32));
		medicamentos.setPrecoVenda(s.substring(32, 39));
		medicamentos.setPrecoFabrica(s.substring(39, 46));
		medicamentos.setPrecoAquisicao(s.substring(46, 53));
		medicamentos.setPrecoRepasse(s.substring(53, 60));
		medicamentos.setCrm(s.substring(60, 69));

		return medicamentos;
	}

	/**
	 * Byte form of layout 0x01, with the same offsets given as start and length pairs; if both
	 * quantity bytes are zero, the trimmed text is empty and parseInt throws.
	 */
	private static ScopeRegistroMedicamento buildRegistro01(byte[] s) {
		ScopeRegistroMedicamento medicamentos = new ScopeRegistroMedicamento();

		medicamentos.setCodigoEAN(convert2String(s, 0, 13));
		medicamentos.setQtdProdutos(Integer.parseInt(convert2String(s, 13, 2)));
		medicamentos.setPrecoPMC(convert2String(s, 15, 7));
		medicamentos.setPrecoVenda(convert2String(s, 22, 7));
		medicamentos.setPrecoFabrica(convert2String(s, 29, 7));
		medicamentos.setPrecoAquisicao(convert2String(s, 36, 7));
		medicamentos.setPrecoRepasse(convert2String(s, 43, 7));
		medicamentos.setReservadoFuturo((char) s[50]);
		medicamentos.setMotivoRejeicao(convert2String(s, 51, 2));

		return medicamentos;
	}

	/**
	 * Byte form of layout 0x02, where crm is the 9 bytes starting at 53.
	 */
	private static ScopeRegistroMedicamento buildRegistro02(byte[] s) {
		ScopeRegistroMedicamento medicamentos = new ScopeRegistroMedicamento();

		medicamentos.setCodigoEAN(convert2String(s, 0, 13));
		medicamentos.setQtdProdutos(Integer.parseInt(convert2String(s, 13, 2)));
		medicamentos.setPrecoPMC(convert2String(s, 15, 7));
		medicamentos.setPrecoVenda(convert2String(s, 22, 7));
		medicamentos.setPrecoFabrica(convert2String(s, 29, 7));
		medicamentos.setPrecoAquisicao(convert2String(s, 36, 7));
		medicamentos.setPrecoRepasse(convert2String(s, 43, 7));
		medicamentos.setReservadoFuturo((char) s[50]);
		medicamentos.setMotivoRejeicao(convert2String(s, 51, 2));
		medicamentos.setCrm(convert2String(s, 53, 9));

		return medicamentos;
	}

	/**
	 * Byte form of layout 0x03, which reads up to byte 68.
	 */
	private static ScopeRegistroMedicamento buildRegistro03(byte[] s) {
		ScopeRegistroMedicamento medicamentos = new ScopeRegistroMedicamento();

		medicamentos.setCodigoEAN(convert2String(s, 0, 13));
		medicamentos.setQtdProdutos(Integer.parseInt(convert2String(s, 13, 2)));
		medicamentos.setMotivoRejeicao(convert2String(s, 15, 2));
		medicamentos.setNumeroConvenio(convert2String(s, 17, 8));
		medicamentos.setPrecoPMC(convert2String(s, 25, 7));
		medicamentos.setPrecoVenda(convert2String(s, 32, 7));
		medicamentos.setPrecoFabrica(convert2String(s, 39, 7));
		medicamentos.setPrecoAquisicao(convert2String(s, 46, 7));
		medicamentos.setPrecoRepasse(convert2String(s, 53, 7));
		medicamentos.setCrm(convert2String(s, 60, 9));

		return medicamentos;
	}

	/**
	 * Builds the text of the tamanho bytes starting at ini after cutting trailing zero bytes;
	 * zeros inside the field are kept. Example: bytes 'A','B',0,0 with ini 0 and tamanho 4 stop at
	 * fim 2 and give "AB", and a field of all zeros gives an empty string.
	 */
	private static String convert2String(byte[] byteArray, int ini, int tamanho) {
		int fim = ini + tamanho;

		// The fim > ini test stops the walk at the field start, so bytes before ini are never
		// read.
		while (fim > ini && byteArray[fim - 1] == 0) {
			fim--;
		}

		// Decodes with the platform default charset, since no charset is passed.
		return new String(byteArray, ini, fim - ini);
	}

}
