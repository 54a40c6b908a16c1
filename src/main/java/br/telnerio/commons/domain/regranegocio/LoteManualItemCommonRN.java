/*
 * Business rules for the items of a manual accounting lot. It validates each item against its lot,
 * the lot's branch, and the credit and debit accounts. It saves a lot's items in sequence together
 * with their cost-center splits, and it deletes items along with those splits. Persistence goes
 * through the DAO given at construction. Splits are handled by CentroCustoRateioRN, keyed by the
 * item id and by a credit or debit origin, so saving must produce the item id before its splits
 * are written, and deletion removes the splits before the item.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.LoteManualItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteManual;
import br.telnerio.commons.domain.pojo.contabil.LoteManualItem;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteManualItemCommonRN extends AbstractRegraNegocio<LoteManualItem, LoteManualItemCommonDAO> {

    /**
     * Builds the rules over a new LoteManualItemCommonDAO; the other constructor takes an existing
     * DAO instead.
     */
    public LoteManualItemCommonRN() {
        super(new LoteManualItemCommonDAO());
    }

    public LoteManualItemCommonRN(LoteManualItemCommonDAO dao) {
        super(dao);
    }

    /**
     * Checks an item before the operation named by tipoOperacao, which this method never inspects.
     * Every check depends on the lot found by the item's idLoteManual, and when no lot is found
     * the method returns without checking anything. With a lot, its branch must exist and must
     * carry a company id. At least one of the two accounts must be found, and each account that is
     * found is checked the same three ways.
     */
    @Override
    public void validarObjeto(int tipoOperacao, LoteManualItem object, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        LoteManual lote = LoteManualCommonRN.getInstance().buscarPorId(object.getIdLoteManual());

        if (lote != null) {
            Filial filial = FilialCommonRN.getInstance().buscarPorId(lote.getIdFilial());
            if (filial == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

            // A null company id and a company id of 0 are rejected alike, so 0 counts as no
            // company.
            Long idEmpresa = filial.getIdEmpresa();
            if (idEmpresa == null || idEmpresa.equals(0L)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

            // An account id that finds no account is not rejected by itself here; the item fails
            // only when neither account is found, which is checked at the end.
            ContaContabil contaCredito = ContaContabilCommonRN.getInstance().buscarPorId(object.getIdContaCredito());

            if (contaCredito != null) {

                // The account must belong to the lot's accounting year and to the company of the
                // lot's branch; for example, an account of year 5 on a lot of year 6 is rejected.
                if (!contaCredito.getIdExercicioContabil().equals(lote.getIdExercicio())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (!contaCredito.getIdEmpresa().equals(idEmpresa)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                // Only accounts with no child accounts are accepted: any non-empty list of
                // children rejects the item, and the account's description is placed inside the
                // message.
                List<ContaContabil> filhos = ContaContabilCommonRN.getInstance().buscaContaPorContaPai(contaCredito.getId());

                if ((filhos != null) && (filhos.size() > 0)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")
                                    + contaCredito.getDescricao()
                                    + XorStringDecoderB.decryptWithFixedKey(""));
                }

            }

            // The debit account goes through the same checks in the same order, after the credit
            // account, so a credit-side error is reported before any debit-side one.
            ContaContabil contaDebito = ContaContabilCommonRN.getInstance().buscarPorId(object.getIdContaDebito());

            if (contaDebito != null) {

                if (!contaDebito.getIdExercicioContabil().equals(lote.getIdExercicio())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (!contaDebito.getIdEmpresa().equals(idEmpresa)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                List<ContaContabil> filhos = ContaContabilCommonRN.getInstance().buscaContaPorContaPai(contaDebito.getId());

                if ((filhos != null) && (filhos.size() > 0)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")
                                    + contaDebito.getDescricao()
                                    + XorStringDecoderB.decryptWithFixedKey(""));
                }

            }

            if (contaDebito == null && contaCredito == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

        }

    }

    /**
     * Deletes each item of the lot one at a time through excluir, so each item's cost-center
     * splits are removed with it; a null or empty result from the DAO deletes nothing.
     */
    public void excluirPorIdLote(Sessao sessao, Long idLote) throws UnicoMensagemUsuarioException {
        List<LoteManualItem> listaItens = getDao().buscaPorIdLote(idLote);

        if (Util.listNullOrEmpty(listaItens) == false) {
            for (LoteManualItem item : listaItens) {
                excluir(item, sessao);
            }
        }
    }

    /**
     * Saves the items in list order, numbering them from 1 and pointing each at idLoteManual; for
     * example, three items get sequences 1, 2 and 3. A null list saves nothing, and numbering
     * restarts at 1 on every call.
     */
    public void gravaItens(Sessao sessao, Long idLoteManual, List<LoteManualItem> itens) throws UnicoMensagemUsuarioException {
        if (itens != null) {
            int sequencia = 1;

            // Grava os itens
            for (LoteManualItem item : itens) {
                item.setSequenciaLancamento(sequencia);
                item.setIdLoteManual(idLoteManual);

                // The id returned by gravar is the key the splits are stored under, which is why
                // the item is saved before its splits.
                Long idLancamentoItem = gravar(0, item, sessao);

                // Credit and debit splits are stored under separate origins for the same item id,
                // and a null or empty split list writes nothing for that side. Unlike excluir,
                // this path does not check whether the cost-center feature is active.
                if (!Util.listNullOrEmpty(item.getRateiosCentrosCustoCredito())) {
                    CentroCustoRateioRN.getInstance().gravarRateios(
                            sessao,
                            item.getRateiosCentrosCustoCredito(),
                            OrigemRateioCentroCusto.LOTE_MANUAL_CREDITO,
                            idLancamentoItem);
                }


                if (!Util.listNullOrEmpty(item.getRateiosCentrosCustoDebito())) {
                    CentroCustoRateioRN.getInstance().gravarRateios(
                            sessao,
                            item.getRateiosCentrosCustoDebito(),
                            OrigemRateioCentroCusto.LOTE_MANUAL_DEBITO,
                            idLancamentoItem);
                }

                sequencia++;
            }
        }
    }

    /**
     * Removes the item's credit and debit cost-center splits before the item itself, but only
     * while the CENTRO_CUSTO feature is active; when it is inactive, only the item is deleted.
     */
    @Override
    public void excluir(LoteManualItem object, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.LOTE_MANUAL_CREDITO, object.getId());
            CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.LOTE_MANUAL_DEBITO, object.getId());

        }

        super.excluir(object, sessao);
    }

    /**
     * Delegates to the DAO to find items that reference the given account id.
     */
    public List<LoteManualItem> buscaPorIdConta(Long id) {
        return getDao().buscaPorIdConta(id);
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class rather than constructing one
     * with its own DAO.
     */
    public static LoteManualItemCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteManualItemCommonRN.class);
    }

}
