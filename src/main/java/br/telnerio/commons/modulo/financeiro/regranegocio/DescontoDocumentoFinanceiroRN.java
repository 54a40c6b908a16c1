/*
 * Handles discount headers: it reads their situation, exposes the pooled instance and reverses an
 * effected discount. estornarBordero accepts only an EFETIVADO discount. It first reverses the
 * linked financial event, then, unless documents were settled on effecting, restores each
 * non-rejected document's previous carrier and collection type. Finally it clears the event and
 * user references, reopens the discount and saves it.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.SituacaoDescontoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.domain.regranegocio.DescontoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.DescontoDocumentoFinanceiroItemCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.DescontoDocumentoFinanceiroDAO;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DescontoDocumentoFinanceiroRN extends DescontoDocumentoFinanceiroCommonRN {

    public DescontoDocumentoFinanceiroRN() {
        super(new DescontoDocumentoFinanceiroDAO());
    }

    /**
     * Loads the discount by id and returns its situation.
     */
    public SituacaoDescontoFinanceiro getSituacao (Long id){
        return getDao().buscarPorId(id).getSituacao();
    }

    public static DescontoDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DescontoDocumentoFinanceiroRN.class);
    }

    @Override
    public DescontoDocumentoFinanceiroDAO getDao() {
        return (DescontoDocumentoFinanceiroDAO) super.getDao();
    }

    /**
     * A null argument is a silent no-op, and any situation other than EFETIVADO is rejected with a
     * user message exception.
     */
    public void estornarBordero(DescontoDocumentoFinanceiro objetoPersistido, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (objetoPersistido == null) {
            return;
        }
        if (!objetoPersistido.getSituacao().equals(SituacaoDescontoFinanceiro.EFETIVADO)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The event is reversed only when an id is present and the lookup finds it. This is done
        // before any document is touched.
        if (!Util.longNullOuZero(objetoPersistido.getIdEventoFinanceiro())) {
            EventoFinanceiro evento = EventoFinanceiroCommonRN.getInstance().buscarPorId(objetoPersistido.getIdEventoFinanceiro());
            // PRIMEIRO: ESTORNAR EVENTO FINANCEIRO
            if (evento != null) {
                EventoFinanceiroRN.getInstance().estornaBaixa(evento, sessao);
            }
        }
        // This step runs only when effecting did not settle the documents, because only then were
        // their carrier and collection type changed.
        if (!objetoPersistido.isBaixarDocumentosEfetivacao()) {
            //SEGUNDO: ESTORNAR ATUALIZACAO DE DOCUMENTOS
            List<DescontoDocumentoFinanceiroItem> itens = DescontoDocumentoFinanceiroItemCommonRN.getInstance().getListByIdDesconto(objetoPersistido.getId());
            if (itens != null) {
                FinanceiroDado fd;
                for (DescontoDocumentoFinanceiroItem item : itens) {
                    if (item.isRejeitado()) {
                        continue;
                    }
                    fd = FinanceiroDadoCommonRN.getInstance().buscarPorId(item.getIdDocumentoFinanceiro());
                    if (fd != null) {
                        // A document whose balance is zero blocks the reversal, and the message
                        // includes its number. Documents earlier in the loop have already been
                        // passed to alterar by then.
                        if (fd.getSaldo().compareTo(BigDecimal.ZERO) == 0) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fd.getDocumento() + XorStringDecoderB.decode(""));
                        }
                        // Puts back the carrier and collection type recorded on the item, then
                        // turns off the financial-check flag before saving.
                        fd.setIdPortador(item.getIdPortadorAnterior());
                        fd.setIdTipoCobranca(item.getIdTipoCobrancaAnterior());
                        fd.setVerificaFinanceiroCliente(false);
                        FinanceiroDadoCommonRN.getInstance().alterar(fd, sessao);
                    }
                }
            }
        }
        // TERCEIRO REMOVER DA REFERENCIA DE EVENTO E USUARIO E VOLTAR A CONDICAO
        objetoPersistido.setIdEventoFinanceiro(null);
        // The header is saved through alterar only after the event and user references are cleared
        // and its situation is back to ABERTO.
        objetoPersistido.setIdUsuarioEfetivo(null);
        objetoPersistido.setSituacao(SituacaoDescontoFinanceiro.ABERTO);
        alterar(objetoPersistido, sessao);
    }

}
