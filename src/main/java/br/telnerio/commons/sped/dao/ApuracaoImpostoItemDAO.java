package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoItemDAO extends AbstractDAO<ApuracaoImpostoItem> {

	public List<ApuracaoImpostoItem> buscaLista(Long idApuracaoImposto) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto));
	}

	public List<ApuracaoImpostoItem> buscarListaSef() {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
	}

	public ApuracaoImpostoItem buscarItemCreditoPresumidoPe(Long idApuracaoImposto) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoAjusteApuracao.CREDITO_PRESUMIDO_SISTEMATICA_PE.getId()));
	}
}
