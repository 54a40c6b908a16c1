/*
 * Holds one E12 record of an Ato COTEPE/ICMS 17/04 file: a Z Reduction, identified by the ECF
 * serial and its CRZ, with its counters, dates and gross daily sale. The reader fills these
 * instances and turns them into the reductions that GravarImportacaoAtoCotepe later stores with a
 * chained GT.
 */
package evdemex.importacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Registro E12 do arquivo do Ato COTEPE/ICMS 17/04: uma Redução Z (contadores, datas e venda bruta diária).
 */
public class ImportaAtoCotepe1704_E12 {

	private String numeroSerie;
	private String letraIndicativa;
	private String modelo;
	private int numeroUsuario;
	/**
	 * CRZ, COO and CRO are the ECF's own counters; together with the serial, the CRZ identifies
	 * the reduction, and the write step orders and looks up reductions by it.
	 */
	private int crz;
	private int coo;
	private int cro;
	/**
	 * The movement date is the day the reduction closes, while the issue timestamp records when it
	 * was printed; the two can fall on different days.
	 */
	private LocalDate dataMovimento;
	private LocalDateTime dataHoraEmissao;
	/**
	 * Starts at zero so a record without this field still adds cleanly into a GT final (GT initial
	 * plus gross sale).
	 */
	private BigDecimal vendaBruta = BigDecimal.ZERO;
	private boolean descontoIss;

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public String getLetraIndicativa() {
		return letraIndicativa;
	}

	public void setLetraIndicativa(String letraIndicativa) {
		this.letraIndicativa = letraIndicativa;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public int getNumeroUsuario() {
		return numeroUsuario;
	}

	public void setNumeroUsuario(int numeroUsuario) {
		this.numeroUsuario = numeroUsuario;
	}

	public int getCrz() {
		return crz;
	}

	public void setCrz(int crz) {
		this.crz = crz;
	}

	public int getCoo() {
		return coo;
	}

	public void setCoo(int coo) {
		this.coo = coo;
	}

	public int getCro() {
		return cro;
	}

	public void setCro(int cro) {
		this.cro = cro;
	}

	public LocalDate getDataMovimento() {
		return dataMovimento;
	}

	public void setDataMovimento(LocalDate dataMovimento) {
		this.dataMovimento = dataMovimento;
	}

	public LocalDateTime getDataHoraEmissao() {
		return dataHoraEmissao;
	}

	public void setDataHoraEmissao(LocalDateTime dataHoraEmissao) {
		this.dataHoraEmissao = dataHoraEmissao;
	}

	public BigDecimal getVendaBruta() {
		return vendaBruta;
	}

	public void setVendaBruta(BigDecimal vendaBruta) {
		this.vendaBruta = vendaBruta;
	}

	public boolean isDescontoIss() {
		return descontoIss;
	}

	public void setDescontoIss(boolean descontoIss) {
		this.descontoIss = descontoIss;
	}
}
