/*
 * Describes importing data from a G5 system that uses a PostgreSQL database. It supplies the
 * description and base name, the database type and the importers to run. Each call to
 * getListaImportacoes builds a fresh list of four importers: entities, products, stock balances,
 * then financial.
 */
package br.telnerio.desktop.modulo.importacao.sistema.g5;

import br.telnerio.commons.modulo.importacao.sistema.ImportadorTabela;
import br.telnerio.commons.modulo.importacao.sistema.TipoBancoDados;
import br.telnerio.commons.modulo.importacao.sistema.g5.importador.ImportadorTabelaEntidadeG5;
import br.telnerio.commons.modulo.importacao.sistema.g5.importador.ImportadorTabelaFinanceiroG5;
import br.telnerio.commons.modulo.importacao.sistema.g5.importador.ImportadorTabelaProdutoG5;
import br.telnerio.commons.modulo.importacao.sistema.g5.importador.ImportadorTabelaSaldoEstoqueG5;
import br.telnerio.desktop.modulo.importacao.sistema.ImportacaoSistema;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ImportacaoSistemaG5 extends ImportacaoSistema {

    public ImportacaoSistemaG5() {
        super();
    }

    @Override
    public String getDescricao() {
        return XorStringDecoderA.decryptWithFixedKey("");
    }

    @Override
    public String getBase() {
        return XorStringDecoderA.decryptWithFixedKey("");
    }

    @Override
    public TipoBancoDados getTipoBancoDados() {
        // Always PostgreSQL, whatever the base name.
        return TipoBancoDados.POSTGRESQL;
    }

    @Override
    public List<ImportadorTabela> getListaImportacoes() {
        // A raw list is filled and returned as a List of ImportadorTabela. The order it is filled
        // in is the order the caller sees: entities first, financial last.
        List importadors = new ArrayList();
        importadors.add(new ImportadorTabelaEntidadeG5());
        importadors.add(new ImportadorTabelaProdutoG5());
        importadors.add(new ImportadorTabelaSaldoEstoqueG5());
        importadors.add(new ImportadorTabelaFinanceiroG5());
        return importadors;
    }

}
