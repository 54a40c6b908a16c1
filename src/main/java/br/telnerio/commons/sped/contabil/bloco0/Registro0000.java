/*
 * Opening record of the file. It holds the company identity and the reporting period, and
 * getLayout writes them in a fixed field order.
 */
package br.telnerio.commons.sped.contabil.bloco0;

import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco0;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

@RegistroSpedContabilAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSpedContabil implements RegistroSpedContabilBloco0 {

	public static final long serialVersionUID = 1228289676762452065L;

	private String cnpj;
	private LocalDate dataFinal;
	private LocalDate dataInicial;
	private String inscricaoEstadual;
	private String inscricaoMunicipal;
	private String nome;
	private String uf;
	private Long codigoMunicipio;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getInscricaoMunicipal() {
		return inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String inscricaoMunicipal) {
		this.inscricaoMunicipal = inscricaoMunicipal;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public Long getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(Long codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	@Override
	public String getLayout() {
		// Each append adds exactly one field, so reordering these calls moves data into other
		// columns of the line.
		StringBuilder sb = new StringBuilder();
		// Writes the code from the class annotation, 0000 here.
		appendString(sb, getRegistro());
		// A fixed decoded value fills the field right after the code.
		appendString(sb, XorStringDecoderB.decode(""));
		// The start date comes before the end date. Either may be null and still produces a field,
		// so later fields stay aligned.
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getNome());
		// The CNPJ is reduced to the output of Util.apenasNumeros, and a null cnpj goes straight
		// to that helper.
		appendCnpj(sb, getCnpj());
		appendString(sb, getUf());
		appendString(sb, getInscricaoEstadual());
		// The Long code goes through the Object overload, so 1234567 is written via toString and
		// null takes the null path.
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getInscricaoMunicipal());
		// A trailing literal field, written for every instance after the municipal registration.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
