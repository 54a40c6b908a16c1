package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * DAO de NotaFiscalItem.
 */
public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO
{
	public List<MapResultSet> buscarDadosEntregaRetirada(Long idNotaFiscal, Long idEstabelecimento, TipoRetiradaEntregaItem tipoRetiradaEntrega, LocalDate dataInicio, LocalDate dataFim, Long idEmpresa, Long[] idsOrigem, Long idOperacao, String textoBusca, Long idTipo, String codigo, String chaveAcesso, List<Long> idsAdicionais, boolean verificarConferencia)
    {
        USelect query = new USelect(getTabela());
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", ""));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", ""));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Escolha caso20 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        caso20.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(caso20, XorStringDecoderB.decryptWithFixedKey("")));

        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem1 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem1.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem1, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem2 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem2.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem2, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem3 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem3.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem3, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem4 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem4.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem4, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem5 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem5.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem5, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem6 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem6.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem6, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem7 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem7.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem7, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem8 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem8.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem8, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem9 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem9.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem9, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        Escolha casoItem10 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey(""));
        casoItem10.add(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0)), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(casoItem10, XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        query.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        Condicao condicaoPrincipal = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId());
        query.add(condicaoPrincipal);
        query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));

        query.add(new Condicao(OperadorLogico.E));
        query.add(new Condicao(Separador.ABRE_PARENTESIS));
        query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoRetiradaEntrega.getId().intValue()));
        if (tipoRetiradaEntrega.equals(TipoRetiradaEntregaItem.ENTREGA))
        {
            query.add(new Condicao(OperadorLogico.OU));
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        }
        query.add(new Condicao(Separador.FECHA_PARENTESIS));

        if (!Util.longNullOuZero(idEstabelecimento))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstabelecimento));
        }

        List<StatusNotaFiscal> statusPermitidos = new ArrayList<StatusNotaFiscal>();
        statusPermitidos.add(StatusNotaFiscal.NORMAL);
        statusPermitidos.add(StatusNotaFiscal.NFE_AUTORIZADA);
        statusPermitidos.add(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA);
        query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, statusPermitidos));

        if (!Util.longNullOuZero(idNotaFiscal))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
        }

        if (!Util.longNullOuZero(idEmpresa))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
        }

        if (dataInicio != null)
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        }

        if (dataFim != null)
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        }

        if (!Util.arrayNullOrEmpty(idsOrigem))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, idsOrigem));
        }

        if (!Util.longNullOuZero(idOperacao))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idOperacao));
        }

        if (!Util.stringNullOrEmpty(textoBusca))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, textoBusca));
        }

        if (!Util.longNullOuZero(idTipo))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTipo));
        }

        if (!Util.stringNullOrEmpty(codigo))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, codigo));
        }

        if (!Util.stringNullOrEmpty(chaveAcesso))
        {
            USelect selectNota = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            selectNota.add(new ColunaSQL(""));
            selectNota.add(new Referencia(""));
            Referencia refNotaInformacao = new Referencia(XorStringDecoderB.decryptWithFixedKey(""));
            selectNota.add(refNotaInformacao);
            selectNota.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstabelecimento));
            selectNota.add(new Condicao("", Operador.IGUAL, chaveAcesso));
            idNotaFiscal = new Sql(selectNota).executaValorQuery(map -> map.getLong(""));

            List<Long> idsNotas = null;
            if (!Util.longNullOuZero(idNotaFiscal))
            {
                USelect selectItem = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
                selectItem.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
                selectItem.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectItem.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
                selectItem.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 18));
                selectItem.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));

                idsNotas = new Sql(selectItem).executaQuery(map -> map.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }

            if (Util.listNullOrEmpty(idsNotas))
            {
                return new ArrayList<>();
            }

            if (idsAdicionais == null)
            {
                idsAdicionais = new ArrayList<Long>();
            }
            idsAdicionais.addAll(idsNotas);
        }

        if (!Util.listNullOrEmpty(idsAdicionais))
        {
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsAdicionais.toArray(new Long[] {})));
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(idEstabelecimento, 1052) && verificarConferencia)
        {
            query.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            query.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusConferencia.CONFERIDO.getId(), StatusConferencia.CONFERIDO_COM_DIVERGENCIA.getId()));
        }
        query.add(new Ordem(""));

        return transformarSqlParaListaMap(query);
    }

}
