/*
 * Base for importers that bring another system's data in. Subclasses name the source database
 * type, base and table importers. importar runs every table through a single ImportacaoBase, so
 * all tables accumulate into one model. The batch is written only after every table has been
 * processed without errors.
 */
package br.telnerio.desktop.modulo.importacao.sistema;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.importacao.ImportacaoBase;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayout;
import br.telnerio.commons.modulo.importacao.sistema.ImportadorTabela;
import br.telnerio.commons.modulo.importacao.sistema.TipoBancoDados;

import java.sql.Connection;
import java.util.List;

import unico.importacao.LayoutTabela;

import unnamed.XorStringDecoderA;

/**
 * Importação dos dados de outro sistema: cada sistema informa o banco de dados e a base padrão e a lista de
 * importadores das suas tabelas; {@link #importar(Sessao, Connection)} lê cada tabela na base de origem e processa os
 * registros lidos na base do sistema.
 */
public abstract class ImportacaoSistema {

	public abstract String getDescricao();

	public abstract String getBase();

	public abstract TipoBancoDados getTipoBancoDados();

	public abstract List<ImportadorTabela> getListaImportacoes();

	/**
	 * The raw List and the cast of each element to LayoutTabela depend on the importer returning
	 * LayoutTabela rows.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void importar(Sessao sessao, Connection conexao) throws UnicoMensagemUsuarioException {
		ImportacaoBase importacao = new ImportacaoBase();
		// Clears the shared model before the first table, so errors and records from an earlier
		// run are not carried over.
		importacao.getModel().clear(sessao);
		for (ImportadorTabela importador : getListaImportacoes()) {
			importador.executarScriptAntesImportacaoDestino();
			List registros = importador.importar(conexao);

			ProcessamentoLayout processamento;
			try {
				// The processing class is created by reflection, so it needs an accessible
				// no-argument constructor; failure becomes a user message.
				processamento = (ProcessamentoLayout) importador.getClasseProcessamentoLayout().newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), e);
			}
			processamento.setLeitorArquivo(importacao);

			// Line numbers restart at 1 for each table, since ++linha is passed.
			int linha = 0;
			for (Object registro : registros) {
				importacao.processarLayout(sessao, (LayoutTabela) registro, processamento, ++linha, true);
			}
			List<UnicoImportacaoException> erros = importacao.getModel().getErros();
			// Stops at the first table that produced errors and reports only the first error,
			// prefixed with the importer's description; nothing from any table is written in that
			// case.
			if (!erros.isEmpty()) {
				UnicoImportacaoException erro = erros.get(0);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), importador.getDescricao() + XorStringDecoderA.decode("") + erro.getMessage(), erro);
			}
		}
		// Reached only when no table reported errors.
		importacao.importar(sessao);
	}

	@Override
	public String toString() {
		return getDescricao();
	}
}
