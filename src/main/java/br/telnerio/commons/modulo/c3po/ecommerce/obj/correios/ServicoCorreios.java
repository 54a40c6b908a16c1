/*
 * Describes one Correios endpoint: ServicoEcommerce holds its URL and jsoup method, and this
 * subclass adds the authentication type, which is final and fixed at construction.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import org.jsoup.Connection;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;

/**
 * Serviço da API dos Correios, com o tipo de autenticação que ele exige.
 */
public class ServicoCorreios extends ServicoEcommerce {

	private final TipoAutenticacaoApiCorreios tipoAutenticacaoApiCorreios;

	public ServicoCorreios(String url, Connection.Method method, TipoAutenticacaoApiCorreios tipoAutenticacaoApiCorreios) {
		// Passes no sync type; the cast fixes which ServicoEcommerce constructor the null binds
		// to.
		super(url, method, (br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce) null);
		this.tipoAutenticacaoApiCorreios = tipoAutenticacaoApiCorreios;
	}

	public TipoAutenticacaoApiCorreios getTipoAutenticacaoApiCorreios() {
		return tipoAutenticacaoApiCorreios;
	}
}
