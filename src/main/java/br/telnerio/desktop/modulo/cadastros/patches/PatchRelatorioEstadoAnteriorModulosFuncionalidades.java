/*
 * Patch step that asks ConfiguradorModuloFuncionalidadeBackupRNSimplificada to generate a report
 * for the given session and opens the result in the report viewer; a UnicoMensagemUsuarioException
 * from either call propagates to the caller of aplicar.
 */
package br.telnerio.desktop.modulo.cadastros.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloFuncionalidadeBackupRNSimplificada;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

public class PatchRelatorioEstadoAnteriorModulosFuncionalidades extends AbstractPatch {

	@Override
	public void aplicar(final Sessao sessao) throws UnicoMensagemUsuarioException {
		JanelaRelatorio2.visualizar(ConfiguradorModuloFuncionalidadeBackupRNSimplificada.getInstance().gerarRelatorio(sessao));
	}
}
