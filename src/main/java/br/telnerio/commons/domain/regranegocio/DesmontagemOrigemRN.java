/*
 * Manages the origin rows of a disassembly, each of which points at an invoice item through
 * idItemOrigem. gravarOrigens and excluirItensPorDesmontagem insert or delete those rows. When
 * filial property 966 equals the ESTIMATIVA generation form's id, both methods also ask
 * DesmontagemRN to refresh the status of every affected invoice item. The
 * validaCancelamentoItensVendidos overloads look up origins for a set of item ids and throw
 * UnicoMensagemUsuarioException if any exist, so a caller proceeds only when none of those items
 * has been used in a disassembly.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DesmontagemOrigemDAO;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class DesmontagemOrigemRN extends AbstractRegraNegocio<DesmontagemOrigem, DesmontagemOrigemDAO> {

    public DesmontagemOrigemRN() {
        super(new DesmontagemOrigemDAO());
    }

    public DesmontagemOrigemRN(DesmontagemOrigemDAO dao) {
        super(dao);
    }

    public List<DesmontagemOrigem> buscarOrigensPorDesmontagem(Long idDesmontagem) {
        return getDao().buscarOrigensPorDesmontagem(idDesmontagem);
    }

    public List<DesmontagemOrigem> buscarOrigensPorModeloIdItemOrigem(ModeloNotaFiscal modelo, Long... idsItemOrigem) {
        return getDao().buscarOrigensPorModeloIdItemOrigem(modelo, idsItemOrigem);
    }

    public void gravarOrigens(Sessao sessao, Desmontagem desmontagem, List<DesmontagemOrigem> origens) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(origens)) {
            // The property is read once per call, not once per origin. Calling equals on the
            // enum's id means a null property value gives false instead of an exception.
            boolean desmontagemEstimativa = FormaGeracaoDesmontagem.ESTIMATIVA.getId()
                .equals(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 966));

            for (DesmontagemOrigem origem : origens) {
                origem.setIdDesmontagem(desmontagem.getId());
                // An exception from incluir propagates and stops the loop before later origins are
                // inserted or refreshed.
                incluir(origem, sessao);

                if (desmontagemEstimativa) {
                    NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(origem.getIdItemOrigem());
                    // An origin whose item id finds no invoice item stays inserted but gets no
                    // status refresh.
                    if (item != null) {
                        String valorNotaFiscal = (String) NotaFiscalRN.getInstance().buscarValorPorID(item.getIdnotafiscal(), XorStringDecoderB.decode(""));
                        DesmontagemRN.getInstance().atualizaStatusDesmontagemNotaFiscalItem(sessao, item, valorNotaFiscal);
                    }
                }
            }
        }
    }

    public void excluirItensPorDesmontagem(Sessao sessao, Long idDesmontagem) throws UnicoMensagemUsuarioException {
        boolean desmontagemEstimativa = FormaGeracaoDesmontagem.ESTIMATIVA.getId()
            .equals(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 966));

        List<DesmontagemOrigem> itensDesmontagemAux = null;
        if (desmontagemEstimativa) {
            // The origins are read before the delete runs, because the refresh loop below needs
            // the item ids of exactly the rows the delete removes.
            itensDesmontagemAux = getDao().buscarOrigensPorDesmontagem(idDesmontagem);
        }

        getDao().excluirOrigensPorDesmontagem(sessao, idDesmontagem);

        if (desmontagemEstimativa) {
            // itensDesmontagemAux is non-null here because both branches test the same flag, which
            // is computed once above.
            for (DesmontagemOrigem origem : itensDesmontagemAux) {
                NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(origem.getIdItemOrigem());
                String valorNotaFiscal = (String) NotaFiscalRN.getInstance().buscarValorPorID(item.getIdnotafiscal(), XorStringDecoderB.decode(""));
                DesmontagemRN.getInstance().atualizaStatusDesmontagemNotaFiscalItem(sessao, item, valorNotaFiscal);
            }
        }
    }

    /**
     * Verifica se os itens de origem da nota fiscal de cancelamento já foram desmontados, se já foram
     * desmontados entao não é possível cancelar a nota.
     * @param operacao
     * @throws UnicoMensagemUsuarioException
     */
    public void validaCancelamentoItensVendidos(Operacao operacao) throws UnicoMensagemUsuarioException {
        // An operation with no items has nothing to check, so validation passes.
        if (Util.collectionNullOrEmpty(operacao.getItens())) {
            return;
        }

        // Defaults to CUPOM_FISCAL when the operation carries no NFC-e model id; otherwise the
        // model enum is resolved from that id through EnumUtils.
        ModeloNotaFiscal modeloNotaFiscal = ModeloNotaFiscal.CUPOM_FISCAL;
        if (!Util.stringNullOrEmpty(operacao.getModeloNfce())) {
            modeloNotaFiscal = EnumUtils.getPorId(ModeloNotaFiscal.class, operacao.getModeloNfce());
        }

        // Item ids are collected into a Long array to call the varargs overload.
        validaCancelamentoItensVendidos(modeloNotaFiscal, operacao.getItens().stream().map(i -> i.getId()).toArray(Long[]::new));
    }

    /**
     * Returning normally means no origin references any of the given item ids under this model. If
     * origins are found, the distinct disassembly ids are mapped to a value each through
     * DesmontagemRN.buscarValorPorID and joined with Util.list2String, and the method throws.
     */
    public void validaCancelamentoItensVendidos(ModeloNotaFiscal modelo, Long... idsItens) throws UnicoMensagemUsuarioException {

        List<DesmontagemOrigem> origens = buscarOrigensPorModeloIdItemOrigem(modelo, idsItens);

        if (!Util.listNullOrEmpty(origens)) {
            List<Long> itensDesmontados = origens.stream()
                .map(o -> o.getIdDesmontagem())
                .distinct()
                .collect(Collectors.toList());

            String desmontagensAux = Util.list2String(itensDesmontados.stream()
                .map(i -> (String) DesmontagemRN.getInstance().buscarValorPorID(i, ""))
                .collect(Collectors.toList()), XorStringDecoderB.decode(""));
            String singular = XorStringDecoderB.decode("").concat(desmontagensAux);
            String plural = XorStringDecoderB.decode("").concat(desmontagensAux);
            // The wording depends on distinct disassemblies, not on origins. For example, three
            // origins in disassemblies 7, 7 and 9 give two ids, so the plural form is used.
            String mensagem = itensDesmontados.size() > 1 ? plural : singular;

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("").concat(mensagem).concat(XorStringDecoderB.decode("")));
        }
    }

    /**
     * Returns null, not an empty list, when the input is null or empty or no origins are found.
     * Otherwise it returns one idItemOrigem per origin row, with duplicates kept.
     */
    public List<Long> buscarIdsItensNotasFiscaisEntradaPorDesmontagem(List<Long> lstIdsDesmontagens) {
        List<Long> ids = null;

        List<DesmontagemOrigem> origens = !Util.listNullOrEmpty(lstIdsDesmontagens) ? getDao().buscarOrigensPorDesmontagem(Util.lista2Array(Long.class, lstIdsDesmontagens)) : null;
        if (!Util.listNullOrEmpty(origens)) {
            ids = origens.stream().map(o -> o.getIdItemOrigem()).collect(Collectors.toList());
        }
        return ids;
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio, cast to this class.
     */
    public static DesmontagemOrigemRN getInstance() {
        return ((DesmontagemOrigemRN) PoolRegraNegocio.getInstance().getRegraNegocio(DesmontagemOrigemRN.class));
    }
}
