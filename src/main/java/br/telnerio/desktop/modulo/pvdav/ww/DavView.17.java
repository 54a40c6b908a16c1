package br.telnerio.desktop.modulo.pvdav.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.vendas.regranegocio.BuscarSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import unnamed.DescriptografaClasseDesofuscada;

@SuppressWarnings({ "rawtypes", "serial" })
public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private final RegistroD4PafEcf registroD4 = new RegistroD4PafEcf();
	private final List<DavItem> itensExcluidos = new ArrayList<DavItem>();

	private DavItem itemDav;

	private final TipoDocumentoDAV tipoDocumento;

	private UnicoNumberField txtPrecoUnit;

	private final boolean pauta1Ativa;
	private final boolean pauta2Ativa;
	private final boolean pauta3Ativa;
	private final boolean pauta4Ativa;

	/**
	 * Atualiza o CPF/CNPJ do cliente
	 */
	private void carregarCpfCnpjCliente(Entidade objeto) {

		if (objeto != null) {
			if (TipoPessoa.FISICA.equals(objeto.getTipoPessoa())) {
				getLabelCnpjCpfCliente().setText(DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
				getTxtCnpjCpfCliente().setMascara(TipoMascara.CPF.getId());
			} else if (TipoPessoa.JURIDICA.equals(objeto.getTipoPessoa())) {
				getLabelCnpjCpfCliente().setText(DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
				getTxtCnpjCpfCliente().setMascara(TipoMascara.CNPJ.getId());
			}
			getTxtCnpjCpfCliente().setValor(objeto.getCnpjCpf());
		} else {
			getTxtCnpjCpfCliente().setValor(null);
		}
	}

	/**
	 * Verificar o acesso do Usuario de acesso
	 */
	public boolean isAcessoUsuario() {
		boolean isUsuario = true;

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
			return isUsuario;
		}
		final Usuario usuario = Contexto.getInstance().getUsuario();
		if (usuario.getTipoAcesso() != null) {
			if (usuario.getTipoAcesso() == TipoAcesso.CLIENTE) {
				isUsuario = false;
			}
		}

		return isUsuario;
	}

	/**
	 * Verifica se o perfil do usuário permite desconto no item
	 */
	public boolean isPerfilUsuarioPermiteDescontoItem() {
		boolean permite = true;
		Usuario u = Contexto.getInstance().getUsuario();
		if (tipoDocumento != null && u != null) {
			permite = PermissaoAcaoRN.getInstance().possuiPermissao(u, tipoDocumento.getPrograma(),
					DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
		}
		return permite;
	}

	/**
	 * Se existe um produto brinde para determinado produto essa opção adiciona o
	 * item brinde a tabela de produtos
	 * 
	 * @param itemDav
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	private void buscaBrindes(DavItem itemDav) throws UnicoMensagemUsuarioException {

		if (itemDav != null) {
			if (!Util.longNullOuZero(itemDav.getIdPromocao())) {
				excluiBrindes(itemDav.getIdPromocao());
			}

			List copiaItens = new ArrayList();
			copiaItens.addAll(getItens());
			Iterator it = copiaItens.iterator();
			while (it.hasNext()) {
				DavItem itemDavOriginal = (DavItem) it.next();
				if (itemDavOriginal != null) {
					if (itemExiste(itemDav.getIdproduto())) {
						if (itemDavOriginal.getIdProduto().equals(itemDav.getIdproduto())) {
							if (!Util.longNullOuZero(itemDavOriginal.getIdPromocao())) {
								List listaBrindes = DavItemRN.getInstance().verificaProdutoBrinde(itemDavOriginal,
										getTxtTotalProdutos().getValor());
								if (!Util.listNullOrEmpty(listaBrindes)) {

									for (Iterator iterator = listaBrindes.iterator(); iterator.hasNext();) {
										DavItem itemBrinde = (DavItem) iterator.next();
										addItem(itemBrinde);
										getTableItens()
												.scrollRectToVisible(getTableItens().getCellRect(getItens().size() - 1, 0, true));
									}

								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Exclui produto brinde caso encerre a promocao ou se forem alterados os itens
	 * do DAV e a promocao nao se aplique mais
	 * 
	 * @param idPromocao
	 */
	private void excluiBrindes(Long idPromocao) {

		List<DavItem> listaBrindesProduto = getItens();
		List<PromocaoProduto> listaProdutos = PromocaoProdutoRN.getInstance().buscaProdutoBrindePorIdPromocao(idPromocao);

		List<DavItem> lista = new ArrayList<DavItem>();
		Iterator itBrinde = listaBrindesProduto.iterator();
		while (itBrinde.hasNext()) {
			DavItem itemDav = (DavItem) itBrinde.next();

			for (PromocaoProduto pp : listaProdutos) {
				// Verifica se o produto possui idPromocao para evitar excluir produto
				// selecionado por clique duplo e que nao seja produto brinde.
				if (pp.getIdProduto().equals(itemDav.getIdproduto()) && itemDav.getBrinde() != 0) {
					lista.add(itemDav);
					itensExcluidos.add(itemDav);
				}
			}
		}
		// remover items
		listaBrindesProduto.removeAll(lista);

		setItens(listaBrindesProduto);
	}

	/**
	 * Metodo implementado para excluir itens quem sao brinde com promocao de valor
	 * total
	 * 
	 * @param idPromocao
	 */
	@SuppressWarnings("unchecked")
	private void excluiBrindeProdutoEmPromocaoValorTotal(Long idPromocao) {
		List<DavItem> listaVazia = new ArrayList<DavItem>();
		List<PromocaoProduto> listaProdutosPromocao = PromocaoProdutoRN.getInstance().buscaProdutoBrindePorIdPromocao(idPromocao);
		if (!Util.listNullOrEmpty(listaProdutosPromocao)) {
			for (DavItem item : getItens()) {
				if (item.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
					for (PromocaoProduto promocaoProduto : listaProdutosPromocao) {
						if (item.getIdproduto().equals(promocaoProduto.getIdProduto())) {
							listaVazia.add(item);
							itensExcluidos.add(item);
						}
					}
				}
			}
		}
		getItens().removeAll(listaVazia);
		getTableItens().fireTableDataChanged();
	}

	/**
	 * Método implementado para verificar se os brindes de promocao de valor total
	 * ainda se enquadram de acordo com o valor inicial da promocao
	 */
	private void verificaSeDeveExcluirBrindePromocaoValorTotal() {
		List<DavItem> listaProdutosVerificar = new ArrayList<DavItem>();
		for (DavItem item : getItens()) {
			if (item.getBrinde() == EnumSimNao.NAO.getId().intValue()) {
				boolean result = DavItemRN.getInstance().verificaBrindePromocaoValorTotal(item, getTxtTotalProdutos().getValor());
				if (!result) {
					listaProdutosVerificar.add(item);
				}
			}
		}

		// metodo para excluir itens que nao se enquadram conforme promocao
		if (!Util.listNullOrEmpty(listaProdutosVerificar)) {
			for (DavItem davItem : listaProdutosVerificar) {
				excluiBrindeProdutoEmPromocaoValorTotal(davItem.getIdPromocao());
			}
		}
	}

	/**
	 * Método para verificar está dentro da validade e conforme valor total
	 * informado pra gerar produto bonificado
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unchecked")
	private void verificaPromocaoValorTotal() throws UnicoMensagemUsuarioException {

		List<DavItem> listaProdutosBonificar = new ArrayList<DavItem>();
		for (DavItem item : getItens()) {
			if (item.getBrinde() == EnumSimNao.NAO.getId().intValue()) {
				boolean result = DavItemRN.getInstance().geraBrinde(item, getTxtTotalProdutos().getValor());
				if (result) {
					listaProdutosBonificar.add(item);
				}
			}
		}
		if (!Util.listNullOrEmpty(listaProdutosBonificar)) {
			for (DavItem item : listaProdutosBonificar) {
				incluirBrindePromocaoValorTotal(item);
			}
		}
	}

	/**
	 * Se existe um produto brinde para determinado produto essa opção adiciona o
	 * item brinde a tabela de produtos
	 * 
	 * @param itemDav
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unchecked")
	private void incluirBrindePromocaoValorTotal(DavItem itemDav) throws UnicoMensagemUsuarioException {

		// Buscar todos os Produtos brindes pelo idPromocao para mandar para metodo da
		// regra de negocio
		List<PromocaoProduto> listaPromocaoProdutoBrinde = PromocaoProdutoRN.getInstance()
				.buscaProdutoBrindePorIdPromocao(itemDav.getIdPromocao());
		if (!Util.listNullOrEmpty(listaPromocaoProdutoBrinde)) {

			// Verificar se Produto brinde já esta na lista
			List<Long> idsBrindesExistentes = new ArrayList<Long>();

			for (PromocaoProduto ppb : listaPromocaoProdutoBrinde) {
				if (brindeExiste(ppb.getIdProduto())) {
					idsBrindesExistentes.add(ppb.getIdProduto());
				}
			}

			List<DavItem> listaBrindesAdicionar = DavItemRN.getInstance().adicionaProdutoBrindePorValorTotal(listaPromocaoProdutoBrinde,
					idsBrindesExistentes, itemDav);
			if (!Util.listNullOrEmpty(listaBrindesAdicionar)) {
				for (Iterator iterator = listaBrindesAdicionar.iterator(); iterator.hasNext();) {
					DavItem itemBrinde = (DavItem) iterator.next();
					addItem(itemBrinde);
					getTableItens().scrollRectToVisible(getTableItens().getCellRect(getItens().size() - 1, 0, true));
				}
			}
		}
	}

	/**
	 * Habilita ou desabilita o botão alterar conforme o item selecionado
	 */
	public boolean isHabilitaAlterar() {
		DavItem item = getTableItens().getObjeto(getTableItens().getSelectedRow());

		if (item != null) {
			if (!isAcessoUsuario() && item.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
				getBtnAlterar().setEnabled(false);
			} else if (isFuncionalidadePrecoMinimoHabilitada() && item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0
					&& !Util.longNullOuZero(item.getIdSupervisorVenda())
					&& item.getTotal().compareTo(item.getPrecoMinimoVenda()) < 0) {
				getBtnAlterar().setEnabled(false);
			} else {
				if (!getBtnAlterar().isEnabled()) {
					getBtnAlterar().setEnabled(true);
				}
			}
		}

		return getBtnAlterar().isEnabled();
	}

	private boolean itemExiste(Long idProduto) {
		boolean existe = false;
		for (DavItem itens : getItens()) {
			if (itens.getIdproduto().equals(idProduto)) {
				existe = true;
				break;
			}
		}
		return existe;
	}

	/**
	 * Método para verificar se brinde já está na DavItem
	 * 
	 * @param idProduto
	 * @return
	 */
	private boolean brindeExiste(Long idProduto) {
		boolean existe = false;
		for (DavItem itens : getItens()) {
			if (itens.getIdproduto().equals(idProduto)) {
				if (itens.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
					existe = true;
					break;
				}
			}
		}
		return existe;
	}

	/**
	 * Verifica se a funcionalidade de preço mínimo de venda está ativa
	 */
	private boolean isFuncionalidadePrecoMinimoHabilitada() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA);
	}

	/**
	 * Verifica se o item está abaixo o preço mínimo de venda
	 */
	private boolean getPrecoMinimoVenda(BigDecimal precoMinimoVenda, BigDecimal preco) {
		boolean valido = true;

		if (isFuncionalidadePrecoMinimoHabilitada() && precoMinimoVenda.compareTo(BigDecimal.ZERO) > 0 && preco.compareTo(precoMinimoVenda) < 0) {
			boolean possuiDesconto = getTxtDesconto().getValor().compareTo(BigDecimal.ZERO) > 0;
			if (getTxtPrecoUnit().getValor().compareTo(precoMinimoVenda) != 0 || possuiDesconto) {

				if (MensagemSistema.showMensagemPerguntaYESNO(DescriptografaClasseDesofuscada.descriptografarAleatorio(""),
						DescriptografaClasseDesofuscada.descriptografarAleatorio("")) == JOptionPane.YES_OPTION) {

					try {
						// Se o usuário logado for um supervisor
						final Usuario usuario = Contexto.getInstance().getUsuario();
						if (usuario.isAdministrador() || usuario.getSupervisor().intValue() == 1) {
							valido = true;
							itemDav.setIdSupervisorVenda(Contexto.getInstance().getUsuario().getId());
						} else {

							// Se o usuário logado não for um supervisor
							Usuario supervisor = BuscarSupervisor.usuarioSupervisor();
							if (supervisor != null) {
								if (supervisor.getSupervisor().intValue() == 1 || supervisor.isAdministrador()) {
									valido = true;
									itemDav.setIdSupervisorVenda(supervisor.getId());
								} else {
									throw new UnicoMensagemUsuarioException(
											DescriptografaClasseDesofuscada.descriptografarAleatorio(""),
											DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
								}
							} else {
								valido = false;
								itemDav.setPreco(precoMinimoVenda);
								getTxtPrecoUnit().setValor(itemDav.getPreco());
								if (possuiDesconto) {
									getTxtDesconto().setValor(BigDecimal.ZERO);
									calculaPreco();
								}
							}
						}
					} catch (UnicoMensagemUsuarioException exp) {
						valido = false;
						if (possuiDesconto) {
							getTxtDesconto().setValor(BigDecimal.ZERO);
						} else {
							itemDav.setPreco(precoMinimoVenda);
							getTxtPrecoUnit().setValor(itemDav.getPreco());
						}
						calculaPreco();
						UnicoTratamentoExcecao.tratarErro(exp);
					}

				} else {
					valido = false;
					if (!possuiDesconto) {
						itemDav.setPreco(precoMinimoVenda);
						getTxtPrecoUnit().setValor(itemDav.getPreco());
					}
					getTxtDesconto().setValor(BigDecimal.ZERO);
					calculaPreco();
				}
			}
		}

		return valido;
	}

	/**
	 * Verifica se habilita preço
	 */
	private boolean habilitaPrecoPorFilial() {
		return PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
	}

	/**
	 * Registra o item anterior no log quando a quantidade foi alterada
	 */
	public void registraLogItemAlteracao(DavItem item, DavItem itemBusca) {
		if (isRegistraD4()) {
			DavItem itemAntigo = item.getId() == null ? itemBusca : DavItemRN.getInstance().buscarPorId(item.getId());
			if (item.getQuantidade().compareTo(itemAntigo.getQuantidade()) != 0) {
				registraLogItem(itemAntigo, ELogItemTipo.ALTERACAO);
			}
		}
	}

	public void registraLogItemInclusao(DavItem item) {
		if (isRegistraD4()) {
			registraLogItem(item, ELogItemTipo.INCLUSAO);
		}
	}

	public void registraLogItem(DavItem item, ELogItemTipo tipoContabil) {
		if (isRegistraD4()) {
			getRegistroD4().addItem(item, tipoContabil);
		}
	}

	/**
	 * 
	 * @return the registroD4
	 */
	public RegistroD4PafEcf getRegistroD4() {
		return registroD4;
	}

	/**
	 * Retorna a pauta de maior quantidade mínima atingida pela quantidade total
	 * do produto na venda
	 * 
	 * @param produto
	 */
	private Long buscaPautaAtacarejo(Produto produto) {
		if (produto == null || !isProdutoTemPautaQuantidadeMinima(produto)) {
			return null;
		}

		// Buscar a quantidade total do produto na venda
		List<DavItem> itens = getItens();
		BigDecimal quantidadeTotal = BigDecimal.ZERO;
		for (DavItem item : itens) {
			if (item.getIdproduto().equals(produto.getId())) {
				quantidadeTotal = quantidadeTotal.add(item.getQuantidade());
			}
		}

		// quantidade mínima da pauta -> id da pauta
		Map<BigDecimal, Long> pautas = new TreeMap<>();

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
		    ProdutoPautaPrecoRN.getInstance()
                    .buscarListaPorIdProdutoFilial(produto.getId(),
                            Contexto.getInstance().getSessao().getIdFilial())
                    .forEach(pp -> pautas.put(pp.getQuantidade(), pp.getIdPauta()));
		} else {
			if (pauta1Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta1())) {
				pautas.put(produto.getQuantidadePauta1(), 1l);
			}
			if (pauta2Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta2())) {
				pautas.put(produto.getQuantidadePauta2(), 2l);
			}
			if (pauta3Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta3())) {
				pautas.put(produto.getQuantidadePauta3(), 3l);
			}
			if (pauta4Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta4())) {
				pautas.put(produto.getQuantidadePauta4(), 4l);
			}
		}

		Long pautaId = null;

		for (Map.Entry<BigDecimal, Long> mapa : pautas.entrySet()) {
			if (mapa.getKey().compareTo(BigDecimal.ZERO) > 0 && quantidadeTotal.compareTo(mapa.getKey()) >= 0) {
				pautaId = mapa.getValue();
			}
		}

		return pautaId;
	}

	/**
	 * Busca todos os itens do produto na venda e atualiza preço
	 * 
	 * @param produto
	 */
	private void atualizaProdutosAtacarejo(Produto produto) {
		if (!isProdutoTemPautaQuantidadeMinima(produto)) {
			return;
		}

		Long pautaId = buscaPautaAtacarejo(produto);
		List<DavItem> itens = getItens();

		for (DavItem item : itens) {
			if (item.getIdproduto().equals(produto.getId())) {
				atualizaDavItemAtacarejo(item, pautaId);
			}
		}
	}

	/**
	 * Atualiza os preços de todos os produtos selecionados
	 */
	private void atualizaTodosProdutosAtacarejo(final boolean zeraPreco) {
		for (DavItem item : getItens()) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
			if(!isProdutoTemPautaQuantidadeMinima(produto)) {
				continue;
			}

			if(zeraPreco) {
				zeraPrecosMap(item.getMapPrecoUnitarioInformadoPorPauta());
			}

			atualizaDavItemAtacarejo(item, isAtacarejoHabilitado() ? buscaPautaAtacarejo(produto) : null);
		}
	}

}
