package br.telnerio.desktop.domain.prompt;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ObjetoCommonRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;

import unnamed.XorStringDecoderA;

/**
 * Cria um componente editText com prompt, contendo a lista de objetos existentes.
 */
public class UnicoPromptTextFieldObjeto extends UnicoPromptTextField<Objeto, ObjetoCommonRN> {
	
	
	/**
	 * Id do filtro do cliente.
	 */
	private Long idClienteFiltro;
	
	/**
	 * Define o comportamento do componente ao lidar com registros inativos.
	 */
	private ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo = ComportamentoComponenteRegistroInativo.PERMITIR;
	
	private ConfiguracaoOrdemServico configuracaoOrdemServico;
	
	/**
	 * Construtor utilizado para criar um componente UnicoPromptTextField do tipo Objeto em
	 * qualquer lugar da aplicação. 
	 */
	public UnicoPromptTextFieldObjeto() {
		super(50, XorStringDecoderA.decryptWithFixedKey(""));
		setTipoPrompt(1);
		setIdTrabalharCom(607);
		setPromptControler(ObjetoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

	/**
	 * Cria um filtro através do id do cliente informado.
	 * 
	 * @param idCliente id do cliente usado no filtro
	 */
	public void filtrarPorIdCliente(Long idCliente) {
		idClienteFiltro = idCliente;
		getPromptControler().limparReferencias();
		getPromptControler().limparCondicoes();
		getPromptControler().addReferencia(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		getPromptControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
	}

	@Override
	protected void manipularJanelaTrabalharCom(Janela janela) {
		if (!Util.longNullOuZero(idClienteFiltro)) {
			Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(idClienteFiltro);
			if (entidade != null) {
				((JanelaTrabalharCom) janela).setValorInicialPesquisa(entidade.getNome());
			}
		}
		
		((JanelaTrabalharCom) janela).getTablePanel().setGridControler(ObjetoRN.getInstance().getGrid(Contexto.getInstance().getSessao(), getMostrarInativos()));
		((JanelaTrabalharCom) janela).getTablePanel().atualizaTabela();
	}
	
	/**
	 * Informar a configuracao para a validacao apos o usuario preencher o componente.
	 * 
	 * @param configuracaoOrdemServico configuracao da ordem de servico
	 */
	public void setConfiguracaoOrdemServico(ConfiguracaoOrdemServico configuracaoOrdemServico) {
		this.configuracaoOrdemServico = configuracaoOrdemServico;
	}
	
	/**
	 * Define o comportamento de visualizacao do prompt ao lidar com objetos inativos.
	 * 
	 * @param mostrarItensInativos 0 - Não permitir inativos | 1 - Validar ao gravar | Outro valor - Permitir inativos
	 */
	public void configurarComportamentoInativo(int mostrarItensInativos) {
		if (mostrarItensInativos == 0) { // Zero
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		} else if (mostrarItensInativos == 1) { // Um
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
		} else { // Dois ou outro valor
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
		}
	}
	
	/**
	 * Define o comportamento de um componente ao lidar com itens inativos.
	 * 
	 * @param mostrarItenInativos comportamento desejado; nulo é ignorado
	 */
	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo mostrarItenInativos) {
		if (mostrarItenInativos == null) {
			return;
		}
		
		comportamentoComponenteRegistroInativo = mostrarItenInativos;
		
		if (mostrarItenInativos.equals(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR)) {
			addValidador((c, n) -> validadorObjeto());
		}
		
		setPromptControler(ObjetoCommonRN.getInstance().getPrompt(Contexto.getInstance().getSessao(), getMostrarInativos()));
	}
	
	/**
	 * Valida o valor preenchido: se o objeto estiver inativo, lança uma mensagem ao usuario.
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void validadorObjeto() throws UnicoMensagemUsuarioException {
		Objeto valorObjeto = getValor();
		
		if (valorObjeto != null && valorObjeto.isInativo()) {
			String prefixoMensagem;
			if (configuracaoOrdemServico != null) {
				prefixoMensagem = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey(""))
						.append(configuracaoOrdemServico.getDescricao())
						.append(XorStringDecoderA.decryptWithFixedKey(""))
						.toString();
			} else {
				prefixoMensagem = XorStringDecoderA.decryptWithFixedKey("");
			}
			
			String mensagemValidacao = new StringBuilder()
					.insert(0, prefixoMensagem)
					.append(getValorString())
					.append(XorStringDecoderA.decryptWithFixedKey(""))
					.toString();
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), mensagemValidacao);
		}
	}

	/**
	 * Valida se os componentes inativos serão mostrados ou não na janela de Trabalhar Com.
	 */
	public boolean getMostrarInativos() {
		return comportamentoComponenteRegistroInativo.in(ComportamentoComponenteRegistroInativo.PERMITIR, ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
	}
}
