package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import unnamed.XorStringDecoderB;

// Report that ranks sales by profitability. The helpers below add margin-of-contribution
// columns to a query and load the indirect-cost, other-expense, other-tax and commission
// percentages, per branch when prices are kept per branch, including the returned-goods variants.
public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {
    private ModoCalculoPreco modoCalculoPreco;

    private void addQueryMargemContribuicao(USelect consulta) {
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        consulta.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
    }

    // Uses the branch's own percentages when available, otherwise those of the current row.
    private void buscarPercentuaisMargemContribuicaoFilial(Sql consulta, RegistroDetalheAuxRelRankingVendas registro, Long idItem, Long idFilial) {
        boolean carregouPercentaisFilial = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            USelect selectFiliais = new USelect(XorStringDecoderB.decode(""));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));

            Sql consultaFilial = new Sql(selectFiliais);
            consultaFilial.executaQuery();
            if (consultaFilial.next()) {
                carregouPercentaisFilial = true;
                if (modoCalculoPreco != ModoCalculoPreco.MARKUP) {
                    registro.setPercentualCustoIndireto(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    registro.setPercentualOutrasDespesas(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    registro.setPercentualOutrosImpostos(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        registro.setPercentualComissao(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    }
                }
            }
            consultaFilial.close();
        }
        if (!carregouPercentaisFilial && modoCalculoPreco != ModoCalculoPreco.MARKUP) {
            registro.setPercentualCustoIndireto(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registro.setPercentualOutrasDespesas(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registro.setPercentualOutrosImpostos(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                registro.setPercentualComissao(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
    }

    // Same as above, for the percentages of returned goods.
    private void buscarPercentuaisMargemContribuicaoFilialDevolucao(Sql consulta, RegistroDetalheAuxRelRankingVendas registro, Long idItem, Long idFilial) {
        boolean carregouPercentaisFilial = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            USelect selectFiliais = new USelect(XorStringDecoderB.decode(""));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Referencia(XorStringDecoderB.decode("")));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
            selectFiliais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));

            Sql consultaFilial = new Sql(selectFiliais);
            consultaFilial.executaQuery();
            if (consultaFilial.next()) {
                carregouPercentaisFilial = true;
                if (modoCalculoPreco != ModoCalculoPreco.MARKUP) {
                    registro.setPercentualOutrasDespesasDevolvido(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    registro.setPercentualOutrosImpostosDevolvido(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        registro.setPercentualComissaoDevolvido(consultaFilial.getBigDecimal(XorStringDecoderB.decode("")));
                    }
                }
            }
            consultaFilial.close();
        }
        if (!carregouPercentaisFilial && modoCalculoPreco != ModoCalculoPreco.MARKUP) {
            registro.setPercentualOutrasDespesasDevolvido(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registro.setPercentualOutrosImpostosDevolvido(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                registro.setPercentualComissaoDevolvido(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
    }
}
