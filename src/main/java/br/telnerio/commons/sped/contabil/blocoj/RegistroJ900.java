/*
 * Holds the book-closing data: period dates, company name, order number, book nature and a line
 * count, plus a list of RegistroJ930 signatories. getLayout writes only the scalar fields, so the
 * signatories must be written separately after this line.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedContabilAnotacao(registro = "J900", descricao = "")
public class RegistroJ900 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = -736085096022204903L;

	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String nomeEmpresarial;
	private String numeroOrdem;
	/**
	 * A live list with no setter, filled through getRegistrosJ930 and not read by getLayout.
	 */
	private List<RegistroJ930> registrosJ930 = new ArrayList<>();
	/**
	 * A primitive int, so it holds 0 until setQuantidadeLinhas is called.
	 */
	private int quantidadeLinhas;
	private String naturezaLivro;

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getNomeEmpresarial() {
		return nomeEmpresarial;
	}

	public void setNomeEmpresarial(String nomeEmpresarial) {
		this.nomeEmpresarial = nomeEmpresarial;
	}

	public String getNumeroOrdem() {
		return numeroOrdem;
	}

	public void setNumeroOrdem(String numeroOrdem) {
		this.numeroOrdem = numeroOrdem;
	}

	public List<RegistroJ930> getRegistrosJ930() {
		return registrosJ930;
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
		// The second field is the return value of XorStringDecoderB.decode, fixed and independent
		// of this object's fields.
		appendString(sb, XorStringDecoderB.decode(""));
		appendString(sb, getNumeroOrdem());
		appendString(sb, getNaturezaLivro());
		appendString(sb, getNomeEmpresarial());
		// After that come the order number, book nature, company name and line count, with the
		// start and end dates last even though they are declared first.
		appendString(sb, getQuantidadeLinhas());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendFim(sb);
		return sb.toString();
	}
}
