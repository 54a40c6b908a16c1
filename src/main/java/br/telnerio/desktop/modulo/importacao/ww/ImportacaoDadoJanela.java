/*
 * Window that hosts an ImportacaoDadoView for one ImportacaoDado and its open source connection.
 * The view reads both through the getters. Saving is delegated to the ImportacaoDadoWW that opened
 * the window. The window owns the connection and closes it after the window is closed.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.sistema.Janela;

import java.sql.Connection;
import java.sql.SQLException;

import unico.importacao.ImportacaoDado;

import unnamed.XorStringDecoderA;

/**
 * Janela de trabalho de uma importação de dados conectada ao banco de origem: mostra a
 * {@link ImportacaoDadoView} com os layouts da importação. As alterações nos layouts são gravadas
 * pela lista de importações ({@link ImportacaoDadoWW}); a conexão com a origem é fechada ao fechar a janela.
 */
public class ImportacaoDadoJanela extends Janela {

	public static final long serialVersionUID = 1L;

	private final ImportacaoDadoWW listaImportacoes;
	private final ImportacaoDado importacaoDado;
	private final Connection conexao;

	public ImportacaoDadoJanela(ImportacaoDadoWW listaImportacoes, ImportacaoDado importacaoDado, Connection conexao) {
		// The title is a fixed prefix followed by the import's description.
		super(null, XorStringDecoderA.decryptWithFixedKey("") + importacaoDado.getDescricao());
		this.listaImportacoes = listaImportacoes;
		this.importacaoDado = importacaoDado;
		this.conexao = conexao;
		// Passing this lets the view reach getImportacaoDado, getConexao and gravar.
		addPainelTrabalho(new ImportacaoDadoView(this));
	}

	public ImportacaoDado getImportacaoDado() {
		return importacaoDado;
	}

	public Connection getConexao() {
		return conexao;
	}

	/** Grava a lista de importações, com os layouts desta. */
	public void gravar() {
		listaImportacoes.gravar();
	}

	/**
	 * The parent's close handling runs first; the connection is closed afterwards, and only if it
	 * is still open.
	 */
	@Override
	protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
		super.eventoDepoisDeFecharJanela();
		try {
			if (conexao != null && !conexao.isClosed()) {
				conexao.close();
			}
		} catch (SQLException e) {
			LogSistema.escreve(Log.INFO, XorStringDecoderA.decryptWithFixedKey("") + e.getMessage());
		}
	}
}
