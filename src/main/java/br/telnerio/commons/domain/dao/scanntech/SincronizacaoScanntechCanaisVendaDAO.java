package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoScanntechCanaisVenda;

import java.util.ArrayList;
import java.util.List;

public class SincronizacaoScanntechCanaisVendaDAO extends AbstractDAO<SincronizacaoScanntechCanaisVenda> {

	public SincronizacaoScanntechCanaisVenda buscar() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
