package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoItemDAO extends AbstractDAO<ApuracaoImpostoItem> {

	/** Os itens da apuracao, cada um com o seu ajuste (os geradores do bloco E e a apuracao leem getAjuste()). */
	public List<ApuracaoImpostoItem> buscaLista(Long idApuracaoImposto) {
		List<ApuracaoImpostoItem> itens = buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto));
		AjusteApuracaoImpostoDAO ajustes = new AjusteApuracaoImpostoDAO();
		for (ApuracaoImpostoItem item : itens) {
			if (item.getIdAjusteApuracaoImposto() != null) {
				item.setAjuste(ajustes.buscarPorId(item.getIdAjusteApuracaoImposto()));
			}
		}
		return itens;
	}

	public List<ApuracaoImpostoItem> buscarListaSef() {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
	}

	public ApuracaoImpostoItem buscarItemCreditoPresumidoPe(Long idApuracaoImposto) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImposto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoAjusteApuracao.CREDITO_PRESUMIDO_SISTEMATICA_PE.getId()));
	}
}
