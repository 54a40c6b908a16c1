package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {

	public boolean isTodasNotasPertencemAoMesmoFornecedor(List<Long> idsNotas) {
		boolean retorno = true;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		sql.executaQuery();
		int count = 0;
		while (sql.next()) {
			if (++count > 1) {
				retorno = false;
				break;
			}
		}
		sql.close();

		return retorno;
	}

	public LocalDate buscarDataPrimeiraEntrada(List<Long> idsNotas) {
		LocalDate retorno = null;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next())
			retorno = sql.getDate(XorStringDecoderB.decode(""));
		sql.close();

		return retorno;
	}

	public Long buscarIdPrimeiraEntrada(List<Long> idsNotas) {
		Long retorno = null;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next())
			retorno = sql.getLong("");
		sql.close();

		return retorno;
	}

	public void atualizaStatusConsignacaoEntrada(Sessao sessao, StatusNotaFiscalConsignacaoEntrada status, Long id) {

		NotaFiscal notaFiscal = buscarPorId(id);
		notaFiscal.setStatusConsignacaoEntrada(status);
		alterar(sessao, notaFiscal);

	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteMDFEWeb(Long id, int limite, String nomeObjeto,
			Long idPessoaFilial) {

		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));

		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		selectComboWeb.add(new Condicao(OperadorLogico.E));

		// parentes para regras
		selectComboWeb.add(new Condicao(Separador.ABRE_PARENTESIS));

		selectComboWeb.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_EMITIDA_EPEC.getId()));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				TipoNotaFiscal.SAIDA.getId()));
		selectComboWeb.add(new Condicao(Separador.FECHA_PARENTESIS));

		selectComboWeb.add(new Condicao(OperadorLogico.OU));

		selectComboWeb.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				TipoNotaFiscal.ENTRADA.getId()));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

		selectComboWeb.add(new Condicao(Separador.FECHA_PARENTESIS));
		// fechamento dos parentes
		selectComboWeb.add(new Condicao(Separador.FECHA_PARENTESIS));

		selectComboWeb.add(new Ordem(XorStringDecoderB.decode(""), true));
		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteGNREWeb(Long id, int limite, String nomeObjeto,
			Long idPessoaFilial, boolean somenteComChaveAcesso) {

		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		if (somenteComChaveAcesso) {
			selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
			selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		}
		selectComboWeb.add(new Ordem(XorStringDecoderB.decode(""), true));

		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	private USelect getSelectComboWeb(int limite, String nomeObjeto, Long idPessoaFilial) {

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		if (!Util.longNullOuZero(idPessoaFilial)) {
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao("", Operador.IGUAL, idPessoaFilial));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		} else if (!Util.stringNullOrEmpty(nomeObjeto)) {
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, nomeObjeto));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, nomeObjeto));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		if (limite != 0) {
			select.setLimit(limite);
		}
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		return select;
	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteExportacaoWeb(int limite, String nomeObjeto,
			Long idPessoaFilial) {
		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				XorStringDecoderB.decode("")));
		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteTerceirosWeb(int limite, String nomeObjeto,
			Long idPessoaFilial) {
		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	public List<MapResultSet> buscarNotasExpedicaoVinculadas(Long idNotaFiscal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(
				new ColunaSQL("", XorStringDecoderB.decode(""),
						new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		return transformarSqlParaListaMap(select);
	}

	public List<MapResultSet> buscarNotaTransferenciaVinculada(Long idNotasFiscal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotasFiscal));
		return transformarSqlParaListaMap(select);
	}

	public void removerRelacionamentoNotaExpedicao(Sessao sessao, Long idNotaFiscal) {
		List<MapResultSet> notasTransferenciaVinculadas = buscarNotasExpedicaoVinculadas(idNotaFiscal);
		for (MapResultSet mapResultSet : notasTransferenciaVinculadas) {

			NotaFiscal notaVinculada = buscarPorId((Long) mapResultSet.get(XorStringDecoderB.decode("")));

			if (notaVinculada != null) {
				notaVinculada.setIdNotaFiscalVendaExpedicao(null);
				alterar(sessao, notaVinculada);
			}

		}
	}

}
