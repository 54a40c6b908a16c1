/*
 * Keeps a ConfiguracaoPainelPrecoApp in step with the station properties and derives a session
 * from it. The constructor reads every key into the config and then builds the session, which
 * depends on the branch code just read. atualizarConfig runs the reverse path: it writes each
 * config value back, saves the file and rebuilds the session. getConfig hands out the same mutable
 * object that atualizarConfig later writes, so callers edit it in place.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.util.List;

import unnamed.StringDecoder;

/**
 * Lê e grava no arquivo de propriedades da estação a configuração do painel de preços
 * (filial, tabela de preços, tela cheia e atalhos da senha) e monta a sessão da filial
 * configurada, com a qual o painel consulta os preços.
 */
public class ConfiguradorPainelPrecoApp {

	/**
	 * Fixed user id passed to Sessao.createSessao for every session built here.
	 */
	private static final Long ID_USUARIO_SISTEMA = -999L;

	private final UnicoProperties properties;
	private final ConfiguracaoPainelPrecoApp config = new ConfiguracaoPainelPrecoApp();
	/**
	 * Replaced on each carregarSessao call; a caller holding an older reference keeps the previous
	 * session.
	 */
	private Sessao sessao;

	public ConfiguradorPainelPrecoApp(UnicoProperties properties) {
		this.properties = properties;
		carregarConfig();
		carregarSessao();
	}

	public ConfiguracaoPainelPrecoApp getConfig() {
		return config;
	}

	public Sessao getSessao() {
		return sessao;
	}

	/** Grava no arquivo de propriedades a configuração alterada e refaz a sessão da filial escolhida. */
	public void atualizarConfig() {
		// Text values go through setTexto, so a cleared branch or table is removed from the file
		// instead of being written; e.g. a null table id deletes its key.
		setTexto(StringDecoder.decode(""), config.getCodigoFilial());
		setTexto(StringDecoder.decode(""), config.getIdTabelaPreco() != null ? config.getIdTabelaPreco().toString() : null);
		// Booleans and ints are written with String.valueOf, e.g. true becomes "true" and 30
		// becomes "30", the forms carregarConfig parses back.
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.isIniciarFullscreen()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.isSenhaFullscreen()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getTempoSenhaFullscreen()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getAtalhoSenha()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getAtalhoSenhaPreferencial()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getAtalhoDecrementarSenha()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getAtalhoDecrementarSenhaPreferencial()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getAtalhoZerarSenha()));
		properties.setProperty(StringDecoder.decode(""), String.valueOf(config.getAtalhoZerarSenhaPreferencial()));
		// Saving comes before carregarSessao; if that reload falls back to another branch, the new
		// code sits only in config until the next save.
		properties.salvaProperties();
		carregarSessao();
	}

	private void carregarConfig() {
		config.setCodigoFilial(properties.getProperty(StringDecoder.decode("")));
		String idTabela = properties.getProperty(StringDecoder.decode(""));
		// A blank or missing id means no table; a non-numeric value makes Long.valueOf throw
		// NumberFormatException out of the constructor.
		config.setIdTabelaPreco(Util.stringNullOrEmpty(idTabela) ? null : Long.valueOf(idTabela.trim()));
		// parseBoolean gives false for a missing key or for any text other than true in any letter
		// case.
		config.setIniciarFullscreen(Boolean.parseBoolean(properties.getProperty(StringDecoder.decode(""))));
		config.setSenhaFullscreen(Boolean.parseBoolean(properties.getProperty(StringDecoder.decode(""))));
		// Each int falls back to the value the config already holds when the key is missing, blank
		// or not a number.
		config.setTempoSenhaFullscreen(getInt(StringDecoder.decode(""), config.getTempoSenhaFullscreen()));
		config.setAtalhoSenha(getInt(StringDecoder.decode(""), config.getAtalhoSenha()));
		config.setAtalhoSenhaPreferencial(getInt(StringDecoder.decode(""), config.getAtalhoSenhaPreferencial()));
		config.setAtalhoDecrementarSenha(getInt(StringDecoder.decode(""), config.getAtalhoDecrementarSenha()));
		config.setAtalhoDecrementarSenhaPreferencial(getInt(StringDecoder.decode(""), config.getAtalhoDecrementarSenhaPreferencial()));
		config.setAtalhoZerarSenha(getInt(StringDecoder.decode(""), config.getAtalhoZerarSenha()));
		config.setAtalhoZerarSenhaPreferencial(getInt(StringDecoder.decode(""), config.getAtalhoZerarSenhaPreferencial()));
	}

	/** A filial configurada ou, sem ela, a primeira filial; fica no contexto e na sessão. */
	private void carregarSessao() {
		Filial filial = null;
		if (!Util.stringNullOrEmpty(config.getCodigoFilial())) {
			filial = FilialRN.getInstance().buscarPorCodigo(config.getCodigoFilial());
		}
		// Also covers a stored code that no branch matches: the first listed branch is used and
		// its code replaces the stored one in config; with no branches at all, filial stays null.
		if (filial == null) {
			List<Filial> filiais = FilialRN.getInstance().buscarLista();
			if (!Util.listNullOrEmpty(filiais)) {
				filial = filiais.get(0);
				config.setCodigoFilial(filial.getCodigo());
			}
		}
		// Without a branch the context keeps whatever branch it had, while the session gets a null
		// branch id.
		if (filial != null) {
			Contexto.getInstance().setFilial(filial);
		}
		sessao = Sessao.createSessao(ID_USUARIO_SISTEMA, filial != null ? filial.getId() : null);
	}

	private void setTexto(String chave, String valor) {
		// Removing the key on null makes the next load see it as missing rather than as text.
		if (valor == null) {
			properties.remove(chave);
		} else {
			properties.setProperty(chave, valor);
		}
	}

	/**
	 * Surrounding spaces are ignored, e.g. " 12 " gives 12, while "12a" or a blank value gives
	 * padrao.
	 */
	private int getInt(String chave, int padrao) {
		String valor = properties.getProperty(chave);
		if (Util.stringNullOrEmpty(valor)) {
			return padrao;
		}
		try {
			return Integer.parseInt(valor.trim());
		} catch (NumberFormatException e) {
			return padrao;
		}
	}
}
