/*
 * Checks for drivers whose CNH has expired and records them as one registration pendency.
 * verificar first calls resolvePendencias for the session's filial, then examines only the first
 * entry of the list. When property 901 is true for that entry's filial, the names returned by
 * EntidadeRN become one EventoSistema. That event's custom solution lists one name per line, and
 * its quantity is the number of names. Its parameters are driver ids on the web platform and the
 * names elsewhere, and the event is added to the entry's details.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;

import java.util.List;

public class PendenciaSistemaVerificaEntidade implements PendenciaSistema {

    @Override
    public void verificar(List<PendenciaSistemaFilial> listaPendenciaFiliais) throws UnicoMensagemUsuarioException {
        // Resolution uses the session's filial id, not the id of any filial in the list.
        this.resolvePendencias(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial());

        // Apenas a primeira filial da lista e verificada
        for (PendenciaSistemaFilial pendenciaSistemaFilial : listaPendenciaFiliais) {
            this.verificarPendenciaMotorista(pendenciaSistemaFilial);
            break;
        }
    }

    /**
     * Verificar Pendencia Motorista
     *
     * @param pendenciaSistemaFilial
     */
    private void verificarPendenciaMotorista(PendenciaSistemaFilial pendenciaSistemaFilial) throws UnicoMensagemUsuarioException {

        List<String> nomeMotoristas;

        // MOTORISTA
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(pendenciaSistemaFilial.getFilial(), 901)) {
            nomeMotoristas = EntidadeRN.getInstance().buscaMotoristaCnhVencida();

            // A null or empty result adds nothing, so no event is ever created with quantity zero.
            if (!Util.listNullOrEmpty(nomeMotoristas)) {
                // The event is fetched for the session's filial with action MOTORISTA_CNH_VENCIDA,
                // type CADASTRO and event type PENDENCIA, and the final argument is true.
                EventoSistema evento = this.buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial(),
                        PendenciaSistemaAcaoEnum.MOTORISTA_CNH_VENCIDA, PendenciaSistemaTipoEnum.CADASTRO, TipoEventoSistema.PENDENCIA, true);

                StringBuilder solucao = new StringBuilder();

                // Each name is followed by a newline, so names A and B give the text "A\nB\n",
                // including the trailing newline.
                for (String nome : nomeMotoristas) {
                    solucao.append(nome.concat("\n"));
                }

                evento.setSolucaoPersonalizada(solucao.toString());

                // The filial id set here is the same session filial that was used to fetch the
                // event.
                evento.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
                evento.setQuantidade(nomeMotoristas.size());
                // WEB --> lista de ids dos motoristas
                // demais --> lista de nomes
                if (UnicoSistema.isWeb()) {
                    // On the web, the parameters are an Object array of ids from a separate query;
                    // otherwise they are the names list itself.
                    evento.setParametros(EntidadeRN.getInstance().buscarIdsMotoristaCnhVencida().toArray());
                } else {
                    evento.setParametros(nomeMotoristas);
                }

                pendenciaSistemaFilial.addDetalhe(evento);
            }
        }
    }

    @Override
    public CategoriaEventoSistema getCategoria() {
        return CategoriaEventoSistema.CADASTRO;
    }

    @Override
    public void resolvePendencias(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
        resolvePendencia(sessao, idFilial, PendenciaSistemaAcaoEnum.MOTORISTA_CNH_VENCIDA, PendenciaSistemaTipoEnum.CADASTRO);
    }
}
