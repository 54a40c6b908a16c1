/*
 * Builds a report that ranks addresses by their number of sales and returns it as a Remessa. A
 * correlated count query is embedded as a column in an outer query that groups the addresses. The
 * rows are read into VendaRankingVendasRelatorio objects, and groups with no sales are dropped.
 * The list is then sorted by count, highest first, and written through UViewer with the period as
 * a parameter. The SQL cursor stays open until the whole report has been written.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evlarix.pojo.StatusContaCliente;

import unnamed.XorStringDecoderB;

public class RelatorioRankingVendasPorRua extends AbstractRelatorio {
    
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, LocalDateTime data, LocalDateTime dataFim, Filial filial) throws UnicoMensagemUsuarioException {
        // Without a period, the whole possible date range is used
        if (data == null) data = DataHoraFactory.of(DataHoraFactory.of(1753, 1, 1), LocalTime.MIN);
        if (dataFim == null) dataFim = DataHoraFactory.of(DataHoraFactory.of(9999, 12, 31), LocalTime.MAX);
        
        // Inner count query. The IGUAL_REFERENCIA_EXTERNA condition ties it to the current row of
        // the outer query, so it gives one count for each outer group rather than one global
        // total.
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Only rows whose status is ENTREGUE and whose account status is FATURADA are counted.
        // Both ids are compared as int values.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, SituacaoEvlarix.ENTREGUE.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusContaCliente.FATURADA.getId().intValue()));
        // Both bounds are inclusive. With the defaults, the range runs from 1753-01-01 00:00 to
        // the last instant of 9999-12-31.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, data));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        // Outer query groups the addresses and takes the sales count as a subquery column
        USelect selectSub = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        selectSub.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectSub.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Adds the count query as a result column. It only makes sense because of the correlation
        // condition above.
        selectSub.add(new ColunaSQL(select));
        selectSub.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectSub.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        selectSub.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        selectSub.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql = new Sql(selectSub);
        // The cursor is closed only after the report is built, because rows are read before any
        // output starts.
        sql.executaQuery();
        List<VendaRankingVendasRelatorio> listVendaRankingVendas = new ArrayList<VendaRankingVendasRelatorio>();
        while (sql.next()) {
            String cep = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String endereco = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            int vendas = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));

            // Groups with a count of zero are skipped, so addresses without qualifying sales never
            // appear. For an int value, only zero can trigger this.
            if (Util.intNullOuZero(vendas)) continue;

            VendaRankingVendasRelatorio venda = new VendaRankingVendasRelatorio();
            venda.cep = cep;
            venda.endereco = endereco;
            venda.vendas = vendas;
            listVendaRankingVendas.add(venda);
        }
        // Sorts in descending order, so counts 3, 7 and 5 come out as 7, 5, 3. Collections.sort is
        // stable, so equal counts keep the order the query returned them in.
        Collections.sort(listVendaRankingVendas, (a, b) -> Integer.compare(b.vendas, a.vendas));
        // There are three column widths, one for each of the three escreveColuna calls per row.
        // The address column gets the widest share.
        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[]{2, 10, 2});
        uViewer.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
        uViewer.inicioRelatorio();
        // The period parameter uses only the date part of each bound, so the time of day is not
        // shown.
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(Util.formataDataHora(data.toLocalDate(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFim.toLocalDate(), "")).toString());
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.fimTitulo();
        // Columns are written in the same order as the titles: CEP, address, then the sales count.
        for (VendaRankingVendasRelatorio v : listVendaRankingVendas) {
            uViewer.inicioLinha();
            uViewer.escreveColuna(v.cep);
            uViewer.escreveColuna(v.endereco);
            uViewer.escreveColuna(v.vendas);
            uViewer.fimLinha();
        }
        uViewer.fimRelatorio();
        sql.close();
        return uViewer.getRemessa();
    }

}
