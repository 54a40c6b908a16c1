/*
 * Business rules for the family entries of a promotion. getGrid builds a five-column grid with a
 * default filter on the given id. validarObjeto rejects, for operations 0 and 1, an entry whose
 * valor and percentual are both zero. incluirLista and excluirPorIdPromocao insert or delete a
 * promotion's entries one at a time through the inherited incluir and excluir. The lookup by
 * family, period and pauta is passed to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.PromocaoFamiliaCommonDAO;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFamiliaCommonRN extends AbstractRegraNegocio<PromocaoFamilia, PromocaoFamiliaCommonDAO> {

    public PromocaoFamiliaCommonRN() {
        super(new PromocaoFamiliaCommonDAO());
    }

    public PromocaoFamiliaCommonRN(PromocaoFamiliaCommonDAO dao) {
        super(dao);
    }

    /**
     * Column widths are 0, 0, 40, 40 and 50, and only the third column takes an extra string-array
     * argument.
     */
    public GridControler getGrid(Sessao sessao, Long id) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 40, true));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        GridControler grid = new GridControler<>(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // The default equality condition on id limits the grid to rows for that id.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id));
        return grid;
    }


    public USelect getPromocaoPorFamiliaPeriodoPauta(Long idFamilia, Long filial, LocalDate hoje, TipoPromocao tipoPromocao, Long pauta) {
        return getDao().getPromocaoPorFamiliaPeriodoPauta(idFamilia, filial, hoje, tipoPromocao, pauta);
    }

    @Override
    public void validarObjeto(int operacao, PromocaoFamilia objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only operation codes 0 and 1 are validated; any other code returns at once.
        if (operacao != 0 && operacao != 1) {
            return;
        }
        // compareTo ignores scale, so 0.00 counts as zero. Example: valor 0.00 with percentual 0
        // throws, while valor 0 with percentual 5 passes. Both getters must return non-null
        // values.
        if (objeto.getValor().compareTo(BigDecimal.ZERO) == 0 && objeto.getPercentual().compareTo(BigDecimal.ZERO) == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public static PromocaoFamiliaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFamiliaCommonRN.class);
    }

    public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoFamilia> promocaoFamilia) throws UnicoMensagemUsuarioException {
        if (promocaoFamilia != null) {
            for (PromocaoFamilia produto : promocaoFamilia) {
                // Each entry takes the promotion's id and codigo before it is inserted, so
                // promocao must be non-null whenever the list is non-null. An exception from
                // incluir stops the remaining entries.
                produto.setIdPromocao(promocao.getId());
                produto.setCodigoPromocao(promocao.getCodigo());
                incluir(produto, sessao);
            }
        }
    }

    public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException {
        // The entries are loaded first and then deleted one by one through excluir, not with a
        // single delete call. A null result deletes nothing.
        List<PromocaoFamilia> promocaoFamilia = getDao().buscarPorIdPromocao(idPromocao);
        if (promocaoFamilia != null) {
            for (PromocaoFamilia item : promocaoFamilia) {
                excluir(item, sessao);
            }
        }
    }

}
