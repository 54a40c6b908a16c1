/*
 * Business rules for the suppliers of a promotion. It offers lookups by promotion, or by promotion
 * and supplier, and the grid of suppliers. It also checks that a supplier is not in another active
 * promotion of the same branch. The lookups and the check use PromocaoFornecedorDAO. The check
 * also asks PromocaoFilialRN for the conflicting promotion and EntidadeRN for the supplier's name,
 * and reports the first conflict as a UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sql.usql.Referencia;

import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFornecedorCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFornecedorDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import java.util.ArrayList;

public class PromocaoFornecedorRN extends PromocaoFornecedorCommonRN {

    public PromocaoFornecedorRN() {
        super(new PromocaoFornecedorDAO());
    }

    public static PromocaoFornecedorRN getInstance() {
        // Obtained from PoolRegraNegocio instead of being built with new.
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorRN.class);
    }

    @Override
    public PromocaoFornecedorDAO getDao() {
        // The cast holds because the constructor passes a PromocaoFornecedorDAO to the superclass.
        return (PromocaoFornecedorDAO) super.getDao();
    }

    public List<PromocaoFornecedor> buscarListaFornecedorPorIdPromocao(Long idFornecedorPorIdPromocao) {
        // Returns every row matching the given id in a single equality condition.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedorPorIdPromocao));
    }

    public PromocaoFornecedor buscaPorPromocaoFornecedor(Long id, Long id2) {
        // Both ids go into equality conditions passed together to buscarPor, which returns one
        // PromocaoFornecedor.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }


    /** O mesmo fornecedor nao pode estar em outra promocao ativa da mesma filial. */
    public void validaFornecedoresPromocao(Promocao promocao) throws UnicoMensagemUsuarioException {
        // A promotion without suppliers has nothing to check, so no query runs.
        if (Util.listNullOrEmpty(promocao.getFornecedoresPromocao())) {
            return;
        }
        for (PromocaoFornecedor promocaoFornecedor : promocao.getFornecedoresPromocao()) {
            // Ids of the other active promotions that include this supplier. PromocaoFilialRN then
            // returns, as text, one of them that is registered for the same branch as this
            // promotion.
            List<Long> idsPromocoes = getDao().buscarFornecedorEmOutrasPromocoesAtiva(promocaoFornecedor.getIdFornecedor(), promocao);
            String promocaoConflitante = PromocaoFilialRN.getInstance().buscarOutraPromocaoCadastradaParaMesmaFilial(promocao, idsPromocoes);
            // A null or empty answer means this supplier has no conflict, so the loop moves on.
            if (Util.stringNullOrEmpty(promocaoConflitante)) {
                continue;
            }
            // The supplier is loaded again for its name. When it is not found, the name held on
            // the PromocaoFornecedor is used instead.
            Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(promocaoFornecedor.getIdFornecedor());
            // Throwing stops at the first conflicting supplier, so the message names only that
            // supplier and the conflicting promotion.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.newLine()
                    + XorStringDecoderB.decode("") + (fornecedor == null ? promocaoFornecedor.getNomeFornecedor() : fornecedor.getNome())
                    + XorStringDecoderB.decode("") + promocaoConflitante + XorStringDecoderB.decode(""));
        }
    }

    /** Fornecedores da promocao, com o codigo e o nome de cada um. */
    public GridControler getGrid(Sessao sessao, Long idPromocao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Default condition limiting the grid to the given promotion.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
