/*
 * Holds the E01 header of an Ato COTEPE/ICMS 17/04 file: the identification of the ECF that
 * produced it and the CRZ and date range the file covers. The reader fills one instance per file
 * from its first line. ImportacaoAtoCotepe.validaRegistroE01 then rejects a file whose serial is
 * empty or differs from the serial already held by the model, and copies the identification fields
 * into the model.
 */
package evdemex.importacao;

import java.time.LocalDate;

/**
 * Registro E01 do arquivo do Ato COTEPE/ICMS 17/04: identificação do ECF que gerou o arquivo
 * (fabricação, marca, modelo, software básico, usuário e o intervalo de reduções e datas contido).
 */
public class ImportaAtoCotepe1704_E01 {

	/**
	 * The key for the whole import: an empty value makes the file be refused, and a different
	 * value from the one already in the model makes it be refused as coming from another ECF.
	 */
	private String numeroSerie;
	private String letraIndicativa;
	private String tipoEcf;
	private String marca;
	private String modelo;
	private String versaoSB;
	/**
	 * Installation date and time of the basic software are kept as the raw text of the file and
	 * copied to the model unparsed.
	 */
	private String dataInstalacaoSB;
	private String horaInstalacaoSB;
	/**
	 * Copied to the model only when the model has no positive PDV yet, so a PDV chosen beforehand
	 * wins over the file.
	 */
	private int pdv;
	/**
	 * Copied to the model as read, with no formatting or check digit validation done here.
	 */
	private String cnpjUsuario;
	private String comandoGeracao;
	/**
	 * First and last CRZ present in the file; the reductions actually read are held separately,
	 * keyed by CRZ, in the model.
	 */
	private int crzInicial;
	private int crzFinal;
	/**
	 * First and last dates covered by the file, parsed into LocalDate while reading; these stay
	 * null when not set.
	 */
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	/**
	 * Version fields are kept as text, exactly as read.
	 */
	private String versaoBiblioteca;
	private String versaoAtoCotepe;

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

	public String getTipoEcf() {
		return tipoEcf;
	}

	public void setTipoEcf(String tipoEcf) {
		this.tipoEcf = tipoEcf;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getVersaoSB() {
		return versaoSB;
	}

	public void setVersaoSB(String versaoSB) {
		this.versaoSB = versaoSB;
	}

	public String getDataInstalacaoSB() {
		return dataInstalacaoSB;
	}

	public void setDataInstalacaoSB(String dataInstalacaoSB) {
		this.dataInstalacaoSB = dataInstalacaoSB;
	}

	public String getHoraInstalacaoSB() {
		return horaInstalacaoSB;
	}

	public void setHoraInstalacaoSB(String horaInstalacaoSB) {
		this.horaInstalacaoSB = horaInstalacaoSB;
	}

	public int getPdv() {
		return pdv;
	}

	public void setPdv(int pdv) {
		this.pdv = pdv;
	}

	public String getCnpjUsuario() {
		return cnpjUsuario;
	}

	public void setCnpjUsuario(String cnpjUsuario) {
		this.cnpjUsuario = cnpjUsuario;
	}

	public String getComandoGeracao() {
		return comandoGeracao;
	}

	public void setComandoGeracao(String comandoGeracao) {
		this.comandoGeracao = comandoGeracao;
	}

	public int getCrzInicial() {
		return crzInicial;
	}

	public void setCrzInicial(int crzInicial) {
		this.crzInicial = crzInicial;
	}

	public int getCrzFinal() {
		return crzFinal;
	}

	public void setCrzFinal(int crzFinal) {
		this.crzFinal = crzFinal;
	}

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

	public String getVersaoBiblioteca() {
		return versaoBiblioteca;
	}

	public void setVersaoBiblioteca(String versaoBiblioteca) {
		this.versaoBiblioteca = versaoBiblioteca;
	}

	public String getVersaoAtoCotepe() {
		return versaoAtoCotepe;
	}

	public void setVersaoAtoCotepe(String versaoAtoCotepe) {
		this.versaoAtoCotepe = versaoAtoCotepe;
	}
}
