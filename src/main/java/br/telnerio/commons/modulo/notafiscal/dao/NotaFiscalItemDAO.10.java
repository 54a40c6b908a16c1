package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

	public NotaFiscalItem buscarDadosUltimaCompraPorProduto(Long idProduto, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.setLimit(1);
		return transformarSqlParaObjeto(select);
	}

	public BigDecimal buscarQuantidadeEntradaPorProdutoNotaFiscal(Long idProduto, Long idNotaFiscalMinima) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, "", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, idNotaFiscalMinima));
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal quantidade = BigDecimal.ZERO;
		if (sql.next()) {
			quantidade = sql.getBigDecimal("");
		}
		sql.close();
		return quantidade;
	}

	public boolean isNotaFiscalPossuiRetiradaExpedicao(Long idNotaFiscal) {
		USelect subQueryExpedicao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subQueryExpedicao.add(new ColunaSQL(Funcao.SUM, "", ""));
		subQueryExpedicao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subQueryExpedicao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(subQueryExpedicao));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia("", ""));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRetiradaEntregaItem.RETIRADA.getId().intValue()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, 0));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean possuiRetiradaExpedicao = sql.next();
		sql.close();
		return possuiRetiradaExpedicao;
	}

	public BigDecimal buscarQuantidadeEntrada(Long idProduto, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal quantidade = BigDecimal.ZERO;
		while (sql.next()) {
			quantidade = quantidade.add(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
		}
		sql.close();
		return quantidade;
	}

	public List<NotaFiscalItem> buscarItensParaCalculoAliquotaMediaPrevistaCreditoPresumidoPE(LocalDate dataIni, LocalDate dataFim, Long idEmpresa) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataIni));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 0, 2));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		Sql sql = new Sql(select);
		List<NotaFiscalItem> itens = sql.executaQueryToObject(NotaFiscalItem::new);
		return itens;
	}

	public void atualizaEntregaRetiradaItem(Long idItem, Integer tipoEntregaRetirada, Long idLocalEntrega, Long idLocalRetirada, Long idLocalEstoque) {
		if (!Util.longNullOuZero(idItem)) {
			UUpdate update = new UUpdate(getTabela(), getClazz(), idItem);
			update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), tipoEntregaRetirada));
			update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idLocalEstoque));
			if (LicencaManager.getInstance().isEnterprise()) {
				if (!Util.longNullOuZero(idLocalEntrega)) {
					update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idLocalEntrega));
				}
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalRetirada)) {
					update.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), idLocalRetirada));
				}
			}
			Sql sql = new Sql(update);
			sql.executaUpdate();
			sql.close();
		}
	}

	public HashMap<Long, Integer> verificaItensEntregaRetirada(Long idNotaFiscal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();
		HashMap<Long, Integer> map = new HashMap<>();
		while (sql.next()) {
			Long idItemNfe = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			map.put(idItemNfe, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		}
		sql.close();
		return map;
	}

}
