package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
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
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoDAO  extends FinanceiroDadoCommonDAO {

    public List<Long> buscaIdsDocumentosPendentesParaRemessaAPI(Sessao sessao, Long idDocumento){
        USelect usel =  new USelect(XorStringDecoderB.decode(""));
        usel.add(new ColunaSQL("", ""));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCobrancaOnline.PENDENTE.getId().intValue()));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        // restringe a um único documento quando informado
        if (!Util.longNullOuZero(idDocumento)) {
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento));
        }
        List<Long> ids = new ArrayList<Long>();
        Sql sql = new Sql(usel);
        sql.executaQuery();
        while(sql.next()){
            ids.add(sql.getLong(""));
        }
        sql.close();
        
        return ids;
    }

    public Long existeLancamentoPosterior(FinanceiroDado documento, Long idLancamento, Long idCategoria) {
        USelect usel =  new USelect(XorStringDecoderB.decode(""));
        
        usel.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia("", ""));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento.getId()));
        usel.add(new Condicao(OperadorLogico.E));
        usel.add(new Condicao(Separador.ABRE_PARENTESIS));
        usel.add(new Condicao(Separador.ABRE_PARENTESIS));
        usel.add(new Condicao("", Operador.MAIOR_QUE, idLancamento));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        usel.add(new Condicao(Separador.FECHA_PARENTESIS));
        usel.add(new Condicao(OperadorLogico.OU));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, idCategoria));
        usel.add(new Condicao(Separador.FECHA_PARENTESIS));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, XorStringDecoderB.decode("")));
        
        Sql sql = new Sql(usel);
        sql.executaQuery();
        Long retorno = null;
        if (sql.next()) {
            retorno = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();
        return retorno;
    }

    public boolean isNossoNumeroCadastrado(Long idAtual, Long idConvenio, String nossoNumero) {
        USelect usel =  new USelect(XorStringDecoderB.decode(""));
        usel.add(new ColunaSQL("", ""));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConvenio));
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nossoNumero));
        usel.add(new Condicao("", Operador.DIFERENTE, idAtual));
        
        boolean retorno = false;
        Sql sql = new Sql(usel);
        sql.executaQuery();
        if (sql.next()) {
            retorno = true;
        }
        sql.close();
        return retorno;
    }
    
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long idFilial) {
        ParametroCalculoEncargo rateio = getParametrosCalculoEncargo().get(idFilial);
        if (rateio == null) {
            rateio = new ParametroCalculoEncargo();
            rateio.setIdFilial(idFilial);
            rateio.setPercentualDescontoAntecipacao(BigDecimal.ZERO);
            rateio.setPercentualJuros(BigDecimal.ZERO);
            rateio.setPercentualMulta(BigDecimal.ZERO);
        }
        return rateio;
    }

    public List<MapResultSet> buscarDuplicatas(TipoFinanceiro tipo,
                                               StatusDocumentoFinanceiro status,
                                               String texto,
                                               Long valorTelaEntidade,
                                               LocalDate dataInicial,
                                               LocalDate dataFinal,
                                               Long grupoDocumentoId,
                                               boolean exibirDependentes) {

        USelect usel = new USelect(XorStringDecoderB.decode(""));
        usel.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL("", ""));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usel.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        
        if(valorTelaEntidade != null){
            usel.add(new Condicao(Separador.ABRE_PARENTESIS));
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , valorTelaEntidade));
            // inclui também os documentos dos dependentes da entidade
            if (exibirDependentes) {
                usel.add(new Condicao(OperadorLogico.OU));
                usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , valorTelaEntidade));
                Long[] array = EntidadeDependenteRN.getInstance().buscarArrayIdDependentePorIdEntidade(valorTelaEntidade);
                if (array != null) {
                    usel.add(new Condicao(OperadorLogico.OU));
                    usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, array));
                }   
            }
            usel.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if(tipo != null  ){
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , tipo.getId()));      
        }
        if(status != null  ){
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL ,status.getId()));        
        }
        String condicao = !Util.stringNullOrEmpty(texto) ? texto : XorStringDecoderB.decode("");
        if(condicao.equalsIgnoreCase(XorStringDecoderB.decode(""))){
            usel.add(new Referencia(condicao));
        }
        if(dataInicial != null){
            usel.add(new Condicao(condicao, Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if(dataFinal != null){
            usel.add(new Condicao(condicao, Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (grupoDocumentoId != null) {
            usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, grupoDocumentoId));
        }
        usel.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL , 0));
        usel.add(new Ordem(XorStringDecoderB.decode(""))); 
        return transformarSqlParaListaMap(usel);
    }

    
}
