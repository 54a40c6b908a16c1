package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.SimNao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {

    public List<MapResultSet> buscarMapPorChaveDeTerceiros(String chave) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));

        return transformarSqlParaListaMap(select);
    }

    public NotaFiscal buscarPorChaveNFeEmissaoPropria(String chave) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, "")});
    }

    @Override
    public NotaFiscal buscarPorChaveNFe(String chave, Long idFilial) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial)});
    }

    public NotaFiscal buscarPorSerieNumeroFilialTipo(String serie,
                                                     String numero,
                                                     TipoNotaFiscal tipo,
                                                     Long codigo,
                                                     String chaveNfe) {

        List<Condicao> condicoes = new ArrayList<>();

        if (!Util.stringNullOrEmpty(numero))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                    Operador.IGUAL,
                    numero));

        if (!Util.stringNullOrEmpty(serie))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));

        if (!Util.stringNullOrEmpty(chaveNfe))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNfe));


        if (!Util.longNullOuZero(codigo))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

        if (!Util.longNullOuZero(codigo))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

        if (tipo != null)
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));

        return buscarPor(condicoes.toArray(new Condicao[]{}));
    }

    public boolean isNotaFiscalImpressa(Long idNota) {
        NotaFiscal notaFiscal;

        if ((notaFiscal = buscarPorId(idNota)) != null && notaFiscal.isImpresso())
            return true;
        else
            return false;
    }

    public StatusNotaFiscal getStatusNotaFiscal(Long idNota) {
        if (idNota == null)
            return null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusNotaFiscal status = null;
        if (sql.next()) {
            status = EnumUtils.getPorId(StatusNotaFiscal.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return status;
    }

    public boolean isNotaFiscalTransferencia(Long idNota) {
        if (idNota == null)
            return false;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();
        boolean transferencia = false;
        if (sql.next()) {
            transferencia = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
        }

        sql.close();

        return transferencia;
    }

    public TipoEmissaoNotaFiscal getTipoEmissasoNotaFiscal(Long idNota) {
        if (idNota == null)
            return null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();
        TipoEmissaoNotaFiscal tipoEmissao = null;
        if (sql.next()) {
            tipoEmissao = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return tipoEmissao;
    }

    public List<NotaFiscal> buscaNotasFiscaisPorVendedor(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
        Long[] idsFiliais = FilialRN.getInstance().buscarLista().stream().map(Filial::getId).toArray(Long[]::new);
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFiliais),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()),
                new Condicao(OperadorLogico.E),
                new Condicao(Separador.ABRE_PARENTESIS),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor),
                new Condicao(OperadorLogico.OU),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor),
                new Condicao(Separador.FECHA_PARENTESIS));
    }

    public List<Long> buscaNotasFiscaisEntradaOriginadasDeDevolucao(Long codigo, LocalDate dataInicial, LocalDate dataFinal) {
        List<Long> ids = new ArrayList<>();
        USelect select = montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao(codigo, dataInicial, dataFinal, false);
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next())
            ids.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));

        sql.close();

        USelect select1 = montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao(codigo, dataInicial, dataFinal, true);
        Sql sql2 = new Sql(select1);
        sql2.executaQuery();
        while (sql2.next())
            ids.add(sql2.getLong(XorStringDecoderB.decryptWithFixedKey("")));

        sql2.close();

        return ids.stream().distinct().collect(Collectors.toList());
    }

    private USelect montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao(Long codigo, LocalDate dataInicial, LocalDate dataFinal, boolean porSimNao) {
        if (porSimNao) {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

            if (!Util.longNullOuZero(codigo))
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, SimNao.SIM.getId()));
            return select;
        } else {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 3));

            if (!Util.longNullOuZero(codigo))
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
            return select;
        }
    }

}
