package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.desktop.modulo.vendas.regranegocio.BuscarSupervisor;

import java.util.HashMap;

import unnamed.XorStringDecoderA;

public class ControleLiberacaoPorUsuarioSupervisor {

    private HashMap<TipoLiberacaoUsuarioVendas, Boolean> mapLogouUsuarioSupervisor;
    private HashMap<TipoLiberacaoUsuarioVendas, Long> mapIdSupervisorVenda;

    /**
     * Método que controla logins de Usuários Supervisores com a finalidade de não pedir o login mais de uma vez para liberações na Janela de Vendas
     * @param tipoLiberacaoUsuarioVendas - controla login para diferentes tipos de permissão
     * @return true - já logou um Usuário Supervisor na Janela de Vendas
     *         false - ainda não foi logado nenhum Usuário Supervisor na Janela de Vendas
     * @throws UnicoMensagemUsuarioException 
     */
    public boolean verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas tipoLiberacaoUsuarioVendas) throws UnicoMensagemUsuarioException {
        boolean ehSupervisor = false;
        boolean logouUsuarioSupervisor = getMapLogouUsuarioSupervisor().getOrDefault(tipoLiberacaoUsuarioVendas, false);
        Long idUsuarioLiberacao = getMapIdSupervisorVenda().get(tipoLiberacaoUsuarioVendas);
        if (!logouUsuarioSupervisor) {
            if (!Contexto.getInstance().getUsuario().isAdministrador() && Contexto.getInstance().getUsuario().getSupervisor().intValue() != 1) {
                Usuario usuarioSupervisor = BuscarSupervisor.usuarioSupervisor(tipoLiberacaoUsuarioVendas.getMensagemPrincipalLogin());
                ehSupervisor = usuarioSupervisor != null;
                if (usuarioSupervisor != null) {
                    ehSupervisor = true;
                    if (usuarioSupervisor.getSupervisor().intValue() == 1 || usuarioSupervisor.isAdministrador()) {
                        idUsuarioLiberacao = usuarioSupervisor.getId();
                    } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            } else {
                ehSupervisor = true;
                idUsuarioLiberacao = Contexto.getInstance().getUsuario().getId();
            }
            getMapLogouUsuarioSupervisor().put(tipoLiberacaoUsuarioVendas, ehSupervisor);
            getMapIdSupervisorVenda().put(tipoLiberacaoUsuarioVendas, idUsuarioLiberacao);
        }
        return ehSupervisor;
    }

    //Controla qual usuário supervisor já logou para realizar liberações específicas
    private HashMap<TipoLiberacaoUsuarioVendas, Boolean> getMapLogouUsuarioSupervisor() {
        if (this.mapLogouUsuarioSupervisor == null) {
            this.mapLogouUsuarioSupervisor = new HashMap<>();
        }
        return mapLogouUsuarioSupervisor;
    }

    //Amarra o login de cada supervisor com as liberações específicas
    private HashMap<TipoLiberacaoUsuarioVendas, Long> getMapIdSupervisorVenda() {
        if (this.mapIdSupervisorVenda == null) {
            this.mapIdSupervisorVenda = new HashMap<>();
        }
        return mapIdSupervisorVenda;
    }

    public void limpaMap(TipoLiberacaoUsuarioVendas tipoLiberacaoUsuarioVendas) {
        this.getMapLogouUsuarioSupervisor().put(tipoLiberacaoUsuarioVendas, false);
        this.getMapIdSupervisorVenda().put(tipoLiberacaoUsuarioVendas, null);
    }
    
    public Long getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas tipoLiberacaoUsuarioVendas) {
        return this.getMapIdSupervisorVenda().get(tipoLiberacaoUsuarioVendas);
    }

}
