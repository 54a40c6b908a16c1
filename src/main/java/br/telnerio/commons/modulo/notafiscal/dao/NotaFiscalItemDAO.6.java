package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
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
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

  public List<NotaFiscalItem> buscaItensPorIds(Long[] ids) {
    return buscarLista( new Condicao("", Operador.CONTIDO_EM, ids)
        );
  }

  public List<MapResultSet> buscarListaPorPeriodo( Long codigoProduto) {

    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            "",
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new ColunaSQL(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(
        new Referencia(
            "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            "",
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId() ));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProduto.ATIVO_IMOBILIZADO.getId()));
    if (!Util.longNullOuZero(codigoProduto))
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoProduto));

    select.add(new Ordem(XorStringDecoderB.decode("")));
    select.add(new Ordem(""));

    return transformarSqlParaListaMap(select);
  }

  public List<NotaFiscalItem> buscarItensVendidosComFichaTecnica(Sessao sessao, LocalDate data) {

    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL("", ""));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")));
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );
    select.add(
        new Referencia(
            XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        )
      );

    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
    select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));

    ArrayList<StatusNotaFiscal> statusNotaFiscalList = new ArrayList<>();
    statusNotaFiscalList.add(StatusNotaFiscal.NORMAL);
    statusNotaFiscalList.add(StatusNotaFiscal.NFE_AUTORIZADA);
    statusNotaFiscalList.add(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA);

    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statusNotaFiscalList));

    USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    subSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
    select.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, subSelect));

    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    List<Long> lista = new ArrayList<>();
    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      lista.add(sql.getLong(""));
    }

    sql.close();
    if (lista.size() > 0) return buscarLista(new Condicao("", Operador.CONTIDO_EM, lista.toArray(new Long[0])));
    return new ArrayList<>();

  }

  public BigDecimal getValorSaidasTributadas(Long produtoCodigo, LocalDate dataInicial, LocalDate dataFinal)
      throws UnicoMensagemUsuarioException {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produtoCodigo));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
    Sql sql = new Sql(select);
    sql.executaQuery();
    BigDecimal tributado = BigDecimal.ZERO;

    if (sql.next()) {
      tributado = sql.getBigDecimal(XorStringDecoderB.decode(""));
    }
    sql.close();

    return tributado;
  }
}
