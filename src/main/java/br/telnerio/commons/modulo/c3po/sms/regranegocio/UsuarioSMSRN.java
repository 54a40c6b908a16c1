/*
 * Business rules for the SMS messages each user has subscribed to. Subscriptions are stored as
 * keys. buscarSMSPorUsuario reads a user's keys with a one-column select and turns each back into
 * a catalogue message through EnumSMS.getSmsPorChave. excluirPorUsuario removes all of a user's
 * rows in a single call.
 */
package br.telnerio.commons.modulo.c3po.sms.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.UsuarioSMS;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.c3po.sms.ISMS;
import br.telnerio.commons.modulo.c3po.sms.dao.UsuarioSMSDAO;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumSMS;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Mensagens SMS que cada usuario assinou.
 */
public class UsuarioSMSRN extends AbstractRegraNegocio<UsuarioSMS, UsuarioSMSDAO> {

	public UsuarioSMSRN() {
		super(new UsuarioSMSDAO());
	}

	public static UsuarioSMSRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioSMSRN.class);
	}

	/** Apaga as assinaturas do usuario. */
	public void excluirPorUsuario(Sessao sessao, Long idUsuario) {
		// A single condition on the user id removes every subscription of that user at once.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
	}

	/** Mensagens assinadas pelo usuario (as que ainda existem no catalogo). */
	public List<ISMS> buscarSMSPorUsuario(Long idUsuario) {
		List<ISMS> lista = new ArrayList<>();
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		Sql sql = new Sql(select);
		// The finally block closes the query even when reading a row throws.
		try {
			sql.executaQuery();
			while (sql.next()) {
				ISMS sms = EnumSMS.getSmsPorChave(sql.getString(XorStringDecoderB.decode("")));
				// Keys with no catalogue entry are skipped, and a key stored twice yields its
				// message once; the list keeps the order in which rows were read.
				if (sms != null && !lista.contains(sms)) {
					lista.add(sms);
				}
			}
		} finally {
			sql.close();
		}
		return lista;
	}
}
