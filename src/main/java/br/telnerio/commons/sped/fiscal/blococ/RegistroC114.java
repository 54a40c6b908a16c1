/*
 * Describes one fiscal coupon referenced by a note: model, the coupon machine's manufacturing
 * serial and cashier number, document number and issue date. getLayout writes them in that order
 * after the register code, translating the model through getModeloSpedFiscal and passing the
 * others as stored.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "C114", descricao = "")
public class RegistroC114 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 5033462910892123668L;

	private LocalDate dataEmissao;
	private String numeroCaixaECF;
	private String numeroDocumentoFiscal;
	private String numeroSerieFabricacaoECF;
	private ModeloNotaFiscal modeloNotaFiscal;

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getNumeroCaixaECF() {
		return numeroCaixaECF;
	}

	public void setNumeroCaixaECF(String numeroCaixaECF) {
		this.numeroCaixaECF = numeroCaixaECF;
	}

	public String getNumeroDocumentoFiscal() {
		return numeroDocumentoFiscal;
	}

	public void setNumeroDocumentoFiscal(String numeroDocumentoFiscal) {
		this.numeroDocumentoFiscal = numeroDocumentoFiscal;
	}

	public String getNumeroSerieFabricacaoECF() {
		return numeroSerieFabricacaoECF;
	}

	public void setNumeroSerieFabricacaoECF(String numeroSerieFabricacaoECF) {
		this.numeroSerieFabricacaoECF = numeroSerieFabricacaoECF;
	}

	public ModeloNotaFiscal getModeloNotaFiscal() {
		return modeloNotaFiscal;
	}

	public void setModeloNotaFiscal(ModeloNotaFiscal modeloNotaFiscal) {
		this.modeloNotaFiscal = modeloNotaFiscal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// An unset model becomes null here instead of throwing on the dereference.
		appendString(sb, getModeloNotaFiscal() != null ? getModeloNotaFiscal().getModeloSpedFiscal() : null);
		// The manufacturing serial precedes the cashier number; both are separate strings, and
		// neither is checked or padded.
		appendString(sb, getNumeroSerieFabricacaoECF());
		appendString(sb, getNumeroCaixaECF());
		appendString(sb, getNumeroDocumentoFiscal());
		// The date is the last field before appendFim closes the line.
		appendData(sb, getDataEmissao());
		appendFim(sb);
		return sb.toString();
	}
}
