package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RetiradaDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RetiradaRN extends AbstractRegraNegocio<Retirada, RetiradaDAO> {

    public RetiradaRN() {
        super(new RetiradaDAO());
    }

    public RetiradaRN(RetiradaDAO dao) {
        super(dao);
    }

    public static RetiradaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RetiradaRN.class);
    }

    @Override
    public RetiradaDAO getDao() {
        return (RetiradaDAO) super.getDao();
    }

    public List<Retirada> buscarListaQuantidadePendenteRetiradaPorFilial(List<Long> quantidadePendenteRetiradaPorFilial) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, quantidadePendenteRetiradaPorFilial));
    }

    /**
     * Estorna a retirada do documento: com numero de documento, a nota fiscal (retiradaId); sem ele, a venda do PDV
     * (numeroVenda). As baixas de retirada de cada item sao excluidas e o item volta a ficar pendente de retirada.
     */
    public void estornarRetirada(Sessao sessao, Long numeroVenda, Integer numDocumento, Long retiradaId) throws UnicoMensagemUsuarioException {
        if (numDocumento != null && !Util.longNullOuZero(retiradaId)) {
            for (NotaFiscalItem item : NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(retiradaId)) {
                estornarBaixas(sessao, item.getId(), TipoRetiradaDocumento.NOTA_FISCAL);
                NotaFiscalItemRN.getInstance().atutalizaInformacoesEstornoRetirada(sessao, item.getId());
            }
            return;
        }
        Long idOperacao = Util.longNullOuZero(numeroVenda) ? retiradaId : numeroVenda;
        if (Util.longNullOuZero(idOperacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao)) {
            estornarBaixas(sessao, item.getId(), TipoRetiradaDocumento.PDV);
            ItemRN.getInstance().atutalizaInformacoesEstornoRetirada(sessao, item.getId());
        }
    }

    private void estornarBaixas(Sessao sessao, Long idItem, TipoRetiradaDocumento tipo) throws UnicoMensagemUsuarioException {
        List<RetiradaItemBaixa> baixas = RetiradaItemBaixaRN.getInstance().getBuscarListaBaixaPorIdItem(idItem, tipo);
        if (!Util.listNullOrEmpty(baixas)) {
            RetiradaItemBaixaRN.getInstance().excluirLista(sessao, baixas);
        }
    }
}
