/*
 * User lookups and login checks built on AbstractDAO conditions. The combo methods return USelect
 * objects for the caller to run. validarLogin looks a user up by CAMPO_CODIGO and then checks the
 * password hash. The two password checks answer by counting the matching rows.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class UsuarioCommonDAO extends AbstractDAO<Usuario> {

	/** Select do combo de usuarios (id e nome); os inativos so entram quando pedidos. */
	public USelect getComboUsuarios(boolean incluirInativos) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		if (!incluirInativos) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/** Select do combo dos usuarios supervisores (os que liberam operacoes no PDV), ativos. */
	public USelect getComboSupervisor() {
		// Reuses the active-only select and appends one more flag condition, so the result keeps
		// the combo's columns and ordering.
		USelect select = getComboUsuarios(false);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return select;
	}

	public List<Usuario> getUsuarios(List<Long> ids) {
		// A null or empty list returns a new empty list without querying, so no CONTIDO_EM
		// condition is ever built with no values.
		if (Util.collectionNullOrEmpty(ids)) {
			return new ArrayList<>();
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
	}

	public Usuario validarLogin(String valor1, String valor2, boolean valor3, boolean valor4) throws UnicoMensagemUsuarioException {
		List<Condicao> condicoes = new ArrayList<>();
		// A null code becomes an IS_NULL condition rather than an equality with null.
		condicoes.add(valor1 == null ? new Condicao(CAMPO_CODIGO, Operador.IS_NULL) : new Condicao(CAMPO_CODIGO, Operador.IGUAL, valor1));
		// valor3 and valor4 each add an independent flag filter, NAO and SIM respectively, which
		// narrows the users that can pass.
		if (valor3) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		if (valor4) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		Usuario usuario = buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
		// A missing user and a failed BCrypt.checkpw of valor2 against the stored hash raise the
		// same exception, so the caller cannot tell which one failed.
		if (usuario == null || !BCrypt.checkpw(valor2, usuario.getSenha())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return usuario;
	}

	public boolean isSenhaExpirada(String valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(CAMPO_CODIGO, Operador.IGUAL, valor1));
		// A matching row whose date column is earlier than DataHoraFactory.getData() makes the
		// count positive, which reports an expired password.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public boolean isSenhaTemporaria(String valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(CAMPO_CODIGO, Operador.IGUAL, valor1));
		// True only when the row for this code carries the SIM flag in the checked column.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}
}
