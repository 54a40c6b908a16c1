/*
 * Runs one query whose extra column is a correlated subquery summing an amount over three joined
 * references, limited to positive values and to the outer row's key. corrigir walks the rows,
 * reading two amounts at scale 6 from each. It counts the rows where the second amount is positive
 * and differs from the first, and for those rows it takes their difference. The class is used
 * through a lazily created shared instance.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Verifica saldo de estoque com Variacao.
 *
 */
@Deprecated
public class VerificaSaldoEstoqueComVariacao extends AbstractRegraNegocioSimplificada {
	
	private static VerificaSaldoEstoqueComVariacao instance;
	
	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static VerificaSaldoEstoqueComVariacao getInstance() {
        if (instance == null) {
            instance = new VerificaSaldoEstoqueComVariacao();
        }
        return instance;
    }

    public void corrigir(Sessao sessao) throws UnicoMensagemUsuarioException{
        // The subquery is tied to each outer row through the external-reference condition, so its
        // sum is computed per outer row.
        USelect subselect = new USelect(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        subselect.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderA.decode("")));
        subselect.add(new Referencia("", ""));
        subselect.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        subselect.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        subselect.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, 0));
        subselect.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderA.decode("")));

        USelect select = new USelect(XorStringDecoderA.decode(""));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));        
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(""));
        // The subquery is added as a column, so each outer row carries its own sum.
        select.add(new ColunaSQL(subselect));
        // The outer rows are restricted to those whose condition column equals 0.
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));

        Sql varreduraMovimentosSaldo = new Sql(select);
        varreduraMovimentosSaldo.executaQuery();

        int qtde = 0;

        while (varreduraMovimentosSaldo.next()) {
            // Both amounts are read at scale 6, so the comparison below works on six-decimal
            // values.
            BigDecimal somaSaldo = varreduraMovimentosSaldo.getBigDecimal("", 6);
            BigDecimal diferenca = varreduraMovimentosSaldo.getBigDecimal(XorStringDecoderA.decode(""), 6);

            // Rows are counted only when the second amount is positive and differs from the first.
            // For example, 3.000000 against 5.000000 is counted, while 5.000000 against 5.000000,
            // or any zero second amount, is skipped.
            if ((diferenca.compareTo(BigDecimal.ZERO) > 0) && (somaSaldo.compareTo(diferenca) != 0)) {
                qtde++;

                // For the counted example, 5.000000 minus 3.000000 leaves 2.000000.
                diferenca = diferenca.subtract(somaSaldo);
            }
        }
        varreduraMovimentosSaldo.close();
    }

}
