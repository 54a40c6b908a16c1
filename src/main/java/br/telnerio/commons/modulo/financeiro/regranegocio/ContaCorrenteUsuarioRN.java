/*
 * Keeps the links between a user and the accounts they may use, stored as ContaCorrenteUsuario
 * rows through ContaCorrenteUsuarioDAO. buscarIdsContasPorUsuario reads a user's links as account
 * ids. gravarDeletar makes the stored links match a given id list by adding the missing ones and
 * removing the extra ones.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteUsuario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.ContaCorrenteUsuarioDAO;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ContaCorrenteUsuarioRN extends AbstractRegraNegocio<ContaCorrenteUsuario, ContaCorrenteUsuarioDAO> {

	public ContaCorrenteUsuarioRN() {
		super(new ContaCorrenteUsuarioDAO());
	}

	public static ContaCorrenteUsuarioRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteUsuarioRN.class);
	}

	public List<Long> buscarIdsContasPorUsuario(Long idUsuario){
		return getDao().buscarContasPorIdUsuario(idUsuario).stream().map(ContaCorrenteUsuario::getIdContaCorrente).collect(Collectors.toList());
	}

    /**
     * Works as a sync: with stored links to 1 and 2 and a list of 2 and 3, it adds 3, deletes 1
     * and leaves 2 untouched. An empty list removes every link. A failure from incluir or excluir
     * is rethrown with a fixed message and the original detail appended to a fixed prefix.
     */
    public void gravarDeletar(Sessao sessao, List<Long> idsContasCorrentes, Long idUsuario) throws UnicoMensagemUsuarioException {
    	try {
            List<ContaCorrenteUsuario> contasJaVinculadas = getDao().buscarContasPorIdUsuario(idUsuario);
            
            for (Long idContaCorrente : idsContasCorrentes) {
                if (contasJaVinculadas.stream().noneMatch(c -> c.getIdContaCorrente().equals(idContaCorrente))) {
                    incluir(new ContaCorrenteUsuario(idUsuario, idContaCorrente), sessao);
                }
            }

            for (ContaCorrenteUsuario conta : contasJaVinculadas) {
                if (!idsContasCorrentes.contains(conta.getIdContaCorrente())) {
                    excluir(conta, sessao);
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(e.getDetalhe()).toString());
    	}
    }
	
    
}
