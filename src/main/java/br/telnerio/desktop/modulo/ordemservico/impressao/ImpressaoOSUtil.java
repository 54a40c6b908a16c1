/*
 * Prints a service order selected by id and returns which output was used. The order is loaded
 * first, and a missing order stops with a user-facing message. OrdemServicoRN then picks the
 * output for the session. For ECF, criarDav builds a Dav copy of the order and its items, and
 * DavRN turns it into a report that is queued on the PDV print queue. Any other output goes to
 * imprimeImpressoraNaoFiscal, which prints the configured ORDEMSERVICO model. Whichever path runs,
 * the order's printed flag is then set and saved.
 */
package br.telnerio.desktop.modulo.ordemservico.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FilaPDVRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ImpressaoOSUtil {

    public DavSaidaImpressao imprimir(Sessao sessao, Long idOrdemServico) throws UnicoMensagemUsuarioException {

        OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(idOrdemServico);


        // A missing order throws before any output is chosen, so nothing is printed or saved.
        if(ordemServico == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        DavSaidaImpressao saidaImpressao = OrdemServicoRN.getInstance().getSaidaImpressao(sessao);
        // Only the ECF path needs the Dav. The report is built from the same item list that
        // criarDav attached to the Dav.
        if(saidaImpressao == DavSaidaImpressao.ECF){
            Dav dav = criarDav(ordemServico, sessao);
            List relatorioImpressao = DavRN.getInstance().getRelatorioImpressaoDavEmECF(sessao, dav, dav.getItens());
            FilaPDVRN.getInstance().incluirFilaParaImpressao(sessao, dav, relatorioImpressao);
        } else {
            imprimeImpressoraNaoFiscal(ordemServico);
        }

        // The order is saved only when the flag changes, so a reprint does not write again. If
        // either print path throws, this point is never reached and the flag stays false.
        if (!ordemServico.isImpresso()){
            ordemServico.setImpresso(true);
            OrdemServicoRN.getInstance().alterar(ordemServico, sessao);
        }

        return saidaImpressao;

    }

    /**
     * The Dav reuses the order's id and code and is typed DAV_OS. No Dav is persisted here; the
     * object exists only to feed the ECF report.
     */
    private Dav criarDav(OrdemServico ordemServico, Sessao sessao) throws UnicoMensagemUsuarioException{
        Dav dav = new Dav();
        dav.setId(ordemServico.getId());
        dav.setCodigo(ordemServico.getCodigo());
        dav.setData(ordemServico.getDataOs());
        dav.setValor(ordemServico.getValor());
        dav.setIdFilial(ordemServico.getIdFilial());
        dav.setCooGer(ordemServico.getCooGer());
        dav.setIdcondicaopagamento(ordemServico.getIdCondicaoPagamento());
        dav.setIdCliente(ordemServico.getIdCliente());
        dav.setTipodocumento(TipoDocumentoDAV.DAV_OS);
        dav.setCoo(ordemServico.getCoo());
        dav.setDataHoraImpressao(ordemServico.getDataHoraImpressao());

        // When no object is linked, no vehicle or serial data is copied. A VEICULO configuration
        // copies the five vehicle fields. Any other case, including a null configuration, copies
        // only the serial number, taken from numeroFabricacao.
        Objeto objeto = ObjetoRN.getInstance().buscarPorId(ordemServico.getIdObjeto());
        if(objeto != null){
            ConfiguracaoOrdemServico configuracaoOrdemServico = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
            if(configuracaoOrdemServico != null && configuracaoOrdemServico.getTipo() == TipoConfiguracaoOrdemServico.VEICULO){
                dav.setMarca(objeto.getMarca());
                dav.setModelo(objeto.getModelo());
                dav.setPlaca(objeto.getPlaca());
                dav.setAnoFabricacao(objeto.getAnoFabricacao());
                dav.setRenavam(objeto.getRenavam());
            } else {
                dav.setNumeroSerie(objeto.getNumeroFabricacao());
            }
        }

        List<OrdemServicoItem> itensOS = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordemServico.getId());
        // Items are copied one for one, in the order the lookup returns them. The copy includes
        // cancelled items, with their flag.
        List<DavItem> itens = new ArrayList<>(itensOS.size());

        for (OrdemServicoItem itemOS : itensOS) {
            DavItem item = new DavItem();
            item.setIdproduto(itemOS.getIdproduto());
            item.setIdUnidadeMedida(itemOS.getIdUnidadeMedida());
            item.setQuantidade(itemOS.getQuantidade());
            item.setPrecoOriginal(itemOS.getPrecoOriginal());
            item.setPreco(itemOS.getPreco());
            item.setDesconto(itemOS.getDesconto());
            item.setAcrescimo(itemOS.getAcrescimo());
            item.setCancelado(itemOS.isCancelado());
            item.setTotal(itemOS.getTotal());
            itens.add(item);
        }

        dav.setItens(itens);

        return dav;
    }

    /**
     * The order is refused when cooGer is above zero: cooGer 15 throws, and 0 prints. The model is
     * printed with the session from Contexto, not the session that was passed to imprimir.
     */
    private void imprimeImpressoraNaoFiscal(OrdemServico ordemOS) throws UnicoMensagemUsuarioException{
        if(ordemOS.getCooGer().intValue() > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.ORDEMSERVICO, ordemOS.getId());
    }

}
