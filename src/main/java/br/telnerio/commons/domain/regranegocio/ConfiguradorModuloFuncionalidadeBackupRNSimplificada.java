/*
 * Native SQL statements keep a backup copy: gerarBackup rewrites it, gravouConfiguradorSistema
 * drops it, and gerarRelatorio renders its contents as a three-column report built by
 * escreveBloco.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.UViewer;

import unnamed.XorStringDecoderB;

/**
 * Copia de seguranca da configuracao de modulos e funcionalidades, tirada antes de uma reinstalacao ou de um pedido de
 * instalacao: permite mostrar ao usuario o estado anterior de cada modulo e funcionalidade, e e descartada quando ele grava
 * a nova configuracao no configurador do sistema.
 */
public class ConfiguradorModuloFuncionalidadeBackupRNSimplificada extends AbstractRegraNegocioSimplificada {

	public static ConfiguradorModuloFuncionalidadeBackupRNSimplificada getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguradorModuloFuncionalidadeBackupRNSimplificada.class);
	}

	/** Substitui a copia anterior pelo estado atual dos modulos e das funcionalidades. */
	public void gerarBackup(Sessao sessao) {
		// The four statements run one after another in this order, and no result is read; the
		// session argument is not used.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	/** A configuracao foi gravada pelo usuario: a copia de seguranca deixa de ser necessaria. */
	public void gravouConfiguradorSistema(Sessao sessao) {
		// Two statements, again without using the session or reading any result.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}

	/** Relatorio do estado anterior (licenciado e ativo) de cada modulo e de cada funcionalidade guardados na copia. */
	public Remessa gerarRelatorio(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The report has three columns, matching the three values that escreveBloco writes per
		// row; it is opened before the blocks and closed after them, and its Remessa is returned.
		UViewer relatorio = new UViewer(true, XorStringDecoderB.decode(""), 1, null, new int[] {60, 20, 20});
		relatorio.inicioRelatorio();
		escreveBloco(relatorio, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		escreveBloco(relatorio, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		relatorio.fimRelatorio();
		return relatorio.getRemessa();
	}

	/**
	 * Each block starts on a new line with its title, then one line per query row: the text of the
	 * first column, and, for the second and third, an integer where 1 picks the first label and
	 * any other value picks the second.
	 */
	private void escreveBloco(UViewer relatorio, String titulo, String consulta) {
		relatorio.saltaLinha();
		relatorio.escreveTexto(titulo);
		SqlNativo sql = new SqlNativo(consulta);
		// The finally block closes the query even when reading a row throws.
		try {
			sql.executaQuery();
			while (sql.next()) {
				relatorio.inicioLinha();
				relatorio.escreveColuna(sql.getString(1));
				relatorio.escreveColuna(sql.getInt(2) == 1 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
				relatorio.escreveColuna(sql.getInt(3) == 1 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
				relatorio.fimLinha();
			}
		} finally {
			sql.close();
		}
	}
}
