package br.telnerio.commons.modulo.vendas.regranegocio;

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
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorRN.class);
    }

    @Override
    public PromocaoFornecedorDAO getDao() {
        return (PromocaoFornecedorDAO) super.getDao();
    }

    public List<PromocaoFornecedor> buscarListaFornecedorPorIdPromocao(Long idFornecedorPorIdPromocao) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedorPorIdPromocao));
    }

    public PromocaoFornecedor buscaPorPromocaoFornecedor(Long id, Long id2) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }


    /** O mesmo fornecedor nao pode estar em outra promocao ativa da mesma filial. */
    public void validaFornecedoresPromocao(Promocao promocao) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(promocao.getFornecedoresPromocao())) {
            return;
        }
        for (PromocaoFornecedor promocaoFornecedor : promocao.getFornecedoresPromocao()) {
            List<Long> idsPromocoes = new ArrayList<>();
            for (PromocaoFornecedor outra : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocaoFornecedor.getIdFornecedor()))) {
                if (promocao.getId() == null || !promocao.getId().equals(outra.getIdPromocao())) {
                    idsPromocoes.add(outra.getIdPromocao());
                }
            }
            String promocaoConflitante = PromocaoFilialRN.getInstance().buscarOutraPromocaoCadastradaParaMesmaFilial(promocao, idsPromocoes);
            if (Util.stringNullOrEmpty(promocaoConflitante)) {
                continue;
            }
            Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(promocaoFornecedor.getIdFornecedor());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.newLine()
                    + XorStringDecoderB.decode("") + (fornecedor == null ? promocaoFornecedor.getNomeFornecedor() : fornecedor.getNome())
                    + XorStringDecoderB.decode("") + promocaoConflitante + XorStringDecoderB.decode(""));
        }
    }
}
