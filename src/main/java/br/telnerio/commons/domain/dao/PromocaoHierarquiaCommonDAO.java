package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoHierarquiaCommonDAO extends AbstractDAO<PromocaoHierarquia> {

	public USelect getPromocaoPorHierarquiaPeriodoPauta(Long oidHierarquia, Long oidFilial, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (oidHierarquia != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidHierarquia));
		}
		if (oidFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFilial));
		}
		if (dtPesquisa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dtPesquisa));
		}
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (oidPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPromocao));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<PromocaoHierarquia> buscarListaPorPromocao(Long idPromocao) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
	}

	public List<PromocaoHierarquia> buscarListaHierarquiaPorIdPromocao(Long idPromocao) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
	}
}
