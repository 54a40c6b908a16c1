/*
 * Reads EnvioCresceVendas records through AbstractDAO, either a single one by operation or a batch
 * of pending ones for a filial.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EnvioCresceVendasDAO extends AbstractDAO<EnvioCresceVendas> {

	public EnvioCresceVendas buscarPorOperacao(Long operacao) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operacao));
	}
	
	/**
	 * Limits rows to the given filial and to a flag equal to 1. When reenviar is false, a second
	 * condition equal to 0 is added, so reenviar=true widens the result. Rows are ordered by two
	 * keys and capped at 100. A null filial throws on getId.
	 */
	public List<EnvioCresceVendas> buscarListaPendentes(Filial filial, boolean reenviar){
		USelect select = new USelect(getTabela());
		select.setParcial(true);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		
		if (!reenviar) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		}
	
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(""));
		select.setLimit(100);
		return buscarLista(select); 
	}
	
}
