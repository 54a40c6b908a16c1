package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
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
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DdaPojo;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

	/**
	 * Busca as duplicatas conforme os filtros informados, ignorando os ids excluidos.
	 */
	public List<MapResultSet> buscarDuplicatasWeb(TipoFinanceiro tipoFinanceiro, StatusDocumentoFinanceiro statusDocumento, Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, Long idFilial, boolean incluirDependentes, List<Long> idsExcluidos) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		if(idEntidade!=null) {
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
				if (incluirDependentes) {
					select.add(new Condicao(OperadorLogico.OU));
					select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
					Long[] idsDependentes = EntidadeDependenteRN.getInstance().buscarArrayIdDependentePorIdEntidade(idEntidade);
					if (idsDependentes != null) {
						select.add(new Condicao(OperadorLogico.OU));
						select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsDependentes));
					}
					
				}
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		
		if (tipoFinanceiro != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()));
		}
		if (statusDocumento != null){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, statusDocumento.getId()));		
		}
		if(dataInicial != null){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if(dataFinal != null){
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		if(idFilial != null){
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		
		if(!Util.listNullOrEmpty(idsExcluidos)){
			select.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsExcluidos.toArray(new Long[idsExcluidos.size()])));
			
		}
		
		select.add(new Ordem(XorStringDecoderB.decode("")));

		return transformarSqlParaListaMap(select);
	}
	
	public FinanceiroDado buscarChequePorNumero(Long idConta, String numeroCheque, String codigoBanco, String codigoAgencia) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConta), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroCheque), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoBanco),new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoAgencia));
	}

	public List<Long> buscarListaId() {
		List<Long> listaIds = new LinkedList<>();

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));

		Sql sql = new Sql(select);

		sql.executaQuery();

		while (sql.next()) {
			listaIds.add(sql.getLong(""));
		}

		sql.close();

		return listaIds;
	}
	
	public void achaConciliadoDda(DdaPojo ffdda) {
		//Acha o id do financeiro associado ao codigo digitado
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", ""));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ffdda.getCodigoBarras()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ffdda.getCodigoDigitado()));
		
		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			ffdda.setIdfinanceiro(sql.getLong(""));
			ffdda.setAchouFinanceiro(true);
		}else
			ffdda.setAchouFinanceiro(false);
		sql.close();
	}
	
	public void achaFinanceiro(DdaPojo ffdda) {
		//Acha o id do financeiro pelo CNPJ, vencimento e valor do DDA
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", ""));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, ffdda.getCnpj().trim()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ffdda.getVencimento()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao("", Operador.IGUAL, ffdda.getValor()));
		
		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next()) {
			ffdda.setAchouFinanceiro(true);
			ffdda.setIdfinanceiro(sql.getLong(""));
		}else
			ffdda.setAchouFinanceiro(false);
		sql.close();
	}
	public List<FinanceiroDado> buscaListaDocumento(Long idEntidade, Long idFilial, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro, boolean incluirDependentes, LocalDate dataInicial, LocalDate dataFinal) {
		List<FinanceiroDado> listaDocumentos = new ArrayList<FinanceiroDado>();

		USelect selectDocumentos = getSelectDocumentos(idEntidade, idFilial, tipoAcao, tipoFinanceiro, incluirDependentes, dataInicial, dataFinal);

		Sql sql = new Sql(selectDocumentos);
		sql.executaQuery();

		while (sql.next()) {
			listaDocumentos.add(buscarPorId(sql.getLong("")));
		}

		sql.close();

		return listaDocumentos;
	}
	public boolean clientePossuiAdiantamentosWeb(Long idEntidade, Long idFilial, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro, boolean incluirDependentes) {
		boolean possuiAdiantamento = false;
		USelect selectDocumentos = getSelectDocumentos(idEntidade, idFilial, tipoAcao, tipoFinanceiro, incluirDependentes, null, null);
		selectDocumentos.setLimit(1);
		Sql sql = new Sql(selectDocumentos);
		sql.executaQuery();
		possuiAdiantamento = sql.next();
		sql.close();
		return possuiAdiantamento;
	}
	@Override
	public List<FinanceiroDado> buscarListaPorIdOrigemTipoOrigem(int id,
			Long idTipoOrigemFinanceiro) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""),
				Operador.IGUAL, idTipoOrigemFinanceiro));
	}
	
	public FinanceiroDado buscarPorIdOrigemTipoOrigem(Long idOriginal, int idTipoOrigem) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOriginal), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoOrigem));
	}
	
	public FinanceiroDado buscaDocumentoEntregaFuturaProgramada(Long idDocumento) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
	}

	public FinanceiroDado buscarPorNumeroDocumento(String numero, Long idEntidade, Long idFilial) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
	}
	
	public FinanceiroDado buscarCRPorNumeroDocumentoFilial(String numero) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
	}
	
	public List<FinanceiroDado> buscaDocumentosDesconto(List<Long> ids) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao ("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
	}
	
}
