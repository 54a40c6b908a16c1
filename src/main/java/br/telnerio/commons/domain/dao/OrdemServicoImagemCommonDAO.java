/*
 * Lists and deletes the files attached to an ordem de serviço, optionally filtered by
 * TipoArquivoOS. Both list methods sort by the same Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OrdemServicoImagemCommonDAO extends AbstractDAO<OrdemServicoImagem> {

	/**
	 * Every file of the ordem de serviço, whatever its type.
	 */
	public List<OrdemServicoImagem> buscarListaPorIdOrdemServico(Long idOrdemServico) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The type enters as tipoArquivoOS.getId(), so a null type fails before the query instead of
	 * meaning any type. The method above covers the any-type case.
	 */
	public List<OrdemServicoImagem> buscarListaPorIdOrdemServicoTipoArquivo(Long idOrdemServico, TipoArquivoOS tipoArquivoOS) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoArquivoOS.getId()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every attached-file row of the ordem through the caller's Sessao.
	 */
	public void excluirPorIdOrdemServico(Sessao sessao, Long idOrdemServico) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
