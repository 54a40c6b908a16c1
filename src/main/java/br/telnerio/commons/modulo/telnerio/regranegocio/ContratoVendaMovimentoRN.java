package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoContratoVenda;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

/**
 * Historico das ativacoes e desativacoes dos itens de um contrato de venda (cada movimento com a chave de licenca usada).
 */
public class ContratoVendaMovimentoRN extends AbstractRegraNegocioSimplificada {

    public static ContratoVendaMovimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaMovimentoRN.class);
    }

    public void movimentar(Sessao sessao, Long idContratoVenda, Long idContratoVendaItem, Long idServico, String chaveMovimentacao,
                           TipoMovimentacaoContratoVenda tipoMovimentacao, String historico) {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idContratoVenda, idContratoVendaItem, idServico, DataHoraFactory.getDataHora(),
                tipoMovimentacao == null ? null : tipoMovimentacao.getId(), chaveMovimentacao, historico, sessao.getIdUsuario());
    }
}
