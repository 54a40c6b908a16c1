/*
 * Business rules for file-import records, built on AbstractRegraNegocio with an
 * ImportacaoArquivoDAO. Lookups by external-resource file type go straight to the DAO. getGrid
 * builds the listing grid for a session from a fixed column set, a filter that keeps only active
 * file types, and a default sort order. getInstance returns the instance that PoolRegraNegocio
 * holds for this class.
 */
package br.telnerio.commons.tools.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.importacao.ImportacaoArquivo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.tools.dao.ImportacaoArquivoDAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * RegraNegocio para Importacao de Arquivo
 */
public class ImportacaoArquivoRN extends AbstractRegraNegocio<ImportacaoArquivo, ImportacaoArquivoDAO> {

    /**
     * Each instance gets its own new ImportacaoArquivoDAO, which is handed to the superclass
     * constructor.
     */
    public ImportacaoArquivoRN() {
        super(new ImportacaoArquivoDAO());

    }

    public static ImportacaoArquivoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ImportacaoArquivoRN.class);
    }

    /**
     * Passes the type to the DAO unchanged, so the DAO decides what a null type or a type with no
     * match returns.
     */
    public ImportacaoArquivo buscarImportacaoArquivoPorTipoArquivo(TipoArquivoRecursoExterno tipo) {
        return getDao().buscarImportacaoArquivoPorTipoArquivo(tipo);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public GridControler<ImportacaoArquivoRN> getGrid(Sessao sessao) {
        // Five columns are declared in display order, and the first is the only one built with
        // width 0 and false.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decrypt(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 30, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 100, true));
        // The grid is created with the columns already fixed; the condition and the default order
        // are set on this same object before it is returned.
        GridControler<ImportacaoArquivoRN> grid = new GridControler<>(sessao, this, colunas, false);

        // Only enum constants whose isAtivo returns true are collected, so inactive file types
        // never show up in the grid; if none is active, the list is empty.
        TipoArquivoRecursoExterno[] externos = Arrays.stream(TipoArquivoRecursoExterno.values()).filter(x -> x.isAtivo()).toArray(TipoArquivoRecursoExterno[]::new);
        // CONTIDO_EM takes the active types as a list, so only rows whose type is one of them are
        // listed.
        grid.setCondicao(new Condicao(XorStringDecoderB.decrypt(""), Operador.CONTIDO_EM, Arrays.asList(externos)));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decrypt("")));
        return grid;
    }
}
