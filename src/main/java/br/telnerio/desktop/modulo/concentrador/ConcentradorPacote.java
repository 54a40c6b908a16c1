/*
 * A serializable packet carried inside a Remessa between a point and the concentrator. It holds
 * the origin and destination point numbers, the change records, column names per table, the two
 * matrix sync ids, a remaining count and the matrix base name. The constructor sets everything
 * except validaRegistros, which starts false, and registrosComProblema, which starts null. Lists
 * and the map are stored and returned by reference, so changes made through a getter's result show
 * up in the packet.
 */
package br.telnerio.desktop.modulo.concentrador;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/*
 * Classe que conterá a remessa do cliente
 */ 
public class ConcentradorPacote implements Serializable {

	/**
	 * Both ends must share this value; changing it stops packets serialized with the old value
	 * from deserializing.
	 */
	public static final long serialVersionUID = -2097158396825800251L;

	private Long numeroPontoOrigem;
	
	private Long numeroPontoDestino;
	
	private List<ConcentradorRegistro> registros;
	
	/**
	 * Keyed by table name, each entry holding an array of column names.
	 */
	private HashMap<String, String[]> mapColunasPorTabela;

	/**
	 * enviaRecebePacote passes this id to getQuantidadeRestante and montaPacote.
	 */
	private Long ultimoIdRecebidoDaMatriz;
	
	private Long ultimoIdEnviadoParaMatriz;
	
	/**
	 * enviaRecebePacote shows this count in the point's status row next to the count it computes
	 * itself.
	 */
	private int quantidadeRestante;

	/**
	 * Not set by the constructor; it is read by enviaRecebePacote and passed on to montaPacote.
	 */
	private boolean validaRegistros;
	
	private String nomeBaseMatriz;

	/**
	 * Only set through its setter; stays null otherwise.
	 */
	private List<ConcentradorRegistro> registrosComProblema;

	public ConcentradorPacote(List<ConcentradorRegistro> registros, HashMap<String, String[]> mapColunasPorTabela, int quantidadeRestante, Long numeroPontoOrigem, Long numeroPontoDestino, Long ultimoIdRecebidoDaMatriz, Long ultimoIdEnviadoParaMatriz, String nomeBaseMatriz) {
		this.registros = registros;
		this.mapColunasPorTabela = mapColunasPorTabela;
		this.numeroPontoOrigem = numeroPontoOrigem;
		this.numeroPontoDestino = numeroPontoDestino;
		this.ultimoIdRecebidoDaMatriz = ultimoIdRecebidoDaMatriz;
		this.ultimoIdEnviadoParaMatriz = ultimoIdEnviadoParaMatriz;
		this.quantidadeRestante = quantidadeRestante;
		this.nomeBaseMatriz = nomeBaseMatriz;
	}
	
	public Long getNumeroPontoOrigem() {
		return numeroPontoOrigem;
	}

	public Long getNumeroPontoDestino() {
		return numeroPontoDestino;
	}

	public List<ConcentradorRegistro> getRegistros() {
		return registros;
	}

	public HashMap<String, String[]> getMapColunasPorTabela() {
		return mapColunasPorTabela;
	}

	public int getQuantidadeRestante() {
		return quantidadeRestante;
	}

	public Long getUltimoIdEnviadoParaMatriz() {
		return ultimoIdEnviadoParaMatriz;
	}

	public Long getUltimoIdRecebidoDaMatriz() {
		return ultimoIdRecebidoDaMatriz;
	}

	public boolean isValidaRegistros() {
		return validaRegistros;
	}

	public void setValidaRegistros(boolean validaRegistros) {
		this.validaRegistros = validaRegistros;
	}

	public String getNomeBaseMatriz() {
		return nomeBaseMatriz;
	}

	public void setRegistros(List<ConcentradorRegistro> registros) {
		this.registros = registros;
	}
	
	public void setMapColunasPorTabela(HashMap<String, String[]> mapColunasPorTabela) {
		this.mapColunasPorTabela = mapColunasPorTabela;
	}

	public List<ConcentradorRegistro> getRegistrosComProblema() {
		return registrosComProblema;
	}

	public void setRegistrosComProblema(List<ConcentradorRegistro> registrosComProblema) {
		this.registrosComProblema = registrosComProblema;
	}

}
