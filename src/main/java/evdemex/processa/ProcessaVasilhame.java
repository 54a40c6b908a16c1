/*
 * Closes the returnable-container records listed on an operation and posts a stock movement for
 * each one. For every OperacaoVasilhame it loads the stored Vasilhame and values it as quantity
 * times product price. It then marks it closed with the operation's start time and the session
 * user, records the movement and saves the container. Listed containers that cannot be found are
 * skipped.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoVasilhame;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.VasilhameRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProcessaVasilhame {

	private Operacao operacao;
	private Sessao sessao;

	public ProcessaVasilhame(Operacao operacao, Sessao sessao) {
		this.sessao = sessao;
		this.operacao = operacao;
	}
	
	public void processar() throws UnicoMensagemUsuarioException {
		
		// An operation without containers leaves stock and container records untouched.
		if (Util.collectionNullOrEmpty(this.operacao.getVasilhames())) {
			return;
		}
		
		for(OperacaoVasilhame vasilhame : this.operacao.getVasilhames()){
			Vasilhame vasilhameEstoque = VasilhameRN.getInstance().buscarPorId(vasilhame.getIdVasilhame());
			if(vasilhameEstoque == null){
				// An unknown container id is skipped silently, and the remaining containers are
				// still processed.
				continue;
			}
			
			Produto produto = ProdutoRN.getInstance().buscarPorId(vasilhameEstoque.getIdProduto());
			
			// Banker's rounding to cents, for example quantity 3 at price 2.335 gives 7.005, which
			// rounds to 7.00.
			BigDecimal valor = vasilhameEstoque.getQuantidade().multiply(produto.getPreco()).setScale(2, RoundingMode.HALF_EVEN);

			vasilhameEstoque.setOrigem(1);
			
			vasilhameEstoque.setIdOrigem(this.operacao.getId());
			
			vasilhameEstoque.setStatus(StatusVasilhame.FECHADO);
			
			// The write-off date is the date part of the operation's start time, matching the
			// timestamp set next.
			vasilhameEstoque.setDataBaixa(this.operacao.getHoraInicial().toLocalDate());
			
			vasilhameEstoque.setDataHoraBaixa(this.operacao.getHoraInicial());
			
			vasilhameEstoque.setIdUsuarioBaixa(this.sessao.getUsuario().getId());
			
			vasilhameEstoque.setObservacao(vasilhame.getObservacao());
			
			// movimenta o estoque do vasilhame
			MovimentoEstoqueRN.getInstance().movimenta(this.sessao, true, this.sessao.getIdFilial(), this.operacao.getHoraInicial(), vasilhameEstoque.getIdProduto(), 0, -25, vasilhameEstoque.getQuantidade(), valor, vasilhameEstoque.getId(), 0L, "", null, null, BigDecimal.ONE);
			
			// The save follows the movement, so an exception from movimenta leaves this container
			// unsaved.
			VasilhameRN.getInstance().alterar(vasilhameEstoque, sessao);
		}

	}

}
