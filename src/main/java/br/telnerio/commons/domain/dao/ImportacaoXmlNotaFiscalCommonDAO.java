/*
 * Finds the XML import for an access key among imports recorded without a user, returning one
 * object through buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ImportacaoXmlNotaFiscalCommonDAO extends AbstractDAO<ImportacaoXmlNotaFiscal> {

	public ImportacaoXmlNotaFiscal buscarPorChaveAcessoSemUsuario(String chave) {
		List<Condicao> condicoes = new ArrayList<>();
		// Equality on the key; together with the IS_NULL check below, both conditions must hold.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
		// as importações controladas por usuário (gravadas com o usuário) ficam de fora
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
