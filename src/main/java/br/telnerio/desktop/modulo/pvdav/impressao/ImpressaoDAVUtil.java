/*
 * Prints one or more DAVs, with the output chosen from the first DAV's document type. imprimirDav
 * loads the DAVs by id and asks DavRN for the output. For ECF, each DAV's report is queued on the
 * PDV print queue. Otherwise, the DAVs are printed together through a configured model, then
 * marked as printed and saved. Both paths validate every DAV first, so one failing DAV stops the
 * whole batch before anything is queued or printed.
 */
package br.telnerio.desktop.modulo.pvdav.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FilaPDVRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class ImpressaoDAVUtil {

    private ImpressaoDAVUtil() {
    }

    /**
     * Eager singleton; with the private constructor, getInstance is the only way to obtain an
     * instance.
     */
    private static final ImpressaoDAVUtil instance = new ImpressaoDAVUtil();

    public static ImpressaoDAVUtil getInstance() {
        return ImpressaoDAVUtil.instance;
    }

    /**
     * At least one id must match a stored DAV, because davs.get(0) throws on an empty list. The
     * output is decided only by the first DAV's type, so a mixed batch is printed entirely on that
     * output. The chosen output is returned so callers can tell which path ran.
     */
    public DavSaidaImpressao imprimirDav(Sessao sessao, Long... idsDavs) throws UnicoMensagemUsuarioException {
        List<Dav> davs = DavRN.getInstance().buscarListaPorIds(Arrays.asList(idsDavs));
        DavSaidaImpressao saidaImpressao = DavRN.getInstance().getSaidaImpressao(sessao, davs.get(0).getTipodocumento());
        if (saidaImpressao == DavSaidaImpressao.ECF) {
            imprimeImpressoraEcf(sessao, davs, saidaImpressao);
        } else {
            imprimeImpressoraNaoFiscal(sessao, davs, saidaImpressao);
        }
        return saidaImpressao;
    }

    /**
     * DAVs are queued one at a time, so a failure partway through leaves the earlier DAVs already
     * queued.
     */
    private void imprimeImpressoraEcf(Sessao sessao, List<Dav> davs, DavSaidaImpressao saida) throws UnicoMensagemUsuarioException {
        validarDavsParaImpressao(sessao, saida, davs);
        for (Dav dav : davs) {
            List relatorioImpressao = DavRN.getInstance().getRelatorioImpressaoDavEmECF(sessao, dav);
            FilaPDVRN.getInstance().incluirFilaParaImpressao(sessao, dav, relatorioImpressao);
        }
    }

    /**
     * Validation errors propagate to the caller, but errors raised while printing or updating are
     * shown to the user and logged, not rethrown.
     */
    private void imprimeImpressoraNaoFiscal(Sessao sessao, List<Dav> davs, DavSaidaImpressao saida) throws UnicoMensagemUsuarioException {
        validarDavsParaImpressao(sessao, saida, davs);
        try {
            boolean realizouImpressao = realizarImpressao(davs, sessao);
            // When the model print reports false, the DAVs are left unmarked and unsaved.
            if (!realizouImpressao) {
                return;
            }
            atualizarDavsAposImpressao(davs, sessao);
        } catch (UnicoMensagemUsuarioException e) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + e.getMessage());
            UnicoTratamentoExcecao.logar(e);
        }
    }

    private void validarDavsParaImpressao(Sessao sessao, DavSaidaImpressao saida, List<Dav> davs) throws UnicoMensagemUsuarioException {
        for (Dav dav : davs) {
            verificaSePermiteImprimir(sessao, dav);
            // A DAV whose getCooGer is above zero is rejected only for the non-fiscal output; the
            // ECF output accepts it.
            if (dav.getCooGer() > 0 && saida == DavSaidaImpressao.NAO_FISCAL) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + dav.getCodigo() + XorStringDecoderA.decode(""));
            }
        }
    }

    private void verificaSePermiteImprimir(Sessao sessao, Dav dav) throws UnicoMensagemUsuarioException {
        // A status that forbids changes blocks printing only when the branch applies the PAF
        // rules; otherwise any status passes.
        if (FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao) && !dav.getStatus().isPodeAlterar()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + dav.getCodigo());
        }
    }

    /**
     * An empty list returns false, so nothing is updated. The model type comes from the first DAV,
     * and all ids go to a single print call.
     */
    private boolean realizarImpressao(List<Dav> davs, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (davs.isEmpty()) {
            return false;
        }

        TipoModelo tipoModelo = determinarTipoModelo(davs.get(0));
        return ImprimirModeloConfigurado.imprimir(sessao, tipoModelo, davs.stream().map(Dav::getId).toArray(Long[]::new));
    }

    /**
     * PEDIDO maps to the PEDIDO model, ORCAMENTO maps to ORCAMENTO, and any other document type
     * falls back to DAVOS.
     */
    private TipoModelo determinarTipoModelo(Dav dav) throws UnicoMensagemUsuarioException {
        if (dav.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO)) {
            return TipoModelo.PEDIDO;
        }
        if (dav.getTipodocumento().equals(TipoDocumentoDAV.ORCAMENTO)) {
            return TipoModelo.ORCAMENTO;
        }
        return TipoModelo.DAVOS;
    }

    private void atualizarDavsAposImpressao(List<Dav> davs, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Reloads the DAVs by id so the flags are applied to freshly loaded objects rather than
        // those read before printing.
        List<Long> ids = davs.stream().map(Dav::getId).collect(Collectors.toList());
        davs = DavRN.getInstance().buscarListaPorIds(ids);
        
        DavRN rn = DavRN.getInstance();
        for (Dav dav : davs) {
            dav.setImpresso(true);
            dav.setIsValidaValorMinimo(false);
            dav.setDataHoraImpressao(DataHoraFactory.getDataHora());
            // Orders are saved through DavRN.impressao using the session from Contexto, not the
            // sessao argument; every other type is saved with alterar using the argument.
            if (dav.getTipodocumento().equals(TipoDocumentoDAV.PEDIDO)) {
                rn.impressao(Contexto.getInstance().getSessao(),dav);
            } else {
                rn.alterar(dav, sessao);
            }
        }
    }
}
