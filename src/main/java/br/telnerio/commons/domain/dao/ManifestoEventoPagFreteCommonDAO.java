package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEventoPagFrete;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoEventoPagFreteCommonDAO extends AbstractDAO<ManifestoEventoPagFrete> {

	public ManifestoEventoPagFrete buscarSequencia(Long idManifesto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ManifestoEventoPagFrete> buscarListaPorIdManifesto(Long idManifesto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idManifesto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
