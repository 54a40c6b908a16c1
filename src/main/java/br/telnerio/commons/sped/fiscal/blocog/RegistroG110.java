package br.telnerio.commons.sped.fiscal.blocog;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoG;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Monthly summary for block G. Every amount starts at zero so getLayout never passes a null amount
 * to appendNumero unless a setter stores one.
 */
@RegistroSpedFiscalAnotacao(registro = "G110", descricao = "ICMS - ATIVO PERMANENTE - CIAP")
public class RegistroG110 extends RegistroSped implements RegistroBlocoG {

	private LocalDate dataInicial;

	private LocalDate dataFinal;

	private BigDecimal saldoInicial = BigDecimal.ZERO;

	private BigDecimal somaParcelas = BigDecimal.ZERO;

	private BigDecimal saidaTributadaEExportacao = BigDecimal.ZERO;

	private BigDecimal totalSaidas = BigDecimal.ZERO;

	private BigDecimal outrosCreditos = BigDecimal.ZERO;

	private BigDecimal indiceParticipacao = BigDecimal.ZERO;

	private BigDecimal icmsApropriado = BigDecimal.ZERO;

	/**
	 * @return the dataInicial
	 */
	public LocalDate getDataInicial() {
		return dataInicial;
	}

	/**
	 * @param dataInicial the dataInicial to set
	 */
	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	/**
	 * @return the dataFinal
	 */
	public LocalDate getDataFinal() {
		return dataFinal;
	}

	/**
	 * @param dataFinal the dataFinal to set
	 */
	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	/**
	 * @return the saldoInicial
	 */
	public BigDecimal getSaldoInicial() {
		return saldoInicial;
	}

	/**
	 * @param saldoInicial the value to add to saldoInicial
	 */
	public void somaSaldoInicial(BigDecimal saldoInicial) {
		// Accumulates rather than replaces, so several sources can contribute: 100 added to the
		// initial zero and then 50 gives 150. A null argument throws, because BigDecimal.add does
		// not accept null.
		this.saldoInicial = this.saldoInicial.add(saldoInicial);
	}

	/**
	 * @return the somaParcelas
	 */
	public BigDecimal getSomaParcelas() {
		return somaParcelas;
	}

	/**
	 * @param somaParcelas the somaParcelas to set
	 */
	public void setSomaParcelas(BigDecimal somaParcelas) {
		// Unlike saldoInicial this replaces the value, and a null set here reaches getLayout as
		// null.
		this.somaParcelas = somaParcelas;
	}

	/**
	 * @return the saidaTributadaEExportacao
	 */
	public BigDecimal getSaidaTributadaEExportacao() {
		return saidaTributadaEExportacao;
	}

	/**
	 * @param saidaTributadaEExportacao the saidaTributadaEExportacao to set
	 */
	public void setSaidaTributadaEExportacao(BigDecimal saidaTributadaEExportacao) {
		this.saidaTributadaEExportacao = saidaTributadaEExportacao;
	}

	/**
	 * @return the totalSaidas
	 */
	public BigDecimal getTotalSaidas() {
		return totalSaidas;
	}

	/**
	 * @param totalSaidas the totalSaidas to set
	 */
	public void setTotalSaidas(BigDecimal totalSaidas) {
		this.totalSaidas = totalSaidas;
	}

	public BigDecimal getOutrosCreditos() {
		return outrosCreditos;
	}

	public void setOutrosCreditos(BigDecimal outrosCreditos) {
		this.outrosCreditos = outrosCreditos;
	}

	/**
	 * @return the indiceParticipacao
	 */
	public BigDecimal getIndiceParticipacao() {
		return indiceParticipacao;
	}

	/**
	 * @param indiceParticipacao the indiceParticipacao to set
	 */
	public void setIndiceParticipacao(BigDecimal indiceParticipacao) {
		this.indiceParticipacao = indiceParticipacao;
	}

	/**
	 * @return the icmsApropriado
	 */
	public BigDecimal getIcmsApropriado() {
		return icmsApropriado;
	}

	/**
	 * @param icmsApropriado the icmsApropriado to set
	 */
	public void setIcmsApropriado(BigDecimal icmsApropriado) {
		this.icmsApropriado = icmsApropriado;
	}

	@Override
	public String getLayout() {
		StringBuilder builder = new StringBuilder();

		appendString(builder, getRegistro());
		appendData(builder, getDataInicial());
		appendData(builder, getDataFinal());
		appendNumero(builder, getSaldoInicial());
		appendNumero(builder, getSomaParcelas());
		appendNumero(builder, getSaidaTributadaEExportacao());
		appendNumero(builder, getTotalSaidas());
		// Field order in the line is fixed by the layout. outrosCreditos is declared before
		// indiceParticipacao but is written last, so moving a call here shifts the column each
		// value lands in.
		appendNumero(builder, getIndiceParticipacao());
		appendNumero(builder, getIcmsApropriado());
		appendNumero(builder, getOutrosCreditos());
		appendFim(builder);

		return builder.toString();
	}

}
