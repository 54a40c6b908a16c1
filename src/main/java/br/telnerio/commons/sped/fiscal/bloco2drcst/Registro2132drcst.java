/*
 * Holds one "2132" register of the 2drcst block: the issuer CNPJ, the NFe key and the entry date,
 * each set through its setter. getLayout writes them after the register code in that order and
 * closes the line with appendFim. The date goes through appendData rather than appendString, so
 * its text form is decided by RegistroSped and not here.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "2132", descricao = "")
public class Registro2132drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = 8198085893772200853L;

	private String cnpjEmitente;
	private String chaveNfe;
	private LocalDate dataEntrada;

	public String getCnpjEmitente() {
		return cnpjEmitente;
	}

	public void setCnpjEmitente(String cnpjEmitente) {
		this.cnpjEmitente = cnpjEmitente;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public LocalDate getDataEntrada() {
		return dataEntrada;
	}

	public void setDataEntrada(LocalDate dataEntrada) {
		this.dataEntrada = dataEntrada;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpjEmitente());
		appendString(sb, getChaveNfe());
		appendData(sb, getDataEntrada());
		appendFim(sb);
		return sb.toString();
	}
}
