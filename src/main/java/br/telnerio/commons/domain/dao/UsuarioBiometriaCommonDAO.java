/*
 * Biometric records per user. excluirPorUsuario deletes, within the given session, the records
 * matching the user id. The two list methods return records matching one equality filter, either
 * the user id or the numeric id of a reader brand, sorted by a fixed ordering.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.UsuarioBiometria;
import br.telnerio.commons.domain.pojo.enuns.MarcaLeitorBiometrico;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class UsuarioBiometriaCommonDAO extends AbstractDAO<UsuarioBiometria> {

	public void excluirPorUsuario(Sessao sessao, Long idusuario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idusuario));
		// All records matching the id go in one excluir call, so a user with several enrolled
		// records loses them all at once.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<UsuarioBiometria> buscarListaPorUsuario(Long idusuario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idusuario));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<UsuarioBiometria> buscarListaWeb(MarcaLeitorBiometrico marca) {
		List<Condicao> condicoes = new ArrayList<>();
		// marca must be non-null, because its id is read before the condition is built.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, marca.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
