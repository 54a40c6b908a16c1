/*
 * Plain settings holder for the price panel app, with getters and setters only and no validation
 * or logic. It holds a branch code, a price table id, options for starting fullscreen and for the
 * fullscreen senha with its time value, and six int shortcut fields for the senha actions. Unset
 * fields stay null, false or 0.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

public class ConfiguracaoPainelPrecoApp {

	/**
	 * Kept as a text code rather than a Filial object.
	 */
	private String codigoFilial;
	private Long idTabelaPreco;
	private boolean iniciarFullscreen;
	private boolean senhaFullscreen;
	/**
	 * Stored as given. No range check is applied, so zero or negative values pass through.
	 */
	private int tempoSenhaFullscreen;
	/**
	 * Each shortcut is a bare int with no check for duplicates between fields, so two actions may
	 * share a value. Unset shortcuts stay 0.
	 */
	private int atalhoSenha;
	/**
	 * Each action has a plain and a preferencial shortcut, set independently.
	 */
	private int atalhoSenhaPreferencial;
	private int atalhoDecrementarSenha;
	private int atalhoDecrementarSenhaPreferencial;
	private int atalhoZerarSenha;
	private int atalhoZerarSenhaPreferencial;

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public Long getIdTabelaPreco() {
		return idTabelaPreco;
	}

	public void setIdTabelaPreco(Long idTabelaPreco) {
		this.idTabelaPreco = idTabelaPreco;
	}

	public boolean isIniciarFullscreen() {
		return iniciarFullscreen;
	}

	public void setIniciarFullscreen(boolean iniciarFullscreen) {
		this.iniciarFullscreen = iniciarFullscreen;
	}

	public boolean isSenhaFullscreen() {
		return senhaFullscreen;
	}

	public void setSenhaFullscreen(boolean senhaFullscreen) {
		this.senhaFullscreen = senhaFullscreen;
	}

	public int getTempoSenhaFullscreen() {
		return tempoSenhaFullscreen;
	}

	public void setTempoSenhaFullscreen(int tempoSenhaFullscreen) {
		this.tempoSenhaFullscreen = tempoSenhaFullscreen;
	}

	public int getAtalhoSenha() {
		return atalhoSenha;
	}

	public void setAtalhoSenha(int atalhoSenha) {
		this.atalhoSenha = atalhoSenha;
	}

	public int getAtalhoSenhaPreferencial() {
		return atalhoSenhaPreferencial;
	}

	public void setAtalhoSenhaPreferencial(int atalhoSenhaPreferencial) {
		this.atalhoSenhaPreferencial = atalhoSenhaPreferencial;
	}

	public int getAtalhoDecrementarSenha() {
		return atalhoDecrementarSenha;
	}

	public void setAtalhoDecrementarSenha(int atalhoDecrementarSenha) {
		this.atalhoDecrementarSenha = atalhoDecrementarSenha;
	}

	public int getAtalhoDecrementarSenhaPreferencial() {
		return atalhoDecrementarSenhaPreferencial;
	}

	public void setAtalhoDecrementarSenhaPreferencial(int atalhoDecrementarSenhaPreferencial) {
		this.atalhoDecrementarSenhaPreferencial = atalhoDecrementarSenhaPreferencial;
	}

	public int getAtalhoZerarSenha() {
		return atalhoZerarSenha;
	}

	public void setAtalhoZerarSenha(int atalhoZerarSenha) {
		this.atalhoZerarSenha = atalhoZerarSenha;
	}

	public int getAtalhoZerarSenhaPreferencial() {
		return atalhoZerarSenhaPreferencial;
	}

	public void setAtalhoZerarSenhaPreferencial(int atalhoZerarSenhaPreferencial) {
		this.atalhoZerarSenhaPreferencial = atalhoZerarSenhaPreferencial;
	}
}
