/*
 * Queries over the monthly average-cost control records, each sorted by fixed columns. They return
 * a company's pending records for one period, the pending records with no company for a stock
 * type, and all records that have a company. The period filter of getRegistrosPendentes runs in
 * memory after the database query.
 */
package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.domain.dao.CustoMedioMensalCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import java.util.ArrayList;
import java.util.stream.Collectors;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CustoMedioMensalDAO extends CustoMedioMensalCommonDAO {

    /** Meses da empresa pendentes de cálculo no ano e mês informados. */
    public List<CustoMedioMensal> getRegistrosPendentes(Long idEmpresa, String ano, MesFiscal mes) {
        // Year and month fold into one number: ano "2020" with month id 3 gives 202003. Each
        // record is then matched by a single equality. A non-numeric ano here, or in a stored
        // record, throws NumberFormatException.
        int anoMes = Integer.parseInt(ano) * 100 + mes.getId();
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoCustoMedio.PENDENTE.getId())).stream()
                .filter(c -> Integer.parseInt(c.getAno()) * 100 + c.getMes().getId() == anoMes).collect(Collectors.toList());
    }

    public List<CustoMedioMensal> getRegistrosPendentesSemEmpresa(TipoEstoque tipoEstoque) {
        // Selects records whose company column is null and whose stock type matches. A null
        // tipoEstoque throws before the query runs.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstoque.getId()));
    }

    public List<CustoMedioMensal> buscarListaRegistrosPorEmpresaCustoMedioDiario() {
        List<Ordem> ordens = new ArrayList<>();
        ordens.add(new Ordem(XorStringDecoderB.decode("")));
        ordens.add(new Ordem(XorStringDecoderB.decode("")));
        ordens.add(new Ordem(XorStringDecoderB.decode("")));
        // The three sort keys apply in the order they were added.
        return buscarLista(ordens, new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    }
}
