/*
 * Business rules for Marca, which build grid and combo controllers and delete the marcas of a
 * fabricante one by one. A COUNT query decides whether a marca may be changed or removed.
 * validarObjeto runs the inherited checks, then isMarcaProduto for operation code 2 or
 * isAlteraMarca for code 1. isAlteraMarca in turn reuses the same COUNT query through
 * isMarcaProdutoFabricante.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.MarcaDAO;
import br.telnerio.commons.domain.pojo.Marca;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MarcaRN extends AbstractRegraNegocio<Marca, MarcaDAO> {

    public MarcaRN() {
        super(new MarcaDAO());
    }

    public MarcaRN(MarcaDAO dao) {
        super(dao);
    }

    public static MarcaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MarcaRN.class);
    }

    /**
     * Paging follows the boolean property with key 182 for the session's filial. Unless
     * Util.longNullOuZero flags idFabricante, a reference is appended to the column list and a
     * condition keeps only rows of that fabricante.
     */
    public GridControler getGrid(Sessao sessao, Long idFabricante) {
        List colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decrypt(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 50, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        grid.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 182));

        if (!Util.longNullOuZero(idFabricante)) {
            colunas.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
            grid.addCondicao(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, idFabricante));
        }

        return grid;
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        UnicoComboboxControler control = new UnicoComboboxControler(getDao().getSelectCombo());

        return control;
    }

    public UnicoComboboxControler getSelectCombo(Long idFabricante) {
        UnicoComboboxControler control = new UnicoComboboxControler(getDao().getSelectCombo(idFabricante));

        return control;
    }

    /**
     * The marcas are loaded first, and each one then goes through the inherited excluir rather
     * than a bulk delete. An exception from any of them stops the loop at that marca.
     */
    public void excluirPorIdFabricante(Sessao sessao, Long idFabricante) throws UnicoMensagemUsuarioException {
        List<Marca> listMarcas = getDao().buscarListaPorIdFabricante(idFabricante);

        if (!Util.listNullOrEmpty(listMarcas)) {
            for (Marca marca : listMarcas) {
                excluir(marca, sessao);
            }
        }
    }

    public List<Marca> buscarPorIdFabricante(Long idFabricante) {
        return getDao().buscarPorIdFabricante(idFabricante);
    }

    public boolean isMarcaProduto(Long idMarca) {
        return isMarcaProdutoFabricante(idMarca, null);
    }

    /**
     * Counts the rows that match idMarca. Unless Util.longNullOuZero flags idFabricante, it also
     * adds a reference and a filter on that fabricante. The result is true only when the count is
     * zero, so true means no row matched.
     */
    public boolean isMarcaProdutoFabricante(Long idMarca, Long idFabricante) {
        boolean isMarca = true;

        USelect select = new USelect(XorStringDecoderB.decrypt(""));
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decrypt("")));
        select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
        select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, idMarca));
        if (!Util.longNullOuZero(idFabricante)) {
            select.add(new Referencia(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt("")));
            select.add(new Condicao(XorStringDecoderB.decrypt(""), Operador.IGUAL, idFabricante));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();

        Long qtdeMarca = 0L;
        // The loop keeps the value of the last row read. With the single COUNT row that is the
        // count itself, and with no rows the 0L starting value gives true.
        while (sql.next()) {
            qtdeMarca = sql.getLong(XorStringDecoderB.decrypt(""));
        }
        sql.close();

        if (qtdeMarca == 0L) {
            isMarca = true;
        } else {
            isMarca = false;
        }

        return isMarca;
    }

    @Override
    public void validarObjeto(int operacao, Marca entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(operacao, entidade, sessao);

        // Code 2 is rejected when the COUNT for the marca is non-zero. Code 1 is rejected when
        // isAlteraMarca refuses the change. Both throw UnicoMensagemUsuarioException, and only
        // after the inherited validation has passed.
        if (operacao == 2) {
            if (!isMarcaProduto(entidade.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""));
            }
        } else if (operacao == 1) {
            if (!isAlteraMarca(entidade)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""));
            }
        }
    }

    /**
     * A change is allowed when the stored and new fabricante ids are both null or compare equal,
     * for example 5 and 5. If they differ, as in null to 7 or 5 to 7, it is allowed only when the
     * COUNT for the stored marca and its stored fabricante is zero.
     */
    private boolean isAlteraMarca(Marca novaMarca) {
        Marca marcaAtual = getDao().buscarPorId(novaMarca.getId());

        if ((marcaAtual.getIdFabricante() == null && novaMarca.getIdFabricante() == null)
                || ((marcaAtual.getIdFabricante() != null && novaMarca.getIdFabricante() != null)
                && marcaAtual.getIdFabricante().compareTo(novaMarca.getIdFabricante()) == 0)) {
            return true;
        } else if (isMarcaProdutoFabricante(marcaAtual.getId(), marcaAtual.getIdFabricante())) {
            return true;
        }
        return false;
    }

    public String getCaminhoImagemWeb(Long idMarca) {
        return getDao().getCaminhoImagemWeb(idMarca);
    }

    /**
     * True when LicencaManager frees the menu for any of the listed products, as liberarMenu
     * decides for these five ProdutoLicenca values.
     */
    public boolean isExibirMarcaFabricante() {
        return LicencaManager.getInstance().liberarMenu(Arrays.asList(
                ProdutoLicenca.MANAGER,
                ProdutoLicenca.UNIPLUS,
                ProdutoLicenca.GNIO,
                ProdutoLicenca.ECOMMERCE,
                ProdutoLicenca.INTEGRACAO_ECOMMERCE));
    }
}
