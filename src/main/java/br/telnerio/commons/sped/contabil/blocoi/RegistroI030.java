/*
 * Opening-term record of a book. It holds the order number, book nature, line count, company name,
 * identifiers, filing date and municipality, and getLayout writes them in a fixed order after the
 * record code.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

@RegistroSpedContabilAnotacao(registro = "I030", descricao = "")
public class RegistroI030 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = -1859307945400288059L;

	private String cnpj;
	private LocalDate dataArquivamentoAtoConstutivo;
	private String municipio;
	private String nomeEmpresarial;
	private String numeroIdentificacao;
	private String numeroOrdem;
	/**
	 * This is a primitive int, so an unset count is written as 0, never left out.
	 */
	private int quantidadeLinhas;
	private String naturezaLivro;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public LocalDate getDataArquivamentoAtoConstutivo() {
		return dataArquivamentoAtoConstutivo;
	}

	public void setDataArquivamentoAtoConstutivo(LocalDate dataArquivamentoAtoConstutivo) {
		this.dataArquivamentoAtoConstutivo = dataArquivamentoAtoConstutivo;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getNomeEmpresarial() {
		return nomeEmpresarial;
	}

	public void setNomeEmpresarial(String nomeEmpresarial) {
		this.nomeEmpresarial = nomeEmpresarial;
	}

	public String getNumeroIdentificacao() {
		return numeroIdentificacao;
	}

	public void setNumeroIdentificacao(String numeroIdentificacao) {
		this.numeroIdentificacao = numeroIdentificacao;
	}

	public String getNumeroOrdem() {
		return numeroOrdem;
	}

	public void setNumeroOrdem(String numeroOrdem) {
		this.numeroOrdem = numeroOrdem;
	}

	public int getQuantidadeLinhas() {
		return quantidadeLinhas;
	}

	public void setQuantidadeLinhas(int quantidadeLinhas) {
		this.quantidadeLinhas = quantidadeLinhas;
	}

	public String getNaturezaLivro() {
		return naturezaLivro;
	}

	public void setNaturezaLivro(String naturezaLivro) {
		this.naturezaLivro = naturezaLivro;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// A fixed decoded value is written right after the record code.
		appendString(sb, XorStringDecoderB.decode(""));
		appendString(sb, getNumeroOrdem());
		// The sequence is number, nature, line count, name, identification, CNPJ, filing date, a
		// literal field, then municipality. Moving any call shifts every later column.
		appendString(sb, getNaturezaLivro());
		// The int is boxed and written via toString, so 1500 becomes "1500".
		appendString(sb, getQuantidadeLinhas());
		appendString(sb, getNomeEmpresarial());
		appendString(sb, getNumeroIdentificacao());
		appendCnpj(sb, getCnpj());
		// A null filing date still produces a field, which keeps the municipality in its place.
		appendData(sb, getDataArquivamentoAtoConstutivo());
		appendString(sb, "");
		appendString(sb, getMunicipio());
		appendFim(sb);
		return sb.toString();
	}
}
