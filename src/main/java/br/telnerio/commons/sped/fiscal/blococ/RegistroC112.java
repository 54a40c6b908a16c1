/*
 * Holds one collection document referenced by a note's complementary information: model, state,
 * number, amount, and the due and payment dates. Each is set through a plain setter and written by
 * getLayout in field order.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.ModeloDocumentoArrecadacao;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "C112", descricao = "")
public class RegistroC112 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 8641381102729771946L;

	private LocalDate dataVencimento;
	private String numeroDocumentoArrecadacao;
	private String uf;
	private BigDecimal valor;
	private LocalDate dataPagamento;
	private ModeloDocumentoArrecadacao modelo;

	public LocalDate getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public String getNumeroDocumentoArrecadacao() {
		return numeroDocumentoArrecadacao;
	}

	public void setNumeroDocumentoArrecadacao(String numeroDocumentoArrecadacao) {
		this.numeroDocumentoArrecadacao = numeroDocumentoArrecadacao;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public LocalDate getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(LocalDate dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The model goes first, right after the register code, even though its accessors sit after
		// getLayout.
		appendEnum(sb, getModelo());
		appendString(sb, getUf());
		appendString(sb, getNumeroDocumentoArrecadacao());
		// The authentication code field is always left empty.
		appendString(sb, "");
		// The amount is written with two decimal places.
		appendNumero(sb, getValor(), 2);
		// The due date precedes the payment date; swapping these two calls would swap the fields
		// in the line.
		appendData(sb, getDataVencimento());
		appendData(sb, getDataPagamento());
		appendFim(sb);
		return sb.toString();
	}

	public ModeloDocumentoArrecadacao getModelo() {
		return modelo;
	}

	public void setModelo(ModeloDocumentoArrecadacao modelo) {
		this.modelo = modelo;
	}
}
