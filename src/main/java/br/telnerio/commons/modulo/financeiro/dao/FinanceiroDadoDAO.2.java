package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import java.time.LocalDate;
import java.util.List;

import unnamed.StringDecryptor;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

	public Sql buscarDocumentosCobranca(List<Long> ids,LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal,
			LocalDate dataVencimentoInicial, LocalDate dataVencimentoFinal,Long idPessoa,
			Long idSituacao, Integer tipoFiltro, List<Long> idsGrupoCobranca, Long idCarteira, Long idGrupo,
			Long idNatureza, Long idTipo, Long idsEntidades) {

		USelect select = new USelect(StringDecryptor.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), new String[]{StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Referencia("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, StringDecryptor.decryptWithFixedKey("")));
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, 2));
		if (ids != null && ids.size() > 0) {
			select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[ids.size()])));
		}else {
			select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, ""));
			if (tipoFiltro == 1) {
				select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.DIFERENTE, 1));
			}else if(tipoFiltro == 2) {
				select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, 1));
			}
		}
		if(!Util.listNullOrEmpty(idsGrupoCobranca)) {
			select.add(new Referencia(StringDecryptor.decryptWithFixedKey("")));
			select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.CONTIDO_EM,
					idsGrupoCobranca.toArray(new Long[idsGrupoCobranca.size()])));
		}
		if(dataEmissaoInicial!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MAIOR_IGUAL_QUE, dataEmissaoInicial));
		if(dataEmissaoFinal!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MENOR_IGUAL_QUE, dataEmissaoFinal));
		if(dataVencimentoInicial!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MAIOR_IGUAL_QUE, dataVencimentoInicial));
		if(dataVencimentoFinal!=null)
		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.MENOR_IGUAL_QUE, dataVencimentoFinal));
		if(idPessoa != null && idPessoa > 0) 
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.IGUAL,idPessoa));
		if(idSituacao != null && idSituacao > 0) 
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""),Operador.IGUAL,idSituacao));
		if (!Util.longNullOuZero(idCarteira)) {
			select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idCarteira));
        }
        if (!Util.longNullOuZero(idGrupo)) {
            select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            select.add(new Referencia("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
           
            Escolha escolha = new Escolha(new Caso(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), StringDecryptor.decryptWithFixedKey("")), StringDecryptor.decryptWithFixedKey(""));
            select.add(new Referencia(escolha, StringDecryptor.decryptWithFixedKey("")));
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idGrupo));
       
        }
        if (!Util.longNullOuZero(idNatureza)) {
            select.add(new Referencia(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            select.add(new Referencia("", StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            Escolha escolha = new Escolha(new Caso(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), StringDecryptor.decryptWithFixedKey("")), StringDecryptor.decryptWithFixedKey(""));
            select.add(new Referencia(escolha, StringDecryptor.decryptWithFixedKey("")));
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idNatureza));
       
        }
        if (!Util.longNullOuZero(idTipo)) {
            select.add(new ColunaSQL(StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey(""), StringDecryptor.decryptWithFixedKey("")));
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, idTipo));
        }
        
        if (!Util.longNullOuZero(idsEntidades)) {
			Long[] idsEntidadesArray = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idsEntidades).toArray(new Long[0]);
            select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsEntidadesArray));
        }

		select.add(new Condicao(StringDecryptor.decryptWithFixedKey(""), Operador.IGUAL, 1));
		select.add(new Ordem(StringDecryptor.decryptWithFixedKey("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		return sql;
	}

}
