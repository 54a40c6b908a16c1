/*
 * Looks up ProgramacaoAlteracaoPrecoItem records. The private montaSelectProdutoNasProgramacoes
 * builds one limited USelect that is shared by the id lookup, the existence check and the
 * full-item lookup. Each of these reads only the first row. getObjeto is overridden so that the
 * items it builds also carry the product's code and name, with their prices rounded to the
 * product's decimal places.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProgramacaoAlteracaoPrecoItemCommonDAO extends AbstractDAO<ProgramacaoAlteracaoPrecoItem> {

    public List<ProgramacaoAlteracaoPrecoItem> buscarListaPorIdProgramacao(Long idProgramacao) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProgramacao));
    }

    /**
     * Returns true only for a non-null, non-zero id, so a row whose id reads 0 counts as absent.
     */
    public boolean produtoExisteProgramacao(Long idProduto, Long idFilial,LocalDate data) {

        Long id = buscaIdProgramacaoporProdutoFilialData( idProduto, idFilial,data);
        if (!Util.longNullOuZero(id)) {
            return true;
        }
        return false;
    }

    public Long buscaIdProgramacaoporProdutoFilialData(Long idProduto, Long idFilial,LocalDate data) {

        USelect select = montaSelectProdutoNasProgramacoes(idProduto, idFilial,data);

        Sql sql = new Sql(select);
        sql.executaQuery();
        Long id = null;
        // An if is used instead of a loop, so only the first row is read and null is returned when
        // there is none.
        if (sql.next()) {
            id = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();

        return id;
    }

    /**
     * Matches only AGENDADO rows for idProduto. idFilial is applied only while the
     * PRECO_POR_FILIAL feature is active, and data only when it is not null, so a null data
     * accepts any date. No Ordem is added, so with the limit of 1 the database decides which
     * matching row comes back.
     */
    private USelect montaSelectProdutoNasProgramacoes(Long idProduto, Long idFilial,LocalDate data) {
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("", ""));

        select.add(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,StatusProgramacaoAlteracaoPreco.AGENDADO.getId().intValue()));

        // With the feature off, idFilial is ignored and its Referencia is not added.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        if(data!=null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
        }
       

        select.setLimit(1);
        return select;
    }

    public ProgramacaoAlteracaoPrecoItem buscaProgramacaoPorProdutoFilialData(Long idProduto, Long idFilial,LocalDate data) {

        USelect select = montaSelectProdutoNasProgramacoes(idProduto, idFilial,data);

        Sql sql = new Sql(select);
        sql.executaQuery();
        Long id = null;
        if (sql.next()) {
            id = sql.getLong("");
        }
        sql.close();

        ProgramacaoAlteracaoPrecoItem item = null;
        // When no row matches, buscarPorId is not called and null is returned.
        if (id != null) {
            item = buscarPorId(id);
        }

        return item;
    }
    @Override
    protected ProgramacaoAlteracaoPrecoItem getObjeto(Sql sql) {
        // The superclass builds the item from the current row; the product lookup below then fills
        // in the code, the name and the price scale.
        ProgramacaoAlteracaoPrecoItem item = super.getObjeto(sql);

        Produto produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
        if (produto != null) {
            item.setCodigoProduto(produto.getCodigo());
            item.setDescricaoProduto(produto.getNome());

            // Rescales both prices to the product's decimal places with HALF_EVEN rounding. For
            // example, 2.345 at two places becomes 2.34 and 2.355 becomes 2.36. When produto is
            // null, the prices keep the scale they were read with.
            item.setNovoPrecoProduto(item.getNovoPrecoProduto().setScale(produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));
            item.setPrecoAnterior(item.getPrecoAnterior().setScale(produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));
        }

        return item;
    }
}
