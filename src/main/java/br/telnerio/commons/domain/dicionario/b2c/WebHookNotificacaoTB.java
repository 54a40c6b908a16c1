/*
 * Describes an OUTRAS table with a decoded name, comment and primary key. It declares a serial
 * column, a varChar of 255, and two smallInt columns bound by classeEnum to WebHookStatus and
 * WebHookTipoIntegracao.
 */
package br.telnerio.commons.domain.dicionario.b2c;

import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookStatus;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookTipoIntegracao;

import unnamed.XorStringDecoderB;

public class WebHookNotificacaoTB extends Tabela {

	public WebHookNotificacaoTB() {
		super(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoTabela.OUTRAS);
		setChavePrimaria(XorStringDecoderB.decode(""), "");
	}

	@Override
	protected void adicionaColunas() {
		serial("", XorStringDecoderB.decode("")).notNull().notMostrarGrid();
		varChar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 255);
		// classeEnum is called on the column that smallInt returns, attaching WebHookStatus to it.
		// The next line attaches WebHookTipoIntegracao the same way.
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(WebHookStatus.class);
		smallInt(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).classeEnum(WebHookTipoIntegracao.class);
	}
}
