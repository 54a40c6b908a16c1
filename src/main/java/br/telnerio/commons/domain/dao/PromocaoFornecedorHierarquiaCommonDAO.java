/*
 * Handles the promotion rows that tie a supplier to a hierarchy. It deletes them for one promotion
 * and supplier, lists them for that pair, and builds an unexecuted select of rows valid on a date.
 * It also returns the rows valid today for the mobile app.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFornecedorHierarquiaCommonDAO extends AbstractDAO<PromocaoFornecedorHierarquia> {

	public void excluirPorPromocaoFornecedor(Sessao s, Long idPromocao, Long idFornecedor) {
		// Both the promotion and the supplier condition are always added, so only the rows of that
		// exact pair are removed, through the caller's Sessao.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		excluir(s, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public USelect getPromocaoPorHierarquiaPeriodoPauta(Long oidHierarquia, Long oidFilial, Long oidPauta, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each optional id adds its equality condition only when present. The price list filter is
		// the extra one compared with PromocaoHierarquiaCommonDAO.
		if (oidHierarquia != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidHierarquia));
		}
		if (oidFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFilial));
		}
		if (oidPauta != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPauta));
		}
		if (dtPesquisa == null) {
			// A null date means today, so the date window is never skipped.
			dtPesquisa = DataHoraFactory.getData();
		}
		// One column must be on or before the date and another on or after it, both inclusive. Day
		// 1 matches a row spanning days 1 to 10.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtPesquisa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtPesquisa));
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (oidPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPromocao));
		}
		USelect select = new USelect(getTabela());
		// Three columns are selected, and their add order fixes the positions the caller reads.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// The select goes back unexecuted for the caller to run or combine.
		return select;
	}

	public List<PromocaoFornecedorHierarquia> buscarListaFornecedorHierarquiaPorIdPromocaoIdFornecedor(Long idPromocao, Long idFornecedor) {
		// Both equalities are always applied, and no Ordem is given.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
	}

	/** Registros das promoções vigentes hoje, enviados ao aplicativo móvel. */
	public List<PromocaoFornecedorHierarquia> buscaPromocaoPorFornecedorHierarquiaMobile() {
		SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decode("")));
		// Both placeholders receive today's date from DataHoraFactory.
		sql.setDate(1, DataHoraFactory.getData());
		sql.setDate(2, DataHoraFactory.getData());
		return sql.executaQuery(this::getObjeto);
	}
}
