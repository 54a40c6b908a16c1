/*
 * Child of Registro1105, held in its notasIndiretas list, describing one related document through
 * codigoEntidade, modelo, serie, numeroNotaFiscal, data, chave, memorando, quantidade and
 * unidadeMedida. getLayout writes them as one line after the record code, in an order that differs
 * from the declaration order, with data going through appendData and quantidade through
 * appendNumero. Values are stored as the setters receive them.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "1110", descricao = "")
public class Registro1110 extends RegistroSped {

	public static final long serialVersionUID = -4852413020064971044L;

	private String serie;
	private String numeroNotaFiscal;
	private LocalDate data;
	private String chave;
	private String codigoEntidade;
	private String memorando;
	/**
	 * Written with 3 decimal places, the only three-place number in these records; every other
	 * amount here is written with 2.
	 */
	private BigDecimal quantidade;
	private String unidadeMedida;
	private String modelo;

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getCodigoEntidade() {
		return codigoEntidade;
	}

	public void setCodigoEntidade(String codigoEntidade) {
		this.codigoEntidade = codigoEntidade;
	}

	public String getMemorando() {
		return memorando;
	}

	public void setMemorando(String memorando) {
		this.memorando = memorando;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// codigoEntidade comes first even though it is declared fifth, and modelo, declared last,
		// comes second; column positions follow these calls only.
		appendString(sb, getCodigoEntidade());
		appendString(sb, getModelo());
		appendString(sb, getSerie());
		appendString(sb, getNumeroNotaFiscal());
		appendData(sb, getData());
		appendString(sb, getChave());
		appendString(sb, getMemorando());
		// Scale 3 is passed here, and how the value is rounded or padded to it is up to
		// appendNumero.
		appendNumero(sb, getQuantidade(), 3);
		appendString(sb, getUnidadeMedida());
		appendFim(sb);
		return sb.toString();
	}
}
