/*
 * Maps the e-commerce module's menu codes to what they open, and registers the module's one patch.
 * getPrograma picks either a Janela (configuration, category, question/answer and carrier screens)
 * or an AbstractAction (product and order synchronization), then passes both to getChamadaMenu
 * with the code. One of the two is always null. Each action loads the configurations marked for
 * synchronization and stops with a user message if there are none. Otherwise it runs the work
 * through a ProcessoManager: the processing listener produces a result, and the processed listener
 * shows it to the user after iniciar starts the job.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.desktop.modulo.ecommerce.patches.ActionVerificaIntegridadeNuvemShop;
import br.telnerio.desktop.modulo.ecommerce.ww.ConfiguracaoEcommerceWW;
import br.telnerio.desktop.modulo.ecommerce.ww.PerguntasRespostasEcommerceTransacao;
import br.telnerio.desktop.modulo.ecommerce.ww.transporte.ConfiguracaoEcommerceTransportadoraWW;
import br.telnerio.desktop.modulo.produto.ww.CategoriaEcommerceWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class ModuloEcommerceDesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {

        // A matching case sets at most one of these two. An unknown code leaves both null and
        // still reaches getChamadaMenu.
        Janela janela = null;
        AbstractAction abstractAction = null;
        switch (codigo) {
            case 1404:
                janela = new ConfiguracaoEcommerceWW();
                break;
            case 1000063:
                janela = new CategoriaEcommerceWW();
                break;
            case 11003:
                // The product sync action asks each configuration's own integration for products
                // and gathers any messages into one report.
                abstractAction = new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // The list is loaded when the action fires, not when the menu entry is
                            // built, so configurations changed in between are picked up.
                            List<ConfiguracaoEcommerce> lista = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaSincronizar();
                            // With no configurations, this exception skips the whole process and
                            // lands in the catch below, which hands it to tratarErro.
                            if (Util.listNullOrEmpty(lista)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            }
                            // The String type parameter matches the joined text that the
                            // processing listener returns.
                            ProcessoManager<String> processoManager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                            processoManager.setProcessarListener(() -> {
                                List<String> listaRetorno = new ArrayList<>();
                                for (ConfiguracaoEcommerce configuracaoEcommerce : lista) {
                                    // Each configuration goes to the integration chosen by its own
                                    // tipoIntegracao, so mixed integration types are handled in
                                    // one run. Every call receives the same progress listener from
                                    // processoManager, so all stores report to one progress
                                    // display.
                                    ResultadoSincronizarProdutos resultadoSincronizarProdutos = UnicoIntegracaoEcommerceRN.getInstance(configuracaoEcommerce.getTipoIntegracao())
                                            .getProdutos(Contexto.getInstance().getSessao(), configuracaoEcommerce.getId(), null, processoManager.getListenerAtualizarProgresso(), null);
                                    // Only results with a non-empty message add a line; a null
                                    // result or a blank message is skipped. For example, with
                                    // three configurations where only the second reports a
                                    // message, the list ends with a single entry, which carries
                                    // the integration description and configuration name before
                                    // the message.
                                    if (resultadoSincronizarProdutos != null && !Util.stringNullOrEmpty(resultadoSincronizarProdutos.getMensagem())) {
                                        listaRetorno.add(XorStringDecoderA.decode("") + configuracaoEcommerce.getTipoIntegracao().getDescricao() + XorStringDecoderA.decode("") + configuracaoEcommerce.getNome() + Util.newLine() + resultadoSincronizarProdutos.getMensagem());
                                    }
                                }
                                // Entries are joined with Util.newLine(). An empty list yields an
                                // empty string, which the processed listener treats as having
                                // nothing to report.
                                return listaRetorno.stream().collect(Collectors.joining(Util.newLine()));
                            });
                            processoManager.setProcessadoListener(retorno -> {
                                // Empty text means no configuration reported a message, so a plain
                                // information message is shown. Otherwise the joined text goes
                                // into the description part of the message.
                                if (Util.stringNullOrEmpty(retorno)) {
                                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                                } else {
                                    MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), retorno);
                                }
                            });
                            processoManager.iniciar();
                        } catch (UnicoMensagemUsuarioException ex) {
                            // Only UnicoMensagemUsuarioException is caught here, including the one
                            // thrown above for an empty list.
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                };
                break;
            case 11004:
                // The order sync action differs from the product one: the whole list goes to a
                // single sincronizarPedidoDav call, on the integration obtained from getInstance
                // without a type.
                abstractAction = new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            List<ConfiguracaoEcommerce> lista = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaSincronizar();
                            if (Util.listNullOrEmpty(lista)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            }
                            // ProcessoManager is declared as a raw type here, which is why the
                            // processed listener below needs an explicit cast to receive
                            // List<ResultadoConsultaPedidos>.
                            ProcessoManager processoManager = new ProcessoManager<List<ResultadoConsultaPedidos>>(XorStringDecoderA.decode(""));
                            processoManager.setProcessarListener(() -> {
                                return UnicoIntegracaoEcommerceRN.getInstance().sincronizarPedidoDav(Contexto.getInstance().getSessao(), lista);
                            });
                            processoManager.setProcessadoListener((ProcessoManager.ProcessadoListener<List<ResultadoConsultaPedidos>>) lst -> {
                                // Every result contributes its getMensagem text, one per line,
                                // with no filtering. An empty result list gives an empty
                                // description.
                                MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""),
                                        lst.stream()
                                                .map(ResultadoConsultaPedidos::getMensagem)
                                                .collect(Collectors.joining(Util.newLine())));
                            });
                            processoManager.iniciar();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                };
                break;
            case 11002:
                janela = new PerguntasRespostasEcommerceTransacao();
                break;
            case 11007:
                janela = new ConfiguracaoEcommerceTransportadoraWW();
                break;
            default:
                break;
        }

        // The code is passed on even when no case matched.
        return getChamadaMenu(codigo, janela, abstractAction);
    }

    @Override
    public void carregarPatchs(List<PatchModel> listPatchModel) {
        // This patch is registered as a ready action instance rather than as a class.
        listPatchModel.add(new PatchModel(XorStringDecoderA.decode(""), new ActionVerificaIntegridadeNuvemShop()));
    }

    @Override
    public Modulo getModulo() {
        return Modulo.ECOMMERCE;
    }
}
