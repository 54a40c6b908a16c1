/*
 * Fetches one grupo of codigo reduzido for contas contabeis through a single equality lookup with
 * the inherited buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;

import unnamed.XorStringDecoderB;

public class CodigoReduzidoContaContabilGrupoCommonDAO extends AbstractDAO<CodigoReduzidoContaContabilGrupo> {

	/**
	 * Grupo de codigo reduzido das contas contabeis pelo numero do grupo (o primeiro digito do codigo da conta).
	 */
	public CodigoReduzidoContaContabilGrupo buscaGrupoCodigoReduzido(int grupoCodigoReduzido) {
		// The int argument is boxed into the condition value, so a null group can never be
		// requested.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, grupoCodigoReduzido));
	}
}
