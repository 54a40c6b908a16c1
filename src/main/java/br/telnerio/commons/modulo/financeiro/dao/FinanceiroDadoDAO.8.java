package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

	public List<FinanceiroDado> buscarFinanceiroManualEcommerce(Long idEntidade, LocalDate periodo, Long idUltimoEcommerce) {
		List<FinanceiroDado> retorno = new ArrayList<FinanceiroDado>();
		
		USelect us = new USelect(getTabela());
		us.add(new ColunaSQL(""));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(""));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		us.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		us.add(new Condicao(OperadorLogico.E));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		us.add(new Condicao(OperadorLogico.OU));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));
		us.add(new Condicao(OperadorLogico.E));
		us.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE, periodo));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));
		us.add(new Condicao(OperadorLogico.OU));
		us.add(new Condicao(Separador.ABRE_PARENTESIS));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade ));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		us.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, idUltimoEcommerce));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));
		us.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(us);
		sql.executaQuery();
		
		while (sql.next()) {
			FinanceiroDado financeiroDado = new FinanceiroDado();
			
			financeiroDado.setId(sql.getLong(""));
			financeiroDado.setIdEntidade(sql.getLong(XorStringDecoderB.decode(""))); 
			financeiroDado.setIdOrigem(sql.getLong(XorStringDecoderB.decode("")));
			financeiroDado.setTipo(sql.getString(XorStringDecoderB.decode("")));
			financeiroDado.setTipoOrigem(sql.getInt(XorStringDecoderB.decode("")));
			financeiroDado.setDocumento(sql.getString(XorStringDecoderB.decode("")));
			financeiroDado.setParcela(sql.getInt(XorStringDecoderB.decode("")));
			financeiroDado.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
			financeiroDado.setPagamento(sql.getDate(XorStringDecoderB.decode("")));
			financeiroDado.setValor(sql.getBigDecimal(""));
			financeiroDado.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
			financeiroDado.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
			financeiroDado.setEvento(sql.getLong(XorStringDecoderB.decode("")));
			financeiroDado.setIdConfiguracaoEcommerce(sql.getLong(XorStringDecoderB.decode("")));
			financeiroDado.setCodigoEcommerce(sql.getString(XorStringDecoderB.decode("")));
			financeiroDado.setCurrentTimeMillis(sql.getLong(XorStringDecoderB.decode("")));
			
			retorno.add(financeiroDado);
		}
		
		
		sql.close();
		return retorno;
	}
	
	@SuppressWarnings("unchecked")
	public List<FinanceiroDado> buscarDocumentosParaConciliacaoRecebimento(ConfiguracaoConciliadoraRecebimento configuracao, List<TipoAcaoFinanceiro> acoes) {
		
		List<Condicao> condicoes = buscarCondicoesConciliacaoRecebimentos(configuracao, acoes);	
		Condicao[] condicoesArray = Util.lista2Array(Condicao.class, condicoes);
		
		return buscarLista(condicoesArray);
	}
	
	private List<Condicao> buscarCondicoesConciliacaoRecebimentos(ConfiguracaoConciliadoraRecebimento configuracao, List<TipoAcaoFinanceiro> acoes) {
		List<TipoDocumentoFinanceiro> tiposDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarListaPorAcoes(acoes);
		
		Long[] idsTipoDocumento = null;
		if(!Util.listNullOrEmpty(tiposDocumento)) {
			idsTipoDocumento = tiposDocumento.stream().map(TipoDocumentoFinanceiro::getId).toArray(Long[]::new);
		}
		
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, configuracao.getDataInicioIntegracao()));
		condicoes.add(new Condicao("", Operador.CONTIDO_EM, configuracao.getIdsFiliais().toArray(new Long[] {})));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
 		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDocumentoFinanceiro.ABERTO.getId(), StatusDocumentoFinanceiro.QUITADO.getId() ));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsTipoDocumento));
		
		condicoes.add(new Condicao(OperadorLogico.E));
		condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		condicoes.add(new Condicao(OperadorLogico.OU));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
 

		return condicoes;
	}

	public Map<Long, BigDecimal> buscarValorDosDocumentosPorIds(List<Long> ids) {
		USelect us = new USelect(getTabela());
		us.add(new ColunaSQL(""));
		us.add(new ColunaSQL(""));
		us.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[] {})));

		
		Map<Long, BigDecimal> mapa = new HashMap<>();
		
		Sql sql = new Sql(us);
		sql.executaQuery();
		
		while (sql.next()) {
			mapa.put(sql.getLong(""), sql.getBigDecimal(""));
		}
		
		sql.close();
		
		return mapa;
	}
	
	private static ParametroCalculoEncargo getParametrosCalculoEncargoPorTipoDocumento(TipoDocumentoFinanceiro tipoDocumento, Long idTipoDocumento) {
		ParametroCalculoEncargo parametros = null;
		
		if(tipoDocumento != null && tipoDocumento.isCalcularEncargosFinanceiros()) {
			parametros = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento(tipoDocumento);
		} else {
 			parametros = FinanceiroDadoRN.getInstance().getParametroCalculoEncargo(idTipoDocumento);
		}
		
		return parametros;
	}

	public List<FinanceiroDado> buscarListaFinanceiroPorId(List<Long> ids) {
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, Util.lista2Array(Long.class, ids)));
	}
	
}
